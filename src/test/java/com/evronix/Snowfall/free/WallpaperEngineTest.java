/*
 * Robolectric tests that drive the snow wallpaper engine through WallpaperHost, whose surface
 * draws into a Bitmap, then check pixels, frame counts and private fields read by reflection.
 * Settings are written straight into the shared preferences; most tests then call initFlakes and
 * drawFrame by hand, while others advance the main looper so the engine's own frame loop posts
 * frames. Changes made while the engine is visible can finish on worker threads, so those tests
 * poll with WallpaperHost.await. Static fields on Androids, LiveWallpaperSettings and Snowflake
 * carry state between calls, and two of them are reset before each test.
 */
package com.evronix.Snowfall.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * NATIVE graphics mode makes Bitmap and Canvas really draw, so getPixel returns the colours the
 * engine painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {

	@Before
	public void quiet() {
		// aVisibleEngineFollowsChangedSettings sets this to true, so it is put back here before
		// every later test.
		Androids.inlineBackgroundReload = false;
		LiveWallpaperSettings.applyingPreset = false;
	}

	/**
	 * Moves the main looper's clock forward and runs each task that falls due, including the
	 * engine's posted frames.
	 */
	private static void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Alpha is ignored and each channel may differ by 8, since JPEG compression and the tinted
	 * picture shift colours slightly.
	 */
	private static void assertColour(int expected, int actual) {
		assertEquals(Color.red(expected), Color.red(actual), 8);
		assertEquals(Color.green(expected), Color.green(actual), 8);
		assertEquals(Color.blue(expected), Color.blue(actual), 8);
	}

	/** One nearly clear flake, so the pixels show the background. */
	private static WallpaperHost background(String pattern, String scrollType) {
		WallpaperHost host = new WallpaperHost(false);
		host.prefs().edit().putInt("amountOfFlakesPref", 0).putInt("flakesAlphaPref", 0).putString("sparkleTypePref", "0")
				.putString("backgroundPatternTypePref", pattern).putString("scrollTypePref", scrollType)
				.putInt("backgroundColourPref3Int", 0xFF336699).commit();
		// initFlakes reads the preferences just committed, and drawFrame then paints a single
		// frame into surface.
		host.engine.initFlakes();
		host.engine.drawFrame();
		return host;
	}

	@Test
	public void firstRunWritesDefaultsAndBuiltInPresetsOnce() {
		// A host on fresh storage writes the defaults and five preset files.
		WallpaperHost host = new WallpaperHost(false);
		assertEquals("2", host.prefs().getString("backgroundPatternTypePref", null));
		assertEquals(64, host.prefs().getInt("otherRefreshRatePref", 0));
		assertEquals(new HashSet<>(Arrays.asList("#=-111-=#", "#=-222-=#", "#=-333-=#", "#=-444-=#", "#=-555-=#")),
				new HashSet<>(Arrays.asList(host.service.fileList())));

		// A second host on the same service must keep the changed pattern "5" and must not restore
		// the deleted preset, so only four files remain.
		host.prefs().edit().putString("backgroundPatternTypePref", "5").commit();
		host.service.deleteFile("#=-111-=#");
		new WallpaperHost(host.service, false);
		assertEquals("5", host.prefs().getString("backgroundPatternTypePref", null));
		assertEquals(4, host.service.fileList().length);
	}

	@Test
	public void drawsEachKindOfBackground() throws Exception {
		// Pattern "1" fills the screen with the chosen colour.
		assertColour(0xFF336699, background("1", "3").surface.getPixel(5, 5));

		// Pattern "2" is a gradient: black on the top rows, the chosen colour on the bottom row.
		WallpaperHost gradient = background("2", "3");
		assertColour(Color.BLACK, gradient.surface.getPixel(5, 5));
		assertColour(0xFF336699, gradient.surface.getPixel(5, gradient.surface.getHeight() - 1));

		// the light placeholder picture tinted by MULTIPLY: 245/255 of the colour
		assertColour(Color.rgb(49, 98, 147), background("3", "3").surface.getPixel(5, 5));

		// Pattern "0" shows a picture from the private file "custombg"; a red JPEG at quality 90
		// must come back red within the tolerance.
		WallpaperHost custom = background("1", "3");
		Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = custom.service.openFileOutput("custombg", 0)) {
			red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		custom.prefs().edit().putString("backgroundPatternTypePref", "0").commit();
		custom.engine.initFlakes();
		custom.engine.drawFrame();
		assertColour(Color.RED, custom.surface.getPixel(5, 5));
	}

	/**
	 * Clears the surface, draws two frames and counts non-black pixels on every second row and
	 * column, a quarter of the screen.
	 */
	private static int flakePixels(WallpaperHost host, String motion, String sparkle) {
		host.prefs().edit().putString("physicsTypePref", motion).putString("sparkleTypePref", sparkle).commit();
		host.engine.initFlakes();
		host.surface.eraseColor(0);
		host.engine.drawFrame();
		host.engine.drawFrame();
		int lit = 0;
		for (int x = 0; x < host.surface.getWidth(); x += 2)
			for (int y = 0; y < host.surface.getHeight(); y += 2)
				if (host.surface.getPixel(x, y) != Color.BLACK)
					lit++;
		return lit;
	}

	@Test
	public void drawsFlakesForEveryMotionAndSparkleType() {
		WallpaperHost host = new WallpaperHost(false);
		// A black background with the most and most opaque flakes, so any lit pixel belongs to a
		// flake.
		host.prefs().edit().putString("backgroundPatternTypePref", "1").putInt("backgroundColourPref3Int", Color.BLACK)
				.putInt("amountOfFlakesPref", 99).putInt("flakesAlphaPref", 99).commit();
		// Each listed motion type and each sparkle type from 0 to 6 must light more than 50
		// sampled pixels.
		for (String motion : new String[] {"1", "2", "3", "4", "6", "7", "11"})
			assertTrue("motion " + motion, flakePixels(host, motion, "0") > 50);
		for (int sparkle = 0; sparkle <= 6; sparkle++)
			assertTrue("sparkle " + sparkle, flakePixels(host, "1", String.valueOf(sparkle)) > 50);
	}

	@Test
	public void drawsAtTheFrameRateUntilHiddenDestroyedOrTheSurfaceGoes() {
		WallpaperHost host = new WallpaperHost(false);
		host.prefs().edit().putInt("otherRefreshRatePref", 9).commit(); // 100 ms a frame
		host.engine.initFlakes();
		host.show();
		// At 100 ms a frame one second gives about 10 frames; 8 to 15 leaves room for timing
		// slack.
		idleFor(1000);
		assertTrue("frames " + host.framesPosted, host.framesPosted >= 8 && host.framesPosted <= 15);

		// Once hidden, the frame loop must post nothing more.
		host.engine.onVisibilityChanged(false);
		int frames = host.framesPosted;
		idleFor(1000);
		assertEquals(frames, host.framesPosted);

		host.show();
		// Destroying a visible engine also stops its frames.
		host.engine.onDestroy();
		frames = host.framesPosted;
		idleFor(1000);
		assertEquals(frames, host.framesPosted);

		host.show();
		// Losing the surface stops the frames and makes the service stop itself.
		host.engine.onSurfaceDestroyed(host.holder);
		frames = host.framesPosted;
		idleFor(1000);
		assertEquals(frames, host.framesPosted);
		assertTrue(shadowOf(host.service).isStoppedBySelf());
	}

	/**
	 * Draws first so the reflected backgroundOffsetX reflects the latest offsets and touches.
	 */
	private static float backgroundOffset(WallpaperHost host) {
		host.engine.drawFrame();
		return ReflectionHelpers.getField(host.engine, "backgroundOffsetX");
	}

	@Test
	public void scrollingMovesTheBackgroundAndBlowsTheFlakes() {
		// a picture twice the screen's width; centred it starts half a screen to the left
		WallpaperHost host = background("3", "3");
		int width = Androids.screenRect.width();
		// A picture twice the screen's width, centred, sits half a screen to the left plus half a
		// pixel: at 480 pixels wide, -239.5.
		assertEquals(-width / 2f + 0.5f, backgroundOffset(host), 0.01f);
		// Scroll type "3" ignores launcher offsets, so the picture stays centred.
		host.engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-width / 2f + 0.5f, backgroundOffset(host), 0.01f);

		// Scroll type "2" follows the launcher: offset 1 moves the picture a full screen left,
		// offset 0.5 brings it back to centre.
		host.prefs().edit().putString("scrollTypePref", "2").commit();
		host.engine.initFlakes();
		host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-width + 0.5f, backgroundOffset(host), 0.01f);
		host.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-width / 2f + 0.5f, backgroundOffset(host), 0.01f);
		// the offset moved by 0.5 at scroll speed 100 (48): wind 24
		assertEquals(24f, Snowflake.wind, 0.01f);
		// Wind lasts one frame: the next drawFrame resets it to zero.
		backgroundOffset(host);
		assertEquals(0f, Snowflake.wind, 0.01f);

		// Scroll type "1" follows touch: four moves, each 50 pixels to the right, push the picture
		// right and stir the wind.
		host.prefs().edit().putString("scrollTypePref", "1").commit();
		host.engine.initFlakes();
		float centred = backgroundOffset(host);
		for (int i = 0; i < 4; i++)
			host.engine.onTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100 + i * 50, 100, 0));
		assertTrue(backgroundOffset(host) > centred);
		assertTrue(Snowflake.wind != 0f);
	}

	/**
	 * The service keeps the flake array, so a rebuild shows up as a new object at index 0.
	 */
	private static Snowflake flake(WallpaperHost host) {
		return host.service.flakes[0];
	}

	private static float velY(WallpaperHost host) {
		return ReflectionHelpers.getField(flake(host), "velY");
	}

	@Test
	public void aVisibleEngineFollowsChangedSettings() throws Exception {
		WallpaperHost host = new WallpaperHost(false).show();
		SharedPreferences prefs = host.prefs();
		Robolectric.buildActivity(LiveWallpaperSettings.class).setup();

		// Changing the pattern reloads the wallpaper drawable off the main thread; the test waits
		// for a new object, and the preset choice falls back to "0".
		Object before = Androids.wallpaperDrawable;
		prefs.edit().putString("backgroundPatternTypePref", "5").commit();
		WallpaperHost.await(() -> Androids.wallpaperDrawable != null && Androids.wallpaperDrawable != before);
		assertEquals("0", prefs.getString("presetPref", null));

		// With inline reload on, the reload finishes inside the commit, so the new drawable and
		// shadow colour are checked at once without waiting.
		Androids.inlineBackgroundReload = true;
		Object reloaded = Androids.wallpaperDrawable;
		prefs.edit().putString("backgroundColourPref4", String.valueOf(Color.WHITE)).commit();
		assertNotSame(reloaded, Androids.wallpaperDrawable);
		assertEquals(String.valueOf(Color.WHITE), Androids.sharedState.getShadowColour());

		Snowflake first = flake(host);
		// A new flake type rebuilds the flakes, so index 0 holds a new object.
		prefs.edit().putString("snowflakesTypePref", "5").commit();
		WallpaperHost.await(() -> flake(host) != first);

		Snowflake kept = flake(host);
		float velY = velY(host);
		// Physics and colour changes update the existing flakes in place: the same object gets a
		// new velocity, then a green paint.
		prefs.edit().putString("physicsTypePref", "6").commit();
		WallpaperHost.await(() -> velY(host) != velY);
		assertSame(kept, flake(host));

		prefs.edit().putString("sparkleTypePref", "0").putInt("flakesColourPref3Int", 0xFF00FF00).commit();
		WallpaperHost.await(() -> (((Paint) ReflectionHelpers.getField(flake(host), "paint")).getColor() & 0xFFFFFF) == 0x00FF00);
		assertSame(kept, flake(host));

		// Count, refresh rate and scroll type reach the shared state during the commit and rebuild
		// no flakes; amount 9 gives 10 flakes and refresh 19 gives 50.
		prefs.edit().putInt("amountOfFlakesPref", 9).putInt("otherRefreshRatePref", 19).putString("scrollTypePref", "3").commit();
		assertEquals(10, Androids.sharedState.getFlakeCount());
		assertEquals(50, Androids.sharedState.getRefreshRate());
		assertEquals(3, Androids.sharedState.getScrollType());
		assertSame(kept, flake(host));
	}

	@Test
	public void settingsReachTheFlakes() {
		WallpaperHost host = new WallpaperHost(false);
		host.prefs().edit().putInt("flakesAlphaPref", 49).putString("sparkleTypePref", "0").putInt("amountOfFlakesPref", 9)
				.putString("snowflakesTypePref", "3<S>4").commit();
		Set<String> sprites = new HashSet<>();
		Resources resources = host.engine.resources;
		// Records the name of each raw resource the flakes open, with digits removed, so "3<S>4"
		// can be checked as the sprites it picks.
		host.engine.resources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id, TypedValue value) {
				sprites.add(getResourceEntryName(id).replaceAll("\\d", ""));
				return super.openRawResource(id, value);
			}
		};
		host.engine.initFlakes();
		// android06 is the default that each flake decodes before it picks one
		assertEquals(new HashSet<>(Arrays.asList("android", "xmas", "star")), sprites);
		// Flake alpha setting 49 must give each flake a paint alpha between 88 and 127.
		for (Snowflake flake : host.service.flakes) {
			int alpha = ((Paint) ReflectionHelpers.getField(flake, "paint")).getAlpha();
			assertTrue("alpha " + alpha, alpha >= 88 && alpha <= 127);
		}
		// The array holds 100 flakes, but with a count of 10 only the first ten move in a frame;
		// the rest keep posY.
		float[] posY = new float[100];
		for (int i = 0; i < 100; i++)
			posY[i] = ReflectionHelpers.getField(host.service.flakes[i], "posY");
		host.engine.drawFrame();
		for (int i = 0; i < 100; i++)
			assertEquals("flake " + i, i >= 10, posY[i] == (float) ReflectionHelpers.getField(host.service.flakes[i], "posY"));
	}

	@Test
	public void aNewSurfaceSizeRebuildsAndAPreviewKeepsDrawingBehindTheSettings() {
		// A preview host, on a screen resized to 400 by 600 dp.
		WallpaperHost host = new WallpaperHost(true).show();
		RuntimeEnvironment.setQualifiers("w400dp-h600dp");
		Snowflake first = flake(host);
		// A new surface size updates screenRect and rebuilds the flakes.
		host.engine.onSurfaceChanged(host.holder, 0, 400, 600);
		assertEquals(new Rect(0, 0, 400, 600), Androids.screenRect);
		assertNotSame(first, flake(host));

		// A preview keeps posting frames while hidden behind the settings screen.
		host.engine.onVisibilityChanged(false);
		int frames = host.framesPosted;
		idleFor(500);
		assertTrue(host.framesPosted > frames);
	}

	@Test
	public void launcherOpensTheChooserWithThisWallpaperAndFinishesOnReturn() {
		Activity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
		// The launcher activity asks for a result from the live wallpaper chooser, naming Androids
		// as the wallpaper to show.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(activity, Androids.class), wallpaper);
		assertFalse(activity.isFinishing());
		// A result from the chooser, even a cancel, finishes the launcher activity.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceTakesAFallbackScreenSizeWithoutASystemWallpaper() {
		// A service set up with no host attached takes 900 by 900 as its screen size.
		Robolectric.setupService(Androids.class);
		assertEquals(900, Androids.screenSize.x);
		assertEquals(900, Androids.screenSize.y);
	}
}
