/*
 * One touch pad: its centre and half-size, the current (cx, cy) and starting (sx, sy) touch points
 * relative to the centre, and its state flags; Type MEPT_NONE marks a free slot.
 */
package com.obvora.drreversi.tool;

public class ScreenPad
{
	public static final int MEPT_NONE=0;
	public static final int MEPT_CLICK=1;
	public float x, y, szx, szy, cx, cy, sx, sy;
	public boolean isOn;
	public boolean isActive;
	public boolean isClicked;
	
	int Type;
	
	public ScreenPad()
	{
		isOn=false;
		isActive=false;
		Type=MEPT_NONE;
		isClicked=false;
	}
}
