/*
 * Builds and runs the shop screen on one libGDX Stage. It lays out every image in pixels scaled
 * from the window width: a top bar, three card columns (hero preview, location preview, and play
 * with money), a hidden earn-money panel and two hidden arrows. Tapping a card opens its menu and
 * slides the cards off with uiHide, and the arrows then page that menu. The back button closes the
 * open menu, then the earn panel, and otherwise returns to the splash screen. Slides are relative
 * moveBy steps, so the flags uiIsHide and earnMoneyShown keep shows and hides alternating.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.pelrolor.runner.MainGame;
import com.pelrolor.runner.managers.AssetsManager;
import com.pelrolor.runner.managers.GameManager;
import com.pelrolor.runner.models.ShopHeroesMenu;
import com.pelrolor.runner.models.ShopLocationsMenu;
import com.pelrolor.runner.models.ShopPopup;

public class ShopScreen implements Screen {

    /**
     * True while the earn-money panel is slid into view. The back button checks it after both
     * menus to decide whether to close the panel or leave the shop.
     */
    private boolean earnMoneyShown = false;
    /**
     * True while the card group is moved off-screen for an open menu. The hero and location card
     * listeners set it, only uiShow clears it, and while it is set a second card tap opens
     * nothing.
     */
    boolean uiIsHide = false;

    /**
     * Window width divided by the 1366-pixel reference width, used for font scaling. At 1366 it is
     * 1 and the labels draw at scale 3; at 1024 it is about 0.75.
     */
    private float ratio = 1;

    private MainGame game;
    private AssetsManager assetsManager;
    private GameManager gameManager;

    private Stage stage;

    /**
     * Window size read once in the constructor. Height is an int, so Height / 2 truncates: 769
     * gives 384, and -Height / 2 gives -384, so the two half moves cancel.
     */
    private float Width;
    private int Height;

    private Image topbarbg;

    private Label coins;

    private Image backButton;
    private Label highScore;
    private Group topbar;

    private Image heroesBackground;
    private Image selectedHero;
    /**
     * Owned by this screen. uiShow disposes and reloads it, together with selectedLocationTexture,
     * whenever the cards return.
     */
    private TextureAtlas selectedHeroAtlas;
    private Group heroes;

    private Image locationsBackground;
    private Image selectedLocation;
    private Texture selectedLocationTexture;
    private Group locations;

    private Image play;
    private Image money;
    private Group ui;

    private Image rate;
    private Image vk;
    private Image fb;
    /**
     * Holds the rate, vk and fb buttons. The group starts faded out one screen height below its
     * place, and earnMoneyShow and earnMoneyHide move it by exactly Height each way.
     */
    private Group earnMoney;

    private ShopPopup shopPopup;
    private ShopHeroesMenu shopHeroesMenu;
    private ShopLocationsMenu shopLocationsMenu;

    /**
     * arrow1 sits on the right and pages blocks left; arrow2 is the flipped copy on the left and
     * pages right.
     */
    private Image arrow1;
    private Image arrow2;


    public ShopScreen(final MainGame game) {
        this.game = game;
        assetsManager = game.getAssetsManager();
        gameManager = game.getGameManager();

        stage = new Stage();

        Width = Gdx.graphics.getWidth();
        Height = Gdx.graphics.getHeight();
        ratio = Width / 1366;

        Image background = new Image(new Texture("ui/shopbg.png"));
        background.setSize(Width, Height);
        background.setPosition(0, 0);
        stage.addActor(background);

        Texture heroesTexture = new Texture("ui/shopiconheroes.png");
        // Three cards of 28% of the width leave 16% for four equal gaps, so padding is 4% of the
        // width. At 1366 pixels w is about 382.5 and padding about 54.6, and the columns start at
        // padding, 2*padding+w and 3*padding+2*w.
        float w = Width * 0.28f;
        // h keeps the hero card texture's aspect ratio. The locations card and the three earn
        // buttons reuse the same w by h.
        float h = w * heroesTexture.getHeight() / heroesTexture.getWidth();
        float padding = (Width - 3 * w) / 4;

        Texture topbarBgTexture = new Texture("ui/topbarbg.png");
        topbarbg = new Image(topbarBgTexture);
        // Full width, with height following the texture's aspect ratio, pinned to the top edge.
        topbarbg.setSize(Width, Width * topbarBgTexture.getHeight() / topbarBgTexture.getWidth());
        topbarbg.setPosition(0, Height - topbarbg.getHeight());

        // Gives the labels a width-dependent vertical offset. At 1366 it is 0; at 1920 about 0.41,
        // so 11 times gives about +4.5 pixels; at 1024 about -0.25, which the next line scales to
        // -0.375, giving about -4.1 pixels.
        float coinPadding = Width / 1366 - 1;
        if (coinPadding < 0) coinPadding = coinPadding * 1.5f;

        Label.LabelStyle lableStyle = new Label.LabelStyle(game.getAssetsManager().getSmallImpact(), new Color(Color.WHITE));
        coins = new Label(Integer.toString(game.getGameManager().getCoins()), lableStyle);
        coins.setFontScale(ratio * 3.f);
        coins.setPosition(Width * 0.86f, Height - (topbarbg.getHeight() / 1.9f) + 11 * coinPadding);

        Texture backButtonTexture = new Texture("ui/backicon.png");
        backButton = new Image(backButtonTexture);
        backButton.setSize(Width * 0.066f, Width * 0.044f);
        // Vertically centered inside the top bar and aligned with the first card column.
        backButton.setPosition(padding, topbarbg.getY() + (topbarbg.getHeight() - backButton.getHeight()) / 2);

        Label.LabelStyle lableStyle2 = new Label.LabelStyle(game.getAssetsManager().getSmallImpact(), new Color(0.47f, 0.89f, 0.87f, 1));
        // Starts with the coin count; show() replaces the text with the high score plus an m
        // suffix. The 0.5 alpha dims it.
        highScore = new Label(Integer.toString(game.getGameManager().getCoins()), lableStyle2);
        highScore.setFontScale(ratio * 3.f);
        highScore.setPosition(Width * 0.31f, Height - (topbarbg.getHeight() / 1.9f) + 11 * coinPadding);
        highScore.addAction(Actions.alpha(0.5f));

        topbar = new Group();
        topbar.addActor(topbarbg);
        topbar.addActor(backButton);
        topbar.addActor(coins);
        topbar.addActor(highScore);
        stage.addActor(topbar);

        heroesBackground = new Image(heroesTexture);
        heroesBackground.setSize(w, h);
        // The card's top edge sits one padding below the top bar.
        heroesBackground.setPosition(padding, topbarbg.getY() - h - padding);
        selectedHeroAtlas = new TextureAtlas("heroes/" + game.getGameManager().getSelectedHero().getHeroString() + ".txt");
        selectedHero = new Image(new TextureRegion(selectedHeroAtlas.findRegion("run1")));
        // The preview is 43% of the card width and 1.3 times as tall, about 164.5 by 213.8 at a
        // 1366 width. It is centered horizontally, with its bottom at 35% of the card height.
        selectedHero.setSize(heroesBackground.getWidth() * 0.43f, heroesBackground.getWidth() * 0.43f * 1.3f);
        selectedHero.setPosition(heroesBackground.getX() + (heroesBackground.getWidth() - selectedHero.getWidth()) / 2, heroesBackground.getY() + heroesBackground.getHeight() * 0.35f);
        heroes = new Group();
        heroes.addActor(heroesBackground);
        heroes.addActor(selectedHero);

        Texture locationsTexture = new Texture("ui/shopiconlocations.png");
        locationsBackground = new Image(locationsTexture);
        locationsBackground.setSize(w, h);
        locationsBackground.setPosition(2 * padding + w, topbarbg.getY() - h - padding);
        // The image name comes from the selected location. uiShow builds the same name again after
        // a menu closes.
        selectedLocationTexture = new Texture("ui/1" + gameManager.getSelectedLocation().getShopcard() + ".png");
        selectedLocation = new Image(selectedLocationTexture);
        // Square preview at 60% of the card width, placed the same way as the hero preview.
        selectedLocation.setSize(locationsBackground.getWidth() * 0.6f, locationsBackground.getWidth() * 0.6f);
        selectedLocation.setPosition(locationsBackground.getX() + (locationsBackground.getWidth() - selectedLocation.getWidth()) / 2, locationsBackground.getY() + locationsBackground.getHeight() * 0.35f);
        locations = new Group();
        locations.addActor(locationsBackground);
        locations.addActor(selectedLocation);

        Texture playTexture = new Texture("ui/shopiconplay.png");
        play = new Image(playTexture);
        play.setSize(w, (w / playTexture.getWidth()) * playTexture.getHeight());
        // play and money share the third column. play rests on the cards' bottom edge and money is
        // top-aligned with the cards, so the two stack within the card height.
        play.setPosition(3 * padding + 2 * w, locationsBackground.getY());

        Texture moneyTexture = new Texture("ui/shopiconmoney.png");
        money = new Image(moneyTexture);
        money.setSize(w, (w / moneyTexture.getWidth()) * moneyTexture.getHeight());
        money.setPosition(3 * padding + 2 * w, locationsBackground.getY() + h - money.getHeight());

        ui = new Group();
        ui.addActor(heroes);
        ui.addActor(locations);
        ui.addActor(play);
        ui.addActor(money);
        stage.addActor(ui);

        // Pressing dims the button, and releasing restores it and switches to the game screen.
        // touchDown returns true so the stage delivers the matching touchUp.
        play.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                play.addAction(Actions.alpha(0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                play.addAction(Actions.alpha(1.f, 0));
                game.setScreen(game.getGameScreen());
            }
        });

        backButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                backButton.addAction(Actions.parallel(Actions.alpha(0.8f, 0.1f)));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                backButton.addAction(Actions.parallel(Actions.alpha(1.f, 0)));

                // Close whichever panel is open, otherwise leave the shop
                if (!shopHeroesMenu.isHide()) {
                    uiShow();
                    shopHeroesMenu.hideShop();
                } else if (!shopLocationsMenu.isHide()) {
                    uiShow();
                    shopLocationsMenu.hideShop();
                } else
                    if (earnMoneyShown)
                    {
                        uiShow();
                        earnMoneyHide();
                        arrow1.toBack();
                        arrow2.toBack();
                    }
                    else {
                        game.setScreen(game.getSplashScreen());
                    }
            }

        });

        heroes.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                heroes.addAction(Actions.alpha(0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // When the cards are already hidden, nothing runs and the card stays at the 0.8
                // dimming from touchDown until clearUi.
                if (!uiIsHide) {
                    shopHeroesMenu.showShop();
                    heroes.addAction(Actions.alpha(1.f, 0f));
                    // uiHide runs before the flag flips because it only slides the group while
                    // uiIsHide is still false.
                    uiHide();
                    uiIsHide = true;
                }
            }
        });

        // Same flow as the hero card, for the location menu.
        locations.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                locations.addAction(Actions.alpha(0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!uiIsHide) {
                    shopLocationsMenu.showShop();
                    locations.addAction(Actions.alpha(1.f, 0f));
                    uiHide();
                    uiIsHide = true;
                }
            }
        });

        money.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                money.addAction(Actions.alpha(0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Shows the earn panel, then closes whichever menu is open. uiIsHide and the card
                // group are left unchanged here.
                money.addAction(Actions.alpha(1.f));
                earnMoneyShow();

                if (!game.getShopScreen().getShopHeroesMenu().isHide()) {
                    game.getShopScreen().getShopHeroesMenu().hideShop();
                } else if (!game.getShopScreen().getShopLocationsMenu().isHide()) {
                    game.getShopScreen().getShopLocationsMenu().hideShop();
                } else if (!uiIsHide) {

                }
            }
        });

        // The earn buttons line up on the cards' bottom edge: vk in the first column, rate in the
        // second, fb in the third. The group's starting offset then moves them below the screen.
        Texture rateTexture = new Texture("ui/rateicon.png");
        rate = new Image(rateTexture);
        rate.setSize(w, h);
        rate.setPosition(2 * padding + w, locationsBackground.getY());
        rate.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The page opens through Gdx.net on every tap; only the 300 passed to
                // setCoinsEarned below is gated by the saved flag.
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.pelrolor.runner.android");
                rate.addAction(Actions.alpha(1.f));

                // Reward is granted only once per button. Saved games hold it under "vk" here
                // and "tw" for the vk button, so those keys stay.
                if(!gameManager.getSaveManager().loadBoolean("vk")) {
                    game.getGameManager().setCoinsEarned(300);
                    game.getSaveLoadManager().save("vk", true);
                }
            }
        });

        Texture vkTexture = new Texture("ui/vkicon.png");
        vk = new Image(vkTexture);
        vk.setSize(w, h);
        vk.setPosition(padding, locationsBackground.getY());
        vk.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.net.openURI("https://vk.com/exampleteam");
                vk.addAction(Actions.alpha(1.f));

                if(!gameManager.getSaveManager().loadBoolean("tw")) {
                    game.getGameManager().setCoinsEarned(300);
                    game.getSaveLoadManager().save("tw", true);
                }
            }
        });

        Texture fbTexture = new Texture("ui/fbicon.png");
        fb = new Image(fbTexture);
        fb.setSize(w, h);
        fb.setPosition(3 * padding + 2 * w, locationsBackground.getY());
        fb.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The flag is checked and saved before shareHighScore runs, so the reward does not
                // depend on the share. The current high score is passed on every tap.
                if(!gameManager.getSaveManager().loadBoolean("fb")) {
                    game.getGameManager().setCoinsEarned(300);
                    game.getSaveLoadManager().save("fb", true);
                }
                game.shareHighScore(gameManager.getHighScore());
            }
        });

        earnMoney = new Group();
        earnMoney.addActor(rate);
        earnMoney.addActor(fb);
        earnMoney.addActor(vk);
        // Panel starts invisible and one screen height below its place
        earnMoney.addAction(Actions.parallel(Actions.fadeOut(0), Actions.moveBy(0, -Height)));


        // The top bar height is cast to int, dropping any fraction. Both menus share this one
        // popup, which the arrow listeners also consult.
        shopPopup = new ShopPopup((int) topbarbg.getHeight(), game);
        shopHeroesMenu = new ShopHeroesMenu(stage, game, (int) topbarbg.getHeight(), shopPopup);
        shopLocationsMenu = new ShopLocationsMenu(stage, game, (int) topbarbg.getHeight(), shopPopup);

        // topbar is already on the stage. toFront moves it above the menus created just before it.
        // The popup and the earn panel are added after it and so draw above it.
        topbar.toFront();
        stage.addActor(shopPopup.getGroup());
        stage.addActor(earnMoney);

        TextureRegion arrowRegion = new TextureRegion(new Texture("ui/arrow.png"));
        arrow1 = new Image(arrowRegion);
        arrow1.setSize(Width / 15, Width / 7.5f);
        arrow1.setPosition(Width * 0.86f, Height / 2.6f);
        arrow1.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Ignored while the popup is showing. The hero menu is paged if it is open;
                // otherwise the location menu is paged, whether or not it is open.
                if (!shopPopup.isShowing()) {
                    if (!shopHeroesMenu.isHide())
                        shopHeroesMenu.moveBlocksLeft();
                    else shopLocationsMenu.moveBlocksLeft();
                }
            }
        });
        TextureRegion arrowRegion2 = new TextureRegion(new Texture("ui/arrow.png"));
        arrowRegion2.flip(true, false);
        arrow2 = new Image(arrowRegion2);
        arrow2.setSize(Width / 15, Width / 7.5f);
        arrow2.setPosition(Width * 0.075f, Height / 2.6f);
        arrow2.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Mirror of arrow1, paging in the opposite direction.
                if (!shopPopup.isShowing()) {
                    if (!shopHeroesMenu.isHide())
                        shopHeroesMenu.moveBlocksRight();
                    else shopLocationsMenu.moveBlocksRight();
                }
            }
        });

        stage.addActor(arrow1);
        stage.addActor(arrow2);
        // Sent behind the full-screen background, which sits under them and catches their touches.
        // They stay hidden until uiHide brings them forward.
        arrow1.toBack();
        arrow2.toBack();
    }

    @Override
    public void show() {
        // Only when music is enabled: menu music plays at 0.7 volume and game music stops.
        if (gameManager.isMusicOn()) {
            assetsManager.getMenuMusic().play();
            assetsManager.getMenuMusic().setVolume(0.7f);
            assetsManager.getGameMusic().stop();
        }

        // Paired with showAd(false) in hide().
        game.showAd(true);

        // Jumps the cards up half a screen and makes them transparent. They then fade in over 0.3
        // s while sliding back down over 0.2 s, ending where they started.
        ui.addAction(Actions.sequence(Actions.moveBy(0, Height / 2), Actions.fadeOut(0),
                Actions.parallel(Actions.fadeIn(0.3f), Actions.moveBy(0, -Height / 2, 0.2f, Interpolation.sineOut))));

        coins.setText(Integer.toString(game.getGameManager().getCoins()));
        highScore.setText(Integer.toString(game.getGameManager().getHighScore()) + "m");
        // The listeners above fire only after input is routed to this stage here.
        Gdx.input.setInputProcessor(stage);
    }

    public void uiHide() {
        // Slides the cards up a full screen height, out of view; the caller sets uiIsHide. The
        // arrows come forward in every call, above the menus.
        if (!uiIsHide) ui.addAction(Actions.parallel(Actions.moveBy(0, Height, 0.3f, Interpolation.sineIn)));
        arrow1.toFront();
        arrow2.toFront();
    }

    public void uiShow() {
        // Does nothing unless the cards are hidden. The back button relies on this when it only
        // closes the earn panel.
        if (uiIsHide) {
            // The selection may have changed inside a menu, so both preview images are reloaded
            // from the current selection, and the pictures they showed before are released.
            selectedLocationTexture.dispose();
            selectedHeroAtlas.dispose();
            selectedLocationTexture = new Texture("ui/1" + gameManager.getSelectedLocation().getShopcard() + ".png");
            selectedLocation.setDrawable(new SpriteDrawable(new Sprite(selectedLocationTexture)));
            selectedHeroAtlas = new TextureAtlas("heroes/" + game.getGameManager().getSelectedHero().getHeroString() + ".txt");
            selectedHero.setDrawable(new SpriteDrawable(new Sprite(new TextureRegion(selectedHeroAtlas.findRegion("run1")))));
            // Moves the cards down by the same Height that uiHide moved them up.
            ui.addAction(Actions.parallel(Actions.moveBy(0, -Height, 0.3f, Interpolation.sineIn)));
            uiIsHide = false;
            arrow1.toBack();
            arrow2.toBack();
        }
    }

    public void earnMoneyShow() {
        // Each call shifts the panel a full Height, so it sits in place only when show and hide
        // calls alternate.
        earnMoney.addAction(Actions.parallel(Actions.fadeIn(0.2f), Actions.moveBy(0, Height, 0.2f)));
        earnMoneyShown = true;
        arrow1.toBack();
        arrow2.toBack();
    }

    public void earnMoneyHide() {
        // Leaves the arrows' drawing order unchanged; the back button sends them back itself.
        earnMoney.addAction(Actions.parallel(Actions.fadeOut(0.2f), Actions.moveBy(0, -Height, 0.2f)));
        earnMoneyShown = false;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The menu update and the coin text refresh run every frame, so coin changes show within a
        // frame. act runs before draw, so the actions applied this frame are drawn.
        shopHeroesMenu.update();
        coins.setText(Integer.toString(game.getGameManager().getCoins()));

        stage.act(delta);
        stage.draw();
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
        // Turns off the ad that show() turned on.
        game.showAd(false);
    }

    @Override
    public void dispose() {

    }

    public void clearUi() {
        // Restores full opacity on both cards, which keep the 0.8 dimming from touchDown when
        // tapped while hidden.
        heroes.addAction(Actions.alpha(1.f));
        locations.addAction(Actions.alpha(1.f));
    }

    /**
     * Read by the money button's listener through game.getShopScreen().
     */
    public ShopLocationsMenu getShopLocationsMenu() {
        return shopLocationsMenu;
    }

    public ShopHeroesMenu getShopHeroesMenu() {
        return shopHeroesMenu;
    }

    /**
     * Returns the location preview image whose drawable uiShow replaces.
     */
    public Image getSelectedLocation() {
        return selectedLocation;
    }
}
