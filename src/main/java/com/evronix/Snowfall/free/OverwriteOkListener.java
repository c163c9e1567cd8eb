/*
 * Confirms overwriting an existing preset: it dismisses the prompt, then saves under the name
 * already held in the owner's presetName.
 */
package com.evronix.Snowfall.free;

import android.content.DialogInterface;

class OverwriteOkListener implements DialogInterface.OnClickListener {

	final LiveWallpaperSettings owner;

	OverwriteOkListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.savePreset();
	}
}
