/*
 * Replaces all 100 flake slots with new flakes on a worker thread, then posts a frame if the
 * engine is visible.
 */
package com.evronix.Snowfall.free;

class FlakesRegenerateThread extends Thread {
	
	final SnowfallEngine engine;
	
	FlakesRegenerateThread(SnowfallEngine snowEngine) {
		super();
		engine = snowEngine;
	}
	
	@Override
	public void run() {
		int j = 0;
		while (j < 100) {
			engine.wallpaperService.flakes[j] = new Snowflake(Androids.random, engine.resources);
			j++;
		}
		if (engine.visible)
			engine.handler.post(engine.frameCallback);
	}

}
