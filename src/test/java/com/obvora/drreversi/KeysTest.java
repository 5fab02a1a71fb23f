/*
 * Checks the hardware keys. Back on a tab opens the exit dialog, and Back and Menu both toggle the
 * in-game menu. Yes on the exit dialog finishes the activity.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeysTest extends PlayTest {

    @Test
    public void backOpensTheExitDialogAndBackOrMenuTogglesTheGameMenu() throws Exception {
        start();
        tap("g_spOptionsTabIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_OPTIONS, game.g_iGameMode);
        host.back();
        assertEquals(GameScreen.GAMEMODE_EXIT, game.g_iGameMode);
        // No closes the dialog and returns to the tab it was opened from.
        tap("g_spExitNoIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_OPTIONS, game.g_iGameMode);

        tap("g_spProfileTabIdx");
        tap("g_spOfflineIdx");
        host.back();
        assertTrue(field("g_bOnMenu"));
        host.back();
        assertFalse(field("g_bOnMenu"));
        host.menu();
        assertTrue(field("g_bOnMenu"));
        host.menu();
        assertFalse(field("g_bOnMenu"));
        assertEquals(GameScreen.GAMEMODE_OFFLINE, game.g_iGameMode);

        tap("g_spToggleMenuIdx");
        // Resigning from the menu and then pressing Exit leave the game, so the next Back starts
        // from a tab.
        tap("g_spBottomLeftIdx");
        tap("g_spExitIdx");
        // The short waits let the screen change settle before the next key is pressed.
        host.waitSeconds(0.3f);
        host.back();
        assertEquals(GameScreen.GAMEMODE_EXIT, game.g_iGameMode);
        tap("g_spExitYesIdx");
        host.waitSeconds(0.3f);
        assertTrue(host.activity.isFinishing());
    }
}
