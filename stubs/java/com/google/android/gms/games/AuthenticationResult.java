// Stand-in for Play Games' AuthenticationResult: the answer of GamesSignInClient.isAuthenticated()
// and signIn(), whether the local account is signed in.
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
