package com.evronix.Snowfall.free;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the host: Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35
 * lacks and cannot load, so this one stands in for it (robolectric.properties). No wallpaper is set.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {

	@Implementation
	protected Drawable getFastDrawable() {
		return null;
	}
}
