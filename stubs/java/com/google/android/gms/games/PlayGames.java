// Stand-in for Play Games' PlayGames entry point: hands out the sign-in, players, achievements and
// leaderboards clients, all of which share one process-wide, in-memory state.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    /** For tests in this package: signs out and forgets every unlock and submitted score. */
    static void reset() {
        GamesSignInClient.signOut();
        AchievementsClient.clear();
        LeaderboardsClient.clear();
    }
}
