/*
 * Publishes live games to the realtime database as their creators would and watches one from the
 * community tab. A room lists only when its numbered moves run without a gap. Once watching, a
 * move added to the room shows up on the board, and the first, next, last and previous buttons
 * step through the notation. Moves are tile numbers plus one, so "20" is tile 19, that is x 19 / 8
 * = 2 and y 19 % 8 = 3.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class WatchTest extends ServicesAppTest {

    /** A live game as its creator publishes it: RoomInfo, then the moves (tile + 1) by move number. */
    static DatabaseReference publish(String key, String... moves) {
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("RoomList/" + key);
        Map<String, Object> info = new HashMap<>();
        info.put("WhiteName", "Wanda");
        info.put("BlackName", "Boris");
        info.put("WhiteRating", 15000);
        info.put("BlackRating", 16000);
        info.put("WhiteCountry", 222);
        info.put("BlackCountry", 192);
        // The room's time is the first 14 characters of its key, here the digits before the
        // creator's id.
        info.put("Time", key.substring(0, 14));
        room.child("/RoomInfo").updateChildren(info);
        Map<String, Object> notation = new HashMap<>();
        for (int i = 0; i < moves.length; i++)
            if (moves[i] != null) notation.put(Integer.toString(i + 1), moves[i]);
        room.child("/Notation").updateChildren(notation);
        return room;
    }

    /**
     * A stone value of 0 means empty, 1 black and 2 white, as DeviceHost.rows maps them.
     */
    int stone(int x, int y) {
        return game.board.tile[x][y].stone;
    }

    @Test
    public void watchesALiveGameMoveByMove() throws Exception {
        // black c4 (20), white c3 (19); the second room lost its move 2 and is not listed
        DatabaseReference live = publish("20250101120000creator-1", "20", "19");
        publish("20250101120500creator-2", "20", null, "19");
        start();
        host.waitSeconds(1);

        tap("g_spCommunityTabIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_COMMUNITY, game.g_iGameMode);
        assertEquals(1, game.tabinfoRoom.roomList.size());
        assertEquals("Boris", game.tabinfoRoom.roomList.get(0).cBlackName);

        tapAt(0, -140);                       // the first row
        tap("g_spNotationAskIdx");            // Watch
        assertEquals(GameScreen.GAMEMODE_WATCH_GAME, game.g_iGameMode);
        // "20" puts black at (2, 3) and "19", tile 18, puts white at (2, 2).
        assertEquals(1, stone(2, 3));
        assertEquals(2, stone(2, 2));

        Map<String, Object> move = new HashMap<>();
        move.put("3", "18");                  // black c2 arrives
        live.child("/Notation").updateChildren(move);
        host.waitSeconds(0.5f);
        // "18" is tile 17, which is x 2 and y 1, and the notation cursor moves to the third move.
        assertEquals(1, stone(2, 1));
        assertEquals(3, game.nv.cur);

        tap("g_spNotationFirstIdx");
        // First shows the position before any move, so even the first stone is gone.
        assertEquals(0, stone(2, 3));
        tap("g_spNotationNextIdx");
        assertEquals(1, stone(2, 3));
        assertEquals(0, stone(2, 2));
        tap("g_spNotationLastIdx");
        assertEquals(1, stone(2, 1));
        tap("g_spNotationPrevIdx");
        // Previous from the last move undoes only "18" and leaves white's (2, 2).
        assertEquals(0, stone(2, 1));
        assertEquals(2, stone(2, 2));

        tap("g_spNotationExitIdx");
        assertEquals(GameScreen.GAMEMODE_TAB_COMMUNITY, game.g_iGameMode);
    }
}
