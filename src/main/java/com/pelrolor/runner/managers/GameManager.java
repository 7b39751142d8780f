/*
 * Holds the player's run results, coin balance, high score, sound and music settings, and the
 * fixed catalogues of heroes, locations and missions, backed by a SaveLoadManager. The constructor
 * builds the catalogues and then restores the selections, coins, high score, settings and
 * ownership flags from preferences. Each method that changes coins, the high score, a selection or
 * a setting writes the new value back to preferences at once.
 */
package com.pelrolor.runner.managers;

import java.util.ArrayList;
import java.util.Arrays;

public class GameManager {

	private int meetersRunned;
	private int coins;
	private int coinsEarned;
	private int highScore;
	private int zombiescounter;
	private float distanseWithoutCoins;
	private boolean soundOn = true;
	private boolean musicOn = true;
	private boolean newRecord = false;
	
	private int selectedHeroCode;
	private int selectedLocationCode;

	private ArrayList<Hero> heroes;
	private ArrayList<Location> locations;
	private ArrayList<Mission> missions;
	private ArrayList<Integer> currentMissionCodes;

	SaveLoadManager saveLoadManager;

	public GameManager() {
		// These starting values are replaced by the loads below; a first launch still ends at 100
		// coins and 100 high score because loadInt falls back to 100.
		meetersRunned = 0;
		coins = 100;
		coinsEarned = 0;
		highScore = 100;
		zombiescounter = 0;
		distanseWithoutCoins = 0;
		heroes = new ArrayList<Hero>();
		heroes.add(new Hero(true,3, 2, "heroCop", "shopcard0", 100,0.3f));
		heroes.add(new Hero(true,3, 2, "heroBadass", "shopcard1", 800,0.25f));
		heroes.add(new Hero(false,4, 2, "heroHunter",  "shopcard3", 2200,0.21f));
		heroes.add(new Hero(false,4, 3, "heroSwat", "shopcard2", 4000,0.18f));
		heroes.add(new Hero(false,4, 3, "heroWorker", "shopcard9", 5000,0.17f));
		heroes.add(new Hero(false,5, 3, "heroIndiana", "shopcard4", 8000,0.15f));
		heroes.add(new Hero(false,5, 3, "heroPyro", "shopcard7", 9000,0.12f));
		heroes.add(new Hero(false,6, 3, "heroMiami",  "shopcard6", 17000,0.08f));
		heroes.add(new Hero(true,6, 3, "heroHokey", "shopcard5", 20000,0.05f));	
		heroes.add(new Hero(true,6, 3, "heroNeo","shopcard8", 40000,0.045f));

		locations = new ArrayList<Location>();
		// The lists given to each Location are its platform seed values, and each Location keeps
		// the list it was given.
		ArrayList<Integer> bg1 = new ArrayList<Integer>(Arrays.asList(1, 3,4));
		Location location1 = new Location(true, 1, "bg1", "paralaxbg1", "paralaxbg11","shopcard10", bg1,0);
		ArrayList<Integer> bg2 = new ArrayList<Integer>(Arrays.asList(8, 9,1));
		Location location2 = new Location(true, 2, "bg3", "paralaxbg3", "paralaxbg13","shopcard12", bg2,16000);
		ArrayList<Integer> bg3 = new ArrayList<Integer>(Arrays.asList(5, 2,6,7));
		Location location3 = new Location(false, 2, "bg4", "paralaxbg4", "paralaxbg14","shopcard11", bg3,6000);
		// The list order is location1, location3, location2, so index 1 is the 6000-coin location
		// and index 2 the 16000-coin one; selections and ownership use these indexes.
		locations.add(location1);
		locations.add(location3);
		locations.add(location2);
		
		missions = new ArrayList<Mission>();
		missions.add(new Mission(1, "runIcon", "Run 100 meeters", 0, 100, 0, 0, 0, 0, false, 1));

		// This store shares the one preferences file with the fresh stores that Hero and Location
		// create when ownership changes.
		saveLoadManager = new SaveLoadManager();
		// The first hero is written as owned on every launch before the ownership loop runs, so
		// that loop always marks it owned.
		saveLoadManager.save(heroes.get(0).getHeroString(), true);

		// A missing key reads 100, which is above the catalogue size of 10, so a first launch
		// selects hero 0; the same holds for the location check with 3 entries.
		if (saveLoadManager.loadInt(SaveLoadManager.PLAYER) > heroes.size()) {
			selectedHeroCode = 0;
		} else {
			selectedHeroCode = saveLoadManager.loadInt(SaveLoadManager.PLAYER);
		}

		if (saveLoadManager.loadInt(SaveLoadManager.LOCATION) > locations.size()) {
			selectedLocationCode = 0;
		} else {
			selectedLocationCode = saveLoadManager.loadInt(SaveLoadManager.LOCATION);
		}

		// The settings load with a default of true, so sound and music start on when nothing is
		// stored.
		coins = saveLoadManager.loadInt(SaveLoadManager.COINS);
		highScore = saveLoadManager.loadInt(SaveLoadManager.HIGH_SCORES);
		musicOn = saveLoadManager.loadBooleanTrue(SaveLoadManager.MUSIC);
		soundOn = saveLoadManager.loadBooleanTrue(SaveLoadManager.SOUND);
		
		
		// Ownership comes only from preferences: the owned flag passed to each Hero constructor is
		// overwritten here, and each setOwned writes the value straight back.
		for (int i=0;i<heroes.size();i++){
			if (saveLoadManager.loadBoolean(heroes.get(i).getHeroString())){
				heroes.get(i).setOwned(true);
			}
			else{
				heroes.get(i).setOwned(false);

			}
		}
		
		// the first location is always owned
		for (int i=1;i<locations.size();i++){
			if (saveLoadManager.loadBoolean(locations.get(i).getLocationString())){
				locations.get(i).setOwned(true);
			}
			else{
				locations.get(i).setOwned(false);
				
			}
		}

		

	}

	/**
	 * A code inside the list is selected and stored; any other code selects hero 0 for this
	 * session without storing it.
	 */
	public void selectHero(int code) {
		if (code < heroes.size()) {
			selectedHeroCode = code;
			saveLoadManager.save(SaveLoadManager.PLAYER, code);
		} else {
			selectedHeroCode = 0;
		}

	}

	public Hero getSelectedHero() {
		return heroes.get(selectedHeroCode);
	}

	public int getMeetersRunned() {
		return meetersRunned;
	}

	public int getHeroesCount() {
		return heroes.size();
	}
	
	public int getLocationsCount() {
		return locations.size();
	}

	public int getCoins() {
		return coins;
	}

	public int getCoinsEarned() {
		return coinsEarned;
	}

	public Hero getHero(int i) {
		return heroes.get(i);
	}

	public int getSelectedHeroCode() {
		return selectedHeroCode;
	}

	public Location getLocation(int locationId) {
		return  locations.get(locationId);
	}

	public Location getSelectedLocation() {
		return locations.get(selectedLocationCode);
	}

	public SaveLoadManager getSaveManager() {
		return saveLoadManager;
	}

	public boolean isMusicOn() {
		return musicOn;
	}
	
	public boolean isSoundOn() {
		return soundOn;
	}

	/**
	 * The earned amount is both recorded and added to the balance, so calling this twice for one
	 * run adds the coins twice.
	 */
	public void setCoinsEarned(int coinsEarned) {
		this.coinsEarned = coinsEarned;
		coins += coinsEarned;
		saveLoadManager.save(SaveLoadManager.COINS, coins);
	}

	public void setMeetersRunned(int meetersRunned) {
		this.meetersRunned = meetersRunned;
		newRecord = meetersRunned > highScore;
		if (meetersRunned > highScore) {
			highScore = meetersRunned;
			saveLoadManager.save(SaveLoadManager.HIGH_SCORES, highScore);
		}

	}

	/**
	 * Lowers the balance by the price and stores it; nothing here compares the price with the
	 * balance.
	 */
	public void decCoins(int price) {
		coins -= price;
		saveLoadManager.save(SaveLoadManager.COINS, coins);
	}

	/**
	 * Unlike selectHero, an out-of-range code leaves the current selection as it is.
	 */
	public void selectLocation(int code) {
		if (code < locations.size()) {
			selectedLocationCode = code;
			saveLoadManager.save(SaveLoadManager.LOCATION, code);
		}	
	}
	
	public void setZombiesKilled(int count){
		this.zombiescounter=count;
	}
	
	public void setDistanseWithoutCoins(float count){
		this.distanseWithoutCoins=count;
	}
	
	public void setSoundOn(boolean soundOn){
		this.soundOn=soundOn;
		saveLoadManager.save(SaveLoadManager.SOUND, soundOn);
	}
	
	public void setMusicOn(boolean musicOn){
		this.musicOn=musicOn;
		saveLoadManager.save(SaveLoadManager.MUSIC, musicOn);
	}

	/**
	 * Call this after setMeetersRunned, which notes whether the run beat the best it found. For
	 * example, a best of 300 and a run of 350 is a new record; a run of exactly 300 is not.
	 */
	public boolean isNewRecord() {
		return newRecord;
	}

	public int getHighScore() {
		return highScore;
	}

	/**
	 * Adds to the balance without touching coinsEarned, and stores the new total.
	 */
	public void incCoins(int count) {
		coins += count;
		saveLoadManager.save(SaveLoadManager.COINS, coins);

	}

}
