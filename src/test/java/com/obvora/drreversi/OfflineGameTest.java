/*
 * Plays offline games for two players on one device through taps. The first game covers a refused
 * tap, flips, the two side menus, a pass alert and the end when neither side can move. The second
 * covers a wipe-out, resignations by either side, the running tally, rematches and the exit to the
 * profile tab.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvora.drreversi.tool.MessageBubble;

import org.junit.Test;

public class OfflineGameTest extends PlayTest {
    /**
     * Each line is a row y and each character a column x, with X dark and O light, as the move at
     * (2, 3) below shows.
     */
    static final String START = "........\n........\n........\n...OX...\n...XO...\n........\n........\n........\n";

    @Test
    public void twoPlayersPlayMovesPassesAndTheEndOnOneDevice() throws Exception {
        start();
        tap("g_spOfflineIdx");
        assertEquals(GameScreen.GAMEMODE_OFFLINE, game.g_iGameMode);
        assertEquals(START, board());

        tapSquare(0, 0);            // nothing to capture there: the harmless mistake
        assertEquals(START, board());
        // The refused tap leaves the turn with dark.
        assertFalse(game.board.bTurnOnWhite);

        tapSquare(2, 3);            // dark takes (3,3)
        assertEquals("........\n........\n........\n..XXX...\n...XO...\n........\n........\n........\n", board());
        assertTrue(game.board.bTurnOnWhite);

        // the menu from either side offers Resign and Back; Back closes it
        tap("g_spToggleMenuIdx");
        assertTrue(field("g_bOnMenu"));
        host.waitSeconds(0.3f);
        assertTrue(shownText().containsAll(java.util.Arrays.asList("Resign", "Back")));
        // All four corner pads are live while the menu is open.
        for (String p : new String[]{"g_spTopLeftIdx", "g_spTopRightIdx", "g_spBottomLeftIdx", "g_spBottomRightIdx"})
            assertTrue(p, pad(p).isActive);
        // Bottom-right is Back on the bottom menu and top-right is Back on the top one; both close
        // the menu.
        tap("g_spBottomRightIdx");
        assertFalse(field("g_bOnMenu"));
        tap("g_spToggleMenuTopIdx");
        assertTrue(field("g_bOnMenu"));
        tap("g_spTopRightIdx");
        assertFalse(field("g_bOnMenu"));
        assertEquals(GameScreen.GAMEMODE_OFFLINE, game.g_iGameMode);

        // These are the same moves as the pass case in GameBoardTest, played here through taps.
        tapSquares(4, 2, 5, 1, 2, 5, 4, 5, 5, 2, 6, 2, 5, 6, 6, 7, 6, 1);
        tapSquare(7, 0);            // light has no move left: an alert, and dark moves again
        MessageBubble alert = field("toastAlert");
        assertTrue(alert.bVisible);
        assertEquals("Light has no place to move and passes.", alert.message);
        assertFalse(game.board.bTurnOnWhite);
        // The pass keeps the game going rather than ending it.
        assertEquals(GameScreen.GAMEMODE_OFFLINE, game.g_iGameMode);

        tapSquare(1, 6);            // now neither side can move
        assertEquals(GameScreen.GAMEMODE_ENDING, game.g_iGameMode);
        // Four starting stones plus twelve placed give 16, all dark.
        assertEquals(16, game.board.iNoBlack);
        assertEquals(0, game.board.iNoWhite);
    }

    @Test
    public void gameOverShowsTheResultAndTallyThenRematchOrExit() throws Exception {
        start();
        tap("g_spOfflineIdx");
        tapSquares(2, 3, 2, 2, 2, 1, 1, 3, 0, 4, 5, 3, 6, 3, 2, 4, 3, 5);   // dark wipes light out
        assertEquals(GameScreen.GAMEMODE_ENDING, game.g_iGameMode);
        // iResult is 0 for the winner and 1 for the loser.
        assertEquals(0, game.board.me.iResult);   // the bottom player, dark, won
        assertEquals(1, game.board.opp.iResult);
        // The tally appears after the two-second wait.
        host.waitSeconds(2);
        assertTrue(shownText().contains("1W 0L 0D"));
        assertTrue(shownText().contains("0W 1L 0D"));

        tap("g_spRematchIdx");
        assertEquals(GameScreen.GAMEMODE_OFFLINE, game.g_iGameMode);
        assertEquals(START, board());
        tapSquare(2, 3);
        tap("g_spToggleMenuIdx");
        // Bottom-left is Resign for the bottom player.
        tap("g_spBottomLeftIdx");   // the bottom player resigns
        assertEquals(GameScreen.GAMEMODE_ENDING, game.g_iGameMode);
        assertEquals(1, game.board.me.iResult);

        tap("g_spRematchIdx");
        tapSquare(2, 3);
        tap("g_spToggleMenuTopIdx");
        tap("g_spTopLeftIdx");      // the top player resigns
        assertEquals(0, game.board.me.iResult);
        host.waitSeconds(0.5f);
        // Worked tally for the bottom player: it won the wipe-out, lost by resigning, then won
        // when the top resigned, giving 2W 1L 0D.
        assertTrue(shownText().contains("2W 1L 0D"));

        tap("g_spExitIdx");
        host.waitSeconds(0.3f);
        assertEquals(GameScreen.GAMEMODE_TAB_PROFILE, game.g_iGameMode);
    }
}
