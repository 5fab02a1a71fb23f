/*
 * Sets remote config values through system properties and checks what the app does with them. One
 * test sets the rating gap and the watch threshold below their floors; the other sets a required
 * app version above the installed one. The After method clears all three properties so none of
 * them carries into later tests.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RemoteConfigTest extends OnlineTest {

    @After
    public void clearConfig() {
        System.clearProperty("remoteconfig.iRatingGap");
        System.clearProperty("remoteconfig.iWatchGameEnableRating");
        System.clearProperty("remoteconfig.iAppVersion");
    }

    @Test
    public void theRatingGapAndTheWatchThresholdKeepTheirFloors() throws Exception {
        // From 12000 a gap of 1000 would reach neither peer. Matching the 14000 room while passing
        // over the 16000 room created before it shows that a wider floor applies.
        System.setProperty("remoteconfig.iRatingGap", "1000");
        System.setProperty("remoteconfig.iWatchGameEnableRating", "10000");
        arrange(save(12000, 0, 0));
        Peer far = new Peer(false), near = new Peer(false), peer = new Peer(false);
        far.rating = 16000;
        near.rating = 14000;
        peer.rating = 12000;
        far.create(0);
        near.create(0);
        start();
        playOnline();
        assertEquals(14000, game.board.opp.iRating);

        // Two players of 12000 here: under the floor of 14000 their game is not published to watch.
        near.send("O 5");
        host.waitSeconds(2.5f);
        // Once the far room is removed no room is waiting, so the next Online tap creates one for
        // the 12000 peer to join.
        far.leave();
        tap("g_spExitIdx");
        tap("g_spOnlineIdx");
        peer.search(0);
        untilPlaying(2);
        assertEquals(GameScreen.GAMEMODE_ONLINE, game.g_iGameMode);
        // With no M message and no ROOM_LIST entry, the game is not listed for watching.
        assertNull(peer.last("M"));
        assertNull(read(GameActivity.ROOM_LIST));
    }

    @Test
    public void aNewerAppVersionBlocksMatching() throws Exception {
        // A required version above the app's own stops matching before any Waiting entry is
        // written.
        System.setProperty("remoteconfig.iAppVersion", "82");
        start();
        tap("g_spOnlineIdx");
        assertEquals("You have an old version. Please update to the latest version.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.obvora.drreversi",
                shadowOf(host.activity).getNextStartedActivity().getDataString());
        assertFalse(game.g_bAutoMatching);
        assertNull(read("Waiting"));
    }
}
