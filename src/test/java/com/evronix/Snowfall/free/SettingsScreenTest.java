/*
 * Drives the real settings activity in Robolectric over a visible wallpaper host. Each test taps
 * entries in the preference list, answers the dialogs that open, and checks both the stored
 * preferences and the wallpaper's shared state and flakes. Main-looper work runs by idling after
 * each tap and press, and the wallpaper side is checked through WallpaperHost.await with a
 * condition. Tests that load a preset or pick a picture re-read the activity from the controller,
 * because the screen is recreated.
 */
package com.evronix.Snowfall.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {
	private WallpaperHost host;
	private SharedPreferences prefs;
	/**
	 * Kept so the current activity can be fetched again after a recreation has made settings
	 * stale.
	 */
	private ActivityController<LiveWallpaperSettings> controller;
	private LiveWallpaperSettings settings;

	@Before
	public void openSettingsOverAVisibleWallpaper() {
		// These flags are static, so they are reset before every test instead of trusting whatever
		// an earlier test left.
		Androids.inlineBackgroundReload = false;
		LiveWallpaperSettings.applyingPreset = false;
		// The host is shown before the activity is built, so the settings open over a running
		// wallpaper.
		host = new WallpaperHost(true).show();
		prefs = host.prefs();
		controller = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
		settings = controller.get();
	}

	/** Taps the entry in the settings list. */
	private void tap(String key) {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches by identity against the adapter's items, so only an entry currently listed
			// can be tapped; a missing key fails the test.
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, adapter.getItemId(i));
				// Idling runs what the click posted to the main looper, such as showing the
				// dialog.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no entry " + key);
	}

	private static AlertDialog dialog() {
		// Returns whichever dialog was shown last, so the helpers can chain tap, dialog and press
		// without holding references.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth-first in child order, so sliders come back in layout order: for the colour
	 * picker, index 0 is alpha and 3 is blue.
	 */
	private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
		if (view instanceof SeekBar)
			found.add((SeekBar) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				seekBars(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	private static List<SeekBar> seekBars() {
		return seekBars(dialog().getWindow().getDecorView(), new ArrayList<>());
	}

	private void choose(String key, String value) {
		tap(key);
		ListPreference list = (ListPreference) settings.findPreference(key);
		// findIndexOfValue maps the value to its position in the dialog's list.
		shadowOf(dialog()).clickOnItem(list.findIndexOfValue(value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithAnEntryForEverySetting() {
		for (String key : new String[] {"savePresetPref", "loadPresetPref", "deletePresetPref", "backgroundPatternTypePref",
				"backgroundColourPref3Int", "backgroundColourPref4", "snowflakesTypePref", "flakesColourPref3Int",
				"flakesAlphaPref", "amountOfFlakesPref", "sizeOfFlakesPref", "physicsTypePref", "speedOfFlakesPref",
				"sparkleTypePref", "sparkleSpeedPref", "sparkleIntensityPref", "scrollTypePref", "scrollSpeedPref",
				"otherRefreshRatePref", "aboutPref", "ratePref", "moreAppsPref"})
			assertNotNull(key, settings.findPreference(key));
		// physicsTypePref shows "1" before anything is chosen.
		assertEquals("1", ((ListPreference) settings.findPreference("physicsTypePref")).getValue());
	}

	@Test
	public void aListChoiceReachesTheWallpaper() throws Exception {
		// The old drawable is captured so the wait can tell a rebuilt background from the previous
		// one.
		Object before = Androids.wallpaperDrawable;
		choose("backgroundPatternTypePref", "7");
		assertEquals("7", prefs.getString("backgroundPatternTypePref", null));
		WallpaperHost.await(() -> Androids.wallpaperDrawable != before && "7".equals(Androids.sharedState.getBackgroundPatternType()));
	}

	@Test
	public void severalFlakeTypesAreTickedAndStoredTogether() throws Exception {
		Snowflake first = host.service.flakes[0];
		tap("snowflakesTypePref");
		shadowOf(dialog()).clickOnItem(0); // untick simple
		shadowOf(dialog()).clickOnItem(2);
		shadowOf(dialog()).clickOnItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		// Entries 2 and 3 carry the values "3" and "4", and joining in entry order gives this
		// stored string.
		assertEquals("3<S>4", prefs.getString("snowflakesTypePref", null));
		// A new object in the first flake slot shows the flakes were rebuilt.
		WallpaperHost.await(() -> host.service.flakes[0] != first);
	}

	@Test
	public void aSliderStoresAnInt() throws Exception {
		float velY = ReflectionHelpers.getField(host.service.flakes[0], "velY");
		tap("speedOfFlakesPref");
		// The slider opens at the stored 60. 150 then becomes a shared speed of 3.0, dividing by
		// 50 as 100 becomes 2.0 in the rules test.
		assertEquals(60, seekBars().get(0).getProgress());
		seekBars().get(0).setProgress(150);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(150, prefs.getInt("speedOfFlakesPref", 0));
		assertEquals(3f, Androids.sharedState.getFlakeSpeed(), 0.001f);
		WallpaperHost.await(() -> velY != (float) ReflectionHelpers.getField(host.service.flakes[0], "velY"));

		tap("speedOfFlakesPref");
		// Cancelling after a drag leaves the stored 150 unchanged.
		seekBars().get(0).setProgress(10);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(150, prefs.getInt("speedOfFlakesPref", 0));
	}

	@Test
	public void aColourPickerStoresAnInt() throws Exception {
		tap("flakesColourPref3Int");
		List<SeekBar> channels = seekBars();
		assertEquals(4, channels.size());
		// the first-run flake colour 0xFFFBFFEC, channel by channel
		assertEquals(0xFB, channels.get(1).getProgress());
		// Alpha 0x80, red 0x10, green 0x20 and blue 0x30 combine to 0x80102030, which the shared
		// state holds as its decimal string.
		channels.get(0).setProgress(0x80);
		channels.get(1).setProgress(0x10);
		channels.get(2).setProgress(0x20);
		channels.get(3).setProgress(0x30);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0x80102030, prefs.getInt("flakesColourPref3Int", 0));
		assertEquals(String.valueOf(0x80102030), Androids.sharedState.getFlakeColour());
		// Only the RGB bits of the flake paint are compared; its alpha is left out of the check.
		WallpaperHost.await(() -> (((Paint) ReflectionHelpers.getField(host.service.flakes[0], "paint")).getColor() & 0xFFFFFF) == 0x102030);
	}

	private String text(int id) {
		return settings.getString(id);
	}

	private void save(String name) {
		tap("savePresetPref");
		assertSame(settings.savePresetDialog, dialog());
		settings.presetNameInput.setText(name);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	private static List<String> items() {
		List<String> items = new ArrayList<>();
		for (CharSequence item : shadowOf(dialog()).getItems())
			items.add(item.toString());
		return items;
	}

	@Test
	public void savingAPresetChecksItsName() {
		// An empty name and "#=-333-=#" are both refused with the same toast. An accepted name
		// shows the bg_custom_success string.
		save("");
		assertEquals(text(R.string.savePresetFailed), ShadowToast.getTextOfLatestToast());
		save("#=-333-=#");
		assertEquals(text(R.string.savePresetFailed), ShadowToast.getTextOfLatestToast());
		save("a");
		assertEquals(text(R.string.bg_custom_success), ShadowToast.getTextOfLatestToast());
		save("b");

		// Toasts are cleared so the count below proves that saving over an existing name asks
		// first instead of saving at once.
		ShadowToast.reset();
		prefs.edit().putInt("speedOfFlakesPref", 150).commit();
		save("a");
		assertSame(settings.overwriteDialog, dialog());
		assertEquals(0, ShadowToast.shownToastCount());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(150, (int) settings.readPresetFile("a").getSpeedOfFlakes());
		// The seven labels are the five built-in presets plus a and b, while presetNames lists
		// only the user's saves; the set comparison ignores order.
		assertEquals(7, settings.presetLabels.length);
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(Arrays.asList(settings.presetNames)));
	}

	/** Loads a preset and waits for the wallpaper to rebuild and the screen to refresh. */
	private void load(String label) throws InterruptedException {
		tap("loadPresetPref");
		assertSame(settings.loadPresetDialog, dialog());
		Snowflake first = host.service.flakes[0];
		// The old activity is kept so the wait can see the controller hand out a new one after the
		// refresh.
		LiveWallpaperSettings before = settings;
		shadowOf(dialog()).clickOnItem(items().indexOf(label));
		WallpaperHost.await(() -> host.service.flakes[0] != first && controller.get() != before);
		settings = controller.get();
	}

	@Test
	public void loadingAPresetAppliesItRebuildsTheWallpaperAndRefreshesTheScreen() throws Exception {
		prefs.edit().putInt("speedOfFlakesPref", 150).commit();
		save("a");
		// Changing the speed after saving proves that loading restores the saved 150 rather than
		// leaving the current value.
		prefs.edit().putInt("speedOfFlakesPref", 20).commit();
		load("a");
		assertEquals(150, prefs.getInt("speedOfFlakesPref", 0));

		load(text(R.string.preset03));
		assertEquals("3<S>4", prefs.getString("snowflakesTypePref", null));
		// The recreated screen shows the preset's physics type, and the shared state holds it as
		// the int 3.
		assertEquals("3", ((ListPreference) settings.findPreference("physicsTypePref")).getValue());
		assertEquals(3, Androids.sharedState.getPhysicsType());
	}

	@Test
	public void deletingTickedPresets() {
		tap("deletePresetPref");
		// With no saved presets, the delete entry shows the noSavesFound toast.
		assertEquals(text(R.string.noSavesFound), ShadowToast.getTextOfLatestToast());

		save("a");
		save("b");
		tap("deletePresetPref");
		assertSame(settings.deletePresetDialog, dialog());
		// The tick position is looked up in presetNames, since the choice listener writes
		// deleteChecked by the same index the confirm step reads against presetNames.
		shadowOf(dialog()).clickOnItem(Arrays.asList(settings.presetNames).indexOf("a"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertSame(settings.deleteConfirmDialog, dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		// The file is gone from app storage, from the names and from the load labels.
		assertFalse(Arrays.asList(settings.fileList()).contains("a"));
		assertEquals(Arrays.asList("b"), Arrays.asList(settings.presetNames));
		assertFalse(Arrays.asList(settings.presetLabels).contains("a"));
	}

	@Test
	public void rateMoreAppsAndAboutStartTheirIntents() {
		tap("ratePref");
		// Each store link is a market details URI, one for the free package and one for its .hd
		// variant.
		assertEquals(Uri.parse("market://details?id=com.evronix.Snowfall.free"), shadowOf(settings).getNextStartedActivity().getData());
		tap("moreAppsPref");
		assertEquals(Uri.parse("market://details?id=com.evronix.Snowfall.free.hd"), shadowOf(settings).getNextStartedActivity().getData());

		tap("aboutPref");
		// The about title is the app name, " v" and the version string; its OK button starts a
		// send intent.
		assertEquals(text(R.string.wallpapers) + " v" + text(R.string.version), shadowOf(dialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());
	}

	/** Chooses the custom picture and answers the image picker. */
	private void pick(int result, byte[] data) {
		settings = controller.get();
		choose("backgroundPatternTypePref", "12");
		// Choosing the custom-picture value asks for any image through ACTION_GET_CONTENT.
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The URI carries the payload length, so the two picks in one test register different
		// URIs.
		Uri picture = Uri.parse("content://pictures/" + data.length);
		shadowOf(settings.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(data));
		shadowOf(settings).receiveResult(picker, result, new Intent().setData(picture));
	}

	@Test
	public void aPickedPictureBecomesTheBackground() throws Exception {
		// Storage is mounted first; with it unmounted the custom picture is refused, as the last
		// test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		pick(Activity.RESULT_OK, png.toByteArray());
		WallpaperHost.await(() -> "0".equals(Androids.sharedState.getBackgroundPatternType()) && !LiveWallpaperSettings.progressDialog.isShowing());
		assertTrue(Arrays.asList(settings.fileList()).contains("custombg"));
		assertEquals(text(R.string.bg_custom_success), ShadowToast.getTextOfLatestToast());
		// The picture is stored as JPEG at quality 90, which is lossy, so the pixel is compared
		// within a tolerance of 0x080808 on the int value.
		assertEquals(Color.RED, ((BitmapDrawable) Androids.wallpaperDrawable).getBitmap().getPixel(5, 5), 0x080808);
	}

	@Test
	public void theBackgroundComesBackWhenNoPictureCanBeUsed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick(Activity.RESULT_CANCELED, new byte[0]);
		// A cancelled picker restores pattern "2" at once, with no wait needed.
		assertEquals("2", prefs.getString("backgroundPatternTypePref", null));

		pick(Activity.RESULT_OK, "no picture".getBytes());
		// Bytes that decode to no image end in the too-large toast, with the pattern back at "2"
		// and the progress dialog closed.
		WallpaperHost.await(() -> "2".equals(prefs.getString("backgroundPatternTypePref", null)) && !LiveWallpaperSettings.progressDialog.isShowing());
		assertEquals(text(R.string.bg_custom_too_large), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		settings = controller.get();
		choose("backgroundPatternTypePref", "12");
		// Without mounted storage, the choice is refused at once with a no-storage toast.
		assertEquals(text(R.string.bg_custom_no_storage), ShadowToast.getTextOfLatestToast());
		assertEquals("2", prefs.getString("backgroundPatternTypePref", null));
	}
}
