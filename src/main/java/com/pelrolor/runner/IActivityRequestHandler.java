/*
 * Declares the requests the game core hands to the platform layer: ads and interstitials, score
 * sharing, leaderboard and achievement calls, sign-in status and login.
 */
package com.pelrolor.runner;

public interface IActivityRequestHandler {
	 public void  showAds(boolean show);
	 public void shareHightScore(int score);
	 public void  getLeaderboardGPGS();
	 public void submitScoreGPGS(int score);
	 public void getAchievementsGPGS();
	 public void unlockAchievementGPGS(String achievementId);
	 public boolean getSignedInGPGS();
	 public void loginGPGS();
	 public void showOrLoadInterstital();
}
