/*
 * Checks that a finished rated game unlocks Play Games achievements only at the thresholds it
 * reached, and that the achievement button on the menu opens the Play Games achievements screen.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.AchievementsClient;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

public class AchievementsTest extends ServicesAppTest {

    @Test
    public void aFinishedGameUnlocksAtTheThresholdsAndTheButtonShowsThem() throws Exception {
        // 9 wins and class E: one more win would be 10_win, 1500 more rating class_d
        arrange(save("local-player-1", 0, 9, 10500));
        start();
        host.waitSeconds(1);
        playRatedGameAndResign();
        // Set equality ignores order, so the three unlocks may arrive in any order.
        assertEquals(new LinkedHashSet<>(Arrays.asList("achievement_first_online_match",
                "achievement_first_win", "achievement_class_e")), AchievementsClient.getUnlocked());

        tap("g_spExitIdx");
        host.waitSeconds(0.5f);
        // Drains the activities started so far, so the next one read below is the one the
        // achievement tap started.
        while (shadowOf(host.activity).getNextStartedActivity() != null) { }
        tap("g_spAchievementIdx");
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }
}
