/*
 * Plain holder of cursor state over a game record; it has no behaviour of its own.
 */
package com.obvora.drreversi.tool;

public class NotationCursor
{
	public int index;
	public int max;
	public int lastOriginal;
	public int cur;
	public boolean bHideNumber;
	public boolean bChanged;
}
