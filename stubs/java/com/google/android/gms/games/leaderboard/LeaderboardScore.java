// Stand-in for Play Games' LeaderboardScore: one ranked entry of a leaderboard (rank 1-based, raw
// score, score tag, holder).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
    private final long rank;
    private final long rawScore;
    private final String scoreTag;
    private final Player holder;

    public LeaderboardScore(long rank, long rawScore, String scoreTag, Player holder) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.scoreTag = scoreTag;
        this.holder = holder;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreTag() {
        return scoreTag;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public Player getScoreHolder() {
        return holder;
    }
}
