/*
 * Checks SaveData in five cases. toString and the String constructor must carry every field
 * across, and a pending penalty must be charged exactly once when a save is loaded. The 20
 * notation slots must shift correctly when some games are kept. reset must keep the rating and the
 * settings, and empty or broken text must give the defaults. Games come from SavedGameTest.record,
 * which supplies the opponent rating and country asserted in the first test.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    static GameRecord game(String oppName) {
        return SavedGameTest.record(oppName, 6);
    }

    @Test
    public void everyFieldSurvivesToStringAndLoad() {
        SaveData s = new SaveData("");
        s.musicDisabled = true;
        s.soundDisabled = true;
        s.bLongGame = true;
        s.iStreak = -3;
        // iRating stores the rating plus GameActivity.rs, and iGetRating gives back 9100.
        s.iRating = GameActivity.rs + 9100;
        s.iBWin = 1; s.iWWin = 2; s.iBLose = 3; s.iWLose = 4; s.iBDraw = 5; s.iWDraw = 6;
        s.iReset = 2;
        s.iDissWin = 7;
        s.myID = "local-player-1";
        s.strLastPlayRoomID = "room-9";
        // Ten results cycle through 0 to 3 and are compared as a whole array after the reload.
        for (int i = 0; i < 10; i++) s.pushLastResult(i % 4);
        s.pushNotation(game("Anna"));
        s.notations[0].bKeep = true;
        s.notations[0].bIamWhite = true;
        s.notations[0].iWin = 2;

        SaveData r = new SaveData(s.toString());
        assertTrue(r.musicDisabled && r.soundDisabled && r.bLongGame);
        assertEquals(-3, r.iStreak);
        assertEquals(9100, r.iGetRating());
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6}, new int[]{r.iBWin, r.iWWin, r.iBLose, r.iWLose, r.iBDraw, r.iWDraw});
        assertEquals(2, r.iReset);
        assertEquals(7, r.iDissWin);
        assertEquals("local-player-1", r.myID);
        assertEquals("room-9", r.strLastPlayRoomID);
        assertArrayEquals(s.iLastStats, r.iLastStats);
        GameRecord g = r.notations[0];
        assertTrue(g.bKeep && g.bIamWhite);
        assertEquals(2, g.iWin);
        assertEquals("Anna", g.oppName);
        assertEquals(9000, g.oppRating);
        assertEquals(222, g.oppCountry);
        assertArrayEquals(s.notations[0].soo, g.soo);
        // Only one game was pushed, so slot 1 stays null.
        assertNull(r.notations[1]);
    }

    @Test
    public void aPendingPenaltyCountsALossOnceOnLoad() {
        SaveData s = new SaveData("");
        s.iStreak = 2;
        s.iMinusRating = 120;            // playing white
        // Loading charges the 120. The rating drops to 7880, and a white loss and a last result of
        // 3 are recorded. The streak of 2 becomes -1, and the penalty is cleared.
        SaveData r = new SaveData(s.toString());
        assertEquals(8000 - 120, r.iGetRating());
        assertEquals(1, r.iWLose);
        assertEquals(0, r.iBLose);
        assertEquals(3, r.iLastStats[9]);
        assertEquals(-1, r.iStreak);
        assertEquals(0, r.iMinusRating);
        // Reloading charges nothing more: the rating is still 7880 and the count is one game.
        SaveData again = new SaveData(r.toString());
        assertEquals(8000 - 120, again.iGetRating());
        assertEquals(1, again.getGameCount());

        // A negative penalty charges its size to black: 7880 - 80 = 7800, and the streak goes from
        // -1 to -2.
        r.iMinusRating = -80;            // playing black
        SaveData black = new SaveData(r.toString());
        assertEquals(8000 - 200, black.iGetRating());
        assertEquals(1, black.iBLose);
        assertEquals(-2, black.iStreak);
    }

    @Test
    public void keptNotationsSurvivePushesWhileUnkeptOnesShiftOut() {
        SaveData s = new SaveData("");
        // The games are pushed oldest first, so afterwards slot i holds gi.
        for (int i = 19; i >= 0; i--) s.pushNotation(game("g" + i));
        s.notations[5].bKeep = true;
        s.notations[19].bKeep = true;
        // The push puts the new game in slot 0 and drops g18, the last unkept game. Everything
        // before it, kept g5 included, moves down one slot, while kept g19 stays in slot 19.
        s.pushNotation(game("new"));
        assertEquals("new", s.notations[0].oppName);
        assertFalse(s.notations[0].bKeep);
        assertEquals("g4", s.notations[5].oppName);
        assertEquals("g5", s.notations[6].oppName);
        assertTrue(s.notations[6].bKeep);
        assertEquals("g17", s.notations[18].oppName);
        assertEquals("g19", s.notations[19].oppName);

        // With every slot kept nothing can be dropped, so the push is refused and slot 0 still
        // holds new.
        for (GameRecord r : s.notations) r.bKeep = true;
        s.pushNotation(game("dropped"));
        assertEquals("new", s.notations[0].oppName);
    }

    @Test
    public void resetClearsStatsAndGamesButKeepsRatingAndSettings() {
        SaveData s = new SaveData("");
        s.iRating = GameActivity.rs + 9100;
        s.musicDisabled = true;
        s.iBWin = 4; s.iWLose = 2; s.iStreak = 3; s.iReset = 1;
        s.pushLastResult(1);
        s.pushNotation(game("Anna"));
        // reset zeroes the stats, streak, last results and notations, adds one to iReset, and
        // keeps the rating and the sound settings.
        s.reset();
        assertEquals(0, s.getGameCount());
        assertEquals(0, s.iStreak);
        assertEquals(0, s.iLastStats[9]);
        assertNull(s.notations[0]);
        assertEquals(2, s.iReset);
        assertEquals(9100, s.iGetRating());
        assertTrue(s.musicDisabled);
    }

    @Test
    public void anEmptyOrBrokenSaveGivesTheDefaults() {
        // Empty text, unparsable JSON and a JSON array all fall back to the defaults: rating 8000,
        // no games, no streak, every setting off and no notations.
        for (String text : new String[]{"", "{not json", "[]"}) {
            SaveData s = new SaveData(text);
            assertEquals(8000, s.iGetRating());
            assertEquals(0, s.getGameCount());
            assertEquals(0, s.iStreak);
            assertFalse(s.musicDisabled || s.soundDisabled || s.bLongGame);
            assertNull(s.notations[0]);
        }
    }
}
