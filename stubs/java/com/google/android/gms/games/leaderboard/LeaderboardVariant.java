// Stand-in for Play Games' LeaderboardVariant: the time span and collection constants the loads
// take (the leaderboards stand-in keeps a single ranking and ignores them).
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}
