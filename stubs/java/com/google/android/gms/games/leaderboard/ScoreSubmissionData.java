// Stand-in for Play Games' ScoreSubmissionData: the result of LeaderboardsClient.submitScoreImmediate;
// the app only waits for it and reads nothing from it, so it carries nothing.
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    public ScoreSubmissionData() {
    }
}
