/*
 * Scroll state for the leaderboard list. init zeroes the scroll and, like refreshMaxIndex, sets
 * maxindex to the first empty slot of Assets.gpLeaderboards, or to 100 when no slot is empty, so
 * entries after a gap are not counted.
 */
package com.obvora.drreversi.tool;

import com.obvora.drreversi.Assets;

public class LeaderboardScroll
{
	public float scrollV;
	public float scroll;	// 무엇이 표시되는가?
	public float scrollLast;
	public int maxindex;	// for ranking
	
	public void init()
	{
		scroll=0.f;
		scrollLast=0.f;
		scrollV=0.f;
		
		maxindex=0;
		for(int i=0;i<100;i++)
		{
			if(Assets.gpLeaderboards[i]==null)
			{
				maxindex=i;
				return;
			}
		}
		maxindex=100;
	}
	
	public void refreshMaxIndex()
	{
		for(int i=0;i<100;i++)
		{
			if(Assets.gpLeaderboards[i]==null)
			{
				maxindex=i;
				return;
			}
		}
		maxindex=100;
	}
}
