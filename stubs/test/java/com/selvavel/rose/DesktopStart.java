/*
 * Stand-in for the phone's GL device: runs RoseLWP in a portrait desktop window on libGDX's
 * LWJGL3 backend, as the wallpaper engine would, with the home-screen x offset (0 to 1) given
 * as the optional argument.
 */
package com.selvavel.rose;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopStart {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 800);
		config.disableAudio(true);
		RoseLWP wallpaper = new RoseLWP();
		wallpaper.offsetChange(args.length > 0 ? Float.parseFloat(args[0]) : 0.0f, 0, 0, 0, 0, 0);
		new Lwjgl3Application(wallpaper, config);
	}
}
