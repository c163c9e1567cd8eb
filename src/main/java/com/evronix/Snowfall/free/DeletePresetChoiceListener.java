package com.evronix.Snowfall.free;

import android.content.DialogInterface;

/**
 * Keeps the ticked state of each name in the delete list.
 */
class DeletePresetChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final LiveWallpaperSettings owner;

	DeletePresetChoiceListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		this.owner.deleteChecked[which] = isChecked;
	}
}
