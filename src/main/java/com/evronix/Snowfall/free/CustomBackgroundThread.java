package com.evronix.Snowfall.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Stores the picked image as "custombg" and switches the background to it. The engine reads
 * pattern "0" as the custom picture and reloads it, which closes the progress dialog.
 */
class CustomBackgroundThread extends Thread {

	final LiveWallpaperSettings owner;

	CustomBackgroundThread(LiveWallpaperSettings owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			InputStream in = owner.getContentResolver().openInputStream(LiveWallpaperSettings.pendingImageUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Checked before the file is opened, so the previous picture stays.
			if (bitmap == null)
				throw new IllegalArgumentException("not an image");
			FileOutputStream fos = owner.openFileOutput(Androids.customBackgroundKey, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			bitmap.recycle();

			owner.prefsEditor.putString("backgroundPatternTypePref", "0");
			owner.prefsEditor.commit();
			// the list still holds "12": rebuilt, it lets the custom picture be chosen again
			LiveWallpaperSettings.handler.post(LiveWallpaperSettings.refreshRunnable);
			if (!Androids.silentMode)
				LiveWallpaperSettings.successToast.show();
		} catch (Throwable t) {
			// Also catches an OutOfMemoryError from a picture too big to decode.
			t.printStackTrace();
			if (!Androids.silentMode)
				LiveWallpaperSettings.tooLargeToast.show();
			owner.resetBackgroundPattern();
			if (LiveWallpaperSettings.progressDialog.isShowing())
				LiveWallpaperSettings.progressDialog.dismiss();
		}
	}
}
