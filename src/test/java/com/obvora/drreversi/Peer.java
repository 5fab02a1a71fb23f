package com.obvora.drreversi;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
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
    final FirebaseDatabase database = FirebaseDatabase.getInstance();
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
        database.getReference("Waiting").get().addOnSuccessListener(data -> {
            for (DataSnapshot c : data.getChildren()) {
                Long status = c.child("status").getValue(Long.class), ch = c.child("channel").getValue(Long.class);
                if (status == 0 && ch == channel
                        && (channel > 99 || Math.abs(c.child("rating").getValue(Long.class) / 2000 - rating / 2000) <= 2)) {
                    join(c.getKey(), c.child("room").getValue(String.class));
                    return;
                }
            }
            create(channel);
        });
        return this;
    }

    /** A Gaming room with its Live stamp, then a Waiting entry pointing at it. */
    Peer create(int channel) {
        String key = database.getReference("Gaming").push().getKey();
        Map<String, Object> map = new HashMap<>();
        map.put("Live", "20250101000000");
        database.getReference("Gaming").child(key).setValue(map);
        enter(key, true);
        map.clear();
        map.put("channel", channel);
        map.put("status", 0);
        map.put("rating", Math.max(6000, Math.min(20000, rating)));
        map.put("room", key);
        waiting = database.getReference("Waiting").push();
        waiting.setValue(map);
        return this;
    }

    /** Claims the room by turning its status from 0 to 1, then opens with S and R. */
    void join(String waitingKey, String roomKey) {
        database.getReference("Waiting").child(waitingKey).child("status").runTransaction(new Transaction.Handler() {
            public Transaction.Result doTransaction(MutableData data) {
                if (!Long.valueOf(0).equals(data.getValue())) return Transaction.abort();
                data.setValue(1);
                return Transaction.success(data);
            }

            public void onComplete(DatabaseError error, boolean committed, DataSnapshot data) {
                if (!committed) return;
                database.getReference("Waiting").child(waitingKey).removeValue();
                enter(roomKey, false);
                send("S");
                send("R 81");
            }
        });
    }

    private void enter(String key, boolean asCreator) {
        creator = asCreator;
        sendCount = 0;
        room = database.getReference("Gaming").child(key);
        String inbox = creator ? "ToCreator" : "ToJoiner";
        room.child(inbox).addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String prev) {
                if (room == null) return;
                received.add(s.getValue(String.class));
                room.child(inbox).child(s.getKey()).removeValue();
                answer(s.getValue(String.class).split(" "));
            }
            public void onChildChanged(DataSnapshot s, String prev) { }
            public void onChildRemoved(DataSnapshot s) { }
            public void onChildMoved(DataSnapshot s, String prev) { }
            public void onCancelled(DatabaseError e) { }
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
        room.child(creator ? "ToJoiner" : "ToCreator").updateChildren(post);
    }

    /** The last message received that starts with the prefix, or null. */
    String last(String prefix) {
        for (int i = received.size() - 1; i >= 0; i--)
            if (received.get(i).startsWith(prefix)) return received.get(i);
        return null;
    }

    /** Leaves as leaveRoom does: the Waiting entry and the room with its Live node go. */
    void leave() {
        if (waiting != null) waiting.removeValue();
        if (room != null) room.removeValue();
        room = null;
    }
}
