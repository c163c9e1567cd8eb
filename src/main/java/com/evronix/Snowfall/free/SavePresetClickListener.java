/*
 * Opens the owner's save-preset dialog when the save setting is tapped and reports the click as
 * handled.
 */
package com.evronix.Snowfall.free;

import android.preference.Preference;

class SavePresetClickListener implements Preference.OnPreferenceClickListener {

	final LiveWallpaperSettings owner;

	SavePresetClickListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.owner.savePresetDialog.show();
		return true;
	}
}
