/*
 * Plays online games against the host's services. With no other player waiting, an online search
 * ends in a game against a bot, which the test plays to its end. From a rating of 12000 no bot is
 * offered, so the search gives up.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BotMatchTest extends OnlineTest {

    @Test
    public void withNobodyToMeetTheBotPlaysTheOnlineGameToItsEnd() throws Exception {
        start();
        playOnline();
        assertEquals(GameScreen.GAMEMODE_ONLINE, game.g_iGameMode);
        // The sand-watch time must fall strictly between 9 and 29 by the time play begins.
        assertTrue(game.g_fSandWatchTime > 9 && game.g_fSandWatchTime < 29);
        assertTrue(game.g_bAIOnlineMode);
        Player2 bot = game.board.opp;
        assertNotEquals("Player", bot.cName);
        assertTrue(bot.iRating >= 7000 && bot.iRating < 12000);
        // Sending the activity to the background and back must not drop the online game.
        host.controller.pause().stop().start().resume();
        assertEquals(GameScreen.GAMEMODE_ONLINE, game.g_iGameMode);

        // Only the player's turns are tapped, and each one-second wait gives the bot time to
        // answer.
        while (game.g_iGameMode == GameScreen.GAMEMODE_ONLINE) {
            int[] m = legalSquare();
            if (myTurn()) tapSquare(m[0], m[1]);
            host.waitSeconds(1);
        }
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals(1, GameActivity.mSaveGame.getGameCount());
        assertEquals(bot.cName, GameActivity.mSaveGame.notations[0].oppName);
    }

    @Test
    public void fromRating12000NoBotComesAndTheSearchEndsAfter40Seconds() throws Exception {
        arrange(save(12000, 0, 0));
        start();
        tap("g_spOnlineIdx");
        // At 39 seconds the search is still on; two more seconds take it past its 40-second limit.
        host.waitSeconds(39);
        assertTrue(game.g_bAutoMatching);
        host.waitSeconds(2);
        assertFalse(game.g_bAutoMatching);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, game.g_iGameMode);
        // Once the search ends, no entry is left at the Waiting path.
        assertNull(read("Waiting"));
    }
}
