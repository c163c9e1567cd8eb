/*
 * Rebuilds the engine's background on a worker thread, closes any open settings progress dialog,
 * then restores the visible flag and posts one frame to the engine's handler.
 */
package com.evronix.Snowfall.free;

class BackgroundReloadThread extends Thread {

	final SnowfallEngine engine;
	
	BackgroundReloadThread(SnowfallEngine snowEngine) {
		super();
		engine = snowEngine;
	}
	
	@Override
	public void run() {
		engine.loadBackground();
		if (LiveWallpaperSettings.progressDialog.isShowing())
			LiveWallpaperSettings.progressDialog.dismiss();
		try {
			if (engine.isVisible())
				engine.visible = true;
			engine.handler.post(engine.frameCallback);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
