package com.evronix.Snowfall.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/**
 * Does the system's part for the wallpaper: binds the service, attaches an engine and hands it a
 * surface whose canvas draws into a Bitmap.
 */
class WallpaperHost {
	final Androids service;
	final SnowfallEngine engine;
	final Bitmap surface;
	final SurfaceHolder holder;
	int framesPosted;

	WallpaperHost(boolean preview) {
		this(Robolectric.setupService(Androids.class), preview);
	}

	WallpaperHost(Androids service, boolean preview) {
		this.service = service;
		DisplayMetrics metrics = service.getResources().getDisplayMetrics();
		surface = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
			if (method.getName().equals("lockCanvas"))
				return new Canvas(surface);
			if (method.getName().equals("unlockCanvasAndPost") && args[0] != null)
				framesPosted++;
			return null;
		});
		engine = (SnowfallEngine) service.onCreateEngine();
		// No system attached the engine: isPreview() reads this wrapper.
		Object wrapper = Shadow.newInstanceOf("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
	}

	SharedPreferences prefs() {
		return service.getSharedPreferences("com.evronix.Snowfall.free.hd", 0);
	}

	/** Waits for the app's worker threads, running what they post to the main thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Shows the wallpaper, as the system does once its surface is up. */
	WallpaperHost show() {
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		return this;
	}
}
