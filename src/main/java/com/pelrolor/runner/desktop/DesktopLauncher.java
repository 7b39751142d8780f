package com.pelrolor.runner.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.pelrolor.runner.MainGame;

/**
 * Desktop start. Opens the game in a landscape window, with the stand-in for the phone's platform
 * services.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Runner");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new MainGame(new DesktopRequestHandler()), config);
	}
}
