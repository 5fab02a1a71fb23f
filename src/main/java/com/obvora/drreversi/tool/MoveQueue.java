/*
 * A fixed pool of ten reused Move objects served in first-in, first-out order. putMove fills the
 * first free slot, and getMove takes slot 0 and rotates it to the end, keeping live moves packed
 * at the front.
 */
package com.obvora.drreversi.tool;

public class MoveQueue
{
	private static final int QUEUE_SIZE=10;
	Move[] queue;

	public MoveQueue()
	{
		queue=new Move[QUEUE_SIZE];
		for(int i=0;i<QUEUE_SIZE;i++)
			queue[i]=new Move();
	}
	
	public void clear()
	{
		for(int i=0;i<QUEUE_SIZE;i++)
			queue[i].bAlive=false;
	}
	
	public Move getMove()
	{
		Move temp;
		temp=queue[0];
		if(temp.bAlive)
		{
			temp.bAlive=false;
			for(int i=0;i<QUEUE_SIZE-1;i++)
				queue[i]=queue[i+1];
			queue[QUEUE_SIZE-1]=temp;
			// The returned object now sits free at the end of the array, so a later putMove may
			// overwrite its fields.
			return temp;
		}
		return null;
	}
	
	public void putMove(int x,int y,float time)
	{
		// When all ten slots are live, the new move is dropped without notice.
		for(int i=0;i<QUEUE_SIZE;i++)
		{
			Move temp=queue[i];
			if(!temp.bAlive)
			{
				temp.bAlive=true;
				temp.x=x;
				temp.y=y;
				temp.time=time;
				return;
			}
		}
	}
}
