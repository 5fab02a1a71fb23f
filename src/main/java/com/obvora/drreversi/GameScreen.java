package com.obvora.drreversi;

import android.util.Pair;
import android.view.View;

import com.obvora.drreversi.tool.LeaderboardScroll;
import com.obvora.drreversi.tool.MessageBubble;
import com.obvora.drreversi.tool.MoveQueue;
import com.obvora.drreversi.tool.NotationCursor;
import com.obvora.drreversi.tool.NotationScroll;
import com.obvora.drreversi.tool.NumberPopup;
import com.obvora.drreversi.tool.RankChangeAnimation;
import com.obvora.drreversi.tool.RoomList;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;
import com.obvora.framework.Game;
import com.obvora.framework.RatingFormatter;
import com.obvora.framework.impl.GLScreen;

import gl.BitmapFont;
import gl.FontWhite;
import gl.FontYellow;
import gl.GLText;
import gl.GuiCamera;
import gl.SpriteBatcher;

import java.util.ArrayList;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends GLScreen implements View.OnTouchListener {

    // game mode
    static final int GAMEMODE_LOADING = 0;
    static final int GAMEMODE_OFFLINE = 1;
    static final int GAMEMODE_ONLINE = 2;
    static final int GAMEMODE_ENDING = 3;
    static final int GAMEMODE_MULTIENDING = 4;
    static final int GAMEMODE_NOTATION = 5;
    static final int GAMEMODE_TAB_PROFILE = 6;
    static final int GAMEMODE_TAB_LEADERBOARD = 7;
    static final int GAMEMODE_TAB_COMMUNITY = 8;
    static final int GAMEMODE_TAB_NOTATION = 9;
    static final int GAMEMODE_TAB_OPTIONS = 10;
    static final int GAMEMODE_EXIT = 11;
    static final int GAMEMODE_WATCH_GAME = 12;

    /**
     * Shares the g_iGameOverReason number space with the private reasons 1 to 3.
     */
    static final int GAMEOVER_GIVEUP_ME = 4;
    static final int GAMEOVER_GIVEUP_OPP = 5;

    // state of online mode
    static final int kGameStateNone = 0;
    static final int kGameStateWaitingForMatch = 1;
    static final int kGameStateWaitingForRandomNumber = 2;
    static final int kGameStateWaitingForProfile = 3;
    static final int kGameStateWaitingForRoundInfo = 4;
    static final int kGameStateActive = 5;
    /**
     * Values are not in declaration order; Disconnected is 9, after RematchOffered.
     */
    static final int kGameStateDisconnected = 9;
    static final int kGameStateRoundEnded = 6;
    static final int kGameStateRequestingForRematch = 7;
    static final int kGameStateRematchOffered = 8;

    // game over reasons
    private static final int GAMEOVER_NOMORECANDI = 1;
    private static final int GAMEOVER_TIMEOVER_ME = 2;
    private static final int GAMEOVER_TIMEOVER_OPP = 3;

    GuiCamera guiCam;
    private SpriteBatcher batcher;
    private BitmapFont fontWhite;
    private BitmapFont fontYellow;
    private GLText glText;

    int g_iLoadingState;
    private boolean g_bLeftToRight, g_bPlayedOnce, g_bFlipping;
    int g_iGameMode;
    private int g_iLastGameMode;
    int g_iInfoToSend2;
    private int g_iStartOnlineSignal;
    float g_fModeTime, g_fSandWatchTime;
    float g_fAppTime;
    private float g_fBoardRatio;
    private int g_iFrameCount = 0;
    private float g_fDT;
    private float g_fAItime, g_fAItimer, g_fMenuToggleTime;
    private float g_fSW, g_fSH, g_fCW, g_fCH;

    GameBoard board;

    NumberPopup emoticonOpp;
    private NumberPopup emoticonMe;

    RankChangeAnimation toast = null;
    private MessageBubble toastAlert = null;

    final MoveQueue queue = new MoveQueue();
    private ScreenPadManager g_pad = new ScreenPadManager();
    private boolean g_bOnMenu;
    private int g_iOffWin, g_iOffLose, g_iOffDraw;
    private boolean g_bShownRateIcon;
    private int g_iShowingInfo, g_iEmoticonDepth;

    // viewer
    NotationCursor nv;

    // tab info
    LeaderboardScroll tabinfoLeaderboard;
    private NotationScroll tabinfoNotation;
    RoomList tabinfoRoom;

    // pad number
    private int g_spToggleMenuIdx, g_spTileIdx, g_spResetIdx, g_spOfflineIdx, g_spMusicIdx,
            g_spSoundIdx, g_spExitIdx, g_spRateIdx, g_spTopLeftIdx, g_spTopRightIdx, g_spExitYesIdx,
            g_spExitNoIdx, g_spButtonLeftIdx, g_spButtonRightIdx, g_spChannelIdx, g_spOnlineIdx,
            g_spOppInfoIdx, g_spScrollIdx, g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx,
            g_spCancelSearchIdx, g_spBottomLeftIdx, g_spBottomRightIdx, g_spToggleMenuTopIdx,
            g_spCommunityTabIdx, g_spLeaderboardTabIdx, g_spProfileTabIdx, g_spMyInfoIdx,
            g_spAchievementIdx, g_spGameTimeIdx, g_spBackToMenuIdx, g_spNotationTabIdx,
            g_spNotationSaveIdx, g_spNotationFirstIdx, g_spNotationPrevIdx, g_spNotationNumberIdx,
            g_spNotationNextIdx, g_spNotationLastIdx, g_spNotationViewIdx, g_spNotationKeepIdx,
            g_spRematchIdx, g_spNotationExitIdx, g_spNotationAskIdx, g_spCloseInfoIdx,
            g_spOptionsTabIdx;

    Map<String, Object> dataSnapshot;

    // clipboard
    boolean g_bClipboard;
    String g_strClipboard;

    // state of exit tab
    private float[] g_fExitShift;

    // network state
    boolean g_bGoToRate, g_bLoadMoreLeaderboard, g_bShowAchievements, g_bWantToRefreshHighScore,
            g_bSendGameOver, g_bShowMoreApps, g_bUnlockAchievement;
    boolean g_bWantToSignOut, g_bWantToSignIn, g_bWantToRate, g_bWantToFinish, g_bWantToReset,
            g_bWantToExit, g_bWantToChannel, g_bWantToExitNotation, g_bWantToExitWatch;
    byte g_iEmoticonToSend;
    int g_iGameOverReason;
    private String g_strW, g_strG, g_strD, g_strL;
    int g_iInfoToSend;
    boolean g_bWantToRematch, g_bSendMyInfo, g_bClearFirebaseRoom;
    boolean g_bDataChange, g_bCancelAutomatch, g_bNeedToSignInAfterInitApp;
    boolean g_bAutoMatching, g_bWatchGame, g_bWatchGameEnded, g_bUpdateRoomList, g_bStartOnlineMatch;

    // ads
    private int g_iCurApps;
    private String g_strCurApps;
    private ArrayList<Pair<Integer, String>> sudAppList;
    private String[] g_strMessage;
    boolean g_bNeedBackUp, g_bNeedBackUpNow;
    long g_lSubmitHighScore;
    String g_strSubmitHighScore;
    String g_strCountry;
    private String[] g_strCountryName;
    int gameState,g_iEmoticonCount;

    int g_iEarlyGiveUp;
    float g_fLastEmoticonTime;
    private StringBuffer strBuffer;
    boolean g_bAIOnlineMode; // play by AI in onlinemode?
    private String[] g_strEmoticon;

    GameScreen(Game game) {
        super(game);

        guiCam = new GuiCamera(glGraphics);
        guiCam.setViewportAndMatrices();
        batcher = new SpriteBatcher(glGraphics, 150);
        fontWhite = new FontWhite(batcher);
        fontYellow = new FontYellow(batcher);
        g_fAppTime = 0f;

        GL10 gl10 = glGraphics.getGL();
        float w = glGraphics.getWidth();
        float h = glGraphics.getHeight();
        // Height is fixed at 800 virtual units and width follows the aspect ratio; e.g. a
        // 1920x1080 landscape surface gives g_fSW ≈ 1422.2.
        g_fSW = 800f * w / h;
        g_fSH = 800f;
        g_fCW = g_fSW / 2f;
        g_fCH = g_fSH / 2f;
        // g_fSH / h is virtual units per pixel, 800 / 1080 ≈ 0.74 in that example.
        glText = new GLText(glGame, batcher, g_fSH / h);

        gl10.glEnable(GL10.GL_TEXTURE_2D);
        gl10.glEnable(GL10.GL_BLEND);
        // GL_ONE as source factor expects textures with premultiplied alpha.
        gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        changeGameMode(GAMEMODE_LOADING);
    }

    private void PrepareOnlineGame(boolean bMeFirst) {

        g_fAItime = 0f;
        g_fAItimer = 2f;

        // render the names and ratings off screen once
        glText.draw(0, -500f, board.me.cName, 0, 27);
        glText.draw(0, -500f, board.opp.cName, 0, 27);
        glText.draw(0, -500f, RatingFormatter.format(board.me.iRating), 0, 27);
        glText.draw(0, -500f, RatingFormatter.format(board.opp.iRating), 0, 27);

        g_iShowingInfo = 0;
        g_iEmoticonCount = 0;

        // Board init gets 5 or 10, plus 5 when the opponent prefers long mode, so the range is 5
        // to 15.
        int stone = GameActivity.mSaveGame.bLongGame ? 10 : 5;
        board.init(true, bMeFirst, board.opp.bPreferLongMode ? stone + 5 : stone);
        g_bOnMenu = false;
        g_bPlayedOnce = true;

        changeGameMode(GAMEMODE_ONLINE);
    }

    private void gameFrameMove(){
        ScreenPad pad = g_pad.m_ScreenPad[g_spTileIdx];
        if( pad.isClicked ) {
            pad.isClicked = false;
            if( g_iShowingInfo > 0 ) {
                g_iShowingInfo = 0;
                Assets.playSound(Assets.soundClick, 0.4f);
            }
            // if can move..
            else if( g_iGameMode != GAMEMODE_MULTIENDING && g_iGameMode != GAMEMODE_ENDING
                && (!board.bOnlineMode || board.bTurnOnWhite == board.me.bIsWhite) ) {
                // The +4 shifts an offset from the board centre into tile units of 80 scaled by
                // g_fBoardRatio; e.g. cx = 100 at ratio 1 gives 1.25 + 4 = 5.25, column 5. Taps
                // just outside the board are clamped onto the edge tiles.
                int x = (int)(pad.cx/80f/g_fBoardRatio + 4f);
                int y = (int)(pad.cy/80f/g_fBoardRatio + 4f);
                if( x < 0 ) x = 0;
                if( x > 7 ) x = 7;
                if( y < 0 ) y = 0;
                if( y > 7 ) y = 7;
                g_fAItime = 0f;
                int iRetVal = iPutStone(true, x, y);
                // 4: no more moves, game over
                if( iRetVal == 4 ) {
                    if( board.bOnlineMode )
                        onMultiFinished(GAMEOVER_NOMORECANDI);
                    else if( g_iGameMode == GAMEMODE_OFFLINE )
                        onOffFinished(GAMEOVER_NOMORECANDI);
                }
                if( g_iGameMode == GAMEMODE_NOTATION
                    || g_iGameMode == GAMEMODE_WATCH_GAME ) {
                    if( iRetVal != 0 ) {
                        // lastOriginal is set only on the first change, so further moves keep the
                        // value from before any change was made.
                        if( !nv.bChanged )
                            nv.lastOriginal = nv.cur;
                        nv.cur++;
                        nv.bChanged = true;
                    } else nv.bHideNumber = !nv.bHideNumber;
                }
            }
        }

        // The clock runs only in live games; board updates continue in every mode.
        if( g_iGameMode == GAMEMODE_ONLINE || g_iGameMode == GAMEMODE_OFFLINE )
            board.consumeTime(g_fDT);
        g_bFlipping = board.bUpdate(g_fDT);
        g_fMenuToggleTime += g_fDT;

    }

    private void goBackToStateOnNotation(int iDestState) {
        // nv.index must be a valid index into the saved notations array.
        goBackToStateOnNotation(iDestState, GameActivity.mSaveGame.notations[nv.index]);
    }

    private int iGetAI() {

        int x, y, i, n, dest = -1, destVar = 30;

        // try a corner first
        for( int t=0; t<10; ++t ) {
            switch( GameActivity.rand.nextInt(4) ) {
                case 0: x = 0; y = 0; break;
                case 1: x = 0; y = 7; break;
                case 2: x = 7; y = 0; break;
                case 3: x = 7; y = 7; break;
                default: x = 0; y = 0;
            }
            if( board.tile[x][y].iStoneAvailable > 0 )
                return x * 8 + y;
        }

        // 4 ~ 32 Stones
        if( board.iCurStone > 3 && board.iCurStone < 33 ) {

            // center square with the smallest available value
            for (x = 2; x < 6; ++x)
                for (y = 2; y < 6; ++y)
                    if (board.tile[x][y].iStoneAvailable > 0 && board.tile[x][y].iStoneAvailable < destVar) {
                        destVar = board.tile[x][y].iStoneAvailable;
                        dest = x * 8 + y;
                    }
            if (dest >= 0) return dest;

            // Not X Square
            dest = -1;
            destVar = 30;
            for (x = 1; x < 7; ++x)
                for (y = 1; y < 7; ++y)
                    if ((x == 1 || x == 6) && (y < 2 || y > 5))
                        continue;
                    else if ((y == 1 || y == 6) && (x < 2 || x > 5))
                        continue;
                    else if (board.tile[x][y].iStoneAvailable > 0 && board.tile[x][y].iStoneAvailable < destVar) {
                        destVar = board.tile[x][y].iStoneAvailable;
                        dest = x * 8 + y;
                    }
            if (dest >= 0) return dest;

            // board edge allowed
            dest = -1;
            destVar = 30;
            for (x = 0; x < 8; ++x)
                for (y = 0; y < 8; ++y)
                    if ((x == 1 || x == 6) && (y < 2 || y > 5))
                        continue;
                    else if ((y == 1 || y == 6) && (x < 2 || x > 5))
                        continue;
                    else if (board.tile[x][y].iStoneAvailable > 0 && board.tile[x][y].iStoneAvailable < destVar) {
                        destVar = board.tile[x][y].iStoneAvailable;
                        dest = x * 8 + y;
                    }

            if (dest >= 0) return dest;
        }

        // board edge & not X square
        for( i=0; i<30; ++i ) {

            n = GameActivity.rand.nextInt(64);
            x = n / 8;
            y = n % 8;
            // Rows and columns 1 and 6 are pushed onto 0 and 7, so this phase only lands on edge
            // lines.
            if( x == 1 ) x = 0;
            if( x == 6 ) x = 7;
            if( y == 1 ) y = 0;
            if( y == 6 ) y = 7;

            if( board.tile[x][y].iStoneAvailable > 0 )
                return x * 8 + y;

        }

        // not too bad random..
        for( i=0; i<50; ++i ) {

            n = GameActivity.rand.nextInt(64);
            x = n / 8;
            y = n % 8;

            if( (x == 1 || x == 6) && (y < 2 || y > 5) )
                continue;
            else if( (y == 1 || y == 6) && (x < 2 || x > 5) )
                continue;
            else if( board.tile[x][y].iStoneAvailable > 0 )
                return x * 8 + y;

        }

        // random, X squares skipped for the first 50 hits
        i = 0;
        while( true ) {

            n = GameActivity.rand.nextInt(64);
            x = n / 8;
            y = n % 8;

            // Only the first 50 X-square draws are skipped; after that any legal tile is taken.
            // The loop never ends if no tile has iStoneAvailable > 0, so this method must only be
            // called when a move exists.
            if( i < 50 && (x == 1 || x == 6) && (y == 1 || y == 6) ) {
                ++i;
                continue;
            }
            else if( board.tile[x][y].iStoneAvailable > 0 )
                return x * 8 + y;

        }

    }

    private int iPutStone(boolean bToOpp, int x, int y) {

        int iRetVal = board.iPutStone(x, y);
        // A move is queued for the opponent only when it was placed, the game is online and it
        // came from the local player; moves received from the opponent pass bToOpp false so they
        // are not echoed back.
        if( iRetVal != 0 && board.bOnlineMode && bToOpp ) {
            g_iInfoToSend2 = x * 8 + y;
            // Marks g_iInfoToSend2 as a pending move to send.
            g_iInfoToSend = 1;
        }

        // show an alert for rejected moves
        if( iRetVal == 3 )
            toastAlert.generate(28, g_strMessage[0]);
        if( iRetVal == 2 )
            toastAlert.generate(29, g_strMessage[1]);

        return iRetVal;
    }

}
