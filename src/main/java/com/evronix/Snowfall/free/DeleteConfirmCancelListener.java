package com.evronix.Snowfall.free;

/**
 * Closes the delete prompt; the ticked presets stay.
 */
class DeleteConfirmCancelListener extends DismissListener {

	DeleteConfirmCancelListener(LiveWallpaperSettings owner) {
		super(owner);
	}
}
