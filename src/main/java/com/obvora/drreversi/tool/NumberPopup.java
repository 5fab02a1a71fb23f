/*
 * Animates a pop-up digit: generate accepts only values 1 to 9 and stores value-1 in m_iValue, and
 * update drives the scale fsize until the popup hides after 3 s.
 */
package com.obvora.drreversi.tool;

public class NumberPopup
{
	public boolean bVisible;	// visible
	public int m_iValue;		// value
	public float fAliveTime;	// aliveTime
	public float fsize;

	public NumberPopup()
	{
		bVisible=false;
		fAliveTime=0.f;
	}

	public void generate(int value)
	{
		if(value<1) return;
		if(value>9) return;
		
		m_iValue=value-1;
		fAliveTime=0.f;
		bVisible=true;
		fsize=0.1f;
	}
	
	public void update(float dt)
	{
		if(bVisible)
		{
			fAliveTime+=dt;
			// fsize grows from 0.1 to 1.1 over 0.5 s and wobbles between 1.1 and 0.9 twice. It
			// holds at 1 from 0.8 s to 2.7 s, swings 1.0 to 1.2 and back, then climbs toward 1.2
			// until it is hidden.
			if(fAliveTime<0.5f)
				fsize=2.f*fAliveTime+0.1f;
			else if(fAliveTime<0.6f)
				fsize=2.1f-2.f*fAliveTime;
			else if(fAliveTime<0.7f)
				fsize=2.f*fAliveTime-0.3f;
			else if(fAliveTime<0.8f)
				fsize=2.5f-2.f*fAliveTime;
			else if(fAliveTime<2.7f)
				fsize=1.f;
			else if(fAliveTime<2.8f)
				fsize=2.f*fAliveTime-4.4f;
			else if(fAliveTime<2.9f)
				fsize=6.8f-2.f*fAliveTime;
			else
				fsize=2.f*fAliveTime-4.8f;
			if(fAliveTime>3.f)
			{
				bVisible=false;
				fAliveTime=0.f;
			}
		}
	}
}
