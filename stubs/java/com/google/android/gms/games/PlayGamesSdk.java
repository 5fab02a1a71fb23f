// Stand-in for Play Games' PlayGamesSdk: initialize has nothing to set up here (the games
// stand-ins keep their state in memory and need no service).
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
