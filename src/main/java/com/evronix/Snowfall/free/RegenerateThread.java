/*
 * Rebuilds preferences, background and flakes through initFlakes on a worker thread, dismisses the
 * progress dialog, asks settings to refresh, then restarts the engine's frame loop.
 */
package com.evronix.Snowfall.free;

class RegenerateThread extends Thread {

	final SnowfallEngine engine;
	
	RegenerateThread(SnowfallEngine snowEngine) {
		super();
		engine = snowEngine;
	}
	
	@Override
	public void run() {
		engine.initFlakes();
		if (LiveWallpaperSettings.progressDialog.isShowing())
			LiveWallpaperSettings.progressDialog.dismiss();
		LiveWallpaperSettings.handler.post(LiveWallpaperSettings.refreshRunnable);
		if (engine.isVisible())
			engine.visible = true;
		engine.handler.post(engine.frameCallback);
	}

}
