/*
 * Builds a horizontally paged shop of location cards on the stage, one screen width per location,
 * in a single Group that slides vertically into and out of view. Each card's tap either selects an
 * owned location or opens the shared ShopPopup with the location flag. A press also clears the
 * shop screen UI. Flings page the group while pos tracks the centred card. Each time showShop
 * opens the menu, it calls checkBlocks to hide the price buttons of locations owned since the
 * cards were built.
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

public class ShopLocationsMenu {
    private Group blocks;
    private boolean hide = true;
    private int Height, Width;
    private float startX, startY;
    private MainGame game;
    private int pos = 0;
    /**
     * Indexed in the same order as getLocation(i); checkBlocks relies on that match.
     */
    ArrayList<ShopLocationsMenuBlock> locationsMenuBlockArrayList;

    public ShopLocationsMenu(final Stage stage, final MainGame game, final int topBorder, final ShopPopup shopPopup) {
        this.game = game;
        Height = Gdx.graphics.getHeight();
        Width = Gdx.graphics.getWidth();
        blocks = new Group();
        locationsMenuBlockArrayList = new ArrayList<ShopLocationsMenuBlock>();
        Image blocksBg = new Image(new Texture("ui/blocksbackground.png"));
        // The transparent backdrop spans half a screen beyond both end cards, Width * (count + 1)
        // starting at -Width/2.
        blocksBg.setSize(Width * (game.getGameManager().getLocationsCount() + 1), Height);
        blocksBg.setPosition(-Width / 2, 0);
        blocksBg.addAction(Actions.fadeOut(0));
        blocks.addActor(blocksBg);
        for (int i = 0; i < game.getGameManager().getLocationsCount(); i++) {
            final ShopLocationsMenuBlock block = new ShopLocationsMenuBlock(game, i, topBorder, game.getGameManager().getLocation(i));
            final int finalI = i;



            block.getBlock().addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    block.getBlock().addAction(Actions.alpha(0.8f, 0.1f));
                    // Every press on a card clears the shop screen UI before the tap or drag is
                    // decided.
                    game.getShopScreen().clearUi();
                    setStartX(x);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    block.getBlock().addAction(Actions.alpha(1f, 0.1f));
                    // The release is a tap only if the horizontal movement is under Width/40, for
                    // example 34 px at 1366 wide. Otherwise it is treated as a drag.
                    if (Math.abs(startX - x) < Width / 40) {
                       if ( game.getGameManager().getLocation(finalI).isOwned()) {
                        hideShop();
                        game.setScreen(game.getShopScreen());
                        // An owned location is selected directly: the menu hides, the shop screen
                        // is set, the location is selected, and then the UI is shown.
                        game.getGameManager().selectLocation(finalI);
                        game.getShopScreen().uiShow();
                    } else {
                        boolean haveMoney = game.getGameManager().getCoins() >= game.getGameManager().getLocation(finalI).getPrice();
                        // false tells the popup that the index refers to a location.
                        shopPopup.show(haveMoney, finalI, false);
                        }
                    }
                }
            });
             blocks.addActor(block.getBlock());
            locationsMenuBlockArrayList.add(block);
        }
        blocks.addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // Positive x velocity pages back toward index 0; otherwise it pages forward. This
                // listener does not check whether the popup is showing.
                if (velocityX > 0) moveBlocksRight();
                else moveBlocksLeft();
            }
        });
        stage.addActor(blocks);
        hide = true;
        // Starts one screen below and transparent, consistent with hide = true.
        blocks.addAction(Actions.moveTo(0, -Height));
        blocks.addAction(Actions.fadeOut(0));
    }

    public void moveBlocksRight() {
        // Paging is clamped to the range 0 through locationsCount-1, with pos moving by one per
        // Width step.
        if(pos != 0) {
            blocks.addAction(Actions.moveBy(Width, 0, 0.2f, Interpolation.pow2In));
            pos--;
        }
    }

    public void moveBlocksLeft() {
        if(pos != game.getGameManager().getLocationsCount() -1) {
        blocks.addAction(Actions.moveBy(-Width, 0, 0.2f, Interpolation.pow2In));
        pos++;
        }
    }

    public void showShop() {
        if (hide) {
            hide = false;
            // The relative slide is guarded by hide so that the offset stays at either 0 or
            // -Height.
            blocks.addAction(Actions.moveBy(0, Height, 0.3f, Interpolation.sineIn));
            blocks.addAction(Actions.fadeIn(0.7f));
            game.getShopScreen().clearUi();
            // Runs on every open, so locations bought through the popup since the last open lose
            // their price buttons.
            checkBlocks();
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

    private void checkBlocks(){
        for(int i = 0 ;  i < game.getGameManager().getLocationsCount(); i++){
            if (game.getGameManager().getLocation(i).isOwned()){
                // hideButton is one-way; nothing here makes a hidden button reappear.
                locationsMenuBlockArrayList.get(i).hideButton();
            }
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
