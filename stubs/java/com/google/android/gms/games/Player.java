// Stand-in for Play Games' Player: the local account (or a leaderboard entry's holder), a display
// name and a player id.
package com.google.android.gms.games;

public final class Player {
    private final String displayName;
    private final String playerId;

    Player(String displayName, String playerId) {
        this.displayName = displayName;
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }
}
