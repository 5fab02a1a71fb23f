/*
 * Checks that a stored save survives a launch, a close and a relaunch with sign-in. A pending loss
 * held in iMinusRating is charged at launch and folded into the saved record on close.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalSaveTest extends SavedGameTest {

    @Test
    public void theSaveIsRestoredAtLaunchAndWrittenBackOnClose() throws Exception {
        SaveData s = save(9123, 0);
        s.iMinusRating = 120;          // a rated game left unfinished: a pending loss as white
        s.pushNotation(record("Anna", 6));
        arrange(s);
        start();
        // 9123 less the pending 120 gives 9003.
        assertEquals(9003, game.board.me.iRating);
        assertEquals("3G 1W 2L 0D (33%)", game.board.me.strStatAll);
        assertEquals(-2, game.board.me.iStreak);

        host.controller.pause().stop().destroy();
        SaveData closed = stored();
        // On close the pending amount is cleared and the loss is counted once, as a loss with
        // white.
        assertEquals(0, closed.iMinusRating);
        assertEquals(9003, closed.iGetRating());
        assertEquals(1, closed.iWLose);

        start();
        host.waitSeconds(1);           // signed in, cloud state loaded
        assertEquals(9003, game.board.me.iRating);
        assertEquals("3G 1W 2L 0D (33%)", game.board.me.strStatAll);
        assertEquals("Anna", GameActivity.mSaveGame.notations[0].oppName);
        assertEquals(6, GameActivity.mSaveGame.notations[0].getLength());
    }
}
