// Stand-in for Play Games' PlayersClient: getCurrentPlayer() gives the signed-in local account,
// and fails when nobody is signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        Player player = GamesSignInClient.currentPlayer();
        if (player == null) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        return Tasks.forResult(player);
    }
}
