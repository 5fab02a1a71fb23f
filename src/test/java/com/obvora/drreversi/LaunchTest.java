/*
 * Starts the activity without running its loading and checks the loading screen. It loads the
 * assets and shows the profile tab with a fresh save's 8000 rating and empty statistics. A tap on
 * it opens the maker's store page.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void loadingScreenLoadsTheAssetsThenShowsTheProfileTab() {
        host = new DeviceHost().launch();
        game = host.activity.mygame;
        // One frame draws the loading screen before any asset is read.
        host.frame();
        assertEquals(GameScreen.GAMEMODE_LOADING, game.g_iGameMode);

        host.load();
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, game.g_iGameMode);
        assertNotNull(Assets.texUI);
        assertNotNull(Assets.soundFlip);
        assertNotNull(Assets.music);
        assertEquals(8000, game.board.me.iRating);
        assertEquals("0G 0W 0L 0D (0%)", game.board.me.strStatAll);
        assertTrue(game.board.me.strStatLast.startsWith("0G"));
    }

    @Test
    public void aTapWhileLoadingOpensTheMakersStorePage() {
        host = new DeviceHost().launch();
        game = host.activity.mygame;
        host.frame();
        // A tap during loading leaves the mode unchanged; the store page opens a second later.
        host.tap(540, 960);
        assertEquals(GameScreen.GAMEMODE_LOADING, game.g_iGameMode);

        host.waitSeconds(1);
        // The page arrives as an ACTION_VIEW intent, the next activity the app started.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://play.google.com/store/apps/dev?id=1000000000000000000", intent.getDataString());
    }
}
