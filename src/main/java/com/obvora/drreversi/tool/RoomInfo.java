/*
 * Holds one game room's player names, ratings, countries and move record, plus display strings
 * that setDisplayString builds from them.
 */
package com.obvora.drreversi.tool;

import com.obvora.drreversi.GameRecord;
import com.obvora.framework.RatingFormatter;

public class RoomInfo
{
	public String cWhiteName;
	public String cBlackName;

	public String cWhiteLabel;
	public String cBlackLabel;

	public int iWhiteRating;
	public int iBlackRating;

	public String cWhiteRating;
	public String cBlackRating;
	
	public int iWhiteCountry;
	public int iBlackCountry;

	public String cRoomName;
	
	public String strNotationCount;	// 얼마나 되는지의 글자.

	// 기보
	public GameRecord notation;
	
	public RoomInfo()
	{
		cWhiteName="P_White";
		cBlackName="P_Black";
		
		// Each room starts with its own empty record, so callers can write moves into notation
		// directly.
		notation=new GameRecord();
	}
	
	/**
	 * Call this after the ratings and notation are filled. The shown rating is the stored one
	 * divided by 10 and truncated, so 1537 shows as 153, while the labels are built from the full
	 * value.
	 */
	public void setDisplayString()
	{
		// ratings
		cWhiteRating=Integer.toString(iWhiteRating/10);
		cBlackRating=Integer.toString(iBlackRating/10);

		cWhiteLabel=RatingFormatter.format(iWhiteRating);
		cBlackLabel=RatingFormatter.format(iBlackRating);

		strNotationCount="" + notation.getLength();
	}
	
	@Override
	public String toString()
	{
		// Lists the names, countries and raw ratings on three lines.
		return cWhiteName + "  " + cBlackName + " \n "  + iWhiteCountry + "  " + iBlackCountry 
				+ " \n  " + iWhiteRating + "  " + iBlackRating ;
	}
}
