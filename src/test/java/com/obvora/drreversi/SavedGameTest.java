package com.obvora.drreversi;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

/** Tests that arrange a save left by an earlier launch and relaunch the app. */
public abstract class SavedGameTest extends AppTest {
    /** The moves of a short legal game, as GameRecord.soo holds them (x * 8 + y + 1). */
    static final byte[] LINE = {20, 19, 18, 10, 2, 1};

    /** GameActivity's preferences: Activity.getPreferences keys the file by the local class name. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GameActivity", Context.MODE_PRIVATE);
    }

    /** A save with the given stored rating, resets and one win and loss as black. */
    static SaveData save(int rating, int resets) {
        SaveData s = new SaveData("");
        s.iRating = rating + GameActivity.rs;
        s.iReset = resets;
        s.iBWin = 1;
        s.iBLose = 1;
        s.iStreak = -1;
        return s;
    }

    /** A game against oppName holding the first n moves of LINE. */
    static GameRecord record(String oppName, int n) {
        GameRecord r = new GameRecord();
        System.arraycopy(LINE, 0, r.soo, 0, n);
        r.oppName = oppName;
        r.oppRating = 9000;
        r.oppCountry = 222;
        return r;
    }

    /** Leaves this save in the preferences, as an earlier launch would have. */
    static void arrange(SaveData s) {
        prefs().edit().putString("game", s.toString()).commit();
    }

    static SaveData stored() {
        return new SaveData(prefs(), "game");
    }

    /** Closes the app and launches it again, as a user would, up to the profile tab. */
    void relaunch() {
        host.controller.pause().stop().destroy();
        start();
    }

    /** The board as 8 rows, . empty, X black, O white. */
    static String rows(GameBoard b) {
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) sb.append(".XO".charAt(b.tile[x][y].stone));
            sb.append('\n');
        }
        return sb.toString();
    }

    /** The position after the first n moves of LINE. */
    static String position(int n) {
        GameBoard b = new GameBoard();
        b.init(false, false, 5);
        for (int i = 0; i < n; i++) b.iPutStone((LINE[i] - 1) / 8, (LINE[i] - 1) % 8);
        return rows(b);
    }

    String shown() {
        return rows(game.board);
    }
}
