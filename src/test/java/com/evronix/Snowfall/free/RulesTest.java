/*
 * Robolectric tests with native graphics that pin several behaviours directly. They cover slider
 * values scaled into engine units, migration of older stored settings, decoding of every drawable
 * and raw resource, parsing of stored multi-select values, flake wrap-around at the screen edges,
 * and reading and applying presets.
 */
package com.evronix.Snowfall.free;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	@Test
	public void settingsScaleWhatThePreferencesStore() {
		// A count of 0 comes back as 1 and 99 as 100, and an alpha of 99 as full 255. Both refresh
		// rates give 16 ms frames, since 1000 / 60 and 1000 / 59 both round down to 16 in integer
		// division.
		SnowfallSettings settings = new SnowfallSettings();
		settings.setFlakeCount(0);
		assertEquals(1, settings.getFlakeCount());
		settings.setFlakeCount(99);
		assertEquals(100, settings.getFlakeCount());
		settings.setFlakeAlpha(99);
		assertEquals(255, settings.getFlakeAlpha());
		settings.setFlakeSize(75);
		assertEquals(0.95f, settings.getFlakeSize(), 0.001f);
		settings.setFlakeSpeed(100);
		assertEquals(2f, settings.getFlakeSpeed(), 0.001f);
		settings.setSparkleSpeed(50);
		assertEquals(0.25f, settings.getSparkleSpeed(), 0.001f);
		settings.setScrollSpeed(100);
		assertEquals(48f, settings.getScrollSpeed(), 0.001f);
		settings.setRefreshRate(60);
		assertEquals(16, settings.getRefreshRate());
		settings.setRefreshRate(0);
		assertEquals(1000 / 59, settings.getRefreshRate());
		assertEquals(1f, settings.getSizeScale(), 0f);
	}

	@Test
	public void loadingPreferencesMapsTheCustomPictureAndCopiesOldColours() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rules", Context.MODE_PRIVATE);
		// The older layout: "0" as the background pattern, and the flake colour as a decimal
		// string under the key without the Int suffix.
		prefs.edit().putString("backgroundPatternTypePref", "0").putString("flakesColourPref3", "-65536").commit();
		SnowfallSettings settings = new SnowfallSettings();
		settings.loadPreferences(prefs);
		// Loading shows pattern "0" as "12", keeps the string colour and writes an int background
		// colour. The frame time stays at its 1000 / 60 = 16 ms default.
		assertEquals("12", settings.getBackgroundPatternType());
		assertEquals("-65536", settings.getFlakeColour());
		assertEquals(-16514817, prefs.getInt("backgroundColourPref3Int", 0));
		assertEquals(1000 / 60, settings.getRefreshRate());

		// opaque white is -1: the colours chosen since are kept, not copied over again
		prefs.edit().putInt("flakesColourPref3Int", -1).putInt("backgroundColourPref3Int", -16777216).commit();
		// Int keys already present win over the string ones, so the second load reports the int
		// colours as decimal strings.
		settings.loadPreferences(prefs);
		assertEquals("-1", settings.getFlakeColour());
		assertEquals("-16777216", settings.getBackgroundColour());
	}

	@Test
	public void everyPictureTheCodeNamesDecodes() throws Exception {
		// Every public static field of R.drawable and R.raw holds a resource id. The field named
		// alpha is excluded, and each field name serves as the failure message.
		for (Class<?> type : new Class<?>[] {R.drawable.class, R.raw.class}) {
			for (java.lang.reflect.Field field : type.getFields()) {
				if (!field.getName().equals("alpha"))
					assertNotNull(field.getName(), BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), field.getInt(null)));
			}
		}
	}

	@Test
	public void storedFlakeTypesSplitOnTheSeparator() {
		assertArrayEquals(new String[] {"3", "4"}, ListPreferenceMultiSelect.parseStoredValue("3<S>4"));
		assertArrayEquals(new String[] {"5"}, ListPreferenceMultiSelect.parseStoredValue("5"));
		assertNull(ListPreferenceMultiSelect.parseStoredValue(""));
		assertNull(ListPreferenceMultiSelect.parseStoredValue(null));
	}

	@Test
	public void flakesLeavingTheScreenComeBackOnTheOtherSide() {
		// Sets the static screen, flake settings and wind that Snowflake reads, so each step
		// depends on the positions forced in through reflection.
		Androids.screenRect = new Rect(0, 0, 300, 400);
		Androids.sharedState.setSnowflakeType("1");
		Androids.sharedState.setSparkleType("0");
		Androids.sharedState.setFlakeColour(-1);
		Androids.sharedState.setFlakeSpeed(50);
		Androids.sharedState.setPhysicsType("1");
		Snowflake.wind = 0;
		Snowflake flake = new Snowflake(new Random(1), RuntimeEnvironment.getApplication().getResources());
		int height = ((Bitmap) ReflectionHelpers.getField(flake, "sprite")).getHeight();
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));

		ReflectionHelpers.setField(flake, "posY", 399.9f);
		// Just above the bottom edge, one step carries the flake past it, and it restarts exactly
		// one sprite height above the top.
		flake.updateAndDraw(canvas, new Random(2), null, 0);
		assertEquals(-height, (float) ReflectionHelpers.getField(flake, "posY"), 0f);

		ReflectionHelpers.setField(flake, "posX", 299.9f);
		ReflectionHelpers.setField(flake, "velX", 20f);
		flake.updateAndDraw(canvas, new Random(2), null, 0);
		assertTrue((float) ReflectionHelpers.getField(flake, "posX") < 0);

		Androids.sharedState.setPhysicsType("2"); // rising: leaving the top comes back at the bottom
		ReflectionHelpers.setField(flake, "posY", -height - 0.1f);
		flake.updateAndDraw(canvas, new Random(2), null, 0);
		// Rising flakes that pass above the top reappear low on the 400-pixel screen, below y =
		// 300.
		assertTrue((float) ReflectionHelpers.getField(flake, "posY") > 300);
	}

	@Test
	public void presetsFallBackAndMapTheOldScrollSetting() {
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		// opened before any wallpaper ran: the built-in presets are written
		assertEquals(5, settings.presetLabels.length);
		// An unknown preset name reads as null instead of throwing.
		assertNull(settings.readPresetFile("missing"));

		PresetData preset = settings.readPresetFile("#=-444-=#");
		preset.setScrollEnabled(false);
		settings.applyPreset(preset);
		// Presets are applied to the preferences file named after the package with a .hd suffix. A
		// disabled scroll maps to scroll type "3" and an enabled one to "1".
		SharedPreferences prefs = settings.getSharedPreferences("com.evronix.Snowfall.free.hd", 0);
		assertEquals("3", prefs.getString("scrollTypePref", null));
		assertEquals("11", prefs.getString("backgroundPatternTypePref", null));
		preset.setScrollEnabled(true);
		settings.applyPreset(preset);
		assertEquals("1", prefs.getString("scrollTypePref", null));
	}
}
