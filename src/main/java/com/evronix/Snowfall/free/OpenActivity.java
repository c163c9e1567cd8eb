/*
 * Opens the system live wallpaper chooser and finishes once that chooser returns. From Jelly Bean
 * on, it asks for the preview of the Androids wallpaper component directly; before that, it starts
 * the generic chooser and shows a toast. If starting fails, it finishes at once.
 */
package com.evronix.Snowfall.free;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public class OpenActivity extends Activity {
	private int requestCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent intent = new Intent();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				// The component is built from the Androids class itself, so it matches that
				// class's package and name.
				String packageName = Androids.class.getPackage().getName();
				String className = Androids.class.getCanonicalName();
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
			} else {
				intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
				Toast.makeText(this, R.string.choose, Toast.LENGTH_LONG).show();
			}
			startActivityForResult(intent, this.requestCode);

		} catch (Throwable t) {
			t.printStackTrace();
			// No chooser will return, so nothing is left to wait for.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result carrying this request code finishes the activity, whether the wallpaper was
		// set or the user backed out.
		if (requestCode == this.requestCode) {
			finish();
		}
	}
}
