package com.obvora.drreversi;

import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import com.obvora.framework.impl.GLScreen;
import com.obvora.framework.CountryTable;
import com.obvora.drreversi.tool.MessageBubble;
import com.obvora.drreversi.tool.NotationCursor;
import com.obvora.drreversi.tool.LeaderboardScroll;
import com.obvora.drreversi.tool.NotationScroll;
import com.obvora.drreversi.tool.NumberPopup;
import com.obvora.drreversi.tool.RankChangeAnimation;
import com.obvora.drreversi.tool.RoomInfo;
import com.obvora.drreversi.tool.RoomList;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;

import gltext.GLText;

import java.util.ArrayList;

public class GameScreen extends GLScreen implements View.OnTouchListener {

    GameBoard board;
    NotationCursor nv;
    int g_iGameMode;
    private boolean g_bFlipping;
    /**
     * These offline tallies are only incremented in onOffFinished.
     */
    private int g_iOffWin, g_iOffLose, g_iOffDraw;
    private int g_iShowingInfo;
    private int g_iLastGameMode;
    boolean g_bWantToExit, g_bWantToFinish, g_bWantToChannel;
    float g_fAppTime;

    // For toast
    RankChangeAnimation toast = null;
    private MessageBubble toastAlert = null;

    //====== For touch ================================================
    private ScreenPadManager g_pad = new ScreenPadManager();

    private int g_spTileIdx, g_spToggleMenuIdx, g_spToggleMenuTopIdx;
    private int g_spMyInfoIdx, g_spOppInfoIdx, g_spCloseInfoIdx;
    private int g_spRematchIdx, g_spExitIdx;

    private int g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spCommunityTabIdx,
            g_spNotationTabIdx, g_spOptionsTabIdx;
    private int g_spOfflineIdx, g_spOnlineIdx;
    private int g_spAchievementIdx, g_spRateIdx;
    private int g_spScrollIdx, g_spNotationViewIdx;
    private int g_spChannelIdx;
    private int g_spNotationAskIdx, g_spNotationKeepIdx, g_spNotationNumberIdx;
    private int g_spNotationSaveIdx, g_spNotationExitIdx;
    private int g_spNotationFirstIdx, g_spNotationPrevIdx, g_spNotationNextIdx, g_spNotationLastIdx;
    private int g_spButtonLeftIdx, g_spButtonRightIdx;

    private int g_spTopLeftIdx, g_spTopRightIdx, g_spBottomLeftIdx, g_spBottomRightIdx, g_spBackToMenuIdx;
    private int g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx;
    private int g_spMusicIdx, g_spSoundIdx;
    private int g_spGameTimeIdx, g_spResetIdx, g_spCancelSearchIdx, g_spExitYesIdx, g_spExitNoIdx;

    private float g_fBoardRatio, g_fDT;
    float g_fModeTime;
    private float g_fCW, g_fCH, g_fSW, g_fSH;  // standardized width and height
    float g_fLastEmoticonTime;
    boolean g_bWatchGame, g_bWatchGameEnded, g_bUpdateRoomList;
    int g_iEmoticonCount;
    private int g_iStartOnlineSignal;
    byte g_iEmoticonToSend;
    private float[] g_fExitShift;

    private StringBuffer strBuffer;
    private String[] g_strMessage;
    private String g_strG, g_strW, g_strL, g_strD;
    private String[] g_strEmoticon;
    private NotationScroll tabinfoNotation;
    LeaderboardScroll tabinfoLeaderboard;
    RoomList tabinfoRoom;
    private int g_iEmoticonDepth;
    String g_strCountry;

    private GLText glText;
    private ArrayList<Pair<Integer, String>> sudAppList;

    boolean g_bNeedToSignInAfterInitApp;

    private void initApp() {
        // Height is fixed at 800 units and width follows the aspect ratio, so a 1280x720 surface
        // gives sw ≈ 1422.2 and cw ≈ 711.1.
        float sw = 800f * glGraphics.getWidth() / glGraphics.getHeight();
        g_fSW = sw;
        g_fSH = 800f;
        float cw = sw / 2;
        g_fCW = cw;
        g_fCH = 400f;
        g_bNeedToSignInAfterInitApp = false;

        g_fModeTime = 0f;
        g_fLastEmoticonTime = 0f;
        g_iStartOnlineSignal = 0;
        // The two branches meet at sw = 576: cw is then 288 and 288 / 320 = 0.9, so the board
        // scale has no jump at the boundary.
        if(sw > 576f)
            g_fBoardRatio = 0.9f;
        else
            g_fBoardRatio = cw / 320f;

        board = new GameBoard();
        toast = new RankChangeAnimation();
        toastAlert = new MessageBubble();
        nv = new NotationCursor();
        tabinfoNotation = new NotationScroll();
        tabinfoLeaderboard = new LeaderboardScroll();
        tabinfoRoom = new RoomList();
        emoticonMe = new NumberPopup();
        emoticonOpp = new NumberPopup();
        strBuffer = new StringBuffer();
        // g_strCountry has to be assigned before initApp runs, because the country index is taken
        // from it here.
        board.me.iCountry = CountryTable.getCountryIndex(g_strCountry);
        setCountryName();

        Resources r = glGame.getResources();
        g_fExitShift = new float[3];

        sudAppList = new ArrayList<Pair<Integer, String>>();
        // Each entry carries an explicit id, so the ids need not match list positions.
        sudAppList.add(new Pair(1, glGame.getResources().getString(R.string.DrPipe2)));
        sudAppList.add(new Pair(2, glGame.getResources().getString(R.string.DrDriving)));
        sudAppList.add(new Pair(3, glGame.getResources().getString(R.string.DrJanggi)));
        sudAppList.add(new Pair(5, glGame.getResources().getString(R.string.DrGomoku)));
        sudAppList.add(new Pair(6, glGame.getResources().getString(R.string.DrChess)));
        sudAppList.add(new Pair(7, glGame.getResources().getString(R.string.DrComputer)));
        sudAppList.add(new Pair(8, glGame.getResources().getString(R.string.DrCheckers)));
        sudAppList.add(new Pair(9, glGame.getResources().getString(R.string.DrShogi)));
        sudAppList.add(new Pair(10, glGame.getResources().getString(R.string.DrRocket)));
        sudAppList.add(new Pair(11, glGame.getResources().getString(R.string.DrPair)));
        sudAppList.add(new Pair(12, glGame.getResources().getString(R.string.DrXiangqi)));
        sudAppList.add(new Pair(13, glGame.getResources().getString(R.string.DrParking4)));
        sudAppList.add(new Pair(14, glGame.getResources().getString(R.string.DrSudoku)));
        sudAppList.add(new Pair(15, glGame.getResources().getString(R.string.Dr1010)));
        sudAppList.add(new Pair(16, glGame.getResources().getString(R.string.DrUnblock)));
        sudAppList.add(new Pair(17, glGame.getResources().getString(R.string.DrLink)));
        sudAppList.add(new Pair(18, r.getString(R.string.DrBlock)));
        sudAppList.add(new Pair(19, r.getString(R.string.DrSolitaire)));
        sudAppList.add(new Pair(20, r.getString(R.string.DrFreeCell)));
        sudAppList.add(new Pair(21, r.getString(R.string.DrSpider)));
        sudAppList.add(new Pair(22, r.getString(R.string.Dr2048)));
        sudAppList.add(new Pair(23, r.getString(R.string.DrDominoes)));
        sudAppList.add(new Pair(24, r.getString(R.string.DrDriving2)));

        g_strG = r.getString(R.string.G);
        g_strW = r.getString(R.string.W);
        g_strL = r.getString(R.string.L);
        g_strD = r.getString(R.string.D);

        g_strEmoticon = new String[9];
        g_strEmoticon[0] = r.getString(R.string.Hello);
        g_strEmoticon[1] = r.getString(R.string.NiceToMeetYou);
        g_strEmoticon[2] = r.getString(R.string.GoodBye);
        g_strEmoticon[3] = r.getString(R.string.GoodMove);
        g_strEmoticon[4] = r.getString(R.string.OhMyGod);
        g_strEmoticon[5] = r.getString(R.string.OneMoreGame);
        g_strEmoticon[6] = r.getString(R.string.Congratulations);
        g_strEmoticon[7] = r.getString(R.string.ThankYou);
        g_strEmoticon[8] = r.getString(R.string.ILoveYou);

        g_strMessage = new String[3];
        g_strMessage[0] = r.getString(R.string.NoPlaceToPutDarkPiece);
        g_strMessage[1] = r.getString(R.string.NoPlaceToPutLightPiece);
        g_strMessage[2] = r.getString(R.string.WaitingForPlayer);

        convertFromSaveGameToMe();

        // Each pad index comes from the order of the AddPad calls, and all of them must exist
        // before setPads runs.
        g_spTileIdx = g_pad.AddPad(1);
        g_spToggleMenuIdx = g_pad.AddPad(1);
        g_spToggleMenuTopIdx = g_pad.AddPad(1);
        g_spMyInfoIdx = g_pad.AddPad(1);
        g_spOppInfoIdx = g_pad.AddPad(1);
        g_spCloseInfoIdx = g_pad.AddPad(1);
        g_spRematchIdx = g_pad.AddPad(1);
        g_spExitIdx = g_pad.AddPad(1);

        g_spProfileTabIdx = g_pad.AddPad(1);
        g_spLeaderboardTabIdx = g_pad.AddPad(1);
        g_spCommunityTabIdx = g_pad.AddPad(1);
        g_spNotationTabIdx = g_pad.AddPad(1);
        g_spOptionsTabIdx = g_pad.AddPad(1);
        g_spOfflineIdx = g_pad.AddPad(1);
        g_spOnlineIdx = g_pad.AddPad(1);
        g_spAchievementIdx = g_pad.AddPad(1);
        g_spRateIdx = g_pad.AddPad(1);
        g_spScrollIdx = g_pad.AddPad(1);
        g_spNotationViewIdx = g_pad.AddPad(1);
        g_spChannelIdx = g_pad.AddPad(1);
        g_spNotationAskIdx = g_pad.AddPad(1);
        g_spNotationKeepIdx = g_pad.AddPad(1);
        g_spNotationNumberIdx = g_pad.AddPad(1);
        g_spNotationSaveIdx = g_pad.AddPad(1);
        g_spNotationExitIdx = g_pad.AddPad(1);
        g_spNotationFirstIdx = g_pad.AddPad(1);
        g_spNotationPrevIdx = g_pad.AddPad(1);
        g_spNotationNextIdx = g_pad.AddPad(1);
        g_spNotationLastIdx = g_pad.AddPad(1);
        g_spButtonLeftIdx = g_pad.AddPad(1);
        g_spButtonRightIdx = g_pad.AddPad(1);

        g_spTopLeftIdx = g_pad.AddPad(1);
        g_spTopRightIdx = g_pad.AddPad(1);
        g_spBottomLeftIdx = g_pad.AddPad(1);
        g_spBottomRightIdx = g_pad.AddPad(1);
        g_spBackToMenuIdx = g_pad.AddPad(1);

        g_spEmoticon1Idx = g_pad.AddPad(1);
        g_spEmoticon2Idx = g_pad.AddPad(1);
        g_spEmoticon3Idx = g_pad.AddPad(1);

        g_spMusicIdx = g_pad.AddPad(1);
        g_spSoundIdx = g_pad.AddPad(1);
        g_spGameTimeIdx = g_pad.AddPad(1);
        g_spResetIdx = g_pad.AddPad(1);
        g_spCancelSearchIdx = g_pad.AddPad(1);
        g_spExitYesIdx = g_pad.AddPad(1);
        g_spExitNoIdx = g_pad.AddPad(1);

        setPads();

        // drawn off-screen
        for(int i=0; i<3; i++)
            glText.draw(0f, -500f, g_strMessage[0], 0, 30);
    }

    private void initGame() {
        g_bFlipping = false;
        g_iShowingInfo = 0;
        // The last argument is 15 when the saved game has bLongGame set, and 5 otherwise.
        board.init(
                false, !board.me.bIsWhite, (GameActivity.mSaveGame.bLongGame) ? 15 : 5);
    }

    private void onOffFinished(int mode) {
        boolean draw = false;
        boolean win = false;

        // Mode 1 decides by stone count. Mode 5 always counts as a win for this player.
        if(mode == 1) {
            if(board.iNoBlack == board.iNoWhite)
                draw = true;
            else if (board.iNoBlack > board.iNoWhite ? !board.me.bIsWhite : board.me.bIsWhite)
                win = true;
        } else if(mode == 5) {
            win = true;
        }

        // This check comes before win, draw and loss. Both sides get result 3 and none of the
        // offline counters change.
        if (board.iCurStone < 1) {
            // Result codes set here are 0 win, 1 loss, 2 draw and 3 for the case above.
            board.me.iResult = board.opp.iResult = 3;
        } else if (draw) {
            g_iOffDraw++;
            board.me.iResult = board.opp.iResult = 2;
        } else if (win) {
            g_iOffWin++;
            board.me.iResult = 0;
            board.opp.iResult = 1;
            Assets.playSound(Assets.soundFanfare, 0.6f);
        } else {
            g_iOffLose++;
            board.me.iResult = 1;
            board.opp.iResult = 0;
            Assets.playSound(Assets.soundLose, 1.0f);
        }
        changeGameMode(3);
    }

    private void processCommunity() {
        if(g_pad.GetClicked(g_spChannelIdx)) {
            g_bWantToChannel = true;
            return;
        }

        if(g_pad.GetClicked(g_spNotationAskIdx)) {
            // The room index is range-checked and null-checked before get(), so a stale selection
            // returns without touching the board.
            if(tabinfoRoom.index < 0)
                return;
            if(tabinfoRoom.index >= tabinfoRoom.maxindex)
                return;
            if(tabinfoRoom.roomList == null)
                return;
            if(tabinfoRoom.roomList.get(tabinfoRoom.index) == null)
                return;
            RoomInfo data = tabinfoRoom.roomList.get(tabinfoRoom.index);
            // initGame runs before the notation is applied, so it replaces the board state and
            // clears the info panel and the flipping flag.
            initGame();

            nv.bChanged = false;
            nv.index = tabinfoRoom.index;
            // The cursor starts at 0, and max is the full length of the selected room's notation.
            nv.cur = 0;
            nv.max = data.n.getLength();
            goBackToStateOnNotation(nv.max, data.n);
            changeGameMode(12);
            g_bWatchGameEnded = false;
            // Watch mode is set after the mode change and starts as not ended.
            g_bWatchGame = true;
            return;
        }

        ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];
        if (pad.isClicked) {
            // a short drag counts as a tap on a row
            if(pad.sy - pad.cy < 10 && pad.cy - pad.sy < 10) {
                // Rows are 70 units tall and 220 is the offset of the list's top. For example, cy
                // = -150 with scrollLast = 0 gives (int)70 / 70 = row 1.
                int index = (int)(pad.cy + tabinfoRoom.scrollLast + 220f) / 70;
                // maxindex itself is accepted here, but the click is only consumed below when the
                // row is below maxindex.
                if(index >= 0 && index <= tabinfoRoom.maxindex)
                    tabinfoRoom.index = index;
                if(tabinfoRoom.index < tabinfoRoom.maxindex)
                    g_pad.GetClicked(g_spScrollIdx);
            } else {

                // Six rows fit on screen, so dragging only scrolls with seven or more. The scroll
                // limit is maxindex * 70 - 464, for example 7 * 70 - 464 = 26.
                if(tabinfoRoom.maxindex > 6) {
                    tabinfoRoom.scroll = tabinfoRoom.scrollLast + pad.sy - pad.cy;
                    if (tabinfoRoom.scroll > tabinfoRoom.maxindex * 70 - 464)
                        tabinfoRoom.scroll = tabinfoRoom.maxindex * 70 - 464;
                    if (tabinfoRoom.scroll < 0) {
                        // Pulling more than one row (70 units) past the top asks for a fresh room
                        // list before the scroll is clamped to 0.
                        if(tabinfoRoom.scroll < -70f)
                            g_bUpdateRoomList = true;
                        tabinfoRoom.scroll = 0;
                    }
                    tabinfoRoom.scrollLast = tabinfoRoom.scroll;
                }
            }
            pad.isClicked = false;
        }

        if (pad.isOn) {
            if(tabinfoRoom.maxindex > 6) {
                // Velocity is the average of the previous velocity and this frame's drag delta,
                // which smooths the fling speed taken on release.
                tabinfoRoom.scrollV = (tabinfoRoom.scrollV +
                        (tabinfoRoom.scrollLast + pad.sy - pad.cy - tabinfoRoom.scroll)) * 0.5f;
                tabinfoRoom.scroll = tabinfoRoom.scrollLast + pad.sy - pad.cy;
            }
        } else {
            // After release the list coasts, losing 5% speed per frame. It stops once the speed is
            // within 1 unit per frame, and it is clamped to the same range as a drag.
            tabinfoRoom.scroll += tabinfoRoom.scrollV;
            if (tabinfoRoom.scrollV > 1 || tabinfoRoom.scrollV < -1) {
                tabinfoRoom.scrollV *= 0.95f;
            } else {
                tabinfoRoom.scrollV = 0f;
            }

            if (tabinfoRoom.scroll > tabinfoRoom.maxindex * 70 - 464)
                tabinfoRoom.scroll = tabinfoRoom.maxindex * 70 - 464;
            if (tabinfoRoom.scroll < 0)
                tabinfoRoom.scroll = 0;
            tabinfoRoom.scrollLast = tabinfoRoom.scroll;
        }
    }

    private NumberPopup emoticonMe;
    NumberPopup emoticonOpp;
    private void processEmoticon() {
        emoticonMe.update(g_fDT);
        emoticonOpp.update(g_fDT);

        int iSel = 0;
        if(g_pad.GetClicked(g_spEmoticon1Idx))
            iSel = 1;
        if(g_pad.GetClicked(g_spEmoticon2Idx))
            iSel = 2;
        if(g_pad.GetClicked(g_spEmoticon3Idx))
            iSel = 3;

        if (iSel < 1)
            return;
        // Emoticons take two taps. The first picks a group of three and the second picks within
        // it, so which = depth * 3 - 3 + sel runs 1..9. For example, group 2 and button 3 give 6.
        if (g_iEmoticonDepth < 1) {
            g_iEmoticonDepth = iSel;
        } else {
            // Mode 4 is never throttled. In other modes a send needs 5 seconds since the last one
            // and fewer than 3 sends so far.
            if (g_iGameMode == 4 ||
                    (g_fAppTime > g_fLastEmoticonTime + 5.0f && g_iEmoticonCount < 3)) {
                g_fLastEmoticonTime = g_fAppTime;
                byte which = (byte)(g_iEmoticonDepth * 3 - 3 + iSel);
                if(which > 0 && which < 10) {
                    g_iEmoticonToSend = which;
                    emoticonMe.generate(which);
                    g_iEmoticonCount++;
                }
            }
            // The menu is toggled even when the send was throttled, so the second tap always
            // closes it.
            toggleMenu();
        }
    }

    private void processEndingMenu() {
        gameFrameMove();
        if (g_pad.GetClicked(g_spMyInfoIdx)) {
            if(g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        // The board is reinitialised before switching to mode 1, so a rematch starts from a fresh
        // position.
        if (g_pad.GetClicked(g_spRematchIdx)) {
            initGame();
            changeGameMode(1);
        }
        if (g_pad.GetClicked(g_spExitIdx))
            g_bWantToExit = true;
    }

    private void processExit() {
        if(g_pad.GetClicked(g_spExitYesIdx)) {
            g_bWantToFinish = true;
            return;
        }
        if(g_pad.GetClicked(g_spExitNoIdx)) {
            changeGameMode(g_iLastGameMode);
            // This is set after changeGameMode, so it is the value the restored mode starts with.
            g_fModeTime = 1.0f;
        }
    }
}
