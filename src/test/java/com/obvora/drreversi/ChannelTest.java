/*
 * Checks channel matches. A number typed in the Channel dialog pairs the player only with a peer
 * on that number, and such a game leaves rating and game count untouched. The next public game is
 * rated as usual.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelTest extends OnlineTest {

    /** Taps Channel, types into the dialog and presses OK. */
    void channel(String typed) throws Exception {
        tap("g_spChannelIdx");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The half-second wait lets the app act on the entered number before the caller checks the
        // result.
        host.waitSeconds(0.5f);
    }

    @Test
    public void aChannelMatchMeetsOnlyThatChannelAndLeavesTheRating() throws Exception {
        // This peer is created with 0 rather than 123, so the channel search must not meet it.
        Peer publicPeer = new Peer(false).create(0);
        Peer friend = new Peer(false);
        friend.name = "Friend";
        friend.create(123);
        start();
        tap("g_spCommunityTabIdx");
        channel("12");
        // Two digits fall outside 100 to 999, so a toast refuses them and no search starts.
        assertEquals("Please enter a number between 100 and 999.", ShadowToast.getTextOfLatestToast());
        assertFalse(game.g_bAutoMatching);

        channel("123");
        untilPlaying(2);
        assertEquals("Friend", game.board.opp.cName);
        friend.send("O 5");
        host.waitSeconds(2.5f);
        // A message from the friend ends the game within the 2.5-second wait.
        assertEquals(ENDED, game.g_iGameMode);
        // 8000 is a fresh save's rating, so an unchanged rating and zero games show the channel
        // game went unrated.
        assertEquals(8000, GameActivity.mSaveGame.iGetRating());
        assertEquals(0, GameActivity.mSaveGame.getGameCount());

        // The next public game is rated again, even against the bot.
        publicPeer.leave();
        // Exit leaves the ended channel game for the tabs.
        tap("g_spExitIdx");
        playOnline();
        assertTrue(game.g_bAIOnlineMode);
        resign();
        assertEquals(1, GameActivity.mSaveGame.getGameCount());
        // The resign against the bot costs rating, taking it below the starting 8000.
        assertTrue(GameActivity.mSaveGame.iGetRating() < 8000);
    }
}
