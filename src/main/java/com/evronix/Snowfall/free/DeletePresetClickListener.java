/*
 * Handles taps on the delete-preset setting. With fewer than six preset files it shows a short
 * toast and returns false. Otherwise it opens the owner's delete dialog, if loadPresetLists has
 * built it, and returns true.
 */
package com.evronix.Snowfall.free;

import android.preference.Preference;
import android.widget.Toast;

class DeletePresetClickListener implements Preference.OnPreferenceClickListener {

	final LiveWallpaperSettings owner;

	DeletePresetClickListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Only the five built-in presets exist: nothing to delete
		if (this.owner.listPresetFiles().size() < 6) {
			Toast.makeText(this.owner, R.string.noSavesFound, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (this.owner.deletePresetDialog != null) {
			this.owner.deletePresetDialog.show();
		}
		return true;
	}
}
