/*
 * Loads every font, texture atlas, texture, music track and sound effect the game uses, all at
 * once in the constructor, and hands the same instances out through getters. It relies on
 * Gdx.files and Gdx.audio, so it can only be built once the libGDX application has started, which
 * is why MainGame creates it inside create. A missing or unreadable file makes libGDX throw during
 * construction, so no asset is available until all of them have loaded.
 */
package com.pelrolor.runner.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Each getter returns the single instance made in the constructor, so every caller shares it; for
 * Music this includes play state, volume and position.
 */
public class AssetsManager {
	private BitmapFont  numbFont;
	private BitmapFont  smallImpact;
	private BitmapFont  bigImpact;
	
	private TextureAtlas obstaclesAtlas;
	private TextureAtlas zombieAtlas;
	private TextureAtlas bigZombieAtlas;
	private TextureAtlas helicopterAtlas;
	private TextureAtlas airpusherAtlas;
	
	/**
	 * Music objects stream their data and are controlled with play, pause, stop and looping. Sound
	 * objects are decoded fully into memory and are fired with play, which suits short, repeated
	 * effects.
	 */
	private Music menuMusic;
	private Music gameMusic;
	private Sound shootSound;
	private Sound coinSound1;
	private Sound coinSound2;
	private Sound powerupSound;
	private Sound zombieSound1;
	private Sound zombieSound2;
	private Sound zombieSound3;
	private Sound ouchSound;
	private Music ouhYeahSound;
	private Sound deathSound;
	private Music helicopterSound;
	private Texture selectbuttonTexture;



	public AssetsManager() {
		// The fonts are read from the internal assets folder, so the paths are relative to the
		// packaged assets.
		numbFont = new BitmapFont(Gdx.files.internal("bmfont/whiteOutline.fnt"));
		smallImpact = new BitmapFont(Gdx.files.internal("bmfont/impactSmall.fnt"));
		bigImpact = new BitmapFont(Gdx.files.internal("bmfont/impactBig.fnt"));
		
		// TextureAtlas and Texture constructors that take a String resolve the path as an internal
		// file, the same as the Gdx.files.internal calls above.
		obstaclesAtlas = new TextureAtlas("atlases/obstaclesAtlas.txt");
		zombieAtlas = new TextureAtlas("heroes/zombieAtlas.txt");
		bigZombieAtlas = new TextureAtlas("heroes/bigzombieAtlas.txt");
		helicopterAtlas = new TextureAtlas("animations/helicopterAnimation.txt");
		
		menuMusic = Gdx.audio.newMusic(Gdx.files.internal("music/menumusic.mp3"));
		gameMusic = Gdx.audio.newMusic(Gdx.files.internal("music/gamemusic.mp3"));
		shootSound = Gdx.audio.newSound(Gdx.files.internal("music/shootsound.mp3"));

		coinSound1 = Gdx.audio.newSound(Gdx.files.internal("music/coinsound1.wav"));
		coinSound2 = Gdx.audio.newSound(Gdx.files.internal("music/coinsound2.wav"));
		powerupSound = Gdx.audio.newSound(Gdx.files.internal("music/powerupsound.mp3"));

		zombieSound1 = Gdx.audio.newSound(Gdx.files.internal("music/zombiesound1.wav"));
		zombieSound2 = Gdx.audio.newSound(Gdx.files.internal("music/zombiesound2.wav"));
		zombieSound3 = Gdx.audio.newSound(Gdx.files.internal("music/zombiesound3.wav"));
		ouchSound = Gdx.audio.newSound(Gdx.files.internal("music/hurtsound.wav"));
		// This clip and the helicopter sound are loaded as Music rather than Sound, so callers
		// start and stop them through the Music API and can loop them.
		ouhYeahSound = Gdx.audio.newMusic(Gdx.files.internal("music/ohuyahsound.mp3"));
		deathSound = Gdx.audio.newSound(Gdx.files.internal("music/nosound.wav"));

		helicopterSound = Gdx.audio.newMusic(Gdx.files.internal("music/helicoptersound.wav"));

		selectbuttonTexture = new Texture("ui/selectbutton.png");
		
		airpusherAtlas = new TextureAtlas("animations/ventilAtlas.txt");
	}
	
	
	
	/**
	 * Loading order in the constructor does not matter to the getters; by the time any getter can
	 * be called, every field is set.
	 */
	public BitmapFont getNumbFont() {
		return numbFont;
	}

	public BitmapFont getSmallImpact() {
		return smallImpact;
	}

	public BitmapFont getBigImpact() {
		return bigImpact;
	}

	public TextureAtlas getObstaclesAtlas() {
		return obstaclesAtlas;
	}

	public TextureAtlas getZombieAtlas() {
		return zombieAtlas;
	}

	public TextureAtlas getBigZombieAtlas() {
		return bigZombieAtlas;
	}

	public Music getMenuMusic() {
		return menuMusic;
	}

	public Music getGameMusic() {
		return gameMusic;
	}

	public Sound getShootSound() {
		return shootSound;
	}

	public Sound getZombieSound1() {
		return zombieSound1;
	}

	public Sound getZombieSound2() {
		return zombieSound2;
	}

	public Sound getZombieSound3() {
		return zombieSound3;
	}

	public Sound getCoinSound1() {
		return coinSound1;
	}

	public Sound getCoinSound2() {
		return coinSound2;
	}

	public Sound getPowerupSound() {
		return powerupSound;
	}

	public Sound getDeathSound() {
		return deathSound;
	}

	public Texture getSelectbuttonTexture() {
		return selectbuttonTexture;
	}

	public Music getHelicopterSound() {
		return helicopterSound;
	}



	public Sound getOuchSound() {
		return ouchSound;
	}



	public Music getOuhYeahSound() {
		return ouhYeahSound;
	}



	public TextureAtlas getHelicopterAtlas() {
		return helicopterAtlas;
	}



	public TextureAtlas getAirpusherAtlas() {
		return airpusherAtlas;
	}

}
