/*
 * Starts a view intent for the market details page of Androids.packageName, launched through the
 * owning settings activity. Returning true reports the click as handled.
 */
package com.evronix.Snowfall.free;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens this app's store page.
 */
class RatePreferenceClickListener implements Preference.OnPreferenceClickListener {

	final LiveWallpaperSettings owner;

	RatePreferenceClickListener(LiveWallpaperSettings owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Androids.packageName)));
		return true;
	}
}
