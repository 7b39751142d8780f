/*
 * Builds and runs a game-over screen on a scene2d Stage. The constructor loads textures, lays
 * every widget out relative to the screen size and wires the touch listeners, then calls hide() so
 * the stats and button groups start half a screen higher and transparent. Each show() refreshes
 * the labels from GameManager, slides those groups back down, spawns a burst of coin images, plays
 * sounds, requests ads and unlocks achievements. render() advances and draws the stage and drops
 * coins that have finished flying. hide() pushes the groups back up and removes all coins, so hide
 * and show must alternate for the groups to land in the same place each time.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.pelrolor.runner.MainGame;
import com.pelrolor.runner.managers.GameManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * DeathScreen: game over screen showing the run's stats and the follow-up buttons.
 * Animation: buttons and stats slide into view when the screen is shown.
 */
public class DeathScreen implements Screen {
	/**
	 * Width divided by 1366, used to scale fonts: a 683-pixel-wide screen gives 0.5 and a
	 * 1366-wide one gives 1.
	 */
	private float ratio = 1f;
	/**
	 * Guards the share reward; show() sets it back to false, so the 10 coins can be earned once
	 * per showing.
	 */
	private boolean addedCoins = false;
	/**
	 * Counts showings to space out interstitial requests; show() runs the cycle.
	 */
	private int adShowsCounter = 0;

	private GameManager gameManager;
	MainGame game;
	float Width, Height;
	private Stage stage;
	private Image background;

	// Top bar
	private Image topbarbg;
	private Image backButton;
	private Label coins;
	private Label highScore;
	private Group topbar;

	// Stats
	private Image statsbg;
	private Label meeters;
	private Label earned;
	private Image newrecordLable;
	private Group stats;

	// Buttons
	private Image playButton;
	private Image shopButton;
	private Image shareButton;

	private Image pluscoinsButton;
	private Group deathGroup;

	/**
	 * Coin images spawned by show(); render() takes finished ones off the stage, but they stay in
	 * this list until hide() clears it.
	 */
	private ArrayList<Image> coinsArray;
	private Texture coinTexture;

	public DeathScreen(final MainGame game) {
		gameManager = game.getGameManager();
		this.game = game;

		Width = Gdx.graphics.getWidth();
		Height = Gdx.graphics.getHeight();
		ratio = Width / 1366;
		stage = new Stage();

		// BACKGROUND
		background = new Image(new Texture("ui/shopbg.png"));
		background.setSize(Width, Height);
		background.setPosition(0, 0);
		stage.addActor(background);

		// TOP BAR
		Texture topbarBgTexture = new Texture("ui/topbarbg.png");
		topbarbg = new Image(topbarBgTexture);
		// Full screen width, with the height scaled to keep the texture's aspect ratio, then
		// anchored to the top edge.
		topbarbg.setSize(Width, Width * topbarBgTexture.getHeight() / topbarBgTexture.getWidth());
		topbarbg.setPosition(0, Height - topbarbg.getHeight());

		float w1 = Width * 0.28f;
		// Works out to 0.04 * Width, about 54.6 px on a 1366-wide screen; only the back button's x
		// uses it.
		float padding = (Width - 3 * w1) / 4;

		Texture backButtonTexture = new Texture("ui/backicon.png");
		backButton = new Image(backButtonTexture);
		backButton.setSize(Width * 0.066f, Width * 0.044f);
		backButton.setPosition(padding, topbarbg.getY() + (topbarbg.getHeight() - backButton.getHeight()) / 2);
		backButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				backButton.addAction(Actions.parallel(Actions.alpha(0.8f, 0.1f)));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// InputListener sends touchUp to the actor that accepted touchDown, so releasing
				// anywhere after pressing still switches to the splash screen.
				backButton.addAction(Actions.parallel(Actions.alpha(1f)));
				game.setScreen(game.getSplashScreen());
			}
		});

		// Vertical nudge for the top bar labels, multiplied by 11 below: 2732 px wide gives 1, so
		// +11 px; 683 px wide gives -0.5, raised to -0.75, so -8.25 px.
		float coinPadding = ((Width / 1366) - 1);
		if (coinPadding < 0)
			coinPadding *= 1.5f;

		LabelStyle lableStyle = new LabelStyle(game.getAssetsManager().getSmallImpact(), new Color(Color.WHITE));
		coins = new Label(Integer.toString(game.getGameManager().getCoins()), lableStyle);
		coins.setFontScale(ratio * 3f);
		coins.setPosition(Width * 0.86f, Height - topbarbg.getHeight() / 1.9f + coinPadding * 11);

		LabelStyle lableStyle2 = new LabelStyle(game.getAssetsManager().getSmallImpact(), new Color(0.47f, 0.89f, 0.87f, 1f));
		// show() replaces this text with the high score before the screen is drawn; the alpha
		// action leaves the label at half opacity.
		highScore = new Label(Integer.toString(game.getGameManager().getCoins()), lableStyle2);
		highScore.setFontScale(ratio * 3f);
		highScore.setPosition(Width * 0.31f, Height - topbarbg.getHeight() / 1.9f + coinPadding * 11);
		highScore.addAction(Actions.alpha(0.5f));

		topbar = new Group();
		topbar.addActor(topbarbg);
		topbar.addActor(coins);
		stage.addActor(topbar);
		stage.addActor(backButton);

		// STATS
		Texture statsTexture = new Texture("ui/stats.png");
		statsbg = new Image(statsTexture);
		statsbg.setSize(Width / 3.5f, Width / 3.5f * statsTexture.getHeight() / statsTexture.getWidth());
		statsbg.setPosition(Width * 0.14f, Height * 0.3f);

		LabelStyle labelStyle2 = new LabelStyle(game.getAssetsManager().getBigImpact(), Color.WHITE);
		meeters = new Label(Integer.toString(game.getGameManager().getMeetersRunned()), labelStyle2);
		meeters.setFontScale(ratio * 2.6f);
		// The (Width / 1366 - 1) * 60 term is zero at 1366 px wide and +60 px at 2732, the same
		// shift used for earned below.
		meeters.setPosition(statsbg.getX() + statsbg.getWidth() / 20, statsbg.getY() + statsbg.getHeight() * 0.6f + ((Width / 1366) - 1) * 60);

		LabelStyle labelStyle3 = new LabelStyle(game.getAssetsManager().getSmallImpact(), new Color(1f, 0.87f, 0.41f, 1f));
		earned = new Label(Integer.toString(game.getGameManager().getMeetersRunned()), labelStyle3);
		earned.setFontScale(ratio * 2.6f);
		earned.setPosition(statsbg.getX() + statsbg.getWidth() / 20, statsbg.getY() + statsbg.getHeight() * 0.1f + ((Width / 1366) - 1) * 60);

		Texture newrecordTexture = new Texture("ui/newrecord.png");
		newrecordLable = new Image(newrecordTexture);
		newrecordLable.setSize(statsbg.getWidth(), statsbg.getWidth() * newrecordTexture.getHeight() / newrecordTexture.getWidth());
		// The label is as wide as the panel, centred vertically on it and shifted right by a tenth
		// of its own width.
		newrecordLable.setPosition(statsbg.getX() + newrecordLable.getWidth() / 10, statsbg.getY() + statsbg.getHeight() / 2 - newrecordLable.getHeight() / 2);
		newrecordLable.setOrigin(newrecordLable.getWidth() / 2, newrecordLable.getHeight() / 2);
		// The rotation turns about the centre set on the previous line; fadeOut(0) keeps the label
		// invisible until show() finds a new record.
		newrecordLable.rotateBy(-16);
		newrecordLable.addAction(Actions.fadeOut(0));

		stats = new Group();
		// The panel goes in first, so the labels draw over it.
		stats.addActor(statsbg);
		stats.addActor(meeters);
		stats.addActor(earned);
		stage.addActor(stats);
		// Though added after the group reached the stage, it is still a child of stats, so it
		// moves and fades with the panel and draws above both labels.
		stats.addActor(newrecordLable);

		// BUTTONS
		Texture playButtonTexture = new Texture("ui/playagainbutton.png");
		playButton = new Image(playButtonTexture);
		playButton.setSize(Width / 2.7f, Width * playButtonTexture.getHeight() / 2.7f / playButtonTexture.getWidth());
		// The right edge sits at 0.86 of the width and the top edge at the panel's vertical
		// centre.
		playButton.setPosition(Width * 0.86f - playButton.getWidth(), statsbg.getY() + statsbg.getHeight() / 2 - playButton.getHeight());

		Texture shopTexture = new Texture("ui/shopbutton.png");
		shopButton = new Image(shopTexture);
		// An Image starts at its texture's size, so this scales the shop texture by the same
		// factor that turned the play texture into the play button's width.
		float w = shopButton.getWidth() / playButtonTexture.getWidth() * playButton.getWidth();
		shopButton.setSize(w, shopTexture.getHeight() * w / shopTexture.getWidth());
		// Right-aligned with the play button and Height / 20 above its top; the share button below
		// is left-aligned at the same height.
		shopButton.setPosition(playButton.getX() - shopButton.getWidth() + playButton.getWidth(), playButton.getY() + playButton.getHeight() + Height / 20);

		Texture shareTexture = new Texture("ui/sharebutton.png");
		shareButton = new Image(shareTexture);
		w = shareButton.getWidth() / playButtonTexture.getWidth() * playButton.getWidth();
		shareButton.setSize(w, shareTexture.getHeight() * w / shareTexture.getWidth());
		shareButton.setPosition(playButton.getX(), playButton.getY() + playButton.getHeight() + Height / 20);

		playButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				playButton.addAction(Actions.parallel(Actions.alpha(0.8f, 0.1f)));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				playButton.addAction(Actions.parallel(Actions.alpha(1f, 0.1f)));
				// rebuild() runs before setScreen, so it acts before the game screen's show() is
				// called.
				game.getGameScreen().rebuild();
				game.setScreen(game.getGameScreen());
			}
		});

		shopButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				shopButton.addAction(Actions.parallel(Actions.alpha(0.8f, 0.1f)));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				shopButton.addAction(Actions.parallel(Actions.alpha(1f, 0.1f)));
				game.setScreen(game.getShopScreen());
			}
		});

		shareButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				shareButton.addAction(Actions.parallel(Actions.alpha(0.8f, 0.1f)));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				shareButton.addAction(Actions.parallel(Actions.alpha(1f, 0.1f)));
				// The share request goes out on every release; only the coin reward below is
				// limited.
				game.shareHighScore(gameManager.getMeetersRunned());

				// Sharing rewards coins only once per death screen
				if (!addedCoins) {
					gameManager.incCoins(10);
					coins.setText(Integer.toString(game.getGameManager().getCoins()));
					addedCoins = true;
				}
			}
		});

		pluscoinsButton = new Image(new Texture("ui/pluscoinsicon.png"));
		pluscoinsButton.setSize(shareButton.getWidth(), shareButton.getHeight());
		// Both icons have the same height, so this places the icon directly on top of the share
		// button.
		pluscoinsButton.setPosition(shareButton.getX(), shareButton.getY() + pluscoinsButton.getHeight());

		deathGroup = new Group();
		deathGroup.addActor(playButton);
		deathGroup.addActor(shopButton);
		deathGroup.addActor(shareButton);
		deathGroup.addActor(pluscoinsButton);
		stage.addActor(deathGroup);
		// highScore is added after every other widget built here, so it draws over them; coins
		// added later by show() draw over it.
		stage.addActor(highScore);

		coinsArray = new ArrayList<Image>();
		coinTexture = new Texture("coin.png");

		this.hide();
	}

	@Override
	public void show() {
		// The counter cycles from 1 to 4. An interstitial is requested once on the third and
		// fourth shows, and the fourth show also resets the cycle to 0.
		adShowsCounter++;
		if (adShowsCounter > 2) {
			game.showOrLoadInterstital();
		}
		if (adShowsCounter > 3) {
			adShowsCounter = 0;
		}
		// Paired with showAd(false) in hide(), so the banner is visible only while this screen is
		// current.
		game.showAd(true);
		addedCoins = false;

		Random random = new Random();

		// The death sound has a 50% chance, and only with sound on and no new record; a new record
		// plays its own sound instead.
		if (random.nextBoolean() && game.getGameManager().isSoundOn() && !game.getGameManager().isNewRecord())
			game.getAssetsManager().getDeathSound().play();

		if (game.getGameManager().isNewRecord()) {
			newrecordLable.addAction(Actions.parallel(Actions.fadeIn(0.3f)));
			if (game.getGameManager().isSoundOn())
				game.getAssetsManager().getOuhYeahSound().play();
		}

		// Undoes the Height / 2 upward move applied by hide(), over 0.7 s for the buttons and 0.5
		// s for the stats, fading them in at the same time.
		deathGroup.addAction(Actions.parallel(Actions.moveBy(0, -Height / 2, 0.7f, Interpolation.sineOut), Actions.alpha(1, 0.7f)));
		stats.addAction(Actions.parallel(Actions.moveBy(0, -Height / 2, 0.5f, Interpolation.sineOut), Actions.alpha(1, 0.5f)));

		meeters.setText(Integer.toString(game.getGameManager().getMeetersRunned()) + " m");
		earned.setText(Integer.toString(game.getGameManager().getCoinsEarned()) + " coins");
		coins.setText(Integer.toString(game.getGameManager().getCoins()));
		highScore.setText(Integer.toString(game.getGameManager().getHighScore()) + "m");

		// Flying coin animation: one coin per 5 earned, at most 30
		Random rand = new Random();
		// Integer division plus one, capped: 0 earned gives 1 coin, 47 gives 9 + 1 = 10, and 200
		// gives 41, capped to 30.
		int coint = gameManager.getCoinsEarned() / 5;
		coint += 1;
		if (coint > 30)
			coint = 30;
		for (int i = 0; i < coint; i++) {
			// Random horizontal spread around zero: on a 1366-wide screen nextInt(455) gives 0 to
			// 454, so x runs from about -228 to +226. nextInt needs a positive bound, so Width
			// must be at least 3.
			final int x = (int) (rand.nextInt((int) (Width / 3)) - Width / 6);
			Image coin = new Image(coinTexture);
			coin.setSize(Width / 20, Width / 20);
			coin.setPosition(statsbg.getX(), statsbg.getY());
			coin.addAction(Actions.fadeOut(0));
			// Each coin waits i * 0.12 s (the zero moveBy acts as a delay), rises Height / 4 while
			// fading in, flies to the top-right corner while fading out, then jumps to 4 * Height
			// so render() removes it.
			coin.addAction(Actions.sequence(Actions.moveBy(0, 0, i * (0.12f)),
					Actions.parallel(Actions.moveBy(x, Height / 4, 0.6f, Interpolation.pow2In), Actions.fadeIn(0.2f)),
					Actions.parallel(Actions.moveTo(Width, Height * 10 / 11, 0.6f, Interpolation.pow2Out), Actions.fadeOut(0.4f)),
					Actions.moveTo(0, 4 * Height)));
			stage.addActor(coin);
			coinsArray.add(coin);
		}

		// The button listeners receive touches only once the stage is the input processor.
		Gdx.input.setInputProcessor(stage);

		// Thresholds are strict and checked one by one, so a 2500 m run unlocks all four distance
		// achievements at once, while exactly 500 earned coins unlocks only the first two coin
		// ones.
		if (game.getSignedInGPGS()) {
			if (game.getGameManager().getMeetersRunned() > 10) {
				game.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_1");
			}
			if (game.getGameManager().getMeetersRunned() > 500) {
				game.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_2");
			}
			if (game.getGameManager().getMeetersRunned() > 1000) {
				game.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_3");
			}
			if (game.getGameManager().getMeetersRunned() > 2000) {
				game.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_4");
			}
			if (game.getGameManager().getCoinsEarned() > 50) {
				game.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_5");
			}
			if (game.getGameManager().getCoinsEarned() > 200) {
				game.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_6");
			}
			if (game.getGameManager().getCoinsEarned() > 500) {
				game.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_7");
			}
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(delta);
		stage.draw();

		// Coins parked at 4 * Height by their last action pass this 3 * Height test and leave the
		// stage, but they stay in coinsArray until hide().
		for (Image coin : coinsArray) {
			if (coin.getY() >= Height * 3) {
				coin.remove();
			}
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		newrecordLable.addAction(Actions.fadeOut(0));
		game.showAd(false);
		// Hide immediately
		deathGroup.addAction(Actions.parallel(Actions.moveBy(0, Height / 2), Actions.fadeOut(0)));
		stats.addAction(Actions.parallel(Actions.moveBy(0, Height / 2), Actions.fadeOut(0)));
		// Coins still flying leave the stage with the tracking list.
		for (Image coin : coinsArray) {
			coin.remove();
		}
		coinsArray.clear();
	}

	@Override
	public void dispose() {
	}
}
