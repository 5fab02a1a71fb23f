package com.obvora.drreversi;

import android.content.res.Resources;
import android.view.View;
import com.obvora.drreversi.tool.LeaderboardEntry;
import com.obvora.drreversi.tool.NotationCursor;
import com.obvora.drreversi.tool.NotationScroll;
import com.obvora.drreversi.tool.RoomInfo;
import com.obvora.drreversi.tool.RoomList;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;
import com.obvora.framework.RatingFormat;
import com.obvora.framework.impl.GLScreen;

import graphics.BitmapFont;
import graphics.GlTextRenderer;
import graphics.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the notation list, profile tab and watched-game overlay. Every slide animation is driven
 * by g_fModeTime.
 */
public class GameScreen extends GLScreen implements View.OnTouchListener
{
	private GlTextRenderer glText;
	private SpriteBatcher batcher;
	private StringBuffer strBuffer;
	private BitmapFont fontWhite, fontYellow;

	private ScreenPadManager g_pad = new ScreenPadManager();
	private float g_fCW;
	
	private NotationScroll tabinfoNotation;
	RoomList tabinfoRoom;
	private int g_spOnlineIdx, g_spOfflineIdx, g_spAchievementIdx, g_spRateIdx;
	private int g_spNotationFirstIdx, g_spNotationPrevIdx, g_spNotationNextIdx, g_spNotationLastIdx, g_spNotationExitIdx, g_spNotationViewIdx;
	
	private float g_fBoardRatio;
	private boolean g_bLeftToRight;
	private void renderTabNotation()
	{
		float cw = g_fCW;
		// Clamping keeps text columns from drifting outward on wide screens.
		if (cw > 190) cw = 190;
		
		renderBackground();
		
		batcher.beginBatch(Assets.texUI);

		float base = 0;
		
		// slide-in offset while the tab is changing
		float move = 0;
		// The offset runs linearly from 600 (or -600 when moving right to left) to exactly 0 at
		// 0.2 s, e.g. 600-0.1*3000 = 300 halfway.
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
		// At most 20 saved games are listed, and the first null entry ends the list, so later
		// entries are never shown. Rows are 70 units apart, e.g. row 3 with scroll 50 sits at
		// 3*70-140-50 = 20.
		for (int i=0; i<20; ++i)
		{
			GameRecord r = GameActivity.mSaveGame.notations[i];
			if (r == null) break;
			float y = i*70-140-tabinfoNotation.scroll;
			// Rows above -210 are skipped but the loop goes on. Once a row passes 330, every later
			// row is lower still, so the loop can stop.
			if (y < -210) continue;
			if (y > 330) break;
			
			batcher.beginBatch(Assets.texUI);
			batcher.drawSprite(base+move, y, Assets.sprUI[i == tabinfoNotation.index ? 31 : 30]);
			batcher.endBatch();
			batcher.beginBatch(Assets.world);
			batcher.drawSpriteScaled(base-cw+18+move, y+14, 0.75f, 0.75f, Assets.g_sprWorld[r.oppCountry]);
			batcher.endBatch();
			
			glText.drawTextFit(base-cw+move, y-14, r.oppName, 1, 24, g_fCW-72);
			glText.drawText(base-cw+40+move, y+14, RatingFormat.format(r.oppRating), 1, 24);

			batcher.beginBatch(Assets.texUI);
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
		// The index is range-checked before the array access, and the slot may still be null.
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
				// Integer division truncates the rating, e.g. 1537 shows as 153.
				strBuffer.append(rs.getString(R.string.Rating)).append(" ").append(r.oppRating/10);
				glText.drawText(base-cw+80/2+move, -226+12, strBuffer.toString(), 1, 24);
			}
		}
		p = g_pad.m_ScreenPad[g_spNotationViewIdx];
		glText.drawTextFit(p.x+move+(p.isOn?3:0), p.y+44+(p.isOn?3:0), rs.getString(R.string.Watch), 0, 20,80/2);
		
		renderBottomTab();
	}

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
		// The left buttons slide in from -600 while the panel below slides in from +600. Both
		// reach 0 at 0.2 s.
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
		
		// The two badges use a slower, shorter slide: 300-0.3*1000 = 0 at 0.3 s.
		if (g_fModeTime < 0.3f)
			move = 300-g_fModeTime*1000;
		else
			move = 0;

		// The badge column follows the screen width minus 52 until g_fCW reaches 219, then stays
		// at 167.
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
		glText.drawText(-cw+40+textMove, -32, RatingFormat.format(rating), 1, 24);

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
		// A negative streak is drawn as its magnitude with sprite 44 instead of 43.
		int streak = GameActivity.mSaveGame.iStreak;
		int absStreak = streak;
		if (absStreak < 0) absStreak = -absStreak;
		// The scale shrinks as digits are added so the number fits the badge, e.g. a streak of 250
		// draws at 0.8.
		float mag = 1.0f;
		if (absStreak < 100) mag = 1.0f;
		else if (absStreak < 1000) mag = 0.8f;
		else mag = 0.6f;

		batcher.drawSprite(cw2+move, -152, Assets.sprUI[streak < 0 ? 44 : 43]);
		fontYellow.drawText(cw2+move, -90, Integer.toString(absStreak), 0, mag);

		// With no leaderboard entry, the rank counts as 0 and a placeholder sprite is drawn
		// instead of a number.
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

	private void renderWatchGame()
	{
		renderBoard();

		batcher.beginBatch(Assets.texUI);

		GL10 gl = glGraphics.getGL();

		// Any exception from the lookup returns at once, so nothing more of the overlay is drawn
		// that frame.
		if (nv.index >= 0 && nv.index < tabinfoRoom.roomList.size())
		{
			RoomInfo ri;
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
			// A move count shown in yellow means nv.bChanged is set; otherwise it is white.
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
			// Each name gets half the width minus 15, capped at 97, e.g. g_fCW 160 gives 65.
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
			
			// The banner shows only while the cursor is on the last move and nv.bChanged is clear.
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
	
	
	GameBoard board;
	NotationCursor nv;
	float g_fModeTime;
	boolean g_bWatchGameEnded;
}
