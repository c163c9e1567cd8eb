/*
 * Starts a view intent for the market details page of the package in Androids.hdPackageName,
 * launched from the owning settings activity. Returning true marks the click as handled.
 */
package com.evronix.Snowfall.free;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the store page of the HD edition.
 */
class MoreAppsPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final LiveWallpaperSettings owner;

	MoreAppsPreferenceClickListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Androids.hdPackageName)));
		return true;
	}
}
