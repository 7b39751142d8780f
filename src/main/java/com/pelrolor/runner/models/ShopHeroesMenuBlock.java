/*
 * Builds one hero card as a Group: a card image, a buy button with a price label over it, and a
 * selection arrow. The card sits in the hero's screen-wide slot of the shop strip. Sizes scale
 * with screen width and keep each texture's aspect ratio. The constructor sets the initial owned
 * and selected look. update re-applies that look from the Hero and game manager state, swapping in
 * the select-button texture once the hero is owned and showing the arrow only on the selected
 * hero.
 */
package com.pelrolor.runner.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.pelrolor.runner.MainGame;
import com.pelrolor.runner.managers.Hero;

public class ShopHeroesMenuBlock {
    private Hero hero;
    /**
     * The hero index. It sets the card's horizontal slot and is compared with the selected hero
     * code.
     */
    private int type = 0;
    private float startX;
    private Group block;
    private MainGame game;
    private Label price;
    private final Image selectedArrow;
    private final Image buyButton;

    public ShopHeroesMenuBlock(int type, Hero hero, MainGame game, int topBorder) {
        this.game = game;
        this.hero = hero;
        this.type = type;
        float Height = Gdx.graphics.getHeight();
        float Width = Gdx.graphics.getWidth();
        // Scale factor against a 1366 px reference width. At 1920 wide, r is about 1.41, so the
        // price font scale is about 4.64.
        float r = Width / 1366;
        block = new Group();
        startX = 0;
        TextureRegion _blockText = new TextureRegion(new Texture("ui/" + hero.getHeroShopString() + ".png"));
        float w = Width*0.6f;
        // Height follows from the texture's aspect ratio: w / regionWidth * regionHeight.
        float h = (w / _blockText.getRegionWidth()) * _blockText.getRegionHeight();
        Image blockBg = new Image(_blockText);
        blockBg.setSize(w, h);
        // Centres the card inside its own slot, with the card top at Height - topBorder -
        // Height/15. At 1366 wide, w is 819.6, so slot 1 starts at x = 1366 + 273.2 = 1639.2.
        blockBg.setPosition(type * Width + (Width - w) / 2, Height - topBorder- Height/15 - h);
        TextureRegion _buyText = new TextureRegion(new Texture("ui/buybutton.png"));
        // w is reused cumulatively: the button is a third of the card width, and the arrow later
        // takes 0.3 of the button width.
        w=w/3;
        h = (w / _buyText.getRegionWidth()) * _buyText.getRegionHeight();
        buyButton = new Image(_buyText);
        buyButton.setSize(w, h);
        buyButton.setPosition(blockBg.getX() + blockBg.getWidth()*0.6f, blockBg.getY() + blockBg.getHeight()*0.15f);
        Label.LabelStyle labelStyle = new Label.LabelStyle(game.getAssetsManager().getSmallImpact(), Color.WHITE);
        price = new Label(Integer.toString(hero.getPrice()), labelStyle);
        price.setFontScale(3.3f * r);
        // The extra y offset is zero at 1366 wide and grows with width. At 1920 it is (1.4055 - 1)
        // * 12, about 4.87 px.
        price.setPosition(buyButton.getX() + (buyButton.getWidth()) / 2.8f, buyButton.getY() + buyButton.getHeight() / 2 + ((Width / 1366) - 1) * 12);
        TextureRegion _astext = new TextureRegion(new Texture("ui/selectarrow.png"));
        w=w*0.3f;
        h = (w / _astext.getRegionWidth()) * _astext.getRegionHeight();
        selectedArrow = new Image(_astext);
        selectedArrow.setSize(w, h);
        selectedArrow.setPosition(buyButton.getX()-selectedArrow.getWidth()/3, buyButton.getY()+buyButton.getHeight()/2-selectedArrow.getHeight()/3);
        // The arrow starts invisible; only the selected hero fades it in.
        selectedArrow.addAction(Actions.fadeOut(0));
        selectedArrow.toBack();
        if (hero.isOwned()) {
            buyButton.setDrawable(new SpriteDrawable(new Sprite(game.getAssetsManager().getSelectbuttonTexture())));
            // For an owned hero, the price label is moved to y = Height in group coordinates and
            // made transparent.
            price.addAction(Actions.moveTo(0, Height));
            price.addAction(Actions.alpha(0));
        }
        if (type == game.getGameManager().getSelectedHeroCode()) {
            selectedArrow.addAction(Actions.fadeIn(0));
            selectedArrow.toFront();
        }
        // Add order sets the drawing order, so the arrow draws above the button and the button
        // above the card.
        block.addActor(blockBg);
        block.addActor(buyButton);
        block.addActor(price);
        block.addActor(selectedArrow);
    }

    public void update() {
        // Only applies the owned look; nothing here restores the buy texture or price. Each call
        // builds a new SpriteDrawable.
        if(hero.isOwned()){
            buyButton.setDrawable(new SpriteDrawable(new Sprite(game.getAssetsManager().getSelectbuttonTexture())));
            price.toBack();
            price.addAction(Actions.fadeOut(0));

        }
        // Shows the arrow only on the selected index and hides it on all others, so one arrow
        // stays visible once every block has been updated.
        if(type==game.getGameManager().getSelectedHeroCode()){
            selectedArrow.toFront();
            selectedArrow.addAction(Actions.fadeIn(0));
        } else {
            selectedArrow.toBack();
            selectedArrow.addAction(Actions.fadeOut(0));
        }
    }

    void setStartX(float x) {
        startX = x;
    }

    public Group getBlock() {
        return block;
    }
}
