/*
 * Builds and runs a libGDX home menu as a scene2d Stage. The constructor loads each texture and
 * sizes and places every image from the screen width and height read at that moment. It also
 * attaches click listeners and adds the actors in their drawing order. Those listeners switch to
 * the shop or game screen, flip the GameManager sound and music flags, slide the sound and music
 * icons out from behind the settings button, and call the game's GPGS sign-in, leaderboard and
 * achievement methods. show() hands input to the stage, fades it in and starts the menu music, and
 * render() advances and draws the stage each frame.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelrolor.runner.MainGame;
import com.pelrolor.runner.managers.AssetsManager;
import com.pelrolor.runner.managers.GameManager;

import static com.badlogic.gdx.math.Interpolation.sineIn;
import static com.badlogic.gdx.math.Interpolation.sineOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class HomeScreen implements Screen {

    private MainGame game;
    float time = 0;
    private AssetsManager assetsManager;
    private GameManager gameManager;
    private Image splashImage;
    private Stage stage;
    private Image bg;
    private Image logoTop;
    private Image playButton;
    private Image shadow;
    private Image shopButton;
    private Image settingButton;
    /**
     * Screen size captured once in the constructor and used for all layout; since resize() is
     * empty, the layout keeps the size it was built for.
     */
    private int Height, Width;
    private boolean isSplash = true;
    private Image soundButton;
    private Image musicButton;

    /**
     * True while the sound and music icons are slid above the settings button; the moves are
     * relative, so this flag must match where the icons actually sit.
     */
    private boolean settingsShown = false;
    private Image achivementButton;
    private Image leaderboardButton;

    public HomeScreen(MainGame game) {
        this.game = game;
        this.assetsManager = game.getAssetsManager();
        this.gameManager = game.getGameManager();

        Height = Gdx.graphics.getHeight();
        Width = Gdx.graphics.getWidth();

        Texture splashTexture = new Texture("ui/splash_screen.png");
        splashTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        splashImage = new Image(splashTexture);

        stage = new Stage();

        Texture bgTex = new Texture("ui/mainscreenbg.png");
        bg = new Image(bgTex);
        bg.setBounds(0, 0, Width, Height);

        Texture logoTopTexture = new Texture("ui/logo.png");
        logoTop = new Image(logoTopTexture);
        // The logo is a third of the screen width, and its height keeps the texture's aspect
        // ratio: with Width 1080 and a 600x300 texture it is 356.4 by 178.2.
        logoTop.setSize(0.33f * Width, (0.33f * Width / logoTopTexture.getWidth()) * logoTopTexture.getHeight());
        // Puts the logo's bottom edge 1.2 logo heights below the top of the screen, leaving a gap
        // of 0.2 logo heights above it.
        float y = (Height - (logoTop.getHeight() * 1.2f));
        logoTop.setPosition((Width - logoTop.getWidth()) / 2, y);
        // This instant -7.5 degree tilt and the ±15 degree swings that follow make the logo rock
        // between -7.5 and +7.5 degrees.
        logoTop.addAction(rotateBy(-7.5f));

        // Rock the logo back and forth around its centre
        logoTop.setOrigin(logoTop.getWidth() / 2, logoTop.getHeight() / 2);
        logoTop.addAction(forever(sequence(rotateBy(15, 4f, sineIn), rotateBy(-15, 4f, sineIn))));

        Texture playTex = new Texture("ui/mainmenuplaybutton.png");
        playButton = new Image(playTex);
        // The play button is Width/3.4 wide, and its height follows the texture's aspect ratio.
        float playWidth = Width / 3.4f;
        float playHeight = (playWidth * playTex.getHeight()) / playTex.getWidth();
        // Width/30 is integer division and serves as the screen margin: Width 1080 gives 36 and
        // Width 1000 gives 33. The button sits in the bottom-right corner inside that margin.
        playButton.setPosition(Width - (Width / 30) - playWidth, (Width / 30));
        playButton.setSize(playWidth, playHeight);

        Texture shadowTexture = new Texture("ui/mainmenuplaybuttonshadow.png");
        shadow = new Image(shadowTexture);
        // The shadow is a square twice the play width. Shifting it left by half the play width
        // centres it horizontally on the play button.
        shadow.setSize(2 * playWidth, 2 * playWidth);
        shadow.setPosition(playButton.getX() - (playWidth / 2), -Height / 2 + (Width / 30) + (playHeight / 2));
        // The shadow starts fully transparent, then pulses forever, fading in over 1s and out over
        // 1s.
        shadow.addAction(alpha(0f));
        shadow.addAction(forever(sequence(alpha(1f, 1f, sineIn), alpha(0f, 1f, sineIn))));

        Texture shpTexture = new Texture("ui/mainmenushopbutton.png");
        shopButton = new Image(shpTexture);
        // The shop button is 0.8 of the play width, keeping its aspect ratio.
        shopButton.setSize(playWidth * 0.8f, (playWidth * 0.8f / shpTexture.getWidth()) * shpTexture.getHeight());
        // The settings button is a square with the shop's height, at x = Width/30. Putting the
        // shop at Width/15 + that height leaves a gap of one margin between the two.
        shopButton.setPosition(Width / 15 + shopButton.getHeight(), Width / 30);

        Texture settingTexture = new Texture("ui/mainmenusettingsbutton.png");
        settingButton = new Image(settingTexture);
        settingButton.setSize(shopButton.getHeight(), shopButton.getHeight());
        settingButton.setPosition(Width / 30, Width / 30);

        Texture soundButtonTexture = new Texture("ui/soundicon.png");
        soundButton = new Image(soundButtonTexture);
        // The sound icon is 0.9 of the settings size and centred on it, so it stays hidden behind
        // the settings button until slid out.
        soundButton.setSize(0.9f * settingButton.getHeight(), 0.9f * settingButton.getHeight());
        soundButton.setPosition(settingButton.getX() + settingButton.getWidth() / 2 - soundButton.getWidth() / 2,
                settingButton.getY() + settingButton.getHeight() / 2 - soundButton.getHeight() / 2);


        Texture musicButtonTexture = new Texture("ui/musicicon.png");
        musicButton = new Image(musicButtonTexture);
        musicButton.setSize(0.9f * settingButton.getHeight(), 0.9f * settingButton.getHeight());
        // Centred the same way as the sound icon; using height instead of width gives the same x
        // because the settings button is square.
        musicButton.setPosition(settingButton.getX() + settingButton.getHeight() / 2 - soundButton.getWidth() / 2,
                settingButton.getY() + settingButton.getHeight() / 2 - soundButton.getHeight() / 2);

        achivementButton = new Image(new Texture("ui/achivmentsicon.png"));
        achivementButton.setSize(0.9f * settingButton.getHeight(), 0.9f * settingButton.getHeight());
        // Width*29/30 is int arithmetic. The achievements icon sits one margin in from the
        // top-right corner.
        achivementButton.setPosition(Width * 29 / 30 - soundButton.getWidth(), Height - soundButton.getHeight() - Width / 30);

        leaderboardButton = new Image(new Texture("ui/leaderboardicon.png"));
        leaderboardButton.setSize(0.9f * settingButton.getHeight(), 0.9f * settingButton.getHeight());
        // Placed one icon width plus one margin to the left of the achievements icon, on the same
        // row.
        leaderboardButton.setPosition(achivementButton.getX() - soundButton.getWidth() - Width / 30, achivementButton.getY());

        shopButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Dims the button over 0.1s while pressed. Returning true is what makes the stage
                // deliver the matching touchUp.
                shopButton.addAction(alpha(0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                shopButton.addAction(alpha(1.0f, 0.0f));
                // The alpha is restored instantly first, so the button is back to normal if this
                // screen is shown again.
                game.setScreen(game.getShopScreen());
            }
        });

        // Slides the sound and music buttons out of / back behind the settings button
        settingButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Nothing happens on press, but true must be returned or touchUp never fires.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                settingButton.addAction(alpha(1.0f, 0.0f));
                if (settingsShown) {
                    settingsShown = false;
                    // Reverses the slide-out exactly. The sound icon drops one icon height plus a
                    // margin, and the music icon drops twice that, since Width/15 equals two
                    // margins.
                    soundButton.addAction(moveBy(0, -soundButton.getHeight() - Width / 30, 0.2f, sineOut));
                    musicButton.addAction(moveBy(0, -soundButton.getHeight() * 2f - Width / 15, 0.2f, sineOut));
                } else {
                    settingsShown = true;
                    // Stacks the icons above the settings button. With a margin of 36 and an icon
                    // height s, sound rises s+36 and music rises 2s+72.
                    soundButton.addAction(moveBy(0, soundButton.getHeight() + Width / 30, 0.2f, sineOut));
                    musicButton.addAction(moveBy(0, soundButton.getHeight() * 2f + Width / 15, 0.2f, sineOut));
                }
            }
        });
        playButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                playButton.addAction(alpha(0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Switches to the game screen, then resets the alpha that the press lowered.
                game.setScreen(game.getGameScreen());
                playButton.addAction(alpha(1.0f, 0.0f));
            }
        });


        soundButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Alpha shows the state the icon will have after release: 0.6 means off and 1.0
                // means on. When sound is currently on, the icon dims to 0.6.
                if (game.getGameManager().isSoundOn()) {
                    soundButton.addAction(alpha(0.6f, 0.1f));
                } else {
                    soundButton.addAction(alpha(1.0f, 0.1f));
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Flips the stored sound flag on release.
                if (game.getGameManager().isSoundOn()) {
                    game.getGameManager().setSoundOn(false);
                } else {
                    game.getGameManager().setSoundOn(true);
                }
            }
        });
        musicButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (game.getGameManager().isMusicOn()) {
                    musicButton.addAction(alpha(0.6f, 0.1f));
                } else {
                    musicButton.addAction(alpha(1.0f, 0.1f));
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Besides flipping the flag, pauses or resumes the menu music immediately so the
                // change is heard right away.
                if (game.getGameManager().isMusicOn()) {
                    game.getGameManager().setMusicOn(false);
                    game.getAssetsManager().getMenuMusic().pause();
                } else {
                    game.getGameManager().setMusicOn(true);
                    game.getAssetsManager().getMenuMusic().play();
                }
            }
        });

        leaderboardButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // When signed in, the high score is submitted before the leaderboard opens.
                // Otherwise the tap only starts a sign-in.
                if (game.getSignedInGPGS()) {
                    game.submitScoreGPGS(gameManager.getHighScore());
                    game.getLeaderboardGPGS();
                } else {
                    game.loginGPGS();
                }
            }
        });

        achivementButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Opens achievements when signed in, otherwise starts a sign-in.
                if (game.getSignedInGPGS()) {
                    game.getAchievementsGPGS();
                } else {
                    game.loginGPGS();
                }
            }
        });

        // The order actors are added is the order they are drawn. Sound and music come before
        // settings so they are hidden behind it, and the shadow comes before play so it glows
        // beneath the button.
        stage.addActor(bg);
        stage.addActor(logoTop);

        stage.addActor(shopButton);
        stage.addActor(shadow);
        stage.addActor(playButton);
        stage.addActor(soundButton);
        stage.addActor(musicButton);
        stage.addActor(settingButton);
        stage.addActor(achivementButton);
        stage.addActor(leaderboardButton);

        // Sets the starting alpha of the sound and music icons from the stored flags, using the
        // same 0.6 means off rule as the listeners.
        if (!gameManager.isSoundOn()) {
            soundButton.addAction(alpha(0.6f, 0.1f));
        }
        if (!gameManager.isMusicOn()) {
            musicButton.addAction(alpha(0.6f, 0.1f));
        }
    }

    @Override
    public void show() {
        // The stage only receives touches after this screen is shown.
        Gdx.input.setInputProcessor(stage);
        // Makes the stage transparent at once, then fades it in over 0.3s each time the screen is
        // shown.
        stage.addAction(sequence(fadeOut(0f), fadeIn(0.3f)));
        // Menu music starts at full volume and game music stops only when music is enabled.
        if (gameManager.isMusicOn()) {
            assetsManager.getMenuMusic().play();
            assetsManager.getMenuMusic().setVolume(1);
            assetsManager.getGameMusic().stop();
        }
    }

    @Override
    public void render(float delta) {
        // Clears to white before drawing.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // act() runs every queued action, including the logo rocking, the shadow pulse, the fades
        // and the icon slides, before draw() renders them.
        stage.act(delta);
        stage.draw();
    }

    /**
     * Empty, so the layout computed in the constructor is kept at any new size.
     */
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

    }

    @Override
    public void dispose() {

    }
}
