/*
 * Builds the list of watchable rooms from a map of room names to room data. setRoomsData resets
 * the list and, for each room, reads its RoomInfo map and Notation list. It skips rooms whose
 * record has a gap, whose record slot 0 is non-null, or that fail checkTime or the rating floor.
 * The rest become RoomInfo entries with their moves parsed. Stale or broken rooms are queued by
 * name in needDeleteRoomList, mostly in debug builds only.
 */
package com.obvora.drreversi.tool;

import android.util.Log;

import com.obvora.drreversi.GameActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class RoomList
{
	public ArrayList<RoomInfo> roomList;
	public ArrayList<String> needDeleteRoomList = new ArrayList<>();
	public Object[] roomNames;
	public int index;	// 몇번째 항목이 선택되었는가?
	public int maxindex;	// 최대 몇개의 선택이 가능한가?
	public float scrollV;
	public float scroll;	// 무엇이 표시되는가?
	public float scrollLast;

	public RoomList()
	{
		roomList=new ArrayList<>();
	}

	public void clear()
	{
		roomList.clear();
		roomNames=null;
		init();
	}

	public void init()
	{
		index=-1;
		maxindex=0;
		scroll=0.f;
		scrollLast=0.f;
		scrollV=0.f;
		refreshMaxIndex();
	}

	public void refreshMaxIndex()
	{
		if(roomList!=null)
			maxindex=roomList.size();
	}

	/**
	 * Outside debug builds this always returns false. In debug builds it queues the room and
	 * returns true in three cases: Time is missing; the stored Time without its first four
	 * characters, read as a number, is more than 1900000 below the current MMddHHmmss time read
	 * the same way; or either player name equals Player.
	 */
	private boolean checkTime(Map<String, Object> roomInfoMap, int i)
	{
		if(!GameActivity.bDebug) return false;
		if(roomInfoMap.get("Time")!=null)
		{
			String strTime = (String)roomInfoMap.get("Time");
			long temp=Long.parseLong(strTime.substring(4,strTime.length()));
			SimpleDateFormat sdf = new SimpleDateFormat ("MMddHHmmss", Locale.KOREA);
			strTime=sdf.format(new Date());
			long longTime=Long.parseLong(strTime);
			if( longTime - temp >1900000 )
			{
                needDeleteRoomList.add((String) roomNames[i]);
				return true;
			}
			else
			{
				String whiteP=(String)roomInfoMap.get("WhiteName");
				String blackP=(String)roomInfoMap.get("BlackName");
				if(whiteP.equals("Player") || blackP.equals("Player"))
				{
                    needDeleteRoomList.add((String) roomNames[i]);
					return true;
				}
			}
		}
		else
		{
            needDeleteRoomList.add((String) roomNames[i]);
			return true;
		}
		return false;
	}

	public void setRoomsData(Map<String, Object> rooms)
	{
		// clear also resets the selection and scroll, so a null map leaves an empty list.
		clear();
		if(rooms==null)
		{
			if(GameActivity.bDebug)
				Log.e("Error", "roomsData is Null");

			return;
		}
		else
		{
			if(GameActivity.bDebug)
				Log.e("Error", "Update Room!");
		}
		// 룸의 이름을 가져옴
		roomNames = rooms.keySet().toArray();
		int numOfFetch=roomNames.length;
		// Outside debug builds, only the first 20 keys in the map's iteration order are examined.
		if(!GameActivity.bDebug && numOfFetch>20) numOfFetch=20;

		if(GameActivity.bDebug)
			needDeleteRoomList.clear();
		for(int i = 0; i < numOfFetch; i++)
		{
			Map<String, Object> roomInfoMap = (Map<String, Object>) ((Map<String, Object>) rooms.get(roomNames[i])).get("RoomInfo");
			if(roomInfoMap==null)
			{
				needDeleteRoomList.add((String)roomNames[i]);
				continue;
			}
			
			// 기보가 이상한건 여기서 체크합시다.
			Object objNotation=((Map<String, Object>) rooms.get(roomNames[i])).get("Notation");
			if(objNotation instanceof ArrayList)
			{
				ArrayList temp=(ArrayList)objNotation;

				int iSize=temp.size();
				if(!GameActivity.bDebug && iSize>20) iSize=20;
				boolean bBroken=false;
				// Entries from index 1 on are moves and must be non-empty strings, while slot 0 is
				// tested separately below. Outside debug builds only the first 20 entries are
				// checked.
				for(int j=1;j<iSize;j++)
				{
					if(temp.get(j)==null)
						bBroken = true;
					else if(((String)temp.get(j)).isEmpty())
						bBroken = true;
					if(bBroken) break;
				}
				// 중간에 빈 기보가 하나라도 있으면 모든 기보를 삭제
				if(bBroken)
				{
					if(GameActivity.bDebug)
						needDeleteRoomList.add((String)roomNames[i]);
					continue;
				}
				
				// 침입자가 없는 것으로 간주.
				if(temp.get(0)==null)
				{
					// Only rooms whose slot 0 is null get this far; the others are skipped without
					// being queued.
					if(!checkTime(roomInfoMap, i))
					{
						RoomInfo room=new RoomInfo();
						// Ratings and countries arrive as Long values. A missing or wrongly typed
						// field makes a cast throw, and the room is skipped.
						try {
							room.cWhiteName=(String)roomInfoMap.get("WhiteName");
							room.cBlackName=(String)roomInfoMap.get("BlackName");

							room.iWhiteRating=(int)((long)roomInfoMap.get("WhiteRating"));
							room.iBlackRating=(int)((long)roomInfoMap.get("BlackRating"));
							room.iWhiteCountry=(int)((long)roomInfoMap.get("WhiteCountry"));
							room.iBlackCountry=(int)((long)roomInfoMap.get("BlackCountry"));
							room.cRoomName=(String)roomNames[i];
						}
						catch(Exception e){continue;}

						// 등급 제한 필터링
						if(room.iWhiteRating<GameActivity.iWatchGameEnableRating || room.iBlackRating<GameActivity.iWatchGameEnableRating)
						{
							// Below the rating floor, a room is skipped in normal builds; in debug
							// builds it is queued for deletion yet still listed.
							if(GameActivity.bDebug)
							{
								needDeleteRoomList.add((String) roomNames[i]);
							} else
							{
								continue;
							}
						}

						// 기보의 초기화 (state)
						try {
							// The whole record is parsed here, not only the 20 entries checked
							// above. Entry j becomes move j-1, and a non-numeric value or one
							// outside the byte range skips the room.
							iSize = temp.size();
							for (int j = 1; j < iSize; j++) {
								if (temp.get(j) != null)
									room.notation.soo[j - 1] = Byte.parseByte((String) temp.get(j));
							}
						} catch(Exception e){continue;}
						
						room.notation.bIamWhite=true;
						
						// 스트링 만들기
						room.setDisplayString();
						
						roomList.add(room);
					}
				}
			}
			else if (objNotation instanceof Map)
			{
				// 이 경우는 관전도 무리. 방법이 없습니다.
				if(GameActivity.bDebug)
					needDeleteRoomList.add((String)roomNames[i]);
			}
			else
			{
				if(GameActivity.bDebug)
					needDeleteRoomList.add((String)roomNames[i]);
			}
		}
		// maxindex ends as the number of listed rooms.
		refreshMaxIndex();
	}
}
