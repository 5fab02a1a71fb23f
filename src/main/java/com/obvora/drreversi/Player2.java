/*
 * Holds one side's clock, colour and game statistics. GameBoard creates two instances, calls
 * setPlayer when a game starts, update every frame to run down the clock of the side to move, and
 * increaseTime after each move. setDisplayString and setRatingAcquired turn the counters into
 * display strings, so they must run again whenever those counters change.
 */
package com.obvora.drreversi;

import android.content.res.Resources;

public class Player2 {
	/**
	 * setDisplayString adds the iB* and iW* counters together for the overall totals, and uses the
	 * iLast* counters for the recent-games line.
	 */
	int iRating, iRank, iCountry, iResult, iWWin, iWDraw, iWLose,
		iBWin, iBDraw, iBLose, iLastWin, iLastDraw, iLastLose, iRatingAcquired, iStreak;
	boolean bPreferLongMode, bIsWhite;
	/**
	 * fTimeDisp trails fTimeLeft and is eased toward it in update.
	 */
	float fTimeLeft, fTimeDisp;
	String strStatAll, strStatBlack, strStatWhite, strStatLast, strStatStreak, strRatingAcquired;
	public String cName;
	
	public Player2() {
		cName = "Player";
	}
	
    /**
     * Only the player whose colour matches bTurnOnWhite is changed. GameBoard passes the mover's
     * colour before switching the turn, so only the mover gains time.
     */
    public void increaseTime(boolean bTurnOnWhite, int iIncrement)
    {
	    // Add the increment to this player's clock, keeping it between 15 and 30 seconds
	    if(bIsWhite == bTurnOnWhite) {
	        fTimeLeft += iIncrement;
	        if (fTimeLeft > GameBoard.DEF_MAX_TIME)
	            fTimeLeft = GameBoard.DEF_MAX_TIME;
	        // The clamp also lifts a low clock. With an increment of 2, a clock at 3 s becomes 15
	        // s, not 5 s.
	        if (fTimeLeft < GameBoard.DEF_MIN_TIME)
	            fTimeLeft = GameBoard.DEF_MIN_TIME;
	    }
    }

    public void setDisplayString(Resources res) {
    	// Make strings for display
    	
    	// set streak string
    	if(iStreak < 0)
			strStatStreak = "" + (-1 * iStreak) + " " + res.getString(R.string.LosingStreak);
    	else
			strStatStreak = "" + iStreak + " " + res.getString(R.string.WinningStreak);
    	
    	// set last game win rate
    	int iLast = 0;
    	// Draws are left out of the rate, and the guard avoids dividing by zero. The rate is
    	// computed in per-mille and rounded to a percent. For 2 wins and 1 loss, 2000/3 = 666,
    	// then (666+5)/10 = 67%.
    	if(iLastWin + iLastLose > 0) {
    		iLast = iLastWin * 1000/(iLastWin + iLastLose);
    		iLast = (iLast + 5) / 10;
    	}
    	strStatLast = "" + (iLastWin + iLastLose + iLastDraw) + res.getString(R.string.G) + 
    			" " + iLastWin + res.getString(R.string.W) + 
    			" " + iLastLose + res.getString(R.string.L) + 
    			" " + iLastDraw+ res.getString(R.string.D) + 
    			" (" + iLast + "%)";

    	// set the number of win and win rate
    	iLast = 0;
    	if(iBWin+iBLose+iWWin+iWLose > 0) {
    		iLast = (iBWin+iWWin)*1000/(iBWin+iBLose+iWWin+iWLose);
        	iLast = (iLast + 5) / 10;
    	}
    	strStatAll = "" + (iBWin+iBLose+iBDraw+iWWin+iWLose+iWDraw) + res.getString(R.string.G) + 
        		" " + (iBWin+iWWin) + res.getString(R.string.W) + 
        		" " + (iBLose+iWLose) + res.getString(R.string.L) + 
        		" " + (iBDraw+iWDraw) + res.getString(R.string.D) + 
        		" (" + iLast + "%)";
    	
    	// set black win rate
    	iLast = 0;
    	if(iBWin+iBLose > 0) {
    		iLast = iBWin*1000/(iBWin+iBLose);
    		iLast = (iLast + 5) / 10;
    	}
    	strStatBlack = "" + (iBWin+iBLose+iBDraw) + res.getString(R.string.G) + 
        		" " + iBWin + res.getString(R.string.W) + 
        		" " + iBLose + res.getString(R.string.L) + 
        		" " + iBDraw + res.getString(R.string.D) + 
        		" (" + iLast + "%)";
    	
    	// set white win rate
    	iLast = 0;
    	if(iWWin+iWLose > 0) {
    		iLast = iWWin*1000/(iWWin+iWLose);
    		iLast = (iLast + 5) / 10;
    	}
    	strStatWhite = "" + (iWWin+iWLose+iWDraw) + res.getString(R.string.G) + 
        		" " + iWWin + res.getString(R.string.W) + 
        		" " + iWLose + res.getString(R.string.L) + 
        		" " + iWDraw + res.getString(R.string.D) + 
        		" (" + iLast + "%)";
    }

	public void setPlayer(boolean bWhite) {
		bIsWhite = bWhite;
		// The display value is set to the same start so the clock does not ease in at the start of
		// a game.
		fTimeLeft = GameBoard.DEF_MIN_TIME;
		iRatingAcquired = 0;
		fTimeDisp = fTimeLeft;
	}
	
	/**
	 * The value is in tenths of a rating point. -7 gives "Rating -0.7", -25 gives "Rating -2"
	 * because integer division truncates, 37 gives "Rating +3", and 0 gives an empty string.
	 */
	public void setRatingAcquired(int r) {
		iRatingAcquired = r;
		
		// Set acquired rating string
		if(iRatingAcquired < 0) {
			if(iRatingAcquired > -10)
				strRatingAcquired = "Rating -0." + Integer.toString(-iRatingAcquired);
			else
				strRatingAcquired = "Rating " + Integer.toString(iRatingAcquired/10);
		} else if(iRatingAcquired == 0)
			strRatingAcquired = "";
		else {
			if(iRatingAcquired < 10)
				strRatingAcquired = "Rating +0." + Integer.toString(iRatingAcquired);
			else
				strRatingAcquired = "Rating +" + iRatingAcquired/10;
		}
	}
	
	/**
	 * Each call closes five times dt of the gap. For example, with dt 0.1 and a 2 s gap, the
	 * display moves 1 s. Once the display is within 0.1 s it snaps to the real value.
	 */
	public void update(boolean bTurnOnWhite, float dt) {
    	if(bIsWhite == bTurnOnWhite)
    		fTimeLeft -= dt;
    	
		if(fTimeDisp > fTimeLeft+0.1f || fTimeDisp < fTimeLeft-0.1f)
			fTimeDisp = fTimeDisp + (fTimeLeft - fTimeDisp)*5.0f*dt;
		else
			fTimeDisp = fTimeLeft;
    }
}
