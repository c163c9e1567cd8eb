/*
 * Re-randomises the motion of all 100 flake slots on a worker thread, filling empty slots with new
 * flakes, then posts a frame when the engine is visible.
 */
package com.evronix.Snowfall.free;

class FlakesUpdateThread extends Thread {

	final SnowfallEngine engine;
	
	FlakesUpdateThread(SnowfallEngine snowEngine) {
		super();
		engine = snowEngine;
	}
	
	@Override
	public void run() {
		int j = 0;
		while (j < 100) {
			if (engine.wallpaperService.flakes[j] != null) {
				engine.wallpaperService.flakes[j].randomizeMotion(Androids.random);
			}
			else {
				engine.wallpaperService.flakes[j] = new Snowflake(Androids.random, engine.resources);
			}
			j++;
		}
		if (engine.visible)
			engine.handler.post(engine.frameCallback);
	}

}
