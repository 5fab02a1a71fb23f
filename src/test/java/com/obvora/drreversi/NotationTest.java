/*
 * Walks the saved-games tab. Three records are stored and one is picked by tapping its row, then
 * replayed step by step and played off its line and back. It is marked to keep, shown without
 * numbers and copied to the clipboard; the list is then left and reopened.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotationTest extends SavedGameTest {

    @Test
    public void savedGamesAreListedReplayedKeptAndCopied() throws Exception {
        SaveData s = save(9000, 0);
        s.pushNotation(record("Cleo", 2));
        s.pushNotation(record("Bram", 4));
        s.pushNotation(record("Anna", 6));   // newest first: Anna, Bram, Cleo
        arrange(s);
        start();

        tap("g_spNotationTabIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_NOTATION, game.g_iGameMode);
        // Rows are tapped in the game's 800-unit coordinates, with y measured from the screen's
        // centre.
        tapAt(0, -70);            // the second row: Bram
        tapAt(0, 220);            // below the last row: the selection stays
        tap("g_spNotationViewIdx");
        assertEquals(GameScreen.GAMEMODE_NOTATION, game.g_iGameMode);
        // The replay opens on the final position of the four-move record.
        assertEquals(position(4), shown());

        tap("g_spNotationFirstIdx");
        assertEquals(position(0), shown());
        tap("g_spNotationNextIdx");
        assertEquals(position(1), shown());
        tap("g_spNotationLastIdx");
        assertEquals(position(4), shown());
        tap("g_spNotationPrevIdx");
        tap("g_spNotationPrevIdx");
        assertEquals(position(2), shown());

        tapSquare(4, 5);          // a move of one's own, not the recorded one
        assertNotEquals(position(2), shown());
        assertNotEquals(position(3), shown());
        // Next after an off-record move returns to the recorded position the replay stood at, not
        // one past it.
        tap("g_spNotationNextIdx");
        assertEquals(position(2), shown());
        tap("g_spNotationNextIdx");
        assertEquals(position(3), shown());

        tap("g_spNotationKeepIdx");
        assertTrue(GameActivity.mSaveGame.notations[1].bKeep);
        // Keeping is written to the preferences at once, not only on close.
        assertTrue(stored().notations[1].bKeep);
        tap("g_spNotationNumberIdx");
        assertTrue(game.nv.bHideNumber);

        tap("g_spNotationSaveIdx");
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Four moves of two characters each, matching the four-move record.
        assertEquals("c4c3c2b2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard.", ShadowToast.getTextOfLatestToast());

        tap("g_spNotationExitIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_NOTATION, game.g_iGameMode);
        tap("g_spNotationViewIdx");
        assertEquals(GameScreen.GAMEMODE_NOTATION, game.g_iGameMode);
        // Reopening shows the six-move record, the newest, so the selection is back on the first
        // row.
        assertEquals(position(6), shown());
        host.back();
        assertEquals(GameScreen.GAMEMODE_TAB_NOTATION, game.g_iGameMode);
    }
}
