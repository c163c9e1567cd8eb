package com.evronix.Snowfall.free;

/**
 * Rebuilds the settings screen, so every preference shows its stored value again.
 */
class RefreshRunnable implements Runnable {

	final LiveWallpaperSettings owner;

	RefreshRunnable(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.recreate();
	}
}
