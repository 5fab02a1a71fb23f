package com.obvora.drreversi;

import android.content.res.Resources;
import android.view.View;
import com.obvora.framework.impl.GLScreen;

import graphics.GLText;
import graphics.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends GLScreen implements View.OnTouchListener {

	int g_iGameMode;
	float g_fModeTime;
	GameBoard board;

	private SpriteBatcher batcher;

	private boolean g_bFlipping;
	com.obvora.drreversi.tool.RoomList tabinfoRoom;
	private boolean g_bLeftToRight;
	boolean g_bWantToExitWatch;
	boolean g_bUpdateRoomList;
	com.obvora.drreversi.tool.NotationCursor nv;
	private float g_fCW, g_fSW, g_fBoardRatio;
	private GLText glText;
	private int g_spProfileTabIdx, g_spLeaderboardTabIdx, g_spCommunityTabIdx,
			g_spNotationTabIdx, g_spOptionsTabIdx;
	private int g_spNotationPrevIdx, g_spNotationNextIdx, g_spNotationFirstIdx,
			g_spNotationLastIdx, g_spNotationExitIdx, g_spNotationAskIdx;
	private int g_spChannelIdx;

	private com.obvora.drreversi.tool.ScreenPadManager g_pad = new com.obvora.drreversi.tool.ScreenPadManager();

	private void processWatchGame() {
		// nv.index can be out of range after the room list shrinks; do nothing until it is valid
		// again.
		int size = tabinfoRoom.roomList.size();
		if (nv.index >= size)
			return;

		GameRecord notationFrom = null;
		// If the selected room can no longer be read, ask for a fresh room list and switch to mode
		// 8; notationFrom stays null, so the null check below returns.
		try {
			notationFrom = tabinfoRoom.roomList.get(nv.index).n;
		} catch (Exception e) {
			g_bUpdateRoomList = true;
			changeGameMode(8);
		}
		if (notationFrom == null)
			return;
		gameFrameMove();

		if (g_pad.GetClicked(g_spNotationNextIdx)) {
			// When the board has been changed away from the notation, the first press only
			// restores move lastOriginal and does not advance.
			if (nv.bChanged) {
				goBackToStateOnNotation(nv.lastOriginal, notationFrom);
				nv.bChanged = false;
			} else {
				if (nv.cur < nv.max) {
					// Notation cells are 1-based and row-major over 8 columns: value v is placed
					// at ((v-1)/8, (v-1)%8), so 1 gives (0,0), 10 gives (1,1) and 64 gives (7,7).
					board.iPutStone((notationFrom.soo[nv.cur] - 1) / 8,
							(notationFrom.soo[nv.cur] - 1) % 8);
					nv.cur++;
					g_bFlipping = true;
				}
			}
			// Every navigation branch returns except a normal step back, so the exit button is
			// only checked after a step back or when no navigation button fired.
			return;
		} else if (g_pad.GetClicked(g_spNotationLastIdx)) {
			if (nv.cur < nv.max) {
				if (nv.bChanged) {
					goBackToStateOnNotation(nv.lastOriginal, notationFrom);
					nv.bChanged = false;
				} else {
					// Replays all remaining moves in one frame; g_bFlipping is set once after the
					// loop, not per move.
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
				// Stepping back rebuilds the board from the notation up to move cur-1 rather than
				// undoing a single move.
				goBackToStateOnNotation(nv.cur - 1, notationFrom);
			}
		}

		// exit watching game
		if (g_pad.GetClicked(g_spNotationExitIdx))
			g_bWantToExitWatch = true;
	}

	private void renderBackground() {
		batcher.beginBatch(Assets.texBoard);
		// Screens wider than 600 get four extra tiles at x = ±480. A negative scale mirrors the
		// same sprite so the tiles join symmetrically.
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

	private void renderBoard() {
		renderBackground();

		// render board
		batcher.beginBatch(Assets.texBoard);
		batcher.drawSpriteScaled(0, 0, g_fBoardRatio, g_fBoardRatio, Assets.sprBoard[0]);

		// turn backgrounds on or not
		if (!g_bFlipping)
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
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
				// Only rStone values 0 to 19 index sprStone; anything outside that range is not
				// drawn.
				if (board.tile[i][j].rStone >= 20 || board.tile[i][j].rStone < 0)
					continue;
				batcher.drawSpriteScaled((i * 80 - 280) * g_fBoardRatio,
						(j * 80 - 280) * g_fBoardRatio, g_fBoardRatio,
						g_fBoardRatio, Assets.sprStone[board.tile[i][j].rStone]);
			}
		}
		// A negative iLastX or iLastY means there is no last move to mark.
		if (board.iLastX >= 0 && board.iLastY >= 0)
			batcher.drawSpriteScaled((board.iLastX * 80 - 280) * g_fBoardRatio,
					(board.iLastY * 80 - 280) * g_fBoardRatio, g_fBoardRatio,
					g_fBoardRatio, Assets.sprBoard[5]);

		batcher.endBatch();
	}

	private void renderBottomTab() {
		float f, fShift;

		// slide bar
		f = 0.0038f * g_fCW;
		if (f > 0.9f)
			f = 0.9f;

		batcher.beginBatch(Assets.texUI);
		if (g_fCW > 270) {
			batcher.drawSprite(-g_fCW + 25, 54, Assets.sprUI[15]);
			batcher.drawSprite(g_fCW - 27, 42, Assets.sprUI[14]);
		}

		// profile
		fShift = g_pad.m_ScreenPad[g_spProfileTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spProfileTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spProfileTabIdx].y + fShift, f, f,
				(g_iGameMode == 6 ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spProfileTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spProfileTabIdx].y + fShift, f, f,
				Assets.sprUI[21]);

		// leaderboard
		fShift = g_pad.m_ScreenPad[g_spLeaderboardTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spLeaderboardTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spLeaderboardTabIdx].y + fShift, f, f,
				(g_iGameMode == 7 ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spLeaderboardTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spLeaderboardTabIdx].y + fShift, f, f,
				Assets.sprUI[25]);

		// community
		fShift = g_pad.m_ScreenPad[g_spCommunityTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spCommunityTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spCommunityTabIdx].y + fShift, f, f,
				(g_iGameMode == 8 ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spCommunityTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spCommunityTabIdx].y + fShift, f, f,
				Assets.sprUI[37]);

		// notations
		fShift = g_pad.m_ScreenPad[g_spNotationTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spNotationTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spNotationTabIdx].y + fShift, f, f,
				(g_iGameMode == 9 ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spNotationTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spNotationTabIdx].y + fShift, f, f,
				Assets.sprUI[20]);

		// options
		fShift = g_pad.m_ScreenPad[g_spOptionsTabIdx].isOn ? 3 : 0;
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spOptionsTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spOptionsTabIdx].y + fShift, f, f,
				(g_iGameMode == 10 ? Assets.sprUI[26 + 13]
						: Assets.sprUI[26]));
		batcher.drawSpriteScaled(g_pad.m_ScreenPad[g_spOptionsTabIdx].x + fShift,
				g_pad.m_ScreenPad[g_spOptionsTabIdx].y + fShift, f, f,
				Assets.sprUI[23]);

		batcher.endBatch();

	}

	private void renderCommunity() {
		GL10 gl = glGraphics.getGL();
		Resources r = glGame.getResources();

		float xaxis = 0, fShift;
		String str;

		float w = g_fCW;
		// Row layout uses a half-width capped at 190, so columns do not spread on wide screens.
		if (g_fCW > 190)
			w = 190;

		renderBackground();

		// subtitle
		batcher.beginBatch(Assets.texUI);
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
			try {
				// maxindex can exceed the list size; a failed get ends the loop instead of
				// aborting the frame.
				info = tabinfoRoom.roomList.get(j);
			} catch (Exception e) {
				break;
			}

			if (info == null) {
				j++;
				continue;
			}
			// Rows sit 70 apart, so row 0 is at -140 before scrolling. Rows scrolled below -210
			// are skipped, and the loop stops past 330 because later rows only lie further out.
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

			glText.draw(-w + 60 + xaxis, yaxis - 15, info.cWhiteRating, 0, 20);
			glText.draw(-w + 60 + xaxis, yaxis + 15, info.cBlackRating, 0, 20);

			// Labels are tinted, so the colour must be reset to white afterwards or all later text
			// inherits it.
			gl.glColor4f(1, .8f, 0, 1);
			glText.setBold(true);
			glText.draw(-w + 105 + xaxis, yaxis - 15, info.cWhiteLabel, 0, 20);
			glText.draw(-w + 105 + xaxis, yaxis + 15, info.cBlackLabel, 0, 20);
			glText.setBold(false);
			gl.glColor4f(1, 1, 1, 1);

			// col 2
			glText.drawFitted(-w + 125 + xaxis, yaxis - 15, info.cWhiteName, 1, 20,
					w - 90);
			glText.drawFitted(-w + 125 + xaxis, yaxis + 15, info.cBlackName, 1, 20,
					w - 90);

			// col 3
			glText.setBold(true);
			glText.draw(w - 25 + xaxis, yaxis - 15, "Move", 0, 20);
			glText.draw(w - 25 + xaxis, yaxis + 15, info.strNotationCount, 0, 20);
			glText.setBold(false);

			j++;
		}

		// board to watch in watching
		batcher.beginBatch(Assets.texBoard);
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

		// Draws the selected room's names below the list. Any failure is ignored so the rest of
		// the screen still renders.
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
				glText.drawFitted(-w + 35 + xaxis, -255, info.cWhiteName, 1, 20,
						w - 100);
				glText.drawFitted(-w + 35 + xaxis, -215, info.cBlackName, 1, 20, w - 100);
				glText.setBold(false);
			}
		} catch (Exception e1) {

		}

		str = r.getString(R.string.WatchGame);
		// The label uses the button's fShift so that it moves together with the pressed button.
		fShift = g_pad.m_ScreenPad[g_spNotationAskIdx].isOn ? 3 : 0;
		glText.drawFitted(g_pad.m_ScreenPad[g_spNotationAskIdx].x + 0 + xaxis + fShift,
				g_pad.m_ScreenPad[g_spNotationAskIdx].y + 44 + fShift,
				str, 0, 20, 40);

		str = r.getString(R.string.Channel);
		fShift = g_pad.m_ScreenPad[g_spChannelIdx].isOn ? 3 : 0;
		glText.drawFitted(g_pad.m_ScreenPad[g_spChannelIdx].x + 0 + xaxis + fShift,
				g_pad.m_ScreenPad[g_spChannelIdx].y + 44 + fShift,
				str, 0, 20, 40);

		renderBottomTab();
	}

}
