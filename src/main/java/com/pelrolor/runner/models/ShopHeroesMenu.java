/*
 * Builds a horizontally paged shop of hero cards, one screen width per hero, all held in a single
 * Group that slides up into view or down off screen. The constructor makes one ShopHeroesMenuBlock
 * per hero. It wires each card's tap either to select an owned hero or to open the shared
 * ShopPopup, and adds a fling listener that pages the group. pos tracks the visible card and
 * changes together with the group's horizontal offset. hide guards showShop and hideShop so each
 * vertical slide is applied once per state change.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.pelrolor.runner.MainGame;

import java.util.ArrayList;

public class ShopHeroesMenu {
    /**
     * Holds the backdrop and every card, so a single moveBy on this group pages or slides all of
     * them together.
     */
    private Group blocks;
    private boolean hide = true;
    private int Height, Width;
    private float startX, startY;
    private MainGame game;
    /**
     * Index of the centred card, from 0 to heroesCount-1; each step matches one Width of
     * horizontal offset on blocks.
     */
    private int pos = 0;
    private ArrayList<ShopHeroesMenuBlock> arrayListBlocks;

    public ShopHeroesMenu(final Stage stage, final MainGame game, final int topBorder, final ShopPopup shopPopup) {
        this.game = game;
        Height = Gdx.graphics.getHeight();
        Width = Gdx.graphics.getWidth();
        blocks = new Group();
        arrayListBlocks = new ArrayList<ShopHeroesMenuBlock>();
        Image blocksBg = new Image(new Texture("ui/blocksbackground.png"));
        // The backdrop spans half a screen past the first and last card. For example, 3 heroes at
        // 1366 wide give 5464 px, running from -683 to 4781.
        blocksBg.setSize(Width * (game.getGameManager().getHeroesCount() + 1), Height);
        blocksBg.setPosition(-Width / 2, 0);
        // The backdrop starts fully transparent, but scene2d hit detection ignores alpha, so it
        // still gives the group touchable area between cards for the fling listener.
        blocksBg.addAction(Actions.fadeOut(0));
        blocks.addActor(blocksBg);
        for (int i = 0; i < game.getGameManager().getHeroesCount(); i++) {
            final ShopHeroesMenuBlock block = new ShopHeroesMenuBlock(i, game.getGameManager().getHero(i), game, topBorder);
            // The loop index is copied into an effectively final local so that the anonymous
            // listener can capture it.
            final int finalI = i;
            block.getBlock().addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Dims the card while it is pressed and records where the press began.
                    // Returning true makes this listener receive the matching touchUp.
                    block.getBlock().addAction(Actions.alpha(0.8f, 0.1f));
                    setStartX(x);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    block.getBlock().addAction(Actions.alpha(1f, 0.1f));
                    // The release counts as a tap only if the finger moved less than Width/40
                    // horizontally, which is 34 px at 1366 wide with int division. Longer drags
                    // are left to the fling listener.
                    if (Math.abs(startX - x) < Width / 40) {
                        // An owned hero is selected directly: the menu closes, the shop screen is
                        // set, the hero is selected, and then the shop UI is shown.
                        if (game.getGameManager().getHero(finalI).isOwned()) {
                            hideShop();
                            game.setScreen(game.getShopScreen());
                            game.getGameManager().selectHero(finalI);
                            game.getShopScreen().uiShow();
                        } else {
                            // Affordability decides which button the popup shows; true marks the
                            // index as a hero, not a location.
                            boolean haveMoney = game.getGameManager().getCoins() >= game.getGameManager().getHero(finalI).getPrice();
                            shopPopup.show(haveMoney, finalI, true);
                        }
                    }
                }
            });
            blocks.addActor(block.getBlock());
            arrayListBlocks.add(block);
        }
        blocks.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // A positive x velocity is a swipe to the right, which reveals the previous card.
                // Flings are ignored while the popup is open.
                if (velocityX > 0 && !shopPopup.isShowing()) {
                    moveBlocksRight();
                } else if (!shopPopup.isShowing())
                    moveBlocksLeft();
            }
        });
        stage.addActor(blocks);
        hide = true;
        // Parks the group one screen below and transparent, matching hide = true, so the first
        // showShop moves it up by Height to y = 0.
        blocks.addAction(Actions.moveTo(0, -Height));
        blocks.addAction(Actions.fadeOut(0));
    }

    public void moveBlocksRight() {
        // Already on the first card, so there is nothing further to the right. pos and the offset
        // change together.
        if (pos != 0) {
            blocks.addAction(Actions.moveBy(Width, 0, 0.2f, Interpolation.pow2In));
            pos--;
        }
    }

    public void moveBlocksLeft() {
        // Stops at the last card, index heroesCount-1.
        if (pos != game.getGameManager().getHeroesCount() - 1) {
            blocks.addAction(Actions.moveBy(-Width, 0, 0.2f, Interpolation.pow2In));
            pos++;
        }
    }

    public void showShop() {
        if (hide) {
            hide = false;
            // The moves are relative, so the hide guard keeps repeated calls from drifting the
            // group by multiples of Height.
            blocks.addAction(Actions.moveBy(0, Height, 0.3f, Interpolation.sineIn));
            blocks.addAction(Actions.fadeIn(0.7f));
            game.getShopScreen().clearUi();
        }
    }

    public void hideShop() {
        if (!hide) {
            hide = true;
            blocks.addAction(Actions.moveBy(0, -Height, 0.3f, Interpolation.sineIn));
            blocks.addAction(Actions.fadeOut(0.7f));
            game.getShopScreen().clearUi();
        }
    }

    public void update() {
        // Re-applies ownership and selection visuals on every card. Call it after a purchase or a
        // selection change.
        for (ShopHeroesMenuBlock block : arrayListBlocks) {
            block.update();
        }
    }

    public Group getShop() {
        return blocks;
    }

    void setStartX(float x) {
        startX = x;
    }

    public boolean isHide() {
        return hide;
    }



}
