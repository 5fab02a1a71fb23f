/*
 * Checks the options tab. Music, sound and game length switch at once and persist across a
 * relaunch. The reset button appears only for a signed-in player below the rating limit, and it
 * resets only when the dialog is confirmed.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OptionsTest extends SavedGameTest {

    /**
     * Reads the music asset's private mediaPlayer by reflection, so Assets.music must be loaded
     * and hold a field of exactly that name.
     */
    static boolean musicPlaying() throws Exception {
        Field player = Assets.music.getClass().getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return ((MediaPlayer) player.get(Assets.music)).isPlaying();
    }

    @Test
    public void musicSoundAndGameTimeTakeEffectAndSurviveARelaunch() throws Exception {
        start();
        host.waitSeconds(1);                 // signed in, cloud state loaded
        assertTrue(musicPlaying());
        int[] clicks = {0};
        tap("g_spOptionsTabIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_OPTIONS, game.g_iGameMode);
        // The counting sound is swapped in after the tab opens, so only the option taps below are
        // counted.
        Assets.soundClick = volume -> clicks[0]++;

        tap("g_spMusicIdx");
        assertFalse(musicPlaying());
        tap("g_spSoundIdx");
        // The music and sound taps each add one click.
        assertEquals(2, clicks[0]);
        tap("g_spGameTimeIdx");
        // With sound now off, the game-time tap plays no click.
        assertEquals(2, clicks[0]);          // silent now
        assertTrue(GameActivity.mSaveGame.bLongGame);
        tap("g_spProfileTabIdx");
        tap("g_spOfflineIdx");
        // A long game gives 15 as iTurnIncreaseTime.
        assertEquals(15, game.board.iTurnIncreaseTime);

        relaunch();
        host.waitSeconds(1);
        assertTrue(GameActivity.mSaveGame.musicDisabled);
        assertTrue(GameActivity.mSaveGame.soundDisabled);
        assertTrue(GameActivity.mSaveGame.bLongGame);
        assertFalse(musicPlaying());
        tap("g_spOptionsTabIdx");
        tap("g_spMusicIdx");
        assertTrue(musicPlaying());
    }

    @Test
    public void resetIsOfferedOnlyWhenAllowedAndResetsOnOkOnly() throws Exception {
        // Clearing the player-name property makes sign-in fail; the finally block puts the name
        // back so the later launches sign in.
        String name = System.clearProperty("games.playerName");
        try {
            arrange(save(13990, 1));
            start();
            host.waitSeconds(1);             // sign-in fails: signed out
            tap("g_spOptionsTabIdx");
            // While signed out the pad stays off, even at 13990.
            assertFalse(pad("g_spResetIdx").isActive);
        } finally {
            System.setProperty("games.playerName", name);
        }
        host.controller.pause().stop().destroy();
        arrange(save(14000, 1));
        start();
        host.waitSeconds(1);
        tap("g_spOptionsTabIdx");
        // At 14000, equal to the iWatchGameEnableRating set in AppTest, the pad is off even when
        // signed in.
        assertFalse(pad("g_spResetIdx").isActive);

        host.controller.pause().stop().destroy();
        arrange(save(13990, 1));
        start();
        host.waitSeconds(1);
        tap("g_spOptionsTabIdx");
        // Signed in at 13990, the pad is on.
        assertTrue(pad("g_spResetIdx").isActive);
        tap("g_spResetIdx");
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the reset count and the two games in place.
        assertEquals(1, GameActivity.mSaveGame.iReset);
        assertEquals(2, GameActivity.mSaveGame.getGameCount());

        tap("g_spResetIdx");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, GameActivity.mSaveGame.iReset);
        assertEquals(0, GameActivity.mSaveGame.getGameCount());
        // The rating is kept while games and statistics are cleared, and the new reset count
        // reaches the preferences at once.
        assertEquals(13990, GameActivity.mSaveGame.iGetRating());
        assertEquals(2, stored().iReset);
        assertEquals("0G 0W 0L 0D (0%)", game.board.me.strStatAll);

        tap("g_spResetIdx");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, GameActivity.mSaveGame.iReset);
        // A frame must run before the pad reflects the third reset.
        host.frame();
        assertFalse(pad("g_spResetIdx").isActive);
    }

    /**
     * Clicks a button of the latest alert dialog, which must be showing beforehand and gone 0.3
     * seconds after.
     */
    void dialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        host.waitSeconds(0.3f);
        assertFalse(dialog.isShowing());
    }
}
