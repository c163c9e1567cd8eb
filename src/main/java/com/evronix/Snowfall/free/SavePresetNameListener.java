/*
 * Handles OK in the save-preset dialog. It copies the typed name into the owner's presetName and
 * rejects reserved and empty names with the failure toast. It shows the overwrite prompt when a
 * file of that name exists, and otherwise saves at once.
 */
package com.evronix.Snowfall.free;

import android.content.DialogInterface;

class SavePresetNameListener implements DialogInterface.OnClickListener {

	final LiveWallpaperSettings owner;

	SavePresetNameListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.presetName = this.owner.presetNameInput.getText().toString();
		boolean nameRegistered = false;

		// Reserved file names may not be used for user presets
		if (this.owner.presetName.equals(Androids.customBackgroundKey) || this.owner.presetName.equals("#=-111-=#") || this.owner.presetName.equals("#=-222-=#") || this.owner.presetName.equals("#=-333-=#") || this.owner.presetName.equals("#=-444-=#") || this.owner.presetName.equals("#=-555-=#")) {
			if (!Androids.silentMode) {
				LiveWallpaperSettings.failureToast.show();
			}
			return;
		}

		if (this.owner.presetName.length() != 0) {

			// The scan runs over every private file, not only presets, and keeps going after a
			// match; the flag only records that a match exists.
			for (String fileName : this.owner.fileList()) {

				if (this.owner.presetName.equals(fileName)) {
					nameRegistered = true;
				}
			}

			if (nameRegistered) {
				this.owner.overwriteDialog.show();
			} else {
				this.owner.savePreset();
			}
		} else {
			if (!Androids.silentMode) {
				LiveWallpaperSettings.failureToast.show();
			}
		}
	}
}
