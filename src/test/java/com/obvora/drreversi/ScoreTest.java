/*
 * Checks the path of a rated result to the leaderboard and back. After a resigned rated game, the
 * submitted raw score packs rating, wins, losses and country into one long. The tag spells out
 * wins, losses, draws and country, and the player's own entry decodes the same values. Hand-made
 * scores then show LeaderboardEntry.setData decoding the raw number and letting the tag override
 * it.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.obvora.drreversi.tool.LeaderboardEntry;

import org.junit.Test;

public class ScoreTest extends ServicesAppTest {

    @Test
    public void aGamePacksRatingWinsLossesAndCountryAndTheEntryDecodesThem() throws Exception {
        // The save starts with 7 black wins. With the 5 white wins and 3 black losses below, the
        // resigned game gives 12 wins and 4 losses, and the two draws give 2.
        SaveData s = save("local-player-1", 0, 7, 9000);
        s.iWWin = 5;
        s.iBLose = 3;
        s.iBDraw = 1;
        s.iWDraw = 1;
        arrange(s);
        start();
        host.waitSeconds(1);
        playRatedGameAndResign();

        // The rating is read after the game, because the expected score is built from what the
        // save holds now, not from the 9000 it started with.
        int rating = GameActivity.mSaveGame.iGetRating(), country = game.board.me.iCountry;
        LeaderboardScore sent = PlayGames.getLeaderboardsClient(host.activity)
                .loadCurrentPlayerLeaderboardScore("leaderboard_rating", 2, 0).getResult().get();
        // Wins and losses each take a factor of 100000 and the country a factor of 237, so draws
        // travel only in the tag.
        assertEquals(((rating * 100000L + 12) * 100000 + 4) * 237 + country, sent.getRawScore());
        assertEquals("12-4-2-" + country, sent.getScoreTag());

        LeaderboardEntry mine = Assets.gpMyRank;
        assertEquals(rating, mine.score);
        assertEquals(12, mine.win);
        assertEquals(4, mine.lose);
        assertEquals(2, mine.draw);
        assertEquals(country, mine.country);

        // the raw score alone: rating 1500, 10 wins, 5 losses, country 3; no draws
        LeaderboardEntry e = new LeaderboardEntry();
        // 3555000237001188 is ((1500 * 100000 + 10) * 100000 + 5) * 237 + 3, the same packing as
        // above.
        e.setData("A", null, 3555000237001188L, 7);
        assertEquals(1500, e.score);
        assertEquals(10, e.win);
        assertEquals(5, e.lose);
        assertEquals(0, e.draw);
        assertEquals(3, e.country);
        // the tag overrides the decoded counts
        e.setData("A", "30-20-4-192", 3555000237001188L, 7);
        assertEquals(1500, e.score);
        assertEquals(30, e.win);
        assertEquals(20, e.lose);
        assertEquals(4, e.draw);
        assertEquals(192, e.country);
        // a malformed part stops there: the earlier parts count, the rest stay decoded
        e = new LeaderboardEntry();
        e.setData("A", "30-x-4-192", 3555000237001188L, 7);
        assertEquals(30, e.win);
        assertEquals(5, e.lose);
        assertEquals(0, e.draw);
        assertEquals(3, e.country);
    }
}
