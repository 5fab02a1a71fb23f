package com.obvora.drreversi;

import android.app.Activity;
import android.view.MotionEvent;

import com.google.android.gms.games.PlayGames;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/** Helpers for the tests of the online services: saves, other players' scores, a rated game. */
public abstract class ServicesAppTest extends AppTest {

    /** A save of that account, as SaveData writes it. */
    static SaveData save(String id, int resets, int blackWins, int rating) {
        SaveData s = new SaveData("");
        s.myID = id;
        s.iReset = resets;
        s.iBWin = blackWins;
        s.iRating = rating + GameActivity.rs;
        return s;
    }

    /** The copy in the document store, where saveToCloud puts it. */
    static void cloudSave(String id, SaveData s) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("game", s.toString());
        FirebaseFirestore.getInstance().collection("Users").document(id).set(doc);
    }

    /** Another device's player signs in and submits a score; this device stays signed out. */
    static void otherPlayerScores(String name, String id, long rawScore, String tag) throws Exception {
        String myName = System.getProperty("games.playerName"), myId = System.getProperty("games.playerId");
        Activity device = null; // the stand-in keeps one process-wide state whatever the activity
        System.setProperty("games.playerName", name);
        System.setProperty("games.playerId", id);
        PlayGames.getGamesSignInClient(device).signIn();
        PlayGames.getLeaderboardsClient(device).submitScore("leaderboard_rating", rawScore, tag);
        System.setProperty("games.playerName", myName);
        System.setProperty("games.playerId", myId);
        java.lang.reflect.Method signOut = Class.forName("com.google.android.gms.games.GamesSignInClient")
                .getDeclaredMethod("signOut");
        signOut.setAccessible(true);
        signOut.invoke(null);
    }

    /** Online from the profile tab, the bot takes the seat, resign through the menu, game over shown. */
    void playRatedGameAndResign() throws Exception {
        playOnline();
        resign();
        host.waitSeconds(2.5f);
    }

    /** A finger drag on the screen, from (x, y0) to (x, y1) in the game's coordinates. */
    void drag(float x, float y0, float y1) {
        float s = host.height / 800f, px = x * s + host.width / 2f;
        host.touch(MotionEvent.ACTION_DOWN, px, (y0 + 400) * s);
        for (int i = 1; i <= 10; i++) {
            host.frame();
            host.touch(MotionEvent.ACTION_MOVE, px, (y0 + (y1 - y0) * i / 10 + 400) * s);
        }
        host.frame();
        host.touch(MotionEvent.ACTION_UP, px, (y1 + 400) * s);
        host.waitSeconds(0.5f);
    }
}
