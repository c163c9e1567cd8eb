/*
 * Runnable posted to the engine's handler; each run draws one frame.
 */
package com.evronix.Snowfall.free;

class DrawRunnable implements Runnable {
	
	final SnowfallEngine engine;
	
	
	DrawRunnable(SnowfallEngine snowEngine) {
		engine = snowEngine;
	}

	@Override
	public void run() {
		engine.drawFrame();
	}

}
