// Stand-in for Play Games' LeaderboardScoreBuffer: one page of ranked scores; release() drops the
// entries (the buffer can still be handed to LeaderboardsClient.loadMoreScores for the next page).
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public final class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = new ArrayList<>(scores);
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int index) {
        return scores.get(index);
    }

    public void release() {
        scores.clear();
    }
}
