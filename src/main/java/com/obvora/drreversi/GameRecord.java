package com.obvora.drreversi;

public class GameRecord {
	public boolean bIamWhite;
	public boolean bKeep;
	public int iWin;
	public byte[] soo; // soo[i] = (byte) (x * 8 + y + 1)
	public int oppRating;
	public int oppCountry;
	public String oppName;
	
	public GameRecord() {
		this.bKeep = false;
		this.soo = new byte[60]; //60 moves
		for(int i=0; i<60; i++) soo[i] = 0;
	}
	
	/**
	 * @return number of recorded moves before the first empty or invalid entry
	 */
	public int getLength() {
		// Entries must be 1 to 64 and the first 0 ends the record; a full 60-move game has no end
		// marker.
		for(int i=0; i<60; i++) {
			if(soo[i] < 1 || soo[i] > 64)
				return i;
		}
		return 60;
	}

	public void init() {
		for(int i=0; i<60; i++) soo[i] = 0;
	}
		
}
