// Stand-in for Play Games' LeaderboardsClient: keeps the scores submitted in this process in memory,
// the best per player and leaderboard (higher raw score wins; a tie keeps the earlier one), and
// ranks them by raw score, highest first, rank 1-based (ties ranked by submission order). Time span
// and collection are accepted and ignored: there is one ranking per leaderboard.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class LeaderboardsClient {

    /** One loaded page of a leaderboard. */
    public static final class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        private LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    private static final class Entry {
        final Player holder;
        final long score;
        final String tag;
        final long order;

        Entry(Player holder, long score, String tag, long order) {
            this.holder = holder;
            this.score = score;
            this.tag = tag;
            this.order = order;
        }
    }

    /** Where a served page ends, so that loadMoreScores can serve the one after it. */
    private static final class PageEnd {
        final String leaderboardId;
        final int end;

        PageEnd(String leaderboardId, int end) {
            this.leaderboardId = leaderboardId;
            this.end = end;
        }
    }

    // leaderboard id -> player id -> that player's best entry
    private static final Map<String, Map<String, Entry>> boards = new HashMap<>();
    private static final Map<LeaderboardScoreBuffer, PageEnd> pageEnds = new WeakHashMap<>();
    private static long submissions;

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score, String scoreTag) {
        Player player = GamesSignInClient.currentPlayer();
        if (player != null) {
            record(leaderboardId, player, score, scoreTag);
        }
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score, String scoreTag) {
        Player player = GamesSignInClient.currentPlayer();
        if (player == null) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        record(leaderboardId, player, score, scoreTag);
        return Tasks.forResult(new ScoreSubmissionData());
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan,
            int collection, int maxResults) {
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(page(leaderboardId, 0, maxResults))));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan,
            int collection, int maxResults, boolean forceReload) {
        return loadTopScores(leaderboardId, timeSpan, collection, maxResults);
    }

    /** The page after the one in buffer (only the next direction is served; the app asks for no other). */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer,
            int maxResults, int pageDirection) {
        PageEnd after;
        synchronized (LeaderboardsClient.class) {
            after = pageEnds.get(buffer);
        }
        if (after == null) {
            return Tasks.forException(new IllegalArgumentException("buffer not loaded by this client"));
        }
        return Tasks.forResult(new AnnotatedData<>(
                new LeaderboardScores(page(after.leaderboardId, after.end, maxResults))));
    }

    /** The signed-in player's entry, or null inside when that player has no score (or nobody is signed in). */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId,
            int timeSpan, int collection) {
        Player player = GamesSignInClient.currentPlayer();
        LeaderboardScore found = null;
        if (player != null) {
            List<Entry> ranking = ranking(leaderboardId);
            for (int i = 0; i < ranking.size(); i++) {
                Entry e = ranking.get(i);
                if (e.holder.getPlayerId().equals(player.getPlayerId())) {
                    found = toScore(e, i);
                    break;
                }
            }
        }
        return Tasks.forResult(new AnnotatedData<>(found));
    }

    private static synchronized void record(String leaderboardId, Player player, long score, String tag) {
        Map<String, Entry> board = boards.get(leaderboardId);
        if (board == null) {
            board = new LinkedHashMap<>();
            boards.put(leaderboardId, board);
        }
        Entry best = board.get(player.getPlayerId());
        if (best == null || score > best.score) {
            board.put(player.getPlayerId(), new Entry(player, score, tag, submissions++));
        }
    }

    private static synchronized List<Entry> ranking(String leaderboardId) {
        Map<String, Entry> board = boards.get(leaderboardId);
        List<Entry> list = board == null ? new ArrayList<>() : new ArrayList<>(board.values());
        list.sort((a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : Long.compare(a.order, b.order));
        return list;
    }

    private static synchronized LeaderboardScoreBuffer page(String leaderboardId, int start, int maxResults) {
        List<Entry> ranking = ranking(leaderboardId);
        List<LeaderboardScore> scores = new ArrayList<>();
        for (int i = start; i < ranking.size() && scores.size() < maxResults; i++) {
            scores.add(toScore(ranking.get(i), i));
        }
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(scores);
        pageEnds.put(buffer, new PageEnd(leaderboardId, start + scores.size()));
        return buffer;
    }

    private static LeaderboardScore toScore(Entry e, int index) {
        return new LeaderboardScore(index + 1, e.score, e.tag, e.holder);
    }

    static synchronized void clear() {
        boards.clear();
        pageEnds.clear();
        submissions = 0;
    }
}
