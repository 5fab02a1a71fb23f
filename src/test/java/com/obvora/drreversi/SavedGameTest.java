package com.obvora.drreversi;

/** Tests that arrange a save left by an earlier launch and relaunch the app. */
public abstract class SavedGameTest extends AppTest {
    /** The moves of a short legal game, as GameRecord.soo holds them (x * 8 + y + 1). */
    static final byte[] LINE = {20, 19, 18, 10, 2, 1};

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

    /** Closes the app and launches it again, as a user would, up to the profile tab. */
    void relaunch() {
        host.controller.pause().stop().destroy();
        start();
    }

    /** The position after the first n moves of LINE. */
    static String position(int n) {
        GameBoard b = new GameBoard();
        b.init(false, false, 5);
        for (int i = 0; i < n; i++) b.iPutStone((LINE[i] - 1) / 8, (LINE[i] - 1) % 8);
        return DeviceHost.rows(b);
    }

    String shown() {
        return DeviceHost.rows(game.board);
    }
}
