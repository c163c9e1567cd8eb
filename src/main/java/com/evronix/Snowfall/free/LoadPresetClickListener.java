/*
 * Shows the owner's loadPresetDialog when the entry is tapped; returning true tells the preference
 * the click was handled.
 */
package com.evronix.Snowfall.free;

import android.preference.Preference;

/**
 * Opens the list of presets to load.
 */
class LoadPresetClickListener implements Preference.OnPreferenceClickListener {

	final LiveWallpaperSettings owner;

	LoadPresetClickListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.owner.loadPresetDialog.show();
		return true;
	}
}
