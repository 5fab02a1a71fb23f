package com.obvora.drreversi;

import android.content.res.Resources;
import android.view.View;
import com.obvora.framework.TextUtil;
import com.obvora.framework.impl.GLScreen;

import gl.BitmapFont;
import gl.GLText;
import gl.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

/*
 * Drawing of the dashboard panels, the menu overlay that slides in and out over
 * them, and the emoticon bubbles shown beside each player.
 */
public class GameScreen extends GLScreen implements View.OnTouchListener {
    GameBoard board;
    float g_fModeTime;
    int g_iGameMode;
    private boolean g_bOnMenu;
    private float g_fMenuToggleTime;
    int gameState;

    private SpriteBatcher batcher;
    private BitmapFont fontYellow, fontWhite;
    private GLText glText;

    private com.obvora.drreversi.tool.NumberPopup emoticonMe;
    com.obvora.drreversi.tool.NumberPopup emoticonOpp;
    private String[] g_strEmoticon;

    /**
     * These win, loss and draw counts are from the first player's side and are shown only in local
     * play.
     */
    private int g_iOffWin,g_iOffLose,g_iOffDraw;

    private String g_strW,g_strL,g_strD;

    private int g_spMyInfoIdx, g_spToggleMenuIdx, g_spButtonLeftIdx, g_spButtonRightIdx, g_spTopLeftIdx, g_spTopRightIdx,
            g_spBottomLeftIdx, g_spBottomRightIdx,
            g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx;

    private StringBuffer strBuffer;
    private com.obvora.drreversi.tool.ScreenPadManager g_pad = new com.obvora.drreversi.tool.ScreenPadManager();

    private int g_iEmoticonDepth;

    private float g_fCW;

    private void renderDashBoard(float fOffY)
    {
        float fX = g_pad.m_ScreenPad[g_spMyInfoIdx].x;

        // Displayed time can go below zero, so it is clamped to 0 before printing.
        int iMyTime = (int)board.me.fTimeDisp, iOppTime = (int)board.opp.fTimeDisp;

        if( iMyTime < 0 ) iMyTime = 0;
        if( iOppTime < 0 ) iOppTime = 0;

        // The timer width follows g_fCW but never exceeds 208. This caps the bar length and the
        // position of the number.
        float fTimerWidth= g_fCW;
        if( fTimerWidth > 208 ) fTimerWidth = 208;

        GL10 gl = glGraphics.getGL();

        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite(0, 344+fOffY, Assets.sprUI[9]);
        batcher.drawSpriteRotated(0, -344-fOffY, 180, Assets.sprUI[9]);//dashboard

        // The timer background is stretched horizontally to span from the marker to the timer
        // number.
        batcher.drawSpriteScaled((fX+fTimerWidth - 10) * .5f, 382+fOffY, (fTimerWidth - fX + 11)/392f, 1, Assets.sprUI[7]);
        batcher.drawSpriteScaled((fX+fTimerWidth - 10) * .5f, -382-fOffY, (fTimerWidth - fX + 11)/392f, 1, Assets.sprUI[7]);//timer

        // shake the own marker during the last seconds
        float fOffTimer = 0;
        // The own marker jitters only in the last 7 seconds, during the final 0.3 of each second.
        // For example, a fraction of .28 gives -2, .2 gives 6, .12 gives -1 and .05 gives 3. A
        // fraction of exactly 0 or of .3 and above leaves it still.
        if( board.me.fTimeLeft < 7 )
        {
            float fTemp = board.me.fTimeLeft - (int)board.me.fTimeLeft;
            if( fTemp < .3f )
            {
                if( fTemp > .26f ) fOffTimer = -2f;
                else if( fTemp > .15f ) fOffTimer = 6;
                else if( fTemp > .1f ) fOffTimer = -1f;
                else if( fTemp > 0 ) fOffTimer = 3f;
            }
        }

        if( g_iGameMode == 2 || g_iGameMode == 1 ) {
            batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, 332+fOffY, Assets.sprUI[46]);
            if( g_iGameMode == 1 ) batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, -332-fOffY, Assets.sprUI[46]);

            fontYellow.drawText(fTimerWidth - 5, 382+fOffY, Integer.toString(iMyTime),2,.35f);
            if( g_iGameMode == 1 ) fontYellow.drawTextFlipped(fTimerWidth - 5, -382-fOffY, Integer.toString(iOppTime),2,.35f,true);
            else fontYellow.drawText(fTimerWidth - 5, -382-fOffY, Integer.toString(iOppTime),2,.35f);
        }

        //timer, left
        float time = 1;
        // A full bar stands for 30 seconds, so 15 s left fills half of it. Modes other than 1 and
        // 2 always show a full bar. A bar whose fraction is 0 or below is not drawn.
        if( g_iGameMode == 2 || g_iGameMode == 1 ) time = board.me.fTimeDisp/30f;
        if( time > 0 ) batcher.drawSpriteAligned(fX - 6, 382+fOffY, time * (fTimerWidth - fX + 3), 1, 1, Assets.sprUI[8]);
        time = 1;
        if( g_iGameMode == 2 || g_iGameMode == 1 ) time = board.opp.fTimeDisp/30f;
        if( time > 0 ) batcher.drawSpriteAligned((fX - 6), -382-fOffY, time * (fTimerWidth - fX + 3), 1, 1, Assets.sprUI[8]);

        batcher.drawSprite(fX, 355+fOffY - fOffTimer, Assets.sprUI[board.me.bIsWhite ? 10 : 11]);
        // Local play rotates everything on the opponent's panel by 180 degrees, so it reads from
        // the opposite edge. Online it stays upright.
        batcher.drawSpriteRotated(fX, -355-fOffY, board.bOnlineMode ? 0 : 180, Assets.sprUI[board.opp.bIsWhite ? 10 : 11]);//me/opp
        batcher.endBatch();

        //world
        batcher.beginBatch(Assets.world);
        batcher.drawSpriteScaled(107+fX, 318+fOffY, .85f, .85f, Assets.g_sprWorld[board.me.iCountry]);
        if( board.bOnlineMode ) {
            // Online, the opponent's flag, name and rating are hidden while gameState is 0 or 9.
            if( gameState != 0 && gameState != 9 )
                batcher.drawSpriteScaledRotated(107+fX, -318-fOffY, .85f, .85f, 0, Assets.g_sprWorld[board.opp.iCountry]);
        }
        else batcher.drawSpriteScaledRotated(107+fX, -318-fOffY, .85f, .85f, 180, Assets.g_sprWorld[board.me.iCountry]);
        batcher.endBatch();

        glText.drawTextFit(fX+85, 349+fOffY, board.me.cName, 1, 27, g_fCW - 76);
        if( board.bOnlineMode ) {
            if( gameState != 0 && gameState != 9 )
                glText.drawTextFit(fX+85, -349-fOffY, board.opp.cName, 1, 27, g_fCW - 76);
        }
        else glText.drawTextRotated(fX+85, -349-fOffY, "Player 2", 1, 27, 180);

        // The shared buffer is cleared before each line so text from the previous line does not
        // carry over.
        strBuffer.setLength(0);
        if( board.bOnlineMode ) {
            strBuffer.append(TextUtil.formatRating(board.me.iRating));
        }
        else {
            strBuffer.append(g_iOffWin); strBuffer.append(g_strW); strBuffer.append(" ");
            strBuffer.append(g_iOffLose); strBuffer.append(g_strL); strBuffer.append(" ");
            strBuffer.append(g_iOffDraw); strBuffer.append(g_strD);
        }
        glText.drawTextFit(fX+129, 318+fOffY, strBuffer.toString(), 1, 27, g_fCW - 98);
        strBuffer.setLength(0);
        if( board.bOnlineMode ) {
            if( gameState != 0 && gameState != 9 ) {
                strBuffer.append(TextUtil.formatRating(board.opp.iRating));
                glText.drawTextFit(fX+129, -318-fOffY, strBuffer.toString(), 1, 27, g_fCW - 98);
            }
        }
        else {
            // In local play the second player's record is the mirror of the first: the first
            // player's wins appear as losses and the losses as wins.
            strBuffer.append(g_iOffLose); strBuffer.append(g_strW); strBuffer.append(" ");
            strBuffer.append(g_iOffWin); strBuffer.append(g_strL); strBuffer.append(" ");
            strBuffer.append(g_iOffDraw); strBuffer.append(g_strD);
            glText.drawTextRotated(fX+129, -318-fOffY, strBuffer.toString(), 1, 27, 180);
        }

        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite(fX, 355+fOffY - fOffTimer, Assets.sprUI[12]);
        batcher.drawSprite(fX, -355-fOffY, Assets.sprUI[12]);

        //disc counts
        batcher.drawSprite(fX + 55, 320+fOffY, Assets.sprUI[13]);
        batcher.drawSprite(fX + 55, -320-fOffY, Assets.sprUI[13]);

        // The white count sits on the white player's panel. It is flipped only in local play when
        // it lands on the second player's side, which is drawn rotated.
        fontWhite.drawTextFlipped(fX + 55, (board.me.bIsWhite ? 320 + fOffY : -320 - fOffY), Integer.toString(board.iNoWhite),0,board.iNoWhite < 10 ? .55f : .45f,!board.bOnlineMode && !board.me.bIsWhite);
        batcher.endBatch();

        // The dark tint is meant only for the black count. The colour is reset to white afterwards
        // so later draws are not tinted.
        gl.glColor4f(0.2f, 0.2f, 0.2f, 1f);
        fontWhite.drawTextFlipped(fX + 55, (board.me.bIsWhite ? -320 - fOffY : 320 + fOffY), Integer.toString(board.iNoBlack),0,board.iNoBlack < 10 ? .55f : .45f, !board.bOnlineMode && board.me.bIsWhite);
        batcher.endBatch();
        gl.glColor4f(1f, 1f, 1f, 1f);

        // The panel of the player who is not on turn gets a half-transparent gray cover. When the
        // turn colour matches mine, the cover goes on the opponent's (bottom) panel.
        if( g_iGameMode == 2 || g_iGameMode == 1 )
        {
            gl.glColor4f(.5f, .5f, .5f, .5f);
            if( board.bTurnOnWhite == board.me.bIsWhite ) batcher.drawSpriteScaled(0, -344-fOffY, 233 , 56, Assets.sprBlack);
            else batcher.drawSpriteScaled(0, 344+fOffY, 233 , 56, Assets.sprBlack);
            batcher.endBatch();
            gl.glColor4f(1f, 1f, 1f, 1f);
        }
    }

    private void renderDashBoardMenu(float fOffY)
    {
        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite(0, 344+fOffY, Assets.sprUI[9]);
        batcher.drawSpriteRotated(0, -344-fOffY, 180, Assets.sprUI[9]);//dashboard

        batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, 344+fOffY, Assets.sprUI[46]);
        if( g_iGameMode == 1 ) batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, -344-fOffY, Assets.sprUI[46]);

        //button backgrounds
        if( g_pad.m_ScreenPad[g_spButtonLeftIdx].isActive ) batcher.drawSprite(g_pad.m_ScreenPad[g_spButtonLeftIdx].x + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0)
                , g_pad.m_ScreenPad[g_spButtonLeftIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0), Assets.sprUI[58]);
        if( g_pad.m_ScreenPad[g_spButtonRightIdx].isActive ) batcher.drawSprite(g_pad.m_ScreenPad[g_spButtonRightIdx].x + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0)
                , g_pad.m_ScreenPad[g_spButtonRightIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0), Assets.sprUI[58]);

        if( g_pad.m_ScreenPad[g_spTopLeftIdx].isActive ) batcher.drawSprite(g_pad.m_ScreenPad[g_spTopLeftIdx].x + (g_pad.m_ScreenPad[g_spTopLeftIdx].isOn ? 3 : 0)
                , g_pad.m_ScreenPad[g_spTopLeftIdx].y - fOffY + (g_pad.m_ScreenPad[g_spTopLeftIdx].isOn ? 3 : 0), Assets.sprUI[58]);
        if( g_pad.m_ScreenPad[g_spTopRightIdx].isActive ) batcher.drawSprite(g_pad.m_ScreenPad[g_spTopRightIdx].x + (g_pad.m_ScreenPad[g_spTopRightIdx].isOn ? 3 : 0)
                , g_pad.m_ScreenPad[g_spTopRightIdx].y - fOffY + (g_pad.m_ScreenPad[g_spTopRightIdx].isOn ? 3 : 0), Assets.sprUI[58]);
        if( g_pad.m_ScreenPad[g_spBottomLeftIdx].isActive ) batcher.drawSprite(g_pad.m_ScreenPad[g_spBottomLeftIdx].x + (g_pad.m_ScreenPad[g_spBottomLeftIdx].isOn ? 3 : 0)
                , g_pad.m_ScreenPad[g_spBottomLeftIdx].y + fOffY + (g_pad.m_ScreenPad[g_spBottomLeftIdx].isOn ? 3 : 0), Assets.sprUI[58]);
        if( g_pad.m_ScreenPad[g_spBottomRightIdx].isActive ) batcher.drawSprite(g_pad.m_ScreenPad[g_spBottomRightIdx].x + (g_pad.m_ScreenPad[g_spBottomRightIdx].isOn ? 3 : 0)
                , g_pad.m_ScreenPad[g_spBottomRightIdx].y + fOffY + (g_pad.m_ScreenPad[g_spBottomRightIdx].isOn ? 3 : 0), Assets.sprUI[58]);
        batcher.endBatch();

        //emoticons
        batcher.beginBatch(Assets.world);
        if( g_pad.m_ScreenPad[g_spEmoticon1Idx].isActive ) {
            // Depth below 1 picks sprites 0, 4 and 8. Depth d picks 3d-3, 3d-2 and 3d-1, so depth
            // 2 shows sprites 3, 4 and 5. Assets.sprEmoticon must hold index 3d-1 for the largest
            // depth used.
            int idx = g_iEmoticonDepth < 1 ? 0 : g_iEmoticonDepth * 3 - 3;
            batcher.drawSprite(g_pad.m_ScreenPad[g_spEmoticon1Idx].x + (g_pad.m_ScreenPad[g_spEmoticon1Idx].isOn ? 3 : 0), g_pad.m_ScreenPad[g_spEmoticon1Idx].y
                    + fOffY + (g_pad.m_ScreenPad[g_spEmoticon1Idx].isOn ? 3 : 0), Assets.sprEmoticon[idx]);
        }
        if( g_pad.m_ScreenPad[g_spEmoticon2Idx].isActive ) {
            int idx = g_iEmoticonDepth < 1 ? 4 : g_iEmoticonDepth * 3 - 2;
            batcher.drawSprite(g_pad.m_ScreenPad[g_spEmoticon2Idx].x + (g_pad.m_ScreenPad[g_spEmoticon2Idx].isOn ? 3 : 0), g_pad.m_ScreenPad[g_spEmoticon2Idx].y
                    + fOffY + (g_pad.m_ScreenPad[g_spEmoticon2Idx].isOn ? 3 : 0), Assets.sprEmoticon[idx]);
        }
        if( g_pad.m_ScreenPad[g_spEmoticon3Idx].isActive ) {
            int idx = g_iEmoticonDepth < 1 ? 8 : g_iEmoticonDepth * 3 - 1;
            batcher.drawSprite(g_pad.m_ScreenPad[g_spEmoticon3Idx].x + (g_pad.m_ScreenPad[g_spEmoticon3Idx].isOn ? 3 : 0), g_pad.m_ScreenPad[g_spEmoticon3Idx].y
                    + fOffY + (g_pad.m_ScreenPad[g_spEmoticon3Idx].isOn ? 3 : 0), Assets.sprEmoticon[idx]);
        }
        batcher.endBatch();

        //button labels
        Resources res = glGame.getResources();
        if( g_pad.m_ScreenPad[g_spButtonLeftIdx].isActive )
        {
            if( g_iGameMode == 2 ) glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonLeftIdx].x + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonLeftIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    res.getString(R.string.Resign),0,27,70);
            else glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonLeftIdx].x + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonLeftIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    res.getString(R.string.AddFriend),0,27, 70);
        }

        if( g_pad.m_ScreenPad[g_spButtonRightIdx].isActive )
        {
            if( g_iGameMode == 2 ) glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonRightIdx].x + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonRightIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    res.getString(R.string.Back),0,27, 70);
            else glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonRightIdx].x + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonRightIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    res.getString(R.string.Back),0,27, 70);
        }

        if( g_pad.m_ScreenPad[g_spTopLeftIdx].isActive )
        {
            // The rotated labels shift by only 1 on x when pressed, unlike the other labels.
            glText.drawTextRotated(g_pad.m_ScreenPad[g_spTopLeftIdx].x + (g_pad.m_ScreenPad[g_spTopLeftIdx].isOn ? 1 : 0),
                    g_pad.m_ScreenPad[g_spTopLeftIdx].y - fOffY + (g_pad.m_ScreenPad[g_spTopLeftIdx].isOn ? 3 : 0),
                    res.getString(R.string.Resign),0,27,180);
        }

        if( g_pad.m_ScreenPad[g_spTopRightIdx].isActive )
        {
            glText.drawTextRotated(g_pad.m_ScreenPad[g_spTopRightIdx].x + (g_pad.m_ScreenPad[g_spTopRightIdx].isOn ? 1 : 0),
                    g_pad.m_ScreenPad[g_spTopRightIdx].y - fOffY + (g_pad.m_ScreenPad[g_spTopRightIdx].isOn ? 3 : 0),
                    res.getString(R.string.Back),0,27,180);
        }

        if( g_pad.m_ScreenPad[g_spBottomLeftIdx].isActive )
        {
            glText.drawTextFit(g_pad.m_ScreenPad[g_spBottomLeftIdx].x + (g_pad.m_ScreenPad[g_spBottomLeftIdx].isOn ? 1 : 0),
                    g_pad.m_ScreenPad[g_spBottomLeftIdx].y + fOffY + (g_pad.m_ScreenPad[g_spBottomLeftIdx].isOn ? 3 : 0),
                    res.getString(R.string.Resign),0,27,70);
        }

        if( g_pad.m_ScreenPad[g_spBottomRightIdx].isActive )
        {
            glText.drawTextFit(g_pad.m_ScreenPad[g_spBottomRightIdx].x + (g_pad.m_ScreenPad[g_spBottomRightIdx].isOn ? 1 : 0),
                    g_pad.m_ScreenPad[g_spBottomRightIdx].y + fOffY + (g_pad.m_ScreenPad[g_spBottomRightIdx].isOn ? 3 : 0),
                    res.getString(R.string.Back),0,27,70);
        }
    }

    private void renderDashBoards()
    {
        if( g_fModeTime < .5f )
        {
            // During the first half second the panels slide in: 120 - t*240 runs from 120 at t = 0
            // to 0 at t = 0.5. Modes 3 and 4 skip the slide and draw in place.
            renderDashBoard(g_iGameMode == 3 || g_iGameMode == 4 ? 0 : 120-g_fModeTime * 240);//DashBoard
        }
        else
        {
            if (g_bOnMenu) {
                // A menu toggle swaps panels in two legs. Over 0.1 s the old panel slides out
                // (t*1200 goes 0 to 120), then by 0.22 s the new one slides in (220 - t*1000 goes
                // 120 to 0). Both legs meet at 120, so changing either constant breaks that
                // continuity.
                if (g_fMenuToggleTime < .1f) renderDashBoard(g_fMenuToggleTime * 1200);
                else if (g_fMenuToggleTime < .22f) renderDashBoardMenu(220 - g_fMenuToggleTime * 1000);
                else renderDashBoardMenu(0);
            } else {
                // This mirrors the branch above, with the menu as the outgoing panel and the
                // dashboard as the incoming one.
                if (g_fMenuToggleTime < .1f) renderDashBoardMenu(g_fMenuToggleTime * 1200);
                else if (g_fMenuToggleTime < .22f) renderDashBoard(220 - g_fMenuToggleTime * 1000);
                else renderDashBoard(0);
            }
        }
    }

    private void renderEmoticon()
    {
        // Return before starting a batch when neither bubble is showing.
        if( !emoticonMe.bVisible && !emoticonOpp.bVisible ) return;
        batcher.beginBatch(Assets.world);
        if( emoticonMe.bVisible ) {
            batcher.drawSpriteScaled(-180, 355, emoticonMe.fsize, emoticonMe.fsize, Assets.sprEmoticon[emoticonMe.m_iValue]);
            // My bubble is the same popup sprite mirrored vertically, placed opposite the
            // opponent's one.
            batcher.drawSpriteScaled(-10, 281, 1, -1, Assets.sprPopup);
        }
        if( emoticonOpp.bVisible ) {
            batcher.drawSpriteScaled(-180, -355, emoticonOpp.fsize, emoticonOpp.fsize, Assets.sprEmoticon[emoticonOpp.m_iValue]);
            batcher.drawSprite(-10, -281, Assets.sprPopup);
        }
        batcher.endBatch();

        glGraphics.getGL().glColor4f(0, 0, 0, 1);
        // m_iValue indexes both Assets.sprEmoticon and g_strEmoticon, so it must be in range for
        // both arrays. Text is drawn black, then the colour is reset to white.
        if( emoticonMe.bVisible ) glText.drawText(-164, 281, g_strEmoticon[emoticonMe.m_iValue],1,24);
        if( emoticonOpp.bVisible ) glText.drawText(-164, -281, g_strEmoticon[emoticonOpp.m_iValue],1,24);
        glGraphics.getGL().glColor4f(1, 1, 1, 1);
    }

}
