// Stand-in for Play Games' GamesSignInClient: signs in a local account whose display name and
// player id are this machine's Java system properties "games.playerName" and "games.playerId".
// Nobody is signed in at start; signIn() succeeds when both are set and non-empty, and from then
// on the process stays signed in (the account is the one read by the latest successful signIn()).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    private static Player account;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(currentPlayer() != null));
    }

    public Task<AuthenticationResult> signIn() {
        String name = System.getProperty("games.playerName");
        String id = System.getProperty("games.playerId");
        synchronized (GamesSignInClient.class) {
            if (name != null && !name.isEmpty() && id != null && !id.isEmpty()) {
                account = new Player(name, id);
            }
            return Tasks.forResult(new AuthenticationResult(account != null));
        }
    }

    /** The signed-in account, or null when nobody has signed in. */
    static synchronized Player currentPlayer() {
        return account;
    }

    static synchronized void signOut() {
        account = null;
    }
}
