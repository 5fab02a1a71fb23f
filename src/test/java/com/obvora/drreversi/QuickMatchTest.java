/*
 * Plays quick online matches against a Peer that acts through the realtime database as the other
 * player. The tests cover sign-in, joining and creating rooms, and cancelling a search at each
 * step. They also cover how a game ends: by resignation, by either clock, by no more moves, by
 * leaving, and by silence. Each test drives the app with taps and host time, lets the peer answer
 * the handshake and rematch on its own, and checks what the peer received, the board, and the save
 * left in GameActivity.mSaveGame.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.AchievementsClient;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Map;

import org.junit.Test;

public class QuickMatchTest extends OnlineTest {
    @Test
    public void signedOutOnlineSignsInFirstThenAMatchIsPlayedResignedAndRematched() throws Exception {
        // Without these properties the first tap cannot sign in, and the finally block restores
        // them so the second tap can.
        String name = System.clearProperty("games.playerName"), id = System.clearProperty("games.playerId");
        try {
            start();
            tap("g_spOnlineIdx");
            assertFalse(GameActivity.bSignedIn);
        } finally {
            System.setProperty("games.playerName", name);
            System.setProperty("games.playerId", id);
        }
        // Signing in on this tap does not also start a search.
        tap("g_spOnlineIdx");
        assertTrue(GameActivity.bSignedIn);
        assertFalse(game.g_bAutoMatching);

        // The peer creates the room as white, so the app joins as black, and joining removes the
        // Waiting entry.
        Peer peer = new Peer(true).create(0);
        playOnline();
        assertNull(read("Waiting"));
        // The app's P message carries its rating and its name.
        assertEquals("P 222 8000 0 Tester", peer.last("P"));
        assertFalse(game.board.me.bIsWhite);
        assertEquals("Red Fox", game.board.opp.cName);
        assertTrue(game.board.opp.strStatAll.startsWith("7G 5W 2L"));

        int[] mine = legalSquare();
        float before = game.board.me.fTimeLeft;
        tapSquare(mine[0], mine[1]);
        host.waitSeconds(0.5f);
        // The U message carries the square as x*8+y and the mover's clock after the move, which is
        // 5 s more than before it.
        String[] sent = peer.last("U").split(" ");
        assertEquals(mine[0] * 8 + mine[1], Integer.parseInt(sent[1]));
        float myTime = Float.parseFloat(sent[2]);
        assertEquals(before + 5, myTime, 0.1f);
        int[] theirs = legalSquare();
        peer.move(theirs[0], theirs[1], 25f);
        host.waitSeconds(1);
        assertEquals(Stone.WHITE, game.board.tile[theirs[0]][theirs[1]].stone);
        // The time carried by a U message becomes the app's copy of the opponent's clock.
        assertEquals(25f, game.board.opp.fTimeLeft, 0.01f);
        assertEquals(myTime - 3 - 1, game.board.me.fTimeLeft, 0.2f);

        peer.send("E 4");
        host.waitSeconds(0.5f);
        assertTrue(game.emoticonOpp.bVisible);
        // The app answers through its emoticon menu with the same E 4 message the peer sent.
        host.menu();
        tap("g_spEmoticon2Idx");
        tap("g_spEmoticon1Idx");
        assertEquals("E 4", peer.last("E"));

        resign();
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals("O 5", peer.last("O"));
        SaveData save = GameActivity.mSaveGame;
        // At equal ratings a loss costs 160, and the notation holds both moves, storing each
        // square as its index plus one.
        assertEquals(8000 - 160, save.iGetRating());
        assertEquals(-1, save.iStreak);
        assertEquals(1, save.iBLose);
        assertEquals("Red Fox", save.notations[0].oppName);
        assertEquals(2, save.notations[0].getLength());
        assertEquals(mine[0] * 8 + mine[1] + 1, save.notations[0].soo[0]);
        // The achievement, the leaderboard score and the cloud copy are written after the game
        // ends, so time is let pass first, and host.frame lets the Firestore read's listener run.
        host.waitSeconds(0.5f);
        assertTrue(AchievementsClient.getUnlocked().contains("achievement_first_online_match"));
        assertEquals(7840, Assets.gpMyRank.score);
        String[] cloud = new String[1];
        FirebaseFirestore.getInstance().collection("Users").document("local-player-1").get().addOnSuccessListener(d -> cloud[0] = d.getString("game"));
        host.frame();
        assertEquals(7840, new SaveData(cloud[0]).iGetRating());

        // peer.rematch turns the peer to black and leaves it asking. The app's A then makes the
        // peer, as creator, send B B, which puts the app on white.
        host.waitSeconds(2);
        peer.rematch();
        host.waitSeconds(0.5f);
        tap("g_spRematchIdx");
        untilPlaying(2);
        assertTrue(game.board.me.bIsWhite);
    }

    @Test
    public void aRoomCreatedHereIsJoinedAndARematchAskedHereFirstStarts() throws Exception {
        start();
        tap("g_spOnlineIdx");
        // Tapping Online with no room waiting makes the app create one: a single status-0 entry on
        // channel 0 at its rating, plus the room's Live node.
        Map<?, ?> waiting = (Map<?, ?>) read("Waiting");
        Map<?, ?> entry = (Map<?, ?>) waiting.values().iterator().next();
        assertEquals(1, waiting.size());
        assertEquals("{channel=0, rating=8000, room=" + entry.get("room") + ", status=0}", entry.toString());
        assertNotNull(read("Gaming/" + entry.get("room") + "/Live"));

        // 8000/2000 and 8000/2000 differ by 0, which is within the peer's gap of 2, so it joins
        // this room.
        Peer peer = new Peer(false).search(0);
        untilPlaying(2);
        assertTrue(game.board.me.bIsWhite);
        // B names the creator's colour, so B W puts the app on white.
        assertEquals("B W", peer.last("B"));
        // The peer resigns, which makes this a win as white and a streak of 1.
        peer.send("O 5");
        host.waitSeconds(2.5f);
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals(1, GameActivity.mSaveGame.iWWin);
        assertEquals(1, GameActivity.mSaveGame.iStreak);

        // Here the app asks first, which sets the peer's offered flag, so when the peer then asks
        // it does not begin. The app, as creator, swaps colours and sends B B.
        tap("g_spRematchIdx");
        assertEquals("A", peer.last("A"));
        peer.rematch();
        untilPlaying(2);
        assertFalse(game.board.me.bIsWhite);
        assertEquals("B B", peer.last("B"));
    }

    @Test
    public void cancellingWhileASearchStepIsPendingLeavesNoRoomAndJoinsNone() throws Exception {
        start();
        Peer peer = new Peer(true).create(0);
        Map<?, ?> waiting = (Map<?, ?>) read("Waiting");
        String key = (String) waiting.keySet().iterator().next();
        // Each round starts a search and leaves at once, at a different step: before the lookup
        // completes, during a direct join, and during a direct create.
        host.activity.startQuickOnlineGame(0);
        host.activity.leaveRoom();
        host.waitSeconds(1);
        // The peer's entry is unchanged, so no join got through.
        assertEquals(waiting, read("Waiting"));
        host.activity.startQuickOnlineGame(0);
        host.activity.FirebaseJoinRoom(key, (String) ((Map<?, ?>) waiting.get(key)).get("room"));
        host.activity.leaveRoom();
        host.waitSeconds(1);
        // No S reached the peer, so the join never completed.
        assertTrue(peer.received.isEmpty());
        host.activity.startQuickOnlineGame(0);
        host.activity.FirebaseCreateRoom();
        host.activity.leaveRoom();
        host.waitSeconds(1);
        // Only the peer's Waiting entry and room remain, so the create left nothing behind.
        assertEquals(1, ((Map<?, ?>) read("Waiting")).size());
        assertEquals(1, ((Map<?, ?>) read("Gaming")).size());

        // After the three cancellations a new search still starts.
        tap("g_spOnlineIdx");
        assertTrue(game.g_bAutoMatching);
    }

    @Test
    public void eitherClockRunningOutEndsTheGame() throws Exception {
        // The peer never moves, so the clocks decide. In the first game the app plays black, moves
        // first and loses on time within 16 s.
        Peer peer = new Peer(true).create(0);
        start();
        playOnline();
        host.waitSeconds(16);
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals("O 3", peer.last("O"));
        assertEquals(1, GameActivity.mSaveGame.iBLose);

        // After the rematch the app plays white, and the idle peer, now black, runs out of time
        // within 31 s.
        host.waitSeconds(2);
        peer.rematch();
        tap("g_spRematchIdx");
        untilPlaying(2);
        assertTrue(game.board.me.bIsWhite);
        host.waitSeconds(31);
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals(1, GameActivity.mSaveGame.iWWin);
    }

    /** A game of 58 moves after which neither side can move, 31 stones each. */
    static final int[] DRAW = {44, 45, 37, 43, 52, 59, 60, 29, 20, 19, 26, 13, 34, 33, 17, 18, 38, 31,
            11, 46, 54, 4, 9, 10, 61, 50, 30, 62, 21, 63, 6, 22, 3, 53, 51, 42, 5, 12, 32, 8, 0, 1, 14,
            41, 23, 39, 47, 24, 55, 15, 48, 40, 2, 25, 58, 57, 16, 49};

    @Test
    public void noMoreMovesEndsTheGameByTheCountHereADraw() throws Exception {
        Peer peer = new Peer(true).create(0);
        start();
        playOnline();
        playSquares(peer, DRAW);
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals(31, game.board.iNoBlack);
        assertEquals(game.board.iNoBlack, game.board.iNoWhite);
        // Result 2 is a draw, playing black here. It leaves the rating at 8000 and resets the
        // streak to 0.
        assertEquals(2, game.board.me.iResult);
        assertEquals(1, GameActivity.mSaveGame.iBDraw);
        assertEquals(8000, GameActivity.mSaveGame.iGetRating());
        assertEquals(0, GameActivity.mSaveGame.iStreak);
        assertEquals(58, GameActivity.mSaveGame.notations[0].getLength());
    }

    @Test
    public void theOpponentLeavingEndsTheGameAsAWin() throws Exception {
        Peer peer = new Peer(false).create(0);
        start();
        playOnline();
        // Removing the room node ends the game for the app as a win, the app being white.
        peer.leave();
        host.waitSeconds(2.5f);
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals(0, game.board.me.iResult);
        assertEquals(1, GameActivity.mSaveGame.iWWin);
        // With the opponent gone, Rematch does not start a new game.
        tap("g_spRematchIdx");
        assertEquals(ENDED, game.g_iGameMode);
    }

    /** CheckAd counts the silence on the real clock, so this test waits 21 real seconds. */
    @Test
    public void anOpponentSilentFor20SecondsEndsTheGameAsAWin() throws Exception {
        Peer peer = new Peer(false).create(0);
        start();
        playOnline();
        peer.silent = true;
        Thread.sleep(21000);
        host.waitSeconds(1);
        // The peer has received the app's own T pings, so the app kept pinging while the peer went
        // quiet.
        assertEquals("T", peer.last("T"));
        assertEquals(ENDED, game.g_iGameMode);
        assertEquals(1, GameActivity.mSaveGame.iWWin);
        // A win by the opponent's silence is not counted in iDissWin.
        assertEquals(0, GameActivity.mSaveGame.iDissWin);
    }
}
