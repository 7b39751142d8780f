/*
 * Wraps the libGDX preferences file named by PREF, with one key constant per stored value and
 * typed save and load methods. Each save flushes at once, and each load supplies its own default
 * for a missing key.
 */
package com.pelrolor.runner.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SaveLoadManager {
	public static final String PREF="prefs";
	public static final String PLAYER="player";
	public static final String COINS="coins";
	public static final String HIGH_SCORES="hs";
	public static final String LOCATION="location";
	public static final String FIRSTLAUNCH="launch";
	public static final String SOUND="sound";
	public static final String MUSIC="music";
	
	public Preferences prefs = null;
	
	public SaveLoadManager(){
		prefs=Gdx.app.getPreferences(PREF);
	}
	
	public void save(String key, int value){
		prefs.putInteger(key, value);
		// Flushing after each put writes the change to storage before the call returns.
		prefs.flush();
	}
	public void save(String key, String value){
		prefs.putString(key, value);
		prefs.flush();
	}
	public void save(String key, Boolean value){
		prefs.putBoolean(key, value);
		prefs.flush();
	}
	public int loadInt(String key){
		// A missing integer reads as 100; GameManager relies on this for the first-launch coins
		// and high score and for falling back to selection 0.
		return prefs.getInteger(key,100);
	}
	public boolean loadBoolean(String key){
		return prefs.getBoolean(key,false);
	}
	/**
	 * Same lookup as loadBoolean but with true for a missing key, used for the sound and music
	 * settings.
	 */
	public boolean loadBooleanTrue(String key){
		return prefs.getBoolean(key,true);
	}
	public String loadStr(String key){
		return prefs.getString(key,"");
	}
}
