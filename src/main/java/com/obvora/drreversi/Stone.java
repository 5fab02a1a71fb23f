/*
 * Holds one board square's stone colour and its flip animation. flip swaps the colour at once and
 * delays the visible turn by 0.15 s per unit of distance. bUpdate, called every frame with the
 * elapsed time, waits out that delay and plays the flip sound on the frame it ends. It then steps
 * rStone through ten frames over half a second and settles it on the resting frame.
 */
package com.obvora.drreversi;

public class Stone
{
	public static final int EMPTY=0;
	public static final int BLACK=1;
	public static final int WHITE=2;

	int stone;
	int rStone;
	int iStoneAvailable;
	boolean bFlipping;
	float fAliveTime;
	float fDeadTime;

	public boolean bUpdate(float dt)
	{
		if(bFlipping)
		{
			fAliveTime+=dt;
			if(fAliveTime>fDeadTime+0.5f)
			{
				bFlipping=false;
				// Resting frames are 0 for black and 10 for white, and rStone is -1 on an empty
				// square.
				if(stone==BLACK) rStone=0;
				else if(stone==WHITE) rStone=10;
			}
			else if(fAliveTime>fDeadTime)
			{
				// play the flip sound once, on the frame the delay runs out
				if(fAliveTime-dt<=fDeadTime && !GameActivity.mSaveGame.soundDisabled )
				{
					// Later flips sound louder: distance 1 gives 0.15+0.4 = 0.55, and distance 4
					// gives 0.6+0.4 = 1.0, the cap.
					float vol=fDeadTime+0.4f;
					if(vol>1.f) vol=1.f;
					Assets.soundFlip.play(vol);
				}
				if(stone==BLACK)
					rStone=(int)(20*(fAliveTime-fDeadTime))+10;
				else if(stone==WHITE)
					rStone=(int)(20*(fAliveTime-fDeadTime));
				if(rStone>19)
					rStone=19;
				if(rStone<0)
					rStone=0;
			}
		}

		return bFlipping;
	}

	public void clear()
	{
		stone=EMPTY;
		rStone=-1;
		iStoneAvailable=0;
		bFlipping=false;
		fAliveTime=0.f;
		fDeadTime=0.f;
	}

	public void flip(int distance)
	{
		if(stone==EMPTY)
			return;

		if(stone==WHITE)
		{
			stone=BLACK;
			rStone=10;
		}
		else
		{
			stone=WHITE;
			rStone=0;
		}

		bFlipping=true;
		fAliveTime=0.f;
		fDeadTime=0.15f*distance;
	}

	public void putStone(boolean bWhite)
	{
		iStoneAvailable=0;
		bFlipping=false;
		if(bWhite)
		{
			stone=WHITE;
			rStone=10;
		}
		else
		{
			stone=BLACK;
			rStone=0;
		}
	}
	
	public void stopFlipping()
	{
		bFlipping=false;
		if(stone==BLACK)
			rStone=0;
		else if(stone==WHITE)
			rStone=10;
	}
}
