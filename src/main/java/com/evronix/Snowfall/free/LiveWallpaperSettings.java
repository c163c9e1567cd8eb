/*
 * Settings screen for the snowfall wallpaper, bound to one named preferences file that both the
 * inflated preference list and the prefs field use. Presets are serialized PresetData objects kept
 * as private app files. listPresetFiles finds them, loadPresetLists turns them into load and
 * delete dialogs, savePreset captures the current preferences as a new preset, and applyPreset
 * writes one back. The static applyingPreset flag is true only while applyPreset makes its first
 * commit, and onSharedPreferenceChanged ignores every change while it is set. Choosing pattern 12
 * opens an image picker, and onActivityResult and resetBackgroundPattern then finish or undo that
 * choice.
 */
package com.evronix.Snowfall.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself in onCreate as the change listener of its own preferences file, so switching
 * the background pattern in the list can start the picture picker.
 */
public class LiveWallpaperSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// =========================================================================
	// Fields
	// =========================================================================
	public static boolean applyingPreset = false;
	/**
	 * Set when a setting is changed by hand, so the settings no longer match a preset; cleared
	 * once a preset has been applied.
	 */
	public static boolean settingsCustomized = true;
	/**
	 * Same named file the preference manager uses; prefsEditor is created from it once and reused.
	 */
	private SharedPreferences prefs;
	private Preference ratePreference;
	private Preference moreAppsPreference;
	/**
	 * These statics are built in onCreate and read through the class, so listener classes such as
	 * SavePresetNameListener can show the toasts without holding an instance.
	 */
	static ProgressDialog progressDialog;
	static Toast successToast;
	static Toast failureToast;
	static Toast tooLargeToast;
	static Handler handler;
	static Runnable refreshRunnable;
	private AlertDialog.Builder savePresetBuilder;
	private AlertDialog.Builder deleteConfirmBuilder;
	private AlertDialog.Builder loadPresetBuilder;
	private AlertDialog.Builder deletePresetBuilder;
	private AlertDialog.Builder spareBuilder;
	/**
	 * Nothing in this class assigns it, so it stays null and the setup block in onCreate runs on
	 * each creation.
	 */
	private AlertDialog.Builder builderGuard = null;
	private AlertDialog spareDialog;
	protected String presetName;
	/**
	 * Set from the picker result just before CustomBackgroundThread is started.
	 */
	static Uri pendingImageUri;
	/**
	 * One editor shared by resetBackgroundPattern and CancelCommitListener; pending edits stay in
	 * it until one of them commits.
	 */
	SharedPreferences.Editor prefsEditor;
	EditText presetNameInput;
	AlertDialog savePresetDialog;
	AlertDialog overwriteDialog;
	private Preference presetPreference;
	private Preference loadPresetPreference;
	AlertDialog deleteConfirmDialog;
	/**
	 * Only user preset file names, with the five built-ins left out; deleteChecked is given the
	 * same length.
	 */
	String [] presetNames;
	/**
	 * Every preset file in listPresetFiles order, with each built-in file name replaced by its
	 * display string, e.g. "#=-222-=#" shows as preset02.
	 */
	String [] presetLabels;
	AlertDialog loadPresetDialog;
	AlertDialog deletePresetDialog;
	boolean [] deleteChecked;
	String unusedName;
	private Preference spareSetting;
	static Context appContext;

	// =========================================================================
	// Methods
	// =========================================================================
	final void showProgress() {
		// The progressDialog check covers calls made before onCreate has built the dialog.
		if(!this.isFinishing() && !Androids.silentMode && progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference manager is pointed at the named file before addPreferencesFromResource,
		// so the inflated settings read and write the same file as prefs.
		setContentView(R.layout.preference_screen);
		getPreferenceManager().setSharedPreferencesName(Androids.hdPackageName);
		this.prefs = this.getSharedPreferences(Androids.hdPackageName, MODE_PRIVATE);
		this.prefsEditor = prefs.edit();
		getListView().setBackgroundResource(R.drawable.alpha);

		this.addPreferencesFromResource(R.xml.preferences);
		// Registered only after inflation; onDestroy removes it again.
		this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Runs before the guarded block, so its early return on missing storage leaves the rest of
		// setup untouched.
		this.loadPresetLists();

		if(this.builderGuard == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(this.getString(R.string.loading));
			progressDialog.setCancelable(false);

			successToast = Toast.makeText(this, R.string.bg_custom_success, Toast.LENGTH_SHORT);
			failureToast = Toast.makeText(this, R.string.savePresetFailed, Toast.LENGTH_SHORT);
			tooLargeToast = Toast.makeText(this, R.string.bg_custom_too_large, Toast.LENGTH_SHORT);
			handler = new Handler();
			refreshRunnable = new RefreshRunnable(this);

			this.ratePreference = this.findPreference("ratePref");
			ratePreference.setOnPreferenceClickListener(new RatePreferenceClickListener(this));

			this.moreAppsPreference = this.findPreference("moreAppsPref");
			moreAppsPreference.setOnPreferenceClickListener(new MoreAppsPreferenceClickListener(this));

			// Yes saves over the existing file through savePreset, using the name already stored
			// in presetName; no only dismisses.
			this.overwriteDialog = new AlertDialog.Builder(this).setMessage(R.string.savePresetOverwrite).setPositiveButton(android.R.string.yes, new OverwriteOkListener(this)).setNegativeButton(android.R.string.no, new DismissListener(this)).create();

			this.savePresetBuilder = new AlertDialog.Builder(this);
			this.presetNameInput = new EditText(this);
			this.savePresetBuilder.setView(this.presetNameInput);
			// OK passes the typed name to SavePresetNameListener for checking; cancel commits
			// prefsEditor.
			this.savePresetBuilder.setMessage(R.string.savePresetName).setPositiveButton(R.string.erase_ok, new SavePresetNameListener(this)).setNegativeButton(R.string.erase_cancel, new CancelCommitListener(this));
			this.savePresetDialog = this.savePresetBuilder.create();

			this.presetPreference = this.findPreference("savePresetPref");
			this.presetPreference.setOnPreferenceClickListener(new SavePresetClickListener(this));
		}
	}

	protected void loadPresetLists() {

		// When any built-in preset is missing, the five defaults are written. If one is still
		// missing, the method returns without building the load and delete dialogs, and
		// deletePresetDialog stays null.
		List<String> builtInPresets = Arrays.asList("#=-111-=#", "#=-222-=#", "#=-333-=#", "#=-444-=#", "#=-555-=#");
		if(!this.listPresetFiles().containsAll(builtInPresets)) {
			PresetDefaults.applyDefaultPresets(this);

			if(!this.listPresetFiles().containsAll(builtInPresets)) {
				if(!Androids.silentMode) {
					Toast.makeText(LiveWallpaperSettings.this, R.string.bg_custom_no_storage, Toast.LENGTH_LONG).show();
				}
				return;
			}
		}

		this.presetPreference = this.findPreference("deletePresetPref");
		// The count excludes the five built-ins, which all exist here. For example, seven preset
		// files give room for two user names.
		this.presetNames = new String[(this.listPresetFiles().size() - 5)];
		// j fills presetNames in file order and ends exactly at its length, because the five
		// built-ins were checked to exist above.
		int j = 0;
		// The five built-in presets cannot be deleted
		for(String fileName : this.listPresetFiles()) {

			if(!fileName.equals("#=-111-=#") && !fileName.equals("#=-222-=#") && !fileName.equals("#=-333-=#") && !fileName.equals("#=-444-=#") && !fileName.equals("#=-555-=#")) {
				this.presetNames[j] = fileName;
				j++;
			}
		}
		// The listener and dialogs are rebuilt on each call, so calling this again after a save
		// makes the new file show up.
		this.presetPreference.setOnPreferenceClickListener(new DeletePresetClickListener(this));
		this.deleteConfirmBuilder = new AlertDialog.Builder(this);
		this.deleteConfirmBuilder.setMessage(R.string.deleteConfirm).setPositiveButton(R.string.erase_ok, new DeleteConfirmOkListener(this)).setNegativeButton(R.string.erase_cancel, new DeleteConfirmCancelListener(this));
		this.deleteConfirmDialog = this.deleteConfirmBuilder.create();

		this.loadPresetPreference = this.findPreference("loadPresetPref");
		this.loadPresetPreference.setOnPreferenceClickListener(new LoadPresetClickListener(this));
		this.loadPresetBuilder = new AlertDialog.Builder(this);
		this.loadPresetBuilder.setTitle(R.string.loadPresetDialog);
		// The load list covers every preset, built-ins included, so a default can be applied
		// again.
		this.presetLabels = new String[this.listPresetFiles().size()];
		int q = 0;
		for(String label : this.listPresetFiles()) {

			if(label.equals("#=-111-=#")) {
				label = this.getResources().getString(R.string.preset01);
			}

			if(label.equals("#=-222-=#")) {
				label = this.getResources().getString(R.string.preset02);
			}

			if(label.equals("#=-333-=#")) {
				label = this.getResources().getString(R.string.preset03);
			}

			if(label.equals("#=-444-=#")) {
				label = this.getResources().getString(R.string.preset04);
			}

			if(label.equals("#=-555-=#")) {
				label = this.getResources().getString(R.string.preset05);
			}

			this.presetLabels[q] = label;
			q++;
		}
		// -1 leaves no item checked at first; a tap goes to LoadPresetChoiceListener.
		this.loadPresetBuilder.setSingleChoiceItems(this.presetLabels, -1, new LoadPresetChoiceListener(this));
		this.loadPresetDialog = this.loadPresetBuilder.create();
		this.deletePresetBuilder = new AlertDialog.Builder(this);
		this.deletePresetBuilder.setTitle(R.string.deletePresetDialog);
		// Starts all false, matching the multi-choice items, which open unchecked because null is
		// passed as their initial state.
		this.deleteChecked = new boolean[this.presetNames.length];
		this.deletePresetBuilder.setMultiChoiceItems(this.presetNames, null, new DeletePresetChoiceListener(this));
		this.deletePresetBuilder.setPositiveButton(android.R.string.ok, new DeletePresetOkListener(this));
		this.deletePresetBuilder.setNegativeButton(android.R.string.cancel, new DeletePresetCancelListener(this));
		this.deletePresetDialog = this.deletePresetBuilder.create();
	}

	/**
	 * Resolves the name under getFilesDir, the directory that fileList and openFileInput also use;
	 * the boolean result of delete is not checked.
	 */
	protected void deletePresetFile(String filename) {
		File root = getFilesDir();
		new File(root, filename).delete();
	}

	/**
	 * Returns null when the file is missing, can't be deserialized, or holds some other type. Each
	 * error is printed, and the stream is closed once it has been opened.
	 */
	protected PresetData readPresetFile(String filename) {
		PresetData presetData = null;
		try {
			FileInputStream fin = openFileInput(filename);
			try {
				ObjectInputStream ois = new ObjectInputStream(fin);
				Object obj = ois.readObject();
				if(obj instanceof PresetData) {
					presetData = (PresetData) obj;
				}
			} finally {
				fin.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return presetData;
	}

	/**
	 * Writes a preset into the preferences. Any failure is only printed, and later changes are
	 * no longer hidden from onSharedPreferenceChanged.
	 */
	protected void applyPreset(PresetData presetData) {

		try {
			// A null preset throws here, before applyingPreset is set, and is caught below.
			presetData.getBackgroundPatternType();
			SharedPreferences prefs = this.getSharedPreferences(Androids.hdPackageName, MODE_PRIVATE);
			applyingPreset = true;
			SharedPreferences.Editor presetEditor = prefs.edit();
			presetEditor.putString("backgroundPatternTypePref", presetData.getBackgroundPatternType());

			// Patterns 12 and 0 carry an embedded picture, which is decoded and written again as
			// JPEG at quality 90 into the private custom background file.
			if(presetData.getBackgroundPatternType().equals("12") || presetData.getBackgroundPatternType().equals("0")) {
				byte[] buffer = presetData.getBackgroundImage();
				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

				try {
					FileOutputStream fos = openFileOutput(Androids.customBackgroundKey, Context.MODE_PRIVATE);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
						bitmap.recycle();
					} finally {
						// Closing the wrapper flushes its buffer into the file.
						bos.close();
					}
				} catch(FileNotFoundException e) {
					// If the picture file can't be written, pattern 1 is stored instead of a
					// pattern that needs the picture.
					presetEditor.putString("backgroundPatternTypePref", "1");
					e.printStackTrace();
				} catch(IOException e2) {
					presetEditor.putString("backgroundPatternTypePref", "1");
					e2.printStackTrace();
				}
			}

			// Colours travel as decimal strings and are parsed here. A non-numeric string, or a
			// null boxed value below, throws before the first commit, so none of these settings is
			// stored.
			presetEditor.putInt("backgroundColourPref3Int", Integer.valueOf(presetData.getBackgroundColour()));
			presetEditor.putString("snowflakesTypePref", presetData.getSnowflakesType());
			presetEditor.putInt("flakesColourPref3Int", Integer.valueOf(presetData.getFlakesColour()));
			presetEditor.putInt("flakesAlphaPref", presetData.getFlakesAlpha());
			presetEditor.putInt("amountOfFlakesPref", presetData.getAmountOfFlakes());
			presetEditor.putInt("sizeOfFlakesPref", presetData.getSizeOfFlakes());
			presetEditor.putString("physicsTypePref", presetData.getPhysicsType());
			presetEditor.putInt("speedOfFlakesPref", presetData.getSpeedOfFlakes());
			presetEditor.putString("sparkleTypePref", presetData.getSparkleType());
			presetEditor.putInt("sparkleSpeedPref", presetData.getSparkleSpeed());
			presetEditor.putInt("sparkleIntensityPref", presetData.getSparkleIntensity());

			// A set scrollEnabled takes precedence: false becomes scroll type 3 and true becomes
			// 1; only when it is null is scrollType copied unchanged.
			if(presetData.getScrollEnabled() != null) {
				if(!presetData.getScrollEnabled()) {
					presetEditor.putString("scrollTypePref", "3");
				} else {
					presetEditor.putString("scrollTypePref", "1");
				}
			} else {
				presetEditor.putString("scrollTypePref", presetData.getScrollType());
			}

			presetEditor.putInt("scrollSpeedPref", presetData.getScrollSpeed());
			presetEditor.putInt("otherRefreshRatePref", presetData.getOtherRefreshRate());
			presetEditor.commit();

			// Loaded into the shared state after the commit, while applyingPreset is still true.
			Androids.sharedState.loadPreferences(prefs);
			LiveWallpaperSettings.applyingPreset = false;
			// Flip the flag so listeners regenerate their resources
			presetEditor.putInt("regenerateResourcesFlag", 1 - prefs.getInt("regenerateResourcesFlag", 0));
			// Committed after the flag is cleared, so change listeners receive it. The value
			// alternates: a stored 0 gives 1 - 0 = 1, and the next apply gives 1 - 1 = 0.
			presetEditor.commit();
			settingsCustomized = false;

		} catch(Throwable t) {
			applyingPreset = false;
			t.printStackTrace();
		}
	}

	/**
	 * Needs presetName set first, as SavePresetNameListener does; a null name would throw at the
	 * replaceAll.
	 */
	public void savePreset() {
		// Clears the input so the save dialog opens empty next time.
		this.presetNameInput.setText("");

		// A failure to show progress is only printed and does not stop the save.
		try {
			this.showProgress();
		} catch(Throwable ex) {
			ex.printStackTrace();
		}

		SharedPreferences prefs = this.getSharedPreferences(Androids.hdPackageName, MODE_PRIVATE);
		PresetData presetData = new PresetData();
		// Every slash becomes "?", e.g. "a/b" is saved as "a?b", and presetName keeps the replaced
		// value.
		presetName = presetName.replaceAll("/", "?");
		presetData.setPresetName(presetName);
		// A missing key is stored as -1 or "-1"; only scroll type defaults to "1" instead.
		presetData.setBackgroundPatternType(prefs.getString("backgroundPatternTypePref", "-1"));

		// For pattern 12 or 0 the current wallpaper bitmap is JPEG-encoded at quality 90 and
		// embedded; this expects Androids.wallpaperDrawable to be a BitmapDrawable.
		if(presetData.getBackgroundPatternType().equals("12") || presetData.getBackgroundPatternType().equals("0")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Bitmap bitmap = ((BitmapDrawable) Androids.wallpaperDrawable).getBitmap();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			presetData.setBackgroundImage(bos.toByteArray());
		}

		presetData.setBackgroundColour(String.valueOf(prefs.getInt("backgroundColourPref3Int", -1)));
		presetData.setSnowflakesType(prefs.getString("snowflakesTypePref", "-1"));
		presetData.setFlakesColour(String.valueOf(prefs.getInt("flakesColourPref3Int", -1)));
		presetData.setFlakesAlpha(prefs.getInt("flakesAlphaPref", -1));
		presetData.setAmountOfFlakes(prefs.getInt("amountOfFlakesPref", -1));
		presetData.setSizeOfFlakes(prefs.getInt("sizeOfFlakesPref", -1));
		presetData.setPhysicsType(prefs.getString("physicsTypePref", "-1"));
		presetData.setSpeedOfFlakes(prefs.getInt("speedOfFlakesPref", -1));
		presetData.setSparkleType(prefs.getString("sparkleTypePref", "-1"));
		presetData.setSparkleSpeed(prefs.getInt("sparkleSpeedPref", -1));
		presetData.setSparkleIntensity(prefs.getInt("sparkleIntensityPref", -1));
		presetData.setScrollType(prefs.getString("scrollTypePref", "1"));
		presetData.setScrollSpeed(prefs.getInt("scrollSpeedPref", -1));
		presetData.setOtherRefreshRate(prefs.getInt("otherRefreshRatePref", -1));

		// On success the dialogs are rebuilt, so the new preset is offered for loading and
		// deleting.
		if(Androids.sharedState.save(presetData, this)) {
			this.loadPresetLists();

			if(!Androids.silentMode) {
				successToast.show();
			}
		} else if(!Androids.silentMode) {
			failureToast.show();
		}

		// Dismissed whether or not the save succeeded.
		if(!Androids.silentMode && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Every private file except the custom background picture counts as a preset, so built-ins and
	 * user saves are found the same way.
	 */
	protected ArrayList<String> listPresetFiles() {
		ArrayList<String> names = new ArrayList<String>();

		String[] fileNames = this.fileList();
		for(String name : fileNames) {

			if(!name.equals(Androids.customBackgroundKey)) {
				names.add(name);
			}
		}
		return names;
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no change callback reaches an activity being destroyed.
		this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		if(!Androids.silentMode && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// Only a switch of the pattern to 12 outside a preset apply leads to action; other keys
		// and values are ignored.
		if(!LiveWallpaperSettings.applyingPreset) {

			if(key.equals("randomizePref")) {
			}
			else if(key.equals("regenerateResourcesPref")) {
			}
			else if(key.equals("backgroundPatternTypePref")) {

				if(prefs.getString("backgroundPatternTypePref", "1").equals("12")) {

					// Requires mounted external storage; without it the toast is shown unless
					// silent, and the previous pattern is restored.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

						try {
							// Asks any app offering content for an image; request code 1 is what
							// onActivityResult matches.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							this.startActivityForResult(intent, 1);
						} catch(Throwable t) {
							// Also reached when no app can handle the request, which
							// startActivityForResult reports by throwing.
							t.printStackTrace();

							if(!Androids.silentMode) {
								Toast.makeText(LiveWallpaperSettings.this, R.string.bg_custom_no_storage, Toast.LENGTH_LONG).show();
							}
							this.resetBackgroundPattern();
						}
					} else {

						if(!Androids.silentMode) {
							Toast.makeText(LiveWallpaperSettings.this, R.string.bg_custom_no_storage, Toast.LENGTH_LONG).show();
						}
						this.resetBackgroundPattern();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK shows progress, keeps the picked URI and hands the work to
		// CustomBackgroundThread. RESULT_CANCELED restores the previous pattern. Any other result
		// changes nothing.
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		case(1): {

			if(resultCode == Activity.RESULT_OK) {
				this.showProgress();
				pendingImageUri = data.getData();
				new CustomBackgroundThread(this).start();
			}

			if(resultCode == Activity.RESULT_CANCELED) {
				resetBackgroundPattern();
			}
		}
			break;
		}
	}

	/**
	 * The commit notifies onSharedPreferenceChanged again with the restored value. The screen is
	 * rebuilt, so the list shows it and the custom picture can be chosen again.
	 */
	final void resetBackgroundPattern() {
		// Writes back the pattern held by Androids.sharedState in place of the one just chosen.
		this.prefsEditor.putString("backgroundPatternTypePref", Androids.sharedState.getBackgroundPatternType());
		this.prefsEditor.commit();
		// Posted through the handler so the screen refresh runs after the current callback has
		// returned.
		handler.post(refreshRunnable);
	}
}
