/*
 * Shows a purchase popup shared by the hero and location menus. A background and the buy, nah and
 * money buttons sit in one Group, which starts below the screen and transparent. show slides the
 * Group up; hide slides it down. When the item is affordable, show brings the buy button forward
 * and attaches a listener that marks the item owned, selects it and deducts the price. Otherwise
 * it brings forward the money button, which leads to the earn-money screen. The showing flag
 * guards both calls and is read by the menus. hide clears the buy listeners, so at most one
 * purchase listener exists at a time.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrolor.runner.MainGame;
import com.pelrolor.runner.managers.Hero;
import com.pelrolor.runner.managers.Location;

public class ShopPopup {
    private Group group;
    private Image buyButton, nahButton, moneyButton;
    /**
     * The vertical distance of each slide in and out.
     */
    float Height;
    int showingHeroCode = 0;
    private boolean showing = false;
    private MainGame game;

    public ShopPopup(int topBorder, final MainGame game) {
        this.game = game;
        Height = Gdx.graphics.getHeight();
        float Width = Gdx.graphics.getWidth();
        TextureRegion _bg = new TextureRegion(new Texture("ui/popupbg.png"));
        float w = Width*0.63f;
        float h = w / _bg.getRegionWidth() * _bg.getRegionHeight();
        Image background = new Image(_bg);
        background.setSize(w, h);
        // The background is centred horizontally, with its top Height/30 below the top border.
        background.setPosition(Width/2-w/2, Height - topBorder - Height/30 - h);
        TextureRegion _buyText = new TextureRegion(new Texture("ui/popupbuybutton.png"));
        w=Width/4;
        h = w/_buyText.getRegionWidth() * _buyText.getRegionHeight();
        buyButton = new Image(_buyText);
        buyButton.setSize(w, h);
        // Buy sits w/10 right of centre, and nah mirrors it on the left. At 1366 wide, w is 341.5,
        // so buy is at x = 717.15 and nah at x = 307.35.
        buyButton.setPosition(Width/2+w/10, Height/2-h/2);
        TextureRegion _nahText = new TextureRegion(new Texture("ui/popupnahbutton.png"));
        // Nah reuses the buy button's w and h, so all three buttons are the same size.
        nahButton = new Image(_nahText);
        nahButton.setSize(w, h);
        nahButton.setPosition(Width/2-w/10-w, Height/2-h/2);
        nahButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
               nahButton.addAction(Actions.alpha(0.8f, 0.1f));
               return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               nahButton.addAction(Actions.alpha(1f, 0.1f));
                hide();

            }
        });
        TextureRegion _moneyText = new TextureRegion(new Texture("ui/popupmoneybutton.png"));
        moneyButton = new Image(_moneyText);
        moneyButton.setSize(w, h);
        // Money shares buy's position and size. Whichever one show brings to the front covers the
        // other and receives taps.
        moneyButton.setPosition(Width/2+w/10, Height/2-h/2);
        moneyButton.addListener( new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                moneyButton.addAction(Actions.alpha(0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                moneyButton.addAction(Actions.alpha(1f, 0.1f));
                // Closes the popup, opens the earn-money UI, and then closes whichever shop menu
                // is open, checking the heroes menu first.
                hide();
                game.getShopScreen().earnMoneyShow();
                if(!game.getShopScreen().getShopHeroesMenu().isHide())
                {
                    game.getShopScreen().getShopHeroesMenu().hideShop();
                } else if (!game.getShopScreen().getShopLocationsMenu().isHide()){
                    game.getShopScreen().getShopLocationsMenu().hideShop();
                }
            }
        });
        group = new Group();
        group.addActor(background);
        group.addActor(buyButton);
        group.addActor(nahButton);
        group.addActor(moneyButton);
        // The initial parking is done here; the following hide() is a no-op because showing is
        // still false.
        group.addAction(Actions.parallel(
                Actions.fadeOut(0),
                Actions.moveBy(0, -Height, 0)
        ));
        hide();

    }

    public void show( boolean haveMoney, final int showingHeroCode, final boolean ishero){
        if(!showing){
            int price;
            if (haveMoney) {
                final Hero hero = game.getGameManager().getHero(showingHeroCode);
                if (!ishero) {
                    Location location = game.getGameManager().getLocation(showingHeroCode);
                    price = location.getPrice();
                } else price = hero.getPrice();
                buyButton.toFront();
                // Слушатель на кнопку, если игрок выбрал купить героя:
                final int priceFinal = price;
                buyButton.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        buyButton.addAction(Actions.alpha(0.8f, 0.1f));
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        buyButton.addAction(Actions.alpha(1f, 0.1f));
                        // Marks the item owned and selects it, then deducts coins. The following
                        // hide removes this listener.
                        if (ishero) {
                            hero.setOwned(true);
                            game.getGameManager().selectHero(showingHeroCode);
                        }
                        else  {
                            Location location = game.getGameManager().getLocation(showingHeroCode);
                            location.setOwned(true);
                            game.getGameManager().selectLocation(showingHeroCode);
                        }
                        game.getGameManager().decCoins(priceFinal);
                        hide();
                    }
                });
                // Sends the money button behind buy so taps reach the buy listener.
                moneyButton.toBack();
            } else {
                moneyButton.toFront();
                buyButton.toBack();

            }
            // Slides up by Height from the parked position while fading in.
            group.addAction(Actions.parallel(
                    Actions.fadeIn(0.2f),
                    Actions.moveBy(0, Height, 0.4f, Interpolation.sineOut)
            ));
            showing = true;
        }
    }

    public void hide(){
        if(showing){
            group.addAction(Actions.parallel(
                    Actions.fadeOut(0.1f),
                    Actions.moveBy(0, -Height, 0.1f, Interpolation.sineIn)
            ));
            // Removes the purchase listener added by show, since the constructor attaches none to
            // buyButton.
            buyButton.clearListeners();
            showing = false;
        }
    }

    public Group getGroup() {
        return group;
    }

    public boolean isShowing() {
        return showing;
    }
}
