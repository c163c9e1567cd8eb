/*
 * Dialog cancel handler: it cancels the dialog, then commits the owner's shared preferences editor
 * so any edits pending in it are saved.
 */
package com.evronix.Snowfall.free;

import android.content.DialogInterface;

class CancelCommitListener implements DialogInterface.OnClickListener {

	final LiveWallpaperSettings owner;

	CancelCommitListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.owner.prefsEditor.commit();
	}
}
