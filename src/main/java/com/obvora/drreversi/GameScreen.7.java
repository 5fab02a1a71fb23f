package com.obvora.drreversi;

import android.content.res.Resources;
import android.view.View;
import com.obvora.framework.impl.Screen;

import com.obvora.drreversi.tool.NotationCursor;
import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;
import graphics.BitmapFont;
import graphics.GlTextRenderer;
import graphics.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Screen implements View.OnTouchListener {
  private int g_spMusicIdx, g_spSoundIdx, g_spResetIdx, g_spGameTimeIdx,
      g_spCancelSearchIdx, g_spNotationFirstIdx, g_spNotationPrevIdx,
      g_spNotationNextIdx, g_spNotationLastIdx, g_spNotationKeepIdx,
      g_spNotationNumberIdx, g_spNotationSaveIdx, g_spNotationExitIdx;

  private float g_fCW, g_fCH, g_fSW;

  private boolean g_bLeftToRight;
  private ScreenPadManager g_pad = new ScreenPadManager();

  float g_fModeTime, g_fSandWatchTime;

  private SpriteBatcher batcher;
  private GlTextRenderer glText;
  GameBoard board;
  NotationCursor nv;

  private float g_fBoardRatio;

  private BitmapFont fontWhite, fontYellow;

  boolean g_bAutoMatching;

  private void renderNotation() {
    renderBoard();
    batcher.beginBatch(Assets.texUI);
    // Numbers are drawn only for a stored record in slots 0–19 with more than one move, while
    // numbering isn't hidden.
    if (nv.index >= 0 && nv.index < 20 && nv.max > 1
        && !nv.bHideNumber
        && GameActivity.mSaveGame.notations[nv.index] != null) {
      glGraphics.getGL().glColor4f(0.2f, 0.2f, 0.2f, 1f);
      for (int i = 0; i < nv.cur; i++) {
        // Each recorded move is a 1-based square; e.g. 20 gives tile 19, so x = 2 and y = 3.
        int tile = board.notation.soo[i] - 1;
        int x = tile / 8, y = tile % 8;

        int rValue = board.tile[x][y].rStone;
        // Dark digits are drawn only where rStone is 7 to 10; the white pass below covers rStone 0
        // and 17 to 19, and other values get no number.
        if (rValue > 6 && rValue < 11)
          fontWhite.drawText((x * 80.0f - 280.0f) * g_fBoardRatio,
              (y * 80.0f - 280.0f) * g_fBoardRatio,
              Integer.toString(i + 1), 0, 0.5f * g_fBoardRatio);
      }
      // The dark digits are flushed while the dark colour is still set, before it is reset to
      // white.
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
    // A pressed button is drawn 3 units right and up so it looks pushed in; the other buttons
    // repeat this.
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
    int iModified = 65;
    if (GameActivity.mSaveGame.notations[nv.index].bKeep)
      iModified = 66;
    batcher.drawSprite(sp.x + fmp, sp.y + fmp, Assets.sprUI[iModified]);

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

    float playnameratio;
    // Name width follows the screen half-width but stays within 68 to 85; e.g. g_fCW 240 gives 93,
    // clamped to 85.
    playnameratio = g_fCW * 0.5f - 27;
    if (playnameratio < 68)
      playnameratio = 68;
    if (playnameratio > 85)
      playnameratio = 85;
    String cPlayName;
    if (GameActivity.mSaveGame.notations[nv.index].bIamWhite) {
      cPlayName = GameActivity.mSaveGame.notations[nv.index].oppName;
    } else {
      cPlayName = board.me.cName;
    }
    glText.drawTextFitted(-54, -360 + 48, cPlayName, 2, 20, playnameratio);
    glGraphics.getGL().glColor4f(1f, 1f, 1f, 1f);
    if (GameActivity.mSaveGame.notations[nv.index].bIamWhite) {
      cPlayName = board.me.cName;
    } else {
      cPlayName = GameActivity.mSaveGame.notations[nv.index].oppName;
    }
    glText.drawTextFitted(54, -360 + 48, cPlayName, 1, 20, playnameratio);
  }

  private void renderOffline() {
    renderBoard();

    // The intro banner is shown only in the first 2 seconds of the mode, and only while
    // auto-matching.
    if (g_fModeTime < 2 && g_bAutoMatching) {
      GL10 gl = glGraphics.getGL();
      gl.glColor4f(1.0f, 1.0f, 1.0f, 0.7f);
      float fxPos;
      // The panels slide in on a quadratic ease from g_fCW at t 0 (0.25 × g_fCW at t 0.5). They
      // rest from 1 to 1.9 s, then leave fast, reaching g_fCW again at t 2.
      if (g_fModeTime < 1)
        fxPos = g_fCW * (1 - g_fModeTime) * (1 - g_fModeTime);
      else if (g_fModeTime < 1.9f)
        fxPos = 0;
      else
        fxPos = g_fCW * 10 * (g_fModeTime - 1.9f);
      batcher.beginBatch(Assets.texUI);
      // Black half-panel on the left, white on the right, each g_fCW / 2 wide.
      batcher.drawSpriteScaled(-fxPos - g_fCW / 2, 0, g_fCW / 2, 28, Assets.sprBlack);
      batcher.drawSpriteScaled(fxPos + g_fCW / 2, 0, g_fCW / 2, 28, Assets.sprWhite);
      batcher.endBatch();

      gl.glColor4f(1, 1, 1, 1);
      batcher.beginBatch(Assets.world);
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

  private void renderOnline() {
    renderBoard();

    // Same banner as offline, but shown regardless of matching and with the opponent's name and
    // flag.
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

  private void renderOptions() {
    // Credits are laid out within 190 units of centre on wide screens.
    float optionsW = g_fCW;
    if (optionsW > 190)
      optionsW = 190;

    GL10 gl = glGraphics.getGL();
    float fxPos = 0;
    // The page slides 600 units in 0.2 s (3000 × 0.2 = 600); g_bLeftToRight picks the side it
    // enters from.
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
    if (sp.isActive)
      batcher.drawSpriteRotated(fxPos + sp.x + fmp, sp.y + fmp, 270, Assets.sprUI[52]);
    batcher.endBatch();

    Resources res = glGame.getResources();
    // The reset label is text, so it is drawn after the sprite batch has ended.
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

    glText.drawTextFitted(fxPos + optionsW + 2, 277,
        "Copyright (c) 2013 Example Games Inc. All rights reserved.", 2, 18,
        optionsW - 40);
    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    glText.setBold(false);

    batcher.beginBatch(Assets.texLogo);
    batcher.drawSpriteAligned(fxPos - optionsW - 4, 267, 0.3f, 0.3f, 1, Assets.sprSmallSUD);
    batcher.endBatch();

    renderBottomTab();
  }

  private void renderSandWatch() {
    // Nothing is drawn for the first half second of a search.
    if (g_fSandWatchTime < 0.5f)
      return;
    batcher.beginBatch(Assets.texUI);
    float fxPos = 0, fyPos = 0, fRatio = 1;
    // The hourglass turns 180 degrees per second.
    float fAngle = 180 * g_fSandWatchTime;

    // Fade in a dark overlay, then shrink the sand watch into the corner
    if (g_fSandWatchTime < 4.5f) {
      // The watch grows from 0 to full size between 0.5 and 1.5 s; the overlay reaches its 0.7
      // alpha cap at 1.2 s.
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
      // Between 4.5 and 5 s the watch moves down to y -280 and shrinks to half size, which are the
      // resting values in the branch below.
      fxPos = (g_fSW - 60) * (g_fSandWatchTime - 4.5f);
      fyPos = (4.5f - g_fSandWatchTime) * 560;
      fRatio = 1 - (g_fSandWatchTime - 4.5f);

      // The overlay fades from 0.7 at 4.5 s to zero by about 4.85 s.
      float falpha = 9.7f - g_fSandWatchTime * 2;
      if (falpha > 0.7f)
        falpha = 0.7f;
      glGraphics.getGL().glColor4f(1, 1, 1, falpha);
      batcher.drawSpriteScaled(0, 0, g_fCW + 1, g_fCH + 1, Assets.sprBlack);
      batcher.endBatch();
      glGraphics.getGL().glColor4f(1, 1, 1, 1);
    } else {
      fxPos = g_fCW - 30;
      fyPos = -280;
      fRatio = 0.5f;
    }

    batcher.drawSpriteScaled(fxPos, fyPos, fRatio, fRatio, Assets.sprUI[72]);
    batcher.drawSpriteScaled(fxPos, fyPos, fRatio, fRatio, Assets.sprUI[12]);
    batcher.drawSpriteScaledRotated(fxPos, fyPos, fRatio, fRatio, fAngle, Assets.sprUI[73]);

    // The cancel icon appears only once the watch has settled and the cancel pad is active.
    if (g_fSandWatchTime > 5.0f
        && g_pad.m_ScreenPad[g_spCancelSearchIdx].isActive) {
      batcher.drawSpriteScaled(fxPos + 20, fyPos - 20, 0.6f, 0.6f, Assets.sprUI[74]);
    }

    batcher.endBatch();

    // The waiting message shows only while the watch is full size in the centre.
    if (g_fSandWatchTime > 1.5f && g_fSandWatchTime < 4.5f) {
      Resources res = glGame.getResources();
      glText.drawText(0, 70, res.getString(R.string.WaitingForPlayer), 0, 30);
    }
  }
}
