package com.pelrolor.runner.desktop;

import com.badlogic.gdx.Gdx;
import com.pelrolor.runner.IActivityRequestHandler;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the phone's ad network, share sheet and Google Play Games on the desktop. Nothing
 * is shown or sent anywhere: every call is logged, and the banner state, the sign-in, the best
 * score submitted and the unlocked achievements are kept for as long as the game runs.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {
	private static final String TAG = "Platform";
	private boolean adsShown = false;
	private boolean signedIn = false;
	private int submittedScore = 0;
	private Set<String> achievements = new LinkedHashSet<String>();

	public void showAds(boolean show) {
		adsShown = show;
		Gdx.app.log(TAG, show ? "banner shown" : "banner hidden");
	}

	public void shareHightScore(int score) {
		Gdx.app.log(TAG, "share sheet: " + score + " m");
	}

	public void getLeaderboardGPGS() {
		Gdx.app.log(TAG, "leaderboard: best submitted " + submittedScore);
	}

	public void submitScoreGPGS(int score) {
		submittedScore = Math.max(submittedScore, score);
		Gdx.app.log(TAG, "score submitted: " + score);
	}

	public void getAchievementsGPGS() {
		Gdx.app.log(TAG, "achievements unlocked: " + achievements);
	}

	public void unlockAchievementGPGS(String achievementId) {
		achievements.add(achievementId);
		Gdx.app.log(TAG, "achievement unlocked: " + achievementId);
	}

	public boolean getSignedInGPGS() {
		return signedIn;
	}

	public void loginGPGS() {
		signedIn = true;
		Gdx.app.log(TAG, "signed in");
	}

	public void showOrLoadInterstital() {
		Gdx.app.log(TAG, "interstitial shown");
	}

	public boolean isAdsShown() {
		return adsShown;
	}

	public int getSubmittedScore() {
		return submittedScore;
	}

	public Set<String> getAchievements() {
		return achievements;
	}
}
