/*
 * Sets up the libGDX Game and acts as the hub the screens reach everything through. On create it
 * builds the game state, the loaded assets and the save store, creates one instance of each
 * screen, hides ads and shows a home screen. The getters hand out those shared managers and screen
 * instances. Every remaining method forwards its request unchanged to the handler given to the
 * constructor, which must be non-null before create runs because create already calls it through
 * showAd.
 */
package com.pelrolor.runner;

import com.badlogic.gdx.Game;
import com.pelrolor.runner.managers.AssetsManager;
import com.pelrolor.runner.managers.GameManager;
import com.pelrolor.runner.managers.SaveLoadManager;
import com.pelrolor.runner.screens.DeathScreen;
import com.pelrolor.runner.screens.GameScreen;
import com.pelrolor.runner.screens.HomeScreen;
import com.pelrolor.runner.screens.ShopScreen;

public class MainGame extends Game {
	private IActivityRequestHandler myRequestHandler;
	HomeScreen splashScreen;
	ShopScreen shopScreen;
	DeathScreen deathScreen;
	GameScreen gameScreen;
	GameManager gameManager;
	AssetsManager assetsManager;
	SaveLoadManager saveLoadManager;


	/**
	 * The handler is only stored here; each platform method below calls straight into it.
	 */
	public MainGame(IActivityRequestHandler handler) {
		this.myRequestHandler = handler;
	
	}



	@Override
	public void create() {
		gameManager = new GameManager();
		assetsManager = new AssetsManager();
		saveLoadManager = gameManager.getSaveManager();
		splashScreen = new HomeScreen(this);
		shopScreen = new ShopScreen(this);
		deathScreen = new DeathScreen(this);
		gameScreen = new GameScreen(this);
		
		// Ads are hidden before the first screen appears.
		showAd(false);
		// This shows a fresh HomeScreen, not the instance kept in splashScreen, so getSplashScreen
		// returns a different object from the one first on screen.
		this.setScreen(new HomeScreen(this));
	}

	public  ShopScreen getShopScreen() {
		return shopScreen;
	}

	public   HomeScreen getSplashScreen() {
		return splashScreen;
	}

	public   GameScreen getGameScreen() {
		return gameScreen;
	}

	public   DeathScreen getDeathScreen() {
		return deathScreen;
	}

	public  GameManager getGameManager() {
		return gameManager;
	}

	public  AssetsManager getAssetsManager() {
		return assetsManager;
	}

	public SaveLoadManager getSaveLoadManager() {
		return saveLoadManager;
	}

	public void showAd(boolean flag) {
		myRequestHandler.showAds(flag);
		
	}

	public void shareHighScore(int i) {
		myRequestHandler.shareHightScore(i);
		
	}
	
	public void getLeaderboardGPGS(){
		myRequestHandler.getLeaderboardGPGS();
	}
	
	public void submitScoreGPGS(int score){
		myRequestHandler.submitScoreGPGS(score);
	}
	public void getAchievementsGPGS(){
		myRequestHandler.getAchievementsGPGS();
	}
	
	public void unlockAchievementGPGS(String achievementId){
		myRequestHandler.unlockAchievementGPGS(achievementId);
	}
	
	public boolean getSignedInGPGS(){
		return myRequestHandler.getSignedInGPGS();
	}
	
	public void loginGPGS(){
		myRequestHandler.loginGPGS();
	}
	
	public void showOrLoadInterstital() {
		myRequestHandler.showOrLoadInterstital();
	}

}
