/*
 * Holds one leaderboard row, decoding wins, losses, draws, country and score from a packed raw
 * score and an optional dash-separated tag.
 */
package com.obvora.drreversi.tool;

public class LeaderboardEntry
{
	public int index;
	public String name;
	public int win;
	public int lose;
	public int draw;
	public int score;
	public long rawScore;
	public int country;
	public int rank;

	public LeaderboardEntry()
	{
		index=-1;
		name="";
		score=0;
	}

	public String getname()
	{
		return name;
	}

	public void setData(String _name, String _tag, long _score, int rank)
	{
		name=_name;
		this.rank=rank;
		index=-1;

		rawScore=_score;
		// Fields are peeled from the low end: country mod 237, then lose and win mod 100000 each,
		// leaving score. For example, raw ((1500*100000+12)*100000+3)*237+5 gives country 5, lose
		// 3, win 12 and score 1500.
		long _final=rawScore;
		country=(int)(_final%237);
		_final/=237;
		lose=(int)(_final%100000);
		_final/=100000;
		win=(int)(_final%100000);
		_final/=100000;
		score=(int)_final;

		// the tag, when present, holds "win-lose-draw-country"
		if(_tag!=null)
		{
			// Tag fields override the decoded ones in order, and a non-numeric field stops parsing
			// but keeps the fields already read. draw is set only here.
			try {
				String[] s = _tag.split("-");
				if(s.length>0)
					win=Integer.parseInt(s[0]);
				if(s.length>1)
					lose=Integer.parseInt(s[1]);
				if(s.length>2)
					draw=Integer.parseInt(s[2]);
				if(s.length>3)
					country=Integer.parseInt(s[3]);
			} catch(Exception e){}
		}
	}

	public void setData(String name)
	{
		this.name = name;
	}
}
