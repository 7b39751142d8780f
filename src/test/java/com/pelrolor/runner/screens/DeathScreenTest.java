/*
 * Drives real runs to their end and checks what the death screen shows and does. Each test taps
 * the splash screen's play button, then die() forces a death at a chosen distance and coin count
 * and waits for the screen switch. Labels, images and buttons are then read or tapped through
 * DeathScreen's private fields. The platform's recorded requests and the manager's stored coins
 * confirm sharing, achievements and ads.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrolor.runner.GameTest;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The death screen after a run.
 */
class DeathScreenTest extends GameTest {

    /**
     * Set by die() to the screen the game switched to.
     */
    private DeathScreen death;

    /** Plays the run on screen to its end at the given distance and coins, on the bottom edge. */
    private void die(float metres, int coins) {
        // The run must already be the current screen; die() does not start one.
        GameScreen run = game.getGameScreen();
        assertSame(run, game.getScreen());
        // A few frames first, so the run is under way before its state is overwritten.
        frames(10);
        // Distance is written straight into the private field, so the run ends at exactly the
        // given metres.
        setField(run, "distanse", metres);
        run.getUi().incCoints(coins);
        // Moving the hero below the level ends the run; the test expects the screen to switch
        // within 90 frames, 1.5 s.
        run.getPlayer().getBody().setTransform(-12, -20, 0);
        frames(90);
        death = game.getDeathScreen();
        assertSame(death, game.getScreen());
        // One more second lets the death screen's animations settle before labels are read.
        frames(60);
    }

    private void startRun() {
        // Taps the play button of whatever screen is current; the tests call it on the splash
        // screen.
        tap(field(game.getScreen(), "playButton"));
    }

    private String label(String name) {
        return this.<Label>field(death, name).getText().toString();
    }

    private Image button(String name) {
        return field(death, name);
    }

    private static Texture picture(Image image) {
        // The texture behind an image, used to compare which picture two images show.
        return ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
    }

    @Test
    void showsTheRunTheBalanceTheBestAndANewRecord() {
        startRun();
        // 250 m beats the starting best of 100, and 12 coins join the starting 100, hence 112
        // coins and a new record.
        die(250, 12);
        assertEquals("250 m", label("meeters"));
        assertEquals("12 coins", label("earned"));
        assertEquals("112", label("coins"));
        assertEquals("250m", label("highScore"));
        // The new-record badge is fully opaque only when the best was beaten.
        assertEquals(1f, this.<Image>field(death, "newrecordLable").getColor().a, 0.01f);
        assertTrue(game.getAssetsManager().getOuhYeahSound().isPlaying());
        List<Image> coins = field(death, "coinsArray");
        // This run shows three coin images, and the first and third share a texture.
        assertEquals(3, coins.size());
        assertSame(picture(coins.get(0)), picture(coins.get(2)));
        // the metres draw over the stats panel
        Group stats = field(death, "stats");
        // Later children draw on top, so the metres label must come after the panel background in
        // the group.
        assertTrue(stats.getChildren().indexOf(field(death, "meeters"), true) > stats.getChildren().indexOf(button("statsbg"), true));
    }

    @Test
    void noRecordBadgeBelowTheBest() {
        startRun();
        die(60, 0);
        // 60 m leaves the best at 100, so the badge stays invisible, no cheer plays and only one
        // coin image appears.
        assertEquals("100m", label("highScore"));
        assertEquals(0f, this.<Image>field(death, "newrecordLable").getColor().a, 0.01f);
        assertFalse(game.getAssetsManager().getOuhYeahSound().isPlaying());
        assertEquals(1, this.<List<Image>>field(death, "coinsArray").size());
    }

    @Test
    void playAgainStartsAFreshRun() {
        startRun();
        // The first run's stage is kept, to check that it is emptied when the next run starts.
        Stage firstStage = field(game.getGameScreen(), "stage");
        die(60, 5);
        tap(button("playButton"));
        GameScreen run = game.getGameScreen();
        assertSame(run, game.getScreen());
        assertEquals(0, firstStage.getActors().size);
        assertEquals(0f, (float) field(run, "distanse"));
        assertEquals(0, run.getUi().getCointsCounter());
        assertEquals(3, run.getPlayer().getHealth());
        // 200 frames show that the fresh run scrolls again.
        frames(200);
        assertTrue((float) field(run, "distanse") > 0);
    }

    @Test
    void backGoesHomeAndShopOpensTheShop() {
        startRun();
        die(60, 0);
        Stage stage = field(death, "stage");
        // Counted before leaving, so the removal of the flying coin shows as exactly one actor
        // fewer.
        int actors = stage.getActors().size;
        tap(button("backButton"));
        assertSame(game.getSplashScreen(), game.getScreen());
        // the coin still flying leaves with the screen
        assertEquals(actors - 1, stage.getActors().size);
        startRun();
        die(60, 0);
        // A second death gives a fresh death screen, and its shop button is the one tapped.
        tap(button("shopButton"));
        assertInstanceOf(ShopScreen.class, game.getScreen());
    }

    @Test
    void shareSendsTheDistanceAndRewardsOncePerDeathScreen() {
        startRun();
        die(250, 0);
        // Two taps on the same screen send two shares but pay 10 coins only once, 100 to 110. A
        // new death screen pays again, 110 to 120.
        tap(button("shareButton"));
        tap(button("shareButton"));
        assertEquals(List.of("share 250", "share 250"), platform.shown);
        assertEquals(110, game.getGameManager().getCoins());
        assertEquals("110", label("coins"));
        tap(button("playButton"));
        die(40, 0);
        tap(button("shareButton"));
        assertEquals("share 40", platform.shown.get(2));
        assertEquals(120, game.getGameManager().getCoins());
    }

    @Test
    void achievementsUnlockOnlyWhileSignedInAtTheirThresholds() {
        startRun();
        die(2100, 600);
        // Reaching 2100 m and 600 coins while signed out unlocks nothing.
        assertTrue(platform.getAchievements().isEmpty());
        platform.loginGPGS();
        tap(button("playButton"));
        die(600, 60);
        // Signed in, a run of 600 m and 60 coins unlocks exactly these three ids.
        assertEquals(Set.of("YOUR_ACHIEVEMENT_ID_1", "YOUR_ACHIEVEMENT_ID_2", "YOUR_ACHIEVEMENT_ID_5"), platform.getAchievements());
    }

    @Test
    void theBannerShowsWithThisScreenAndAnInterstitialFromTheThirdDeath() {
        startRun();
        die(20, 0);
        // The banner shows while the death screen is up and hides again when a run starts.
        assertTrue(platform.isAdsShown());
        tap(button("playButton"));
        assertFalse(platform.isAdsShown());
        die(20, 0);
        tap(button("playButton"));
        // No interstitial after the second death; the third death requests exactly one.
        assertFalse(platform.shown.contains("interstitial"));
        die(20, 0);
        assertEquals(List.of("interstitial"), platform.shown);
    }
}
