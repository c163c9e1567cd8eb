/*
 * Writes the five built-in presets. applyDefaultPresets runs indexes 1 to 5, builds each preset
 * from fixed values in buildDefaultPreset, names it from its index and saves it through
 * Androids.sharedState.save; loadPresetLists calls it when any built-in file is missing. The
 * values use the same forms savePreset captures: strings for list choices and colours, and ints
 * for sliders. None uses background pattern 12 or 0, so no preset needs a picture.
 */
package com.evronix.Snowfall.free;

import android.content.Context;

public class PresetDefaults {

	static void applyDefaultPresets(Context context) {

		// i < 6 gives exactly five passes, i = 1 to 5, matching the five reserved names that
		// loadPresetLists checks.
		for (int i = 1; i < 6; i++) {

			try {
				PresetData presetData = buildDefaultPreset(i);
				// Built-in presets are stored as "#=-111-=#" ... "#=-555-=#"
				presetData.setPresetName("#=-" + i + i + i + "-=#");
				// The boolean result is not checked; only a thrown error ends the loop.
				Androids.sharedState.save(presetData, context);
			} catch (Throwable t) {
				t.printStackTrace();
				// Stops at the first failure, so the remaining built-ins are not attempted and
				// loadPresetLists finds one missing.
				break;
			}
		}
	}

	/**
	 * Each index from 1 to 5 matches one branch; any other index returns a preset with every field
	 * null. scrollEnabled is never set here, so applyPreset copies the scroll type as given.
	 */
	private static PresetData buildDefaultPreset(int index) {
		PresetData presetData = new PresetData();

		if (index == 1) {
			// Pattern "2" is not one of the picture patterns 12 and 0, so applyPreset writes no
			// background file for this preset.
			presetData.setBackgroundPatternType("2");
			presetData.setBackgroundColour("-16514817");
			presetData.setSnowflakesType("1");
			presetData.setFlakesColour("-262164");
			presetData.setFlakesAlpha(89);
			presetData.setAmountOfFlakes(79);
			presetData.setSizeOfFlakes(70);
			presetData.setPhysicsType("1");
			presetData.setSpeedOfFlakes(60);
			presetData.setSparkleType("1");
			presetData.setSparkleSpeed(19);
			presetData.setSparkleIntensity(84);
			presetData.setScrollType("1");
			presetData.setScrollSpeed(100);
			presetData.setOtherRefreshRate(64);
		}

		if (index == 2) {
			presetData.setBackgroundPatternType("14");
			presetData.setBackgroundColour("-11513776");
			presetData.setSnowflakesType("2");
			presetData.setFlakesColour("-262164");
			presetData.setFlakesAlpha(88);
			presetData.setAmountOfFlakes(78);
			presetData.setSizeOfFlakes(80);
			presetData.setPhysicsType("11");
			presetData.setSpeedOfFlakes(80);
			presetData.setSparkleType("1");
			presetData.setSparkleSpeed(19);
			presetData.setSparkleIntensity(74);
			presetData.setScrollType("1");
			presetData.setScrollSpeed(100);
			presetData.setOtherRefreshRate(74);
		}

		if (index == 3) {
			presetData.setBackgroundPatternType("4");
			presetData.setBackgroundColour("-7730432");
			presetData.setSnowflakesType("3<S>4");
			presetData.setFlakesColour("-3235794");
			presetData.setFlakesAlpha(49);
			presetData.setAmountOfFlakes(59);
			presetData.setSizeOfFlakes(120);
			presetData.setPhysicsType("3");
			presetData.setSpeedOfFlakes(15);
			presetData.setSparkleType("4");
			presetData.setSparkleSpeed(14);
			presetData.setSparkleIntensity(49);
			presetData.setScrollType("1");
			presetData.setScrollSpeed(110);
			presetData.setOtherRefreshRate(64);
		}

		if (index == 4) {
			presetData.setBackgroundPatternType("11");
			presetData.setBackgroundColour("-10019974");
			presetData.setSnowflakesType("5");
			presetData.setFlakesColour("-1715994");
			presetData.setFlakesAlpha(94);
			presetData.setAmountOfFlakes(99);
			presetData.setSizeOfFlakes(80);
			presetData.setPhysicsType("7");
			presetData.setSpeedOfFlakes(60);
			presetData.setSparkleType("5");
			presetData.setSparkleSpeed(26);
			presetData.setSparkleIntensity(33);
			presetData.setScrollType("1");
			presetData.setScrollSpeed(77);
			presetData.setOtherRefreshRate(69);
		}

		if (index == 5) {
			presetData.setBackgroundPatternType("3");
			presetData.setBackgroundColour("-16740072");
			presetData.setSnowflakesType("6");
			presetData.setFlakesColour("-15481340");
			presetData.setFlakesAlpha(39);
			presetData.setAmountOfFlakes(99);
			presetData.setSizeOfFlakes(90);
			presetData.setPhysicsType("1");
			presetData.setSpeedOfFlakes(10);
			presetData.setSparkleType("0");
			presetData.setSparkleSpeed(29);
			presetData.setSparkleIntensity(44);
			// Preset 5 alone uses scroll type 3; the other four use 1.
			presetData.setScrollType("3");
			presetData.setScrollSpeed(100);
			presetData.setOtherRefreshRate(59);
		}
		return presetData;
	}
}
