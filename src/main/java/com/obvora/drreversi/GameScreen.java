/*
 * Runs the whole reversi game inside one OpenGL screen. Once per frame, present() dispatches on
 * g_iGameMode to a process* method, which reads the touch pads and updates state, and then to the
 * matching render* method, which draws it. After that it draws the overlays, handles tab switches,
 * applies room data and starts a pending online game. onTouch converts touches into an
 * 800-unit-high coordinate space centred on the screen and feeds them to ScreenPadManager, and
 * changeGameMode decides which pads respond in each mode. Board rules, clocks and flip animations
 * live in GameBoard (board), which exists only after initApp has run at the end of loading.
 * Package-visible fields act as one-way signals: this class raises request flags such as
 * g_bWantToRematch, g_bSendGameOver and g_iInfoToSend, and it consumes inputs placed in queue, in
 * dataSnapshot with g_bDataChange, and in g_iStartOnlineSignal through startOnlineGame.
 */
package com.obvora.drreversi;

import android.content.res.Resources;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.obvora.drreversi.tool.LeaderboardEntry;
import com.obvora.drreversi.tool.LeaderboardScroll;
import com.obvora.drreversi.tool.MessageBubble;
import com.obvora.drreversi.tool.Move;
import com.obvora.drreversi.tool.MoveQueue;
import com.obvora.drreversi.tool.NotationCursor;
import com.obvora.drreversi.tool.NotationScroll;
import com.obvora.drreversi.tool.NumberPopup;
import com.obvora.drreversi.tool.RankChangeAnimation;
import com.obvora.drreversi.tool.RoomInfo;
import com.obvora.drreversi.tool.RoomList;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;
import com.obvora.framework.CountryTable;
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
import java.util.Collections;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The screen is its own touch listener. onTouch only feeds positions to the pad manager, and the
 * pads are read later inside present by the process methods.
 */
public class GameScreen extends GLScreen implements View.OnTouchListener {

    // game mode
    static final int GAMEMODE_LOADING = 0;
    /**
     * The mode values also act as an order. changeGameMode sets g_bLeftToRight when the new value
     * is larger than the old one, and that flag picks the slide-in direction of the tab screens.
     * Going from GAMEMODE_TAB_PROFILE (6) to GAMEMODE_TAB_OPTIONS (10) slides one way and coming
     * back slides the other, so renumbering changes those animations.
     */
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
     * Reason codes passed to onOffFinished and onMultiFinished. Only GAMEOVER_NOMORECANDI is
     * decided by stone count. GAMEOVER_GIVEUP_OPP, and online also GAMEOVER_TIMEOVER_OPP, count as
     * a win, and GAMEOVER_GIVEUP_ME, GAMEOVER_TIMEOVER_ME or any other value fall through to a
     * loss.
     */
    static final int GAMEOVER_GIVEUP_ME = 4;
    static final int GAMEOVER_GIVEUP_OPP = 5;

    // state of online mode
    static final int kGameStateNone = 0;
    /**
     * Online session states held in gameState. This class only compares gameState for equality and
     * never assigns it, so the numeric order, with kGameStateDisconnected at 9, carries no meaning
     * here. kGameStateNone and kGameStateDisconnected both hide the opponent's details and block
     * rematches.
     */
    static final int kGameStateWaitingForMatch = 1;
    static final int kGameStateWaitingForRandomNumber = 2;
    static final int kGameStateWaitingForProfile = 3;
    static final int kGameStateWaitingForRoundInfo = 4;
    static final int kGameStateActive = 5;
    static final int kGameStateDisconnected = 9;
    static final int kGameStateRoundEnded = 6;
    static final int kGameStateRequestingForRematch = 7;
    static final int kGameStateRematchOffered = 8;

    // game over reasons
    private static final int GAMEOVER_NOMORECANDI = 1;
    /**
     * GAMEOVER_TIMEOVER_OPP is also what g_iGameOverReason carries when this player's own clock
     * runs out, because the reason sent is stated from the opponent's side.
     */
    private static final int GAMEOVER_TIMEOVER_ME = 2;
    private static final int GAMEOVER_TIMEOVER_OPP = 3;

    /**
     * Camera whose viewport is set in the constructor and again in onSurfaceChanged and resume.
     */
    GuiCamera guiCam;
    private SpriteBatcher batcher;
    private BitmapFont fontWhite;
    private BitmapFont fontYellow;
    private GLText glText;

    /**
     * processLoading sets this to 100 right after initApp has built the board and pads.
     * onSurfaceChanged and the tab and cancel handling at the end of present do nothing
     * pad-related until then, because the pads have no positions before setPads runs.
     */
    int g_iLoadingState;
    /**
     * g_bLeftToRight picks the slide direction of the tab screens. g_bPlayedOnce is raised by
     * PrepareOnlineGame and gates the rate prompt in processTabProfile. g_bFlipping is true while
     * stone flips animate; it hides move hints and blocks queued opponent moves and the local AI.
     */
    private boolean g_bLeftToRight, g_bPlayedOnce, g_bFlipping;
    /**
     * Current mode, read by present to choose the process and render pair. Change it only through
     * changeGameMode, which also resets g_fModeTime and swaps the active pads.
     */
    int g_iGameMode;
    /**
     * Mode held before the last changeGameMode call. The exit dialog draws this mode behind itself
     * and returns to it when No is pressed.
     */
    private int g_iLastGameMode;
    /**
     * Last local move to send, encoded as x * 8 + y in 0..63; for example column 2, row 3 gives
     * 19. It is paired with g_iInfoToSend being set to 1.
     */
    int g_iInfoToSend2;
    /**
     * 0 means nothing is pending. startOnlineGame stores 1 for an automatch and 2 otherwise, and
     * present clears it and calls PrepareOnlineGame on its next frame.
     */
    private int g_iStartOnlineSignal;
    /**
     * g_fModeTime counts seconds since the last changeGameMode (reset to 0, or to 1 for
     * GAMEMODE_EXIT) and times every slide, fade and button reveal. g_fSandWatchTime is only ever
     * increased here, by the clamped frame time while g_bAutoMatching is set.
     */
    float g_fModeTime, g_fSandWatchTime;
    /**
     * Total seconds since construction, summed from the unclamped frame time. It throttles
     * emoticon sends against g_fLastEmoticonTime.
     */
    float g_fAppTime;
    /**
     * Board scale: 0.9 when the standardized width exceeds 576 units, otherwise g_fCW / 320 so the
     * 640-unit board fills the width. For example, g_fSW 450 gives g_fCW 225 and a ratio of about
     * 0.70.
     */
    private float g_fBoardRatio;
    /**
     * Frames spent in GAMEMODE_LOADING. processLoading loads the assets on frame 3 and waits past
     * frame 4 before starting the app.
     */
    private int g_iFrameCount = 0;
    /**
     * Frame time used by game logic, capped at 0.1 s in present so one long stall cannot drain a
     * clock or jump an animation in a single step.
     */
    private float g_fDT;
    /**
     * g_fAItime counts up to g_fAItimer before the local AI moves. g_fMenuToggleTime counts
     * seconds since the menu last opened or closed and drives the panel slide in renderDashBoards.
     */
    private float g_fAItime, g_fAItimer, g_fMenuToggleTime;
    /**
     * The screen is always 800 units tall and g_fSW = 800 * width / height units wide; g_fCW and
     * g_fCH are the half sizes. For example, a 1080 x 1920 view gives g_fSW 450, g_fCW 225 and
     * g_fCH 400.
     */
    private float g_fSW, g_fSH, g_fCW, g_fCH;  // standardized width and height

    /**
     * Created in initApp, so it is null during GAMEMODE_LOADING. Every mode that touches it is
     * entered only after loading has finished.
     */
    GameBoard board;

    /**
     * Emoticon popups for the two sides; both are advanced each frame in processEmoticon and drawn
     * by renderEmoticon.
     */
    NumberPopup emoticonOpp;
    private NumberPopup emoticonMe;

    /**
     * Updated every frame in present but shown only in GAMEMODE_MULTIENDING. In any other mode
     * present clears its bVisible.
     */
    RankChangeAnimation toast = null;
    /**
     * Alert bubble raised by iPutStone for a side with no move. While it is visible, the local AI
     * in processOnline does not move.
     */
    private MessageBubble toastAlert = null;

    /**
     * Opponent moves waiting to be applied. processOnline takes at most one per frame under
     * synchronized(queue), and only when nothing is flipping. Entering GAMEMODE_MULTIENDING clears
     * the queue.
     */
    final MoveQueue queue = new MoveQueue();
    /**
     * Owns every touch pad; the g_sp*Idx fields hold the indices AddPad returned in initApp.
     */
    private ScreenPadManager g_pad = new ScreenPadManager();
    /**
     * True while the dashboard shows the in-game menu instead of the player panels. Only
     * toggleMenu flips it; entering the offline, ending or result modes clears it.
     */
    private boolean g_bOnMenu;
    /**
     * Offline win, loss and draw tallies for the current session, shown on the dashboard.
     * startOfflineGame resets them, but a rematch from the ending menu keeps them.
     */
    private int g_iOffWin, g_iOffLose, g_iOffDraw;
    /**
     * Ensures the rate request in processTabProfile happens at most once per screen instance.
     */
    private boolean g_bShownRateIcon;
    /**
     * g_iShowingInfo is 0 for no panel, 1 for this player and 2 for the opponent. g_iEmoticonDepth
     * is 0 while the first emoticon row shows the three groups, and 1..3 once a group has been
     * chosen.
     */
    private int g_iShowingInfo, g_iEmoticonDepth;

    // viewer
    NotationCursor nv;

    // tab info
    LeaderboardScroll tabinfoLeaderboard;
    /**
     * Scroll and selection state for the saved-games list; init() resets it on every entry to
     * GAMEMODE_TAB_NOTATION.
     */
    private NotationScroll tabinfoNotation;
    /**
     * Rooms listed on the community tab. processWatchGame, renderWatchGame and watchGameNext read
     * the watched room's record from roomList at nv.index.
     */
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

    /**
     * Room data that present copies into tabinfoRoom when g_bDataChange is set; a null snapshot
     * clears the list instead.
     */
    Map<String, Object> dataSnapshot;

    // clipboard
    boolean g_bClipboard;
    /**
     * Filled by the notation Save button with the moves as letter-digit pairs, and g_bClipboard is
     * raised alongside it.
     */
    String g_strClipboard;

    // state of exit tab
    private float[] g_fExitShift;

    // network state
    boolean g_bGoToRate, g_bLoadMoreLeaderboard, g_bShowAchievements, g_bWantToRefreshHighScore,
            g_bSendGameOver, g_bShowMoreApps, g_bUnlockAchievement;
    /**
     * Request flags this class raises for other code to act on; none of them is set back to false
     * anywhere in this class.
     */
    boolean g_bWantToSignOut, g_bWantToSignIn, g_bWantToRate, g_bWantToFinish, g_bWantToReset,
            g_bWantToExit, g_bWantToChannel, g_bWantToExitNotation, g_bWantToExitWatch;
    /**
     * Emoticon chosen for sending, 1..9, computed in processEmoticon as group * 3 - 3 + choice.
     */
    byte g_iEmoticonToSend;
    /**
     * Reason to report to the opponent when this player loses. It mirrors the local reason: a
     * local GAMEOVER_TIMEOVER_ME is reported as GAMEOVER_TIMEOVER_OPP.
     */
    int g_iGameOverReason;
    /**
     * Short localized suffixes appended after counts in the stats and leaderboard lines, for
     * example the win count followed by g_strW.
     */
    private String g_strW, g_strG, g_strD, g_strL;
    /**
     * Set to 1 by iPutStone when a local online move is ready in g_iInfoToSend2.
     */
    int g_iInfoToSend;
    /**
     * g_bWantToRematch is raised only when processMultiEnding allows a rematch. g_bSendMyInfo and
     * g_bClearFirebaseRoom are raised by onMultiFinished.
     */
    boolean g_bWantToRematch, g_bSendMyInfo, g_bClearFirebaseRoom;
    /**
     * g_bDataChange tells present to reload tabinfoRoom from dataSnapshot. g_bCancelAutomatch is
     * raised by the cancel pad while an automatch is searching.
     */
    boolean g_bDataChange, g_bCancelAutomatch, g_bNeedToSignInAfterInitApp;
    /**
     * g_bAutoMatching shows the sand watch and stops the online button from requesting another
     * match; entering GAMEMODE_ONLINE or pressing the cancel pad clears it. g_bUpdateRoomList asks
     * for a fresh room list.
     */
    boolean g_bAutoMatching, g_bWatchGame, g_bWatchGameEnded, g_bUpdateRoomList, g_bStartOnlineMatch;

    // ads
    private int g_iCurApps;
    /**
     * Name shown on the loading screen, chosen together with g_iCurApps when GAMEMODE_LOADING is
     * entered.
     */
    private String g_strCurApps;
    /**
     * Pairs of an id and a localized name, built in initApp and reshuffled each time the exit
     * dialog opens.
     */
    private ArrayList<Pair<Integer, String>> sudAppList;
    /**
     * Alert texts: entries 0 and 1 are for a side with no move, and entry 2 is only drawn off
     * screen in initApp.
     */
    private String[] g_strMessage;
    /**
     * Ask for the saved game to be backed up. The Now variant is raised when a rating stake is
     * recorded and after every online result.
     */
    boolean g_bNeedBackUp, g_bNeedBackUpNow;
    /**
     * Packed leaderboard score produced by onMultiFinished; the packing is described there.
     */
    long g_lSubmitHighScore;
    String g_strSubmitHighScore;
    /**
     * Country code that initApp turns into board.me.iCountry through CountryTable, so it must hold
     * its value before loading ends.
     */
    String g_strCountry;
    /**
     * 237 localized names, indexed by the same country index used for the g_sprWorld flags.
     */
    private String[] g_strCountryName;
    /**
     * gameState is only read in this class. g_iEmoticonCount counts emoticons sent during the
     * current online game and is reset by PrepareOnlineGame.
     */
    int gameState,g_iEmoticonCount;

    /**
     * Counts rated online games that ended with fewer than 12 stones on the board. From 2 on,
     * processMultiEnding refuses rematches. It is never reset in this class.
     */
    int g_iEarlyGiveUp;
    /**
     * g_fAppTime at the last emoticon send, used for the 5-second throttle.
     */
    float g_fLastEmoticonTime;
    /**
     * Scratch buffer shared by several render methods and the Save button. Every user clears it
     * with setLength(0) first and reads it back immediately, so no caller may rely on its contents
     * later.
     */
    private StringBuffer strBuffer;
    boolean g_bAIOnlineMode; // play by AI in onlinemode?
    /**
     * Emoticon captions, indexed by a popup's m_iValue in renderEmoticon.
     */
    private String[] g_strEmoticon;

    /**
     * Sets up the camera, sprite batcher, fonts, screen size and GL blend state, then enters
     * GAMEMODE_LOADING. The board, pads and strings are not created here but in initApp, which
     * processLoading runs later.
     */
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
        // Height is fixed at 800 units and width follows the aspect ratio, so a 720 x 1280 surface
        // gives g_fSW 450.
        g_fSW = 800f * w / h;
        g_fSH = 800f;
        g_fCW = g_fSW / 2f;
        g_fCH = g_fSH / 2f;
        // GLText receives units per pixel, 800 / height; that is 0.625 on a 1280-pixel-tall
        // surface.
        glText = new GLText(glGame, batcher, g_fSH / h);

        gl10.glEnable(GL10.GL_TEXTURE_2D);
        gl10.glEnable(GL10.GL_BLEND);
        // Blending with GL_ONE as the source factor expects textures with premultiplied alpha.
        // resume reapplies the same state.
        gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // This works before initApp because the loading case of changeGameMode only picks an app
        // name and touches neither board nor pads.
        changeGameMode(GAMEMODE_LOADING);
    }

    /**
     * Readies an online game: resets the AI timers, the info panel and the emoticon count,
     * initialises the board with online clocks and switches to GAMEMODE_ONLINE. present calls it
     * with the automatch flag from startOnlineGame as bMeFirst. board.opp must already hold the
     * opponent's name, rating and long-mode preference, because they are read here.
     */
    private void PrepareOnlineGame(boolean bMeFirst) {

        // A local AI opponent waits 2 seconds before its first move; processOnline picks the later
        // waits.
        g_fAItime = 0f;
        g_fAItimer = 2f;

        // render the names and ratings off screen once
        glText.drawText(0, -500f, board.me.cName, 0, 27);
        glText.drawText(0, -500f, board.opp.cName, 0, 27);
        glText.drawText(0, -500f, RatingFormatter.format(board.me.iRating), 0, 27);
        glText.drawText(0, -500f, RatingFormatter.format(board.opp.iRating), 0, 27);

        // Closes any info panel and restarts the per-game emoticon limit of 3 that processEmoticon
        // checks.
        g_iShowingInfo = 0;
        g_iEmoticonCount = 0;

        // Per-turn time handed to board.init: 10 for a long game, 5 otherwise, plus 5 if the
        // opponent prefers long mode. A short-game player meeting a long-mode opponent therefore
        // gets 10.
        int iIncTime = GameActivity.mSaveGame.bLongGame ? 10 : 5;
        board.init(true, bMeFirst, board.opp.bPreferLongMode ? iIncTime + 5 : iIncTime);
        g_bOnMenu = false;
        // Marks that an online game has been played, which lets processTabProfile show the rate
        // request.
        g_bPlayedOnce = true;

        // changeGameMode also records the rated-game stake and activates the play pads.
        changeGameMode(GAMEMODE_ONLINE);
    }

    /**
     * Shared per-frame step of the play, ending, notation and watch modes. It turns a board tap
     * into a move (or only closes an open info panel), then advances the clocks and the flip
     * animation.
     */
    private void gameFrameMove(){
        ScreenPad pad = g_pad.m_ScreenPad[g_spTileIdx];
        // The tile pad's isClicked is read and cleared directly, so each tap is handled once.
        if( pad.isClicked ) {
            pad.isClicked = false;
            // A tap while an info panel is open only closes the panel; no stone is placed.
            if( g_iShowingInfo > 0 ) {
                g_iShowingInfo = 0;
                Assets.playSound(Assets.soundClick, 0.4f);
            }
            // if can move..
            else if( g_iGameMode != GAMEMODE_MULTIENDING && g_iGameMode != GAMEMODE_ENDING
                && (!board.bOnlineMode || board.bTurnOnWhite == board.me.bIsWhite) ) {
                // Maps the tap to a board column. Tiles are 80 * g_fBoardRatio units wide and the
                // board is centred on 0, so adding 4 shifts -4..4 to 0..8. For example, ratio 0.9
                // and cx = 100 give 100 / 72 + 4 = 5.39, which is column 5. The clamps below keep
                // taps on the border inside 0..7.
                int x = (int)(pad.cx/80f/g_fBoardRatio + 4f);
                int y = (int)(pad.cy/80f/g_fBoardRatio + 4f);
                if( x < 0 ) x = 0;
                if( x > 7 ) x = 7;
                if( y < 0 ) y = 0;
                if( y > 7 ) y = 7;
                // Restarts the local AI's wait on every tap, so its countdown begins again from
                // zero.
                g_fAItime = 0f;
                // bToOpp is true so that, online, a legal move is also marked for sending.
                int iRetVal = iPutStone(true, x, y);
                // no more moves, game over
                if( iRetVal == GameBoard.RET_GAMEOVER ) {
                    // Online results go through onMultiFinished and offline ones through
                    // onOffFinished. In the notation and watch viewers a finished board is not
                    // scored.
                    if( board.bOnlineMode )
                        onMultiFinished(GAMEOVER_NOMORECANDI);
                    else if( g_iGameMode == GAMEMODE_OFFLINE )
                        onOffFinished(GAMEOVER_NOMORECANDI);
                }
                // In the viewers a tap plays a side variation. The first deviation stores the
                // mainline position in nv.lastOriginal, and each legal tap advances nv.cur. An
                // illegal tap toggles the move numbers instead.
                if( g_iGameMode == GAMEMODE_NOTATION
                    || g_iGameMode == GAMEMODE_WATCH_GAME ) {
                    if( iRetVal != GameBoard.RET_NOTAVAILABLE ) {
                        if( !nv.bChanged )
                            nv.lastOriginal = nv.cur;
                        nv.cur++;
                        nv.bChanged = true;
                    } else nv.bHideNumber = !nv.bHideNumber;
                }
            }
        }

        // Clocks run only in live play; the flip animation runs in every mode that calls this
        // method.
        if( g_iGameMode == GAMEMODE_ONLINE || g_iGameMode == GAMEMODE_OFFLINE )
            board.consumeTime(g_fDT);
        // The result gates move hints, queued opponent moves and the local AI until the animation
        // ends.
        g_bFlipping = board.bUpdate(g_fDT);
        g_fMenuToggleTime += g_fDT;

    }

    /**
     * Replays the saved game at nv.index, so only the saved-game viewer may use this form. The
     * watch viewer passes the room's record to the two-argument form instead.
     */
    private void goBackToStateOnNotation(int iDestState) {
        goBackToStateOnNotation(iDestState, GameActivity.mSaveGame.notations[nv.index]);
    }

    /**
     * Picks a move for the local AI and returns it as x * 8 + y. A square counts as legal when its
     * iStoneAvailable is above 0. The stages run in order: random corner tries; then, from 4 to 32
     * stones, scans for the legal square with the lowest iStoneAvailable in the centre, then away
     * from the X squares, then away from all corner neighbours; then edge-biased random tries and
     * plain random tries. The method only returns once it finds a legal square, so it relies on
     * the side to move having at least one.
     */
    private int iGetAI() {

        // dest -1 means nothing has been chosen yet. destVar starts at 30, so the scans only ever
        // pick squares whose iStoneAvailable is below 30.
        int x, y, i, n, dest = -1, destVar = 30;

        // try a corner first
        for( int t=0; t<10; ++t ) {
            // Ten random corner picks, not a check of all four corners. With exactly one legal
            // corner, it is missed with probability (3/4)^10, about 5.6 percent.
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
            // A legal centre square (columns and rows 2..5) ends the search here.
            if (dest >= 0) return dest;

            // Not X Square
            dest = -1;
            destVar = 30;
            // Scans rows and columns 1..6 and skips only the four X squares (1,1), (1,6), (6,1)
            // and (6,6).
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
            // Scans the whole board, but the same tests now skip 12 squares: every square with one
            // coordinate 1 or 6 and the other 0, 1, 6 or 7. These are the neighbours of each
            // corner.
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

            // Past this point the 4..32-stone scans have found no legal square outside those 12.
            if (dest >= 0) return dest;
        }

        // board edge & not X square
        for( i=0; i<30; ++i ) {

            // Thirty random squares with rows and columns 1 and 6 snapped to the edges. For
            // example, n = 9 gives (1,1), which snaps to corner (0,0). Coordinates 1 and 6 are
            // therefore never tried, and corners and edges come up more often.
            n = GameActivity.rand.nextInt(64);
            x = n / 8;
            y = n % 8;
            if( x == 1 ) x = 0;
            if( x == 6 ) x = 7;
            if( y == 1 ) y = 0;
            if( y == 6 ) y = 7;

            if( board.tile[x][y].iStoneAvailable > 0 )
                return x * 8 + y;

        }

        // not too bad random..
        for( i=0; i<50; ++i ) {

            // Then 50 random squares, skipping the same 12 corner neighbours.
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
        // Last resort: keep sampling until a legal square is hit. The first 50 X-square samples
        // are discarded; after that any legal square is accepted.
        while( true ) {

            n = GameActivity.rand.nextInt(64);
            x = n / 8;
            y = n % 8;

            // i counts only X-square hits, so after 50 of them the X squares become eligible too.
            if( i < 50 && (x == 1 || x == 6) && (y == 1 || y == 6) ) {
                ++i;
                continue;
            }
            else if( board.tile[x][y].iStoneAvailable > 0 )
                return x * 8 + y;

        }

    }

    /**
     * Places a stone for the side to move through board.iPutStone and returns its result code.
     * Only local taps pass bToOpp true, so a move that came from the opponent is never marked for
     * sending back.
     */
    private int iPutStone(boolean bToOpp, int x, int y) {

        int iRetVal = board.iPutStone(x, y);
        // Rejected moves (RET_NOTAVAILABLE) are never sent, and offline nothing is sent at all.
        if( iRetVal != GameBoard.RET_NOTAVAILABLE && board.bOnlineMode && bToOpp ) {
            // g_iInfoToSend2 holds the square and g_iInfoToSend = 1 marks it pending.
            g_iInfoToSend2 = x * 8 + y;
            g_iInfoToSend = 1;
        }

        // show an alert for rejected moves
        if( iRetVal == GameBoard.RET_NOBLACK )
            toastAlert.generate(28, g_strMessage[0]);
        // The first argument to generate becomes the sprite index present draws in the alert; the
        // text comes from g_strMessage.
        if( iRetVal == GameBoard.RET_NOWHITE )
            toastAlert.generate(29, g_strMessage[1]);

        return iRetVal;
    }

    /**
     * One-time setup that processLoading runs after the assets are loaded. It recomputes the
     * screen sizes and board scale, creates the board, overlays, list states and strings, copies
     * the saved stats into board.me, registers every pad and positions them. Registration must
     * come before setPads, and board must exist before convertFromSaveGameToMe, which returns
     * early when it is null.
     */
    private void initApp() {
        float sw = 800f * glGraphics.getWidth() / glGraphics.getHeight();
        g_fSW = sw;
        g_fSH = 800f;
        float cw = sw / 2;
        g_fCW = cw;
        g_fCH = 400f;
        // Cleared here; processLoading raises it again right after this method returns.
        g_bNeedToSignInAfterInitApp = false;

        g_fModeTime = 0f;
        g_fLastEmoticonTime = 0f;
        g_iStartOnlineSignal = 0;
        // Wide screens cap the board at 0.9; narrower ones scale the 640-unit board to the full
        // width, so g_fCW 200 gives 0.625.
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
        // Needs g_strCountry set beforehand. setCountryName then fills the 237 names that the info
        // panel indexes by this value.
        board.me.iCountry = CountryTable.getCountryIndex(g_strCountry);
        setCountryName();

        Resources r = glGame.getResources();
        g_fExitShift = new float[3];

        // Each pair is an id and a localized name; in this class the list is only shuffled, by
        // changeGameMode.
        sudAppList = new ArrayList<Pair<Integer, String>>();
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

        // Suffixes for game, win, loss and draw counts.
        g_strG = r.getString(R.string.G);
        g_strW = r.getString(R.string.W);
        g_strL = r.getString(R.string.L);
        g_strD = r.getString(R.string.D);

        // Nine captions, which renderEmoticon indexes by the popup value.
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

        // iPutStone uses entries 0 and 1 for a side without a move.
        g_strMessage = new String[3];
        g_strMessage[0] = r.getString(R.string.NoPlaceToPutDarkPiece);
        g_strMessage[1] = r.getString(R.string.NoPlaceToPutLightPiece);
        g_strMessage[2] = r.getString(R.string.WaitingForPlayer);

        // Fills board.me from the saved game, so the board created above must already exist.
        convertFromSaveGameToMe();

        // AddPad returns each pad's index, which is stored for later lookups. The pads have no
        // rectangle until setPads runs at the end of this method.
        g_spTileIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spToggleMenuIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spToggleMenuTopIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spMyInfoIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spOppInfoIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spCloseInfoIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spRematchIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spExitIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);

        g_spProfileTabIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spLeaderboardTabIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spCommunityTabIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationTabIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spOptionsTabIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spOfflineIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spOnlineIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spAchievementIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spRateIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spScrollIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationViewIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spChannelIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationAskIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationKeepIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationNumberIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationSaveIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationExitIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationFirstIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationPrevIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationNextIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spNotationLastIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spButtonLeftIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spButtonRightIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);

        g_spTopLeftIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spTopRightIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spBottomLeftIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spBottomRightIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spBackToMenuIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);

        g_spEmoticon1Idx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spEmoticon2Idx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spEmoticon3Idx = g_pad.AddPad(ScreenPad.MEPT_CLICK);

        g_spMusicIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spSoundIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spGameTimeIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spResetIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spCancelSearchIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spExitYesIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);
        g_spExitNoIdx = g_pad.AddPad(ScreenPad.MEPT_CLICK);

        // Positions every pad registered above from the current screen size; onSurfaceChanged
        // calls it again after a resize.
        setPads();

        // drawn off-screen
        for(int i=0; i<3; i++)
            glText.drawText(0f, -500f, g_strMessage[i], 0, 30);
    }

    /**
     * Resets the board for local play or replay and clears the flip and info state. It calls
     * board.init with false as the first argument, !board.me.bIsWhite as the second, and 15 or 5
     * as the third, depending on the saved long-game option. Every replay in the notation viewers
     * starts from here.
     */
    private void initGame() {
        g_bFlipping = false;
        g_iShowingInfo = 0;
        board.init(
                false, !board.me.bIsWhite, (GameActivity.mSaveGame.bLongGame) ? 15 : 5);
    }

    /**
     * Scores an offline game. It decides win, draw or loss for this player, adds to the session
     * tally, sets iResult on both players (0 win, 1 loss, 2 draw, 3 void, the same codes
     * onMultiFinished uses), plays a sound and switches to GAMEMODE_ENDING. Nothing is saved,
     * rated or recorded.
     */
    private void onOffFinished(int iReason) {
        boolean draw = false;
        boolean win = false;

        // GAMEOVER_NOMORECANDI decides by stone count. GAMEOVER_GIVEUP_OPP always counts as a win
        // for this player.
        if(iReason == GAMEOVER_NOMORECANDI) {
            // Equal counts are a draw; otherwise the colour with more stones wins. For example, 40
            // black, 24 white and this player black (bIsWhite false) gives a win.
            if(board.iNoBlack == board.iNoWhite)
                draw = true;
            else if (board.iNoBlack > board.iNoWhite ? !board.me.bIsWhite : board.me.bIsWhite)
                win = true;
        } else if(iReason == GAMEOVER_GIVEUP_OPP) {
            win = true;
        }

        // Checked before draw or win, so a game with iCurStone below 1 is marked void on both
        // sides and adds to no tally.
        if (board.iCurStone < 1) {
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
        // GAMEMODE_ENDING leaves only the info (when signed in), rematch and exit pads active.
        changeGameMode(GAMEMODE_ENDING);
    }

    /**
     * Handles the community tab each frame: the channel button, the watch button for the selected
     * room, tap-to-select, and drag or fling scrolling of the room list, including a pull-down
     * that requests a refresh.
     */
    private void processCommunity() {
        // Each button branch returns at once, so a frame that handles a button skips the list
        // scrolling.
        if(g_pad.GetClicked(g_spChannelIdx)) {
            g_bWantToChannel = true;
            return;
        }

        if(g_pad.GetClicked(g_spNotationAskIdx)) {
            // Before a game can be watched, the selected index must lie inside maxindex and
            // roomList, and its entry must be non-null.
            if(tabinfoRoom.index < 0)
                return;
            if(tabinfoRoom.index >= tabinfoRoom.maxindex)
                return;
            if(tabinfoRoom.roomList == null)
                return;
            if(tabinfoRoom.roomList.get(tabinfoRoom.index) == null)
                return;
            RoomInfo data = tabinfoRoom.roomList.get(tabinfoRoom.index);
            // Watching starts from a fresh board and replays the room's record to its latest move.
            initGame();

            // From here nv.index refers to tabinfoRoom.roomList, not to the saved notations.
            nv.bChanged = false;
            nv.index = tabinfoRoom.index;
            nv.cur = 0;
            nv.max = data.notation.getLength();
            // goBackToStateOnNotation leaves nv.cur equal to nv.max, i.e. on the newest move.
            goBackToStateOnNotation(nv.max, data.notation);
            changeGameMode(GAMEMODE_WATCH_GAME);
            // This class never sets g_bWatchGameEnded to true; renderWatchGame shows the end
            // notice only once it is true.
            g_bWatchGameEnded = false;
            g_bWatchGame = true;
            return;
        }

        ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];
        // The code treats (sx, sy) as where the touch began and (cx, cy) as where it ended, so
        // their difference is the drag distance.
        if (pad.isClicked) {
            // a short drag counts as a tap on a row
            if(pad.sy - pad.cy < 10 && pad.cy - pad.sy < 10) {
                // Row index from the touch: rows are 70 units apart and 220 is a fixed offset.
                // With scrollLast 0, a tap at cy = -80 gives 140 / 70 = 2, and scrolling 70 units
                // further moves every tap one row later.
                int index = (int)(pad.cy + tabinfoRoom.scrollLast + 220f) / 70;
                // Out-of-range results leave the previous selection unchanged.
                if(index >= 0 && index <= tabinfoRoom.maxindex)
                    tabinfoRoom.index = index;
                if(tabinfoRoom.index < tabinfoRoom.maxindex)
                    g_pad.GetClicked(g_spScrollIdx);
            } else {

                // Six rows fit without scrolling, so shorter lists never move.
                if(tabinfoRoom.maxindex > 6) {
                    tabinfoRoom.scroll = tabinfoRoom.scrollLast + pad.sy - pad.cy;
                    // The bottom limit is maxindex * 70 - 464, so with 10 rooms the list scrolls
                    // at most 236 units.
                    if (tabinfoRoom.scroll > tabinfoRoom.maxindex * 70 - 464)
                        tabinfoRoom.scroll = tabinfoRoom.maxindex * 70 - 464;
                    if (tabinfoRoom.scroll < 0) {
                        // Dragging more than 70 units past the top asks for a fresh room list
                        // before snapping back to 0.
                        if(tabinfoRoom.scroll < -70f)
                            g_bUpdateRoomList = true;
                        tabinfoRoom.scroll = 0;
                    }
                    tabinfoRoom.scrollLast = tabinfoRoom.scroll;
                }
            }
            pad.isClicked = false;
        }

        // While the finger is down, the list follows it, and scrollV keeps a running average of
        // the per-frame movement: (previous scrollV + this frame's change) / 2.
        if (pad.isOn) {
            if(tabinfoRoom.maxindex > 6) {
                tabinfoRoom.scrollV = (tabinfoRoom.scrollV +
                        (tabinfoRoom.scrollLast + pad.sy - pad.cy - tabinfoRoom.scroll)) * 0.5f;
                tabinfoRoom.scroll = tabinfoRoom.scrollLast + pad.sy - pad.cy;
            }
        } else {
            // After release the list keeps moving by scrollV, which decays by 5 percent per frame
            // and stops below 1 unit, so a 20-unit fling lasts about 59 frames. The limits are
            // then applied again.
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

    /**
     * Runs the two-level emoticon menu. The first tap on one of three pads chooses a group
     * (g_iEmoticonDepth 1..3); the second chooses an emoticon inside it, sends it if allowed and
     * closes the menu. Both popups advance their animations on every call.
     */
    private void processEmoticon() {
        emoticonMe.update(g_fDT);
        emoticonOpp.update(g_fDT);

        // If several pads report a click in the same frame, the last one checked wins.
        int iSel = 0;
        if(g_pad.GetClicked(g_spEmoticon1Idx))
            iSel = 1;
        if(g_pad.GetClicked(g_spEmoticon2Idx))
            iSel = 2;
        if(g_pad.GetClicked(g_spEmoticon3Idx))
            iSel = 3;

        // No emoticon pad was pressed, so there is nothing more to do.
        if (iSel < 1)
            return;
        if (g_iEmoticonDepth < 1) {
            g_iEmoticonDepth = iSel;
        } else {
            // GAMEMODE_MULTIENDING is never throttled. In other modes a send needs 5 seconds since
            // the last one and fewer than 3 sends so far.
            if (g_iGameMode == GAMEMODE_MULTIENDING ||
                    (g_fAppTime > g_fLastEmoticonTime + 5.0f && g_iEmoticonCount < 3)) {
                // The send time is stamped before the range check below.
                g_fLastEmoticonTime = g_fAppTime;
                // group * 3 - 3 + choice runs from 1 to 9; for example, group 2 and choice 3 give
                // 6.
                byte which = (byte)(g_iEmoticonDepth * 3 - 3 + iSel);
                if(which > 0 && which < 10) {
                    g_iEmoticonToSend = which;
                    emoticonMe.generate(which);
                    g_iEmoticonCount++;
                }
            }
            // The menu closes after the second tap even when the throttle blocked the send.
            toggleMenu();
        }
    }

    /**
     * Offline result screen: keeps the board animation running, toggles this player's info panel,
     * starts a rematch with the same colours or asks to exit.
     */
    private void processEndingMenu() {
        gameFrameMove();
        if (g_pad.GetClicked(g_spMyInfoIdx)) {
            if(g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        // The board is reinitialised before switching to GAMEMODE_OFFLINE, so a rematch starts from
        // a fresh position.
        if (g_pad.GetClicked(g_spRematchIdx)) {
            initGame();
            changeGameMode(GAMEMODE_OFFLINE);
        }
        // The exit itself is left to whatever reads g_bWantToExit.
        if (g_pad.GetClicked(g_spExitIdx))
            g_bWantToExit = true;
    }

    /**
     * Exit dialog: Yes raises g_bWantToFinish; No returns to the mode the dialog was opened from.
     */
    private void processExit() {
        if(g_pad.GetClicked(g_spExitYesIdx)) {
            g_bWantToFinish = true;
            return;
        }
        if(g_pad.GetClicked(g_spExitNoIdx)) {
            changeGameMode(g_iLastGameMode);
            // Setting the mode time to 1 after the switch makes the tab screen skip its 0.2-second
            // slide-in, so the screen underneath does not animate again.
            g_fModeTime = 1.0f;
        }
    }

    /**
     * Leaderboard scrolling, with the same drag, averaging and fling rules as the other lists plus
     * two overscroll requests. Pulling more than 70 units past the top asks for a refresh, and
     * pulling more than 84 units past the bottom asks for more rows while fewer than 100 are
     * loaded.
     */
    private void processLeaderboard()
    {
        ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];
        if(pad.isClicked)
        {
            if(tabinfoLeaderboard.maxindex > 6)
            {
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + pad.sy - pad.cy;
                if(tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 464)
                {
                    // The bottom limit is maxindex * 70 - 464 and the load trigger is maxindex *
                    // 70 - 380; with 10 rows these are 236 and 320.
                    if((tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 380) && ( tabinfoLeaderboard.maxindex < 100))
                        g_bLoadMoreLeaderboard = true;
                    tabinfoLeaderboard.scroll = tabinfoLeaderboard.maxindex * 70 - 464;
                }
                if(tabinfoLeaderboard.scroll < 0)
                {
                    if(tabinfoLeaderboard.scroll < -70)
                        g_bWantToRefreshHighScore = true;
                    tabinfoLeaderboard.scroll = 0;
                }
                tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
            }
            pad.isClicked = false;
        }
        if (pad.isOn)
        {
            if(tabinfoLeaderboard.maxindex > 6)
            {
                tabinfoLeaderboard.scrollV = (tabinfoLeaderboard.scrollV + (tabinfoLeaderboard.scrollLast + pad.sy - pad.cy - tabinfoLeaderboard.scroll)) * 0.5f;
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + pad.sy - pad.cy;
            }
        }
        else
        {
            // Fling decay and clamping match the community list.
            tabinfoLeaderboard.scroll += tabinfoLeaderboard.scrollV;
            if(tabinfoLeaderboard.scrollV > 1.f || tabinfoLeaderboard.scrollV < -1.f)
                tabinfoLeaderboard.scrollV *= 0.95f;
            else tabinfoLeaderboard.scrollV = 0;
            if(tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 464)
            {
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.maxindex * 70 - 464;
            }
            if(tabinfoLeaderboard.scroll < 0) tabinfoLeaderboard.scroll = 0;
            tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
        }
    }

    /**
     * Loading sequence: the assets load on the third frame. From the fifth frame on, the app waits
     * until the loading screen has shown for 2.5 seconds, and then until either 7 seconds have
     * passed, sign-in has succeeded or no connection attempt is running.
     */
    private void processLoading()
    {
        g_iFrameCount++;
        if(g_iFrameCount == 3)
        {
            Assets.load(glGame);
        }
        else if(g_iFrameCount > 4)
        {
            // For example, at 3 seconds, still connecting and not signed in, loading continues; at
            // 7.1 seconds it ends regardless.
            if((g_fModeTime > 2.5f) && (((g_fModeTime > 7.f) || GameActivity.bSignedIn || !GameActivity.bConnecting)))
            {
                initApp();
                changeGameMode(GAMEMODE_TAB_PROFILE);
                // Set after the switch; from now on onSurfaceChanged repositions the pads and
                // present handles the tabs and the cancel pad.
                g_iLoadingState = 100;

                // The sign-in follow-up is left to whatever reads this flag.
                g_bNeedToSignInAfterInitApp = true;
            }
        }
    }

    /**
     * Online result screen: keeps the animations and emoticons running, reveals rematch and exit
     * after 2 seconds, and hides the opponent controls when the session is gone. It handles
     * rematch, exit, menu and info taps, returning after most of them.
     */
    private void processMultiEnding()
    {
        gameFrameMove();
        processEmoticon();
        // Matches renderEndingMenu, which draws the rematch and exit buttons only after 2 seconds.
        if(g_fModeTime > 2.f)
        {
            if (!g_pad.GetPadInfo(g_spRematchIdx).isActive)
                g_pad.ActivatePad(g_spRematchIdx);
            if (!g_pad.GetPadInfo(g_spExitIdx).isActive)
                g_pad.ActivatePad(g_spExitIdx);
        }
        // With no game or after a disconnect there is no opponent to show or rematch.
        if(gameState == kGameStateDisconnected || gameState == kGameStateNone)
        {
            g_pad.DeActivatePad(g_spOppInfoIdx);
            g_pad.DeActivatePad(g_spRematchIdx);
        }

        if(g_pad.GetClicked(g_spRematchIdx))
        {
            // Rematch is refused while already requested, with no game, after a disconnect and when
            // g_iEarlyGiveUp is 2 or more.
            if((gameState != kGameStateRequestingForRematch) && (gameState != kGameStateNone) && (gameState != kGameStateDisconnected) && (g_iEarlyGiveUp < 2)) g_bWantToRematch = true;
            // Returns whether or not the rematch was allowed, so no other pad is handled in that
            // frame.
            return;
        }
        if(g_pad.GetClicked(g_spExitIdx))
        {
            g_bWantToExit = true;
            return;
        }
        // Both menu buttons only close the menu here.
        if(g_pad.GetClicked(g_spButtonLeftIdx))
        {
            toggleMenu();
            return;
        }
        if(g_pad.GetClicked(g_spButtonRightIdx))
        {
            toggleMenu();
            return;
        }
        // The info panels toggle: pressing the one shown hides it, and pressing the other replaces
        // it.
        if(g_pad.GetClicked(g_spMyInfoIdx))
        {
            if(g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        if(g_pad.GetClicked(g_spOppInfoIdx))
        {
            if(g_iShowingInfo == 2) g_iShowingInfo = 0;
            else g_iShowingInfo = 2;
        }
        if(g_pad.GetClicked(g_spCloseInfoIdx))
        {
            g_iShowingInfo = 0;
            return;
        }
        if(g_pad.GetClicked(g_spToggleMenuIdx))
        {
            toggleMenu();
            return;
        }
        // Inside an emoticon group, back returns to the group row; otherwise it closes the menu.
        if (g_pad.GetClicked(g_spBackToMenuIdx))
        {
            if(g_bOnMenu && (g_iEmoticonDepth > 0))
                g_iEmoticonDepth = 0;
            else
                toggleMenu();
        }
    }

    /**
     * Saved-game viewer: keeps the board animating, toggles the keep flag and the move numbers,
     * copies the moves as text, steps through the record and leaves. If a side variation has been
     * played (nv.bChanged), any step button first returns to the mainline position
     * nv.lastOriginal.
     */
    private void processNotation()
    {
        gameFrameMove();
        // Keep and number are exclusive within a frame, but the save and navigation checks below
        // still run.
        if(g_pad.GetClicked(g_spNotationKeepIdx))
        {
            GameActivity.mSaveGame.notations[nv.index].bKeep = !GameActivity.mSaveGame.notations[nv.index].bKeep;
            g_bNeedBackUp = true;
        }
        else if(g_pad.GetClicked(g_spNotationNumberIdx))
        {
            nv.bHideNumber = !nv.bHideNumber;
        }
        // Copies the whole record, not just the moves up to nv.cur.
        if(g_pad.GetClicked(g_spNotationSaveIdx))
        {
            strBuffer.setLength(0);
            for(int i = 0; i < nv.max; ++i)
            {
                // each move is stored as 1 + x * 8 + y and written as a letter and a digit
                int iPos = GameActivity.mSaveGame.notations[nv.index].soo[i] - 1;
                int iX = iPos / 8;
                int iY = iPos % 8;
                // 97 is the character code of 'a', so the column becomes a letter and the row a
                // 1-based digit. A stored 20 gives iPos 19, x 2, y 3 and the text "c4".
                strBuffer.append((char)(iX + 97));
                strBuffer.append(iY + 1);
            }
            g_strClipboard = strBuffer.toString();
            g_bClipboard = true;
        }
        if(g_pad.GetClicked(g_spNotationNextIdx))
        {
            // Stepping forward only works on the mainline; after a variation, Next only restores
            // nv.lastOriginal.
            if(!nv.bChanged)
            {
                if(nv.cur < nv.max)
                {
                    int iPos = GameActivity.mSaveGame.notations[nv.index].soo[nv.cur] - 1;
                    int iX = iPos / 8;
                    int iY = iPos % 8;
                    // Calls the board directly, so replayed moves raise no alert and are never
                    // sent.
                    board.iPutStone(iX, iY);
                    nv.cur++;
                    // Hides move hints until gameFrameMove reads the real animation state on the
                    // next frame.
                    g_bFlipping = true;
                }
            }
            else
            {
                goBackToStateOnNotation(nv.lastOriginal);
                nv.bChanged = false;
            }
        }
        else if(g_pad.GetClicked(g_spNotationLastIdx))
        {
            if(nv.cur < nv.max || nv.bChanged)
            {
                if(!nv.bChanged)
                {
                    // Applies every remaining move without animating each one, then marks flipping
                    // once.
                    while(nv.cur < nv.max)
                    {
                        int iPos = GameActivity.mSaveGame.notations[nv.index].soo[nv.cur] - 1;
                        int iX = iPos / 8;
                        int iY = iPos % 8;
                        board.iPutStone(iX, iY);
                        nv.cur++;
                    }
                    g_bFlipping = true;
                }
                else
                {
                    goBackToStateOnNotation(nv.lastOriginal);
                    nv.bChanged = false;
                }
            }
        }
        else if(g_pad.GetClicked(g_spNotationFirstIdx))
        {
            if(!nv.bChanged)
            {
                // initGame rebuilds the starting position, so First needs no replay.
                initGame();
                nv.cur = 0;
            }
            else
            {
                goBackToStateOnNotation(nv.lastOriginal);
                nv.bChanged = false;
            }
        }
        else if(g_pad.GetClicked(g_spNotationPrevIdx))
        {
            if(!nv.bChanged)
            {
                if(nv.cur < 1) return;
                // There is no undo, so Prev replays the record from the start up to nv.cur - 1.
                goBackToStateOnNotation(nv.cur - 1);
            }
            else
            {
                goBackToStateOnNotation(nv.lastOriginal);
                nv.bChanged = false;
            }
        }
        else if(g_pad.GetClicked(g_spNotationExitIdx))
        {
            g_bWantToExitNotation = true;
        }

    }

    /**
     * Local two-player game on one device. The top-side menu buttons belong to the second player,
     * so TopLeft resigns for that player (a win here) and BottomLeft resigns for this player; the
     * remaining buttons open or close the menu.
     */
    private void processOffline()
    {
        gameFrameMove();

        if(g_pad.GetClicked(g_spMyInfoIdx))
        {
            if(g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        if(g_pad.GetClicked(g_spTopLeftIdx))
        {
            // GAMEOVER_GIVEUP_OPP counts as a win in onOffFinished.
            onOffFinished(GAMEOVER_GIVEUP_OPP);
        }
        else if(g_pad.GetClicked(g_spTopRightIdx))
        {
            toggleMenu();
        }
        else if(g_pad.GetClicked(g_spBottomLeftIdx))
        {
            // GAMEOVER_GIVEUP_ME falls through to a loss in onOffFinished.
            onOffFinished(GAMEOVER_GIVEUP_ME);
        }
        else if(g_pad.GetClicked(g_spBottomRightIdx))
        {
            toggleMenu();
        }
        else if(g_pad.GetClicked(g_spToggleMenuIdx))
        {
            toggleMenu();
        }
        else if(g_pad.GetClicked(g_spToggleMenuTopIdx))
        {
            toggleMenu();
        }
    }

    /**
     * Live online game, once per frame: applies one queued opponent move when nothing is flipping,
     * lets the local AI move when g_bAIOnlineMode is set, advances the board, then checks both
     * clocks and handles resign, menu and info taps.
     */
    private void processOnline()
    {
        if (!g_bFlipping) {
            // Locks the queue only while taking and applying one move; later moves wait for the
            // following frames.
            synchronized (queue) {
                Move move = queue.getMove();
                if (move != null) {
                    onOpponentPutStone(move.x, move.y, move.time);
                }
            }
        }
        if(g_bAIOnlineMode)
        {
            // The AI moves only on the opponent's turn, after the board stops flipping and while
            // no alert is showing.
            if((board.bTurnOnWhite != board.me.bIsWhite) && !g_bFlipping && !toastAlert.bVisible)
            {
                if(g_fAItime < g_fAItimer) g_fAItime += g_fDT;
                else
                {
                    g_fAItime = 0;
                    // Until 58 stones, the next wait is 0.5 + k * 0.1 seconds for k in 0..49, i.e.
                    // 0.5 to 5.4 seconds; after that it is 1 second.
                    if(board.iCurStone < 58) g_fAItimer = 0.5f + GameActivity.rand.nextInt(50) * 0.1f;
                    else g_fAItimer = 1;
                    int iPos = iGetAI();
                    // The AI's reported time is its remaining time plus the per-turn increment,
                    // capped at DEF_MAX_TIME, which is the form onOpponentPutStone expects from a
                    // remote move.
                    float fTimeLeft = board.opp.fTimeLeft + board.iTurnIncreaseTime;
                    if(fTimeLeft > GameBoard.DEF_MAX_TIME) fTimeLeft = GameBoard.DEF_MAX_TIME;
                    // Goes through onOpponentPutStone like a remote move, including the clock
                    // adjustment.
                    onOpponentPutStone(iPos / 8, iPos % 8, fTimeLeft);
                }
            }
        }
        // Runs after the opponent move, so this frame's flip state already covers it.
        gameFrameMove();
        processEmoticon();

        // Running out of my own time ends the game and sends game over with GAMEOVER_TIMEOVER_OPP.
        if(board.me.fTimeLeft < 0.f)
        {
            g_iGameOverReason = GAMEOVER_TIMEOVER_OPP;
            g_bSendGameOver = true;
            // This side loses locally while g_iGameOverReason tells the opponent they won.
            onMultiFinished(GAMEOVER_TIMEOVER_ME);
            return;
        }
        else if(board.opp.fTimeLeft < - 13.f)
        {
            // 5 has the value of GAMEOVER_GIVEUP_OPP, so an opponent whose clock is more than 13
            // seconds past zero is scored as a win for this player.
            onMultiFinished(5);
            return;
        }

        if(g_pad.GetClicked(g_spMyInfoIdx))
        {
            if(g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        if(g_pad.GetClicked(g_spOppInfoIdx))
        {
            if(g_iShowingInfo == 2) g_iShowingInfo = 0;
            else g_iShowingInfo = 2;
        }
        // The left button resigns with GAMEOVER_GIVEUP_OPP.
        if(g_pad.GetClicked(g_spButtonLeftIdx))
        {
            g_iGameOverReason = GAMEOVER_GIVEUP_OPP;
            g_bSendGameOver = true;
            // Locally the resignation is scored as a loss.
            onMultiFinished(GAMEOVER_GIVEUP_ME);
            return;
        }
        if(g_pad.GetClicked(g_spButtonRightIdx))
        {
            toggleMenu();
            return;
        }
        if(g_pad.GetClicked(g_spToggleMenuIdx))
        {
            toggleMenu();
            return;
        }
        // Same back rule as processMultiEnding: leave an emoticon group first, close the menu
        // second.
        if(g_pad.GetClicked(g_spBackToMenuIdx))
        {
            if(g_bOnMenu && (g_iEmoticonDepth > 0))
                g_iEmoticonDepth = 0;
            else
                toggleMenu();
        }
    }

    /**
     * Options tab: keeps the reset pad available only while a reset is allowed, and handles one of
     * game time, music, sound or reset per frame. Each change marks the save for backup.
     */
    private void processOptions()
    {
        if (GameActivity.bSignedIn)
        {
            // Reset is offered only when signed in, with the saved state loaded, a rating below
            // 14000 and fewer than 3 resets used; for example, rating 13990 with 2 resets
            // qualifies.
            if(GameActivity.mAlreadyLoadedState && (GameActivity.mSaveGame.iGetRating() < 14000) && (GameActivity.mSaveGame.iReset < 3))
            {
                if(!g_pad.m_ScreenPad[g_spResetIdx].isActive)
                    g_pad.ActivatePad(g_spResetIdx);
            }
            else if (g_pad.m_ScreenPad[g_spResetIdx].isActive)
                g_pad.DeActivatePad(g_spResetIdx);
        }
        else if (g_pad.m_ScreenPad[g_spResetIdx].isActive)
            g_pad.DeActivatePad(g_spResetIdx);

        if (g_pad.GetClicked(g_spGameTimeIdx))
        {
            GameActivity.mSaveGame.bLongGame = !GameActivity.mSaveGame.bLongGame;
            g_bNeedBackUp = true;
        }
        else if (g_pad.GetClicked(g_spMusicIdx))
        {
            GameActivity.mSaveGame.musicDisabled = !GameActivity.mSaveGame.musicDisabled;
            // Music starts or pauses at once to match the new setting.
            if(!GameActivity.mSaveGame.musicDisabled)
                Assets.music.play();
            else
                Assets.music.pause();
            g_bNeedBackUp = true;
        }
        else if (g_pad.GetClicked(g_spSoundIdx))
        {
            GameActivity.mSaveGame.soundDisabled = !GameActivity.mSaveGame.soundDisabled;
            g_bNeedBackUp = true;
        }
        else if (g_pad.m_ScreenPad[g_spResetIdx].isActive && g_pad.GetClicked(g_spResetIdx))
        {
            // Deactivated before the request is raised. The activation check at the top of this
            // method brings the pad back on the next frame if a reset is still allowed.
            g_pad.DeActivatePad(g_spResetIdx);

            g_bWantToReset = true;
        }
    }

    /**
     * Saved-games tab: the view button opens the selected record in the notation viewer. The list
     * supports tap-to-select and drag or fling scrolling like the other lists, but without refresh
     * requests.
     */
    private void processTabNotation()
    {
        if(g_pad.GetClicked(g_spNotationViewIdx))
        {
            // The selection must be inside the list and name an existing record.
            if(tabinfoNotation.index < 0) return;
            if(tabinfoNotation.index >= tabinfoNotation.maxindex) return;
            if(GameActivity.mSaveGame.notations[tabinfoNotation.index] == null) return;

            initGame();
            nv.bChanged = false;
            nv.index = tabinfoNotation.index;  // play back the saved game
            // No variation yet; lastOriginal matters only once nv.bChanged is set.
            nv.lastOriginal = 0;

            nv.max = GameActivity.mSaveGame.notations[nv.index].getLength();
            goBackToStateOnNotation(nv.cur = nv.max);   // calculate game state at the last move and setup for notation view

            changeGameMode(GAMEMODE_NOTATION);
            return;
        }

        ScreenPad scrollPad = g_pad.m_ScreenPad[g_spScrollIdx];

        if(scrollPad.isClicked)
        {
            // a short touch selects a row, a longer drag scrolls the list
            if(scrollPad.sy - scrollPad.cy < 10 && scrollPad.cy - scrollPad.sy < 10)
            {
                g_pad.GetClicked(g_spScrollIdx);
                // Same row formula as the room list, (cy + scrollLast + 220) / 70 with integer
                // division, so cy = -80 at scroll 0 gives row 2.
                int iNum = (((int)(scrollPad.cy + tabinfoNotation.scrollLast + 220.f)) / 70);
                // Here the index must stay below maxindex.
                if(iNum >= 0 && iNum < tabinfoNotation.maxindex)
                    tabinfoNotation.index = iNum;
            }
            else if(tabinfoNotation.maxindex > 6)
            {
                tabinfoNotation.scroll = tabinfoNotation.scrollLast + scrollPad.sy - scrollPad.cy;
                if(tabinfoNotation.scroll > tabinfoNotation.maxindex * 70 - 464)
                {
                    tabinfoNotation.scroll = tabinfoNotation.maxindex * 70 - 464;
                }
                if(tabinfoNotation.scroll < 0) tabinfoNotation.scroll = 0;
                tabinfoNotation.scrollLast = tabinfoNotation.scroll;
            }
            scrollPad.isClicked = false;
        }

        if (scrollPad.isOn)
        {
            if(tabinfoNotation.maxindex > 6)
            {
                tabinfoNotation.scrollV = (tabinfoNotation.scrollV + (tabinfoNotation.scrollLast + scrollPad.sy - scrollPad.cy - tabinfoNotation.scroll)) * 0.5f;
                tabinfoNotation.scroll = tabinfoNotation.scrollLast + scrollPad.sy - scrollPad.cy;
            }
        }
        else
        {
            tabinfoNotation.scroll += tabinfoNotation.scrollV;
            if(tabinfoNotation.scrollV > 1.f || tabinfoNotation.scrollV < -1.f)
                tabinfoNotation.scrollV *= 0.95f;
            else tabinfoNotation.scrollV = 0;
            if(tabinfoNotation.scroll > tabinfoNotation.maxindex * 70 - 464)
            {
                tabinfoNotation.scroll = tabinfoNotation.maxindex * 70 - 464;
            }
            if(tabinfoNotation.scroll < 0) tabinfoNotation.scroll = 0;
            tabinfoNotation.scrollLast = tabinfoNotation.scroll;
        }
    }

    /**
     * Profile tab: once per screen, after an online game has been played this session, raises the
     * rating prompt when exactly 5 games are saved and the streak is positive. It also starts
     * offline play and requests online matching, achievements or rating.
     */
    private void processTabProfile()
    {
        if(g_fModeTime > 0.5f && g_bPlayedOnce && !g_bShownRateIcon && GameActivity.mSaveGame.getGameCount() == 5 && GameActivity.mSaveGame.iStreak > 0)
        {
            g_bShownRateIcon = true;
            g_bGoToRate = true;
        }

        if(g_pad.GetClicked(g_spOfflineIdx))
        {
            startOfflineGame();
        }
        // Ignored while an automatch is already searching.
        if(g_pad.GetClicked(g_spOnlineIdx) && !g_bAutoMatching)
        {
            g_bStartOnlineMatch = true;
        }
        if(g_pad.GetClicked(g_spAchievementIdx))
        {
            g_bShowAchievements = true;
        }
        if(g_pad.GetClicked(g_spRateIdx))
        {
            g_bWantToRate = true;
        }
    }

	/**
	 * Watch viewer: re-reads the watched room's record every frame and returns to the community
	 * tab if that fails. It then handles the same step buttons as the saved-game viewer against
	 * that record, plus exit.
	 */
	private void processWatchGame() {
		// The room list can change while watching; an index past its end just skips the frame.
		if (nv.index >= tabinfoRoom.roomList.size())
			return;

		GameRecord notationFrom = null;
		// Any failure to read the room refreshes the list and leaves the viewer; notationFrom then
		// stays null and the method returns.
		try {
			notationFrom = tabinfoRoom.roomList.get(nv.index).notation;
		} catch (Exception e) {
			g_bUpdateRoomList = true;
			changeGameMode(GAMEMODE_TAB_COMMUNITY);
		}
		if (notationFrom == null)
			return;
		gameFrameMove();

		if (g_pad.GetClicked(g_spNotationNextIdx)) {
			if (nv.bChanged) {
				goBackToStateOnNotation(nv.lastOriginal, notationFrom);
				nv.bChanged = false;
			} else {
				if (nv.cur < nv.max) {
					// soo entries hold 1 + x * 8 + y, so subtracting 1 before dividing recovers
					// the square.
					board.iPutStone((notationFrom.soo[nv.cur] - 1) / 8,
							(notationFrom.soo[nv.cur] - 1) % 8);
					nv.cur++;
					g_bFlipping = true;
				}
			}
			// Each step button returns, so the exit check runs only on frames without one, except
			// Prev on the mainline, which falls through to it.
			return;
		} else if (g_pad.GetClicked(g_spNotationLastIdx)) {
			if (nv.cur < nv.max || nv.bChanged) {
				if (nv.bChanged) {
					goBackToStateOnNotation(nv.lastOriginal, notationFrom);
					nv.bChanged = false;
				} else {
					while (nv.cur < nv.max) {
						board.iPutStone(
								(notationFrom.soo[nv.cur] - 1) / 8,
								(notationFrom.soo[nv.cur] - 1) % 8);
						nv.cur++;
					}
					g_bFlipping = true;
				}
			}
			return;
		} else if (g_pad.GetClicked(g_spNotationFirstIdx)) {
			if (nv.bChanged) {
				goBackToStateOnNotation(nv.lastOriginal, notationFrom);
				nv.bChanged = false;
			} else {
				initGame();
				nv.cur = 0;
			}
			return;
		} else if (g_pad.GetClicked(g_spNotationPrevIdx)) {
			if (nv.bChanged) {
				goBackToStateOnNotation(nv.lastOriginal, notationFrom);
				nv.bChanged = false;
				return;
			} else {
				if (nv.cur < 1)
					return;
				goBackToStateOnNotation(nv.cur - 1, notationFrom);
			}
		}

		// exit watching game
		if (g_pad.GetClicked(g_spNotationExitIdx))
			g_bWantToExitWatch = true;
	}

	/**
	 * Fills the screen with the board-edge texture: four mirrored copies around the centre, plus
	 * four more at x = ±480 when the screen is wider than 600 units.
	 */
	private void renderBackground() {
		batcher.beginBatch(Assets.texBoard);
		if (g_fSW > 600) {
			batcher.drawSpriteScaled(480, 200, -1, 1, Assets.sprBoard[1]);
			batcher.drawSprite(-480, 200, Assets.sprBoard[1]);
			batcher.drawSpriteScaled(480, -200, -1, -1, Assets.sprBoard[1]);
			batcher.drawSpriteScaled(-480, -200, 1, -1, Assets.sprBoard[1]);
		}
		batcher.drawSprite(160, 200, Assets.sprBoard[1]);
		batcher.drawSpriteScaled(-160, 200, -1, 1, Assets.sprBoard[1]);
		batcher.drawSpriteScaled(160, -200, 1, -1, Assets.sprBoard[1]);
		batcher.drawSpriteScaled(-160, -200, -1, -1, Assets.sprBoard[1]);
		batcher.endBatch();
	}

	/**
	 * Draws the background, the scaled board, move hints for the side to move (only while nothing
	 * flips), every stone by its animation frame and the last-move marker. Tile centres sit at (i
	 * * 80 - 280) * g_fBoardRatio, so column 0 is at -280 and column 7 at +280 before scaling.
	 */
	private void renderBoard() {
		renderBackground();

		// render board
		batcher.beginBatch(Assets.texBoard);
		batcher.drawSpriteScaled(0, 0, g_fBoardRatio, g_fBoardRatio, Assets.sprBoard[0]);

		// turn backgrounds on or not
		if (!g_bFlipping)
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// The hint sprite differs for each side to move.
					if (board.tile[i][j].iStoneAvailable > 0)
						batcher.drawSprite((i * 80 - 280) * g_fBoardRatio,
								(j * 80 - 280) * g_fBoardRatio,
								(board.bTurnOnWhite ? Assets.sprBoard[4]
										: Assets.sprBoard[3]));
				}
			}

		// render stones
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (board.tile[i][j].stone <= 0)
					continue;
				// rStone selects the stone frame; only frames 0..19 are drawn.
				if (board.tile[i][j].rStone >= 20 || board.tile[i][j].rStone < 0)
					continue;
				batcher.drawSpriteScaled((i * 80 - 280) * g_fBoardRatio,
						(j * 80 - 280) * g_fBoardRatio, g_fBoardRatio,
						g_fBoardRatio, Assets.sprStone[board.tile[i][j].rStone]);
			}
		}
		// A negative iLastX or iLastY means no move yet, so no marker is drawn.
		if (board.iLastX >= 0 && board.iLastY >= 0)
			batcher.drawSpriteScaled((board.iLastX * 80 - 280) * g_fBoardRatio,
					(board.iLastY * 80 - 280) * g_fBoardRatio, g_fBoardRatio,
					g_fBoardRatio, Assets.sprBoard[5]);

		batcher.endBatch();
	}

	/**
	 * Draws the five tab buttons at their pad positions, highlighting the current mode's tab and
	 * shifting a pressed one by 3 units.
	 */
	private void renderBottomTab() {
		float f, fShift;

		// slide bar
		f = 0.0038f * g_fCW;
		// The tab scale grows with the half width and stops at 0.9; g_fCW 225 gives 0.855.
		if (f > 0.9f)
			f = 0.9f;

		batcher.beginBatch(Assets.texUI);
		// The side decorations appear only when the half width exceeds 270 units.
		if (g_fCW > 270) {
			batcher.drawSprite(-g_fCW + 25, 54, Assets.sprUI[15]);
			batcher.drawSprite(g_fCW - 27, 42, Assets.sprUI[14]);
		}

		// profile
		fShift = g_pad.m_ScreenPad[g_spProfileTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spProfileTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spProfileTabIdx].y + fShift, f, f,
				(g_iGameMode == GAMEMODE_TAB_PROFILE ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spProfileTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spProfileTabIdx].y + fShift, f, f,
				Assets.sprUI[21]);

		// leaderboard
		fShift = g_pad.m_ScreenPad[g_spLeaderboardTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spLeaderboardTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spLeaderboardTabIdx].y + fShift, f, f,
				(g_iGameMode == GAMEMODE_TAB_LEADERBOARD ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spLeaderboardTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spLeaderboardTabIdx].y + fShift, f, f,
				Assets.sprUI[25]);

		// community
		fShift = g_pad.m_ScreenPad[g_spCommunityTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spCommunityTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spCommunityTabIdx].y + fShift, f, f,
				(g_iGameMode == GAMEMODE_TAB_COMMUNITY ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spCommunityTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spCommunityTabIdx].y + fShift, f, f,
				Assets.sprUI[37]);

		// notations
		fShift = g_pad.m_ScreenPad[g_spNotationTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spNotationTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spNotationTabIdx].y + fShift, f, f,
				(g_iGameMode == GAMEMODE_TAB_NOTATION ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spNotationTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spNotationTabIdx].y + fShift, f, f,
				Assets.sprUI[20]);

		// options
		fShift = g_pad.m_ScreenPad[g_spOptionsTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spOptionsTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spOptionsTabIdx].y + fShift, f, f,
				(g_iGameMode == GAMEMODE_TAB_OPTIONS ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spOptionsTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spOptionsTabIdx].y + fShift, f, f,
				Assets.sprUI[23]);

		batcher.endBatch();

	}

	/**
	 * Community tab: header, visible room rows, header cover, the selected room's players, the
	 * watch and channel buttons and the tab bar, all slid in horizontally during the first 0.2
	 * seconds.
	 */
	private void renderCommunity() {
		GL10 gl = glGraphics.getGL();
		Resources r = glGame.getResources();

		float xaxis = 0, fShift;
		String str;

		// The column layout uses the half width capped at 190 units.
		float w = g_fCW;
		if (g_fCW > 190)
			w = 190;

		renderBackground();

		// subtitle
		batcher.beginBatch(Assets.texUI);
		// The slide starts 600 units to one side and closes at 3000 units per second, reaching 0
		// at 0.2 seconds; g_bLeftToRight picks the side.
		if (g_fModeTime < 0.2f)
			xaxis = g_bLeftToRight ? (600 - g_fModeTime * 3000) : (g_fModeTime * 3000 - 600);
		batcher.drawSprite(0 + xaxis, 291, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0 + xaxis, 47, 1, 223, Assets.sprUI[2]);
		batcher.endBatch();

		int j = 0;
		float yaxis;
		while (j < tabinfoRoom.maxindex) {

			// col 1
			com.obvora.drreversi.tool.RoomInfo info = null;
			// A list shorter than maxindex ends the loop instead of throwing.
			try {
				info = tabinfoRoom.roomList.get(j);
			} catch (Exception e) {
				break;
			}

			if (info == null) {
				j++;
				continue;
			}
			// Rows are 70 units apart starting at -140. Rows with y below -210 are skipped and the
			// loop stops past 330, so only rows on screen are drawn.
			yaxis = (j) * 70 - 140 - tabinfoRoom.scroll;
			if (yaxis < -210) {
				j++;
				continue;
			} else if (yaxis > 160 + 170)
				break;

			// row background
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(0 + xaxis, yaxis, (j == tabinfoRoom.index) ? Assets.sprUI[31]
					: Assets.sprUI[30]);
			batcher.endBatch();
			batcher.beginBatch(Assets.world);

			batcher.drawSpriteScaled(-w + 15 + xaxis, yaxis - 15, 0.65f, 0.65f,
					Assets.g_sprWorld[info.iWhiteCountry]);
			batcher.drawSpriteScaled(-w + 15 + xaxis, yaxis + 15, 0.65f, 0.65f,
					Assets.g_sprWorld[info.iBlackCountry]);

			batcher.endBatch();

			glText.drawText(-w + 60 + xaxis, yaxis - 15, info.cWhiteRating, 0, 20);
			glText.drawText(-w + 60 + xaxis, yaxis + 15, info.cBlackRating, 0, 20);

			// Labels are drawn yellow and bold, then the colour and weight are restored for the
			// next row.
			gl.glColor4f(1, .8f, 0, 1);
			glText.setBold(true);
			glText.drawText(-w + 105 + xaxis, yaxis - 15, info.cWhiteLabel, 0, 20);
			glText.drawText(-w + 105 + xaxis, yaxis + 15, info.cBlackLabel, 0, 20);
			glText.setBold(false);
			gl.glColor4f(1, 1, 1, 1);

			// col 2
			glText.drawTextFit(-w + 125 + xaxis, yaxis - 15, info.cWhiteName, 1, 20,
					w - 90);
			glText.drawTextFit(-w + 125 + xaxis, yaxis + 15, info.cBlackName, 1, 20,
					w - 90);

			// col 3
			glText.setBold(true);
			glText.drawText(w - 25 + xaxis, yaxis - 15, "Move", 0, 20);
			glText.drawText(w - 25 + xaxis, yaxis + 15, info.strNotationCount, 0, 20);
			glText.setBold(false);

			j++;
		}

		// board to watch in watching
		batcher.beginBatch(Assets.texBoard);
		// The header strip is drawn after the rows, so rows scrolled under it are hidden.
		batcher.drawSprite(160, 347, Assets.sprBoard[2]);
		batcher.drawSpriteScaled(-160, 347, -1, 1, Assets.sprBoard[2]);
		batcher.endBatch();

		// to watch game
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0 + xaxis, 303, Assets.sprCoverUI);

		batcher.drawSprite(0 + xaxis, -287, Assets.sprUI[3]);
		batcher.drawSpriteScaled(0 + xaxis, -221, 1, 45, Assets.sprUI[2]);
		batcher.drawSprite(0 + xaxis, -178, Assets.sprUI[53]);
		
		fShift = g_pad.m_ScreenPad[g_spNotationAskIdx].isOn ? 3 : 0;
		batcher.drawSprite(
				g_pad.m_ScreenPad[g_spNotationAskIdx].x + 0 + xaxis + fShift,
				g_pad.m_ScreenPad[g_spNotationAskIdx].y + fShift, Assets.sprUI[51]);

		fShift = g_pad.m_ScreenPad[g_spChannelIdx].isOn ? 3 : 0;
		batcher.drawSprite(
				g_pad.m_ScreenPad[g_spChannelIdx].x + 0 + xaxis + fShift,
				g_pad.m_ScreenPad[g_spChannelIdx].y + fShift, Assets.sprUI[40]);

		batcher.endBatch();

		// Any failure while reading the selected room just skips its details for this frame.
		try {
			j = tabinfoRoom.index;
			if (j >= 0 && j < tabinfoRoom.maxindex
					&& j < tabinfoRoom.roomList.size()) {
				com.obvora.drreversi.tool.RoomInfo info = tabinfoRoom.roomList.get(j);
				batcher.beginBatch(Assets.texBoard);
				batcher.drawSpriteScaled(-w + 15 + xaxis, -255, 0.35f, 0.35f, Assets.sprStone[10]);
				batcher.drawSpriteScaled(-w + 15 + xaxis, -215, 0.35f, 0.35f, Assets.sprStone[0]);
				batcher.endBatch();
				glText.setBold(true);
				glText.drawTextFit(-w + 35 + xaxis, -255, info.cWhiteName, 1, 20,
						w - 100);
				glText.drawTextFit(-w + 35 + xaxis, -215, info.cBlackName, 1, 20, w - 100);
				glText.setBold(false);
			}
		} catch (Exception e1) {

		}

		// Button captions sit 44 units below the buttons and move with them when pressed.
		str = r.getString(R.string.WatchGame);
		fShift = g_pad.m_ScreenPad[g_spNotationAskIdx].isOn ? 3 : 0;
		glText.drawTextFit(g_pad.m_ScreenPad[g_spNotationAskIdx].x + 0 + xaxis + fShift,
				g_pad.m_ScreenPad[g_spNotationAskIdx].y + 44 + fShift,
				str, 0, 20, 40);

		str = r.getString(R.string.Channel);
		fShift = g_pad.m_ScreenPad[g_spChannelIdx].isOn ? 3 : 0;
		glText.drawTextFit(g_pad.m_ScreenPad[g_spChannelIdx].x + 0 + xaxis + fShift,
				g_pad.m_ScreenPad[g_spChannelIdx].y + 44 + fShift,
				str, 0, 20, 40);

		renderBottomTab();
	}

    /*
     * Drawing of the dashboard panels, the menu overlay that slides in and out over
     * them, and the emoticon bubbles shown beside each player.
     */

    private void renderDashBoard(float fOffY)
    {
        // Items are laid out from the x of the my-info pad, so the tappable area and the drawing
        // line up. fOffY pushes both panels outward, with 0 meaning fully in place.
        float fX = g_pad.m_ScreenPad[g_spMyInfoIdx].x;

        // Clock numbers are whole seconds, and negative times display as 0.
        int iMyTime = (int)board.me.fTimeDisp, iOppTime = (int)board.opp.fTimeDisp;

        if( iMyTime < 0 ) iMyTime = 0;
        if( iOppTime < 0 ) iOppTime = 0;

        // The timer bar width follows the half width, capped at 208 units.
        float fTimerWidth= g_fCW;
        if( fTimerWidth > 208 ) fTimerWidth = 208;

        GL10 gl = glGraphics.getGL();

        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite(0, 344+fOffY, Assets.sprUI[9]);
        batcher.drawSpriteRotated(0, -344-fOffY, 180, Assets.sprUI[9]);//dashboard

        // The bar background stretches from the info area to the timer number; its x scale is that
        // span divided by 392.
        batcher.drawSpriteScaled((fX+fTimerWidth - 10) * .5f, 382+fOffY, (fTimerWidth - fX + 11)/392f, 1, Assets.sprUI[7]);
        batcher.drawSpriteScaled((fX+fTimerWidth - 10) * .5f, -382-fOffY, (fTimerWidth - fX + 11)/392f, 1, Assets.sprUI[7]);//timer

        // shake the own marker during the last seconds
        float fOffTimer = 0;
        // Under 7 seconds, the first 0.3 of each second jolts this player's marker by -2, 6, -1 or
        // 3 units. For example, 5.2 seconds left gives a fraction of 0.2 and an offset of 6.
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

        // Clock numbers are drawn only in live play; offline, the second player's number is
        // flipped to read from the other side.
        if( g_iGameMode == GAMEMODE_ONLINE || g_iGameMode == GAMEMODE_OFFLINE ) {
            batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, 332+fOffY, Assets.sprUI[46]);
            if( g_iGameMode == GAMEMODE_OFFLINE ) batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, -332-fOffY, Assets.sprUI[46]);

            fontYellow.drawText(fTimerWidth - 5, 382+fOffY, Integer.toString(iMyTime),2,.35f);
            if( g_iGameMode == GAMEMODE_OFFLINE ) fontYellow.drawTextFlipped(fTimerWidth - 5, -382-fOffY, Integer.toString(iOppTime),2,.35f,true);
            else fontYellow.drawText(fTimerWidth - 5, -382-fOffY, Integer.toString(iOppTime),2,.35f);
        }

        //timer, left
        float time = 1;
        // The bars show remaining time as a share of DEF_MAX_TIME, and are full outside live play.
        if( g_iGameMode == GAMEMODE_ONLINE || g_iGameMode == GAMEMODE_OFFLINE ) time = board.me.fTimeDisp/GameBoard.DEF_MAX_TIME;
        if( time > 0 ) batcher.drawSpriteAligned(fX - 6, 382+fOffY, time * (fTimerWidth - fX + 3), 1, 1, Assets.sprUI[8]);
        time = 1;
        if( g_iGameMode == GAMEMODE_ONLINE || g_iGameMode == GAMEMODE_OFFLINE ) time = board.opp.fTimeDisp/GameBoard.DEF_MAX_TIME;
        if( time > 0 ) batcher.drawSpriteAligned((fX - 6), -382-fOffY, time * (fTimerWidth - fX + 3), 1, 1, Assets.sprUI[8]);

        batcher.drawSprite(fX, 355+fOffY - fOffTimer, Assets.sprUI[board.me.bIsWhite ? 10 : 11]);
        // Offline, the opponent's marker is turned 180 degrees to face the second player; online
        // it stays upright.
        batcher.drawSpriteRotated(fX, -355-fOffY, board.bOnlineMode ? 0 : 180, Assets.sprUI[board.opp.bIsWhite ? 10 : 11]);//me/opp
        batcher.endBatch();

        //world
        batcher.beginBatch(Assets.world);
        batcher.drawSpriteScaled(107+fX, 318+fOffY, .85f, .85f, Assets.g_sprWorld[board.me.iCountry]);
        // Offline, both flags show this player's own country.
        if( board.bOnlineMode ) {
            // Online, the opponent's flag, name and rating are hidden with no game or after a
            // disconnect.
            if( gameState != kGameStateNone && gameState != kGameStateDisconnected )
                batcher.drawSpriteScaledRotated(107+fX, -318-fOffY, .85f, .85f, 0, Assets.g_sprWorld[board.opp.iCountry]);
        }
        else batcher.drawSpriteScaledRotated(107+fX, -318-fOffY, .85f, .85f, 180, Assets.g_sprWorld[board.me.iCountry]);
        batcher.endBatch();

        glText.drawTextFit(fX+85, 349+fOffY, board.me.cName, 1, 27, g_fCW - 76);
        if( board.bOnlineMode ) {
            if( gameState != kGameStateNone && gameState != kGameStateDisconnected )
                glText.drawTextFit(fX+85, -349-fOffY, board.opp.cName, 1, 27, g_fCW - 76);
        }
        else glText.drawTextRotated(fX+85, -349-fOffY, "Player 2", 1, 27, 180);

        // Online, the line shows the formatted rating. Offline, it shows the session tallies,
        // which the opponent line below repeats with wins and losses swapped.
        strBuffer.setLength(0);
        if( board.bOnlineMode ) {
            strBuffer.append(RatingFormatter.format(board.me.iRating));
        }
        else {
            strBuffer.append(g_iOffWin); strBuffer.append(g_strW); strBuffer.append(" ");
            strBuffer.append(g_iOffLose); strBuffer.append(g_strL); strBuffer.append(" ");
            strBuffer.append(g_iOffDraw); strBuffer.append(g_strD);
        }
        glText.drawTextFit(fX+129, 318+fOffY, strBuffer.toString(), 1, 27, g_fCW - 98);
        strBuffer.setLength(0);
        if( board.bOnlineMode ) {
            if( gameState != kGameStateNone && gameState != kGameStateDisconnected ) {
                strBuffer.append(RatingFormatter.format(board.opp.iRating));
                glText.drawTextFit(fX+129, -318-fOffY, strBuffer.toString(), 1, 27, g_fCW - 98);
            }
        }
        else {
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

        // The white count goes to the panel of whichever player is white, and is flipped offline
        // when that is the second player; the black count below mirrors this in dark grey.
        fontWhite.drawTextFlipped(fX + 55, (board.me.bIsWhite ? 320 + fOffY : -320 - fOffY), Integer.toString(board.iNoWhite),0,board.iNoWhite < 10 ? .55f : .45f,!board.bOnlineMode && !board.me.bIsWhite);
        batcher.endBatch();

        gl.glColor4f(0.2f, 0.2f, 0.2f, 1f);
        fontWhite.drawTextFlipped(fX + 55, (board.me.bIsWhite ? -320 - fOffY : 320 + fOffY), Integer.toString(board.iNoBlack),0,board.iNoBlack < 10 ? .55f : .45f, !board.bOnlineMode && board.me.bIsWhite);
        batcher.endBatch();
        gl.glColor4f(1f, 1f, 1f, 1f);

        // Dims the panel of the side not to move with a half-transparent overlay.
        if( g_iGameMode == GAMEMODE_ONLINE || g_iGameMode == GAMEMODE_OFFLINE )
        {
            gl.glColor4f(.5f, .5f, .5f, .5f);
            if( board.bTurnOnWhite == board.me.bIsWhite ) batcher.drawSpriteScaled(0, -344-fOffY, 233 , 56, Assets.sprBlack);
            else batcher.drawSpriteScaled(0, 344+fOffY, 233 , 56, Assets.sprBlack);
            batcher.endBatch();
            gl.glColor4f(1f, 1f, 1f, 1f);
        }
    }

    /**
     * Menu form of the dashboards: panel backgrounds, menu buttons, the three emoticon choices and
     * the button captions. Top-row buttons subtract fOffY and bottom-row buttons add it, so a
     * positive fOffY moves both rows outward.
     */
    private void renderDashBoardMenu(float fOffY)
    {
        batcher.beginBatch(Assets.texUI);
        batcher.drawSprite(0, 344+fOffY, Assets.sprUI[9]);
        batcher.drawSpriteRotated(0, -344-fOffY, 180, Assets.sprUI[9]);//dashboard

        batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, 344+fOffY, Assets.sprUI[46]);
        if( g_iGameMode == GAMEMODE_OFFLINE ) batcher.drawSprite(g_pad.m_ScreenPad[g_spToggleMenuIdx].x, -344-fOffY, Assets.sprUI[46]);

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
            // At depth 0 the three pads show sprites 0, 4 and 8; inside group d they show d * 3 -
            // 3 to d * 3 - 1, so group 3 shows 6, 7 and 8.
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
        // The left button reads Resign online and AddFriend in any other mode; the right button
        // reads Back in both.
        if( g_pad.m_ScreenPad[g_spButtonLeftIdx].isActive )
        {
            if( g_iGameMode == GAMEMODE_ONLINE ) glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonLeftIdx].x + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonLeftIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    res.getString(R.string.Resign),0,27,70);
            else glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonLeftIdx].x + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonLeftIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonLeftIdx].isOn ? 3 : 0),
                    res.getString(R.string.AddFriend),0,27, 70);
        }

        if( g_pad.m_ScreenPad[g_spButtonRightIdx].isActive )
        {
            if( g_iGameMode == GAMEMODE_ONLINE ) glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonRightIdx].x + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonRightIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    res.getString(R.string.Back),0,27, 70);
            else glText.drawTextFit(g_pad.m_ScreenPad[g_spButtonRightIdx].x + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    g_pad.m_ScreenPad[g_spButtonRightIdx].y - fOffY + (g_pad.m_ScreenPad[g_spButtonRightIdx].isOn ? 3 : 0),
                    res.getString(R.string.Back),0,27, 70);
        }

        // Top-side captions are turned 180 degrees for the player across the device.
        if( g_pad.m_ScreenPad[g_spTopLeftIdx].isActive )
        {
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

    /**
     * Chooses between the panels and the menu, and their slide offsets, from g_fModeTime and
     * g_fMenuToggleTime.
     */
    private void renderDashBoards()
    {
        if( g_fModeTime < .5f )
        {
            // During the first half second the panels slide in: 120 - t*240 runs from 120 at t = 0
            // to 0 at t = 0.5. GAMEMODE_ENDING and GAMEMODE_MULTIENDING skip the slide and draw in
            // place.
            renderDashBoard(g_iGameMode == GAMEMODE_ENDING || g_iGameMode == GAMEMODE_MULTIENDING ? 0 : 120-g_fModeTime * 240);//DashBoard
        }
        else
        {
            // Opening the menu: for 0.1 s the panels slide out (offset 0 to 120), then until 0.22
            // s the menu slides in with offset 220 - t * 1000, going from 120 down to 0. Closing
            // mirrors this.
            if (g_bOnMenu) {
                if (g_fMenuToggleTime < .1f) renderDashBoard(g_fMenuToggleTime * 1200);
                else if (g_fMenuToggleTime < .22f) renderDashBoardMenu(220 - g_fMenuToggleTime * 1000);
                else renderDashBoardMenu(0);
            } else {
                if (g_fMenuToggleTime < .1f) renderDashBoardMenu(g_fMenuToggleTime * 1200);
                else if (g_fMenuToggleTime < .22f) renderDashBoard(220 - g_fMenuToggleTime * 1000);
                else renderDashBoard(0);
            }
        }
    }

    /**
     * Draws each visible emoticon with its speech bubble, this player's at y 355 and the
     * opponent's at y -355, then each caption in black.
     */
    private void renderEmoticon()
    {
        if( !emoticonMe.bVisible && !emoticonOpp.bVisible ) return;
        batcher.beginBatch(Assets.world);
        if( emoticonMe.bVisible ) {
            batcher.drawSpriteScaled(-180, 355, emoticonMe.fsize, emoticonMe.fsize, Assets.sprEmoticon[emoticonMe.m_iValue]);
            batcher.drawSpriteScaled(-10, 281, 1, -1, Assets.sprPopup);
        }
        if( emoticonOpp.bVisible ) {
            batcher.drawSpriteScaled(-180, -355, emoticonOpp.fsize, emoticonOpp.fsize, Assets.sprEmoticon[emoticonOpp.m_iValue]);
            batcher.drawSprite(-10, -281, Assets.sprPopup);
        }
        batcher.endBatch();

        glGraphics.getGL().glColor4f(0, 0, 0, 1);
        if( emoticonMe.bVisible ) glText.drawText(-164, 281, g_strEmoticon[emoticonMe.m_iValue],1,24);
        if( emoticonOpp.bVisible ) glText.drawText(-164, -281, g_strEmoticon[emoticonOpp.m_iValue],1,24);
        glGraphics.getGL().glColor4f(1, 1, 1, 1);
    }

	/**
	 * Result animation shared by both ending modes, drawn over the board and panels. By
	 * g_fModeTime: nothing until 0.5 s; the bands and result slide in until 1.0; the result grows
	 * to 1.6x by 1.4 and shrinks back to 1.0 by 1.7; then the bands fade while the result and
	 * rating text fly off until 2.0. After that the rematch and exit buttons appear.
	 */
	private void renderEndingMenu()
	{
		renderBoard();

		renderDashBoards();

		GL10 gl = glGraphics.getGL();
		batcher.beginBatch(Assets.texUI);

		float curModeTime = g_fModeTime;
		float pivotY = 10.0f;

		if (curModeTime < 0.5f)
		{
			// nothing is shown yet
		}
		else if (curModeTime < 1.0f)
		{
			float timeFrac = curModeTime - 0.5f;
			gl.glColor4f(1, 1, 1, 0.5f);
			// The bands enter from opposite sides; at 0.75 s one is half a screen right of centre
			// and the other half a screen left.
			batcher.drawSpriteScaled(g_fSW - g_fSW * timeFrac * 2.0f, 6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.drawSpriteScaled(g_fSW * timeFrac * 2.0f - g_fSW, -6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.endBatch();

			gl.glColor4f(1, 1, 1, 1);
			// The result sprite is 77 offset by iResult and slides from x = g_fSW to 0 together
			// with the bands.
			batcher.drawSprite(g_fSW - g_fSW * timeFrac * 2.0f, -pivotY, Assets.sprUI[77 + board.me.iResult]);
			batcher.endBatch();

			// Rating text is shown only when this game changed the rating.
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1.0f, 0.8f, 0.0f, 1.0f);
				glText.drawText(g_fSW - g_fSW * timeFrac * 2.0f, 40.0f, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1);
			}
		}
		else if (curModeTime < 1.4f)
		{
			gl.glColor4f(1, 1, 1, 0.5f);
			batcher.drawSpriteScaled(0.0f, 6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.drawSpriteScaled(0.0f, -6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.endBatch();

			gl.glColor4f(1, 1, 1, 1);
			// Scale 1 + (t - 1) * 1.5, which is 1.0 at t = 1.0 and 1.6 at t = 1.4.
			float scale = 1.0f + (curModeTime - 1.0f) * 1.5f;
			batcher.drawSpriteScaled(0.0f, -pivotY, scale, scale, Assets.sprUI[77 + board.me.iResult]);
			batcher.endBatch();

			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1.0f, 0.8f, 0.0f, 1.0f);
				glText.drawText(0.0f, 40.0f, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1);
			}
		}
		else if (curModeTime < 1.7f)
		{
			gl.glColor4f(1, 1, 1, 0.5f);
			batcher.drawSpriteScaled(0.0f, 6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.drawSpriteScaled(0.0f, -6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.endBatch();

			gl.glColor4f(1, 1, 1, 1);
			// Scale 1.6 - (t - 1.4) * 2, back to 1.0 at t = 1.7.
			float scale = 1.6f - (curModeTime - 1.4f) * 2.0f;
			batcher.drawSpriteScaled(0.0f, -pivotY, scale, scale, Assets.sprUI[77 + board.me.iResult]);
			batcher.endBatch();

			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1.0f, 0.8f, 0.0f, 1.0f);
				glText.drawText(0.0f, 40.0f, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1);
			}
		}
		else if (curModeTime < 2.0f)
		{
			float rate = curModeTime - 1.7f;
			float tmpX, tmpY;
			float a;
			a = 0.5f;
			// Band alpha 0.5 - rate * 5 / 3 falls from 0.5 to 0 over the 0.3 seconds.
			a -= rate * 5.0f / 3.0f;
			gl.glColor4f(1, 1, 1, a);
			batcher.drawSpriteScaled(0.0f, 6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.drawSpriteScaled(0.0f, -6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);
			// At rate 0.3 the result reaches (144, 336) and the rating text reaches (-30, 336).
			tmpX = 144.0f * rate / 0.3f;
			tmpY = 346.0f * rate / 0.3f - pivotY;
			batcher.drawSprite(tmpX, tmpY, Assets.sprUI[77 + board.me.iResult]);
			batcher.endBatch();
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1.0f, 0.8f, 0.0f, 1.0f);
				tmpX = rate * -100.0f;
				tmpY = rate * 296.0f / 0.3f + 40.0f;
				glText.drawText(tmpX, tmpY, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1);
			}
		}

		curModeTime = g_fModeTime;
		// Rematch is drawn only while its pad is active; exit is always drawn.
		if (curModeTime > 2.0f)
		{
			ScreenPad pad;
			float offset;

			batcher.beginBatch(Assets.texUI);

			pad = g_pad.GetPadInfo(g_spRematchIdx);
			if (pad.isActive)
			{
				if (pad.isOn)
					offset = 3;
				else
					offset = 0;

				batcher.drawSprite(pad.x + offset, pad.y + offset, Assets.sprUI[26]);
				batcher.drawSprite(pad.x + offset, pad.y + offset, Assets.sprUI[24]);
			}

			pad = g_pad.GetPadInfo(g_spExitIdx);
			if (pad.isOn) offset = 3; else offset = 0;
			batcher.drawSprite(pad.x + offset, pad.y + offset, Assets.sprUI[26]);
			batcher.drawSprite(pad.x + offset, pad.y + offset, Assets.sprUI[22]);

			batcher.endBatch();
		}

		if (curModeTime > 2.0f)
		{
			float offset;
			Resources resources = glGame.getResources();
			ScreenPad pad;

			pad = g_pad.GetPadInfo(g_spRematchIdx);
			if (pad.isActive)
			{
				if (pad.isOn)
					offset = 3;
				else
					offset = 0;
				glText.drawText(pad.x + offset, pad.y + 56.0f + offset, resources.getString(R.string.Rematch), 0, 24);
			}

			pad = g_pad.GetPadInfo(g_spExitIdx);
			if (pad.isOn)
				offset = 3;
			else
				offset = 0;
			glText.drawText(pad.x + offset, pad.y + 56.0f + offset, resources.getString(R.string.Exit), 0, 24);
		}
	}

	/**
	 * Exit dialog over the screen it was opened from. A dark overlay fades in and, after 0.3
	 * seconds, the question and the Yes and No buttons appear.
	 */
	private void renderExit()
	{
		// draw the screen the exit dialog was opened from
		switch (g_iLastGameMode)
		{
			case GAMEMODE_TAB_LEADERBOARD:
				renderLeaderboard();
				break;
			case GAMEMODE_TAB_COMMUNITY:
				renderCommunity();
				break;
			case GAMEMODE_TAB_NOTATION:
				renderTabNotation();
				break;
			case GAMEMODE_TAB_OPTIONS:
				renderOptions();
				break;
			default:
				renderTabProfile();
				break;
		}

		GL10 gl = glGraphics.getGL();
		float curModeTime = g_fModeTime;
		// changeGameMode starts this mode at g_fModeTime 1, so timeFrac starts at 0. The overlay
		// alpha is timeFrac * 3 until it reaches 0.9 at 0.3 seconds.
		float timeFrac = curModeTime - 1.0f;

		gl.glColor4f(1, 1, 1, timeFrac > 0.3f ? 0.9f : timeFrac * 3.0f);
		batcher.beginBatch(Assets.texUI);
		batcher.drawSpriteScaled(0.0f, 0.0f, g_fCW + 1, g_fCH + 1, Assets.sprBlack);
		batcher.endBatch();

		gl.glColor4f(1, 1, 1, 1);

		if (timeFrac > 0.3f)
		{
			ScreenPad pad;
			float offset;

			pad = g_pad.m_ScreenPad[g_spExitYesIdx];
			if (pad.isOn) offset = 3; else offset = 0;
			batcher.drawSprite(pad.x + offset, pad.y + offset, Assets.sprUI[58]);

			pad = g_pad.m_ScreenPad[g_spExitNoIdx];
			if (pad.isOn) offset = 3; else offset = 0;
			batcher.drawSprite(pad.x + offset, pad.y + offset, Assets.sprUI[58]);
		}

		batcher.endBatch();

		if (timeFrac > 0.3f)
		{
			glText.drawTextFit(0, -100, glGame.getString(R.string.AreYouSureToExit), 0, 24, g_fCW);

			gl.glColor4f(0.96862745f, 0.95686275f, 0.93333334f, 1.0f);
			ScreenPad pad;
			float offset;
			pad = g_pad.m_ScreenPad[g_spExitYesIdx];
			if (pad.isOn) offset = 3; else offset = 0;
			glText.drawString(pad.x + offset, pad.y + offset, "Yes");

			pad = g_pad.m_ScreenPad[g_spExitNoIdx];
			if (pad.isOn) offset = 3; else offset = 0;
			glText.drawString(pad.x + offset, pad.y + offset, "No");

			gl.glColor4f(1, 1, 1, 1);
		}
	}

	/**
	 * Info panel for this player (g_iShowingInfo 1) or the opponent (2): name, flag and country,
	 * streak, rating, and four stats lines with titles. The opponent panel is skipped with no
	 * session or after a disconnect.
	 */
	private void renderInfo()
	{
		Player2 player = null;

		if (g_iShowingInfo < 1 || g_iShowingInfo > 2) return;

		if (g_iShowingInfo == 1)
			player = board.me;
		else
		{
			// opponent info is not shown in these states
			if (gameState == kGameStateDisconnected) return;
			if (gameState == kGameStateNone) return;
			player = board.opp;
		}

		// Left edge of the text column, at most 176 units from the centre.
		float left = g_fCW > 176.0f ? 176.0f : g_fCW;

		batcher.beginBatch(Assets.texUI);
		GL10 gl = glGraphics.getGL();

		// 3-divide body..
		batcher.drawSpriteScaled(0, -156.0f, 0.82f, 0.8f, Assets.sprUI[3]);
		batcher.drawSpriteScaled(0, 148.0f, 0.82f, 0.8f, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0, -4.0f, 0.82f, 136.0f, Assets.sprUI[2]);

		batcher.drawSprite(left - 16.0f, -136.0f, Assets.sprUI[63]);
		batcher.endBatch();

		glText.drawTextFit(-left, -136.0f, player.cName, 1, 24, 160.0f);

		// flag

		batcher.beginBatch(Assets.world);

		batcher.drawSpriteScaled(-left + 16.0f, -108.0f, 0.625f, 0.625f, Assets.g_sprWorld[player.iCountry]);
		batcher.endBatch();
		// player.iCountry indexes the 237-entry name table, so it must lie in 0..236.
		glText.drawText(-left + 42.0f, -108.0f, g_strCountryName[player.iCountry], 1, 21);

		{
			Resources resources = glGame.getResources();

			// stats
			glText.drawText(-left, -81.0f, player.strStatStreak, 1, 21);

			strBuffer.setLength(0);
			strBuffer.append(RatingFormatter.format(player.iRating));
			strBuffer.append(" (");
			// The raw rating divided by 10 with integer division follows in brackets; for example
			// 15432 gives (1543).
			strBuffer.append(player.iRating / 10);
			strBuffer.append(")");

			glText.drawText(-left, -54.0f, strBuffer.toString(), 1, 21);

			// Values start at -6 and repeat every 46 units; titles start at -27, 21 units above
			// each value.
			float gap = 46;
			float fy = -6.0f;
			glText.drawText(-left, fy, player.strStatLast, 1, 21);
			fy += gap;

			glText.drawText(-left, fy, player.strStatAll, 1, 21);
			fy += gap;

			glText.drawText(-left, fy, player.strStatBlack, 1, 21);
			fy += gap;

			glText.drawText(-left, fy, player.strStatWhite, 1, 21);

			// stat titles
			fy = -27.0f;
			gl.glColor4f(1.0f, 0.8f, 0.0f, 1.0f);
			glText.drawText(-left + 38, fy, resources.getString(R.string.LatestStats), 1, 18);
			fy += gap;

			glText.drawText(-left + 38, fy, resources.getString(R.string.OverallStats), 1, 18);
			fy += gap;

			glText.drawText(-left + 38, fy, resources.getString(R.string.DarkStats), 1, 18);
			fy += gap;

			glText.drawText(-left + 38, fy, resources.getString(R.string.LightStats), 1, 18);
		}

		gl.glColor4f(1, 1, 1, 1);

	}

	/**
	 * Leaderboard tab: header, up to 100 visible entries with rank, flag, name and score, the
	 * header cover, this player's own entry below, and the tab bar.
	 */
	private void renderLeaderboard()
	{
		float currentTime = g_fModeTime;

		float left = g_fCW > 190.0f ? 190.0f : g_fCW;
		int gap = 70;

		//background..

		renderBackground();

		batcher.beginBatch(Assets.texUI);

		// slide in from the side during the first 0.2 seconds
		float xshome = 0.0f;
		// Same 0.2-second slide as the other tabs.
		if (currentTime < 0.2f)
		{
			if (g_bLeftToRight)
				xshome = 600.0f - currentTime * 3000.0f;
			else
				xshome = -600.0f + currentTime * 3000.0f;
		}

		float ys = 0.0f;

		batcher.drawSprite(0.0f + xshome, 291.0f + ys, Assets.sprUI[1]);
		batcher.drawSpriteScaled(0.0f + xshome, 47.0f + ys, 1, 223, Assets.sprUI[2]);
		batcher.endBatch();

		// list..
		for (int i = 0; i < tabinfoLeaderboard.maxindex; i++)
		{
			// At most 100 entries are drawn, even if maxindex is larger.
			if (i > 99) break;

			// Entries come from Assets.gpLeaderboards; null slots are skipped.
			LeaderboardEntry r = Assets.gpLeaderboards[i];
			if (r == null) continue;

			float y = i * gap - 140 - tabinfoLeaderboard.scroll;

			if (y < -210.0f + ys)
				continue;
			if (y > 330.0f + ys)
				break;

			// body
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(0.0f + xshome, y, Assets.sprUI[30]);

			fontWhite.drawText(left + xshome, y, Integer.toString(r.rank), 2, 0.8f);
			batcher.endBatch();

			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(-left + 18.0f + xshome, y + 14.0f, 0.75f, 0.75f, Assets.g_sprWorld[r.country]);
			batcher.endBatch();

			// name
			glText.drawTextFit(-left + xshome, y - 14.0f, r.getname(), 1, 24, left);

			strBuffer.setLength(0);
			// Scores show divided by 10, followed by wins and losses; with the suffixes W and L
			// this reads "1543 (12W 7L)".
			strBuffer.append(r.score / 10);
			strBuffer.append(" (");

			strBuffer.append(r.win);
			strBuffer.append(g_strW);
			strBuffer.append(" ");

			strBuffer.append(r.lose);
			strBuffer.append(g_strL);
			strBuffer.append(")");

			glText.drawTextFit(40.0f + -left + xshome, y + 14.0f, strBuffer.toString(), 1, 24, left - 40.0f);
		}

		batcher.beginBatch(Assets.texBoard);
		batcher.drawSprite(160.0f, 347.0f + ys, Assets.sprBoard[2]);
		batcher.drawSpriteScaled(-160.0f, 347.0f + ys, -1.0f, 1.0f, Assets.sprBoard[2]);
		batcher.endBatch();

		// my rank..
		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(0.0f + xshome, 303.0f + ys, Assets.sprCoverUI);
		batcher.drawSprite(0.0f + xshome, -287.0f + ys, Assets.sprUI[3]);
		batcher.drawSpriteScaled(0.0f + xshome, -221.0f + ys, 1, 45, Assets.sprUI[2]);
		batcher.drawSprite(0.0f + xshome, -178.0f + ys, Assets.sprUI[53]);

		batcher.endBatch();

		LeaderboardEntry r = Assets.gpMyRank;
		if (r != null)
		{
			// font size
			int rank = r.rank;
			float fontScale;
			// Longer ranks get smaller digits: full size under 100, then 0.8, 0.6 and 0.5.
			if (rank < 100)
				fontScale = 1.0f;
			else if (rank < 1000)
				fontScale = 0.8f;
			else if (rank < 10000)
				fontScale = 0.6f;
			else
				fontScale = 0.5f;

			// A rank of 0 or less draws the no-rank sprite instead of a number.
			if (rank > 0)
				fontYellow.drawText(left + xshome, -230.0f + ys, Integer.toString(rank), 2, fontScale);
			else
				batcher.drawSpriteAligned(left + xshome, -230.0f + ys, 2, Assets.sprUI[36]); // no rank yet
			batcher.endBatch();

			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(-left + 18.0f + xshome, -230.0f + 16.0f, 0.75f, 0.75f, Assets.g_sprWorld[r.country]);
			batcher.endBatch();

			glText.drawTextFit(-left + xshome, -230.0f - 16.0f, r.getname(), 1, 24, 120.0f);

			strBuffer.setLength(0);
			strBuffer.append(r.score / 10);
			strBuffer.append(" (");

			strBuffer.append(r.win);
			strBuffer.append(g_strW);
			strBuffer.append(" ");

			strBuffer.append(r.lose);
			strBuffer.append(g_strL);
			strBuffer.append(")");

			glText.drawText(40.0f + -left + xshome, -230.0f + 16.0f, strBuffer.toString(), 1, 24);
		}

		renderBottomTab();
	}

	/**
	 * Loading screen: white fill, logo, two app icons and the app name chosen in changeGameMode,
	 * with the text in black.
	 */
	private void renderLoading()
	{
		batcher.beginBatch(Assets.texLogo);
		batcher.drawSpriteScaled(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprLoadingWhite);

		// logo
		batcher.drawSpriteScaled(0, 0, 0.625f, 0.625f, Assets.sprSUD);

		// app icons..
		int sx1 = 148, sx2 = 36;
		batcher.drawSprite(-g_fCW + sx1, 364.0f, Assets.sprAppIcons[0]);
		// g_iCurApps is 0..23 and the icon index is one higher, so sprAppIcons needs at least 25
		// entries.
		batcher.drawSpriteScaled(-g_fCW + sx2, 364.0f, 0.75f, 0.75f, Assets.sprAppIcons[g_iCurApps + 1]);
		batcher.endBatch();

		GL10 gl = glGraphics.getGL();
		gl.glColor4f(0, 0, 0, 1);

		// app name
		int sx3 = 68;
		glText.drawText(-g_fCW + sx3, 364.0f - 16.0f, "Sample Studio", 1, 18);
		glText.drawText(-g_fCW + sx3, 364.0f + 12.0f, g_strCurApps, 1, 22);

		gl.glColor4f(1, 1, 1, 1);
	}

	/**
	 * Online result screen: the shared ending animation plus a status band for the rematch and
	 * disconnect states, then the info panel and emoticons.
	 */
	private void renderMultiEnding()
	{
		renderEndingMenu();
		GL10 gl = glGraphics.getGL();

		int currentGameState = gameState;
		// The rematch and disconnect states get a dark band behind the status message drawn below.
		if (currentGameState == kGameStateRequestingForRematch || currentGameState == kGameStateRematchOffered || currentGameState == kGameStateDisconnected)
		{
			gl.glColor4f(1, 1, 1, 0.7f);
			batcher.beginBatch(Assets.texUI);
			batcher.drawSpriteScaled(0.0f, -204.0f, g_fBoardRatio * 320.0f, 40.0f, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);
		}

		// blinking message
		float curModeTime = g_fModeTime;
		// The message blinks: it shows while the fractional part of the mode time is below 0.7,
		// i.e. 70 percent of each second.
		if (curModeTime - (int) curModeTime < 0.7f)
		{
			Resources resources = glGame.getResources();
			if (gameState == kGameStateDisconnected)
				glText.drawTextFit(0.0f, -204.0f, resources.getString(R.string.YouAreDisconnected), 0, 27, g_fCW);
			else if (gameState == kGameStateRequestingForRematch)
				glText.drawTextFit(0.0f, -204.0f, resources.getString(R.string.RequestingForRematch), 0, 27, g_fCW);
			else if (gameState == kGameStateRematchOffered)
				glText.drawTextFit(0.0f, -204.0f, resources.getString(R.string.OpponentWantsRematch), 0, 27, g_fCW);
		}

		renderInfo();
		renderEmoticon();
	}

  /**
   * Saved-game viewer screen: board, optional move numbers, step and option buttons, move counter,
   * disc counts, and both names placed by colour.
   */
  private void renderNotation() {
    renderBoard();
    batcher.beginBatch(Assets.texUI);
    // Numbers need a valid record with more than one move, and numbers switched on.
    if (nv.index >= 0 && nv.index < SaveData.DEF_MAX_NOTATIONS && nv.max > 1
        && !nv.bHideNumber
        && GameActivity.mSaveGame.notations[nv.index] != null) {
      // Numbers are drawn in two passes: dark on stones at frames 7..10 and white on frames 0 and
      // 17..19. Squares at any other frame get no number.
      glGraphics.getGL().glColor4f(0.2f, 0.2f, 0.2f, 1f);
      for (int i = 0; i < nv.cur; i++) {
        // board.notation stores moves as 1 + x * 8 + y, and move i + 1 is written on its square.
        int tile = board.notation.soo[i] - 1;
        int x = tile / 8, y = tile % 8;

        int rValue = board.tile[x][y].rStone;
        if (rValue > 6 && rValue < 11)
          fontWhite.drawText((x * 80.0f - 280.0f) * g_fBoardRatio,
              (y * 80.0f - 280.0f) * g_fBoardRatio,
              Integer.toString(i + 1), 0, 0.5f * g_fBoardRatio);
      }
      batcher.endBatch();
      glGraphics.getGL().glColor4f(1f, 1f, 1f, 1f);
      for (int i = 0; i < nv.cur; i++) {
        int tile = board.notation.soo[i] - 1;
        int x = tile / 8, y = tile % 8;
        int rValue = board.tile[x][y].rStone;
        if (rValue == 0 || rValue > 16 && rValue < 20)
          fontWhite.drawText((x * 80.0f - 280.0f) * g_fBoardRatio,
              (y * 80.0f - 280.0f) * g_fBoardRatio,
              Integer.toString(i + 1), 0, 0.5f * g_fBoardRatio);
      }
      batcher.endBatch();
    }

    batcher.drawSprite(0, 392 - 48, Assets.sprUI[9]);
    batcher.drawSpriteRotated(0, 48 - 392, 180, Assets.sprUI[9]);

    ScreenPad sp = g_pad.GetPadInfo(g_spNotationFirstIdx);
    float fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[71]);
    sp = g_pad.GetPadInfo(g_spNotationPrevIdx);
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[70]);

    sp = g_pad.GetPadInfo(g_spNotationNextIdx);
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[69]);

    sp = g_pad.GetPadInfo(g_spNotationLastIdx);
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[68]);

    sp = g_pad.GetPadInfo(g_spNotationKeepIdx);
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    int iKeepSprite = 65;
    if (GameActivity.mSaveGame.notations[nv.index].bKeep)
      iKeepSprite = 66;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[iKeepSprite]);

    sp = g_pad.GetPadInfo(g_spNotationNumberIdx);
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[48]);

    sp = g_pad.GetPadInfo(g_spNotationSaveIdx);
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[83]);

    sp = g_pad.GetPadInfo(g_spNotationExitIdx);
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[67]);
    batcher.drawSprite(0, 349, Assets.sprUI[59]);

    // The counter turns yellow while a variation is on the board.
    if (nv.bChanged)
      fontYellow.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
    else
      fontWhite.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
    fontWhite.drawText(10, 348, Integer.toString(nv.max), 1, 0.5f);

    batcher.drawSprite(0, -359 + 48, Assets.sprUI[47]);

    fontWhite.drawText(22, -360 + 48, Integer.toString(board.iNoWhite), 1, 0.3f);
    batcher.endBatch();

    fontWhite.drawText(-22, -360 + 48, Integer.toString(board.iNoBlack), 2, 0.3f);
    glGraphics.getGL().glColor4f(0.15f, 0.15f, 0.15f, 1f);
    batcher.endBatch();

    float nameWidth;
    // Name width is half the half width minus 27, kept within 68..85; g_fCW 225 gives 85.5, capped
    // to 85.
    nameWidth = g_fCW * 0.5f - 27;
    if (nameWidth < 68)
      nameWidth = 68;
    if (nameWidth > 85)
      nameWidth = 85;
    String cPlayName;
    // Names are placed by colour. The left slot takes the black player, so it holds the opponent's
    // name when this player was white.
    if (GameActivity.mSaveGame.notations[nv.index].bIamWhite) {
      cPlayName = GameActivity.mSaveGame.notations[nv.index].oppName;
    } else {
      cPlayName = board.me.cName;
    }
    glText.drawTextFit(-54, -360 + 48, cPlayName, 2, 20, nameWidth);
    glGraphics.getGL().glColor4f(1f, 1f, 1f, 1f);
    if (GameActivity.mSaveGame.notations[nv.index].bIamWhite) {
      cPlayName = board.me.cName;
    } else {
      cPlayName = GameActivity.mSaveGame.notations[nv.index].oppName;
    }
    glText.drawTextFit(54, -360 + 48, cPlayName, 1, 20, nameWidth);
  }

  /**
   * Offline screen: board, an intro banner while an automatch search runs, then the panels and
   * info.
   */
  private void renderOffline() {
    renderBoard();

    // The intro shows only while auto-matching, which is when startOfflineGame has made this
    // player black against the computer.
    if (g_fModeTime < 2 && g_bAutoMatching) {
      GL10 gl = glGraphics.getGL();
      gl.glColor4f(1.0f, 1.0f, 1.0f, 0.7f);
      float fxPos;
      // The banner halves ease in as g_fCW * (1 - t)^2 during the first second, hold until 1.9 s,
      // then leave at 10 * g_fCW per second, so at 2.0 s they are g_fCW out again.
      if (g_fModeTime < 1)
        fxPos = g_fCW * (1 - g_fModeTime) * (1 - g_fModeTime);
      else if (g_fModeTime < 1.9f)
        fxPos = 0;
      else
        fxPos = g_fCW * 10 * (g_fModeTime - 1.9f);
      batcher.beginBatch(Assets.texUI);
      batcher.drawSpriteScaled(-fxPos - g_fCW / 2, 0, g_fCW / 2, 28, Assets.sprBlack);
      batcher.drawSpriteScaled(fxPos + g_fCW / 2, 0, g_fCW / 2, 28, Assets.sprWhite);
      batcher.endBatch();

      gl.glColor4f(1, 1, 1, 1);
      batcher.beginBatch(Assets.world);
      // Both flags show this player's country.
      batcher.drawSpriteScaled(fxPos + 30, 0, 0.8f, 0.8f,
          Assets.g_sprWorld[board.me.iCountry]);
      batcher.drawSpriteScaled(-fxPos - 30, 0, 0.8f, 0.8f,
          Assets.g_sprWorld[board.me.iCountry]);
      batcher.endBatch();

      glText.drawText(-fxPos - 60, 0,
          (board.me.bIsWhite ? "Computer" : board.me.cName), 2, 27);
      gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
      glText.drawText(fxPos + 60, 0,
          (board.me.bIsWhite ? board.me.cName : "Computer"), 1, 27);
      gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
    renderDashBoards();
    renderInfo();
  }

  /**
   * Online screen: board, a two-second intro banner with both players placed by colour, then the
   * panels, info and emoticons.
   */
  private void renderOnline() {
    renderBoard();

    if (g_fModeTime < 2) {
      GL10 gl = glGraphics.getGL();
      gl.glColor4f(1, 1, 1, 0.7f);
      float fxPos;
      if (g_fModeTime < 1)
        fxPos = g_fCW * (1 - g_fModeTime) * (1 - g_fModeTime);
      else if (g_fModeTime < 1.9f)
        fxPos = 0;
      else
        fxPos = g_fCW * 10 * (g_fModeTime - 1.9f);
      batcher.beginBatch(Assets.texUI);
      batcher.drawSpriteScaled(-fxPos - g_fCW / 2, 0, g_fCW / 2, 28, Assets.sprBlack);
      batcher.drawSpriteScaled(fxPos + g_fCW / 2, 0, g_fCW / 2, 28, Assets.sprWhite);
      batcher.endBatch();

      gl.glColor4f(1, 1, 1, 1);
      batcher.beginBatch(Assets.world);
      // The white player's flag and name go on the right half, the black player's on the left.
      batcher.drawSpriteScaled(fxPos + 30, 0, 0.8f, 0.8f,
          Assets.g_sprWorld[board.me.bIsWhite ? board.me.iCountry
              : board.opp.iCountry]);
      batcher.drawSpriteScaled(-fxPos - 30, 0, 0.8f, 0.8f,
          Assets.g_sprWorld[board.me.bIsWhite ? board.opp.iCountry
              : board.me.iCountry]);
      batcher.endBatch();

      glText.drawText(-fxPos - 60, 0,
          (board.me.bIsWhite ? board.opp.cName : board.me.cName), 2, 27);
      gl.glColor4f(0, 0, 0, 1);
      glText.drawText(fxPos + 60, 0,
          (board.me.bIsWhite ? board.me.cName : board.opp.cName), 1, 27);
      gl.glColor4f(1, 1, 1, 1);
    }
    renderDashBoards();
    renderInfo();
    renderEmoticon();
  }

  /**
   * Options tab: slides in like the other tabs and draws the music, sound and game-time toggles,
   * the reset button when active, the credits block and the tab bar.
   */
  private void renderOptions() {
    float optionsW = g_fCW;
    if (optionsW > 190)
      optionsW = 190;

    GL10 gl = glGraphics.getGL();
    float fxPos = 0;
    if (g_fModeTime < 0.2f) {
      if (g_bLeftToRight)
        fxPos = 600 - g_fModeTime * 3000;
      else
        fxPos = g_fModeTime * 3000 - 600;
    }

    renderBackground();
    batcher.beginBatch(Assets.texUI);
    batcher.drawSprite(fxPos + 0, -287, Assets.sprUI[3]);
    batcher.drawSprite(fxPos + 0, 291, Assets.sprUI[1]);
    batcher.drawSpriteScaled(fxPos + 0, 2, 1, 268, Assets.sprUI[2]);

    ScreenPad sp = g_pad.m_ScreenPad[g_spMusicIdx];
    float fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(fxPos + sp.x - 20 + fmp, sp.y + fmp, Assets.sprUI[60]);
    // Each toggle shows one sprite for disabled and another for enabled, next to its icon.
    if (GameActivity.mSaveGame.musicDisabled)
      batcher.drawSprite(fxPos + sp.x + 30 + fmp, sp.y + fmp, Assets.sprUI[63]);
    else
      batcher.drawSprite(fxPos + sp.x + 30 + fmp, sp.y + fmp, Assets.sprUI[62]);

    sp = g_pad.m_ScreenPad[g_spSoundIdx];
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    batcher.drawSprite(fxPos + sp.x - 20 + fmp, sp.y + fmp, Assets.sprUI[61]);
    if (GameActivity.mSaveGame.soundDisabled)
      batcher.drawSprite(fxPos + sp.x + 30 + fmp, sp.y + fmp, Assets.sprUI[63]);
    else
      batcher.drawSprite(fxPos + sp.x + 30 + fmp, sp.y + fmp, Assets.sprUI[62]);

    sp = g_pad.m_ScreenPad[g_spGameTimeIdx];
    fmp = 0;
    if (sp.isOn)
      fmp = 3;

    batcher.drawSprite(fxPos + sp.x + fmp, sp.y + fmp,
        Assets.sprUI[GameActivity.mSaveGame.bLongGame ? 81 : 82]);

    sp = g_pad.m_ScreenPad[g_spResetIdx];
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    // The reset button and its caption appear only while processOptions keeps its pad active.
    if (sp.isActive)
      batcher.drawSpriteRotated(fxPos + sp.x + fmp, sp.y + fmp, 270, Assets.sprUI[52]);
    batcher.endBatch();

    Resources res = glGame.getResources();
    sp = g_pad.m_ScreenPad[g_spResetIdx];
    fmp = 0;
    if (sp.isOn)
      fmp = 3;
    if (sp.isActive)
      glText.drawText(fxPos + sp.x + 30 + fmp, sp.y + fmp,
          res.getString(R.string.ResetStats), 0, 27);
    glText.setBold(true);

    gl.glColor4f(1.0f, 0.8f, 0.0f, 1.0f);
    glText.drawText(fxPos - optionsW, 160, "CREDITS", 1, 24);

    gl.glColor4f(0.96862745f, 0.95686275f, 0.93333334f, 1.0f);
    glText.drawText(fxPos - optionsW, 187, "Executive Producer", 1, 18);
    glText.drawText(fxPos - optionsW, 208, "Programmer", 1, 18);
    glText.drawText(fxPos - optionsW, 229, "Graphic Artist", 1, 18);

    glText.drawText(fxPos + optionsW, 187, "Alex Doe", 2, 18);
    glText.drawText(fxPos + optionsW, 208, "Alex Doe", 2, 18);
    glText.drawText(fxPos + optionsW, 229, "Jordan Roe", 2, 18);

    glText.drawTextFit(fxPos + optionsW + 2, 277,
        "Copyright (c) 2013 Example Games Inc. All rights reserved.", 2, 18,
        optionsW - 40);
    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    glText.setBold(false);

    batcher.beginBatch(Assets.texLogo);
    batcher.drawSpriteAligned(fxPos - optionsW - 4, 267, 0.3f, 0.3f, 1, Assets.sprSmallSUD);
    batcher.endBatch();

    renderBottomTab();
  }

  /**
   * Auto-match waiting indicator, timed by g_fSandWatchTime. It is hidden for 0.5 s, then shows a
   * dark overlay, a growing spinning sand watch and a waiting message. Between 4.5 and 5.0 s the
   * watch shrinks into a corner, where it stays with a cancel mark while the cancel pad is active.
   */
  private void renderSandWatch() {
    if (g_fSandWatchTime < 0.5f)
      return;
    batcher.beginBatch(Assets.texUI);
    float fxPos = 0, fyPos = 0, fRatio = 1;
    // The sand watch turns 180 degrees per second.
    float fAngle = 180 * g_fSandWatchTime;

    // Fade in a dark overlay, then shrink the sand watch into the corner
    if (g_fSandWatchTime < 4.5f) {
      // Scale and overlay alpha both rise from 0 at 0.5 s, to 1 and 0.7 respectively.
      fRatio = g_fSandWatchTime - 0.5f;
      if (fRatio > 1)
        fRatio = 1;

      float falpha = g_fSandWatchTime - 0.5f;
      if (falpha > 0.7f)
        falpha = 0.7f;
      glGraphics.getGL().glColor4f(1, 1, 1, falpha);
      batcher.drawSpriteScaled(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprBlack);
      batcher.endBatch();

      glGraphics.getGL().glColor4f(1, 1, 1, 1);
    } else if (g_fSandWatchTime < 5.0f) {
      // During this half second x goes from 0 to (g_fSW - 60) / 2 = g_fCW - 30, y from 0 to -280,
      // and scale from 1 to 0.5, ending exactly at the corner position used afterwards.
      fxPos = (g_fSW - 60) * (g_fSandWatchTime - 4.5f);
      fyPos = (4.5f - g_fSandWatchTime) * 560;
      fRatio = 1 - (g_fSandWatchTime - 4.5f);

      // Overlay alpha 9.7 - 2t is 0.7 at 4.5 s and reaches 0 at 4.85 s.
      float falpha = 9.7f - g_fSandWatchTime * 2;
      if (falpha > 0.7f)
        falpha = 0.7f;
      glGraphics.getGL().glColor4f(1, 1, 1, falpha);
      batcher.drawSpriteScaled(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprBlack);
      batcher.endBatch();
      glGraphics.getGL().glColor4f(1, 1, 1, 1);
    } else {
      // The corner spot matches the cancel pad placed at (g_fCW - 20, -290) in setPads.
      fxPos = g_fCW - 30;
      fyPos = -280;
      fRatio = 0.5f;
    }

    batcher.drawSpriteScaled(fxPos, fyPos, fRatio, fRatio, Assets.sprUI[72]);
    batcher.drawSpriteScaled(fxPos, fyPos, fRatio, fRatio, Assets.sprUI[12]);
    batcher.drawSpriteScaledRotated(fxPos, fyPos, fRatio, fRatio, fAngle, Assets.sprUI[73]);

    if (g_fSandWatchTime > 5.0f
        && g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive) {
      batcher.drawSpriteScaled(fxPos + 20, fyPos - 20, 0.6f, 0.6f, Assets.sprUI[74]);
    }

    batcher.endBatch();

    if (g_fSandWatchTime > 1.5f && g_fSandWatchTime < 4.5f) {
      Resources res = glGame.getResources();
      glText.drawText(0, 70, res.getString(R.string.WaitingForPlayer), 0, 30);
    }
  }


	/**
	 * Saved-games tab: header, one row per record up to the first empty slot, the selected
	 * record's details, the view button and the tab bar.
	 */
	private void renderTabNotation()
	{
		float cw = g_fCW;
		if (cw > 190) cw = 190;
		
		renderBackground();
		
		batcher.beginBatch(Assets.texUI);

		float base = 0;
		
		// slide-in offset while the tab is changing
		float move = 0;
		if (g_fModeTime < 0.2f)
		{
			if (g_bLeftToRight)
				move = 600-g_fModeTime*3000;
			else
				move = g_fModeTime*3000-600;
		}
		
		batcher.drawSprite(base+move, 291, Assets.sprUI[1]);
		batcher.drawSpriteScaled(base+move, 47, 1, 223, Assets.sprUI[2]);
		
		batcher.endBatch();
		for (int i=0; i<SaveData.DEF_MAX_NOTATIONS; ++i)
		{
			GameRecord r = GameActivity.mSaveGame.notations[i];
			// Records fill from the front, so the first null ends the list.
			if (r == null) break;
			float y = i*70-140-tabinfoNotation.scroll;
			if (y < -210) continue;
			if (y > 330) break;
			
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(base+move, y, Assets.sprUI[i == tabinfoNotation.index ? 31 : 30]);
			batcher.endBatch();
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(base-cw+18+move, y+14, 0.75f, 0.75f, Assets.g_sprWorld[r.oppCountry]);
			batcher.endBatch();
			
			glText.drawTextFit(base-cw+move, y-14, r.oppName, 1, 24, g_fCW-72);
			glText.drawText(base-cw+40+move, y+14, RatingFormatter.format(r.oppRating), 1, 24);

			batcher.beginBatch(Assets.texUI);
			// The result sprite uses the same 77 + result offset as the ending screen.
			batcher.drawSprite(base+cw-70+move, y, Assets.sprUI[77+r.iWin]);
			if (r.bKeep)
				batcher.drawSprite(base+40+move, y, Assets.sprUI[49]);
			batcher.endBatch();	
		}		
		
		batcher.beginBatch(Assets.texBoard);
		batcher.drawSprite(160, 347, Assets.sprBoard[2]);
		batcher.drawSpriteScaled(-160, 347, -1, 1, Assets.sprBoard[2]);
		batcher.endBatch();

		batcher.beginBatch(Assets.texUI);
		batcher.drawSprite(base+move, 303, Assets.sprCoverUI);
		batcher.drawSprite(base+move, -287, Assets.sprUI[3]);
		batcher.drawSpriteScaled(base+move, -221, 1, 45, Assets.sprUI[2]);
		batcher.drawSprite(base+move, -178, Assets.sprUI[53]);
		ScreenPad p = g_pad.m_ScreenPad[g_spNotationViewIdx];
		batcher.drawSprite(move+p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[50]);
		batcher.endBatch();
		
		Resources rs = glGame.getResources();
		// Details need an index in range and a non-null record.
		if (tabinfoNotation.index >= 0 && tabinfoNotation.index <= tabinfoNotation.maxindex)
		{
			GameRecord r = GameActivity.mSaveGame.notations[tabinfoNotation.index];
			if (r != null)
			{
				batcher.beginBatch(Assets.world);
				batcher.drawSpriteScaled(base-cw+20+move, -214, 0.75f, 0.75f, Assets.g_sprWorld[r.oppCountry]);
				batcher.endBatch();
				glText.drawText(base-cw+move, -214-32, r.oppName, 1, 24);
				strBuffer.setLength(0);
				strBuffer.append(rs.getString(R.string.Rating)).append(" ").append(r.oppRating/10);
				glText.drawText(base-cw+80/2+move, -226+12, strBuffer.toString(), 1, 24);
			}
		}
		p = g_pad.m_ScreenPad[g_spNotationViewIdx];
		glText.drawTextFit(p.x+move+(p.isOn?3:0), p.y+44+(p.isOn?3:0), rs.getString(R.string.Watch), 0, 20,80/2);
		
		renderBottomTab();
	}

	/**
	 * Profile tab: play buttons, stat panel, a side panel with streak and rank, this player's
	 * stats, and the tab bar. Unlike the other tabs the slide direction is fixed: the play buttons
	 * enter from -600, the panel and text from +600 over 0.2 s, and the side panel from +300 over
	 * 0.3 s.
	 */
	private void renderTabProfile()
	{
		Resources rs = glGame.getResources();
		SaveData mSaveGame = GameActivity.mSaveGame;

		GL10 gl = glGraphics.getGL();
		
		float cw = g_fCW;
		if (cw > 190) cw = 190;
		
		renderBackground();
		
		batcher.beginBatch(Assets.texUI);

		float move = 0;
		if (g_fModeTime < 0.2f)
		{
			move = g_fModeTime*3000-600;
		}
		
		ScreenPad p = g_pad.m_ScreenPad[g_spOfflineIdx];
		batcher.drawSprite(move+p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[5]);
		p = g_pad.m_ScreenPad[g_spOnlineIdx];
		batcher.drawSprite(move+p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[4]);
		if (g_fModeTime < 0.2f)
			move = 600-g_fModeTime*3000;
		else
			move = 0;
		batcher.drawSprite(move, -51, Assets.sprUI[3]);
		batcher.drawSprite(move, 291, Assets.sprUI[1]);
		batcher.drawSpriteScaled(move, 24*5, 1, 30*5, Assets.sprUI[2]);
		batcher.drawSprite(move, 10*5, Assets.sprUI[53]);

		batcher.drawSprite(move, 114, Assets.sprUI[0]);
		batcher.drawSprite(move, 230, Assets.sprUI[0]);
		p = g_pad.m_ScreenPad[g_spAchievementIdx];
		batcher.drawSprite(move+p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[19]);
		p = g_pad.m_ScreenPad[g_spRateIdx];
		batcher.drawSprite(move+p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[18]);
		
		if (g_fModeTime < 0.3f)
			move = 300-g_fModeTime*1000;
		else
			move = 0;

		// Side panel x is the half width minus 52, capped at 167.
		float cw2 = g_fCW-52;
		if (cw2 > 167) cw2 = 167;
		
		batcher.drawSprite(3+cw2+move, -290, Assets.sprUI[17]);
		batcher.drawSprite(cw2+1+move, -144, Assets.sprUI[16]);
		batcher.endBatch();

		float textMove;
		if (g_fModeTime < 0.2f)
			textMove = 600-g_fModeTime*3000;
		else
			textMove = 0;

		glText.drawTextFit(-cw+textMove, 97, board.me.strStatLast, 1, 21, 160);
		glText.drawTextFit(-cw+textMove, 146, board.me.strStatAll, 1, 21, 160);
		glText.drawTextFit(-cw+textMove, 213, board.me.strStatBlack, 1, 21, 160);
		glText.drawTextFit(-cw+textMove, 262, board.me.strStatWhite, 1, 21, 160);
		
		batcher.beginBatch(Assets.world);
		batcher.drawSpriteScaled(-cw+18+textMove, -32, 0.75f, 0.75f, Assets.g_sprWorld[board.me.iCountry]);
		batcher.endBatch();
		int rating = mSaveGame.iGetRating();
		glText.drawText(-cw+40+textMove, -32, RatingFormatter.format(rating), 1, 24);

		strBuffer.setLength(0);
		strBuffer.append(rs.getString(R.string.Rating)).append(" ").append(rating/10);
		glText.drawText(-cw+textMove, -2, strBuffer.toString(), 1, 24);
		glText.drawText(-cw+textMove, 28, board.me.cName, 1, 24);
		gl.glColor4f(1, 0.8f, 0, 1);
		glText.drawText(textMove-cw+30, 75, rs.getString(R.string.LatestStats), 1, 18);
		glText.drawText(textMove-cw+30, 124, rs.getString(R.string.OverallStats), 1, 18);
		glText.drawText(textMove-cw+30, 191, rs.getString(R.string.DarkStats), 1, 18);
		glText.drawText(textMove-cw+30, 240, rs.getString(R.string.LightStats), 1, 18);

		gl.glColor4f(1, 1, 1, 1);
		batcher.beginBatch(Assets.texUI);
		LeaderboardEntry ranker = Assets.gpMyRank;
		batcher.drawSprite(cw2+move, -276, Assets.sprUI[33]);
		int streak = GameActivity.mSaveGame.iStreak;
		int absStreak = streak;
		if (absStreak < 0) absStreak = -absStreak;
		// Streak digits shrink with size: 1.0 below 100, 0.8 below 1000, 0.6 above that.
		float mag = 1.0f;
		if (absStreak < 100) mag = 1.0f;
		else if (absStreak < 1000) mag = 0.8f;
		else mag = 0.6f;

		// A negative streak uses a different badge, and the number shows its absolute value.
		batcher.drawSprite(cw2+move, -152, Assets.sprUI[streak < 0 ? 44 : 43]);
		fontYellow.drawText(cw2+move, -90, Integer.toString(absStreak), 0, mag);

		// No rank entry, or a rank of 0, shows the no-rank sprite; otherwise digit size shrinks in
		// steps from 1.2 for ranks under 10 down to 0.32 from a million up.
		int rank = ranker != null ? ranker.rank : 0;
		if (rank > 0)
		{
			if (rank < 10) mag = 1.2f;
			else if (rank < 100) mag = 1.0f;
			else if (rank < 1000) mag = 0.75f;
			else if (rank < 10000) mag = 0.56f;
			else if (rank < 100000) mag = 0.45f;
			else if (rank < 1000000) mag = 0.38f;
			else mag = 0.32f;
			fontYellow.drawText(cw2+move, -220, Integer.toString(rank), 0, mag);
		} else
		{
			batcher.drawSprite(cw2+move, -220, Assets.sprUI[36]);
		}

		batcher.endBatch();
		
		renderBottomTab();
	}

	/**
	 * Watch screen: board, step buttons, move counter, disc counts, both players' names, labels
	 * and flags, and an ended notice.
	 */
	private void renderWatchGame()
	{
		renderBoard();

		batcher.beginBatch(Assets.texUI);

		GL10 gl = glGraphics.getGL();

		if (nv.index >= 0 && nv.index < tabinfoRoom.roomList.size())
		{
			RoomInfo ri;
			// A room that cannot be read skips the rest of this frame's overlay.
			try {
				ri = tabinfoRoom.roomList.get(nv.index);
			} catch (Exception e)
			{
				return;
			}
			batcher.drawSprite(0, 344, Assets.sprUI[9]);
			batcher.drawSpriteRotated(0, -344, 180, Assets.sprUI[9]);
			
			ScreenPad p;
			p = g_pad.GetPadInfo(g_spNotationFirstIdx);
			batcher.drawSprite(p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[71]);
			p = g_pad.GetPadInfo(g_spNotationPrevIdx);
			batcher.drawSprite(p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[70]);
			p = g_pad.GetPadInfo(g_spNotationNextIdx);
			batcher.drawSprite(p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[69]);
			p = g_pad.GetPadInfo(g_spNotationLastIdx);
			batcher.drawSprite(p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[68]);
			p = g_pad.GetPadInfo(g_spNotationExitIdx);
			batcher.drawSprite(p.x+(p.isOn?3:0), p.y+(p.isOn?3:0), Assets.sprUI[67]);

			batcher.drawSprite(0, 349, Assets.sprUI[59]);
			if (nv.bChanged)
				fontYellow.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
			else
				fontWhite.drawText(-10, 348, Integer.toString(nv.cur), 2, 0.5f);
			fontWhite.drawText(10, 348, Integer.toString(nv.max), 1, 0.5f);

			batcher.drawSprite(0, -326, Assets.sprUI[47]);
			fontWhite.drawText(26, -340, Integer.toString(board.iNoWhite), 1, 0.3f);
			batcher.endBatch();
			fontWhite.drawText(-26, -340, Integer.toString(board.iNoBlack), 2, 0.3f);

			glGraphics.getGL().glColor4f(0.15f, 0.15f, 0.15f, 1);
			batcher.endBatch();

			float len;
			// Name width is half the half width minus 15, capped at 97.
			len = (g_fCW*0.5f-15);
			if (len > 97) len = 97;
			gl.glColor4f(0.1f,0.1f,0.1f,1);
			glText.drawTextFit(-28, -312, ri.cBlackName, 2, 20, len);
			glText.drawText(-94, -340, ri.cBlackLabel, 2, 20);
			gl.glColor4f(1,1,1,1);
			glText.drawTextFit(28, -312, ri.cWhiteName, 1, 20, len);
			glText.drawText(94, -340, ri.cWhiteLabel, 1, 20);			
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(-74, -340, 0.65f, 0.65f, Assets.g_sprWorld[ri.iBlackCountry]);
			batcher.drawSpriteScaled(74, -340, 0.65f, 0.65f, Assets.g_sprWorld[ri.iWhiteCountry]);
			batcher.endBatch();
			
			// The notice shows only on the newest move of an ended game, while no variation is on
			// the board.
			if (g_bWatchGameEnded && nv.cur == nv.max && !nv.bChanged)
			{
				gl.glColor4f(1,1,1,0.7f);
				batcher.beginBatch(Assets.texUI);
				batcher.drawSpriteScaled(0, -204, g_fBoardRatio*320, 40, Assets.sprBlack);
				batcher.endBatch();
				gl.glColor4f(1,1,1,1);

				// blink the message
				if (g_fModeTime-(int)g_fModeTime < 0.7f)
				{
					Resources rs = glGame.getResources();
					glText.drawText(0, -204, rs.getString(R.string.TheGameHasEnded), 0, 24);
				}
			}		
		}
	}

    /**
     * Fills the 237 country names, indexed like the flag sprites; several indices use the
     * UnitedNations string instead of a name of their own.
     */
    private void setCountryName() {
        Resources res = glGame.getResources();
        // Every index from 0 to 236 is filled below, so any value in that range finds a name.
        g_strCountryName = new String[237];
        g_strCountryName[0] = res.getString(R.string.UnitedNations);
        g_strCountryName[1] = res.getString(R.string.UnitedNations);
        g_strCountryName[2] = res.getString(R.string.Albania);
        g_strCountryName[3] = res.getString(R.string.Algeria);
        g_strCountryName[4] = res.getString(R.string.AmericanSamoa);
        g_strCountryName[5] = res.getString(R.string.Andorra);
        g_strCountryName[6] = res.getString(R.string.Angola);
        g_strCountryName[7] = res.getString(R.string.Anguilla);
        g_strCountryName[8] = res.getString(R.string.Antarctica);
        g_strCountryName[9] = res.getString(R.string.AntiguaAndBarbuda);
        g_strCountryName[10] = res.getString(R.string.UnitedNations);
        g_strCountryName[11] = res.getString(R.string.Argentina);
        g_strCountryName[12] = res.getString(R.string.Armenia);
        g_strCountryName[13] = res.getString(R.string.Aruba);
        g_strCountryName[14] = res.getString(R.string.UnitedNations);
        g_strCountryName[15] = res.getString(R.string.Australia);
        g_strCountryName[16] = res.getString(R.string.Austria);
        g_strCountryName[17] = res.getString(R.string.Azerbaijan);
        g_strCountryName[18] = res.getString(R.string.Bahamas);
        g_strCountryName[19] = res.getString(R.string.Bahrain);
        g_strCountryName[20] = res.getString(R.string.Bangladesh);
        g_strCountryName[21] = res.getString(R.string.Barbados);
        g_strCountryName[22] = res.getString(R.string.Belarus);
        g_strCountryName[23] = res.getString(R.string.Belgium);
        g_strCountryName[24] = res.getString(R.string.Belize);
        g_strCountryName[25] = res.getString(R.string.Benin);
        g_strCountryName[26] = res.getString(R.string.Bermuda);
        g_strCountryName[27] = res.getString(R.string.Bhutan);
        g_strCountryName[28] = res.getString(R.string.Bolivia);
        g_strCountryName[29] = res.getString(R.string.BosniaAndHerzegovina);
        g_strCountryName[30] = res.getString(R.string.Botswana);
        g_strCountryName[31] = res.getString(R.string.Brazil);
        g_strCountryName[32] = res.getString(R.string.Brunei);
        g_strCountryName[33] = res.getString(R.string.Bulgaria);
        g_strCountryName[34] = res.getString(R.string.BurkinaFaso);
        g_strCountryName[35] = res.getString(R.string.Burundi);
        g_strCountryName[36] = res.getString(R.string.Cambodia);
        g_strCountryName[37] = res.getString(R.string.Cameroon);
        g_strCountryName[38] = res.getString(R.string.Canada);
        g_strCountryName[39] = res.getString(R.string.CapeVerde);
        g_strCountryName[40] = res.getString(R.string.UnitedNations);
        g_strCountryName[41] = res.getString(R.string.CaymanIslands);
        g_strCountryName[42] = res.getString(R.string.CentralAfricanRepublic);
        g_strCountryName[43] = res.getString(R.string.Chad);
        g_strCountryName[44] = res.getString(R.string.Chile);
        g_strCountryName[45] = res.getString(R.string.China);
        g_strCountryName[46] = res.getString(R.string.UnitedNations);
        g_strCountryName[47] = res.getString(R.string.Colombia);
        g_strCountryName[48] = res.getString(R.string.UnitedNations);
        g_strCountryName[49] = res.getString(R.string.Comoros);
        g_strCountryName[50] = res.getString(R.string.Congo);
        g_strCountryName[51] = res.getString(R.string.DRCongo);
        g_strCountryName[52] = res.getString(R.string.CookIslands);
        g_strCountryName[53] = res.getString(R.string.CostaRica);
        g_strCountryName[54] = res.getString(R.string.CoteDlvoire);
        g_strCountryName[55] = res.getString(R.string.Croatia);
        g_strCountryName[56] = res.getString(R.string.Cuba);
        g_strCountryName[57] = res.getString(R.string.Cyprus);
        g_strCountryName[58] = res.getString(R.string.CzechRepublic);
        g_strCountryName[59] = res.getString(R.string.Denmark);
        g_strCountryName[60] = res.getString(R.string.Djibouti);
        g_strCountryName[61] = res.getString(R.string.Dominica);
        g_strCountryName[62] = res.getString(R.string.DominicanRepublic);
        g_strCountryName[63] = res.getString(R.string.UnitedNations);
        g_strCountryName[64] = res.getString(R.string.Ecuador);
        g_strCountryName[65] = res.getString(R.string.Egypt);
        g_strCountryName[66] = res.getString(R.string.ElSalvador);
        g_strCountryName[67] = res.getString(R.string.UnitedNations);
        g_strCountryName[68] = res.getString(R.string.EquatorialGuinea);
        g_strCountryName[69] = res.getString(R.string.Eritrea);
        g_strCountryName[70] = res.getString(R.string.Estonia);
        g_strCountryName[71] = res.getString(R.string.Ethiopia);
        g_strCountryName[72] = res.getString(R.string.EuropeanUnion);
        g_strCountryName[73] = res.getString(R.string.FaroeIslands);
        g_strCountryName[74] = res.getString(R.string.Fiji);
        g_strCountryName[75] = res.getString(R.string.Finland);
        g_strCountryName[76] = res.getString(R.string.France);
        g_strCountryName[77] = res.getString(R.string.Gabon);
        g_strCountryName[78] = res.getString(R.string.Gambia);
        g_strCountryName[79] = res.getString(R.string.Georgia);
        g_strCountryName[80] = res.getString(R.string.Germany);
        g_strCountryName[81] = res.getString(R.string.Ghana);
        g_strCountryName[82] = res.getString(R.string.Gibraltar);
        g_strCountryName[83] = res.getString(R.string.Greece);
        g_strCountryName[84] = res.getString(R.string.Grenada);
        g_strCountryName[85] = res.getString(R.string.Guam);
        g_strCountryName[86] = res.getString(R.string.Guatemala);
        g_strCountryName[87] = res.getString(R.string.Guinea);
        g_strCountryName[88] = res.getString(R.string.GuineaBissau);
        g_strCountryName[89] = res.getString(R.string.Guyana);
        g_strCountryName[90] = res.getString(R.string.Haiti);
        g_strCountryName[91] = res.getString(R.string.Honduras);
        g_strCountryName[92] = res.getString(R.string.HongKong);
        g_strCountryName[93] = res.getString(R.string.Hungary);
        g_strCountryName[94] = res.getString(R.string.Iceland);
        g_strCountryName[95] = res.getString(R.string.India);
        g_strCountryName[96] = res.getString(R.string.Indonesia);
        g_strCountryName[97] = res.getString(R.string.Iran);
        g_strCountryName[98] = res.getString(R.string.Iraq);
        g_strCountryName[99] = res.getString(R.string.Ireland);
        g_strCountryName[100] = res.getString(R.string.UnitedNations);
        g_strCountryName[101] = res.getString(R.string.Israel);
        g_strCountryName[102] = res.getString(R.string.Italy);

        g_strCountryName[103] = res.getString(R.string.Jamaica);
        g_strCountryName[104] = res.getString(R.string.Japan);
        g_strCountryName[105] = res.getString(R.string.Jersey);
        g_strCountryName[106] = res.getString(R.string.Jordan);
        g_strCountryName[107] = res.getString(R.string.Kazakhstan);
        g_strCountryName[108] = res.getString(R.string.Kenya);
        g_strCountryName[109] = res.getString(R.string.Kiribati);
        g_strCountryName[110] = res.getString(R.string.Kuwait);
        g_strCountryName[111] = res.getString(R.string.Kyrgyzstan);
        g_strCountryName[112] = res.getString(R.string.Laos);
        g_strCountryName[113] = res.getString(R.string.Latvia);
        g_strCountryName[114] = res.getString(R.string.Lebanon);
        g_strCountryName[115] = res.getString(R.string.Lesotho);
        g_strCountryName[116] = res.getString(R.string.Liberia);
        g_strCountryName[117] = res.getString(R.string.Libya);
        g_strCountryName[118] = res.getString(R.string.Liechtenstein);
        g_strCountryName[119] = res.getString(R.string.Lithuania);
        g_strCountryName[120] = res.getString(R.string.Luxembourg);
        g_strCountryName[121] = res.getString(R.string.Macau);
        g_strCountryName[122] = res.getString(R.string.Macedonia);
        g_strCountryName[123] = res.getString(R.string.Madagascar);
        g_strCountryName[124] = res.getString(R.string.Malawi);
        g_strCountryName[125] = res.getString(R.string.Malaysia);
        g_strCountryName[126] = res.getString(R.string.Maldives);
        g_strCountryName[127] = res.getString(R.string.Mali);
        g_strCountryName[128] = res.getString(R.string.Malta);
        g_strCountryName[129] = res.getString(R.string.MarshallIslands);
        g_strCountryName[130] = res.getString(R.string.Mauritania);
        g_strCountryName[131] = res.getString(R.string.Mauritius);
        g_strCountryName[132] = res.getString(R.string.Mexico);
        g_strCountryName[133] = res.getString(R.string.Micronesia);
        g_strCountryName[134] = res.getString(R.string.Moldova);
        g_strCountryName[135] = res.getString(R.string.Monaco);
        g_strCountryName[136] = res.getString(R.string.Mongolia);
        g_strCountryName[137] = res.getString(R.string.Montenegro);
        g_strCountryName[138] = res.getString(R.string.Montserrat);
        g_strCountryName[139] = res.getString(R.string.Morocco);
        g_strCountryName[140] = res.getString(R.string.Mozambique);
        g_strCountryName[141] = res.getString(R.string.Myanmar);
        g_strCountryName[142] = res.getString(R.string.Namibia);
        g_strCountryName[143] = res.getString(R.string.UnitedNations);
        g_strCountryName[144] = res.getString(R.string.Nauru);
        g_strCountryName[145] = res.getString(R.string.Nepal);
        g_strCountryName[146] = res.getString(R.string.UnitedNations);
        g_strCountryName[147] = res.getString(R.string.Netherlands);
        g_strCountryName[148] = res.getString(R.string.NewZealand);
        g_strCountryName[149] = res.getString(R.string.Nicaragua);
        g_strCountryName[150] = res.getString(R.string.Niger);
        g_strCountryName[151] = res.getString(R.string.Nigeria);
        g_strCountryName[152] = res.getString(R.string.NorthKorea);
        g_strCountryName[153] = res.getString(R.string.UnitedNations);
        g_strCountryName[154] = res.getString(R.string.UnitedNations);
        g_strCountryName[155] = res.getString(R.string.Norway);
        g_strCountryName[156] = res.getString(R.string.UnitedNations);
        g_strCountryName[157] = res.getString(R.string.Oman);
        g_strCountryName[158] = res.getString(R.string.UnitedNations);
        g_strCountryName[159] = res.getString(R.string.Pakistan);
        g_strCountryName[160] = res.getString(R.string.Palau);
        g_strCountryName[161] = res.getString(R.string.Palestine);
        g_strCountryName[162] = res.getString(R.string.Panama);
        g_strCountryName[163] = res.getString(R.string.PapuaNewGuinea);
        g_strCountryName[164] = res.getString(R.string.Paraguay);
        g_strCountryName[165] = res.getString(R.string.Peru);
        g_strCountryName[166] = res.getString(R.string.Philippines);
        g_strCountryName[167] = res.getString(R.string.Poland);
        g_strCountryName[168] = res.getString(R.string.Portugal);
        g_strCountryName[169] = res.getString(R.string.PuertoRico);
        g_strCountryName[170] = res.getString(R.string.Qatar);
        g_strCountryName[171] = res.getString(R.string.UnitedNations);
        g_strCountryName[172] = res.getString(R.string.Romania);
        g_strCountryName[173] = res.getString(R.string.Russia);
        g_strCountryName[174] = res.getString(R.string.Rwanda);
        g_strCountryName[175] = res.getString(R.string.SaintLucia);
        g_strCountryName[176] = res.getString(R.string.Samoa);
        g_strCountryName[177] = res.getString(R.string.SanMarino);
        g_strCountryName[178] = res.getString(R.string.SaoTomeAndPrincipe);
        g_strCountryName[179] = res.getString(R.string.SaudiArabia);
        g_strCountryName[180] = res.getString(R.string.UnitedNations);
        g_strCountryName[181] = res.getString(R.string.Senegal);
        g_strCountryName[182] = res.getString(R.string.Serbia);
        g_strCountryName[183] = res.getString(R.string.Seychelles);
        g_strCountryName[184] = res.getString(R.string.SierraLeone);
        g_strCountryName[185] = res.getString(R.string.Singapore);
        g_strCountryName[186] = res.getString(R.string.Slovakia);
        g_strCountryName[187] = res.getString(R.string.Slovenia);
        g_strCountryName[188] = res.getString(R.string.SolomonIslands);
        g_strCountryName[189] = res.getString(R.string.UnitedNations);
        g_strCountryName[190] = res.getString(R.string.Somalia);
        g_strCountryName[191] = res.getString(R.string.SouthAfrica);
        g_strCountryName[192] = res.getString(R.string.Korea);
        g_strCountryName[193] = res.getString(R.string.Spain);
        g_strCountryName[194] = res.getString(R.string.SriLanka);
        g_strCountryName[195] = res.getString(R.string.SaintKittsAndNevis);
        g_strCountryName[196] = res.getString(R.string.SaintVincentAndTheGrenadines);

        g_strCountryName[197] = res.getString(R.string.Sudan);
        g_strCountryName[198] = res.getString(R.string.Suriname);
        g_strCountryName[199] = res.getString(R.string.Swaziland);
        g_strCountryName[200] = res.getString(R.string.Sweden);
        g_strCountryName[201] = res.getString(R.string.Switzerland);
        g_strCountryName[202] = res.getString(R.string.Syria);
        g_strCountryName[203] = res.getString(R.string.FrenchPolynesia);
        g_strCountryName[204] = res.getString(R.string.Taiwan);
        g_strCountryName[205] = res.getString(R.string.Tajikistan);
        g_strCountryName[206] = res.getString(R.string.Tanzania);
        g_strCountryName[207] = res.getString(R.string.Thailand);
        g_strCountryName[208] = res.getString(R.string.TimorLeste);
        g_strCountryName[209] = res.getString(R.string.Togo);
        g_strCountryName[210] = res.getString(R.string.Tonga);
        g_strCountryName[211] = res.getString(R.string.TrinidadAndTobago);
        g_strCountryName[212] = res.getString(R.string.Tunisia);
        g_strCountryName[213] = res.getString(R.string.Turkey);
        g_strCountryName[214] = res.getString(R.string.Turkmenistan);
        g_strCountryName[215] = res.getString(R.string.TurksAndCaicosIslands);
        g_strCountryName[216] = res.getString(R.string.Tuvalu);
        g_strCountryName[217] = res.getString(R.string.Uganda);
        g_strCountryName[218] = res.getString(R.string.Ukraine);
        g_strCountryName[219] = res.getString(R.string.UnitedArabEmirates);
        g_strCountryName[220] = res.getString(R.string.UnitedKingdom);
        g_strCountryName[221] = res.getString(R.string.UnitedNations);
        g_strCountryName[222] = res.getString(R.string.UnitedStates);
        g_strCountryName[223] = res.getString(R.string.Uruguay);
        g_strCountryName[224] = res.getString(R.string.Uzbekistan);
        g_strCountryName[225] = res.getString(R.string.Vanuatu);
        g_strCountryName[226] = res.getString(R.string.VaticanCityState);
        g_strCountryName[227] = res.getString(R.string.Venezuela);
        g_strCountryName[228] = res.getString(R.string.VietNam);
        g_strCountryName[229] = res.getString(R.string.VirginIslands);
        g_strCountryName[230] = res.getString(R.string.VirginIslandsUS);
        g_strCountryName[231] = res.getString(R.string.Greenland);
        g_strCountryName[232] = res.getString(R.string.WesternSahara);
        g_strCountryName[233] = res.getString(R.string.Yemen);
        g_strCountryName[234] = res.getString(R.string.Zambia);
        g_strCountryName[235] = res.getString(R.string.Zimbabwe);
        g_strCountryName[236] = res.getString(R.string.Afghanistan);
    }

	/**
	 * Gives every pad its position and size from the current screen width; it runs from initApp
	 * and after each resize. Pads and sprites share one coordinate system in which y runs from
	 * -400 at the top of the screen to +400 at the bottom, so the top-row buttons sit near -350.
	 */
	private void setPads() {
		if (g_pad == null) return;
		
		// 320 * g_fBoardRatio matches the drawn board's half width: tile centres at ±280 plus half
		// of an 80-unit tile.
		final float fTileW = 320f * g_fBoardRatio, fTileH = fTileW;
		final float fMyInfoW = 60f, fMyInfoH = 60f;
		float temp;
		
		// tile, toggle menu
		g_pad.set(g_spTileIdx, 0f, 0f, fTileW, fTileH);
		// Positions that follow g_fCW are capped, so the layout stops spreading on wide screens.
		temp = g_fCW-12f;
		if (temp>210) temp = 210;
		g_pad.set(g_spToggleMenuIdx, temp, 348f, 30f, 52f);
		g_pad.set(g_spToggleMenuTopIdx, temp, -348f, 30f, 52f);
		// infos
		temp = g_fCW-44f;
		if (temp>173) temp = 173;
		g_pad.set(g_spMyInfoIdx, -temp, 355f, fMyInfoW, fMyInfoH);
		g_pad.set(g_spOppInfoIdx, -temp, -355f, fMyInfoW, fMyInfoH);
		g_pad.set(g_spCloseInfoIdx, 0f, -60f, 190f, 180f);
		g_pad.set(g_spRematchIdx, -100f, 208f, 70f, 70f);
		g_pad.set(g_spExitIdx, 100f, 208f, 70f, 70f);
		// tab
		float fTabOffset = g_fSW*0.2f;
		if (fTabOffset>98) fTabOffset = 98;
		g_pad.set(g_spProfileTabIdx, -fTabOffset*2, 352f, 42f, 48f);
		g_pad.set(g_spLeaderboardTabIdx, -fTabOffset, 352f, 42f, 48f);
		g_pad.set(g_spCommunityTabIdx, 0, 352f, 42f, 48f);
		g_pad.set(g_spNotationTabIdx, fTabOffset, 352f, 42f, 48f);
		g_pad.set(g_spOptionsTabIdx, fTabOffset*2, 352f, 42f, 48f);
		
		temp = -g_fCW+128f;
		if (temp<-77) temp = -77;
		g_pad.set(g_spOfflineIdx, temp, -244f, 160f, 56f);
		g_pad.set(g_spOnlineIdx, temp, -127f, 160f, 58f);
		
		temp = g_fCW-32f;
		if (temp>164) temp = 164;
		g_pad.set(g_spAchievementIdx, temp, 114f, 50f, 50f);
		g_pad.set(g_spRateIdx, temp, 230f, 50f, 50f);
		g_pad.set(g_spScrollIdx, 0f, 56f, 230f, 230f);

		temp = g_fCW-38f;
		if (temp>160) temp = 160;
		g_pad.set(g_spNotationViewIdx, temp, -240f, 40f, 50f);
		// The view and channel buttons share a position; they are active on different tabs.
		g_pad.set(g_spChannelIdx, temp, -240f, 40f, 50f);
		g_pad.set(g_spNotationAskIdx, temp-86f, -240f, 40f, 50f);
		
		temp = g_fCW-24f;
		if (temp>172) temp = 172;
		g_pad.set(g_spNotationKeepIdx, -temp, -368f, 48f, 48f);
		g_pad.set(g_spNotationNumberIdx, -temp/3, -368f, 48f, 48f);
		g_pad.set(g_spNotationSaveIdx, temp/3, -368f, 48f, 48f);
		g_pad.set(g_spNotationExitIdx, temp, -368f, 48f, 48f);
		// In the viewers, the step buttons sit on one edge row and the keep, number, save and exit
		// buttons on the opposite one.
		g_pad.set(g_spNotationFirstIdx, -temp, 348f, 30f, 48f);
		g_pad.set(g_spNotationPrevIdx, -temp*0.5f-18f, 348f, 30f, 48f);
		g_pad.set(g_spNotationNextIdx, temp*0.5f+18f, 348f, 30f, 48f);
		g_pad.set(g_spNotationLastIdx, temp, 348f, 30f, 48f);
		
		g_pad.set(g_spButtonLeftIdx, -108f, -350f, 70f, 46f);
		g_pad.set(g_spButtonRightIdx, 108f, -350f, 70f, 46f);
		// The offline-only buttons sit on both rows, one pair for each player.
		g_pad.set(g_spTopLeftIdx, -116f, -350f, 70f, 46f);
		g_pad.set(g_spTopRightIdx, 84f, -350f, 70f, 46f);
		g_pad.set(g_spBottomLeftIdx, -116f, 350f, 70f, 46f);
		g_pad.set(g_spBottomRightIdx, 84f, 350f, 70f, 46f);
		g_pad.set(g_spBackToMenuIdx, 195f, 350f, 30f, 46f);
		g_pad.set(g_spEmoticon1Idx, -160f, 347f, 56f, 54f);
		g_pad.set(g_spEmoticon2Idx, -40f, 347f, 56f, 54f);
		g_pad.set(g_spEmoticon3Idx, 80f, 347f, 56f, 54f);
		
		temp = g_fCW-45f;
		if (temp>132) temp = 132;
		g_pad.set(g_spMusicIdx, -temp, -210f, 50f, 50f);
		g_pad.set(g_spSoundIdx, 0f, -210f, 50f, 50f);
		g_pad.set(g_spGameTimeIdx, temp, -210f, 50f, 50f);
		g_pad.set(g_spResetIdx, 0f, 0f, 130f, 30f);
		
		// Matches the corner where renderSandWatch parks the sand watch.
		g_pad.set(g_spCancelSearchIdx, g_fCW-20f, -290f, 20f, 20f);
		
		temp = g_fCW-80f;
		if (temp>100) temp = 100;
		g_pad.set(g_spExitYesIdx, -temp, 150f, 70f, 46f);
		g_pad.set(g_spExitNoIdx, temp, 150f, 70f, 46f);
	}

	/**
	 * Starts local play: this player is white unless an automatch is searching, the session
	 * tallies are reset, the board is initialised and GAMEMODE_OFFLINE is entered.
	 */
	private void startOfflineGame() {
		board.me.bIsWhite = !g_bAutoMatching;
		g_iOffWin = 0; g_iOffLose = 0; g_iOffDraw = 0;
		initGame();
		changeGameMode(GAMEMODE_OFFLINE);
	}

	/**
	 * Routes the view's touches to onTouch.
	 */
	void SetTouchListener(View view) {
		view.setOnTouchListener(this);
	}

	/**
	 * Each case clears every pad before activating its own, so only the listed pads respond in the
	 * new mode. GAMEMODE_LOADING changes no pads at all.
	 */
	void changeGameMode(int iMode) {
		// Also runs when the new mode equals the current one; g_iLastGameMode then becomes that
		// same mode.
		g_iLastGameMode = g_iGameMode;
		g_iGameMode = iMode;
		
		// A higher mode number slides the new tab content one way; a lower or equal one slides it
		// the other.
		if (iMode > g_iLastGameMode) g_bLeftToRight = true;
		else g_bLeftToRight = false;
		// Every mode's timeline restarts here; GAMEMODE_EXIT overrides this with 1 below.
		g_fModeTime = 0;
		
		switch (g_iGameMode) {
		case GAMEMODE_ONLINE:
			g_pad.ClearPad();
			// Entering play straight from GAMEMODE_MULTIENDING starts without the alarm sound.
			if (g_iLastGameMode != GAMEMODE_MULTIENDING) Assets.playSound(Assets.soundAlarm, 0.6f);
			// Entering a game ends any automatch search and hides leftover emoticons.
			g_bAutoMatching = false;
			emoticonMe.bVisible = false;
			emoticonOpp.bVisible = false;

			// Rated games record up front the amount a loss would cost: kFactor * expected score,
			// truncated and kept at 1 or more. It is signed positive when this player is white and
			// negative otherwise. onMultiFinished resets it to 0, and g_bNeedBackUpNow asks for
			// the save to be stored now.
			if (!board.bFriendlyMatch) {
				final int myRating 	= GameActivity.mSaveGame.iGetRating();
				int temp = (int)
						(RatingFormatter.kFactor(myRating) * RatingFormatter.expectedScore(board.opp.iRating, myRating) );
				if (temp < 1) temp = 1;
				if (board.me.bIsWhite) GameActivity.mSaveGame.iMinusRating = temp;
				else GameActivity.mSaveGame.iMinusRating = -temp;
				g_bNeedBackUpNow = true;
			}
			
			g_pad.ActivatePad(g_spTileIdx);
			g_pad.ActivatePad(g_spMyInfoIdx);
			g_pad.ActivatePad(g_spOppInfoIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);
			break;
		case GAMEMODE_ENDING:
			// Offline result: only info (when signed in), rematch and exit remain.
			g_pad.ClearPad();

			g_iShowingInfo = 0;
			g_bOnMenu = false;
			emoticonMe.bVisible = false;
			emoticonOpp.bVisible = false;
			
			// pad
			if (GameActivity.bSignedIn) g_pad.ActivatePad(g_spMyInfoIdx);
			
			g_pad.ActivatePad(g_spRematchIdx);
			g_pad.ActivatePad(g_spExitIdx);
			break;
		case GAMEMODE_OFFLINE:
			g_pad.ClearPad();

			emoticonMe.bVisible = false;
			emoticonOpp.bVisible = false;
			g_bOnMenu = false;
			
			g_pad.ActivatePad(g_spTileIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);
			g_pad.ActivatePad(g_spToggleMenuTopIdx);
			if (GameActivity.bSignedIn) g_pad.ActivatePad(g_spMyInfoIdx);
			break;
		case GAMEMODE_LOADING: // pick a random app name to show
			// nextInt(24) gives 0..23 and 3 is replaced by 23, so 23 comes up twice as often as
			// other values, and 0 falls to the default name.
			g_iCurApps = GameActivity.rand.nextInt(24);
			if (g_iCurApps == 3) g_iCurApps = 23;
			
        	switch (g_iCurApps) {
        	case 1:
        		g_strCurApps = glGame.getResources().getString(R.string.DrDriving);
        		break;
        	case 2:
        		g_strCurApps = glGame.getResources().getString(R.string.DrJanggi);
                break;
        	case 3:
        		g_strCurApps = glGame.getResources().getString(R.string.DrReversi);
        		break;
        	case 4:
        		g_strCurApps = glGame.getResources().getString(R.string.DrGomoku);
        		break;
        	case 5:
        		g_strCurApps = glGame.getResources().getString(R.string.DrChess);
        		break;
        	case 6:
        		g_strCurApps = glGame.getResources().getString(R.string.DrComputer);
        		break;
        	case 7:
        		g_strCurApps = glGame.getResources().getString(R.string.DrCheckers);
        		break;
        	case 8:
        		g_strCurApps = glGame.getResources().getString(R.string.DrShogi);
        		break;
        	case 9:
        		g_strCurApps = glGame.getResources().getString(R.string.DrRocket);
        		break;
        	case 10:
        		g_strCurApps = glGame.getResources().getString(R.string.DrPair);
        		break;
        	case 11:
        		g_strCurApps = glGame.getResources().getString(R.string.DrXiangqi);
        		break;
        	case 12:
        		g_strCurApps = glGame.getResources().getString(R.string.DrParking4);
        		break;
        	case 13:
        		g_strCurApps = glGame.getResources().getString(R.string.DrSudoku);
        		break;
        	case 14:
        		g_strCurApps = glGame.getResources().getString(R.string.Dr1010);
        		break;
        	case 15:
        		g_strCurApps = glGame.getResources().getString(R.string.DrUnblock);
        		break;
        	case 16:
        		g_strCurApps = glGame.getResources().getString(R.string.DrLink);
        		break;
        	case 17:
        		g_strCurApps = glGame.getResources().getString(R.string.DrBlock);
        		break;
        	case 18:
        		g_strCurApps = glGame.getResources().getString(R.string.DrSolitaire);
        		break;
        	case 19:
        		g_strCurApps = glGame.getResources().getString(R.string.DrFreeCell);
        		break;
        	case 20:
        		g_strCurApps = glGame.getResources().getString(R.string.DrSpider);
        		break;
        	case 21:
        		g_strCurApps = glGame.getResources().getString(R.string.Dr2048);
        		break;
        	case 22:
        		g_strCurApps = glGame.getResources().getString(R.string.DrDominoes);
        		break;
        	case 23:
        		g_strCurApps = glGame.getResources().getString(R.string.DrDriving2);
        		break;
        	default:
        		g_strCurApps = glGame.getResources().getString(R.string.DrPipe2);
        		break;
        	}
			break;
		case GAMEMODE_MULTIENDING:
			g_pad.ClearPad();
			// Opponent moves still queued are dropped once the game is over.
			queue.clear();

			g_iShowingInfo = 0;
			// Unlike GAMEMODE_ENDING, emoticons stay visible here.
			g_bOnMenu = false;
			
			// pad
			g_pad.ActivatePad(g_spMyInfoIdx);
			g_pad.ActivatePad(g_spOppInfoIdx);
			g_pad.ActivatePad(g_spCloseInfoIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);

			break;
		case GAMEMODE_NOTATION:
			g_pad.ClearPad();

			g_pad.ActivatePad(g_spTileIdx);
			g_pad.ActivatePad(g_spNotationKeepIdx);
			g_pad.ActivatePad(g_spNotationNumberIdx);
			g_pad.ActivatePad(g_spNotationSaveIdx);
			g_pad.ActivatePad(g_spNotationFirstIdx);
			g_pad.ActivatePad(g_spNotationPrevIdx);
			g_pad.ActivatePad(g_spNotationNextIdx);
			g_pad.ActivatePad(g_spNotationLastIdx);
			g_pad.ActivatePad(g_spNotationExitIdx);
			break;
		// Each tab activates the four other tabs but not its own; the cancel-search pad is active
		// on every tab.
		case GAMEMODE_TAB_PROFILE:
			g_pad.ClearPad();

			// pad
			g_pad.ActivatePad(g_spLeaderboardTabIdx);
			g_pad.ActivatePad(g_spCommunityTabIdx);
			g_pad.ActivatePad(g_spNotationTabIdx);
			g_pad.ActivatePad(g_spOptionsTabIdx);
			
			g_pad.ActivatePad(g_spOfflineIdx);
			g_pad.ActivatePad(g_spOnlineIdx);
			g_pad.ActivatePad(g_spAchievementIdx);
			g_pad.ActivatePad(g_spRateIdx);
			g_pad.ActivatePad(g_spCancelSearchIdx);
			
			break;
		case GAMEMODE_TAB_LEADERBOARD:
			g_pad.ClearPad();

			// List states reset on every entry to the tab.
			tabinfoLeaderboard.init();
			
			// pad
			g_pad.ActivatePad(g_spScrollIdx);
			
			g_pad.ActivatePad(g_spProfileTabIdx);
			g_pad.ActivatePad(g_spCommunityTabIdx);
			g_pad.ActivatePad(g_spNotationTabIdx);
			g_pad.ActivatePad(g_spOptionsTabIdx);
			g_pad.ActivatePad(g_spCancelSearchIdx);
			
			break;
		case GAMEMODE_TAB_COMMUNITY:
			g_pad.ClearPad();

			tabinfoRoom.init();
			
			// pad
			g_pad.ActivatePad(g_spScrollIdx);
			g_pad.ActivatePad(g_spNotationAskIdx);
			g_pad.ActivatePad(g_spChannelIdx);
			
			g_pad.ActivatePad(g_spProfileTabIdx);
			g_pad.ActivatePad(g_spLeaderboardTabIdx);
			g_pad.ActivatePad(g_spNotationTabIdx);
			g_pad.ActivatePad(g_spOptionsTabIdx);
			g_pad.ActivatePad(g_spCancelSearchIdx);
			
			break;
		case GAMEMODE_TAB_NOTATION:
			g_pad.ClearPad();

			tabinfoNotation.init();
			
			// pad
			g_pad.ActivatePad(g_spScrollIdx);
			g_pad.ActivatePad(g_spNotationViewIdx);
			
			g_pad.ActivatePad(g_spProfileTabIdx);
			g_pad.ActivatePad(g_spLeaderboardTabIdx);
			g_pad.ActivatePad(g_spCommunityTabIdx);
			g_pad.ActivatePad(g_spOptionsTabIdx);
			g_pad.ActivatePad(g_spCancelSearchIdx);

			break;
		case GAMEMODE_TAB_OPTIONS:
			g_pad.ClearPad();

			g_pad.ActivatePad(g_spProfileTabIdx);
			g_pad.ActivatePad(g_spLeaderboardTabIdx);
			g_pad.ActivatePad(g_spCommunityTabIdx);
			g_pad.ActivatePad(g_spNotationTabIdx);
			
			g_pad.ActivatePad(g_spMusicIdx);
			g_pad.ActivatePad(g_spSoundIdx);
			g_pad.ActivatePad(g_spGameTimeIdx);
			g_pad.ActivatePad(g_spCancelSearchIdx);

			break;
		case GAMEMODE_EXIT:
			// The app list is reshuffled each time the dialog opens.
			Collections.shuffle(sudAppList);
			// Starts at 1 so renderExit's timeFrac (mode time minus 1) starts at 0.
			g_fModeTime = 1f;
			g_fExitShift[0] = g_fExitShift[1] = g_fExitShift[2] = 0;
			g_pad.ClearPad();
			g_pad.ActivatePad(g_spExitYesIdx);
			g_pad.ActivatePad(g_spExitNoIdx);
			break;
		case GAMEMODE_WATCH_GAME:
			g_pad.ClearPad();

			// Unlike GAMEMODE_NOTATION, the keep, number and save buttons stay inactive here. The last
			// activation falls through into the empty default.
			g_pad.ActivatePad(g_spTileIdx);
			g_pad.ActivatePad(g_spNotationFirstIdx);
			g_pad.ActivatePad(g_spNotationPrevIdx);
			g_pad.ActivatePad(g_spNotationNextIdx);
			g_pad.ActivatePad(g_spNotationLastIdx);
			g_pad.ActivatePad(g_spNotationExitIdx);
			
		default: break;
		}
		
	}

	/**
	 * Copies name, rating, streak and colour-split results from the saved game into board.me,
	 * counts the last 10 results, rebuilds the display strings and takes the leaderboard rank when
	 * one is known. It does nothing while board, board.me or the saved game is missing.
	 */
	void convertFromSaveGameToMe() {
		if (board == null) return;
		if (board.me == null) return;
		if (GameActivity.mSaveGame == null) return;
		
		board.me.cName = GameActivity.myName;
		board.me.iRating = GameActivity.mSaveGame.iGetRating();
		board.me.iStreak = GameActivity.mSaveGame.iStreak;
		board.me.iBWin = GameActivity.mSaveGame.iBWin;
		board.me.iWWin = GameActivity.mSaveGame.iWWin;
		board.me.iBLose = GameActivity.mSaveGame.iBLose;
		board.me.iWLose = GameActivity.mSaveGame.iWLose;
		board.me.iBDraw = GameActivity.mSaveGame.iBDraw;
		board.me.iWDraw = GameActivity.mSaveGame.iWDraw;
		
		final int iLen = 10;
		int iWin = 0, iDraw = 0, iLose = 0;
		for (int i=0; i<iLen; i++) {
			// The result codes match the pushLastResult calls in onMultiFinished: 1 draw, 2 win, 3
			// loss, and other values count as nothing. For example, codes 2, 2, 3, 0 and six 1s
			// give 2 wins, 1 loss and 6 draws.
			switch (GameActivity.mSaveGame.iLastStats[i]) {
			case 1: ++iDraw; break;
			case 2: ++iWin; break;
			case 3: ++iLose; break;
			default: break;
			}
		}
		board.me.iLastDraw = iDraw;
		board.me.iLastWin = iWin;
		board.me.iLastLose = iLose;
		
		board.me.setDisplayString(glGame.getResources());
		
		// A rank of 0 or less leaves the previous iRank in place.
		if (Assets.gpMyRank != null) {
			if (Assets.gpMyRank.rank > 0) board.me.iRank = Assets.gpMyRank.rank;
		}
		
	}

	@Override
	public void dispose() {
	}

    /**
     * Scores a finished online game: decides win, draw or loss, and unless the game is void
     * updates statistics, rating and streak, stores the game record, prepares the leaderboard
     * score, and raises the achievement and info requests. Backup and room cleanup are requested
     * either way, then GAMEMODE_MULTIENDING is entered.
     */
    void onMultiFinished(int iReason) {
        // After the first call the mode is GAMEMODE_MULTIENDING, so any later call for the same
        // game returns here.
        if (g_iGameMode != GAMEMODE_ONLINE)    return;

        boolean bIWon = false;
        boolean bDraw = false;
        switch (iReason) {
            // normal end of the game
            case GAMEOVER_NOMORECANDI:
                if (board.iNoBlack == board.iNoWhite) // draw
                    bDraw = true;
                else {
                    bIWon = (board.iNoBlack > board.iNoWhite) ? !board.me.bIsWhite : board.me.bIsWhite;
                }
                break;

            // GAMEOVER_TIMEOVER_OPP and GAMEOVER_GIVEUP_OPP count as a win without looking at the
            // stone counts. Any other code except GAMEOVER_NOMORECANDI counts as a loss.
            case GAMEOVER_TIMEOVER_OPP:
            case GAMEOVER_GIVEUP_OPP:
                bIWon = true;
                break;
            default:
                break;
        }

        int iRatingChange = 0;

        SaveData mSaveGame = GameActivity.mSaveGame;
        // The stake recorded when the game started is cleared whatever the outcome.
        mSaveGame.iMinusRating = 0;
        // A negative iCurStone marks the game void: both results become 3, and no statistics,
        // rating or record change.
        if (board.iCurStone < 0)         // invalid game
        {
            board.me.iResult = 3;
            board.opp.iResult = 3;
        } else {
            // Any rated game ending before 12 stones adds to g_iEarlyGiveUp, whoever won.
            if (!board.bFriendlyMatch && board.iCurStone < 12)
                g_iEarlyGiveUp++;

            /////////////////////////////////////////////////////////////////////////////////////
            // Rating point adjustment here
            int iMyRating = mSaveGame.iGetRating();
            float fExpected = RatingFormatter.expectedScore(board.opp.iRating, iMyRating);
            float fKFactor = RatingFormatter.kFactor(iMyRating);

            // Update scores and prepare a notation
            if (bDraw) {
                // Friendly matches still push a result and a record but leave the colour
                // statistics untouched.
                if (!board.bFriendlyMatch) {
                    if (board.me.bIsWhite)  GameActivity.mSaveGame.iWDraw++;
                    else                    GameActivity.mSaveGame.iBDraw++;
                }
                GameActivity.mSaveGame.pushLastResult(1);
                board.me.iResult = 2;
                board.opp.iResult = 2;
            }
            else if (bIWon) {
                // Read before this win is counted, so it is the number of games before this one.
                int iGameCount = GameActivity.mSaveGame.getGameCount();
                if (!board.bFriendlyMatch) {
                    if (board.me.bIsWhite)  GameActivity.mSaveGame.iWWin++;
                    else                    GameActivity.mSaveGame.iBWin++;
                }
                GameActivity.mSaveGame.pushLastResult(2);
                board.me.iResult = 0;
                board.opp.iResult = 1;
                // The win change is fKFactor*(1-fExpected) and the loss change is
                // fKFactor*fExpected, truncated to int. Example: fKFactor=40 and fExpected=0.25
                // give +30 for a win and -10 for a loss.
                iRatingChange =
                        (int) (fKFactor * (1 - fExpected));

                // Before any reset, each of the first 10 games earns (10 - earlier games) * 30
                // extra points, plus 30 per streak win up to 10. For example, 3 earlier games and
                // a streak of 4 add 210 + 120 = 330.
                if (iGameCount < 10)
                    if (mSaveGame.iReset < 1) {  // bonus points for the first games and the winning streak before any reset
                        iRatingChange += (10 - iGameCount) * 30;
                        int iSt = mSaveGame.iStreak;
                        if (iSt > 10) iSt = 10;
                        if (iSt > 0) {
                            iRatingChange += iSt * 30;
                        }
                    }
                // High ratings shrink the gain: the three 4/5 steps compound, and 16000 and 18000
                // each subtract a further 4. For example, a gain of 30 at rating 25000 becomes 24,
                // then 19, then 15, and finally 7.
                if (iMyRating >= 24000)
                    iRatingChange = (iRatingChange * 4) / 5;
                if (iMyRating >= 22000)
                    iRatingChange = (iRatingChange * 4) / 5;
                if (iMyRating >= 20000)
                    iRatingChange = (iRatingChange * 4) / 5;

                if (iMyRating >= 18000) iRatingChange -= 4;
                if (iMyRating >= 16000) iRatingChange -= 4;
                // A rated win always earns at least 1 point.
                if (iRatingChange < 1) iRatingChange = 1;

                // Friendly matches zero the change after all of this, so the rating stays where it
                // was.
                if (board.bFriendlyMatch)
                    iRatingChange = 0;

                board.me.setRatingAcquired(iRatingChange);

                mSaveGame.iRating += iRatingChange;

                // A losing streak turns into 1; a winning streak grows by one.
                if (mSaveGame.iStreak < 0) mSaveGame.iStreak = 1;
                else                        mSaveGame.iStreak++;

                // No fanfare while the app is paused or stopped.
                if (!GameActivity.bPauseOrStop)
                    Assets.playSound(Assets.soundFanfare, 0.6f);
            }
            else {
                if (!board.bFriendlyMatch) {
                    if (board.me.bIsWhite)  GameActivity.mSaveGame.iWLose++;
                    else                    GameActivity.mSaveGame.iBLose++;
                }
                GameActivity.mSaveGame.pushLastResult(3);
                board.me.iResult = 1;
                board.opp.iResult = 0;
                // Losses get no bonus or scaling, only a floor of 1. For example, fKFactor 32 with
                // fExpected 0.02 gives 0.64, which truncates to 0 and is raised to 1.
                iRatingChange =
                        (int) (fKFactor * fExpected);

                if (iRatingChange < 1) iRatingChange = 1;

                if (board.bFriendlyMatch)
                    iRatingChange = 0;

                board.me.setRatingAcquired(-iRatingChange);

                mSaveGame.iRating -= iRatingChange;

                // A winning streak turns into -1; a losing streak grows further negative.
                if (mSaveGame.iStreak > 0) mSaveGame.iStreak = -1;
                else                        mSaveGame.iStreak--;

                if (!GameActivity.bPauseOrStop)
                    Assets.playSound(Assets.soundLose, 1.0f);
            }

            // transfer the notation record
            GameRecord record = board.notation;
            // The record built up on board.notation gets this game's colour, opponent and result
            // before it is saved.
            record.bIamWhite = board.me.bIsWhite;
            record.oppCountry = board.opp.iCountry;
            record.oppName = board.opp.cName;
            record.oppRating = board.opp.iRating;
            record.iWin = board.me.iResult;
            mSaveGame.pushNotation(record);

            // transfer local game data to me
            convertFromSaveGameToMe();

            // set to unlock achievements
            g_bUnlockAchievement = true;

            // set to send updated info to firebase
            g_bSendMyInfo = true;

            // set to submit highest scores to leaderboard
            long lSave = (GameActivity.mSaveGame.iGetRating() * 100000L)
                    + GameActivity.mSaveGame.iBWin + GameActivity.mSaveGame.iWWin;
            // Packs rating, wins, losses and country into one long: ((rating * 100000 + wins) *
            // 100000 + losses) * 237 + country. Rating 15000, 12 wins, 7 losses and country 80
            // give about 3.56e16, well within a long. Each field can be recovered only while wins
            // and losses stay below 100000 and the country below 237.
            lSave = lSave * 100000 + GameActivity.mSaveGame.iBLose + GameActivity.mSaveGame.iWLose;
            lSave = lSave * 237 + board.me.iCountry;

            // Text form: total wins, losses, draws and the country joined by dashes, for example
            // "12-7-3-80".
            g_strSubmitHighScore = Integer.toString(GameActivity.mSaveGame.iBWin
                    + GameActivity.mSaveGame.iWWin)
                    + "-" + Integer.toString(GameActivity.mSaveGame.iBLose
                    + GameActivity.mSaveGame.iWLose)
                    + "-" + Integer.toString(GameActivity.mSaveGame.iBDraw
                    + GameActivity.mSaveGame.iWDraw)
                    + "-" + Integer.toString(board.me.iCountry);
            g_lSubmitHighScore = lSave;
        }

        // Backup and room cleanup are requested even for a void game.
        g_bNeedBackUpNow = true;

        g_bClearFirebaseRoom = true;

        changeGameMode(GAMEMODE_MULTIENDING);
    }

    /**
     * Applies an opponent move online. It places the move without marking it for sending, copies
     * the opponent's reported clock, takes up to 3 seconds of any time the opponent gained off
     * this player's clock, and scores the game if the move ended it. Outside GAMEMODE_ONLINE the
     * move is ignored.
     */
    void onOpponentPutStone(int x, int y, float timeLeft) {
        if (g_iGameMode != GAMEMODE_ONLINE)    return;

        g_iShowingInfo = 0;

        // Put a stone
        int res = iPutStone(false, x, y);

        // Update time left
        if (timeLeft > GameBoard.DEF_MAX_TIME)
            timeLeft = GameBoard.DEF_MAX_TIME;
        // For example, an opponent clock at 20 that is reported as 25 after the move gives dt 5,
        // capped to 3, so this player's clock drops by 3. A reported loss of time changes nothing
        // here.
        float dt = timeLeft - board.opp.fTimeLeft;
        board.opp.fTimeLeft = timeLeft;
        if (dt > 0) {
            if (dt > 3) dt = 3;
            board.me.fTimeLeft -= dt;
        }

        // The game is over
        if (res == GameBoard.RET_GAMEOVER)
            onMultiFinished(GAMEOVER_NOMORECANDI);
    }

    /**
     * Re-derives the screen sizes after a resize. Board scale and pads are recomputed only once
     * loading has finished, since the pads are positioned only after initApp.
     */
    void onSurfaceChanged() {
        if (guiCam != null)
            guiCam.setViewport();

        g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
        g_fSH = 800.0f;
        g_fCW = g_fSW / 2;
        g_fCH = 800.0f / 2;

        if (g_iLoadingState != 100)
            return;

        // Zoom factor
        if (g_fSW > 576)
            g_fBoardRatio = 0.9f;
        else
            g_fBoardRatio = g_fCW / 320;

        // Set the pad regions
        setPads();
    }

    /**
     * Turns touches into pad events in the shared coordinates and consumes the event unless no pad
     * manager exists. During loading, any release only asks for more apps.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int width = glGraphics.getWidth();
        final int height = glGraphics.getHeight();
        final int action = event.getActionMasked();

        if (g_iGameMode == GAMEMODE_LOADING) {
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_OUTSIDE
                    || action == MotionEvent.ACTION_CANCEL)
                g_bShowMoreApps = true;
            return true;
        }

        if (g_pad == null) return false;

        switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // common
                int index = event.getActionIndex();
                // x and y both use 800 / height units: x = (getX - width / 2) * 800 / height and y
                // = getY * 800 / height - 400, so the screen centre is (0, 0). On a 1080 x 1920
                // view the right edge maps to x = 225 (g_fCW) and the top edge to y = -400.
                float x = event.getX(index) * 800.0f;
                float y = event.getY(index) * 800.0f / height - 400.0f;
                x = x / height - width * 400.0f / height;
                g_pad.OnBegan(x, y);
                break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Up, cancel and outside events end the touch at the position of the pointer that
                // changed.
                index = event.getActionIndex();
                x = event.getX(index) * 800.0f;
                y = event.getY(index) * 800.0f / height - 400.0f;
                x = x / height - width * 400.0f / height;
                g_pad.OnEnded(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                // Move events carry every pointer, and each is passed on separately.
                for (int i = 0, len = event.getPointerCount(); i < len; i++) {
                    x = event.getX(i) * 800.0f;
                    y = event.getY(i) * 800.0f / height - 400.0f;
                    x = x / height - width * 400.0f / height;
                    g_pad.OnMoved(x, y);
                }
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Left empty; all logic runs inside present.
     */
    @Override
    public void update(float f) {
    }

    /**
     * Frame entry point. It clamps the logic time step, advances the timers, clears the screen and
     * runs the current mode's process and render pair. It then draws the sand watch, rank and
     * alert overlays, handles the cancel and tab pads, applies new room data and starts a pending
     * online game. A mode change during process is rendered in the new mode on the same frame.
     */
    @Override
    public void present(float deltaTime) {
        g_fDT = deltaTime;
        // The 0.1 s cap applies to logic and animations; g_fAppTime and g_fModeTime below use the
        // raw delta.
        if (g_fDT > 0.1f) g_fDT = 0.1f;

        g_fAppTime += deltaTime;
        g_fModeTime += deltaTime;

        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glClearColor(0, 0, 0, 1);

        switch (g_iGameMode) {
            case GAMEMODE_LOADING:
                processLoading();
                renderLoading();
                break;

            case GAMEMODE_OFFLINE:
                processOffline();
                renderOffline();
                break;

            case GAMEMODE_ONLINE:
                processOnline();
                renderOnline();
                break;

            case GAMEMODE_ENDING:
                processEndingMenu();
                renderEndingMenu();
                break;

            case GAMEMODE_MULTIENDING:
                processMultiEnding();
                renderMultiEnding();
                break;

            case GAMEMODE_NOTATION:
                processNotation();
                renderNotation();
                break;

            case GAMEMODE_TAB_PROFILE:
                processTabProfile();
                renderTabProfile();
                break;

            case GAMEMODE_TAB_LEADERBOARD:
                processLeaderboard();
                renderLeaderboard();
                break;

            case GAMEMODE_TAB_COMMUNITY:
                processCommunity();
                renderCommunity();
                break;

            case GAMEMODE_TAB_NOTATION:
                processTabNotation();
                renderTabNotation();
                break;

            case GAMEMODE_TAB_OPTIONS:
                processOptions();
                renderOptions();
                break;

            case GAMEMODE_EXIT:
                processExit();
                renderExit();
                break;

            case GAMEMODE_WATCH_GAME:
                processWatchGame();
                renderWatchGame();
                break;

            default:
                break;
        }

        // Sand watch for auto-match
        if (g_bAutoMatching) {
            g_fSandWatchTime += g_fDT;
            renderSandWatch();
        }

        // Rank change (toast)
        if (toast != null) {
            // The rank toast is allowed only on the online result screen.
            toast.update(g_fDT);
            if (g_iGameMode != GAMEMODE_MULTIENDING)
                toast.bVisible = false;
            if (toast.bVisible) {
                batcher.beginBatch(Assets.texUI);
                gl.glColor4f(1, 1, 1, 0.6f);
                batcher.drawSpriteScaled(0, -10, 180, 110, Assets.sprBlack);
                batcher.endBatch();
                gl.glColor4f(1, 1, 1, 1);

                batcher.drawSprite(0, -50, Assets.sprUI[33]);
                fontYellow.drawText(0, 10, Integer.toString(toast.iRankDisp), 0, 1.0f);
                batcher.endBatch();
            }
        }

        // Alert (toast)
        if (toastAlert != null) {
            // Alert: a tinted box, an icon chosen by toastAlert.index, and its text once it has
            // been alive for half a second.
            toastAlert.update(g_fDT);
            if (toastAlert.bVisible) {
                batcher.beginBatch(Assets.texUI);
                gl.glColor4f(0.1015625f, 0.3515625f, 0.52734375f, 0.8f);
                float fScale = toastAlert.fSize;
                batcher.drawSpriteScaled(0, 0, g_fCW * fScale, 80.0f * fScale, Assets.sprWhite);
                batcher.endBatch();

                gl.glColor4f(1, 1, 1, 1);
                batcher.drawSpriteScaled(40 * fScale, -30 * fScale, fScale, fScale, Assets.sprUI[27]);
                batcher.drawSpriteScaled(-160 * fScale, -30 * fScale, fScale, fScale, Assets.sprUI[toastAlert.index]);
                batcher.endBatch();

                if (toastAlert.fAliveTime > 0.5f)
                    glText.drawTextFit(0, 40.0f, toastAlert.message,
                            0, 30, g_fCW - 10.0f);
            }
        }

        // Cancel-search button and tab buttons
        if (g_pad != null && g_iLoadingState >= 100) {
            // Cancel is read directly: it ends the search locally and raises g_bCancelAutomatch.
            ScreenPad cancelPad = g_pad.m_ScreenPad[g_spCancelSearchIdx];
            if (cancelPad.isClicked) {
                cancelPad.isClicked = false;
                if (g_bAutoMatching) {
                    g_bAutoMatching = false;
                    g_bCancelAutomatch = true;
                }
            }
            // Tab changes are handled here, after the mode's own processing, so a tab switch takes
            // effect from the next frame's processing.
            if (g_pad.GetClicked(g_spProfileTabIdx))
                changeGameMode(GAMEMODE_TAB_PROFILE);
            if (g_pad.GetClicked(g_spLeaderboardTabIdx))
                changeGameMode(GAMEMODE_TAB_LEADERBOARD);
            // The community tab also asks for a fresh room list.
            if (g_pad.GetClicked(g_spCommunityTabIdx)) {
                g_bUpdateRoomList = true;
                changeGameMode(GAMEMODE_TAB_COMMUNITY);
            }
            if (g_pad.GetClicked(g_spNotationTabIdx))
                changeGameMode(GAMEMODE_TAB_NOTATION);
            if (g_pad.GetClicked(g_spOptionsTabIdx))
                changeGameMode(GAMEMODE_TAB_OPTIONS);
        }

        // Apply changed room data, except while watching a game
        if (g_iGameMode != GAMEMODE_WATCH_GAME) {
            // Room data is applied after this frame's drawing, so the list never changes
            // mid-render. While watching, the flag is cleared without applying the data, so
            // roomList and the watched nv.index stay as they were.
            if (g_bDataChange) {
                Map<String, Object> snapshot = dataSnapshot;
                if (snapshot != null)
                    tabinfoRoom.setRoomsData(snapshot);
                else
                    tabinfoRoom.clear();
                g_bDataChange = false;
            }
        } else {
            g_bDataChange = false;
        }

        // Start an online game requested by startOnlineGame()
        int iSignal = g_iStartOnlineSignal;
        if (iSignal > 0) {
            // Signal 1 means automatch, and becomes PrepareOnlineGame's bMeFirst.
            boolean bAutomatch = iSignal == 1;
            // Cleared before the call, so the game is prepared only once.
            g_iStartOnlineSignal = 0;
            PrepareOnlineGame(bAutomatch);
        }
    }

    /**
     * Applies up to 10 queued opponent moves in one call. onOpponentPutStone ignores them outside
     * GAMEMODE_ONLINE, though they are still removed from the queue.
     */
    void processQueue() {
        if (queue == null) return;

        // Handle at most 10 queued opponent moves at a time
        for (int i = 0; i < 10; i++) {
            Move move = queue.getMove();
            if (move == null)
                break;
            onOpponentPutStone(move.x, move.y, move.time);
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Runs when the GL context comes back: reloads the text glyphs, clears the batcher's
     * remembered texture, and reapplies the viewport and the texture and blend state set in the
     * constructor.
     */
    @Override
    public void resume() {
        if (glText != null) {
            glText.reload();
        }

        if (batcher != null) {
            batcher.texture = null;
        }

        guiCam.setViewport();
        // Tell OpenGL to enable textures
        glGraphics.getGL().glEnable(GL10.GL_TEXTURE_2D);

        // Enable the blending of alpha characters
        glGraphics.getGL().glEnable(GL10.GL_BLEND);
        glGraphics.getGL().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Only records the request; present starts the game on its next frame through
     * PrepareOnlineGame.
     */
    void startOnlineGame(boolean bAutomatch) {
        if (bAutomatch)
            g_iStartOnlineSignal = 1;
        else
            g_iStartOnlineSignal = 2;
    }

    /**
     * Opens or closes the in-game menu, restarting its slide timer and returning to the emoticon
     * group row. Opening hides the info and menu-toggle pads and shows back plus the current
     * mode's menu buttons; closing hides every menu button and restores the info and toggle pads.
     */
    void toggleMenu() {
        g_bOnMenu = !g_bOnMenu;
        g_fMenuToggleTime = 0;
        g_iEmoticonDepth = 0;

        if (g_bOnMenu) {
            g_pad.DeActivatePad(g_spMyInfoIdx);
            g_pad.DeActivatePad(g_spOppInfoIdx);
            g_pad.DeActivatePad(g_spToggleMenuIdx);
            g_pad.ActivatePad(g_spBackToMenuIdx);
            if (g_iGameMode == GAMEMODE_ONLINE) {
                g_pad.ActivatePad(g_spButtonLeftIdx);
                g_pad.ActivatePad(g_spButtonRightIdx);
                g_pad.ActivatePad(g_spEmoticon1Idx);
                g_pad.ActivatePad(g_spEmoticon2Idx);
                g_pad.ActivatePad(g_spEmoticon3Idx);
            } else if (g_iGameMode == GAMEMODE_MULTIENDING) {
                g_pad.ActivatePad(g_spEmoticon1Idx);
                g_pad.ActivatePad(g_spEmoticon2Idx);
                g_pad.ActivatePad(g_spEmoticon3Idx);
            } else if (g_iGameMode == GAMEMODE_OFFLINE) {
                g_pad.ActivatePad(g_spTopLeftIdx);
                g_pad.ActivatePad(g_spTopRightIdx);
                g_pad.ActivatePad(g_spBottomLeftIdx);
                g_pad.ActivatePad(g_spBottomRightIdx);
                g_pad.ActivatePad(g_spToggleMenuIdx);
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
            }
        } else {
            g_pad.DeActivatePad(g_spButtonLeftIdx);
            g_pad.DeActivatePad(g_spButtonRightIdx);
            g_pad.DeActivatePad(g_spBackToMenuIdx);
            g_pad.DeActivatePad(g_spEmoticon1Idx);
            g_pad.DeActivatePad(g_spEmoticon2Idx);
            g_pad.DeActivatePad(g_spEmoticon3Idx);
            g_pad.DeActivatePad(g_spTopLeftIdx);
            g_pad.DeActivatePad(g_spTopRightIdx);
            g_pad.DeActivatePad(g_spBottomLeftIdx);
            g_pad.DeActivatePad(g_spBottomRightIdx);
            g_pad.ActivatePad(g_spMyInfoIdx);
            // The opponent info pad is reactivated in every mode, including offline.
            g_pad.ActivatePad(g_spOppInfoIdx);
            g_pad.ActivatePad(g_spToggleMenuIdx);
            if (g_iGameMode == GAMEMODE_OFFLINE)
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
        }
    }

    /**
     * Called when the watched room's record grows. If the viewer sits on the newest move with no
     * variation, the new move is played, animated as requested; in every case nv.max is refreshed.
     * Synchronized on this screen.
     */
    synchronized void watchGameNext(boolean bFlipping) {
        if (g_iGameMode != GAMEMODE_WATCH_GAME) return;
        if (g_bWatchGameEnded) return;
        GameRecord nr = tabinfoRoom.roomList.get(nv.index).notation;
        if (!nv.bChanged) {
            // nv.max still holds the old length here, so soo[nv.cur] is the newly added move.
            if (nv.cur == nv.max) {
                byte b = nr.soo[nv.cur];
                board.iPutStone((b - 1) / 8, (b - 1) % 8);
                nv.cur++;
                g_bFlipping = (bFlipping);
            }
        }
        // Refreshed after the step, so the check above compares against the old length.
        nv.max = nr.getLength();
    }

    /**
     * Rebuilds the board at move nToTurn of the record by resetting it and replaying moves
     * 0..nToTurn - 1 without animation; nv.cur ends equal to nToTurn.
     */
    private void goBackToStateOnNotation(int nToTurn, GameRecord record) {
        initGame();

        nv.cur = 0;
        while (nv.cur < nToTurn) {
            byte b = record.soo[nv.cur];
            board.iPutStone((b - 1) / 8, (b - 1) % 8);
            nv.cur++;
        }
        // The replay's flips are stopped so the position appears at once. g_bFlipping is then set
        // true, which hides move hints until the next gameFrameMove stores board.bUpdate's result.
        board.stopFlipping();
        g_bFlipping = true;
    }

}
