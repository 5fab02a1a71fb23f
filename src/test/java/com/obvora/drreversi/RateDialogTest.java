/*
 * Checks that a win that makes five rated games on a winning streak brings the Rate Us dialog, but
 * only after the finished game is exited. It also checks that Yes opens the store and closes the
 * dialog, and that later tab changes show no new dialog.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RateDialogTest extends OnlineTest {

    @Test
    public void theFifthRatedGameOnAStreakBringsTheRateDialogOnceAndYesOpensTheStore() throws Exception {
        // The save holds four games on a streak of four, so the peer's resignation gives the fifth
        // game and the fifth win in a row.
        arrange(save(9000, 4, 4));
        Peer peer = new Peer(false).create(0);
        start();
        playOnline();
        peer.send("O 5");
        host.waitSeconds(2.5f);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap("g_spExitIdx");
        host.waitSeconds(0.5f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frame();
        assertEquals("market://details?id=com.obvora.drreversi",
                shadowOf(host.activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        tap("g_spLeaderboardTabIdx");
        tap("g_spProfileTabIdx");
        host.waitSeconds(1);
        // The latest dialog is still the one already answered.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
