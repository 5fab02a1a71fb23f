/*
 * Drives the board model alone, without the app. Moves go through iPutStone, and its return codes,
 * the stone counts, the turn flag and the recorded notation are checked after flips, passes, the
 * end of a game and refused moves.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameBoardTest {
    /**
     * A board from init with the arguments every test here uses; it starts on dark's turn, as
     * bTurnOnWhite is false until a move is played.
     */
    static GameBoard newGame() {
        GameBoard board = new GameBoard();
        board.init(false, false, 5);
        return board;
    }

    /** Plays x, y pairs and returns what each move returned. */
    static int[] play(GameBoard board, int... xy) {
        // ret[k] holds what the k-th x, y pair returned.
        int[] ret = new int[xy.length / 2];
        for (int i = 0; i < xy.length; i += 2) ret[i / 2] = board.iPutStone(xy[i], xy[i + 1]);
        return ret;
    }

    @Test
    public void aMoveFlipsEveryClosedLineInAllEightDirections() {
        GameBoard board = newGame();
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) board.tile[x][y].clear();
        // light neighbours in all eight directions, each line closed by dark; one open line
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                // putStone(true) places light and false places dark, as the checks below bear out.
                // This puts all eight neighbours of (3,3) light, each line closed two squares out
                // by dark.
                board.tile[3 + dx][3 + dy].putStone(true);
                board.tile[3 + 2 * dx][3 + 2 * dy].putStone(false);
            }
        board.tile[6][6].putStone(true);       // behind the dark (5,5): not between
        board.tile[5][3].clear();                   // the (+1, 0) line left open

        // Dark plays (3,3) first, since a fresh board starts on dark's turn.
        assertTrue(board.iPutStone(3, 3) > 0);
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (dx != 1 || dy != 0)
                    assertEquals(dx + "," + dy, Stone.BLACK, board.tile[3 + dx][3 + dy].stone);
        // (4,3) stays light because, with (5,3) cleared, its line has no dark stone beyond it.
        assertEquals(Stone.WHITE, board.tile[4][3].stone);
        assertEquals(Stone.WHITE, board.tile[6][6].stone);
        // Worked count: seven dark closers remain after (5,3) is cleared; adding the seven flipped
        // neighbours and the placed stone gives 15. Light keeps (4,3) and (6,6), giving 2.
        assertEquals(15, board.iNoBlack);
        assertEquals(2, board.iNoWhite);
    }

    @Test
    public void aSideWithoutMovesPassesAndTheGameEndsWhenNeitherCanMove() {
        GameBoard board = newGame();
        // after light's 8th move dark has none: light moves again
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 1, GameBoard.RET_NOBLACK},
                play(board, 2, 3, 2, 2, 2, 1, 1, 1, 4, 5, 2, 0, 0, 0, 0, 2));
        // After RET_NOBLACK the turn stays with light.
        assertTrue(board.bTurnOnWhite);

        board = newGame();
        // light passes after dark's 11th move, dark's 12th ends the game
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, GameBoard.RET_NOWHITE, GameBoard.RET_GAMEOVER},
                play(board, 2, 3, 4, 2, 5, 1, 2, 5, 4, 5, 5, 2, 6, 2, 5, 6, 6, 7, 6, 1, 7, 0, 1, 6));
        // Each of the 12 moves added one stone to the starting four, so 4 + 12 = 16, all of them
        // dark.
        assertEquals(16, board.iNoBlack);
        assertEquals(0, board.iNoWhite);

        board = newGame();
        // a wipe-out in nine moves
        assertEquals(GameBoard.RET_GAMEOVER, play(board, 2, 3, 2, 2, 2, 1, 1, 3, 0, 4, 5, 3, 6, 3, 2, 4, 3, 5)[8]);
        // Likewise, four starting stones plus nine moves give 13 stones, all dark.
        assertEquals(13, board.iNoBlack);
        assertEquals(0, board.iNoWhite);
    }

    @Test
    public void illegalMovesChangeNothingAndLegalOnesAreRecorded() {
        GameBoard board = newGame();
        // The list holds two occupied squares, two empty squares that capture nothing, and four
        // squares one step off the board on either axis.
        int[][] illegal = {{3, 3}, {4, 3}, {0, 0}, {2, 2}, {-1, 3}, {8, 4}, {3, -1}, {5, 8}};
        for (int[] m : illegal) {
            assertEquals(m[0] + "," + m[1], GameBoard.RET_NOTAVAILABLE, board.iPutStone(m[0], m[1]));
            // These checks run after every refused move, so a partial change left by any one of
            // them would show.
            assertFalse(board.bTurnOnWhite);
            assertEquals(0, board.iCurStone);
            assertEquals(0, board.notation.getLength());
            assertEquals(2, board.iNoBlack);
            assertEquals(2, board.iNoWhite);
        }
        assertEquals(Stone.WHITE, board.tile[3][3].stone);
        assertEquals(Stone.EMPTY, board.tile[2][2].stone);

        play(board, 2, 3, 2, 2, 4, 5);
        // Each move is stored as x * 8 + y + 1, so (2, 2) gives 19 and (4, 5) gives 38.
        assertEquals(20, board.notation.soo[0]);    // 2*8 + 3 + 1
        assertEquals(19, board.notation.soo[1]);
        assertEquals(38, board.notation.soo[2]);
        assertEquals(3, board.notation.getLength());
        // iCurStone counts the moves played, which here equals the notation length.
        assertEquals(3, board.iCurStone);
    }
}
