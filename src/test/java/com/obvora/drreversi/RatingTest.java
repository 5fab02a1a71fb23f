package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rating a won game brings (onMultiFinished), each against a peer of the same rating. */
public class RatingTest extends OnlineTest {

    /** Wins one game from this save, the peer resigning, and gives the rating change. */
    int win(int rating, int games, int resets, int streak) throws Exception {
        GameActivity.mSaveGame = save(rating, games, streak);
        GameActivity.mSaveGame.iReset = resets;
        Peer peer = new Peer(false);
        peer.rating = rating;
        peer.create(0);
        playOnline();
        peer.send("O 5");
        host.waitSeconds(2.5f);
        tap("g_spExitIdx");
        return GameActivity.mSaveGame.iGetRating() - rating;
    }

    @Test
    public void earlyGamesEarnABonusAndHighRatingsEarnLess() throws Exception {
        start();
        // An even game is worth K 320 x 0.5 = 160; the first 10 games before any reset add 30
        // per game still to go and 30 per game of the winning streak, at most 10.
        assertEquals(160 + 7 * 30 + 4 * 30, win(8000, 3, 0, 4));
        assertEquals(160 + 7 * 30 + 10 * 30, win(8000, 3, 0, 12));
        assertEquals(160, win(8000, 3, 1, 4));
        assertEquals(160, win(8000, 10, 0, 4));
        // From 16000 and 18000 four points less each; from 20000, 22000 and 24000 four fifths
        // each, with K 240 from 21000 and 160 from 24000.
        assertEquals(156, win(16000, 10, 0, 0));
        assertEquals(152, win(18000, 10, 0, 0));
        assertEquals(160 * 4 / 5 - 8, win(20000, 10, 0, 0));
        assertEquals(120 * 4 / 5 * 4 / 5 - 8, win(22000, 10, 0, 0));
        assertEquals(80 * 4 / 5 * 4 / 5 * 4 / 5 - 8, win(24000, 10, 0, 0));
    }
}
