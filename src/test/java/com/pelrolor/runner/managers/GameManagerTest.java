/*
 * Checks what GameManager keeps in the shared preferences: the first-start values, that every
 * change made through the manager is written at once, that out-of-range selections are ignored,
 * and when the high score changes. Each test starts from cleared preferences, so the first values
 * seen are the defaults. Building a second GameManager acts as a restart, because the new one
 * reads what the first one wrote.
 */
package com.pelrolor.runner.managers;

import com.pelrolor.runner.GameTest;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What is kept in the "prefs" preferences across restarts, and the rules behind it.
 */
class GameManagerTest extends GameTest {

    @Test
    void firstStartValues() {
        GameManager manager = game.getGameManager();
        // A first start grants 100 coins and a best of 100, so a run must go beyond 100 m to be a
        // new record.
        assertEquals(100, manager.getCoins());
        assertEquals(100, manager.getHighScore());
        assertEquals(0, manager.getSelectedHeroCode());
        // Location 0 is selected at first and draws background bg1.
        assertEquals("bg1", manager.getSelectedLocation().getBackground());
        assertTrue(manager.getHero(0).isOwned());
        for (int i = 1; i < manager.getHeroesCount(); i++) assertFalse(manager.getHero(i).isOwned());
        assertTrue(manager.getLocation(0).isOwned());
        assertFalse(manager.getLocation(1).isOwned());
        assertFalse(manager.getLocation(2).isOwned());
        assertTrue(manager.isSoundOn());
        assertTrue(manager.isMusicOn());
    }

    @Test
    void whatIsSavedIsReadBackAtTheNextStart() {
        GameManager manager = game.getGameManager();
        // No explicit save call follows, so each setter must store its value itself; after the
        // restart the test expects 100 + 50 = 150 coins.
        manager.incCoins(50);
        // 300 beats the starting best of 100, so it becomes the stored high score.
        manager.setMeetersRunned(300);
        // The hero is made owned before it is selected.
        manager.getHero(3).setOwned(true);
        manager.selectHero(3);
        manager.getLocation(2).setOwned(true);
        manager.selectLocation(2);
        manager.setSoundOn(false);
        manager.setMusicOn(false);

        GameManager restarted = new GameManager();
        assertEquals(150, restarted.getCoins());
        assertEquals(300, restarted.getHighScore());
        assertEquals(3, restarted.getSelectedHeroCode());
        assertTrue(restarted.getHero(3).isOwned());
        assertFalse(restarted.getHero(4).isOwned());
        // Location 2 draws bg3: location indices and background numbers differ by one.
        assertEquals("bg3", restarted.getSelectedLocation().getBackground());
        assertTrue(restarted.getLocation(2).isOwned());
        assertFalse(restarted.getLocation(1).isOwned());
        assertFalse(restarted.isSoundOn());
        assertFalse(restarted.isMusicOn());
    }

    @Test
    void selectionOutOfRangeIsNotSaved() {
        GameManager manager = game.getGameManager();
        manager.selectHero(2);
        // An index equal to the count is one past the last hero.
        manager.selectHero(manager.getHeroesCount());
        assertEquals(0, manager.getSelectedHeroCode());
        // A new manager reads the stored choice, 2, from the earlier valid call.
        assertEquals(2, new GameManager().getSelectedHeroCode());
        manager.selectLocation(1);
        manager.selectLocation(manager.getLocationsCount());
        assertEquals("bg4", manager.getSelectedLocation().getBackground());
    }

    @Test
    void theBestIsSavedOnlyWhenBeatenAndThenIsANewRecord() {
        GameManager manager = game.getGameManager();
        // 60 is below the best of 100, so nothing is stored and isNewRecord stays false.
        manager.setMeetersRunned(60);
        assertEquals(100, manager.getHighScore());
        assertFalse(manager.isNewRecord());
        assertEquals(100, new GameManager().getHighScore());
        // 180 beats 100, so it is stored and flagged as a new record.
        manager.setMeetersRunned(180);
        assertEquals(180, manager.getHighScore());
        assertTrue(manager.isNewRecord());
        assertEquals(180, new GameManager().getHighScore());
    }

    @Test
    void aMissionComparesTheTotalCoinsWithItsOwnThreshold() {
        // The check fails with 100 in the third argument and passes with 600 there, even though
        // the second argument drops from 600 to 1. So the threshold of 500 is compared with the
        // third argument, the total coins.
        Mission mission = new Mission(1, "runIcon", "Run 100 meeters", 0, 100, 0, 500, 0, 0, false, 1);
        assertFalse(mission.checkMission(50, 600, 100, 1, 1));
        assertTrue(mission.checkMission(50, 1, 600, 1, 1));
    }
}
