/*
 * Walks through the shop: its coin and best-score overview, the hero and location panels, the buy
 * popup and the earn panel, and checks coins, ownership, selection and saved preferences after
 * each tap. The game starts with 100 coins, and the tests add coins to reach each price. Each test
 * enters through the home shop button in openShop, which also sets shop and manager, so it must
 * run first. Most taps are followed by 60 frames so panels and popups finish moving before their
 * state is read. Helpers read private members by name and turn a drawn image back into its file
 * path.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelrolor.runner.GameTest;
import com.pelrolor.runner.managers.GameManager;
import com.pelrolor.runner.managers.SaveLoadManager;
import com.pelrolor.runner.models.Platform;
import com.pelrolor.runner.models.ShopPopup;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The shop, its hero and location panels and the earn panel.
 */
class ShopScreenTest extends GameTest {
    /**
     * Set by openShop; null until that is called.
     */
    private ShopScreen shop;
    private GameManager manager;

    /**
     * Opens the shop by tapping the home button, checks that the shop became the current screen,
     * then lets 30 frames pass.
     */
    private void openShop() {
        manager = game.getGameManager();
        tap(field(game.getScreen(), "shopButton"));
        shop = game.getShopScreen();
        assertSame(shop, game.getScreen());
        frames(30);
    }

    private void tapAndWait(Actor actor) {
        tap(actor);
        // 60 frames give panel and popup animations time to finish before the next assertion.
        frames(60);
    }

    private Image image(Object owner, String name) {
        return field(owner, name);
    }

    /** The file that an image shows. */
    private static String picture(Image image) {
        // Only sprite and texture-region drawables are handled; any other drawable fails the cast.
        Drawable drawable = image.getDrawable();
        return path(drawable instanceof SpriteDrawable ? ((SpriteDrawable) drawable).getSprite().getTexture()
                : ((TextureRegionDrawable) drawable).getRegion().getTexture());
    }

    private static String path(Texture texture) {
        // Works only for textures loaded from a file, because other texture data fails the cast.
        return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
    }

    /** The card of hero or location i in an open panel. */
    private Actor card(Object menu, String blocks, int i) {
        // Each entry of the named block list holds a group named block, and its first child is the
        // card that receives taps.
        List<?> list = field(menu, blocks);
        Group block = field(list.get(i), "block");
        return block.getChildren().get(0);
    }

    private ShopPopup popup() {
        // The shared buy popup, opened by tapping a card.
        return field(shop, "shopPopup");
    }

    @Test
    void overviewShowsCoinsBestAndTheSelectionAndPlayStartsARun() {
        // The starting 100 plus 150 gives the 250 shown.
        game.getGameManager().incCoins(150);
        game.getGameManager().setMeetersRunned(300);
        openShop();
        assertEquals("250", this.<Label>field(shop, "coins").getText().toString());
        assertEquals("300m", this.<Label>field(shop, "highScore").getText().toString());
        assertEquals("heroes/heroCop.png", picture(image(shop, "selectedHero")));
        assertEquals("ui/1shopcard10.png", picture(image(shop, "selectedLocation")));
        // The banner is up in the shop and is hidden again once a run starts.
        assertTrue(platform.isAdsShown());
        tap(image(shop, "play"));
        assertInstanceOf(GameScreen.class, game.getScreen());
        assertFalse(platform.isAdsShown());
    }

    @Test
    void backClosesTheOpenPanelElseGoesHome() {
        openShop();
        // After opening and closing the heroes panel, the managed texture count is back to this
        // value, so the round trip leaves no extra managed textures.
        int textures = Texture.getNumManagedTextures();
        tapAndWait(image(shop, "heroesBackground"));
        assertFalse(shop.getShopHeroesMenu().isHide());
        tapAndWait(image(shop, "backButton"));
        assertTrue(shop.getShopHeroesMenu().isHide());
        assertEquals(textures, Texture.getNumManagedTextures());
        assertSame(shop, game.getScreen());
        tapAndWait(image(shop, "money"));
        tapAndWait(image(shop, "backButton"));
        // Back first closes the earn panel. Only with nothing open does it leave the shop, and it
        // goes to the splash screen.
        assertFalse((boolean) field(shop, "earnMoneyShown"));
        assertSame(shop, game.getScreen());
        tap(image(shop, "backButton"));
        assertSame(game.getSplashScreen(), game.getScreen());
    }

    @Test
    void heroesBrowseWithArrowsAndFlingsAndAnUnaffordableHeroOffersMoney() {
        openShop();
        tapAndWait(image(shop, "heroesBackground"));
        Object menu = shop.getShopHeroesMenu();
        // arrow1 moves to the next hero (pos 1) and arrow2 moves back (pos 0).
        tapAndWait(image(shop, "arrow1"));
        assertEquals(1, (int) field(menu, "pos"));
        tapAndWait(image(shop, "arrow2"));
        assertEquals(0, (int) field(menu, "pos"));
        // A drag from x 900 to 300 is a leftward fling, which also moves to the next hero, pos 1.
        Gdx.input.getInputProcessor().touchDown(900, 360, 0, 0);
        Gdx.input.getInputProcessor().touchDragged(600, 360, 0);
        Gdx.input.getInputProcessor().touchDragged(300, 360, 0);
        Gdx.input.getInputProcessor().touchUp(300, 360, 0, 0);
        frames(60);
        assertEquals(1, (int) field(menu, "pos"));

        // With only 100 coins, hero 1 is unaffordable. Its card opens the popup, nah closes it,
        // and money goes to the earn panel without spending or buying anything.
        tapAndWait(card(menu, "arrayListBlocks", 1));
        assertTrue(popup().isShowing());
        tapAndWait(image(popup(), "nahButton"));
        assertFalse(popup().isShowing());
        tapAndWait(card(menu, "arrayListBlocks", 1));
        tapAndWait(image(popup(), "moneyButton"));
        assertFalse(popup().isShowing());
        assertTrue(shop.getShopHeroesMenu().isHide());
        assertTrue((boolean) field(shop, "earnMoneyShown"));
        assertEquals(100, manager.getCoins());
        assertFalse(manager.getHero(1).isOwned());
    }

    @Test
    void aHeroIsBoughtOnceWithEnoughCoinsThenSelectedByATap() {
        // 100 plus 900 is 1000; buying hero 1 costs 800 and leaves 200.
        game.getGameManager().incCoins(900);
        openShop();
        tapAndWait(image(shop, "heroesBackground"));
        Object menu = shop.getShopHeroesMenu();
        tapAndWait(image(shop, "arrow1"));
        tapAndWait(card(menu, "arrayListBlocks", 1));
        tapAndWait(image(popup(), "buyButton"));
        assertTrue(manager.getHero(1).isOwned());
        assertEquals(1, manager.getSelectedHeroCode());
        assertEquals(200, manager.getCoins());
        // Ownership is saved under the hero's own preference key.
        assertTrue(prefs().getBoolean("heroBadass"));
        // Tapping an owned hero selects it without the popup or a charge, and closes the panel.
        tapAndWait(card(menu, "arrayListBlocks", 1));
        assertFalse(popup().isShowing());
        assertEquals(200, manager.getCoins());
        assertTrue(shop.getShopHeroesMenu().isHide());
        assertEquals("heroes/heroBadass.png", picture(image(shop, "selectedHero")));

        tapAndWait(image(shop, "heroesBackground"));
        tapAndWait(image(shop, "arrow2"));
        // Selecting hero 0 again is saved as the player preference.
        tapAndWait(card(menu, "arrayListBlocks", 0));
        assertEquals(0, manager.getSelectedHeroCode());
        assertEquals(0, prefs().getInteger(SaveLoadManager.PLAYER));
    }

    @Test
    void aBoughtLocationSetsTheNextRun() {
        // 100 plus 6000 is 6100; location 1 costs 6000 and leaves 100.
        game.getGameManager().incCoins(6000);
        openShop();
        tapAndWait(image(shop, "locationsBackground"));
        Object menu = shop.getShopLocationsMenu();
        assertFalse(shop.getShopLocationsMenu().isHide());
        tapAndWait(image(shop, "arrow1"));
        tapAndWait(card(menu, "locationsMenuBlockArrayList", 1));
        tapAndWait(image(popup(), "buyButton"));
        assertTrue(manager.getLocation(1).isOwned());
        assertEquals(100, manager.getCoins());
        tapAndWait(image(shop, "backButton"));
        // The overview card changes to the newly selected location.
        assertEquals("ui/1shopcard11.png", picture(image(shop, "selectedLocation")));

        tap(image(shop, "play"));
        GameScreen run = game.getGameScreen();
        assertEquals("bg4.png", path(this.<Sprite>field(run, "bg1").getTexture()));
        assertEquals("paralaxbg4.png", path(this.<Sprite>field(run, "paralaxBg1").getTexture()));
        // The run picks platforms at random from this location's set, so any of the four files is
        // accepted.
        String platformPicture = path(this.<Platform>field(run, "platform1").getSprite().getTexture());
        assertTrue(List.of("platform5.png", "platform2.png", "platform6.png", "platform7.png").contains(platformPicture));
        // Location 1 doubles the money earned in a run.
        assertEquals(2, manager.getSelectedLocation().getMoneyMultiplication());
    }

    @Test
    void theEarnPanelRewardsEachButtonOnce() {
        openShop();
        tapAndWait(image(shop, "money"));
        Image rate = image(shop, "rate"), vk = image(shop, "vk"), fb = image(shop, "fb");
        // Each earn button pays 300 only on its first tap: 100 becomes 400, 700 and then 1000.
        tap(rate);
        tap(rate);
        assertEquals(400, manager.getCoins());
        tap(vk);
        tap(vk);
        assertEquals(700, manager.getCoins());
        // Rate and vk open a link on both taps, so there are four links: the store page first and
        // the vk page third.
        assertEquals(4, openedUris.size());
        assertTrue(openedUris.get(0).contains("play.google.com") && openedUris.get(2).contains("vk.com"));
        tap(fb);
        tap(fb);
        assertEquals(1000, manager.getCoins());
        // The share button opens the share sheet with a score of 100 on both taps, though it pays
        // only once.
        assertEquals(List.of("share 100", "share 100"), platform.shown);
        // A new manager reads the same 1000, so the coins were saved. All three reward flags are
        // stored in preferences.
        assertEquals(1000, new GameManager().getCoins());
        assertTrue(prefs().getBoolean("vk") && prefs().getBoolean("tw") && prefs().getBoolean("fb"));
    }
}
