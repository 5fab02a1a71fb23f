package com.obvora.drreversi;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The other player of an online game, acting through the realtime database as a second copy of the
 * app would: it answers the handshake and rematch itself, pings every 3 s of looper time unless
 * silent, and records what it receives. The test picks its moves.
 */
class Peer {
    final FirebaseDatabase database = FirebaseDatabase.b();
    final List<String> received = new ArrayList<>();
    String name = "Red Fox";
    int rating = 8000;
    boolean white, silent;
    private boolean creator, asked, offered;
    private DatabaseReference room, waiting;
    private int sendCount;

    Peer(boolean white) {
        this.white = white;
    }

    /** Joins the first waiting room on the channel within the rating gap, else creates one. */
    Peer search(int channel) {
        database.e("Waiting").d().addOnSuccessListener(data -> {
            for (DataSnapshot c : data.d()) {
                Long status = c.b("status").h(Long.class), ch = c.b("channel").h(Long.class);
                if (status == 0 && ch == channel
                        && (channel > 99 || Math.abs(c.b("rating").h(Long.class) / 2000 - rating / 2000) <= 2)) {
                    join(c.e(), c.b("room").h(String.class));
                    return;
                }
            }
            create(channel);
        });
        return this;
    }

    /** A Gaming room with its Live stamp, then a Waiting entry pointing at it. */
    Peer create(int channel) {
        String key = database.e("Gaming").r().p();
        Map<String, Object> map = new HashMap<>();
        map.put("Live", "20250101000000");
        database.e("Gaming").o(key).v(map);
        enter(key, true);
        map.clear();
        map.put("channel", channel);
        map.put("status", 0);
        map.put("rating", Math.max(6000, Math.min(20000, rating)));
        map.put("room", key);
        waiting = database.e("Waiting").r();
        waiting.v(map);
        return this;
    }

    /** Claims the room by turning its status from 0 to 1, then opens with S and R. */
    void join(String waitingKey, String roomKey) {
        database.e("Waiting").o(waitingKey).o("status").t(new Transaction.Handler() {
            public Transaction.Result doTransaction(MutableData data) {
                if (!Long.valueOf(0).equals(data.b())) return Transaction.a();
                data.c(1);
                return Transaction.b(data);
            }

            public void onComplete(z1.b_2 error, boolean committed, DataSnapshot data) {
                if (!committed) return;
                database.e("Waiting").o(waitingKey).s();
                enter(roomKey, false);
                send("S");
                send("R 81");
            }
        });
    }

    private void enter(String key, boolean asCreator) {
        creator = asCreator;
        sendCount = 0;
        room = database.e("Gaming").o(key);
        String inbox = creator ? "ToCreator" : "ToJoiner";
        room.o(inbox).a(new z1.a_2() {
            public void onChildAdded(DataSnapshot s, String prev) {
                if (room == null) return;
                received.add(s.h(String.class));
                room.o(inbox).o(s.e()).s();
                answer(s.h(String.class).split(" "));
            }
            public void onChildChanged(DataSnapshot s, String prev) { }
            public void onChildRemoved(DataSnapshot s) { }
            public void onChildMoved(DataSnapshot s, String prev) { }
            public void onCancelled(z1.b_2 e) { }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (room == null) return;
                if (!silent && (!creator || !received.isEmpty())) send("T");
                new Handler(Looper.getMainLooper()).postDelayed(this, 3000);
            }
        }, 3000);
    }

    /** What onRealTimeMessageReceived does with the handshake and rematch messages. */
    private void answer(String[] m) {
        if (m[0].equals("S")) send("R 81");
        if (m[0].equals("R") && m[1].equals("81")) send("P 104 " + rating + " 0 " + name);
        if (m[0].equals("P")) begin();
        if (m[0].equals("B")) send("I " + rating + " 3 2 1 1 0 0 5 2 0 2 0");
        if (m[0].equals("A")) {
            if (asked) begin();
            offered = !asked;
            asked = false;
        }
    }

    /** The creator picks the colours and opens the game, as tryStartGame. */
    private void begin() {
        if (!creator) return;
        send(white ? "B W" : "B B");
        send("I " + rating + " 3 2 1 1 0 0 5 2 0 2 0");
    }

    /** Asks for a rematch; colours swap when both have asked. */
    void rematch() {
        send("A");
        white = !white;
        if (offered) begin();
        asked = !offered;
        offered = false;
    }

    void move(int x, int y, float timeLeft) {
        send("U " + (x * 8 + y) + " " + timeLeft);
    }

    /** Writes to the other side's inbox under the running count. */
    void send(String message) {
        if (room == null) return;
        Map<String, Object> post = new HashMap<>();
        post.put(Integer.toString(sendCount++), message);
        room.o(creator ? "ToJoiner" : "ToCreator").x(post);
    }

    /** The last message received that starts with the prefix, or null. */
    String last(String prefix) {
        for (int i = received.size() - 1; i >= 0; i--)
            if (received.get(i).startsWith(prefix)) return received.get(i);
        return null;
    }

    /** Leaves as leaveRoom does: the Waiting entry and the room with its Live node go. */
    void leave() {
        if (waiting != null) waiting.s();
        if (room != null) room.s();
        room = null;
    }
}
