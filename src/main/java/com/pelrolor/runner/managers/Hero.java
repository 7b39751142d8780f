/*
 * Describes one playable hero: lives, jumps, a shop card name, price and fire rate, plus
 * heroString, which is also the key of its ownership flag in preferences. Changing ownership
 * updates the field and writes the flag under heroString at once.
 */
package com.pelrolor.runner.managers;

public class Hero {
	private int lives;
	private int jumps;
	private String heroString;
	private String heroShopString;
	private int price;
	private float reloadTime;
	private boolean owned=false;
	private float fireRate;


	public Hero(boolean owned,int lives, int jumps, String heroString, String heroShopString, int price, float fireRate) {
		this.lives = lives;
		this.jumps = jumps;
		this.heroString = heroString;
		this.heroShopString = heroShopString;
		this.price = price;
		this.owned = owned;
		this.fireRate=fireRate;
	}


	public int getLives() {
		return lives;
	}

	public int getJumps() {
		return jumps;
	}

	public String getHeroString() {
		return heroString;
	}

	public String getHeroShopString() {
		return heroShopString;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
		// A new SaveLoadManager opens the same preferences file, so GameManager's later
		// loadBoolean on heroString sees this value.
		SaveLoadManager saveLoadManager = new SaveLoadManager();
		saveLoadManager.save(heroString, owned);
	}

	public int getPrice() {
		return price;
	}

	public float getFireRate() {
		return fireRate;
	}

}
