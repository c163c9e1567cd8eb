/*
 * Moves from the delete list to the confirm prompt. Nothing is deleted here; the confirm prompt's
 * OK handler does that.
 */
package com.evronix.Snowfall.free;

import android.content.DialogInterface;

/**
 * Asks before the ticked presets are deleted.
 */
class DeletePresetOkListener implements DialogInterface.OnClickListener {

	final LiveWallpaperSettings owner;

	DeletePresetOkListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.deleteConfirmDialog.show();
	}
}
