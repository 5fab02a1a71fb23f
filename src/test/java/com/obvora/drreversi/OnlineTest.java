package com.obvora.drreversi;

import com.google.firebase.database.FirebaseDatabase;

/** Helpers for the online tests: an earlier launch's save, legal squares, playing on. */
abstract class OnlineTest extends AppTest {
    static final int ENDED = GameScreen.GAMEMODE_MULTIENDING;

    /** Launches to the profile tab and waits there a second, as a user would, for the sign-in. */
    @Override
    DeviceHost start() {
        super.start();
        host.waitSeconds(1);
        return host;
    }

    /** A fresh save with this rating, black wins and streak. */
    SaveData save(int rating, int wins, int streak) {
        SaveData save = new SaveData("");
        save.iRating = rating + GameActivity.rs;
        save.iBWin = wins;
        save.iStreak = streak;
        return save;
    }

    /** A legal square for the side to move. */
    int[] legalSquare() {
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                if (game.board.tile[x][y].iStoneAvailable > 0) return new int[]{x, y};
        return null;
    }

    boolean myTurn() {
        return game.board.bTurnOnWhite == game.board.me.bIsWhite;
    }


    /** Squares (x * 8 + y) in order, each played by the side to move: tapped here or sent by the peer. */
    void playSquares(Peer peer, int... squares) throws Exception {
        for (int s : squares) {
            if (myTurn()) tapSquare(s / 8, s % 8);
            else peer.move(s / 8, s % 8, 15f);
            host.waitSeconds(1f);
        }
    }

    /** The value at a path of the realtime database. */
    Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).get().addOnSuccessListener(s -> value[0] = s.getValue());
        host.frame();
        return value[0];
    }
}
