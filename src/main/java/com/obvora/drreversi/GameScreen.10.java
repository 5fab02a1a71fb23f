package com.obvora.drreversi;
import android.util.Pair;
import android.view.View;

import com.obvora.drreversi.tool.LeaderboardScroll;
import com.obvora.drreversi.tool.MoveQueue;
import com.obvora.drreversi.tool.NotationScroll;
import com.obvora.drreversi.tool.NumberPopup;
import com.obvora.drreversi.tool.RoomList;
import com.obvora.drreversi.tool.ScreenPadManager;
import com.obvora.framework.RatingFormatter;
import com.obvora.framework.impl.BaseScreen;

import java.util.ArrayList;
import java.util.Collections;

public class GameScreen extends BaseScreen implements View.OnTouchListener {
	// STATE
	int g_iGameMode;
	private int g_iLastGameMode;
	float g_fModeTime;
	private float g_fSW,g_fCW;
	private boolean g_bLeftToRight;
	private boolean g_bOnMenu;
	private int g_iShowingInfo;
	private float[] g_fExitShift;
	private float g_fBoardRatio;
	boolean g_bNeedBackUpNow;
	
	// pad
	private ScreenPadManager g_pad = new ScreenPadManager();
	private int g_spTileIdx, g_spToggleMenuIdx, g_spToggleMenuTopIdx,
		g_spMyInfoIdx, g_spOppInfoIdx, g_spCloseInfoIdx,
		g_spRematchIdx, g_spExitIdx,
		
		g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spCommunityTabIdx, g_spNotationTabIdx, g_spOptionsTabIdx,
		g_spOfflineIdx, g_spOnlineIdx,
		g_spAchievementIdx, g_spRateIdx,
		
		g_spScrollIdx, g_spNotationViewIdx, g_spChannelIdx,
		g_spNotationKeepIdx, g_spNotationNumberIdx, g_spNotationSaveIdx, g_spNotationExitIdx,
		g_spNotationFirstIdx, g_spNotationPrevIdx, g_spNotationNextIdx, g_spNotationLastIdx,
		g_spButtonLeftIdx, g_spButtonRightIdx, g_spTopLeftIdx, g_spTopRightIdx,
		g_spBottomLeftIdx, g_spBottomRightIdx, g_spBackToMenuIdx, g_spNotationAskIdx,
		g_spEmoticon1Idx, g_spEmoticon2Idx, g_spEmoticon3Idx,
		g_spMusicIdx, g_spSoundIdx, g_spGameTimeIdx, g_spResetIdx,
		g_spCancelSearchIdx, g_spExitYesIdx, g_spExitNoIdx;
	
	// component
	GameBoard board;
	final MoveQueue queue = new MoveQueue();
	
	// offline game results
	private int g_iOffWin, g_iOffLose, g_iOffDraw;
	
	private NumberPopup emoticonMe;
	NumberPopup emoticonOpp;
	
	// promoted apps
	private int g_iCurApps;
	private String g_strCurApps;
	private ArrayList<Pair<Integer,String>> sudAppList;
	
	// Tab
	LeaderboardScroll tabinfoLeaderboard;
	RoomList tabinfoRoom;
	private NotationScroll tabinfoNotation;
	
	// online
	boolean g_bAutoMatching;
	
	private void setPads() {
		if (g_pad == null) return;
		
		// The tile area is a square of 320 board units scaled by g_fBoardRatio.
		final float fTileW = 320f * g_fBoardRatio, fTileH = fTileW;
		final float fMyInfoW = 60f, fMyInfoH = 60f;
		float temp;
		
		// tile, toggle menu
		g_pad.set(g_spTileIdx, 0f, 0f, fTileW, fTileH);
		// Each x offset follows the half width and is capped on wide screens. For example, with
		// g_fCW = 160 the toggle sits at 148, while with g_fCW = 300 the 288 is capped to 210.
		temp = g_fCW-12f;
		if (temp>210) temp = 210;
		g_pad.set(g_spToggleMenuIdx, temp, 348f, 30f, 52f);
		// Same x and size as the bottom toggle, mirrored to the top edge.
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
		
		// This clamp is a lower bound: the buttons move left with the screen but stop at -77.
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
		// These two share one position; no mode shown activates both.
		g_pad.set(g_spChannelIdx, temp, -240f, 40f, 50f);
		g_pad.set(g_spNotationAskIdx, temp-86f, -240f, 40f, 50f);
		
		temp = g_fCW-24f;
		if (temp>172) temp = 172;
		// Buttons at -t, -t/3, t/3 and t are evenly spaced, 2t/3 apart. With t = 150 that gives
		// -150, -50, 50 and 150.
		g_pad.set(g_spNotationKeepIdx, -temp, -368f, 48f, 48f);
		g_pad.set(g_spNotationNumberIdx, -temp/3, -368f, 48f, 48f);
		g_pad.set(g_spNotationSaveIdx, temp/3, -368f, 48f, 48f);
		g_pad.set(g_spNotationExitIdx, temp, -368f, 48f, 48f);
		g_pad.set(g_spNotationFirstIdx, -temp, 348f, 30f, 48f);
		// Prev and Next sit 18 units outside the half-way points between the centre and the First
		// and Last buttons.
		g_pad.set(g_spNotationPrevIdx, -temp*0.5f-18f, 348f, 30f, 48f);
		g_pad.set(g_spNotationNextIdx, temp*0.5f+18f, 348f, 30f, 48f);
		g_pad.set(g_spNotationLastIdx, temp, 348f, 30f, 48f);
		
		g_pad.set(g_spButtonLeftIdx, -108f, -350f, 70f, 46f);
		g_pad.set(g_spButtonRightIdx, 108f, -350f, 70f, 46f);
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
		
		g_pad.set(g_spCancelSearchIdx, g_fCW-20f, -290f, 20f, 20f);
		
		temp = g_fCW-80f;
		if (temp>100) temp = 100;
		g_pad.set(g_spExitYesIdx, -temp, 150f, 70f, 46f);
		g_pad.set(g_spExitNoIdx, temp, 150f, 70f, 46f);
	}
	
	private void startOfflineGame() {
		board.me.bIsWhite = !g_bAutoMatching;
		g_iOffWin = 0; g_iOffLose = 0; g_iOffDraw = 0;
		initGame();
		// The game is initialised before the mode switch, which then activates the tile pad.
		changeGameMode(1);
	}

	void SetTouchListener(View view) {
		view.setOnTouchListener(this);
	}
	
	/**
	 * Each case clears every pad before activating its own, so only the listed pads respond in the
	 * new mode. Mode 0 changes no pads at all.
	 */
	void changeGameMode(int iMode) {
		g_iLastGameMode = g_iGameMode;
		g_iGameMode = iMode;
		
		// Direction is true only when the new mode number is higher than the old one; re-entering
		// the same mode counts as right to left.
		if (iMode > g_iLastGameMode) g_bLeftToRight = true;
		else g_bLeftToRight = false;
		g_fModeTime = 0;
		
		switch (g_iGameMode) {
		case 2:
			g_pad.ClearPad();
			// Entering play straight from mode 4 starts without the alarm sound.
			if (g_iLastGameMode != 4) Assets.playSound(Assets.soundAlarm, 0.6f);
			g_bAutoMatching = false;
			emoticonMe.bVisible = false;
			emoticonOpp.bVisible = false;

			if (!board.bFriendlyMatch) {
				final int myRating 	= GameActivity.mSaveGame.iGetRating();
				// The product is truncated to an int and then raised to at least 1, so every rated
				// game has a nonzero stake even when the expected score is near zero.
				int temp = (int)
						(RatingFormatter.getKFactor(myRating) * RatingFormatter.getExpectedScore(board.opp.iRating, myRating) );
				if (temp < 1) temp = 1;
				if (board.me.bIsWhite) GameActivity.mSaveGame.iMinusRating = temp;
				else GameActivity.mSaveGame.iMinusRating = -temp;
				// Only rated games raise the backup flag; friendly matches leave the stored rating
				// fields alone.
				g_bNeedBackUpNow = true;
			}
			
			g_pad.ActivatePad(g_spTileIdx);
			g_pad.ActivatePad(g_spMyInfoIdx);
			g_pad.ActivatePad(g_spOppInfoIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);
			break;
		case 3:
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
		case 1:
			g_pad.ClearPad();

			emoticonMe.bVisible = false;
			emoticonOpp.bVisible = false;
			g_bOnMenu = false;
			
			g_pad.ActivatePad(g_spTileIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);
			g_pad.ActivatePad(g_spToggleMenuTopIdx);
			if (GameActivity.bSignedIn) g_pad.ActivatePad(g_spMyInfoIdx);
			break;
		case 0: // pick a random app name to show
			// nextInt(24) gives 0 to 23. A roll of 3 becomes 23, so case 3 below is never picked
			// and DrDriving2 comes up twice as often as any other entry. 0 falls through to the
			// default.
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
		case 4:
			g_pad.ClearPad();
			// Pending moves are dropped on entering this mode.
			queue.clear();

			g_iShowingInfo = 0;
			g_bOnMenu = false;
			
			// pad
			g_pad.ActivatePad(g_spMyInfoIdx);
			g_pad.ActivatePad(g_spOppInfoIdx);
			g_pad.ActivatePad(g_spCloseInfoIdx);
			g_pad.ActivatePad(g_spToggleMenuIdx);

			break;
		case 5:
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
		case 6:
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
		case 7:
			g_pad.ClearPad();

			tabinfoLeaderboard.init();
			
			// pad
			g_pad.ActivatePad(g_spScrollIdx);
			
			g_pad.ActivatePad(g_spProfileTabIdx);
			g_pad.ActivatePad(g_spCommunityTabIdx);
			g_pad.ActivatePad(g_spNotationTabIdx);
			g_pad.ActivatePad(g_spOptionsTabIdx);
			g_pad.ActivatePad(g_spCancelSearchIdx);
			
			break;
		case 8:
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
		case 9:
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
		case 10:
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
		case 11:
			// The list is reshuffled every time this mode is entered, not once per session.
			Collections.shuffle(sudAppList);
			// Must come after the reset to 0 above; this mode starts its timer at 1 instead.
			g_fModeTime = 1f;
			g_fExitShift[0] = g_fExitShift[1] = g_fExitShift[2] = 0;
			g_pad.ClearPad();
			g_pad.ActivatePad(g_spExitYesIdx);
			g_pad.ActivatePad(g_spExitNoIdx);
			break;
		case 12:
			g_pad.ClearPad();

			// Unlike mode 5, the keep, number and save buttons stay inactive here. The last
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
	
	void convertFromSaveGameToMe() {
		// Returns without any change if the board, my player or the save game is missing.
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
		// Only the first 10 entries are read, so iLastStats must hold at least 10. A value of 1
		// counts as a draw, 2 as a win and 3 as a loss; any other value is ignored. For example
		// {2,2,1,3,0,...} gives 2 wins, 1 draw and 1 loss.
		for (int i=0; i<iLen; i++) {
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
		
		// Called after every stat field is copied, so the display string reflects the new values.
		board.me.setDisplayString(glGame.getResources());
		
		if (Assets.gpMyRank != null) {
			// A rank of 0 or below leaves the previous iRank unchanged.
			if (Assets.gpMyRank.rank > 0) board.me.iRank = Assets.gpMyRank.rank;
		}
		
	}
	
	@Override
	public void dispose() {
	}
}
