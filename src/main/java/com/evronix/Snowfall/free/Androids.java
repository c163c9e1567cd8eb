/*
 * Runs the live wallpaper service, creating a SnowfallEngine on each onCreateEngine call and
 * keeping the latest one in engine. Screen size, screen rect, settings and mode flags are static,
 * so any code in the process can reach them. onCreate sizes screenSize from the system wallpaper's
 * fast drawable, falling back to 900 by 900, and records whether one launcher package is
 * installed. screenRect is assigned only by updateScreenMetrics, so it stays null until that
 * method has run.
 */
package com.evronix.Snowfall.free;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Random;

public class Androids extends WallpaperService {
	public SnowfallEngine engine;
	public Paint paint = new Paint();
	public static final String packageName = "com.evronix.Snowfall.free";
	public static final String hdPackageName = "com.evronix.Snowfall.free.hd";
	public static final String customBackgroundKey = "custombg";
	/**
	 * Seeded from the current time, so each process start gives a different sequence.
	 */
	static Random random = new Random(System.currentTimeMillis());
	public static Point screenSize;
	public static boolean fedeLauncherInstalled = false;
	/** When true no toast or progress dialog shows. */
	public static boolean silentMode = false;
	/** When true the engine reloads its background inline instead of on a BackgroundReloadThread. */
	public static boolean inlineBackgroundReload = false;
	
	/**
	 * The array has 100 slots, and each slot is null until it is assigned.
	 */
	public Snowflake[] flakes = new Snowflake[100];
	public static Drawable wallpaperDrawable;
	public Bitmap background;
	public static Rect screenRect;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static SnowfallSettings sharedState = new SnowfallSettings();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Drawable fastDrawable = WallpaperManager.getInstance(this).getFastDrawable();
		
		// The wallpaper image's intrinsic size stands in for the screen size; for example, a 1440
		// by 1280 image gives screenSize (1440, 1280).
		if (fastDrawable != null)
			screenSize = new Point(fastDrawable.getIntrinsicWidth(), fastDrawable.getIntrinsicHeight());
		else {
			screenSize = new Point(900,900);
		}
		
		PackageManager pm = this.getPackageManager();
		try {
			// remember whether the Fede launcher is installed
			PackageInfo pi = pm.getPackageInfo("com.fede.launcher", 0);
			// If the package is absent, getPackageInfo throws instead of returning, so the flag
			// keeps its false default and only the stack trace is logged.
			if (pi != null)
				fedeLauncherInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		this.engine = new SnowfallEngine(this);
		return this.engine;
	}
	
	DisplayMetrics metrics;
	Display display;
	
	public void updateScreenMetrics() {
		metrics = new DisplayMetrics();

		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		
		// The rect spans the default display from the origin; for example, 720 by 1280 metrics
		// give (0,0)-(720,1280).
		screenRect = new Rect(0,0, metrics.widthPixels, metrics.heightPixels);
	}
}
