package com.obvora.drreversi;

public class GameBoard {
	/**
	 * Results of iPutStone; an illegal move returns RET_NOTAVAILABLE.
	 */
	public static final int BOARD_SIZE = 8, DEF_MIN_TIME = 15, DEF_MAX_TIME = 30, RET_NOTAVAILABLE = 0,
		RET_OK = 1, RET_NOBLACK = 3, RET_NOWHITE = 2, RET_GAMEOVER = 4;
	public boolean bTurnOnWhite;
	public boolean bFriendlyMatch;
	public int iCurStone, iNoWhite, iNoBlack, iTurnIncreaseTime, iLastX, iLastY;
	public boolean bOnlineMode;
	public final Player2 me, opp;
	public final GameRecord notation;
	/**
	 * Indexed [x][y]; Stone.stone is 0 for empty, 1 for black and 2 for white.
	 */
	public final Stone[][] tile;
	
	public GameBoard() {
		bTurnOnWhite = false;
		bFriendlyMatch = false;
		iCurStone = 0;
		iNoWhite = iNoBlack = 0;
		iLastX = iLastY = -1;
		me = new Player2();
		opp = new Player2();
		notation = new GameRecord();
		tile = new Stone[BOARD_SIZE][BOARD_SIZE];
		for(int iy=0; iy<BOARD_SIZE; iy++) {
			for(int ix=0; ix<BOARD_SIZE; ix++) {
				tile[ix][iy] = new Stone();
			}
		} 		
	}

    private boolean checkCandidate() {
        // Store for every tile how many stones a move there would flip,
        // then report whether the side to move has any move at all
        // Per-tile counts are for the colour in bTurnOnWhite, so this must run again after every
        // turn change.
        for (int x = 0; x < BOARD_SIZE; x++) {
            for (int y = 0; y < BOARD_SIZE; y++) {
                tile[x][y].iStoneAvailable = iCheckAvailable(x, y);
            }
        }
        for (int x = 0; x < BOARD_SIZE; x++)
            for (int y = 0; y < BOARD_SIZE; y++)
                if (tile[x][y].iStoneAvailable > 0)
                    return true;
        return false;

    }

    private void countStoneNo() {
    	int iBlack = 0, iWhite = 0;

        for (int x = 0; x < BOARD_SIZE; x++)
            for (int y = 0; y < BOARD_SIZE; y++)
                switch (tile[x][y].stone) {
                    case Stone.BLACK:
                        iBlack++;
                        break;
                    case Stone.WHITE:
                        iWhite++;
                        break;
                }
        iNoBlack = iBlack;
        iNoWhite = iWhite;
    }

    /**
     * Only directions that iCheckAvailable confirms are flipped, because the per-direction flip
     * loop stops at an empty or own stone without checking that the line is closed. iFlipped
     * offsets the index passed to flip, so the numbering carries on across directions.
     */
    private void flipStones(int ix, int iy) {
    	int iFlipped = 0;

        for (int y = -1; y < 2; y++)
            for (int x = -1; x < 2; x++) {
                if (x != 0 || y != 0) {
                    // Direction arguments are passed as y first, then x.
                    if (iCheckAvailable(ix, iy, y, x) > 0)
                        iFlipped += flipStones(ix, iy, y, x, iFlipped);
                }
            }
    }

    /**
     * Total flips over all eight directions; 0 when off the board or when the square is occupied.
     */
    private int iCheckAvailable(int ix, int iy) {
    	int iSum, x, y;
    	
        if (ix < 0) return 0;
        if (ix > 7) return 0;
        if (iy < 0) return 0;
        if (iy > 7) return 0;
        if (tile[ix][iy].stone != Stone.EMPTY) return 0;

        iSum = 0;
        for (y = -1; y < 2; y++)
            for (x = -1; x < 2; x++)
                if (x != 0 || y != 0) {
                    iSum += iCheckAvailable(ix, iy, y, x);
                }
        return iSum;
    }

    public boolean bUpdate(float dt) {
        // update every stone, true when any of them reports true

    	boolean b = false;
        for (int y = 0; y < BOARD_SIZE; y++)
            for (int x = 0; x < BOARD_SIZE; x++)
                if(tile[x][y].bUpdate(dt))
                	b = true;
        return b;
    }

    public void consumeTime(float dt) {
        // Run down the clock of the player whose turn it is
        // (the opponent's clock runs slightly slower).
        // If my time is running out, play a tick sound for each of the last seconds
		float fLastTimeLeft = me.fTimeLeft;
    	me.update(bTurnOnWhite, dt);
		// Only the clock of the side to move runs down, but both display values still ease towards
		// their clocks.
		opp.update(bTurnOnWhite, dt * 0.96f);        
        if(!GameActivity.mSaveGame.soundDisabled) {
            // Each check fires once, when the time crosses a whole second between two frames. A
            // long frame that crosses several seconds plays several ticks.
            if(fLastTimeLeft > 6.0f && me.fTimeLeft < 6.0f)
            	Assets.soundTick.play(0.2f);
            if(fLastTimeLeft > 5.0f && me.fTimeLeft < 5.0f)
            	Assets.soundTick.play(0.4f);
            if(fLastTimeLeft > 4.0f && me.fTimeLeft < 4.0f)
            	Assets.soundTick.play(0.6f);
            if(fLastTimeLeft > 3.0f && me.fTimeLeft < 3.0f)
            	Assets.soundTick.play(0.8f);
            if(fLastTimeLeft > 2.0f && me.fTimeLeft < 2.0f)
            	Assets.soundTick.play(1.0f);
            if(fLastTimeLeft > 1.0f && me.fTimeLeft < 1.0f)
            	Assets.soundTick.play(1.0f);
            if(fLastTimeLeft > 0.0f && me.fTimeLeft < 0.0f)
            	Assets.soundTick.play(1.0f);
        }
    }

    public int iPutStone(int ix, int iy) {
    	// RET_NOTAVAILABLE when the square is off the board, occupied, or captures nothing.
    	if (iCheckAvailable(ix, iy) < 1) return RET_NOTAVAILABLE;

        // Record the move, flip the captured stones, add time and pass the turn.
        // Returns RET_OK when the next player can move, RET_NOBLACK or RET_NOWHITE
        // when the turn goes back because the other side has no move,
        // and RET_GAMEOVER when neither side can move.
        notation.soo[iCurStone] = (byte) (ix * BOARD_SIZE + iy + 1);
        // Encoded as x*8+y+1, so (2,3) gives 20 and 0 stays free as the end marker. At most 60
        // moves fit: 64 squares minus the 4 starting stones.
        iCurStone++;
        stopFlipping();
        iLastX = ix;
        iLastY = iy;
        // Flip before the turn toggles, because flipStones and iCheckAvailable read bTurnOnWhite
        // as the mover's colour.
        flipStones(ix, iy);
        // increaseTime only acts on the player whose colour is to move, so only the mover's clock
        // gains here.
        me.increaseTime(bTurnOnWhite, iTurnIncreaseTime);
        opp.increaseTime(bTurnOnWhite, iTurnIncreaseTime);
        if (bTurnOnWhite) {
        	bTurnOnWhite = false;
            tile[ix][iy].putStone(true);
        } else {
            bTurnOnWhite = true;
            tile[ix][iy].putStone(false);
        }
        // Evaluates the opponent and overwrites the per-tile counts with theirs.
        if (!checkCandidate()) {
            // change turn
            me.increaseTime(bTurnOnWhite, iTurnIncreaseTime);
            opp.increaseTime(bTurnOnWhite, iTurnIncreaseTime);
            bTurnOnWhite = !bTurnOnWhite;
            countStoneNo();
            // This second call also restores the per-tile counts for the mover. RET_NOBLACK means
            // white moves again.
            if (!checkCandidate()) return RET_GAMEOVER;
            if (bTurnOnWhite) return RET_NOBLACK;
            return RET_NOWHITE;
        }
        countStoneNo();
        return RET_OK;
    }

    public void init(boolean bOnlineMode, boolean bUserTurnOnWhite, int iIncTime) {
    	iCurStone = 0;
    	iNoWhite = iNoBlack = 0;
    	iTurnIncreaseTime = iIncTime;
    	iLastX = iLastY = -1;
    	notation.init();
        this.bOnlineMode = bOnlineMode;
        me.setPlayer(bUserTurnOnWhite);
        opp.setPlayer(!bUserTurnOnWhite);
        for (int y = 0; y < BOARD_SIZE; y++)
            for (int x = 0; x < BOARD_SIZE; x++)
                tile[x][y].clear();
        // starting position of the 8x8 board
        tile[3][3].putStone(true);
        tile[4][4].putStone(true);
        tile[3][4].putStone(false);
        tile[4][3].putStone(false);
        // black moves first
        bTurnOnWhite = false;
        // Fills the per-tile counts for black before the first move.
        checkCandidate();
        countStoneNo();
    }

    public void stopFlipping() {
    	// Stop flipping
        for (int y = 0; y < BOARD_SIZE; y++)
            for (int x = 0; x < BOARD_SIZE; x++)
                tile[x][y].stopFlipping();
    }
    
    /**
     * Returns how many stones were flipped in this direction; each gets index i-1+iFlipped.
     */
    private int flipStones(int ix, int iy, int iyPlus, int ixPlus, int iFlipped) {
    	int ix1, iy1;
    	int iSelf = (bTurnOnWhite) ? Stone.WHITE : Stone.BLACK;

        int j = 0;
        for (int i = 1; i < 8; i++) {
            ix1 = ix + ixPlus * i;
            iy1 = iy + iyPlus * i;
            if (ix1 < 0 || ix1 > 7 || iy1 < 0 || iy1 > 7)
                break;
            Stone tile2 = tile[ix1][iy1];
            if (tile2.stone == Stone.EMPTY || tile2.stone == iSelf)
                break;
            tile2.flip(i - 1 + iFlipped);
            j++;
        }
        return j;
    }

    /**
     * Counts the enemy stones between (ix,iy) and the nearest own stone in this direction. It is 0
     * if the edge or an empty square comes first. Example: enemy at 1 and 2 steps, own at 3, gives
     * 2. (ix,iy) itself is not checked.
     */
    private int iCheckAvailable(int ix, int iy, int iyPlus, int ixPlus) {
    	int ixPos = ix + ixPlus;
        if (ixPos > 7)
            return 0;
        if (ixPos < 0)
            return 0;
        int iyPos = iy + iyPlus;
        if (iyPos > 7)
            return 0;
        if (iyPos < 0)
            return 0;
        int iEnemy, iSelf;
        if (bTurnOnWhite) {
            iEnemy = Stone.BLACK;
            iSelf = Stone.WHITE;
        } else {
            iEnemy = Stone.WHITE;
            iSelf = Stone.BLACK;
        }
        Stone tile2 = tile[ixPos][iyPos];
        if (tile2.stone != iEnemy)
            return 0;
        for (int i = 2; i < 8; i++) {
            ixPos = ix + ixPlus * i;
            if (ixPos < 0)
                return 0;
            if (ixPos > 7)
                return 0;
            iyPos = iy + iyPlus * i;
            if (iyPos < 0)
                return 0;
            if (iyPos > 7)
                return 0;
            tile2 = tile[ixPos][iyPos];
            if (tile2.stone == Stone.EMPTY)
                return 0;
            if (tile2.stone == iSelf)
                return i - 1;
        }
        return 0;
    }
}
