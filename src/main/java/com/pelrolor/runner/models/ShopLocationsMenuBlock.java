/*
 * Builds one location card: a card image plus a price button made of the buy image and price
 * label, grouped so they can be hidden together. The card is centred in the slot at type * Width.
 * Sizes scale from screen width while keeping each texture's aspect ratio.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pelrolor.runner.MainGame;
import com.pelrolor.runner.managers.Location;

public class ShopLocationsMenuBlock {
    private Group block;
    private float startX;
    Label price;
    final Image buyButton;
    /**
     * Groups the button and label so that hideButton can fade both with one action.
     */
    private Group priceButton;

    public ShopLocationsMenuBlock(MainGame game, int type, int topBorder, Location location) {
        block = new Group();
        startX = 0;
        float Width = Gdx.graphics.getWidth();
        float Height = Gdx.graphics.getHeight();
        float r = Width / 1366;
        // The card texture comes from the manager's location at index type, not from the location
        // parameter.
        TextureRegion _blockText = new TextureRegion(new Texture("ui/" + game.getGameManager().getLocation(type).getShopcard() + ".png"));
        float w = Width*0.63f;
        float h = w / _blockText.getRegionWidth() * _blockText.getRegionHeight();
        Image blockBg = new Image(_blockText);
        blockBg.setSize(w, h);
        blockBg.setPosition(type * Width + (Width-w)/2, Height - topBorder - Height/15 - h);
        TextureRegion _buyButtonText = new TextureRegion(new Texture("ui/buybutton.png"));
        // The button is 1/2.7 of the card width. At 1366 wide that is 860.58 / 2.7, about 318.7
        // px.
        w=w/2.7f;
        h = (w / _buyButtonText.getRegionWidth()) * _buyButtonText.getRegionHeight();
        buyButton = new Image(_buyButtonText);
        buyButton.setSize(w, h);
        // The button sits 60% across and 72% up the card.
        buyButton.setPosition(blockBg.getX()+ blockBg.getWidth()*0.6f , blockBg.getY() + blockBg.getHeight()*0.72f);
        Label.LabelStyle labelStyle = new Label.LabelStyle(game.getAssetsManager().getSmallImpact(), Color.WHITE);
        price = new Label(Integer.toString(location.getPrice()), labelStyle);
        price.setFontScale(3.3f * r);
        price.setPosition(buyButton.getX() + (buyButton.getWidth()) / 2.8f, buyButton.getY() + buyButton.getHeight() / 2 + ((Width / 1366) - 1) * 12);
        priceButton = new Group();
        priceButton.addActor(buyButton);
        priceButton.addActor(price);
        block.addActor(blockBg);
        // The price button is added unless the location is both owned and free. An owned location
        // with price 0 gets no button; an unowned one with price 0 still shows it.
        if(location.getPrice() != 0 || !location.isOwned())
            block.addActor(priceButton);

    }

    void setStartX(float x) {
        startX = x;
    }

    public Group getBlock() {
        return block;
    }

    public void hideButton(){
        // Sends the price button behind the card and makes it transparent at once; it stays in the
        // group.
        priceButton.toBack();
        priceButton.addAction(Actions.fadeOut(0));

    }
}
