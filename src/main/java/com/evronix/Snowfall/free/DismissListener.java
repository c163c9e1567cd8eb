/*
 * Dialog button handler that only dismisses its dialog; the overwrite prompt uses it for its no
 * button.
 */
package com.evronix.Snowfall.free;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final LiveWallpaperSettings owner;

	DismissListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
