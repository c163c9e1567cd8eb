package com.evronix.Snowfall.free;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric, which stands in for the device: the launcher opens OpenActivity,
 * the system runs the wallpaper for a few seconds, then the wallpaper picker opens the settings.
 * The pictures land in target/wallpaper.png and target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(OpenActivity.class).setup();

		WallpaperHost host = new WallpaperHost(false).show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		save(host.surface, "target/wallpaper.png");
		System.out.println("wallpaper: " + host.framesPosted + " frames drawn");

		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		View screen = settings.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 1200);
		Bitmap picture = Bitmap.createBitmap(480, 1200, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		save(picture, "target/settings.png");
	}

	private static void save(Bitmap bitmap, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(path).getAbsolutePath());
	}
}
