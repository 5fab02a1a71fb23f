/*
 * Animates a rank change: iRankDisp shows the old rank for 0.5 s, slides to the new one by 2.5 s,
 * and holds it until the animation hides at 4.5 s.
 */
package com.obvora.drreversi.tool;

public class RankChangeAnimation
{
	public boolean bVisible;
	public int iRankDisp;
	public int iRankLast;
	public int iRankNew;
	public float fAliveTime;

	public RankChangeAnimation()
	{
		bVisible=false;
		fAliveTime=0.f;
	}

	public void generate(int iRankLast,int iRankNew)
	{
		this.iRankLast=iRankLast;
		this.iRankNew=iRankNew;
		this.iRankDisp=iRankLast;
		fAliveTime=0.f;
		bVisible=true;
	}

	public void update(float dt)
	{
		if(bVisible)
		{
			fAliveTime+= dt;

			if(fAliveTime>4.5f)
			{
				bVisible=false;
				fAliveTime=0.f;
			}
			else if(fAliveTime>2.5f)
			{
				iRankDisp=iRankNew;
			}
			else if(fAliveTime>0.5f)
			{
				// Example: last 50 and new 10 at 1.5 s give (int)(10+40*1.0*0.5+0.5) = 30; the
				// +0.5 rounds to the nearest rank.
				iRankDisp=(int)(iRankNew+ (iRankLast-iRankNew) * (2.5f-fAliveTime)*0.5f+0.5f);
			}
			else
			{
				iRankDisp=iRankLast;
			}

		}
	}
}
