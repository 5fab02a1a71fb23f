/*
 * Manages a fixed table of 60 touch pads. AddPad claims the first free slot and returns its index,
 * set places the pad, and ActivatePad enables it. OnBegan, OnMoved and OnEnded update each active
 * pad's pressed state, touch points and click flag, and GetClicked reads that flag. Each handler
 * stops at the first free slot and no method here frees one, so pads form a contiguous run from
 * index 0.
 */
package com.obvora.drreversi.tool;

import com.obvora.drreversi.Assets;
import com.obvora.drreversi.GameActivity;

public class ScreenPadManager
{
	public static final int DEF_MAX_SCREENPAD=60;
	public ScreenPad[] m_ScreenPad;
	
	public ScreenPadManager()	//유일한 생성자
	{
		m_ScreenPad=new ScreenPad[DEF_MAX_SCREENPAD];
		for(int i=0;i<DEF_MAX_SCREENPAD;i++)
			m_ScreenPad[i]=new ScreenPad();
	}

	/**
	 * Like DeActivatePad and GetClicked, this does no range check, so the -1 from a full AddPad
	 * would throw ArrayIndexOutOfBoundsException here.
	 */
	public void ActivatePad(int i)
	{
		m_ScreenPad[i].isActive=true;
		m_ScreenPad[i].isOn=false;
		m_ScreenPad[i].isClicked=false;
	}
	
	public int AddPad(int Type)	// 새 화면 터치 패드 생성, 리턴값은 그 번호
	{
		for(int i=0;i<DEF_MAX_SCREENPAD;i++)
		{
			if(m_ScreenPad[i].Type==ScreenPad.MEPT_NONE)
			{
				// A new pad starts inactive and ignores touches until ActivatePad is called.
				m_ScreenPad[i].Type=Type;
				m_ScreenPad[i].isActive=false;
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Every pad keeps its Type, so slots stay claimed and AddPad still skips them.
	 */
	public void ClearPad()
	{
		for(int i=0;i<DEF_MAX_SCREENPAD;i++)
		{
			m_ScreenPad[i].isActive=false;
			m_ScreenPad[i].isOn=false;
			m_ScreenPad[i].isClicked=false;
		}
	}
	
	public void DeActivatePad(int i)
	{
		m_ScreenPad[i].isActive=false;
		m_ScreenPad[i].isOn=false;
		m_ScreenPad[i].isClicked=false;
	}
	
	public boolean GetClicked(int i)
	{
		boolean temp=m_ScreenPad[i].isClicked;
		// Reading the flag consumes it, so each release is reported once, with a click sound at
		// volume 0.4 unless sound is disabled.
		if(temp && !GameActivity.mSaveGame.soundDisabled)
			Assets.soundClick.play(0.4f);
		m_ScreenPad[i].isClicked=false;
		return temp;
	}
	
	public ScreenPad GetPadInfo(int i)
	{
		return m_ScreenPad[i];
	}

	public void OnBegan(float x, float y)
	{
		for(int i=0;i<DEF_MAX_SCREENPAD && m_ScreenPad[i].Type!=ScreenPad.MEPT_NONE;i++)
		{
			ScreenPad thepad=m_ScreenPad[i];
			if(thepad.isActive==false) continue;
			
			// Touches more than 32 units outside the pad are ignored, and touches within that
			// margin only clear isOn. Only a point strictly inside presses the pad; for x=100 and
			// szx=50, that means 50 < x < 150.
			if(x<thepad.x-thepad.szx-32.f || x>thepad.x+thepad.szx+32.f) continue;
			if(y<thepad.y-thepad.szy-32.f || y>thepad.y+thepad.szy+32.f) continue;
			
			thepad.isOn=false;

			if(x<=thepad.x-thepad.szx || x>=thepad.x+thepad.szx) continue;
			if(y<=thepad.y-thepad.szy || y>=thepad.y+thepad.szy) continue;

			thepad.isOn=true;
			thepad.cx=x-thepad.x;
			thepad.cy=y-thepad.y;

			// sx, sy keep where the press started, while cx, cy follow the finger.
			thepad.sx=x-thepad.x;
			thepad.sy=y-thepad.y;
		}
	}
	
	public void OnMoved(float x, float y)
	{
		for(int i=0;i<DEF_MAX_SCREENPAD && m_ScreenPad[i].Type!=ScreenPad.MEPT_NONE;i++)
		{
			ScreenPad thepad=m_ScreenPad[i];

			if(thepad.isActive==false) continue;
			
			if(x<thepad.x-thepad.szx-32.f || x>thepad.x+thepad.szx+32.f) continue;
			if(y<thepad.y-thepad.szy-32.f || y>thepad.y+thepad.szy+32.f) continue;

			if(x<=thepad.x-thepad.szx || x>=thepad.x+thepad.szx)
			{
				thepad.isOn=false;
				continue;
			}
			if( y<=thepad.y-thepad.szy || y>=thepad.y+thepad.szy)
			{
				thepad.isOn=false;
				continue;
			}

			thepad.cx=x-thepad.x;
			thepad.cy=y-thepad.y;

			// A finger sliding in from the margin records its entry point as the new start.
			if(!thepad.isOn)
			{
				thepad.sx=x-thepad.x;
				thepad.sy=y-thepad.y;
			}

			thepad.isOn=true;
		}
	}
	
	public void OnEnded(float x, float y)
	{
		for(int i=0;i<DEF_MAX_SCREENPAD && m_ScreenPad[i].Type!=ScreenPad.MEPT_NONE;i++)
		{
			ScreenPad thepad=m_ScreenPad[i];
			if(thepad.isActive==false) continue;

			if(x<thepad.x-thepad.szx-32.f || x>thepad.x+thepad.szx+32.f) continue;
			if(y<thepad.y-thepad.szy-32.f || y>thepad.y+thepad.szy+32.f) continue;

			// Any release inside the pad counts as a click, even if the touch began elsewhere.
			thepad.isOn=false;
			
			// Click Test
			if(x<=thepad.x-thepad.szx){continue;}
			if(x>=thepad.x+thepad.szx){continue;}
			if(y<=thepad.y-thepad.szy){continue;}
			if(y>=thepad.y+thepad.szy){continue;}

			thepad.isClicked=true;
			thepad.cx=x-thepad.x;
			thepad.cy=y-thepad.y;
		}
	}

	/**
	 * x, y set the centre and szx, szy the half-extents. An index outside 0..59, such as -1 from a
	 * full AddPad, is ignored.
	 */
	public void set(int i, float x, float y, float szx, float szy)
	{
		if(i<0) return;
		if(i>=DEF_MAX_SCREENPAD) return;
		m_ScreenPad[i].x=x;
		m_ScreenPad[i].y=y;
		m_ScreenPad[i].szx=szx;
		m_ScreenPad[i].szy=szy;
	}
}
