package com.obvora.drreversi;

import android.content.res.Resources;
import android.view.View;
import com.obvora.framework.RatingFormatter;
import com.obvora.framework.impl.GLScreen;
import com.obvora.drreversi.tool.LeaderboardEntry;
import com.obvora.drreversi.tool.LeaderboardScroll;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;

import graphics.BitmapFont;
import graphics.GlTextRenderer;
import graphics.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends GLScreen implements View.OnTouchListener
{
	//main modes.
	private StringBuffer				strBuffer;

	int									gameState;

	private ScreenPadManager			g_pad			= new ScreenPadManager();

	private int							g_iLastGameMode;

	private int							g_spRematchIdx;
	private int							g_spExitIdx;
	private int							g_spExitYesIdx;
	private int							g_spExitNoIdx;

	float								g_fModeTime;
	private int							g_iShowingInfo;
	private boolean						g_bLeftToRight;

	//main menu.
	private int							g_iCurApps;

	private String						g_strCurApps;
	private String						g_strCountryName[];
	private String						g_strW;
	private String						g_strL;

	//main game.
	GameBoard 							board;
	private float						g_fBoardRatio;

	LeaderboardScroll					tabinfoLeaderboard;

	private SpriteBatcher				batcher;
	private GlTextRenderer				glText;
	private BitmapFont					fontWhite;
	private BitmapFont					fontYellow;
	private float						g_fSW;
	private float						g_fCW, g_fCH;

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
			// timeFrac runs 0 to 0.5 here, so the first bar and the result slide from x = g_fSW to
			// 0 and the second bar from -g_fSW to 0, reaching centre at 1.0 s.
			float timeFrac = curModeTime - 0.5f;
			gl.glColor4f(1, 1, 1, 0.5f);
			batcher.drawSpriteScaled(g_fSW - g_fSW * timeFrac * 2.0f, 6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.drawSpriteScaled(g_fSW * timeFrac * 2.0f - g_fSW, -6.0f, g_fCW, 80.0f, Assets.sprBlack);
			// Bars are flushed while the 0.5 alpha is current; the sprite after them is drawn at
			// full alpha.
			batcher.endBatch();

			gl.glColor4f(1, 1, 1, 1);
			batcher.drawSprite(g_fSW - g_fSW * timeFrac * 2.0f, -pivotY, Assets.sprUI[77 + board.me.iResult]);
			batcher.endBatch();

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
			// Result sprite grows from scale 1.0 at 1.0 s to 1.6 at 1.4 s (1 + 0.4 * 1.5).
			float sizeOfS = 1.0f + (curModeTime - 1.0f) * 1.5f;
			batcher.drawSpriteScaled(0.0f, -pivotY, sizeOfS, sizeOfS, Assets.sprUI[77 + board.me.iResult]);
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
			// Then shrinks back from 1.6 at 1.4 s to 1.0 at 1.7 s (1.6 - 0.3 * 2), so both ends
			// meet without a jump.
			float sizeOfS = 1.6f - (curModeTime - 1.4f) * 2.0f;
			batcher.drawSpriteScaled(0.0f, -pivotY, sizeOfS, sizeOfS, Assets.sprUI[77 + board.me.iResult]);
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
			// Bar alpha fades from 0.5 at 1.7 s to 0 at 2.0 s (0.5 - 0.3 * 5 / 3).
			a -= rate * 5.0f / 3.0f;
			gl.glColor4f(1, 1, 1, a);
			batcher.drawSpriteScaled(0.0f, 6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.drawSpriteScaled(0.0f, -6.0f, g_fCW, 80.0f, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);
			// Over 0.3 s the result sprite travels from (0, -10) to (144, 336).
			tmpX = 144.0f * rate / 0.3f;
			tmpY = 346.0f * rate / 0.3f - pivotY;
			batcher.drawSprite(tmpX, tmpY, Assets.sprUI[77 + board.me.iResult]);
			batcher.endBatch();
			if (board.me.iRatingAcquired != 0)
			{
				gl.glColor4f(1.0f, 0.8f, 0.0f, 1.0f);
				// Rating text travels with it, from (0, 40) to (-30, 336) at 2.0 s.
				tmpX = rate * -100.0f;
				tmpY = rate * 296.0f / 0.3f + 40.0f;
				glText.drawText(tmpX, tmpY, board.me.strRatingAcquired, 0, 30);
				gl.glColor4f(1, 1, 1, 1);
			}
		}

		curModeTime = g_fModeTime;
		// At exactly 2.0 s neither the animation nor the buttons are drawn.
		if (curModeTime > 2.0f)
		{
			ScreenPad a;
			float offset;

			batcher.beginBatch(Assets.texUI);

			a = g_pad.GetPadInfo(g_spRematchIdx);
			// Rematch is drawn only while its pad is active; Exit is always drawn.
			if (a.isActive)
			{
				// A pressed button and its label shift by 3 units on both axes.
				if (a.isOn)
					offset = 3;
				else
					offset = 0;

				batcher.drawSprite(a.x + offset, a.y + offset, Assets.sprUI[26]);
				batcher.drawSprite(a.x + offset, a.y + offset, Assets.sprUI[24]);
			}

			a = g_pad.GetPadInfo(g_spExitIdx);
			if (a.isOn) offset = 3; else offset = 0;
			batcher.drawSprite(a.x + offset, a.y + offset, Assets.sprUI[26]);
			batcher.drawSprite(a.x + offset, a.y + offset, Assets.sprUI[22]);

			batcher.endBatch();
		}

		// Labels go through glText after the sprite batch has been flushed.
		if (curModeTime > 2.0f)
		{
			float offset;
			Resources resources = glGame.getResources();
			ScreenPad a;

			a = g_pad.GetPadInfo(g_spRematchIdx);
			if (a.isActive)
			{
				if (a.isOn)
					offset = 3;
				else
					offset = 0;
				glText.drawText(a.x + offset, a.y + 56.0f + offset, resources.getString(R.string.Rematch), 0, 24);
			}

			a = g_pad.GetPadInfo(g_spExitIdx);
			if (a.isOn)
				offset = 3;
			else
				offset = 0;
			glText.drawText(a.x + offset, a.y + 56.0f + offset, resources.getString(R.string.Exit), 0, 24);
		}
	}

	private void renderExit()
	{
		// draw the screen the exit dialog was opened from
		switch (g_iLastGameMode)
		{
			case 7:
				renderLeaderboard();
				break;
			case 8:
				renderCommunity();
				break;
			case 9:
				renderTabNotation();
				break;
			case 10:
				renderOptions();
				break;
			default:
				renderTabProfile();
				break;
		}

		GL10 gl = glGraphics.getGL();
		float curModeTime = g_fModeTime;
		float timeFrac = curModeTime - 1.0f;

		// Overlay fades in for 0.3 s after mode time 1.0 and then holds at 0.9; at 1.15 s the
		// alpha is 0.45.
		gl.glColor4f(1, 1, 1, timeFrac > 0.3f ? 0.9f : timeFrac * 3.0f);
		batcher.beginBatch(Assets.texUI);
		// One extra unit on each axis so the dark quad covers the screen edges.
		batcher.drawSpriteScaled(0.0f, 0.0f, g_fCW + 1, g_fCH + 1, Assets.sprBlack);
		batcher.endBatch();

		gl.glColor4f(1, 1, 1, 1);

		// Buttons and text appear only once the fade has finished.
		if (timeFrac > 0.3f)
		{
			ScreenPad a;
			float offset;

			a = g_pad.m_ScreenPad[g_spExitYesIdx];
			if (a.isOn) offset = 3; else offset = 0;
			batcher.drawSprite(a.x + offset, a.y + offset, Assets.sprUI[58]);

			a = g_pad.m_ScreenPad[g_spExitNoIdx];
			if (a.isOn) offset = 3; else offset = 0;
			batcher.drawSprite(a.x + offset, a.y + offset, Assets.sprUI[58]);
		}

		batcher.endBatch();

		if (timeFrac > 0.3f)
		{
			glText.drawTextFit(0, -100, glGame.getString(R.string.AreYouSureToExit), 0, 24, g_fCW);

			gl.glColor4f(0.96862745f, 0.95686275f, 0.93333334f, 1.0f);
			ScreenPad a;
			float offset;
			a = g_pad.m_ScreenPad[g_spExitYesIdx];
			if (a.isOn) offset = 3; else offset = 0;
			glText.drawString(a.x + offset, a.y + offset, "Yes");

			a = g_pad.m_ScreenPad[g_spExitNoIdx];
			if (a.isOn) offset = 3; else offset = 0;
			glText.drawString(a.x + offset, a.y + offset, "No");

			gl.glColor4f(1, 1, 1, 1);
		}
	}

	private void renderInfo()
	{
		Player2 player = null;

		// Only 1 (own info) and 2 (opponent info) draw anything.
		if (g_iShowingInfo < 1 || g_iShowingInfo > 2) return;

		if (g_iShowingInfo == 1)
			player = board.me;
		else
		{
			// opponent info is not shown in these states
			if (gameState == 9) return;
			if (gameState == 0) return;
			player = board.opp;
		}

		// Half-width of the panel text area, capped at 176 on wide screens.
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
		glText.drawText(-left + 42.0f, -108.0f, g_strCountryName[player.iCountry], 1, 21);

		{
			Resources resources = glGame.getResources();

			// stats
			glText.drawText(-left, -81.0f, player.strStatStreak, 1, 21);

			strBuffer.setLength(0);
			strBuffer.append(RatingFormatter.format(player.iRating));
			strBuffer.append(" (");
			// Rating is followed by a tenth of it in parentheses, e.g. 15234 gives "(1523)".
			strBuffer.append(player.iRating / 10);
			strBuffer.append(")");

			glText.drawText(-left, -54.0f, strBuffer.toString(), 1, 21);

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

		// Restores white so later drawing is not tinted yellow.
		gl.glColor4f(1, 1, 1, 1);

	}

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
		if (currentTime < 0.2f)
		{
			// Slides 600 units in during the first 0.2 s: 600 at 0 s, 300 at 0.1 s, 0 at 0.2 s.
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
			// At most 100 entries are listed whatever maxindex holds.
			if (i > 99) break;

			LeaderboardEntry r = Assets.gpLeaderboards[i];
			if (r == null) continue;

			// Rows are 70 units apart and move up as scroll grows; row 0 sits at -140 when scroll
			// is 0.
			float y = i * gap - 140 - tabinfoLeaderboard.scroll;

			// Rows still above the visible top are skipped, but the loop goes on because later
			// rows lie lower.
			if (y < -210.0f + ys)
				continue;
			// y grows with i, so once a row is below the visible bottom every later row is too.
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
			// Score is shown divided by 10, followed by wins and losses with their suffixes.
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
		// Scale -1 on x mirrors the same corner sprite onto the left side.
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
			// Smaller font for longer ranks: up to 2 digits 1.0, 3 digits 0.8, 4 digits 0.6, 5 or
			// more 0.5.
			if (rank < 100)
				fontScale = 1.0f;
			else if (rank < 1000)
				fontScale = 0.8f;
			else if (rank < 10000)
				fontScale = 0.6f;
			else
				fontScale = 0.5f;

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

	private void renderLoading()
	{
		batcher.beginBatch(Assets.texLogo);
		batcher.drawSpriteScaled(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprLoadingWhite);

		// logo
		batcher.drawSpriteScaled(0, 0, 0.625f, 0.625f, Assets.sprSUD);

		// app icons..
		int sx1 = 148, sx2 = 36;
		batcher.drawSprite(-g_fCW + sx1, 364.0f, Assets.sprAppIcons[0]);
		// Index 0 is drawn separately above, so the current app's icon is at g_iCurApps + 1.
		batcher.drawSpriteScaled(-g_fCW + sx2, 364.0f, 0.75f, 0.75f, Assets.sprAppIcons[g_iCurApps + 1]);
		batcher.endBatch();

		GL10 gl = glGraphics.getGL();
		// App name text is drawn in black on the white loading background; white is restored
		// afterwards.
		gl.glColor4f(0, 0, 0, 1);

		// app name
		int sx3 = 68;
		glText.drawText(-g_fCW + sx3, 364.0f - 16.0f, "Sample Studio", 1, 18);
		glText.drawText(-g_fCW + sx3, 364.0f + 12.0f, g_strCurApps, 1, 22);

		gl.glColor4f(1, 1, 1, 1);
	}


	private void renderMultiEnding()
	{
		renderEndingMenu();
		GL10 gl = glGraphics.getGL();

		int currentGameState = gameState;
		// States 7, 8 and 9 get a dark band behind the status message drawn below.
		if (currentGameState == 7 || currentGameState == 8 || currentGameState == 9)
		{
			gl.glColor4f(1, 1, 1, 0.7f);
			batcher.beginBatch(Assets.texUI);
			batcher.drawSpriteScaled(0.0f, -204.0f, g_fBoardRatio * 320.0f, 40.0f, Assets.sprBlack);
			batcher.endBatch();
			gl.glColor4f(1, 1, 1, 1);
		}

		// blinking message
		float curModeTime = g_fModeTime;
		// Fractional part of the mode time decides the blink: the message shows for 0.7 s of every
		// second, e.g. hidden at 3.85 s.
		if (curModeTime - (float) ((int) curModeTime) < 0.7f)
		{
			Resources resources = glGame.getResources();
			if (gameState == 9)
				glText.drawTextFit(0.0f, -204.0f, resources.getString(R.string.YouAreDisconnected), 0, 27, g_fCW);
			else if (gameState == 7)
				glText.drawTextFit(0.0f, -204.0f, resources.getString(R.string.RequestingForRematch), 0, 27, g_fCW);
			else if (gameState == 8)
				glText.drawTextFit(0.0f, -204.0f, resources.getString(R.string.OpponentWantsRematch), 0, 27, g_fCW);
		}

		// Drawn after the message so the info panel and emoticon stay on top.
		renderInfo();
		renderEmoticon();
	}
}
