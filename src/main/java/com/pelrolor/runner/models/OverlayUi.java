/*
 * Builds the in-game HUD on the given stage. It holds a top banner with a progress bar and labels
 * for distance and coins, one heart per hero life, a full-screen blood flash, touch icons for
 * jumping and firing, and a pause menu with continue, shop and home buttons. Sizes and positions
 * are fractions of the screen size read at construction, and text scales against a 1366-pixel-wide
 * layout. The game pushes state in through hurt, restoreHealth, incCoints, updateDistanse,
 * setProgress and death, and clear resets it for a new run. Actors added later draw on top.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pelrolor.runner.MainGame;

import java.util.ArrayList;

public class OverlayUi {
    private MainGame game;
    private Stage stage;
    private Group group;
    private Image overlayBackground;
    int Width;
    int Height;
    float iconWidth;
    private float ratio=1f;
    private ArrayList<Image> hearts;
    private Texture heartTexture;
    /**
     * Coins collected this run. The label shows the count only after updateDistanse refreshes it.
     */
    private int cointsCounter=0;
    /**
     * Full width of the progress bar, which setProgress uses as the 100% reference.
     */
    private float usualProgressBarWidth;
    private Image blood;
    private Image pauseButton;
    private Image progressBar;
    private Image playButton;
    private Image shopButton;
    private Image homeButton;
    private Image shadowBackground;
    private Label points;
    private Label coints;
    private BitmapFont font;
    private Image jumpIcon;
    private Image shootIcon;
    private Image hit;
    private Group pauseGroup;
    private Player player;

    public OverlayUi(final MainGame m, Stage s, Player p){
        player = p;
        game = m;
        stage = s;
        Width = Gdx.graphics.getWidth();
        Height = Gdx.graphics.getHeight();
        // Overwritten below once the heart count is known.
        iconWidth = Width/28;
        // Scale against a 1366-pixel-wide layout, used for label fonts and the text lift.
        ratio = Width/1366f;
        group = new Group();
        Texture uiBgTexture = new Texture("ui/overlayuibg.png");
        overlayBackground = new Image(uiBgTexture);
        // 67% of screen width with the texture's aspect kept, centred and flush with the top edge.
        overlayBackground.setSize(Width*0.67f,(Width*0.67f/uiBgTexture.getWidth())*uiBgTexture.getHeight());
        overlayBackground.setPosition(Width/2-overlayBackground.getWidth()/2,Height-overlayBackground.getHeight());
        stage.addActor(overlayBackground);
        Texture progbarTexture = new Texture("ui/overlayuibar.png");
        progbarTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        progressBar = new Image(progbarTexture);
        // Same height as the banner, with width scaled to keep its aspect. Its left edge stays
        // fixed, so setProgress shrinks it from the right.
        progressBar.setSize(progbarTexture.getWidth()*overlayBackground.getHeight()/progbarTexture.getHeight(),overlayBackground.getHeight());
        progressBar.setPosition(Width/2-progressBar.getWidth()/2,overlayBackground.getY());
        usualProgressBarWidth = progressBar.getWidth();
        stage.addActor(progressBar);
        int heartsCount = game.getGameManager().getSelectedHero().getLives();
        font = game.getAssetsManager().getSmallImpact();
        hearts = new ArrayList<Image>();
        heartTexture = new Texture("heart.png");
        heartTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // All hearts share 12.5% of the screen width. On a 1366-wide screen with 3 lives, each
        // heart is about 56.9 px.
        iconWidth = Width*0.125f/heartsCount;
        // Padding does not depend on the heart count and is about 56.9 px at width 1366.
        float padding = Width*0.125f/3f;

        for(int i=0;i<heartsCount;i++) {
            Image heart = new Image(heartTexture);
            heart.setSize(iconWidth, iconWidth);
            // Each heart steps by 9/8 of its width, which leaves a gap of 1/8 icon to its left and
            // above it.
            heart.setPosition(i*(iconWidth+iconWidth/8f)+iconWidth/8f,Height-iconWidth*9f/8f);
            hearts.add(heart);
            stage.addActor(heart);
        }
        Texture hitTexture = new Texture("hit.png");
        hit = new Image(hitTexture);
        hit.setSize(Width/4,Width/10);
        hit.setPosition(Width*1.6f/3f,Height/3);
        // fadeOut(0) makes these overlays start fully transparent.
        hit.addAction(Actions.fadeOut(0));
        stage.addActor(hit);
        blood = new Image(new Texture("blood.png"));
        blood.setSize(Width,Height);
        blood.setPosition(0,0);
        blood.addAction(Actions.fadeOut(0));

        pauseButton = new Image(new Texture("ui/pausebutton.png"));
        pauseButton.setSize(Width/20,Width/20);
        // Offsets from the right and top edges are 10/8 of the padding, about 71 px at width 1366.
        pauseButton.setPosition(Width-10f*padding/8f, Height-10f*padding/8f);

        // Lifts the labels by ratio²·10 px: 10 px at width 1366 and 2.5 px at width 683. Below
        // ratio 0.5 the lift is dropped.
        float textpadding = ratio*ratio*10f;
            if (ratio<0.5f)
            textpadding=0f;
        Label.LabelStyle defaultStyle = new Label.LabelStyle(font, new Color(1f, 0.83f, 0.45f, 1f));
        Label.LabelStyle greenStyle = new Label.LabelStyle(font, new Color(0.47f, 0.89f, 0.87f, 1f));
        points = new Label("points", greenStyle);
        points.setFontScale(ratio*2);
        // The distance label sits 2 paddings in from the banner's right end, and the coins label 1
        // padding in from its left end.
        points.setPosition(overlayBackground.getX()-2f*padding+overlayBackground.getWidth(), overlayBackground.getY()+padding/4f+textpadding);
        // Placeholder text, replaced by updateDistanse for both labels.
        coints = new Label("20", defaultStyle);
        coints.setFontScale(ratio*2);
        coints.setPosition(overlayBackground.getX()+padding, overlayBackground.getY()+padding/4f+textpadding);

        pauseButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(!game.getGameScreen().isPause())
                {
                    // Pausing dims the music to 0.6 and slides the pause menu up one screen, which
                    // undoes the offset applied at construction.
                    game.getGameScreen().pause();
                    game.getAssetsManager().getGameMusic().setVolume(0.6f);
                    pauseGroup.addAction(Actions.sequence(Actions.moveBy(0,Height),Actions.fadeIn(0.2f)));
                }
                else
                {
                    game.getGameScreen().resume();
                }
            }
        });
        stage.addActor(points);
        stage.addActor(coints);
        // Blood is added after the labels and before the pause button, so the flash covers the
        // labels but not the button.
        stage.addActor(blood);
        stage.addActor(pauseButton);
        // toFront moves an actor that is already on the stage to the end. The hearts then draw
        // above the blood overlay and the pause button.
        for(Image i : hearts){
            i.toFront();
        }
        shootIcon = new Image(new Texture("ui/shooticon.png"));
        shootIcon.setSize(Width/4,Width/4);
        shootIcon.setPosition(Width*3/4,0);

        shootIcon.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Firing lasts while the icon is held: touchDown starts it and touchUp stops it.
                player.startFiring();
                // Icons rest at 0.3 alpha and dim to 0.1 while pressed.
                shootIcon.addAction(Actions.alpha(0.1f,0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                player.stopFiring();
                shootIcon.addAction(Actions.alpha(0.3f,0.1f));
            }
        });

        jumpIcon = new Image(new Texture("ui/jumpicon.png"));
        jumpIcon.setSize(Width/4,Width/4);
        jumpIcon.setPosition(0,0);

        jumpIcon.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Jumps are ignored while paused, but the icon still dims.
                if(!game.getGameScreen().isPause())
                    player.jump();
                jumpIcon.addAction(Actions.alpha(0.1f,0.1f));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                jumpIcon.addAction(Actions.alpha(0.3f,0.1f));
            }
        });
        // A zero-duration alpha sets the resting opacity at once.
        shootIcon.addAction(Actions.alpha(0.3f,0.f));
        jumpIcon.addAction(Actions.alpha(0.3f,0.f));
        // Added after the hearts, so the icons draw above them.
        stage.addActor(shootIcon);
        stage.addActor(jumpIcon);

        Texture playButtonTexture = new Texture("ui/continuebutton.png");
        playButton = new Image(playButtonTexture);
        // The continue button is Width/2.7 wide with its aspect kept, centred, and its bottom at
        // Width/5 above the screen bottom.
        playButton.setSize(Width/2.7f, Width *playButtonTexture.getHeight()/2.7f/playButtonTexture.getWidth());
        playButton.setPosition(Width/2-playButton.getWidth()/2,Width/5f);
        playButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                game.getGameScreen().resume();
                game.getAssetsManager().getGameMusic().setVolume(1f);
                // Undoes the pause slide: the menu moves back down one screen and hides at once.
                pauseGroup.addAction(Actions.sequence(Actions.moveBy(0,-Height),Actions.fadeOut(0)));
            }
        });
        Texture shopTexture = new Texture("ui/shopbutton.png");
        shopButton = new Image(shopTexture);
        // An Image starts at its texture's size, so the shop texture is scaled by the continue
        // button's factor. A texture half as wide as the continue texture gets half its displayed
        // width.
        float w = shopButton.getWidth()/playButtonTexture.getWidth()*playButton.getWidth();

        shopButton.setSize(w, shopTexture.getHeight()*w/shopTexture.getWidth());
        // Right-aligned with the continue button and Height/20 above it. The home button mirrors
        // this on the left.
        shopButton.setPosition(playButton.getX()-shopButton.getWidth()+playButton.getWidth(),playButton.getY()+playButton.getHeight()+Height/20);

        Texture homeTexture = new Texture("ui/homebutton.png");
        homeButton = new Image(homeTexture);
        w = homeButton.getWidth()/playButtonTexture.getWidth()*playButton.getWidth();
        homeButton.setSize(w, homeTexture.getHeight()*w/homeTexture.getWidth());
        homeButton.setPosition(playButton.getX(),playButton.getY()+playButton.getHeight()+Height/20);

        shadowBackground = new Image(new Texture("ui/missionsshadowbg.png"));
        shadowBackground.setSize(Width,Height);
        shadowBackground.setPosition(0,0);

        pauseGroup = new Group();
        pauseGroup.addActor(shadowBackground);

        pauseGroup.addActor(playButton);
        pauseGroup.addActor(shopButton);
        pauseGroup.addActor(homeButton);
        // Added last, so the menu and its shadow cover every other HUD actor.
        stage.addActor(pauseGroup);

        // the pause menu waits off-screen until the pause button is pressed
        pauseGroup.addAction(Actions.sequence(Actions.moveBy(0,-Height),Actions.fadeOut(0)));

        homeButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                game.setScreen(game.getSplashScreen());
            }
        });

        shopButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                game.setScreen(game.getShopScreen());
            }
        });

    }
    public void updateDistanse(float d){
        // The cast truncates toward zero, so 123.9 shows as 123.
        int distanse = (int)d;
        points.setText(Integer.toString(distanse));
        coints.setText(Integer.toString(cointsCounter));
    }
    public void hurt(){
        // A quick 0.3 s flash on a pow4In curve, then a slow 4 s fade back out.
        blood.addAction(Actions.sequence(Actions.fadeIn(0.3f, Interpolation.pow4In),Actions.fadeOut(4)));
        // Expects health to be already reduced: with 3 lives, health 2 dims hearts[2], the third
        // heart. Health must stay below the heart count, or get throws IndexOutOfBoundsException.
        // Negative health skips the dimming.
        if(player.getHealth()>=0)
            hearts.get(player.getHealth()).addAction(Actions.alpha(0.1f, 0.9f));
    }
    public void hit(){
    }
    public void death(){
        // clear cancels these fades and restores the resting alpha.
        shootIcon.addAction(Actions.fadeOut(2.3f));
        jumpIcon.addAction(Actions.fadeOut(2.3f));
    }

    public void incCoints(int moneyMultiplication) {
        // The label shows the new total on the next updateDistanse.
        this.cointsCounter+= moneyMultiplication;


    }
    public void update(float delta){

    }
    public void clear() {
        // Rebuilds the list so hurt and restoreHealth index one heart per life of the current
        // hero. The old hearts leave the stage, and the new ones, 1.2 times larger and at 90% of
        // screen height, share the heart texture.
        for (Image heart : hearts) {
            heart.remove();
        }
        hearts.clear();
        for (int i = 0; i < game.getGameManager().getSelectedHero().getLives(); i++) {
            Image heart = new Image(heartTexture);
            heart.setSize(iconWidth * 1.2f, iconWidth * 1.2f);
            heart.setPosition(i * (iconWidth + iconWidth / 2.4f) + iconWidth, Height * 9 / 10);
            hearts.add(heart);
            stage.addActor(heart);
        }
        cointsCounter = 0;
        // clearActions drops any unfinished death fade before the resting alpha is set.
        shootIcon.clearActions();
        shootIcon.addAction(Actions.alpha(0.3f,0.f));
        jumpIcon.clearActions();
        jumpIcon.addAction(Actions.alpha(0.3f, 0.f));
    }

    public int getCointsCounter() {
        return cointsCounter;
    }

    public void restoreHealth(int healthAfterRestore) {
        // Counterpart of hurt: restoring to health 3 relights hearts[2]. healthAfterRestore must
        // be between 1 and the heart count.
        hearts.get(healthAfterRestore - 1).addAction(Actions.fadeIn(0.5f));
    }

    public void setProgress(int percents) {
        // Scales the stored full width linearly: 50 gives half width, and values over 100 draw
        // wider than full.
        progressBar.setSize(usualProgressBarWidth*percents/100f,progressBar.getHeight());
    }
}
