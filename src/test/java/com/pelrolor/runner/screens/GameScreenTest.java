/*
 * Plays real runs through GameScreen and checks the physics and rules behind them: platform
 * recycling and rising speed, spawn difficulty, jumping, shooting, stomps, coins and power-ups,
 * damage and death, the helicopter, pause and the desktop keys. Helpers place the hero by hand.
 * standStill() stops the scrolling and lands him, hover() pins him in the air at the start line,
 * and passThrough() moves a body onto him and away so a contact begins and ends. Most state is
 * reached by private field name, so renaming a field in GameScreen, its UI or the models breaks
 * these tests only when they run.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pelrolor.runner.GameTest;
import com.pelrolor.runner.models.Coin;
import com.pelrolor.runner.models.Enemy;
import com.pelrolor.runner.models.Helicopter;
import com.pelrolor.runner.models.Platform;
import com.pelrolor.runner.models.Player;
import com.pelrolor.runner.models.PowerUpHealth;
import com.pelrolor.runner.models.PowerUpMagnet;
import com.pelrolor.runner.models.PowerUpShield;
import com.pelrolor.runner.models.obstacles.Barel;
import com.pelrolor.runner.models.obstacles.PlatformBox;
import com.pelrolor.runner.models.obstacles.Spike;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A run, and the rules it rests on.
 */
class GameScreenTest extends GameTest {
    private GameScreen run;
    private Player player;

    private void startRun() {
        tap(field(game.getScreen(), "playButton"));
        run = game.getGameScreen();
        player = run.getPlayer();
    }

    /** Stops the scrolling, so that only what a test moves touches the hero, and lands him. */
    private void standStill() {
        // Zero speed stops the world scrolling, so nothing but what a test places reaches the
        // hero.
        run.speed = 0;
        // Allows up to 300 frames, 5 s, for the hero to fall onto the platform.
        for (int i = 0; i < 300 && !player.isGrounded(); i++) frames(1);
        assertTrue(player.isGrounded());
    }

    /** Keeps the hero in the air at the start line, out of reach of what the run spawns. */
    private void hover(float y) {
        // x -12 is the start column the R key returns the hero to. Clearing the velocity each call
        // stops gravity from building up, so he stays at y.
        player.getBody().setTransform(-12, y, 0);
        player.getBody().setLinearVelocity(0, 0);
        frames(1);
    }

    /** Moves a body onto the hero and off again, as if it had scrolled through him. */
    private void passThrough(Body body) {
        // Three frames on each side, so the physics step reports the contact beginning and then
        // ending.
        body.setTransform(player.getBody().getPosition(), 0);
        frames(3);
        body.setTransform(-100, 0, 0);
        frames(3);
    }

    private Enemy zombie(float dx, boolean shielded) {
        World world = field(run, "world");
        // A zombie dx units right of the hero at his height. It is added to the run's enemy list
        // so the screen updates and draws it.
        Enemy zombie = new Enemy(world, player.getBody().getPosition().cpy().add(dx, 0), game, shielded);
        List<Enemy> enemies = field(run, "enemies");
        enemies.add(zombie);
        return zombie;
    }

    private float distance() {
        return field(run, "distanse");
    }

    /** Runs until the first platform is refilled, and answers the zombies and spikes put on it. */
    private int[] refillFirstPlatform() {
        // A refill moves the first platform back to the right, so a rise in its x between two
        // frames marks one. The enemies and free spikes captured before that frame tell which were
        // placed on it.
        Platform first = field(run, "platform1");
        List<Enemy> enemies = field(run, "enemies");
        List<Spike> spikes = field(run, "spikes");
        // At most 2000 frames, with the hero hovering at y 25 out of reach of what spawns.
        for (int i = 0; i < 2000; i++) {
            float x = first.getBody().getPosition().x;
            List<Enemy> before = new ArrayList<Enemy>(enemies);
            List<Spike> free = new ArrayList<Spike>();
            for (Spike spike : spikes) if (spike.isAvalible()) free.add(spike);
            hover(25);
            if (first.getBody().getPosition().x > x) {
                int zombies = 0, placed = 0;
                for (Enemy enemy : enemies) if (!before.contains(enemy)) zombies++;
                for (Spike spike : free) if (!spike.isAvalible()) placed++;
                // Returns {new zombies, newly placed spikes}.
                return new int[]{zombies, placed};
            }
        }
        throw new AssertionError("the first platform was never refilled");
    }

    @Test
    void theWorldScrollsThePlatformsLeapfrogAndTheSpeedRises() {
        startRun();
        Platform first = field(run, "platform1");
        Platform second = field(run, "platform2");
        Body platformBox = this.<PlatformBox>field(run, "platformBox").getBody();
        int firstRefills = 0, secondRefills = 0, platformBoxes = 0;
        // Recycling platforms must not load textures; the count is compared again at the end.
        int textures = Texture.getNumManagedTextures();
        // At least 900 frames, and up to 4000 until the platform box has been recycled at least
        // once.
        for (int i = 0; i < 900 || platformBoxes == 0 && i < 4000; i++) {
            float x1 = first.getBody().getPosition().x, x2 = second.getBody().getPosition().x;
            float boxX = platformBox.getPosition().x;
            hover(25);
            if (platformBox.getPosition().x > boxX) platformBoxes++;
            if (first.getBody().getPosition().x > x1) {
                firstRefills++;
                // A refilled platform always lands ahead of the other, so the two leapfrog.
                assertTrue(first.getBody().getPosition().x > second.getBody().getPosition().x);
            }
            if (second.getBody().getPosition().x > x2) {
                secondRefills++;
                assertTrue(second.getBody().getPosition().x > first.getBody().getPosition().x);
            }
        }
        assertTrue(firstRefills > 0 && secondRefills > 0 && platformBoxes > 0);
        assertEquals(textures, Texture.getNumManagedTextures());
        // After 900 or more frames the run has covered more than 100 and its speed is above 35.
        assertTrue(distance() > 100);
        assertTrue(run.getSpeed() > 35);
        // The score label shows the distance truncated to an integer.
        assertEquals(Integer.toString((int) distance()), this.<Label>field(run.getUi(), "points").getText().toString());
    }

    @Test
    void refillsFollowTheDifficultyOfTheDistance() {
        startRun();
        int[] easy = refillFirstPlatform();
        // Near the start a refill carries one or two zombies and no spikes; at distance 1500 it
        // carries at least three zombies and a spike.
        assertTrue(easy[0] >= 1 && easy[0] <= 2);
        assertEquals(0, easy[1]);
        setField(run, "distanse", 1500f);
        int[] hard = refillFirstPlatform();
        assertTrue(hard[0] >= 3);
        assertTrue(hard[1] >= 1);
    }

    @Test
    void jumpsAreLimitedByTheHeroAndRestoredOnLandingAndDownFalls() {
        startRun();
        standStill();
        key(Input.Keys.UP);
        // A jump gives an upward speed above 30. Hero 0 has two jumps, so the third press leaves
        // the speed below 30.
        assertTrue(player.getBody().getLinearVelocity().y > 30);
        frames(10);
        key(Input.Keys.UP);
        assertTrue(player.getBody().getLinearVelocity().y > 30);
        frames(10);
        key(Input.Keys.UP);
        assertTrue(player.getBody().getLinearVelocity().y < 30);
        for (int i = 0; i < 200 && !player.isGrounded(); i++) frames(1);
        assertTrue(player.isGrounded());
        // Landing restores the jumps; the on-screen jump icon works like the UP key.
        tap(field(run.getUi(), "jumpIcon"));
        assertTrue(player.getBody().getLinearVelocity().y > 30);
        frames(5);
        key(Input.Keys.DOWN);
        // DOWN in the air forces a fast fall, faster than 45 downwards.
        assertTrue(player.getBody().getLinearVelocity().y < -45);

        // standing on a barrel grounds the hero; once it is gone he is in the air again
        Barel barel = this.<List<Barel>>field(run, "barels").get(0);
        hover(20);
        // The barrel is moved under the hovering hero at the start column, so he falls onto it.
        barel.getBody().setTransform(-12, 16.5f, 0);
        for (int i = 0; i < 60 && !player.isGrounded(); i++) frames(1);
        assertTrue(player.isGrounded());
        barel.getBody().setTransform(-100, 0, 0);
        frames(2);
        // Two frames after the barrel leaves, the contact has ended and the hero is airborne
        // again.
        assertFalse(player.isGrounded());
    }

    @Test
    void bulletsKillZombiesWhichThrowCoinsAndFillTheHelicopterBar() {
        startRun();
        for (int i = 0; i < 300 && !player.isGrounded(); i++) frames(1);
        Image bar = field(run.getUi(), "progressBar");
        float fullBar = field(run.getUi(), "usualProgressBarWidth");
        List<Coin> coins = field(run, "coins");
        int coinCount = coins.size();
        // A plain zombie 8 units ahead, which one bullet kills.
        Enemy zombie = zombie(8, false);
        // Holding the shoot icon keeps the hero firing until touchUp.
        touchDown(field(run.getUi(), "shootIcon"));
        assertTrue(player.isFiring());
        for (int i = 0; i < 15 && !zombie.isGoingToDeath(); i++) frames(1);
        assertTrue(zombie.isGoingToDeath());
        frames(1);
        // After one kill zombiesCounter reads 2 and zombies reads 1.
        assertEquals(2, (int) field(run, "zombiesCounter"));
        assertEquals(1, (int) field(run, "zombies"));
        // After one kill the helicopter bar is 8/100 of its full width.
        assertEquals(fullBar * 8 / 100, bar.getWidth(), 0.01f);
        // The dead zombie drops a coin flagged as coming from a zombie.
        assertTrue(coins.size() > coinCount && coins.get(coins.size() - 1).isFromZombie());
        touchUp(field(run.getUi(), "shootIcon"));
        assertFalse(player.isFiring());
    }

    @Test
    void shieldedZombiesTakeTwoBulletsAndTheFireRateIsTheHeros() {
        startRun();
        for (int i = 0; i < 300 && !player.isGrounded(); i++) frames(1);
        // A shielded zombie 25 units away; the first bullet only takes its shield.
        Enemy zombie = zombie(25, true);
        key(Input.Keys.SPACE);
        // SPACE starts firing like the shoot icon and stays held, since key() sends no keyUp.
        for (int i = 0; i < 30 && zombie.getBulletsShooted() == 0; i++) frames(1);
        assertEquals(1, zombie.getBulletsShooted());
        frames(3);
        assertFalse(zombie.isGoingToDeath());
        // hero 0 fires every 0.3 s
        for (int i = 0; i < 30 && !zombie.isGoingToDeath(); i++) frames(1);
        assertTrue(zombie.isGoingToDeath());
        assertEquals(2, zombie.getBulletsShooted());
    }

    @Test
    void aStompOnTheHeadKillsAZombieAndBounces() {
        startRun();
        standStill();
        Enemy zombie = zombie(0, false);
        // Seven units above the zombie and falling at 20, so the hero lands on its head and not
        // its side.
        player.getBody().setTransform(player.getBody().getPosition().cpy().add(0, 7), 0);
        player.getBody().setLinearVelocity(0, -20);
        for (int i = 0; i < 30 && !zombie.isGoingToDeath(); i++) frames(1);
        assertTrue(zombie.isGoingToDeath());
        // A stomp costs no health.
        assertEquals(3, player.getHealth());
    }

    @Test
    void coinsAddTheSelectedLocationsMultiplierAndTheMagnetPullsThemIn() {
        // Location 2 is selected before the run so its multiplier applies; each coin then counts
        // 2.
        game.getGameManager().selectLocation(2);
        startRun();
        for (int i = 0; i < 300 && !player.isGrounded(); i++) frames(1);
        World world = field(run, "world");
        List<Coin> coins = field(run, "coins");
        // Spawned coins are removed, so only the two placed here can count.
        coins.clear();
        Coin near = new Coin(world, player.getBody().getPosition().cpy().add(0.5f, 0), game);
        Coin far = new Coin(world, player.getBody().getPosition().cpy().add(9, 0), game);
        coins.add(near);
        coins.add(far);
        frames(30);
        // Only the near coin, half a unit away, is touched: 1 coin x 2 = 2. The magnet then pulls
        // in the one 9 units away, for 4 in all.
        assertEquals(2, run.getUi().getCointsCounter());
        assertFalse(player.isMagnetic());
        player.setMagnetic();
        frames(30);
        assertEquals(4, run.getUi().getCointsCounter());
    }

    @Test
    void powerUpsGiveBackAHeartPullCoinsAndShield() {
        startRun();
        standStill();
        // A heart is lost first so the health power-up has something to restore; a second one at
        // full health leaves health at 3.
        player.decHealth();
        passThrough(this.<PowerUpHealth>field(run, "powerUpHealth").getBody());
        assertEquals(3, player.getHealth());
        passThrough(this.<PowerUpHealth>field(run, "powerUpHealth").getBody());
        assertEquals(3, player.getHealth());
        passThrough(this.<PowerUpMagnet>field(run, "powerUpMagnet").getBody());
        assertTrue(player.isMagnetic());
        passThrough(this.<PowerUpShield>field(run, "powerUpShield").getBody());
        assertTrue(player.isShielded());
    }

    @Test
    void heroNineStartsShieldedAndHeroFourMagnetic() {
        // Chosen before the run starts. Hero 9 starts shielded and hero 4 magnetic, and neither
        // gets the other's power.
        game.getGameManager().selectHero(9);
        startRun();
        assertTrue(player.isShielded());
        assertFalse(player.isMagnetic());
        game.getGameManager().selectHero(4);
        // Back to the splash screen, so the next tap builds a run with hero 4.
        game.setScreen(game.getSplashScreen());
        startRun();
        assertTrue(player.isMagnetic());
        assertFalse(player.isShielded());
    }

    @Test
    void zombiesAndSpikesCostAHeartAndNoHealthEndsTheRun() {
        startRun();
        standStill();
        List<Image> hearts = field(run.getUi(), "hearts");
        // Three units ahead, moved onto the hero and away: one heart is lost.
        passThrough(zombie(3, false).getBody());
        assertEquals(2, player.getHealth());
        frames(60);
        // A second later the third heart image has faded below 0.2 alpha.
        assertTrue(hearts.get(2).getColor().a < 0.2f);
        Spike spike = this.<List<Spike>>field(run, "spikes").get(0);
        passThrough(spike.getBody());
        assertEquals(1, player.getHealth());
        // Distance and coins are set just before the last hit, to check what is saved at death:
        // best 250 and coins 100 + 7.
        setField(run, "distanse", 250f);
        run.getUi().incCoints(7);
        passThrough(zombie(3, false).getBody());
        assertEquals(0, player.getHealth());
        // The run is still showing 70 frames after the last heart and has switched by 90.
        frames(70);
        assertSame(run, game.getScreen());
        frames(20);
        assertInstanceOf(DeathScreen.class, game.getScreen());
        assertEquals(250, game.getGameManager().getHighScore());
        assertEquals(250, game.getGameManager().getMeetersRunned());
        assertEquals(107, game.getGameManager().getCoins());
    }

    @Test
    void theShieldBlocksZombiesAndSpikes() {
        startRun();
        standStill();
        // The shield absorbs both a zombie and a spike, so health stays at 3.
        player.setShielded();
        passThrough(zombie(3, false).getBody());
        passThrough(this.<List<Spike>>field(run, "spikes").get(0).getBody());
        assertEquals(3, player.getHealth());
    }

    @Test
    void fallingOffTheBottomEndsTheRunWithoutANewBest() {
        startRun();
        // Moving the hero below the level ends the run, and this short run does not beat the best
        // of 100.
        frames(100);
        player.getBody().setTransform(-12, -20, 0);
        frames(90);
        assertInstanceOf(DeathScreen.class, game.getScreen());
        assertEquals(100, game.getGameManager().getHighScore());
        assertFalse(game.getGameManager().isNewRecord());
    }

    @Test
    void rebuildClearsTheRunsCoinsZombiesAndHearts() {
        startRun();
        frames(30);
        zombie(10, false);
        World world = field(run, "world");
        Stage stage = field(run, "stage");
        // The bodies that should remain: all current ones minus the run's coins and zombies, which
        // rebuild must destroy.
        int bodies = world.getBodyCount() - this.<List<Coin>>field(run, "coins").size() - this.<List<Enemy>>field(run, "enemies").size();
        int actors = stage.getActors().size;
        int textures = Texture.getNumManagedTextures();
        // rebuild must destroy the coin and zombie bodies, leave the stage with the same actor
        // count and create no textures.
        run.rebuild();
        assertEquals(bodies, world.getBodyCount());
        assertEquals(actors, stage.getActors().size);
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    void theHelicopterComesAtTwentyFiveKillsCarriesTheHeroAndDropsHim() {
        startRun();
        Helicopter helicopter = field(run, "helicopter");
        Platform first = field(run, "platform1");
        hover(7);
        // 25 kills call the helicopter. The hero hovers at y 7 until it picks him up, and the
        // counter starts again at 1.
        setField(run, "zombiesCounter", 25);
        for (int i = 0; i < 400 && !player.isInHelicopter(); i++) hover(7);
        assertTrue(player.isInHelicopter());
        assertEquals(1, (int) field(run, "zombiesCounter"));
        // While carried, the hero is shielded and magnetic.
        assertTrue(player.isShielded() && player.isMagnetic());
        frames(240);
        assertTrue(player.isInHelicopter());
        // During the flight the platforms move left at twice the run speed.
        assertEquals(-2 * run.getSpeed(), first.getBody().getLinearVelocity().x, 0.01f);
        frames(320);
        assertFalse(player.isInHelicopter());
        // After 560 frames, about 9.3 s, the flight is over and the hero has been dropped.
        assertTrue(helicopter.getAfterStartTime() > 9);
        // H resets the helicopter's timer to 0, after which a second pickup happens.
        key(Input.Keys.H);
        assertEquals(0, helicopter.getAfterStartTime(), 0);
        // a second flight picks the hero up at another height and carries him there
        for (int i = 0; i < 400 && !player.isInHelicopter(); i++) hover(15);
        assertTrue(player.isInHelicopter());
        frames(10);
        // Ten frames after the pickup the helicopter is within 3 units of the hero's height, which
        // is held at y 15.
        assertEquals(player.getBody().getPosition().y, helicopter.getBody().getPosition().y, 3);
    }

    @Test
    void theAirPusherThrowsTheHeroUpInABigJump() {
        startRun();
        standStill();
        Body pusher = field(field(run, "airPusher"), "body");
        // The pusher is placed one unit under the standing hero, and the contact throws him up
        // faster than 45.
        pusher.setTransform(player.getBody().getPosition().cpy().add(0, -1), 0);
        frames(3);
        assertTrue(player.getBody().getLinearVelocity().y > 45);
    }

    @Test
    void pauseStopsTheRunContinueResumesShopAndHomeLeave() {
        startRun();
        frames(120);
        // No coins were collected, so distanseWithoutCoins grows with the run.
        assertEquals(0, run.getUi().getCointsCounter());
        assertTrue((float) field(run, "distanseWithoutCoins") > 0);
        tap(field(run.getUi(), "pauseButton"));
        assertTrue(run.isPause());
        float distance = distance();
        frames(20);
        // While paused the distance does not change at all.
        assertEquals(distance, distance(), 0);
        tap(field(run.getUi(), "playButton"));
        assertFalse(run.isPause());
        frames(20);
        assertTrue(distance() > distance);
        tap(field(run.getUi(), "pauseButton"));
        frames(20);
        // The shop opens from the pause menu, and its play button returns to a run.
        tap(field(run.getUi(), "shopButton"));
        assertInstanceOf(ShopScreen.class, game.getScreen());
        frames(30);
        tap(field(game.getScreen(), "play"));
        run = game.getGameScreen();
        frames(10);
        tap(field(run.getUi(), "pauseButton"));
        frames(20);
        tap(field(run.getUi(), "homeButton"));
        assertSame(game.getSplashScreen(), game.getScreen());
    }

    @Test
    void desktopKeysMagnetResetAndPhysicsOutlines() {
        startRun();
        frames(120);
        // Desktop keys: M makes the hero magnetic, R puts him back at (-12, 7), and TAB toggles
        // the physics outlines.
        key(Input.Keys.M);
        assertTrue(player.isMagnetic());
        player.getBody().setTransform(5, -3, 0);
        key(Input.Keys.R);
        assertEquals(new Vector2(-12, 7), player.getBody().getPosition());
        key(Input.Keys.TAB);
        // A frame is drawn with the outlines on before TAB switches them off.
        frames(1);
        assertTrue((boolean) field(run, "debug"));
        key(Input.Keys.TAB);
        assertFalse((boolean) field(run, "debug"));
    }
}
