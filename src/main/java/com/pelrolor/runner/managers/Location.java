/*
 * Describes one playable location: coin multiplier, background and parallax layer names, platform
 * seed values, shop card name and price. The shop card name doubles as the ownership key in
 * preferences, and setOwned writes the flag under it straight away, so GameManager's loads read
 * back the same entry.
 */
package com.pelrolor.runner.managers;

import java.util.ArrayList;

public class Location {
	private boolean owned;
	private int moneyMultiplication;
	private String background;
	private String paralax1;
	private String paralax2;
	/**
	 * Stored as the list passed in, and the getter returns that same list, so changes made by a
	 * caller show in this Location.
	 */
	private ArrayList<Integer> platformSeeds;
	private String shopcard;
	private int price;


	public Location(boolean owned, int moneyMultiplication, String background, String paralax1, String paralax2, String shopcard, ArrayList<Integer> platformSeeds, int price) {
		this.owned = owned;
		this.moneyMultiplication = moneyMultiplication;
		this.background = background;
		this.paralax1 = paralax1;
		this.paralax2 = paralax2;
		this.shopcard = shopcard;
		this.platformSeeds = platformSeeds;
		this.price = price;
	}


	public int getMoneyMultiplication() {
		return moneyMultiplication;
	}


	public String getBackground() {
		return background;
	}

	public String getParalax1() {
		return paralax1;
	}

	public String getParalax2() {
		return paralax2;
	}


	public ArrayList<Integer> getPlatformSeeds() {
		return platformSeeds;
	}


	public boolean isOwned() {
		return owned;
	}

	public String getShopcard() {
		return shopcard;
	}


	public int getPrice() {
		return price;
	}


	/**
	 * Returns shopcard, the same key setOwned writes under, so saving and loading ownership stay
	 * matched.
	 */
	public String getLocationString() {

		return shopcard;

	}


	public void setOwned(boolean owned) {
		this.owned = owned;
		SaveLoadManager saveLoadManager = new SaveLoadManager();
		saveLoadManager.save(shopcard, owned);

	}

}
