/*
 * Seeds the leaderboard with thirty other players, then plays and resigns a rated game so the
 * player's score is submitted. Dragging then checks the listed page, the player's rank, a refresh
 * and the loading of further entries.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LeaderboardTest extends ServicesAppTest {

    /**
     * Packs a score as a mixed-radix number: wins and losses each below 100000, and the country in
     * the lowest place below 237. For 20000, 90, 10, 192 this gives 47400002133002562, which fits
     * in a long.
     */
    static long packed(long rating, int wins, int losses, int country) {
        return ((rating * 100000 + wins) * 100000 + losses) * 237 + country;
    }

    @Test
    public void listsTheRanksWithMineRefreshesAndLoadsMore() throws Exception {
        otherPlayerScores("Topper", "other-top", packed(20000, 90, 10, 192), "90-10-0-192");
        // These ratings run from 3000 to 5800, all below the player's.
        for (int i = 0; i < 29; i++)
            otherPlayerScores("Other" + i, "other-" + i, packed(3000 + 100 * i, i, 5, 222), i + "-5-0-222");
        start();
        host.waitSeconds(1);
        playRatedGameAndResign();
        tap("g_spExitIdx");
        host.waitSeconds(0.5f);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, game.g_iGameMode);

        tap("g_spLeaderboardTabIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_LEADERBOARD, game.g_iGameMode);
        assertEquals(10, game.tabinfoLeaderboard.maxindex);     // the page loaded at sign-in
        assertEquals("Topper", Assets.gpLeaderboards[0].name);
        assertEquals(90, Assets.gpLeaderboards[0].win);
        assertNotEquals("Tester", Assets.gpLeaderboards[1].name);
        assertEquals("Tester", Assets.gpMyRank.name);           // my score, submitted after the game
        // After one loss from 8000 the player's rating stays above 5800, so it ranks second,
        // behind the 20000 entry.
        assertEquals(2, Assets.gpMyRank.rank);
        assertEquals(1, Assets.gpMyRank.lose);

        drag(0, -150, 250);                                      // pull down past the top
        assertEquals("Tester", Assets.gpLeaderboards[1].name);
        assertEquals(10, game.tabinfoLeaderboard.maxindex);

        drag(0, 250, -150);                                      // pull past the end
        // 31 entries: the thirty seeded players plus the player, with the lowest rating, 3000,
        // last.
        assertEquals(31, game.tabinfoLeaderboard.maxindex);
        assertEquals("Other0", Assets.gpLeaderboards[30].name);
    }
}
