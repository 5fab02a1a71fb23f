/*
 * Times a message bubble: generate shows it, and each update grows fSize at twice the elapsed
 * time, reaching the cap of 1 at 0.5 s, then hides and resets it once 2 s have passed.
 */
package com.obvora.drreversi.tool;

public class MessageBubble
{
	public boolean bVisible;
	public int index;
	public String message;
	public float fAliveTime;
	public float fSize;
	
	public MessageBubble()
	{
		bVisible=false;
		message="";
		fAliveTime=0.f;
	}

	public void generate(int index_mes,String mes)
	{
		index=index_mes;
		message=mes;
		fAliveTime=0.f;
		fSize=0.f;
		bVisible=true;
	}
	
	public void update(float dt)
	{
		if(bVisible)
		{
			fAliveTime+=dt;
			fSize=2.f*fAliveTime;
			if(fSize>1.f)
				fSize=1.f;
			if(fAliveTime>2.f)
			{
				bVisible=false;
				fAliveTime=0.f;
				fSize=0.f;
			}
		}
	}
}
