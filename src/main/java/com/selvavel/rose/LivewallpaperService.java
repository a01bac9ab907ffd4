/*
 * Starts the wallpaper: when the live-wallpaper application is created, it builds a configuration
 * that passes touch events through and hands libGDX a new RoseLWP.
 */
package com.selvavel.rose;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The wallpaper's start: the picker binds this service, whose engine runs RoseLWP.
 */
public class LivewallpaperService extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.getTouchEventsForLiveWallpaper = true;
		initialize(new RoseLWP(), config);
	}
}
