/*
 * Persists settings, rating, win/loss/draw counters, the last ten results and up to twenty game
 * records as one JSON string, stored in SharedPreferences or as bytes. toString serializes the
 * data. loadFromJson first resets everything with zero() and then restores whatever fields parse,
 * so partial or malformed data leaves defaults in the rest. The rating is stored offset by
 * GameActivity.rs: it is written as iRating minus rs and read back by adding rs. On load, a stored
 * nonzero iMinusRating is settled as one extra loss.
 */
package com.obvora.drreversi;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveData {

    public static final int DEF_MAX_NOTATIONS = 20;
	public boolean musicDisabled = false;
    public boolean soundDisabled = false;
    public boolean bLongGame = false;

    public int iStreak = 0;
    
    public int iRating = 0;
    public int iBWin, iWWin, iBLose, iWLose, iBDraw, iWDraw; //games won, lost and drawn as black and white
    public int iMinusRating = 0;
    public int iReset = 0;
    public int iDissWin = 0;
    /**
     * This returns the same value that toString writes under "iRating".
     */
    public int iGetRating() {
    	return iRating - GameActivity.rs;
    }
    public int getGameCount() {
    	return iBWin+iWWin+iBLose+iWLose+iBDraw+iWDraw;
    }
    /**
     * These are the last ten results, oldest at index 0 and newest at 9. They are packed two bits
     * each, so only values 0 to 3 survive a save.
     */
    final public int[] iLastStats = new int[10];
    
    public final GameRecord[] notations = new GameRecord[DEF_MAX_NOTATIONS];
    
    // for serialization
    private static final String SERIAL_VERSION = "1.0";
    /**
     * This holds the string produced by the most recent toString call.
     */
    public String strToString = null;
    public String myID = "";
    public String strLastPlayRoomID = "";
    
    public SaveData() {
    	
    }
    
    /**
     * A null slot returns before loadFromJson, so zero() never runs and iRating keeps 0 instead of
     * the rs+8000 default.
     */
    public SaveData(byte[] slot) {
    	if(slot == null)
    		return;
    	loadFromJson(new String(slot));
    }
    
    public SaveData(String strData) {
    	if(strData == null)
    		return;
    	loadFromJson(strData);
    }
    
    public SaveData(SharedPreferences settings, String prefName) {
    	// A missing preference yields "", which loadFromJson turns into the zero() defaults.
    	String strData = settings.getString(prefName, "");
    	loadFromJson(strData);
    }
    
    public void loadFromJson(String strData) {
    	zero();
    	if(strData == null || strData.trim().equals(""))
    		return;
    	JSONObject json = null;
    	try {
    		json = new JSONObject(strData);
    	} catch(JSONException e) {
    		// Unparsable text returns here, after zero() has already reset every field.
    		return;
    	}
    	// A missing key or a version mismatch throws and ends this block. Fields assigned before
    	// that point keep their loaded values, and the rest keep zero() defaults.
    	try {
	    	String serialVersion = json.getString("version");
			if(!serialVersion.equals(SERIAL_VERSION))
				throw new RuntimeException("Unexpected loot format " + serialVersion);
			musicDisabled = json.getBoolean("musicDisabled");
	    	soundDisabled = json.getBoolean("soundDisabled");
	        iStreak = json.getInt("iStreak");
	        
	        iRating = json.getInt("iRating") + GameActivity.rs;
	        iBWin = json.getInt("iBWin");
	        iWWin = json.getInt("iWWin");
	        iBLose = json.getInt("iBLose");
	        iWLose = json.getInt("iWLose");
	        iBDraw = json.getInt("iBDraw");
	        iWDraw = json.getInt("iWDraw");
	        int n = json.getInt("iLastStats");
	        for(int i=0; i<10; i++) {
	        	// This unpacks two bits per entry. For example, n = 9 (binary 1001) gives entry 0
	        	// = 1, entry 1 = 2, and 0 for the rest.
	        	iLastStats[i] = ((n & (3 << (i * 2))) >> (i * 2));
	        }
	        // toString writes records only up to the first null one, so the loop ends with an
	        // exception at the first absent "notationN" key. Later slots stay null.
	        for(int i=0; i<DEF_MAX_NOTATIONS; i++) {
	        	JSONObject g = json.getJSONObject("notation" + i);
	        	notations[i] = new GameRecord();
	        	notations[i].bIamWhite = g.getBoolean("bIamWhite");
	        	notations[i].bKeep = g.getBoolean("bKeep");
	        	notations[i].iWin = g.getInt("iWin");
	        	notations[i].oppRating = g.getInt("oppRating");
	        	notations[i].oppCountry = g.getInt("oppCountry");
	        	notations[i].oppName = g.getString("oppName");
	        	// The byte array takes the string's bytes, so its length follows the stored string
	        	// rather than the 60 entries of a new record.
	        	notations[i].soo = g.getString("notation").getBytes();
	        }
    	} catch(Exception e) {
    		// keep what could be read
    	}
	    // This is a separate try, so these keys still load when the block above stopped early.
	    try {
			iMinusRating = json.getInt("iMinusRating");
			// A positive value counts as a white loss and lowers the rating by that amount. A
			// negative value counts as a black loss and, when added, also lowers it. For example,
			// -30 adds one black loss and takes 30 off the rating. The result 3 is pushed and the
			// streak turns or stays negative.
			if(iMinusRating != 0) {
	        	if(iMinusRating > 0) {
	        		iWLose++;
	        		iRating -= iMinusRating;
	        	} else if(iMinusRating < 0) {
	        		iBLose++;
	        		iRating += iMinusRating;
	        	}
	        	pushLastResult(3);
	        	if(iStreak > 0) iStreak = -1;
	        	else iStreak--;
	        }
			// The value is cleared so that saving again does not apply the same loss twice.
			iMinusRating = 0;
	        iReset = json.getInt("iReset");
	        bLongGame = json.getBoolean("bLongGame");
	        iDissWin = json.getInt("iDissWin");
			myID = json.getString("myID");
			strLastPlayRoomID = json.getString("strLastPlayRoomID");
	    } catch(Exception e) {
	    	
	    }
    }
    
    /**
     * This shifts left, dropping the oldest entry at index 0.
     */
    public void pushLastResult(int gRet) {
    	for(int i=0; i<9; i++) iLastStats[i] = iLastStats[i+1];
		iLastStats[9] = gRet;
    }

    /**
     * It picks the highest slot that is null or not kept, shifts slots 0 to i-1 up by one,
     * overwrites slot i, and puts a copy of the new record at 0. Kept records below i move but are
     * not dropped. If slot 19 is kept and 18 is not, the old record at 18 is lost. If all twenty
     * are kept, nothing is stored.
     */
    public void pushNotation(GameRecord newRecord) {
    	// find the highest slot that is empty or not kept
    	int i = DEF_MAX_NOTATIONS - 1;
    	while(i >= 0 && notations[i] != null && notations[i].bKeep)
    		i--;
    	if(i < 0) return;
    	
		for(int n=i; n>0; n--) notations[n] = notations[n-1];
		notations[0] = new GameRecord();
		notations[0].bIamWhite = newRecord.bIamWhite;
		notations[0].bKeep = false;
		notations[0].iWin = newRecord.iWin;
		notations[0].oppRating = newRecord.oppRating;
		notations[0].oppCountry = newRecord.oppCountry;
		notations[0].oppName = newRecord.oppName;
        // Exactly 60 bytes are copied, so newRecord.soo needs at least 60 entries.
        for(int j=0; j<60; j++) notations[0].soo[j] = newRecord.soo[j];
    }
    
    /**
     * This keeps the rating, settings and IDs, and counts how many resets have happened in iReset.
     */
    public void reset() {
    	iStreak = 0;
        iBWin = 0;
        iWWin = 0;
        iBLose = 0;
        iWLose = 0;
        iBDraw = 0;
        iWDraw = 0;
        iMinusRating = 0;
        iReset++;
        for(int i=0; i<10; i++) {
        	iLastStats[i] = 0;
        }
		for(int i=0; i<DEF_MAX_NOTATIONS; i++)
			notations[i] = null;
	}
    
	public void save(SharedPreferences settings, String prefName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(prefName, this.toString());
		// apply writes to disk asynchronously and reports no failure.
		editor.apply();
	}

	public byte[] toBytes() {
		return this.toString().getBytes();
	}

    @Override
	public String toString() {
        try {
			JSONObject json = new JSONObject();
			json.put("version", SERIAL_VERSION);
		    json.put("musicDisabled", musicDisabled);
		    json.put("soundDisabled", soundDisabled);
	        json.put("bLongGame", bLongGame);
	        json.put("iStreak", iStreak);
	        
	        json.put("iRating", iRating - GameActivity.rs);
	        json.put("iBWin", iBWin);
	        json.put("iWWin", iWWin);
	        json.put("iBLose", iBLose);
	        json.put("iWLose", iWLose);
	        json.put("iBDraw", iBDraw);
	        json.put("iWDraw", iWDraw);
			json.put("iMinusRating", iMinusRating);
	        json.put("iReset", iReset);
	        json.put("iDissWin", iDissWin);
			json.put("myID", myID);
			json.put("strLastPlayRoomID", strLastPlayRoomID);
	        // This packs each entry into bits 2i and 2i+1. For example, entries 1 and 2 at indexes
	        // 0 and 1 give 1 + (2<<2) = 9.
	        int n = 0;
	        for(int i=0; i<10; i++)
	        	n += (iLastStats[i] & 3) << (i * 2);
	        json.put("iLastStats", n);
	        for(int i=0; i<DEF_MAX_NOTATIONS; i++) {
	        	// Writing stops at the first null record, so non-null records after a gap are not
	        	// saved.
	        	if(notations[i] == null)
	        		break;
	        	JSONObject g = new JSONObject();
	        	g.put("bIamWhite", notations[i].bIamWhite);
	        	g.put("bKeep", notations[i].bKeep);
	        	g.put("iWin", notations[i].iWin);
	        	g.put("oppRating", notations[i].oppRating);
	        	g.put("oppCountry", notations[i].oppCountry);
	        	g.put("oppName", notations[i].oppName);
	        	g.put("notation", new String(notations[i].soo));
	        	json.put("notation" + i, g);
	        }
		    return (strToString = json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Error converting save data to JSON.", e);
		} catch (Exception e1) {
		    throw new RuntimeException("Error converting save data to JSON.", e1);
		}
    }
    
	public void zero() {
		musicDisabled = false;
    	soundDisabled = false;
        bLongGame = false;
        iStreak = 0;
        
        // After zero(), the rating is saved as 8000, since toString subtracts rs again.
        iRating = GameActivity.rs + 8000;
        iBWin = 0;
        iWWin = 0;
        iBLose = 0;
        iWLose = 0;
        iBDraw = 0;
        iWDraw = 0;
        iMinusRating = 0;
        iReset = 0;
        iDissWin = 0;
        for(int i=0; i<10; i++) iLastStats[i] = 0;
        for(int i=0; i<DEF_MAX_NOTATIONS; i++)
			notations[i] = null;
        strLastPlayRoomID = "";
	}
}
