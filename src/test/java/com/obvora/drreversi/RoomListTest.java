/*
 * Feeds RoomList rooms shaped as the realtime database returns them, and checks which rooms it
 * lists for watching. The room helper builds one room with fixed names, countries and time, and
 * with the given ratings and moves. listed returns the room names RoomList kept, in its order.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvora.drreversi.tool.RoomList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    /** A room as the database hands it over: numbers as Long, the Notation as a list, slot 0 empty. */
    static Map<String, Object> room(long white, long black, String... notation) {
        Map<String, Object> info = new HashMap<>();
        info.put("WhiteName", "W");
        info.put("BlackName", "B");
        info.put("WhiteRating", white);
        info.put("BlackRating", black);
        info.put("WhiteCountry", 222L);
        info.put("BlackCountry", 192L);
        info.put("Time", "20250101120000");
        Map<String, Object> room = new HashMap<>();
        room.put("RoomInfo", info);
        room.put("Notation", new ArrayList<>(Arrays.asList(notation)));
        return room;
    }

    static ArrayList<String> listed(Map<String, Object> rooms) {
        RoomList list = new RoomList();
        list.setRoomsData(rooms);
        ArrayList<String> names = new ArrayList<>();
        for (com.obvora.drreversi.tool.RoomInfo r : list.roomList) names.add(r.cRoomName);
        return names;
    }

    @Test
    public void listsOnlyWatchableWellFormedRooms() {
        // Both ratings must reach the threshold: 14000 and 14000 pass, while 13999 fails even next
        // to 16000.
        GameActivity.iWatchGameEnableRating = 14000;
        Map<String, Object> rooms = new LinkedHashMap<>();
        rooms.put("atThreshold", room(14000, 14000, null, "20", "19"));
        rooms.put("whiteBelow", room(13999, 16000, null, "20", "19"));
        // A null among the moves, an empty move or anything in slot 0 each keep a room off the
        // list.
        rooms.put("gap", room(15000, 15000, null, "20", null, "19"));
        rooms.put("emptyMove", room(15000, 15000, null, "20", ""));
        rooms.put("intruder", room(15000, 15000, "1", "20", "19"));
        Map<String, Object> noInfo = room(15000, 15000, null, "20");
        // A room without RoomInfo is left out and queued in needDeleteRoomList.
        noInfo.remove("RoomInfo");
        rooms.put("noInfo", noInfo);
        assertEquals(Arrays.asList("atThreshold"), listed(rooms));

        RoomList list = new RoomList();
        list.setRoomsData(rooms);
        // Slot 0 is skipped, so list entries 1 and 2 become soo[0] and soo[1], and the count reads
        // 2.
        assertEquals(20, list.roomList.get(0).notation.soo[0]);
        assertEquals(19, list.roomList.get(0).notation.soo[1]);
        assertEquals("2", list.roomList.get(0).strNotationCount);
        assertEquals(1, list.maxindex);
        assertTrue(list.needDeleteRoomList.contains("noInfo"));

        // only the first 20 keys are looked at
        Map<String, Object> many = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the first 20 keys are the 19 fillers and
        // twentieth. twentyFirst is well formed but never read.
        for (int i = 0; i < 19; i++) many.put("filler" + i, noInfo);
        many.put("twentieth", room(15000, 15000, null, "20"));
        many.put("twentyFirst", room(15000, 15000, null, "20"));
        assertEquals(Arrays.asList("twentieth"), listed(many));
    }
}
