package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;

public class AdsTest extends AppTest {

    /** The banner's visibility, or -1 while no banner is attached; fails on a second banner. */
    int banner() {
        int found = -1;
        for (int i = 0; i < host.activity.frameLayout.getChildCount(); i++) {
            View v = host.activity.frameLayout.getChildAt(i);
            if (v instanceof AdView) {
                assertEquals(-1, found);
                found = v.getVisibility();
            }
        }
        return found;
    }

    @Test
    public void bannerShowsOnTheMenusAndHidesInPlayInterstitialsShowOnExits() throws Exception {
        host = new DeviceHost().launch();
        game = host.activity.mygame;
        host.waitSeconds(1.5f);
        assertEquals(-1, banner());                  // loaded, but the loading screen is up
        host.load();
        host.waitSeconds(0.5f);
        assertEquals(View.VISIBLE, banner());

        tap("g_spOfflineIdx");
        assertEquals(View.INVISIBLE, banner());
        host.menu();
        tap("g_spTopLeftIdx");                       // a side resigns: game over
        assertEquals(GameScreen.GAMEMODE_ENDING, game.g_iGameMode);
        assertEquals(View.INVISIBLE, banner());
        tap("g_spExitIdx");
        host.waitSeconds(0.5f);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, game.g_iGameMode);
        assertEquals(View.VISIBLE, banner());
        // an interstitial waits for 30 s after the start (real time)
        assertEquals(0, InterstitialAd.shownCount);

        Thread.sleep(30000);
        tap("g_spOfflineIdx");
        host.menu();
        tap("g_spTopLeftIdx");
        tap("g_spExitIdx");
        host.waitSeconds(0.5f);
        assertEquals(1, InterstitialAd.shownCount);
        tap("g_spOfflineIdx");                       // the next one waits 150 s
        host.menu();
        tap("g_spTopLeftIdx");
        tap("g_spExitIdx");
        host.waitSeconds(0.5f);
        assertEquals(1, InterstitialAd.shownCount);
    }
}
