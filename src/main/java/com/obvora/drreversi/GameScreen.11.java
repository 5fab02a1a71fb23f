package com.obvora.drreversi;

import android.view.MotionEvent;
import android.view.View;

import com.obvora.drreversi.tool.MessageBubble;
import com.obvora.drreversi.tool.Move;
import com.obvora.drreversi.tool.MoveQueue;
import com.obvora.drreversi.tool.NotationCursor;
import com.obvora.drreversi.tool.RankChangeAnimation;
import com.obvora.drreversi.tool.RoomList;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;
import com.obvora.framework.RatingFormatter;
import com.obvora.framework.impl.GLScreen;

import gl.BitmapFont;
import gl.GLText;
import gl.GuiCamera;
import gl.SpriteBatcher;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

// This file holds one part of the GameScreen class: the end-of-match handling, the touch and
// frame loop, the online start, and the notation watching and playback. The members it uses
// from the other parts are listed here:
//   private void PrepareOnlineGame(boolean z)
//   private int iPutStone(boolean local, int x, int y)
//   private void initGame()
//   private void processLoading()
//   private void renderLoading()
//   private void processOffline()
//   private void renderOffline()
//   private void processOnline()
//   private void renderOnline()
//   private void processEndingMenu()
//   private void renderEndingMenu()
//   private void processMultiEnding()
//   private void renderMultiEnding()
//   private void processNotation()
//   private void renderNotation()
//   private void processTabProfile()
//   private void renderTabProfile()
//   private void processLeaderboard()
//   private void renderLeaderboard()
//   private void processCommunity()
//   private void renderCommunity()
//   private void processTabNotation()
//   private void renderTabNotation()
//   private void processOptions()
//   private void renderOptions()
//   private void processExit()
//   private void renderExit()
//   private void processWatchGame()
//   renderWatchGame()
//   private void renderSandWatch()
//   void changeGameMode(int g_iGameMode)
//   void convertFromSaveGameToMe()
//   setPads()
public class GameScreen extends GLScreen implements View.OnTouchListener {

    // Game modes
    static final int GAME_MODE_LOADING = 0;
    private static final int GAME_MODE_OFFLINE = 1;
    private static final int GAME_MODE_ONLINE = 2;
    private static final int GAME_MODE_GAMEOVER = 3;
    private static final int GAME_MODE_MULTI_GAMEOVER = 4;
    private static final int GAME_MODE_NOTATION = 5;
    private static final int GAME_MODE_TAB_PROFILE = 6;
    private static final int GAME_MODE_LEADERBOARD = 7;
    private static final int GAME_MODE_COMMUNITY = 8;
    private static final int GAME_MODE_TAB_NOTATION = 9;
    private static final int GAME_MODE_OPTIONS = 10;
    private static final int GAME_MODE_EXIT = 11;
    static final int GAME_MODE_WATCH_GAME = 12;
    int g_iGameMode;

    private float g_fBoardRatio;
    private boolean g_bOnMenu;
    private boolean g_bFlipping;
    private float g_fMenuToggleTime;
    private int g_iEmoticonDepth;

    // Multi-touch
    private ScreenPadManager g_pad = new ScreenPadManager();
    private int g_spTopLeftIdx;
    private int g_spTopRightIdx;
    private int g_spBottomLeftIdx;
    private int g_spBottomRightIdx;
    private int g_spButtonLeftIdx;
    private int g_spButtonRightIdx;
    private int g_spMyInfoIdx;
    private int g_spOppInfoIdx;
    private int g_spEmoticon1Idx;
    private int g_spEmoticon2Idx;
    private int g_spEmoticon3Idx;
    private int g_spToggleMenuIdx;
    private int g_spToggleMenuTopIdx;
    private int g_spBackToMenuIdx;

    // Determine elapsed time
    private float g_fDT;
    GuiCamera guiCam;

    // Useful variables
    float g_fAppTime;
    float g_fModeTime;
    private float g_fCW, g_fCH, g_fSW, g_fSH;

    // Fonts
    private GLText glText;
    private BitmapFont fontYellow;

    private SpriteBatcher batcher;

    // toast
    RankChangeAnimation toast = null;

    // Message
    private MessageBubble toastAlert = null;

    // Board Object
    GameBoard board;
    NotationCursor nv;

    // Tab Info
    private int g_spProfileTabIdx;
    private int g_spLeaderboardTabIdx;
    private int g_spCommunityTabIdx;
    private int g_spNotationTabIdx;
    private int g_spOptionsTabIdx;
    private int g_spCancelSearchIdx;
    RoomList tabinfoRoom;

    // Sand Watch
    float g_fSandWatchTime;

    private int g_iShowingInfo;

    int g_iLoadingState;
    private int g_iStartOnlineSignal;
    int g_iEarlyGiveUp;
    String g_strSubmitHighScore;
    long g_lSubmitHighScore;
    boolean g_bNeedBackUpNow;
    boolean g_bShowMoreApps;
    boolean g_bUnlockAchievement;
    boolean g_bSendMyInfo;
    boolean g_bUpdateRoomList;
    boolean g_bClearFirebaseRoom;
    boolean g_bAutoMatching;
    boolean g_bCancelAutomatch;
    Map<String, Object> dataSnapshot;
    boolean g_bDataChange;
    boolean g_bWatchGameEnded;

    // Queue
    final MoveQueue queue = new MoveQueue();

    void onMultiFinished(int res) {
        if (g_iGameMode != GAME_MODE_ONLINE)    return;

        boolean bIWon = false;
        boolean bDraw = false;
        switch (res) {
            // normal end of the game
            case 1:
                if (board.iNoBlack == board.iNoWhite) // draw
                    bDraw = true;
                else {
                    bIWon = (board.iNoBlack > board.iNoWhite) ? !board.me.bIsWhite : board.me.bIsWhite;
                }
                break;

            // Codes 3 and 5 count as a win without looking at the stone counts. Any other code
            // except 1 counts as a loss.
            case 3:
            case 5:
                bIWon = true;
                break;
            default:
                break;
        }

        int iRatingChange = 0;

        SaveData mSaveGame = GameActivity.mSaveGame;
        mSaveGame.iMinusRating = 0;
        // An invalid game only marks both results as 3. No counters, rating, streak or notation
        // change, but the backup, room clearing and mode change below still run.
        if (board.iCurStone < 0)         // invalid game
        {
            board.me.iResult = 3;
            board.opp.iResult = 3;
        } else {
            // Rated games that end before iCurStone reaches 12 count as early give-ups.
            if (!board.bFriendlyMatch && board.iCurStone < 12)
                g_iEarlyGiveUp++;

            /////////////////////////////////////////////////////////////////////////////////////
            // Rating point adjustment here
            int iMyRating = mSaveGame.iGetRating();
            // The opponent's rating is the first argument and our own rating is the second.
            float b = RatingFormatter.expectedScore(board.opp.iRating, iMyRating);
            float a = RatingFormatter.kFactor(iMyRating);

            // Update scores and prepare a notation
            if (bDraw) {
                if (!board.bFriendlyMatch) {
                    if (board.me.bIsWhite)  GameActivity.mSaveGame.iWDraw++;
                    else                    GameActivity.mSaveGame.iBDraw++;
                }
                GameActivity.mSaveGame.pushLastResult(1);
                board.me.iResult = 2;
                board.opp.iResult = 2;
            }
            else if (bIWon) {
                int iGameCount = GameActivity.mSaveGame.getGameCount();
                if (!board.bFriendlyMatch) {
                    if (board.me.bIsWhite)  GameActivity.mSaveGame.iWWin++;
                    else                    GameActivity.mSaveGame.iBWin++;
                }
                GameActivity.mSaveGame.pushLastResult(2);
                board.me.iResult = 0;
                board.opp.iResult = 1;
                // The win change is a*(1-b) and the loss change is a*b, truncated to int. Example:
                // a=40 and b=0.25 give +30 for a win and -10 for a loss.
                iRatingChange =
                        (int) (a * (1 - b));

                // The streak bonus sits inside the game-count and reset conditions, so it only
                // ever applies during the first 10 games before any reset. Example: game count 3
                // and streak 4 give 7*30 + 4*30 = 330 extra points.
                if (iGameCount < 10)
                    if (mSaveGame.iReset < 1) {  // bonus points for the first games and the winning streak before any reset
                        iRatingChange += (10 - iGameCount) * 30;
                        int iSt = mSaveGame.iStreak;
                        if (iSt > 10) iSt = 10;
                        if (iSt > 0) {
                            iRatingChange += iSt * 30;
                        }
                    }
                // The three damping steps add up: at 24000 and above all three apply. Example: 100
                // becomes 80, then 64, then 51 (integer division truncates each step).
                if (iMyRating >= 24000)
                    iRatingChange = (iRatingChange * 4) / 5;
                if (iMyRating >= 22000)
                    iRatingChange = (iRatingChange * 4) / 5;
                if (iMyRating >= 20000)
                    iRatingChange = (iRatingChange * 4) / 5;

                // These also add up, so a rating of 18000 or more loses 8 points in total.
                if (iMyRating >= 18000) iRatingChange -= 4;
                if (iMyRating >= 16000) iRatingChange -= 4;
                // The floor of 1 runs before the friendly check, so a friendly win still gives
                // exactly 0.
                if (iRatingChange < 1) iRatingChange = 1;

                if (board.bFriendlyMatch)
                    iRatingChange = 0;

                board.me.setRatingAcquired(iRatingChange);

                mSaveGame.iRating += iRatingChange;

                // A positive iStreak counts consecutive wins and a negative one counts losses. A
                // win after losses restarts at 1, and a streak of 0 also becomes 1.
                if (mSaveGame.iStreak < 0) mSaveGame.iStreak = 1;
                else                        mSaveGame.iStreak++;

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
                iRatingChange =
                        (int) (a * b);

                if (iRatingChange < 1) iRatingChange = 1;

                if (board.bFriendlyMatch)
                    iRatingChange = 0;

                board.me.setRatingAcquired(-iRatingChange);

                mSaveGame.iRating -= iRatingChange;

                // A loss after wins restarts at -1, and a streak of 0 also becomes -1.
                if (mSaveGame.iStreak > 0) mSaveGame.iStreak = -1;
                else                        mSaveGame.iStreak--;

                if (!GameActivity.bPauseOrStop)
                    Assets.playSound(Assets.soundLose, 1.0f);
            }

            // transfer the notation record
            GameRecord record = board.notation;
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
            // Packs rating, wins, losses and country into one long. Wins and losses each stay
            // separable only while below 100000, and the country only while below 237. Example:
            // rating 1500, 10 wins, 5 losses, country 3 gives ((1500*100000+10)*100000+5)*237+3 =
            // 3555000237001188.
            lSave = lSave * 100000 + GameActivity.mSaveGame.iBLose + GameActivity.mSaveGame.iWLose;
            lSave = lSave * 237 + board.me.iCountry;

            g_strSubmitHighScore = Integer.toString(GameActivity.mSaveGame.iBWin
                    + GameActivity.mSaveGame.iWWin)
                    + "-" + Integer.toString(GameActivity.mSaveGame.iBLose
                    + GameActivity.mSaveGame.iWLose)
                    + "-" + Integer.toString(GameActivity.mSaveGame.iBDraw
                    + GameActivity.mSaveGame.iWDraw)
                    + "-" + Integer.toString(board.me.iCountry);
            g_lSubmitHighScore = lSave;
        }

        g_bNeedBackUpNow = true;

        g_bClearFirebaseRoom = true;

        changeGameMode(GAME_MODE_MULTI_GAMEOVER);
    }

    void onOpponentPutStone(int x, int y, float timeLeft) {
        // Moves that arrive outside an online game are dropped.
        if (g_iGameMode != GAME_MODE_ONLINE)    return;

        g_iShowingInfo = 0;

        // Put a stone
        int res = iPutStone(false, x, y);

        // Update time left
        if (timeLeft > 30.0f)
            timeLeft = 30.0f;
        // Only a rise in the opponent's clock counts, capped at 3 seconds, and that amount is
        // taken off my clock. Example: the opponent goes from 20 to 25, so dt is capped at 3 and
        // my time drops by 3. A falling opponent clock leaves mine alone.
        float dt = timeLeft - board.opp.fTimeLeft;
        board.opp.fTimeLeft = timeLeft;
        if (dt > 0) {
            if (dt > 3) dt = 3;
            board.me.fTimeLeft -= dt;
        }

        // The game is over
        if (res == 4)
            onMultiFinished(1);
    }

    void onSurfaceChanged() {
        if (guiCam != null)
            guiCam.setViewport();

        // The logical height is fixed at 800 and the width follows the aspect ratio. Example:
        // 1080x1920 gives g_fSW = 450 and g_fCW = 225.
        g_fSW = 800.0f * glGraphics.getWidth() / glGraphics.getHeight();
        g_fSH = 800.0f;
        g_fCW = g_fSW / 2;
        g_fCH = 800.0f / 2;

        // Pads are only laid out once loading has reached state 100. Before that, only the camera
        // and sizes are updated.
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int width = glGraphics.getWidth();
        final int height = glGraphics.getHeight();
        final int action = event.getActionMasked();

        if (g_iGameMode == GAME_MODE_LOADING) {
            // While loading, any release sets g_bShowMoreApps, and the event is consumed without
            // reaching the pads.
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
                // Maps to a space 800 units high with the origin at the screen centre: y runs from
                // -400 at the top to 400 at the bottom. Example: on a 1080x1920 view, a touch at
                // (540, 960) maps to (0, 0).
                float x = event.getX(index) * 800.0f;
                float y = event.getY(index) * 800.0f / height - 400.0f;
                x = x / height - width * 400.0f / height;
                g_pad.OnBegan(x, y);
                break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                index = event.getActionIndex();
                x = event.getX(index) * 800.0f;
                y = event.getY(index) * 800.0f / height - 400.0f;
                x = x / height - width * 400.0f / height;
                g_pad.OnEnded(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                // A move event carries every pointer, so each one is forwarded, while down and up
                // use only the pointer named by the action index.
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

    @Override
    public void update(float f) {
    }

    @Override
    public void present(float deltaTime) {
        g_fDT = deltaTime;
        // Frame logic gets a step of at most 0.1 s so a long stall doesn't jump animations.
        // g_fAppTime and g_fModeTime below still take the raw delta.
        if (g_fDT > 0.1f) g_fDT = 0.1f;

        g_fAppTime += deltaTime;
        g_fModeTime += deltaTime;

        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glClearColor(0, 0, 0, 1);

        switch (g_iGameMode) {
            case GAME_MODE_LOADING:
                processLoading();
                renderLoading();
                break;

            case GAME_MODE_OFFLINE:
                processOffline();
                renderOffline();
                break;

            case GAME_MODE_ONLINE:
                processOnline();
                renderOnline();
                break;

            case GAME_MODE_GAMEOVER:
                processEndingMenu();
                renderEndingMenu();
                break;

            case GAME_MODE_MULTI_GAMEOVER:
                processMultiEnding();
                renderMultiEnding();
                break;

            case GAME_MODE_NOTATION:
                processNotation();
                renderNotation();
                break;

            case GAME_MODE_TAB_PROFILE:
                processTabProfile();
                renderTabProfile();
                break;

            case GAME_MODE_LEADERBOARD:
                processLeaderboard();
                renderLeaderboard();
                break;

            case GAME_MODE_COMMUNITY:
                processCommunity();
                renderCommunity();
                break;

            case GAME_MODE_TAB_NOTATION:
                processTabNotation();
                renderTabNotation();
                break;

            case GAME_MODE_OPTIONS:
                processOptions();
                renderOptions();
                break;

            case GAME_MODE_EXIT:
                processExit();
                renderExit();
                break;

            case GAME_MODE_WATCH_GAME:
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
            toast.update(g_fDT);
            // The rank toast is only shown on the multiplayer game-over screen and is hidden on
            // any other mode.
            if (g_iGameMode != GAME_MODE_MULTI_GAMEOVER)
                toast.bVisible = false;
            if (toast.bVisible) {
                batcher.beginBatch(Assets.texUI);
                gl.glColor4f(1, 1, 1, 0.6f);
                batcher.drawRegion(0, -10, 180, 110, Assets.sprBlack);
                batcher.endBatch();
                gl.glColor4f(1, 1, 1, 1);

                batcher.drawRegionAt(0, -50, Assets.sprUI[33]);
                fontYellow.drawText(0, 10, Integer.toString(toast.iRankDisp), 0, 1.0f);
                batcher.endBatch();
            }
        }

        // Alert (toast)
        if (toastAlert != null) {
            toastAlert.update(g_fDT);
            if (toastAlert.bVisible) {
                batcher.beginBatch(Assets.texUI);
                gl.glColor4f(0.1015625f, 0.3515625f, 0.52734375f, 0.8f);
                float idx = toastAlert.fSize;
                batcher.drawRegion(0, 0, g_fCW * idx, 80.0f * idx, Assets.sprWhite);
                batcher.endBatch();

                gl.glColor4f(1, 1, 1, 1);
                batcher.drawRegion(40 * idx, -30 * idx, idx, idx, Assets.sprUI[27]);
                batcher.drawRegion(-160 * idx, -30 * idx, idx, idx, Assets.sprUI[toastAlert.index]);
                batcher.endBatch();

                if (toastAlert.fAliveTime > 0.5f)
                    glText.drawText(0, 40.0f, toastAlert.message,
                            0, 30, g_fCW - 10.0f);
            }
        }

        // Cancel-search button and tab buttons
        if (g_pad != null && g_iLoadingState >= 100) {
            ScreenPad cancelPad = g_pad.m_ScreenPad[g_spCancelSearchIdx];
            if (cancelPad.isClicked) {
                cancelPad.isClicked = false;
                if (g_bAutoMatching) {
                    g_bAutoMatching = false;
                    g_bCancelAutomatch = true;
                }
            }
            if (g_pad.GetClicked(g_spProfileTabIdx))
                changeGameMode(GAME_MODE_TAB_PROFILE);
            if (g_pad.GetClicked(g_spLeaderboardTabIdx))
                changeGameMode(GAME_MODE_LEADERBOARD);
            if (g_pad.GetClicked(g_spCommunityTabIdx)) {
                g_bUpdateRoomList = true;
                changeGameMode(GAME_MODE_COMMUNITY);
            }
            if (g_pad.GetClicked(g_spNotationTabIdx))
                changeGameMode(GAME_MODE_TAB_NOTATION);
            if (g_pad.GetClicked(g_spOptionsTabIdx))
                changeGameMode(GAME_MODE_OPTIONS);
        }

        // Apply changed room data, except while watching a game
        if (g_iGameMode != GAME_MODE_WATCH_GAME) {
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
        // The online game is started from the frame loop, not inside startOnlineGame. Signal 1
        // means automatch and 2 means otherwise, and it is reset before the call so it runs only
        // once.
        if (iSignal > 0) {
            boolean bAutomatch = iSignal == 1;
            g_iStartOnlineSignal = 0;
            PrepareOnlineGame(bAutomatch);
        }
    }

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

    @Override
    public void resume() {
        if (glText != null) {
            glText.reload();
        }

        // The cached texture is cleared so the next batch binds its texture again.
        if (batcher != null) {
            batcher.texture = null;
        }

        guiCam.setViewport();
        // Tell OpenGL to enable textures
        glGraphics.getGL().glEnable(GL10.GL_TEXTURE_2D);

        // Enable the blending of alpha characters
        glGraphics.getGL().glEnable(GL10.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends textures whose colour is premultiplied by
        // alpha.
        glGraphics.getGL().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    void startOnlineGame(boolean bAutomatch) {
        if (bAutomatch)
            g_iStartOnlineSignal = 1;
        else
            g_iStartOnlineSignal = 2;
    }

    void toggleMenu() {
        g_bOnMenu = !g_bOnMenu;
        g_fMenuToggleTime = 0;
        g_iEmoticonDepth = 0;

        // Opening the menu swaps the info and toggle pads for the back pad plus the pads for the
        // current mode.
        if (g_bOnMenu) {
            g_pad.DeActivatePad(g_spMyInfoIdx);
            g_pad.DeActivatePad(g_spOppInfoIdx);
            g_pad.DeActivatePad(g_spToggleMenuIdx);
            g_pad.ActivatePad(g_spBackToMenuIdx);
            if (g_iGameMode == GAME_MODE_ONLINE) {
                g_pad.ActivatePad(g_spButtonLeftIdx);
                g_pad.ActivatePad(g_spButtonRightIdx);
                g_pad.ActivatePad(g_spEmoticon1Idx);
                g_pad.ActivatePad(g_spEmoticon2Idx);
                g_pad.ActivatePad(g_spEmoticon3Idx);
            } else if (g_iGameMode == GAME_MODE_MULTI_GAMEOVER) {
                g_pad.ActivatePad(g_spEmoticon1Idx);
                g_pad.ActivatePad(g_spEmoticon2Idx);
                g_pad.ActivatePad(g_spEmoticon3Idx);
            } else if (g_iGameMode == GAME_MODE_OFFLINE) {
                g_pad.ActivatePad(g_spTopLeftIdx);
                g_pad.ActivatePad(g_spTopRightIdx);
                g_pad.ActivatePad(g_spBottomLeftIdx);
                g_pad.ActivatePad(g_spBottomRightIdx);
                g_pad.ActivatePad(g_spToggleMenuIdx);
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
            }
        } else {
            // Closing the menu turns off every menu pad whatever the mode, then restores the info
            // and toggle pads.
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
            g_pad.ActivatePad(g_spOppInfoIdx);
            g_pad.ActivatePad(g_spToggleMenuIdx);
            if (g_iGameMode == GAME_MODE_OFFLINE)
                g_pad.ActivatePad(g_spToggleMenuTopIdx);
        }
    }

    synchronized void watchGameNext(boolean bFlipping) {
        if (g_iGameMode != GAME_MODE_WATCH_GAME) return;
        if (g_bWatchGameEnded) return;
        // Advances only when the viewer sits on the newest move (cur == max) and has not moved the
        // cursor. Otherwise new moves wait until the viewer catches up.
        GameRecord nr = tabinfoRoom.roomList.get(nv.index).n;
        if (!nv.bChanged) {
            if (nv.cur == nv.max) {
                byte b = nr.soo[nv.cur];
                // Each move byte holds 1..64. Example: 20 gives (19/8, 19%8) = (2, 3).
                board.iPutStone((b - 1) / 8, (b - 1) % 8);
                nv.cur++;
                g_bFlipping = (bFlipping);
            }
        }
        // max follows the record's length after every call, so later moves become reachable for
        // the cursor.
        nv.max = nr.getLength();
    }

    private void goBackToStateOnNotation(int nToTurn, GameRecord record) {
        // Rebuilds the position by replaying the first nToTurn moves from the start, since moves
        // are never undone.
        initGame();

        nv.cur = 0;
        while (nv.cur < nToTurn) {
            byte b = record.soo[nv.cur];
            board.iPutStone((b - 1) / 8, (b - 1) % 8);
            nv.cur++;
        }
        // Flip animations from the replay are stopped so the position shows at once.
        board.stopFlipping();
        g_bFlipping = true;
    }
}
