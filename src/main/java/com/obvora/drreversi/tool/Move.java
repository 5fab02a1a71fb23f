/*
 * One queued board move: its square, a time value and whether the slot holds a pending move.
 */
package com.obvora.drreversi.tool;

public class Move
{
	public boolean bAlive;
	public int x;
	public int y;
	public float time;
}
