package com.obvora.drreversi;

import android.view.View;

import com.obvora.drreversi.tool.LeaderboardScroll;
import com.obvora.drreversi.tool.Move;
import com.obvora.drreversi.tool.MoveQueue;
import com.obvora.drreversi.tool.MessageBubble;
import com.obvora.drreversi.tool.NotationCursor;
import com.obvora.drreversi.tool.NotationScroll;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;
import com.obvora.framework.impl.GLScreen;

public class GameScreen extends GLScreen implements View.OnTouchListener
{
    // current modes(acts) and screens
    int gameState;
    int g_iLoadingState;

    // common variables
    private int g_iFrameCount = 0;
    private float g_fDT;
    float g_fModeTime;

    // UI related objects
    private StringBuffer strBuffer;
    private ScreenPadManager g_pad = new ScreenPadManager();
    GameBoard board;

    // game rule related variables
    int g_iGameOverReason;
    boolean g_bSendGameOver;
    final MoveQueue queue = new MoveQueue();

    // service variables
    private int g_iEmoticonDepth;

    // temp flags
    private boolean g_bOnMenu;
    private boolean g_bPlayedOnce;
    private boolean g_bShownRateIcon;

    // request to parent activity
    boolean g_bWantToExit;
    boolean g_bWantToExitNotation;
    boolean g_bWantToReset;

    boolean g_bAutoMatching;
    boolean g_bStartOnlineMatch;
    boolean g_bNeedToSignInAfterInitApp;

    boolean g_bWantToRematch;
    boolean g_bAIOnlineMode;
    int g_iEarlyGiveUp;

    boolean g_bNeedBackUp;

    boolean g_bShowAchievements;

    boolean g_bLoadMoreLeaderboard;
    boolean g_bWantToRefreshHighScore;

    boolean g_bGoToRate;
    boolean g_bWantToRate;

    boolean g_bClipboard;
    String g_strClipboard;

    LeaderboardScroll tabinfoLeaderboard;
    private NotationScroll tabinfoNotation;
    NotationCursor nv;

    // global temp flags
    private boolean g_bFlipping;

    // temp variables
    private int g_iShowingInfo;

    // AI
    private float g_fAItimer;
    private float g_fAItime;

    private MessageBubble toastAlert = null;

    // shortcuts for main screen
    private int g_spOfflineIdx;
    private int g_spOnlineIdx;
    private int g_spAchievementIdx;
    private int g_spRateIdx;

    // shortcuts for tab leaderboard
    private int g_spScrollIdx;

    // shortcuts for tab notations
    private int g_spNotationViewIdx;

    // shortcuts for notation view
    private int g_spNotationKeepIdx;
    private int g_spNotationNumberIdx;
    private int g_spNotationSaveIdx;
    private int g_spNotationFirstIdx;
    private int g_spNotationPrevIdx;
    private int g_spNotationNextIdx;
    private int g_spNotationLastIdx;
    private int g_spNotationExitIdx;

    // shortcuts for options
    private int g_spResetIdx;
    private int g_spGameTimeIdx;
    private int g_spMusicIdx;
    private int g_spSoundIdx;

    // shortcut for all
    private int g_spBackToMenuIdx;
    private int g_spCloseInfoIdx;

    // shortcuts for game play(offline, multi), game menu and game over popup
    private int g_spMyInfoIdx;
    private int g_spOppInfoIdx;
    private int g_spToggleMenuIdx;
    private int g_spToggleMenuTopIdx;
    private int g_spButtonLeftIdx;
    private int g_spButtonRightIdx;
    private int g_spRematchIdx;
    private int g_spExitIdx;
    private int g_spTopLeftIdx;
    private int g_spTopRightIdx;
    private int g_spBottomLeftIdx;
    private int g_spBottomRightIdx;

    private void processLeaderboard()
    {
        ScreenPad pad = g_pad.m_ScreenPad[g_spScrollIdx];
        if(pad.isClicked)
        {
            if(tabinfoLeaderboard.maxindex > 6)
            {
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + pad.sy - pad.cy;
                // Rows are 70 px tall and the view shows about 464 px, so the scroll limit is
                // maxindex * 70 - 464; with 10 rows the limit is 236.
                if(tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 464)
                {
                    // Pulling more than 84 px past the end asks for more rows, but only while
                    // fewer than 100 are loaded.
                    if((tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 380) && ( tabinfoLeaderboard.maxindex < 100))
                        g_bLoadMoreLeaderboard = true;
                    tabinfoLeaderboard.scroll = tabinfoLeaderboard.maxindex * 70 - 464;
                }
                if(tabinfoLeaderboard.scroll < 0)
                {
                    // Pulling down more than one row height past the top asks for a score refresh.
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
                // Drag velocity is the mean of the last velocity and this frame's movement, which
                // smooths out jitter from single touch events.
                tabinfoLeaderboard.scrollV = (tabinfoLeaderboard.scrollV + (tabinfoLeaderboard.scrollLast + pad.sy - pad.cy - tabinfoLeaderboard.scroll)) * 0.5f;
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.scrollLast + pad.sy - pad.cy;
            }
        }
        else
        {
            tabinfoLeaderboard.scroll += tabinfoLeaderboard.scrollV;
            // After release the list coasts, losing 5% speed per frame, and stops once the speed
            // is within 1 px per frame.
            if(tabinfoLeaderboard.scrollV > 1.f || tabinfoLeaderboard.scrollV < -1.f)
                tabinfoLeaderboard.scrollV *= 0.95f;
            else tabinfoLeaderboard.scrollV = 0;
            // The upper clamp runs before the lower one, so a list of 6 rows or fewer (negative
            // limit, e.g. 5 rows gives -114) always settles at 0.
            if(tabinfoLeaderboard.scroll > tabinfoLeaderboard.maxindex * 70 - 464)
            {
                tabinfoLeaderboard.scroll = tabinfoLeaderboard.maxindex * 70 - 464;
            }
            if(tabinfoLeaderboard.scroll < 0) tabinfoLeaderboard.scroll = 0;
            tabinfoLeaderboard.scrollLast = tabinfoLeaderboard.scroll;
        }
    }

    private void processLoading()
    {
        g_iFrameCount++;
        // Assets load exactly once, on the third frame; frame 4 is skipped and the wait check
        // starts on frame 5.
        if(g_iFrameCount == 3)
        {
            Assets.load(glGame);
        }
        else if(g_iFrameCount > 4)
        {
            // Loading waits at least 2.5 s, then ends once sign-in is done or no connection is
            // pending; after 7 s it stops waiting for sign-in.
            if((g_fModeTime > 2.5f) && (((g_fModeTime > 7.f) || GameActivity.bSignedIn || !GameActivity.bConnecting)))
            {
                initApp();
                changeGameMode(6);
                // Moves the loading state to 100, so this screen's loading phase counts as
                // finished.
                g_iLoadingState = 100;

                g_bNeedToSignInAfterInitApp = true;
            }
        }
    }

    private void processMultiEnding()
    {
        gameFrameMove();
        processEmoticon();
        if(g_fModeTime > 2.f)
        {
            if (!g_pad.GetPadInfo(g_spRematchIdx).isActive)
                g_pad.ActivatePad(g_spRematchIdx);
            if (!g_pad.GetPadInfo(g_spExitIdx).isActive)
                g_pad.ActivatePad(g_spExitIdx);
        }
        // In states 9 and 0 there is no opponent to show or rematch.
        if(gameState == 9 || gameState == 0)
        {
            g_pad.DeActivatePad(g_spOppInfoIdx);
            g_pad.DeActivatePad(g_spRematchIdx);
        }

        // Each button returns, so at most one of them acts per frame.
        if(g_pad.GetClicked(g_spRematchIdx))
        {
            // Rematch is refused in states 7, 0 and 9 and when g_iEarlyGiveUp is 2 or more.
            if((gameState != 7) && (gameState != 0) && (gameState != 9) && (g_iEarlyGiveUp < 2)) g_bWantToRematch = true;
            return;
        }
        if(g_pad.GetClicked(g_spExitIdx))
        {
            g_bWantToExit = true;
            return;
        }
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
        if (g_pad.GetClicked(g_spBackToMenuIdx))
        {
            // Back first closes an open emoticon panel, and only then the menu.
            if(g_bOnMenu && (g_iEmoticonDepth > 0))
                g_iEmoticonDepth = 0;
            else
                toggleMenu();
        }
    }

    private void processNotation()
    {
        gameFrameMove();
        // Keep and Number are exclusive, so if both are clicked in one frame only Keep acts.
        if(g_pad.GetClicked(g_spNotationKeepIdx))
        {
            GameActivity.mSaveGame.notations[nv.index].bKeep = !GameActivity.mSaveGame.notations[nv.index].bKeep;
            // The keep flag is part of the save, so it is marked for backup.
            g_bNeedBackUp = true;
        }
        else if(g_pad.GetClicked(g_spNotationNumberIdx))
        {
            nv.bHideNumber = !nv.bHideNumber;
        }
        if(g_pad.GetClicked(g_spNotationSaveIdx))
        {
            strBuffer.setLength(0);
            for(int i = 0; i < nv.max; ++i)
            {
                // each move is stored as 1 + x * 8 + y and written as a letter and a digit
                int iPos = GameActivity.mSaveGame.notations[nv.index].soo[i] - 1;
                int iX = iPos / 8;
                int iY = iPos % 8;
                strBuffer.append((char)(iX + 97));
                strBuffer.append(iY + 1);
            }
            g_strClipboard = strBuffer.toString();
            g_bClipboard = true;
        }
        if(g_pad.GetClicked(g_spNotationNextIdx))
        {
            // Once the player has made their own moves (bChanged), every navigation button first
            // restores the last recorded position instead of moving.
            if(!nv.bChanged)
            {
                if(nv.cur < nv.max)
                {
                    int iPos = GameActivity.mSaveGame.notations[nv.index].soo[nv.cur] - 1;
                    int iX = iPos / 8;
                    int iY = iPos % 8;
                    board.iPutStone(iX, iY);
                    nv.cur++;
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
            if(nv.cur < nv.max)
            {
                if(!nv.bChanged)
                {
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
                // Prev does nothing at the start position.
                if(nv.cur < 1) return;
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

    private void processOffline()
    {
        gameFrameMove();

        if(g_pad.GetClicked(g_spMyInfoIdx))
        {
            if(g_iShowingInfo == 1) g_iShowingInfo = 0;
            else g_iShowingInfo = 1;
        }
        // The else-if chain handles at most one button per frame.
        if(g_pad.GetClicked(g_spTopLeftIdx))
        {
            onOffFinished(5);
        }
        else if(g_pad.GetClicked(g_spTopRightIdx))
        {
            toggleMenu();
        }
        else if(g_pad.GetClicked(g_spBottomLeftIdx))
        {
            onOffFinished(4);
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

    private void processOnline()
    {
        // One queued opponent move is applied per frame, and only after the current flip animation
        // ends, so moves never overlap on the board.
        if (!g_bFlipping) {
            // Reads the queue under its own monitor, so this read never runs alongside other code
            // that locks the same queue.
            synchronized (queue) {
                Move move = queue.getMove();
                if (move != null) {
                    onOpponentPutStone(move.x, move.y, move.time);
                }
            }
        }
        if(g_bAIOnlineMode)
        {
            // The AI moves only on its own turn, when no stones are flipping and no alert is
            // showing.
            if((board.bTurnOnWhite != board.me.bIsWhite) && !g_bFlipping && !toastAlert.bVisible)
            {
                if(g_fAItime < g_fAItimer) g_fAItime += g_fDT;
                else
                {
                    g_fAItime = 0;
                    // Before stone 58 the AI waits a random 0.5 to 5.4 s (nextInt(50) gives 0 to
                    // 49 tenths); near the end it waits 1 s.
                    if(board.iCurStone < 58) g_fAItimer = 0.5f + GameActivity.rand.nextInt(50) * 0.1f;
                    else g_fAItimer = 1;
                    int iPos = iGetAI();
                    // The time the AI reports is its clock plus the turn increment, capped at 30
                    // s.
                    float fTimeLeft = board.opp.fTimeLeft + board.iTurnIncreaseTime;
                    if(fTimeLeft > 30.f) fTimeLeft = 30.f;
                    onOpponentPutStone(iPos / 8, iPos % 8, fTimeLeft);
                }
            }
        }
        gameFrameMove();
        processEmoticon();

        // Running out of my own time ends the game and sends game over with reason 3.
        if(board.me.fTimeLeft < 0.f)
        {
            g_iGameOverReason = 3;
            g_bSendGameOver = true;
            onMultiFinished(2);
            return;
        }
        else if(board.opp.fTimeLeft < - 13.f)
        {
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
        // The left button resigns with reason 5.
        if(g_pad.GetClicked(g_spButtonLeftIdx))
        {
            g_iGameOverReason = 5;
            g_bSendGameOver = true;
            onMultiFinished(4);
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
        if(g_pad.GetClicked(g_spBackToMenuIdx))
        {
            if(g_bOnMenu && (g_iEmoticonDepth > 0))
                g_iEmoticonDepth = 0;
            else
                toggleMenu();
        }
    }

    private void processOptions()
    {
        if (GameActivity.bSignedIn)
        {
            // Reset is offered only when signed in with the save loaded, rating below 14000 and
            // fewer than 3 resets used.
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
            // Every option change marks the save for backup.
            g_bNeedBackUp = true;
        }
        else if (g_pad.GetClicked(g_spMusicIdx))
        {
            GameActivity.mSaveGame.musicDisabled = !GameActivity.mSaveGame.musicDisabled;
            // The music change takes effect at once, not on the next start.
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
            // The pad is deactivated at once, so a second tap cannot request a reset twice.
            g_pad.DeActivatePad(g_spResetIdx);

            g_bWantToReset = true;
        }
    }


    private void processTabNotation()
    {
        if(g_pad.GetClicked(g_spNotationViewIdx))
        {
            // The index is checked against both bounds and a null slot before playback starts.
            if(tabinfoNotation.index < 0) return;
            if(tabinfoNotation.index >= tabinfoNotation.maxindex) return;
            if(GameActivity.mSaveGame.notations[tabinfoNotation.index] == null) return;

            initGame();
            nv.bChanged = false;
            nv.index = tabinfoNotation.index;  // play back the saved game
            nv.lastOriginal = 0;

            nv.max = GameActivity.mSaveGame.notations[nv.index].getLength();
            // Assigns nv.cur = nv.max before the call, so playback opens on the final position.
            goBackToStateOnNotation(nv.cur = nv.max);   // calculate game state at the last move and setup for notation view

            changeGameMode(5);
            return;
        }

        ScreenPad scrollPad = g_pad.m_ScreenPad[g_spScrollIdx];

        if(scrollPad.isClicked)
        {
            // a short touch selects a row, a longer drag scrolls the list
            if(scrollPad.sy - scrollPad.cy < 10 && scrollPad.cy - scrollPad.sy < 10)
            {
                // Consumes the scroll pad's click so the tap is not handled a second time.
                g_pad.GetClicked(g_spScrollIdx);
                // Maps the touch to a row: cy 0 with scrollLast 0 gives (0 + 0 + 220) / 70 = row
                // 3.
                int iNum = (((int)(scrollPad.cy + tabinfoNotation.scrollLast + 220.f)) / 70);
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

    private void processTabProfile()
    {
        // The rate prompt fires once per screen, after 0.5 s, when exactly 5 games are played with
        // a positive streak and a game was played in this session.
        if(g_fModeTime > 0.5f && g_bPlayedOnce && !g_bShownRateIcon && GameActivity.mSaveGame.getGameCount() == 5 && GameActivity.mSaveGame.iStreak > 0)
        {
            g_bShownRateIcon = true;
            g_bGoToRate = true;
        }

        if(g_pad.GetClicked(g_spOfflineIdx))
        {
            startOfflineGame();
        }
        // A new online match is not requested while auto-matching is already running.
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
}
