/*
 * Checks the profile tab of a launch that finds an earlier save, and that the rate button hands
 * off to the store. The first test writes a SaveData to the preferences under "game" before
 * start(). The screen's player record and the text its GLText has drawn must then both come from
 * that save.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends PlayTest {

    @Test
    public void profileTabShowsTheSaveLeftByAnEarlierLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The SIM country set here is what the loaded player is expected to carry as country 192.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("KR");
        SaveData earlier = new SaveData("");
        // The stored field holds the rating plus GameActivity.rs, while the loaded player shows
        // 15000, drawn as Rating 1500.
        earlier.iRating = 15000 + GameActivity.rs;
        earlier.iBWin = 3; earlier.iBLose = 1;
        earlier.iWWin = 2; earlier.iWLose = 2; earlier.iWDraw = 1;
        earlier.iStreak = -2;
        // Four results with two 3s as the losses give 4G 1W 2L 1D, and 1 win out of 3 decided
        // games gives 33%, since draws stay out of the percentage.
        earlier.pushLastResult(2); earlier.pushLastResult(1); earlier.pushLastResult(3); earlier.pushLastResult(3);
        earlier.save(prefs(), "game");

        start();
        host.waitSeconds(1);

        Player2 me = game.board.me;
        assertEquals(192, me.iCountry);
        assertEquals(15000, me.iRating);
        assertEquals("Tester", me.cName);
        assertEquals("4G 1W 2L 1D (33%)", me.strStatLast);
        // All is black plus white: 3+2 wins, 1+2 losses and 0+1 draws, and 5 wins out of 8 decided
        // games is 62.5, shown as 63%.
        assertEquals("9G 5W 3L 1D (63%)", me.strStatAll);
        assertEquals("4G 3W 1L 0D (75%)", me.strStatBlack);
        assertEquals("5G 2W 2L 1D (50%)", me.strStatWhite);
        assertEquals(-2, me.iStreak);
        assertEquals("2 losses in a row", me.strStatStreak);
        Set<String> shown = shownText();
        for (String s : new String[]{"Tester", "Class C", "Rating 1500", me.strStatLast, me.strStatAll,
                me.strStatBlack, me.strStatWhite})
            assertTrue(s + " not shown in " + shown, shown.contains(s));
    }

    @Test
    public void rateButtonOpensTheGamesStorePage() throws Exception {
        start();
        tap("g_spRateIdx");
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.obvora.drreversi", intent.getDataString());
    }
}
