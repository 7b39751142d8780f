/*
 * Drives the home screen through its buttons and checks which screen, music, saved preferences and
 * platform calls each tap leads to. Every test begins on the screen the game opens with. Taps go
 * through the stage, which is asserted to be the input processor. frames lets animations run
 * before positions or alpha are read. The settings, sound and music tests depend on that order:
 * open settings, wait, then tap.
 */
package com.pelrolor.runner.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelrolor.runner.GameTest;
import com.pelrolor.runner.managers.SaveLoadManager;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The start and the home screen's buttons.
 */
class HomeScreenTest extends GameTest {

    /**
     * Looks up the image stored under this member name on whichever screen is current, so it must
     * be called while the home screen is showing.
     */
    private Image button(String name) {
        return field(game.getScreen(), name);
    }

    @Test
    void startShowsHomeWithMenuMusicAndTheBannerHidden() {
        assertInstanceOf(HomeScreen.class, game.getScreen());
        // Taps only reach the buttons if the home stage is the input processor, so this check
        // guards every other test.
        assertSame(field(game.getScreen(), "stage"), Gdx.input.getInputProcessor());
        assertTrue(game.getAssetsManager().getMenuMusic().isPlaying());
        // The home screen keeps the ad banner hidden, unlike the shop, which shows it.
        assertFalse(platform.isAdsShown());
    }

    @Test
    void menuMusicStaysOffWhenMusicWasTurnedOff() {
        // The flag is flushed before create so that the second start reads the saved setting and
        // leaves the menu music off.
        prefs().putBoolean(SaveLoadManager.MUSIC, false).flush();
        game.create();
        assertFalse(game.getAssetsManager().getMenuMusic().isPlaying());
    }

    @Test
    void playStartsARun() {
        // Exactly one listener is expected, so a single tap triggers the play action only once.
        assertEquals(1, button("playButton").getListeners().size);
        tap(button("playButton"));
        assertInstanceOf(GameScreen.class, game.getScreen());
    }

    @Test
    void shopOpensTheShop() {
        tap(button("shopButton"));
        assertInstanceOf(ShopScreen.class, game.getScreen());
    }

    @Test
    void settingsSlideTheSoundAndMusicButtonsOutAndBack() {
        Image sound = button("soundButton");
        Image music = button("musicButton");
        // The start positions are the folded places the buttons must return to.
        float soundY = sound.getY(), musicY = music.getY();
        // while folded, a tap on the sound button lands on settings, which covers it
        tap(sound);
        frames(30);
        // After 30 frames the sound button sits more than its own height above where it started,
        // with music stacked above it.
        assertTrue(sound.getY() > soundY + sound.getHeight());
        assertTrue(music.getY() > sound.getY() + sound.getHeight());
        // The tap opened settings, not the sound toggle, so sound is still on.
        assertTrue(game.getGameManager().isSoundOn());
        tap(button("settingButton"));
        frames(30);
        // A second settings tap folds both buttons back to within 0.01 of their start.
        assertEquals(soundY, sound.getY(), 0.01f);
        assertEquals(musicY, music.getY(), 0.01f);
    }

    @Test
    void soundButtonTurnsSoundOffAndOnAndDimsWhileOff() {
        // Settings must be open and settled first, or the tap would land on the settings button.
        tap(button("settingButton"));
        frames(30);
        Image sound = button("soundButton");
        tap(sound);
        frames(10);
        assertFalse(game.getGameManager().isSoundOn());
        assertFalse(prefs().getBoolean(SaveLoadManager.SOUND, true));
        // While sound is off the button is drawn at alpha 0.6, and it returns to 1 when sound is
        // back on.
        assertEquals(0.6f, sound.getColor().a, 0.01f);
        tap(sound);
        frames(10);
        assertTrue(game.getGameManager().isSoundOn());
        assertTrue(prefs().getBoolean(SaveLoadManager.SOUND, false));
        assertEquals(1f, sound.getColor().a, 0.01f);
    }

    @Test
    void musicButtonPausesAndResumesTheMenuMusic() {
        tap(button("settingButton"));
        frames(30);
        Image music = button("musicButton");
        tap(music);
        frames(10);
        assertFalse(game.getAssetsManager().getMenuMusic().isPlaying());
        assertFalse(prefs().getBoolean(SaveLoadManager.MUSIC, true));
        assertEquals(0.6f, music.getColor().a, 0.01f);
        // No frames pass before the checks, so the music resumes and the preference is saved
        // within the tap itself.
        tap(music);
        assertTrue(game.getAssetsManager().getMenuMusic().isPlaying());
        assertTrue(prefs().getBoolean(SaveLoadManager.MUSIC, false));
    }

    @Test
    void leaderboardSignsInFirstThenSubmitsTheBestAndOpens() {
        // A best of 250 m is the score expected on the second tap.
        game.getGameManager().setMeetersRunned(250);
        tap(button("leaderboardButton"));
        // The first tap only signs in: nothing is submitted and nothing is shown.
        assertTrue(platform.getSignedInGPGS());
        assertEquals(0, platform.getSubmittedScore());
        assertTrue(platform.shown.isEmpty());
        // Once signed in, the same button submits 250 and then opens the leaderboard.
        tap(button("leaderboardButton"));
        assertEquals(250, platform.getSubmittedScore());
        assertEquals(List.of("leaderboard"), platform.shown);
    }

    @Test
    void achievementsSignInFirstThenOpen() {
        // The first tap only signs in; the second opens the achievements.
        tap(button("achivementButton"));
        assertTrue(platform.getSignedInGPGS());
        assertTrue(platform.shown.isEmpty());
        tap(button("achivementButton"));
        assertEquals(List.of("achievements"), platform.shown);
    }
}
