package com.evronix.Snowfall.free;

/**
 * Closes the delete list without deleting anything.
 */
class DeletePresetCancelListener extends DismissListener {

	DeletePresetCancelListener(LiveWallpaperSettings owner) {
		super(owner);
	}
}
