/*
 * Deletes the file of each preset whose entry in deleteChecked is ticked, matched by index to
 * presetNames, then has the owner rebuild both preset lists.
 */
package com.evronix.Snowfall.free;

import android.content.DialogInterface;

/**
 * Deletes every ticked preset, then rebuilds the load and delete lists.
 */
class DeleteConfirmOkListener implements DialogInterface.OnClickListener {

	final LiveWallpaperSettings owner;

	DeleteConfirmOkListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		for (int i = 0; i < this.owner.presetNames.length; i++) {
			if (this.owner.deleteChecked[i]) {
				this.owner.deletePresetFile(this.owner.presetNames[i]);
			}
		}
		this.owner.loadPresetLists();
	}
}
