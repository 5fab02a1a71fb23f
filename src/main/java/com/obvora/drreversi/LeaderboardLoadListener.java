/*
 * Receives the result of a successful leaderboard score request and copies each score ranked 1 to
 * 100 into the shared Assets.gpLeaderboards array at slot rank-1, creating an entry the first time
 * a slot is used. bConnecting is cleared as soon as any result arrives. The activity's
 * onLeaderboardLoaded is called only after a non-null result has been copied, so a null result
 * ends without that callback.
 */
package com.obvora.drreversi;

import com.obvora.drreversi.tool.LeaderboardEntry;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

public class LeaderboardLoadListener implements OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>
{
	private GameActivity activity;
	public LeaderboardScoreBuffer scorebuffer=null;
	public boolean bConnecting;

	public LeaderboardLoadListener(GameActivity _activity)
	{
		activity=_activity;
		bConnecting=false;
	}

	@Override
	public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> anno)
	{
		bConnecting=false;

		if(anno==null)
			return;

		LeaderboardsClient.LeaderboardScores scoresAnno=anno.get();
		if(scoresAnno==null)
			return;

		LeaderboardScoreBuffer scorebuf=scoresAnno.getScores();

		int iSize=scorebuf.getCount();
		for(int i=0;i<iSize;i++)
		{
			LeaderboardScore score=scorebuf.get(i);

			int rank=(int) score.getRank();
			// Ranks outside 1..100 are skipped, which keeps rank-1 within 0..99.
			if(rank<1 || rank>100) continue;

			if(Assets.gpLeaderboards[rank-1]==null)
				Assets.gpLeaderboards[rank-1]=new LeaderboardEntry();
			Assets.gpLeaderboards[rank-1].setData(score.getScoreHolderDisplayName(), score.getScoreTag(), score.getRawScore(), rank);
		}

		scorebuffer=scorebuf;
		scorebuf.release();

		activity.onLeaderboardLoaded();
	}
}
