package com.evronix.Snowfall.free;

import android.content.DialogInterface;

/**
 * Applies the chosen preset. presetLabels follows listPresetFiles, so the index names the file.
 */
class LoadPresetChoiceListener implements DialogInterface.OnClickListener {

	final LiveWallpaperSettings owner;

	LoadPresetChoiceListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.applyPreset(this.owner.readPresetFile(this.owner.listPresetFiles().get(which)));
	}
}
