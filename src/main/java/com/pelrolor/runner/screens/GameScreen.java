/*
 * Runs one session of a side-scrolling runner on a Box2D world. show() builds the world, the
 * sprites, two platforms that are reused, pooled spikes and barrels, power-ups and input; render()
 * then drives each frame. Each frame, render() derives a physics step from elapsed time, raises
 * speed with distance and steps the world. It then calls checkPlatforms, checkCoins, checkEnemies,
 * checkPlayer and checkOthers, and draws backgrounds in screen space and bodies in camera space.
 * The world scrolls by giving bodies an x velocity of -speed, so changeSpeed must reach every
 * scrolling body. endSession records results once, and a later frame switches to the death screen.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.pelrolor.runner.MainGame;
import com.pelrolor.runner.managers.AssetsManager;
import com.pelrolor.runner.managers.GameManager;
import com.pelrolor.runner.managers.Location;
import com.pelrolor.runner.models.BigEnemy;
import com.pelrolor.runner.models.Bullet;
import com.pelrolor.runner.models.Coin;
import com.pelrolor.runner.models.Constants;
import com.pelrolor.runner.models.Enemy;
import com.pelrolor.runner.models.Fire;
import com.pelrolor.runner.models.GameContactListener;
import com.pelrolor.runner.models.Helicopter;
import com.pelrolor.runner.models.OverlayUi;
import com.pelrolor.runner.models.Platform;
import com.pelrolor.runner.models.Player;
import com.pelrolor.runner.models.PowerUpHealth;
import com.pelrolor.runner.models.PowerUpMagnet;
import com.pelrolor.runner.models.PowerUpShield;
import com.pelrolor.runner.models.obstacles.AirPusher;
import com.pelrolor.runner.models.obstacles.Barel;
import com.pelrolor.runner.models.obstacles.Box;
import com.pelrolor.runner.models.obstacles.PlatformBox;
import com.pelrolor.runner.models.obstacles.Spike;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Implements the libGDX Screen contract: the game calls show when this becomes the current screen,
 * render every frame, pause and resume on app lifecycle events, and hide when another screen is
 * set.
 */
public class GameScreen implements Screen {


    /**
     * Screen size in pixels, read in show; background sprites are sized to it and the background
     * scroll rates are integer fractions of Width.
     */
    private int Width, Height;
    InputMultiplexer inputMultiplexer;
    private OverlayUi ui;
    private Stage stage;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Player player;
    private World world;
    private Platform platform1, platform2;
    /**
     * Each background layer is a pair of sprites, one starting at x=0 and one at x=Width. When one
     * moves past -Width, render places it right behind its partner, which gives an endless strip.
     */
    private Sprite bg1, bg2, paralaxBg1, paralaxBg2, paralaxBg11, paralaxBg22, frontparalax;
    private ArrayList<Coin> coins;
    private ArrayList<Enemy> enemies;
    private ArrayList<BigEnemy> bigEnemies;
    private ArrayList<Spike> spikes;
    private ArrayList<Barel> barels;
    private Random rand;
    private Box2DDebugRenderer debugRenderer;
    private GameContactListener contactListener;
    private Fire fire;
    /**
     * Seconds since the run started, frozen while paused; it drives the start-up ramp of step and
     * the sprite animations.
     */
    private float time = 0;
    private boolean debug = false;
    /**
     * Span of random platform heights: rand.nextInt(6) adds 0..5 to a base height.
     */
    private int platformdy = 6;
    /**
     * Seconds since the last zombie kill. Starting at 10 keeps the kill shake, which runs only
     * while this is below 1.57, off until checkEnemies sets it to 0.
     */
    private float shakingTime = 10;
    /**
     * distanse is the distance shown to the player and the value that selects the difficulty; it
     * grows by step*speed/3 each unpaused frame, plus step*speed/4 more while in the helicopter.
     */
    private float maxShakingTime, distanse = 0;
    /**
     * Time step handed to world.step; a value of 0 freezes physics, which is how pause and the
     * first second of a run hold the world still.
     */
    private float step = 1 / 60f;
    private boolean end = false;
    private boolean pause = false;
    private float frontParalaxTime = 14;
    /**
     * Seconds since the death flag was set; it drives the slow-motion fade and the switch to the
     * death screen at 1.3 s.
     */
    private float timeAfterDeath = 0;
    private PlatformBox platformBox;
    /**
     * Camera zoom and position captured right after the camera is created; checkPlayer restores
     * them whenever the player is at or below y=0.
     */
    private float usualCameraZoom;
    private Vector3 usualCameraPosition;
    private Matrix4 usualMatrix;
    private Box box;
    private Array<Body> bodiesToRemove;
    private Helicopter helicopter;
    private PowerUpHealth powerUpHealth;
    private PowerUpShield powerUpShield;
    private PowerUpMagnet powerUpMagnet;
    private AirPusher airPusher;
    private float prevSpeed;
    /**
     * speed is the base scroll rate in world units per second, and bodies get -speed as their x
     * velocity. cameraRatio is pixels per world unit.
     */
    float delta = 0, speed = 35, cameraRatio;
    private final float defaultSpeed = 35;
    /**
     * Difficulty levels are ordered integers, so checks such as dificulty >= normal mean "normal
     * or harder".
     */
    private final int easy = 1;
    private final int normal = 2;
    private final int medium = 3;
    private final int hard = 4;
    int dificulty = easy;
    /**
     * distanseCounter is scroll distance since the last speed increase. The other three hold the
     * distanse at which each power-up was last placed. Their start values delay the first
     * placement: health needs distanse - 300 > 500, so it comes only after 800; magnet comes after
     * 400 and shield after 700.
     */
    private float distanseCounter, distanseAfterLastMagnetPowerup = 100, distanseAfterLastShieldPowerup = 200, distanseAfterLastHealthPowerup = 300;
    /**
     * Total zombies killed this run; endSession stores it in the game manager.
     */
    private int zombies = 0;

    /**
     * Progress toward the helicopter, shown as zombiesCounter*100/maxZombieCount; for example 5 of
     * 25 gives 20.
     */
    private int zombiesCounter = 1, maxZombieCount = 25;
    private float distanseWithoutCoins = 0;
    private MainGame game;
    private AssetsManager assetsManager;
    private GameManager gameManager;


    /**
     * Only caches the game and its managers; every other field stays null until show runs.
     */
    public GameScreen(MainGame game) {
        this.game = game;
        assetsManager = game.getAssetsManager();
        gameManager = game.getGameManager();
    }

    @Override
    public void show() {
        if (gameManager.isMusicOn())
            assetsManager.getGameMusic().play();
        Location location = game.getGameManager().getSelectedLocation();
        // Every run starts at defaultSpeed, whatever the previous run reached.
        speed = defaultSpeed;
        // A run shown before leaves its batch, stage, world and debug renderer, which are
        // released here before the new ones are made.
        if (world != null) {
            batch.dispose();
            stage.dispose();
            world.dispose();
            debugRenderer.dispose();
        }
        stage = new Stage();
        end = false;
        pause = false;
        step = 0;
        distanse = 0;
        time = 0;
        timeAfterDeath = 0;
        distanseCounter = 0;
        zombies = 0;
        distanseWithoutCoins = 0;
        zombiesCounter = 1;
        maxZombieCount = 25;

        Width = Gdx.graphics.getWidth();
        Height = Gdx.graphics.getHeight();

        batch = new SpriteBatch();
        bg1 = new Sprite(new Texture(location.getBackground() + ".png"));
        bg1.setSize(Width, Height);
        bg1.setPosition(0, 0);
        bg2 = new Sprite(new Texture(location.getBackground() + ".png"));
        bg2.setSize(Width, Height);
        bg2.setPosition(Width, 0);

        paralaxBg1 = new Sprite(new Texture(location.getParalax1() + ".png"));
        paralaxBg1.setSize(Width, Height);
        paralaxBg1.setPosition(0, 0);
        paralaxBg2 = new Sprite(new Texture(location.getParalax1() + ".png"));
        paralaxBg2.setSize(Width, Height);
        paralaxBg2.setPosition(Width, 0);

        paralaxBg11 = new Sprite(new Texture(location.getParalax2() + ".png"));
        paralaxBg11.setSize(Width, Height);
        paralaxBg11.setPosition(0, 0);
        paralaxBg22 = new Sprite(new Texture(location.getParalax2() + ".png"));
        paralaxBg22.setSize(Width, Height);
        paralaxBg22.setPosition(Width, 0);

        rand = new Random();
        world = new World(new Vector2(0, Constants.worldAcceleration), true);
        debugRenderer = new Box2DDebugRenderer();


        // Pixels per world unit, scaled so the camera is always 1200/25.2, about 47.6 units wide.
        // For a 1200 px screen the ratio is 25.2; for 1920 px it is 40.32. The visible height then
        // follows the screen's aspect ratio.
        cameraRatio = Width * 25.2f / 1200;

        camera = new OrthographicCamera(Width / cameraRatio, Height / cameraRatio);

        // A copy of the batch's default pixel projection, so backgrounds and overlays can be drawn
        // in screen space after the batch has been switched to the camera.
        usualMatrix = batch.getProjectionMatrix().cpy();
        usualCameraZoom = camera.zoom;
        usualCameraPosition = new Vector3(camera.position.x, camera.position.y, camera.position.z);
        maxShakingTime = 0.2f;


        player = new Player(world, game);
        player.rebuild();

        ui = new OverlayUi(game, stage, player);
        // Starts the progress bar at 1*100/25 = 4.
        ui.setProgress(zombiesCounter * 100 / maxZombieCount);

        // platform2 is placed first at x=13. platform1 is then set right after it, at platform2.x
        // + 2*platformWidth - 6 and 3 lower, which is the same joined layout checkPlatforms uses
        // when withPrevious is chosen.
        platform2 = new Platform(world, new Vector2(13, rand.nextInt(platformdy) + Constants.platformUsualPositionY - 2), location.getPlatformSeeds());
        platform2.regenerateSprite();
        platform1 = new Platform(world, new Vector2(platform2.getBody().getPosition().x + 2 * Constants.platformWidth - 3 * 2, platform2.getBody().getPosition().y - 3), location.getPlatformSeeds());
        platform1.regenerateSprite();
        coins = new ArrayList<Coin>();
        coins.add(new Coin(world, platform1.getBody().getPosition().add(0, 16), game));
        enemies = new ArrayList<Enemy>();
        bigEnemies = new ArrayList<BigEnemy>();
        // The platform box is moved to x=0, y=45, above the platforms, until checkPlatforms places
        // it on platform2.
        platformBox = new PlatformBox(world, platform2.getBody().getPosition().add(30, 12.5f));
        platformBox.getBody().setTransform(0, 45, 0);
        box = new Box(world, platform1.getBody().getPosition().add(-40, 220), game);

        spikes = new ArrayList<Spike>();
        // Spikes and barrels are pools of six each, parked far above the level and flagged
        // available. checkPlatforms takes available ones, and checkOthers returns those that
        // scrolled off.
        for (int i = 0; i < 6; i++) {
            Spike spike = new Spike(world, platform2.getBody().getPosition().add(-10, 221.5f), game);
            spike.setAvalible(true);
            spikes.add(spike);
        }
        barels = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Barel barel = new Barel(world, platform2.getBody().getPosition().add(-10, 221.5f), game);
            barel.setAvalible(true);
            barels.add(barel);
        }
        fire = new Fire(world, player, game);
        fire.hide();
        // The helicopter starts at x=-35, left of the view, until startFly is called.
        helicopter = new Helicopter(world, new Vector2(-35, 15), game, player);


        bodiesToRemove = new Array<Body>();

        // Power-ups start at y=45 and drift left at -speed until checkPlatforms places them on a
        // platform.
        powerUpHealth = new PowerUpHealth(world, new Vector2(0, 45), game);
        powerUpHealth.getBody().setLinearVelocity(-speed, 0f);
        powerUpMagnet = new PowerUpMagnet(world, new Vector2(0, 45), game);
        powerUpMagnet.getBody().setLinearVelocity(-speed, 0f);
        powerUpShield = new PowerUpShield(world, new Vector2(0, 45), game);
        powerUpShield.getBody().setLinearVelocity(-speed, 0f);
        // The air pusher starts on platform1, with the same coin arc that checkPlatforms builds
        // when it places the pusher again.
        airPusher = new AirPusher(world, platform1.getBody().getPosition().add(Constants.platformWidth / 1.3f, 12.5f), game);
        airPusher.getBody().setLinearVelocity(-speed, 0f);

        for (int i = 1; i < 10; i++) {
            // The arc height is i*1.5 + 4 + sqrt(50 - 5i) for i = 1..9; i=1 gives about 11.8 and
            // i=9 gives about 19.7. The root's argument stays positive, with 5 at i=9.
            Coin coin = new Coin(world, airPusher.getBody().getPosition().add(i, (float) (i * 1.5f + 4 + Math.sqrt(50 - i * 5))), game);
            coin.getBody().setLinearVelocity(-speed, 0f);
            coins.add(coin);
        }


        // The listener gets the player, the UI and the three power-ups, and is set on the world so
        // collisions reach it during world.step.
        contactListener = new GameContactListener(player, ui, powerUpHealth,
                powerUpMagnet, powerUpShield);
        world.setContactListener(contactListener);

        // keyboard controls for desktop testing
        InputAdapter adapter = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                switch (keycode) {
                    case Input.Keys.UP:
                        player.jump();
                        break;
                    case Input.Keys.DOWN:
                        player.fall();
                        break;
                    case Input.Keys.SPACE:
                        player.startFiring();
                        break;
                    case Input.Keys.H:
                        helicopter.startFly();
                        break;
                    case Input.Keys.M:
                        player.setMagnetic();
                        break;
                    // System.exit ends the process, so the R case that follows is never reached
                    // from F1.
                    case Input.Keys.F1:
                        System.exit(0);
                    case Input.Keys.R:
                        player.getBody().setTransform(Constants.playerStartPosition, 7, 0);
                        break;
                    case Input.Keys.TAB:
                        debug = !debug;
                        break;
                }
                // keyDown reports every key as handled, and touchDown every touch, so the
                // multiplexer stops there.
                return true;
            }

            @Override
            public boolean keyUp(int keycode) {
                switch (keycode) {
                    case Input.Keys.SPACE:
                        player.stopFiring();
                        break;
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        };

        // The stage is added first, so UI widgets see input before the keyboard adapter does.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(adapter);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Called once everything exists, to give every scrolling body the starting velocity.
        changeSpeed(speed);
        if (gameManager.isMusicOn()) {
            assetsManager.getMenuMusic().stop();
            assetsManager.getGameMusic().play();
        }
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0.56f, 0.87f, 0.96f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.delta = delta;
        if (!end) {
            // The start-up ramp: step is 0 for the first second, then sin((time-1)/2)*delta. At
            // time=2 that is 0.48 of delta; at 4.1, sin(1.55) is almost 1, so the switch to full
            // delta is smooth.
            if (time > 4.1) {
                step = delta;
            } else {
                if (time < 1) {
                    step = 0;
                } else {
                    step = (float) (Math.sin((time - 1) / 2) * delta);
                }

            }
            // While paused, time and distance freeze and step is forced to 0, so world.step moves
            // nothing.
            if (!pause) {
                time += delta;
                // At speed 35 and a 1/60 step this adds about 0.19 per frame, about 11.7 per
                // second.
                distanse += step * speed / 3;
            } else
                step = 0;
        } else {
            // After death, step = cos(t)/60 slows the world down to about 0.27/60 at 1.3 s. Past
            // 1.3 s the death screen replaces this one.
            timeAfterDeath += delta;
            if (timeAfterDeath < 1.3) {
                step = (float) (Math.cos(timeAfterDeath) * 1 / 60);
                time += delta * Math.cos(timeAfterDeath);
            } else {
                // setScreen hides this screen, whose textures are then gone, so this frame ends
                // here.
                game.setScreen(game.getDeathScreen());
                return;
            }
        }


        // Counts distance only while no coin has been collected, for the distance-without-coins
        // statistic.
        if (ui.getCointsCounter() == 0) distanseWithoutCoins += speed * step / 4;

        // At speed 35 and 60 fps this adds about 0.146 per frame, so a speed increase comes
        // roughly every 686 frames, about 11 s.
        distanseCounter += speed * step / 4;
        // Difficulty depends only on distanse: below 300 easy, below 500 normal, below 1000
        // medium, otherwise hard.
        if (distanse < 300)
            dificulty = easy;
        else if (distanse < 500)
            dificulty = normal;
        else if (distanse < 1000)
            dificulty = medium;
        else
            dificulty = hard;

        // Each time 100 units pass, speed rises by an amount that shrinks as the difficulty grows,
        // and the counter restarts.
        if (distanseCounter > 100) {
            switch (dificulty) {
                case easy:
                    speed += 1.5f;
                    break;
                case normal:
                    speed += 1.2f;
                    break;
                case medium:
                    speed += 1;
                    break;
                case hard:
                    speed += 0.7f;
                    break;
            }
            distanseCounter = 0;
        }
        // When the kill target is reached, the helicopter starts, the counter goes back to 1 and
        // the target grows by 120: 25, then 145, then 265.
        if (zombiesCounter >= maxZombieCount) {
            helicopter.startFly();
            zombiesCounter = 1;
            maxZombieCount += 120;
            ui.setProgress(zombiesCounter / maxZombieCount * 100);
        }

        // In the helicopter, bodies move at a temporary speed while speed itself stays unchanged.
        // It ramps as speed*(1 + sin(t/2)), from speed at t=0 to about 2*speed at t=3.14, then
        // stays at 2*speed. On leaving, changeSpeed(speed) brings back the base rate.
        if (player.isInHelicopter()) {
            float tempSpeed = speed * 2;
            if (helicopter.getAfterStartTime() < 3.14f) {
                tempSpeed = (float) (speed * (1f + Math.sin(helicopter.getAfterStartTime() / 2)));
            }
            changeSpeed(tempSpeed);
            distanse += speed * step / 4;
        } else changeSpeed(speed);
        if (timeAfterDeath < 1.3f)
            world.step(step, 6, 4);
        stage.act(delta);
        ui.update(delta);
        checkPlatforms();
        checkCoins();
        checkEnemies();
        checkPlayer(delta);
        checkOthers();


        // Backgrounds are drawn in pixel space with the saved matrix, so they ignore the camera
        // shake and the vertical follow.
        batch.setProjectionMatrix(usualMatrix);
        batch.begin();
        //render background
        bg1.draw(batch);
        bg2.draw(batch);
        if (!pause) {
            // Far, middle and near layers move Width/60, Width/20 and Width/11 pixels per unit of
            // step, scaled by speed/defaultSpeed. With Width 1200 at default speed that is 20, 60
            // and 109 px per second; the divisions are integer, so 1000/11 gives 90.
            bg1.setPosition(bg1.getX() - (Width / 60) * step * speed / defaultSpeed, bg1.getY());
            bg2.setPosition(bg2.getX() - (Width / 60) * step * speed / defaultSpeed, bg2.getY());
            paralaxBg1.setPosition(paralaxBg1.getX() - (Width / 20) * step * speed / defaultSpeed, paralaxBg1.getY());
            paralaxBg2.setPosition(paralaxBg2.getX() - (Width / 20) * step * speed / defaultSpeed, paralaxBg2.getY());
            paralaxBg11.setPosition(paralaxBg11.getX() - (Width / 11) * step * speed / defaultSpeed, paralaxBg11.getY());
            paralaxBg22.setPosition(paralaxBg22.getX() - (Width / 11) * step * speed / defaultSpeed, paralaxBg22.getY());
        }
        paralaxBg2.draw(batch);

        paralaxBg1.draw(batch);
        paralaxBg22.draw(batch);
        paralaxBg11.draw(batch);

        // Wraps are checked after moving, so a sprite that passed -Width goes exactly one Width
        // past its partner and leaves no gap.
        if (bg1.getX() < -Width) bg1.setPosition(bg2.getX() + Width, 0);
        if (bg2.getX() < -Width) bg2.setPosition(bg1.getX() + Width, 0);
        if (paralaxBg1.getX() < -Width) paralaxBg1.setPosition(paralaxBg2.getX() + Width, 0);
        if (paralaxBg2.getX() < -Width) paralaxBg2.setPosition(paralaxBg1.getX() + Width, 0);
        if (paralaxBg11.getX() < -Width) paralaxBg11.setPosition(paralaxBg22.getX() + Width, 0);
        if (paralaxBg22.getX() < -Width) paralaxBg22.setPosition(paralaxBg11.getX() + Width, 0);

        batch.end();

        // Game objects are drawn in world units through the camera.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        platform1.updateSprite();
        platform1.render(batch);
        platform2.updateSprite();
        platform2.render(batch);
        platformBox.updateSprite();
        platformBox.render(batch);
        player.updateSprite(time, delta);
        player.render(batch);
        box.updateSprite();
        box.render(batch);

        // Only spikes and barrels taken from the pool (not available) are drawn.
        for (Spike spike : spikes) {
            if (!spike.isAvalible()) {
                spike.updateSprite();
                spike.render(batch);
            }
        }
        airPusher.updateSprite(time);
        airPusher.render(batch);
        for (Barel barel : barels) {
            if (!barel.isAvalible()) {
                barel.updateSprite();
                barel.render(batch);
            }
        }

        // Enemies and coins are drawn only once their x minus 3 is left of the right edge at
        // worldHalfWidth.
        for (Enemy enemy : enemies) {
            if (enemy.getBody().getPosition().x - 3 < Constants.worldHalfWidth) {
                enemy.updateSprite(time, delta);
                enemy.render(batch);
            }
        }
        for (BigEnemy enemy : bigEnemies) {
            if (enemy.getBody().getPosition().x - 3 < Constants.worldHalfWidth) {
                enemy.updateSprite(time, delta);
                enemy.render(batch);
            }
        }

        for (Coin coin : coins) {
            if (coin.getBody().getPosition().x - 3 < Constants.worldHalfWidth) {
                coin.updateSprite(delta);
                coin.render(batch);
            }
        }
        powerUpShield.updateSprite(delta);
        powerUpShield.render(batch);

        powerUpHealth.updateSprite(delta);
        powerUpHealth.render(batch);

        powerUpMagnet.updateSprite(delta);
        powerUpMagnet.render(batch);
        fire.update(delta);
        fire.updateSprite(delta);
        fire.render(batch);

        helicopter.updateSprite(time, delta);
        helicopter.render(batch);

        batch.end();
        // The distance label is refreshed before the stage is drawn over the scene.
        ui.updateDistanse(distanse);
        stage.draw();

        batch.setProjectionMatrix(usualMatrix);
        batch.begin();
        batch.end();

        // Debug draws body outlines in camera space and turns on stage widget outlines; TAB
        // toggles it.
        if (debug) {
            debugRenderer.render(world, camera.combined);
            stage.setDebugAll(true);
        } else {
            stage.setDebugAll(false);
        }

    }

    private void checkPlayer(float delta) {
        // endSession can be reached more than once in a frame; its end flag makes the recording
        // happen only once.
        if (player.getHealth() <= 0) {
            endSession();
        }

        // Falling out past the left edge or the bottom ends the run, just like losing all health.
        if (player.getBody().getPosition().x < -Constants.worldHalfWidth || player.getBody().getPosition().y < -Constants.worldHalfHeight) {
            endSession();

        }
        // The camera rises by (y/6)^2 and background layers drop by (y/6)^2*Height/90 and /70, so
        // the nearer pair shifts more. At y=12 with Height 720 the camera rises 4 units and the
        // layers drop 32 and about 41 px.
        if (player.getBody().getPosition().y > 0) {
            camera.position.y = usualCameraPosition.y + player.getBody().getPosition().y / 6 * (player.getBody().getPosition().y / 6);
            paralaxBg1.setPosition(paralaxBg1.getX(), -(player.getBody().getPosition().y / 6) * (player.getBody().getPosition().y / 6) * Height / 90);
            paralaxBg2.setPosition(paralaxBg2.getX(), -(player.getBody().getPosition().y / 6) * (player.getBody().getPosition().y / 6) * Height / 90);
            paralaxBg11.setPosition(paralaxBg11.getX(), -(player.getBody().getPosition().y / 6) * (player.getBody().getPosition().y / 6) * Height / 70);
            paralaxBg22.setPosition(paralaxBg22.getX(), -(player.getBody().getPosition().y / 6) * (player.getBody().getPosition().y / 6) * Height / 70);
            camera.update();
        } else {
            paralaxBg1.setPosition(paralaxBg1.getX(), 0);
            paralaxBg2.setPosition(paralaxBg2.getX(), 0);
            paralaxBg11.setPosition(paralaxBg11.getX(), 0);
            paralaxBg22.setPosition(paralaxBg22.getX(), 0);
            // At or below y=0, layers and camera go back to their captured resting values.
            camera.zoom = usualCameraZoom;
            camera.position.set(usualCameraPosition);
            camera.update();
        }
        // Kill shake: the amplitude is (Width/cameraRatio)/400, about 0.119 units, times (1.57 -
        // shakingTime), so it fades to zero 1.57 s after a kill.
        if (shakingTime < 1.57f) {
            camera.position.x += (float) Math.sin(shakingTime * 40) * Width / (400f * cameraRatio) * (-shakingTime + 1.57);
            camera.position.y += (float) Math.cos(shakingTime * 40) * Width / (400f * cameraRatio) * (-shakingTime + 1.57);
            camera.update();
        }
        shakingTime += delta;
        // A steady smaller shake of about 47.6/600, about 0.079 units, runs while fire is shown or
        // the player rides the helicopter.
        if (fire.isShown() || player.isInHelicopter()) {
            camera.position.x += (float) Math.sin(shakingTime * 50) * Width / (600f * cameraRatio);
            camera.position.y += (float) Math.cos(shakingTime * 50) * Width / (600f * cameraRatio);
            camera.update();
        }
    }

    /**
     * The first call stores distance, coins, kills and coinless distance in the game manager and
     * plays the UI death. The end flag then switches render into its death branch.
     */
    private void endSession() {
        if (!end) {
            game.getGameManager().setMeetersRunned((int) distanse);
            game.getGameManager().setCoinsEarned(ui.getCointsCounter());
            game.getGameManager().setZombiesKilled(zombies);
            game.getGameManager().setDistanseWithoutCoins(distanseWithoutCoins);

            ui.death();
        }
        end = true;
    }

    /**
     * The two platforms leapfrog: when one is 48 units past the left edge, it is moved ahead of
     * the other and stocked with enemies, coins and pooled obstacles. platform1 may also join onto
     * platform2 and carries the box, power-ups and air pusher; platform2 may carry the platform
     * box.
     */
    private void checkPlatforms() {
        if (platform1.getBody().getPosition().x + 16 * 3 < -Constants.worldHalfWidth) {
            // Seed 0..4 picks the platform look; it is replaced by platform2's seed when joining.
            int seed = rand.nextInt(5);
            boolean withPrevious = false;
            // Joining happens half the time, but never onto a platform with seed 6 or 7.
            if (rand.nextBoolean() && platform2.getSeed() != 6 && platform2.getSeed() != 7) withPrevious = true;
            boolean withBox = rand.nextBoolean();
            boolean withAirpusher = false;
            // The air pusher appears on 20% of platforms from normal difficulty on.
            if (rand.nextInt(100) < 20 && dificulty >= normal) withAirpusher = true;

            boolean withCoins = rand.nextBoolean();
            // Coin grids are 2..3 rows by 4..6 columns.
            int coinsLines = rand.nextInt(2) + 2;
            int coinsCols = rand.nextInt(3) + 4;
            int enemyCount = rand.nextInt(3) + 2;
            int spikeCount = 0;
            int barelCount = 0;
            // The first enemy offset from the platform centre is 0..-19 (integer division of 0..39
            // by 2).
            int previousEnemyPosition = -rand.nextInt(40) / 2;
            boolean withHealthUp = false;
            // Power-ups need both a chance roll and distance since the last placement: health 40%
            // after 500, magnet 25% after 300, shield 15% after 500 and only when magnet was not
            // chosen. None appear while in the helicopter.
            if (rand.nextInt(100) < 40 && distanse - distanseAfterLastHealthPowerup > 500 && !player.isInHelicopter())
                withHealthUp = true;

            boolean withMagnetPowerUp = false;
            boolean withShieldPowerUp = false;
            if (rand.nextInt(100) < 25 && distanse - distanseAfterLastMagnetPowerup > 300 && !player.isInHelicopter())
                withMagnetPowerUp = true;
            if (rand.nextInt(100) < 15 && !withMagnetPowerUp && distanse - distanseAfterLastShieldPowerup > 500 && !player.isInHelicopter())
                withShieldPowerUp = true;


            // Difficulty overrides the counts: easy has no spikes, barrels or box and 1..2
            // enemies; harder levels allow up to one barrel, more enemies, and on hard 1..2
            // spikes.
            switch (dificulty) {
                case easy:
                    spikeCount = 0;
                    barelCount = 0;
                    enemyCount = rand.nextInt(2) + 1;
                    withBox = false;
                    break;
                case normal:
                    spikeCount = rand.nextInt(2);
                    barelCount = rand.nextInt(2);
                    enemyCount = rand.nextInt(3) + 2;
                    break;
                case medium:
                    spikeCount = rand.nextInt(2);
                    barelCount = rand.nextInt(2);
                    enemyCount = rand.nextInt(4) + 3;
                    break;
                case hard:
                    spikeCount = rand.nextInt(2) + 1;
                    barelCount = rand.nextInt(2);
                    enemyCount = rand.nextInt(5) + 3;
            }
            // The spike start offset is -35..4; the barrel start is 8..13 past it.
            int previousSpikePosition = -rand.nextInt(40) + 4;
            int previousBarelPosition = previousSpikePosition + 8 + rand.nextInt(6);
            // When joining, the seed is copied from platform2 and the enemy, spike and barrel
            // offsets move right.
            if (withPrevious) {
                seed = platform2.getSeed();
                platform1.setSeed(seed);
                platform1.regenerateSprite(seed);
                previousEnemyPosition = -rand.nextInt(40) / 4;
                previousSpikePosition += 9;
                previousBarelPosition += 9;
            }
            platform1.setSeed(seed);
            // The gap grows with speed: platformSizeBetween*(speed/defaultSpeed), so at speed 70
            // the gap is doubled.
            float x = platform2.getBody().getPosition().x + 2 * Constants.platformWidth + Constants.platformSizeBetween * (speed / defaultSpeed);
            float y = rand.nextInt(platformdy) + Constants.platformUsualPositionY - 6;
            // Heights are rerolled until they are within 5 units of platform2's height.
            while (Math.abs(y - platform2.getBody().getPosition().y) > 5) {
                y = rand.nextInt(platformdy) + Constants.platformUsualPositionY - 6;
            }
            if (withPrevious) {
                x = platform2.getBody().getPosition().x + 2 * Constants.platformWidth - 3 * 2;
                y = platform2.getBody().getPosition().y - 3;
                previousSpikePosition += 4;
            }
            // Offsets become world x values once the platform's x is known.
            previousSpikePosition += x;
            previousBarelPosition += x;
            platform1.getBody().setTransform(x, y, 0);
            // A joined platform already regenerated its sprite with the copied seed.
            if (!withPrevious)
                platform1.regenerateSprite();
            // Each power-up is placed 19 units above the platform, health at its left end and
            // magnet or shield at its right. It is marked unpicked with its timer reset, and the
            // current distance is recorded for spacing.
            if (withHealthUp) {
                powerUpHealth.getBody().setTransform(platform1.getBody().getPosition().add(-Constants.platformWidth, 3 + 16), 0);
                powerUpHealth.getBody().setLinearVelocity(-speed, 0f);
                powerUpHealth.setPicked(false);
                powerUpHealth.resetTime();
                distanseAfterLastHealthPowerup = distanse;
            }
            if (withMagnetPowerUp) {
                powerUpMagnet.getBody().setTransform(platform1.getBody().getPosition().add(Constants.platformWidth, 3 + 16), 0);
                powerUpMagnet.getBody().setLinearVelocity(-speed, 0f);
                powerUpMagnet.setPicked(false);
                powerUpMagnet.resetTime();
                distanseAfterLastMagnetPowerup = distanse;
            }
            if (withShieldPowerUp) {
                powerUpShield.getBody().setTransform(platform1.getBody().getPosition().add(Constants.platformWidth, 3 + 16), 0);
                powerUpShield.getBody().setLinearVelocity(-speed, 0f);
                powerUpShield.setPicked(false);
                powerUpShield.resetTime();
                distanseAfterLastShieldPowerup = distanse;
            }
            // The box sits 0..9 units right of the platform centre, on top of it.
            if (withBox) {
                x = platform1.getBody().getPosition().x + rand.nextInt(10);
                y = platform1.getBody().getPosition().y + Constants.platformHeight + box.getWidth();
                box.getBody().setTransform(x, y, 0);
                box.getBody().setLinearVelocity(-speed, 0f);
            }
            // Enemies follow each other 4..12 units apart, 14.6 above the platform position, and
            // are nudged 3 units when within 1.8 of the box.
            for (int i = 0; i < enemyCount; i++) {
                x = previousEnemyPosition + 4 + rand.nextInt(9);
                y = 14.6f;
                if (Math.abs(platform1.getBody().getPosition().x + x - box.getBody().getPosition().x) < 1.3f + 0.5f)
                    x += 3;
                boolean shielded = false;
                float koef = 1.2f;
                // From normal on, each of the last two enemies is shielded when nextInt(3) is 2,
                // one chance in three, and then gets factor 1.1 instead of 1.2.
                if (dificulty >= normal && enemyCount - i <= 2 && rand.nextInt(3) > 1) {
                    shielded = true;
                    koef = 1.1f;
                }
                Enemy enemy = new Enemy(world, platform1.getBody().getPosition().add(x, y), game, shielded);
                enemy.setSpeed(-speed * koef);
                enemies.add(enemy);
                previousEnemyPosition = (int) x;
            }
            // Coins sit 2 units apart, from 7 units above the platform top upward.
            if (withCoins) {
                for (int i = 0; i < coinsLines; i++) {
                    for (int j = 0; j < coinsCols; j++) {
                        Coin coin = new Coin(world, platform1.getBody().getPosition().add(j * 2, i * 2 + 7 + Constants.platformHeight), game);
                        coin.getBody().setLinearVelocity(-speed, 0f);
                        coins.add(coin);
                    }
                }
            }
            y = platform1.getBody().getPosition().y + Constants.platformHeight + 1.5f;
            // The first available spike from the pool is placed only if its x falls within
            // platformWidth+10 of the platform centre; it stays in the pool otherwise. The loop
            // stops at the first available spike either way.
            if (spikeCount != 0)
                for (Spike spike : spikes) {
                    if (spike.isAvalible()) {
                        x = previousSpikePosition;
                        if (x < platform1.getBody().getPosition().x + Constants.platformWidth + 10) {
                            spike.getBody().setTransform(x, y, 0);
                            spike.setAvalible(false);
                            spike.getBody().setLinearVelocity(-speed, 0f);
                        }
                        break;
                    }
                }


            // Each further spike goes 16..21 past previousSpikePosition, which then advances
            // 7..12, with a limit of platformWidth+12.
            for (int i = 1; i < spikeCount; i++) {
                for (Spike spike : spikes) {
                    if (spike.isAvalible()) {
                        x = previousSpikePosition + 16 + rand.nextInt(6);
                        if (x < platform1.getBody().getPosition().x + Constants.platformWidth + 12) {
                            spike.getBody().setTransform(x, y, 0);
                            spike.setAvalible(false);
                            spike.getBody().setLinearVelocity(-speed, 0f);
                        }
                        previousSpikePosition += 7 + rand.nextInt(6);
                        break;
                    }
                }
            }

            y = platform1.getBody().getPosition().y + Constants.platformHeight + 1.8f;
            if (barelCount != 0)
                for (Barel barel : barels) {
                    if (barel.isAvalible()) {
                        x = previousBarelPosition;
                        if (x < platform1.getBody().getPosition().x + Constants.platformWidth + 10) {
                            barel.getBody().setTransform(x, y, 0);
                            barel.getBody().setLinearVelocity(-speed, 0f);
                            barel.setAvalible(false);
                            barel.regenerateSprite();
                        }
                        break;
                    }
                }
            for (int i = 1; i < barelCount; i++) {
                for (Barel barel : barels) {
                    if (barel.isAvalible()) {
                        x = previousBarelPosition + 9 + rand.nextInt(6);
                        if (x < platform1.getBody().getPosition().x + Constants.platformWidth + 12) {
                            barel.getBody().setTransform(x, y, 0);
                            barel.getBody().setLinearVelocity(-speed, 0f);
                            barel.setAvalible(false);
                            barel.regenerateSprite();
                        }
                        // The next barrel position is taken from previousSpikePosition plus 7..12.
                        previousBarelPosition = previousSpikePosition + 7 + rand.nextInt(6);
                        break;
                    }
                }
            }
            // The air pusher moves 20 units right of the platform centre and gets a fresh coin
            // arc.
            if (withAirpusher) {
                airPusher.getBody().setTransform(platform1.getBody().getPosition().add(20, 12.5f), 0);
                airPusher.getBody().setLinearVelocity(-speed, 0f);

                for (int i = 1; i < 10; i++) {
                    Coin coin = new Coin(world, airPusher.getBody().getPosition().add(i, (float) (i * 1.5f + 4 + Math.sqrt(50 - i * 5))), game);
                    coin.getBody().setLinearVelocity(-speed, 0f);
                    coins.add(coin);
                }
            }

        }

        // platform2 follows the same placement as platform1, without joining, box, power-ups,
        // shielded enemies or air pusher. On easy it may still get one spike.
        if (platform2.getBody().getPosition().x + 16 * 3 < -Constants.worldHalfWidth) {
            boolean withPlatformBox = rand.nextBoolean();
            boolean withCoins = rand.nextBoolean();
            int coinsLines = rand.nextInt(2) + 2;
            int coinsCols = rand.nextInt(3) + 4;
            int enemyCount = rand.nextInt(3) + 2;
            int spikeCount = 0, barelCount = 0;
            int previousEnemyPosition = -rand.nextInt(40) / 2;
            switch (dificulty) {
                case easy:
                    spikeCount = rand.nextInt(2);
                    barelCount = 0;
                    enemyCount = rand.nextInt(2) + 2;
                    break;
                case normal:
                    spikeCount = rand.nextInt(2);
                    barelCount = rand.nextInt(2);
                    enemyCount = rand.nextInt(3) + 2;
                    break;
                case medium:
                    spikeCount = rand.nextInt(2);
                    barelCount = rand.nextInt(2);
                    enemyCount = rand.nextInt(4) + 3;
                    break;
                case hard:
                    spikeCount = rand.nextInt(3) + 1;
                    barelCount = rand.nextInt(2);
                    enemyCount = rand.nextInt(5) + 3;
                    break;
            }
            int previousSpikePosition = -rand.nextInt(40) + 4;
            int previousBarelPosition = previousSpikePosition + 8 + rand.nextInt(6);
            // A platform box at the left end pushes the enemy, spike and barrel offsets right.
            if (withPlatformBox) {
                previousEnemyPosition = -rand.nextInt(40) / 4;
                previousSpikePosition += 12;
                previousBarelPosition += 9;
            }
            float x = platform1.getBody().getPosition().x + 2 * Constants.platformWidth + Constants.platformSizeBetween * (speed / defaultSpeed);
            float y = rand.nextInt(platformdy) + Constants.platformUsualPositionY - 6;
            while (Math.abs(y - platform1.getBody().getPosition().y) > 5) {
                y = rand.nextInt(platformdy) + Constants.platformUsualPositionY - 6;
            }

            previousSpikePosition += x;
            previousBarelPosition += x;
            platform2.getBody().setTransform(x, y, 0);
            // Enemies here are never shielded and always move at 1.2 times speed.
            for (int i = 0; i < enemyCount; i++) {
                x = previousEnemyPosition + 4 + rand.nextInt(9);
                y = 14.6f;
                if (Math.abs(platform2.getBody().getPosition().x + x - box.getBody().getPosition().x) < 1.3f + 0.5f)
                    x += 3;
                Enemy enemy = new Enemy(world, platform2.getBody().getPosition().add(x, y), game, false);
                enemy.setSpeed(-speed * 1.2f);
                enemies.add(enemy);
                previousEnemyPosition = (int) x;
            }


            if (withCoins) {
                for (int i = 0; i < coinsLines; i++) {
                    for (int j = 0; j < coinsCols; j++) {
                        Coin coin = new Coin(world, platform2.getBody().getPosition().add(j * 2, i * 2 + 7 + Constants.platformHeight), game);
                        coin.getBody().setLinearVelocity(-speed, 0f);
                        coins.add(coin);
                    }
                }
            }
            y = platform2.getBody().getPosition().y + Constants.platformHeight + 1.5f;
            if (spikeCount != 0)
                for (Spike spike : spikes) {
                    if (spike.isAvalible()) {
                        x = previousSpikePosition;
                        if (x < platform2.getBody().getPosition().x + Constants.platformWidth + 10) {
                            spike.getBody().setTransform(x, y, 0);
                            spike.setAvalible(false);
                            spike.getBody().setLinearVelocity(-speed, 0f);
                        }
                        break;
                    }
                }
            for (int i = 1; i < spikeCount; i++) {
                for (Spike spike : spikes) {
                    if (spike.isAvalible()) {
                        x = previousSpikePosition + 16 + rand.nextInt(6);
                        if (x < platform2.getBody().getPosition().x + Constants.platformWidth + 12) {
                            spike.getBody().setTransform(x, y, 0);
                            spike.setAvalible(false);
                            spike.getBody().setLinearVelocity(-speed, 0f);
                        }
                        previousSpikePosition += 7 + rand.nextInt(6);
                        break;
                    }
                }
            }


            y = platform2.getBody().getPosition().y + Constants.platformHeight + 1.8f;
            if (barelCount != 0)
                for (Barel barel : barels) {
                    if (barel.isAvalible()) {
                        x = previousBarelPosition;
                        if (x < platform2.getBody().getPosition().x + Constants.platformWidth + 10) {
                            barel.getBody().setTransform(x, y, 0);
                            barel.getBody().setLinearVelocity(-speed, 0f);
                            barel.setAvalible(false);
                            barel.regenerateSprite();
                        }
                        break;
                    }
                }
            for (int i = 1; i < barelCount; i++) {
                for (Barel barel : barels) {
                    if (barel.isAvalible()) {
                        x = previousBarelPosition + 9 + rand.nextInt(6);
                        if (x < platform2.getBody().getPosition().x + Constants.platformWidth + 12) {
                            barel.getBody().setTransform(x, y, 0);
                            barel.getBody().setLinearVelocity(-speed, 0f);
                            barel.setAvalible(false);
                            barel.regenerateSprite();
                        }
                        previousBarelPosition = previousSpikePosition + 7 + rand.nextInt(6);
                        break;
                    }
                }
            }
            // The sprite is regenerated before the platform box copies its seed.
            platform2.regenerateSprite();
            if (withPlatformBox) {
                x = platform2.getBody().getPosition().x - Constants.platformWidth + platformBox.getWidth();
                y = platform2.getBody().getPosition().y + Constants.platformHeight + platformBox.getHeight();
                platformBox.getBody().setTransform(x, y, 0);
                platformBox.regenerateSprite(platform2.getSeed());
            }
        }
    }

    /**
     * Removes enemies that left the view or died, applies the shield-contact rule, and plays each
     * zombie's death effects once.
     */
    private void checkEnemies() {
        Iterator<Enemy> iter = enemies.iterator();
        while (iter.hasNext()) {

            Enemy enemy = iter.next();

            float a = enemy.getBody().getPosition().x - player.getBody().getPosition().x;
            float b = enemy.getBody().getPosition().y - player.getBody().getPosition().y;
            // A shielded player within 4 units marks the enemy with "toDelete" user data.
            if (Math.sqrt(a * a + b * b) < 4 && player.isShielded()) {
                enemy.getBody().setUserData("toDelete");
            }

            // Bodies are destroyed through the world and removed with the iterator in the same
            // pass, so the list never holds a body that is gone from the world.
            if (enemy.getBody().getPosition().x + 1 < -Constants.worldHalfWidth) {
                world.destroyBody(enemy.getBody());
                iter.remove();
            } else if (enemy.isDead()) {
                world.destroyBody(enemy.getBody());
                iter.remove();
            }

            // For enemies with a shield, a "toDelete" mark costs one health and is reset to
            // "enemy". The mark is kept only once getBulletsShooted is above 1.
            if (enemy.isWithShield() && enemy.getBody().getUserData() != null && enemy.getBody().getUserData().equals("toDelete")) {
                enemy.decHealth();
                enemy.getBody().setUserData("enemy");
                if (enemy.getBulletsShooted() > 1)
                    enemy.getBody().setUserData("toDelete");
            }
            // isStuffSpawned makes this run once per dying enemy. Kills count toward the
            // helicopter only while the player is not in it, and each kill restarts the shake.
            if (!enemy.isStuffSpawned() && enemy.isGoingToDeath()) {
                zombies++;
                if (!player.isInHelicopter())
                    zombiesCounter++;
                ui.setProgress(zombiesCounter * 100 / maxZombieCount);
                shakingTime = 0;

                // The enemy is knocked up and forward by mass*speed*(2..4)/2 in x and
                // mass*(26..35) in y, and spun at up to -19.
                enemy.getBody().applyLinearImpulse(new Vector2(enemy.getBody().getMass() * speed * (rand.nextInt(3) + 2) / 2.f,
                        enemy.getBody().getMass() * (rand.nextInt(10) + 26)), enemy.getBody().getLocalCenter(), true);
                enemy.getBody().setAngularVelocity(-rand.nextInt(20));

                Coin coin = new Coin(world, enemy.getBody().getPosition(), game);
                coin.getBody().setType(BodyDef.BodyType.DynamicBody);

                coin.getBody().applyLinearImpulse(new Vector2(coin.getBody().getMass() * speed * 0.1f,
                        coin.getBody().getMass() * (rand.nextInt(7) + 18)), coin.getBody().getLocalCenter(), true);
                coin.setFromZombie();
                coins.add(coin);
                // The dying enemy always drops one dynamic coin and drops a second half the time.
                if (rand.nextBoolean()) {
                    Coin coin2 = new Coin(world, enemy.getBody().getPosition(), game);
                    coin2.getBody().setType(BodyDef.BodyType.DynamicBody);

                    coin2.getBody().applyLinearImpulse(new Vector2(coin.getBody().getMass() * speed * 0.05f,
                            coin.getBody().getMass() * (rand.nextInt(7) + 26)), coin.getBody().getLocalCenter(), true);
                    coin2.setFromZombie();
                    coins.add(coin2);
                }
                enemy.setStuffSpawned(true);
                int zombieSoundSeed = rand.nextInt(3);
                float volume = 0.6f;


                // Half the kills, when sound is on, play one of three zombie sounds at volume 0.6.
                if (gameManager.isSoundOn() && rand.nextBoolean())
                    switch (zombieSoundSeed) {
                        case 0:
                            assetsManager.getZombieSound1().play(volume);
                            break;
                        case 1:
                            assetsManager.getZombieSound2().play(volume);
                            break;
                        case 2:
                            assetsManager.getZombieSound3().play(volume);
                            break;
                    }
            }
        }
    }

    /**
     * Picked coins and coins 7.5 units past the left edge are destroyed. Coins marked "toDelete"
     * are given an upward velocity of 40 while still scrolling.
     */
    private void checkCoins() {
        Iterator<Coin> iter = coins.iterator();
        while (iter.hasNext()) {
            Coin coin = iter.next();
            if (coin.isPicked() || coin.getBody().getPosition().x < -Constants.worldHalfWidth - 7.5f) {
                world.destroyBody(coin.getBody());
                iter.remove();
            } else if (coin.getBody().getUserData() != null && coin.getBody().getUserData().equals("toDelete")) {
                coin.getBody().setLinearVelocity(-speed, 40);
            }
        }
    }


    /**
     * Spikes and barrels past x=-38 go back to the pool and stop where they are until
     * checkPlatforms reuses them.
     */
    private void checkOthers() {
        for (Spike spike : spikes) {

            if (spike.getBody().getPosition().x < -30 - 8) {
                spike.setAvalible(true);
                spike.getBody().setLinearVelocity(0, 0);
            }
        }
        for (Barel barel : barels) {

            if (barel.getBody().getPosition().x < -30 - 8) {
                barel.setAvalible(true);
                barel.getBody().setLinearVelocity(0, 0);
            }
        }

    }

    /**
     * Resets run state and moves the existing bodies back to start positions without recreating
     * the world. Coins and enemies are destroyed, but pooled spikes and barrels are left as they
     * are.
     */
    public void rebuild() {
        end = false;
        step = 0;
        distanse = 0;
        time = 0;
        timeAfterDeath = 0;
        speed = defaultSpeed;
        distanseCounter = 0;
        player.setFullHealth();
        player.setCanJump();
        ui.clear();
        paralaxBg1.setPosition(0, 0);
        paralaxBg2.setPosition(Width, 0);
        player.getBody().setTransform(Constants.playerStartPosition, 7, 0);
        player.getBody().setLinearVelocity(0, 0);
        platform1.getBody().setTransform(new Vector2(13, rand.nextInt(platformdy) + Constants.platformUsualPositionY - 2), 0);
        platform2.getBody().setTransform(new Vector2(platform1.getBody().getPosition().x + 2 * Constants.platformWidth + Constants.platformSizeBetween, rand.nextInt(platformdy) + Constants.platformUsualPositionY - 2), 0);
        for (Coin coin : coins) {
            world.destroyBody(coin.getBody());
        }
        coins.clear();
        Iterator<Enemy> iter = enemies.iterator();
        while (iter.hasNext()) {

            Enemy enemy = iter.next();
            world.destroyBody(enemy.getBody());
            iter.remove();
        }
        enemies.clear();
        float x = platform2.getBody().getPosition().x - Constants.platformWidth + platformBox.getWidth();
        float y = platform2.getBody().getPosition().y + Constants.platformHeight + platformBox.getHeight();
        platformBox.getBody().setTransform(x, y, 0);
        box.getBody().setTransform(platform1.getBody().getPosition().add(-Constants.platformWidth, Constants.platformHeight), 0);
        fire.hide();
        bodiesToRemove.clear();
    }

    /**
     * Sets the velocity of every scrolling body; render calls it each frame with either the base
     * speed or the helicopter speed.
     */
    public void changeSpeed(float speed) {
        platform1.getBody().setLinearVelocity(-speed, 0f);
        platform2.getBody().setLinearVelocity(-speed, 0f);
        platformBox.getBody().setLinearVelocity(-speed, 0f);
        box.getBody().setLinearVelocity(-speed, 0f);

        for (Spike spike : spikes) {
            if (!spike.isAvalible()) {
                spike.getBody().setLinearVelocity(-speed, 0f);
            }
        }
        // Among the power-ups only health is set here, and only while it is still right of the
        // left edge.
        if (powerUpHealth.getBody().getPosition().x > -Constants.worldHalfWidth)
            powerUpHealth.getBody().setLinearVelocity(-speed, 0f);

        // Dying enemies are skipped so their knock-back impulse is not overwritten.
        for (Enemy enemy : enemies) {
            if (!enemy.isGoingToDeath()) {
                enemy.setSpeed(-speed * 1.2f);
            }
        }
        for (Barel barel : barels) {
            if (!barel.isAvalible()) {
                barel.getBody().setLinearVelocity(-speed, 0f);
            }
        }
        airPusher.getBody().setLinearVelocity(-speed, 0);

    }

    /**
     * The camera viewport is fixed in show, so a resize changes nothing.
     */
    @Override
    public void resize(int width, int height) {

    }

    /**
     * Only sets the flag; render then stops time, distance and physics while still drawing.
     */
    @Override
    public void pause() {
        pause = true;

    }

    @Override
    public void resume() {
        pause = false;

    }

    /**
     * Disposes the textures this screen created.
     */
    @Override
    public void hide() {
        // Clears the enemy and coin lists; the world and its bodies are released by the next show.
        enemies.clear();
        coins.clear();
        for (Bullet bullet : fire.getBullets()) {
            bullet.getTexture().dispose();
        }
        fire.getAtlas().dispose();
        player.getAtlas().dispose();
        bg1.getTexture().dispose();
        bg2.getTexture().dispose();
        paralaxBg1.getTexture().dispose();
        paralaxBg2.getTexture().dispose();
        paralaxBg11.getTexture().dispose();
        paralaxBg22.getTexture().dispose();
    }

    /**
     * Nothing here; resources are freed in hide and at the start of the next show.
     */
    @Override
    public void dispose() {

    }

    public boolean isPause() {
        return pause;
    }

    /**
     * Returns the base speed, not the doubled rate used while in the helicopter.
     */
    public float getSpeed() {
        return speed;
    }

    public OverlayUi getUi() {
        return ui;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Sets the last-placed distance for magnet and shield to now, so neither is placed for another
     * 300 or 500 units.
     */
    public void setPowerUpsUsed() {
        distanseAfterLastMagnetPowerup = distanse;
        distanseAfterLastShieldPowerup = distanse;

    }


}
