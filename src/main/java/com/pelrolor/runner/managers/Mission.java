package com.pelrolor.runner.managers;

/**
 * A goal checked against the stats of one run.
 */
public class Mission {
	private int level;
	private String iconString;
	private String title;
	private int meetersMin;
	private int meetersMax;
	private int coinsMin;
	private int totalcoins;
	private int zombiesKilled;
	private int shoots;
	private boolean completed;
	private int id;

	public Mission(int level, String iconString, String title, int meetersMin, int meetersMax, int coinsMin,
			int totalcoinsMin, int zombiesMin, int shootsMin, boolean completed, int id) {
		this.level = level;
		this.iconString = iconString;
		this.title = title;
		this.meetersMin = meetersMin;
		this.meetersMax = meetersMax;
		this.coinsMin = coinsMin;
		this.totalcoins = totalcoinsMin;
		this.zombiesKilled = zombiesMin;
		this.shoots = shootsMin;
		this.completed = completed;
		this.id = id;
	}

	/**
	 * completed is sticky: once true it is never cleared here, and only setCompleted resets it.
	 * Meters must fall in the inclusive range and coins must be at least coinsMin. The other three
	 * checks (total coins, kills and shots) need values strictly greater than the stored
	 * thresholds. For example, the single mission defined (0 to 100 meters, other thresholds 0)
	 * needs at least 1 total coin, 1 kill and 1 shot.
	 */
	public boolean checkMission(int meeters, int coins, int totalcoins, int zombiesKill, int makeShoots) {
		boolean meetersR = false;
		boolean coinsR = false;
		boolean totalCoinsR = false;
		boolean killZombiesR = false;
		boolean shootsR = false;
		
		if (meeters <= meetersMax && meeters >= meetersMin) {
			meetersR = true;
		}
		
		if(coins>=coinsMin){
			coinsR = true;
		}
		
		if(totalcoins>this.totalcoins){
			totalCoinsR = true;
		}
		
		if(zombiesKill>zombiesKilled){
			killZombiesR = true;
		}
		
		if(makeShoots>shoots){
			shootsR = true;
		}
		
		if (meetersR && coinsR && totalCoinsR && killZombiesR && shootsR){
			this.completed = true;
		}
		
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;

	}

	public int getLevel() {
		return level;
	}

	public boolean isCompleted() {

		return completed;
	}

	public String getIconString() {

		return iconString;
	}

}
