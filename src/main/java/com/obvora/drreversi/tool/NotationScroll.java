/*
 * Resets the scroll and selection state for the list of saved game records.
 */
package com.obvora.drreversi.tool;

import com.obvora.drreversi.GameActivity;
import com.obvora.drreversi.SaveData;

public class NotationScroll
{
	public float scrollV;
	public float scroll;	// 무엇이 표시되는가?
	public float scrollLast;
	public int index;		// 몇번째 항목이 선택되었는가?
	public int maxindex;	// 최대 몇개의 선택이 가능한가?

	public void init()
	{
		index=-1;
		maxindex=0;
		scroll=0.f;
		scrollLast=0.f;
		scrollV=0.f;

		int i=0;
		// maxindex counts records up to the first null slot. index starts at 0 only if at least
		// one record exists; otherwise it stays -1, meaning no selection.
		for(i=0;i<SaveData.DEF_MAX_NOTATIONS;i++)
		{
			if(GameActivity.mSaveGame.notations[i]==null)
				break;
		}
		maxindex=i;
		if(i>0)
			index=0;
	}
}
