/*
 * The dialog shows a centred number above a slider. Dragging updates only the number. A close that
 * is accepted and that the change listener allows stores the slider position as an int. Each
 * opening builds new views from the stored value, so a cancelled drag is forgotten.
 */
package com.evronix.Snowfall.free;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A slider from 0 to android:max that stores an int.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private final int max;
	private int value;
	private SeekBar seekBar;
	private TextView valueView;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read straight from the attribute set in the android namespace, so the slider's range is
		// 0–100 when the XML gives no max.
		this.max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the fallback is the field's current value. Otherwise the declared
		// default comes boxed from onGetDefaultValue, 0 when unset. Persisting right away makes
		// the first-run value stored.
		this.value = restorePersistedValue ? getPersistedInt(this.value) : (Integer) defaultValue;
		persistInt(this.value);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(18, 18, 18, 18);
		this.valueView = new TextView(getContext());
		this.valueView.setGravity(Gravity.CENTER);
		this.valueView.setText(String.valueOf(this.value));
		layout.addView(this.valueView);
		this.seekBar = new SeekBar(getContext());
		this.seekBar.setMax(this.max);
		this.seekBar.setProgress(this.value);
		this.seekBar.setOnSeekBarChangeListener(this);
		layout.addView(this.seekBar);
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.valueView.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(this.seekBar.getProgress())) {
			this.value = this.seekBar.getProgress();
			persistInt(this.value);
		}
	}
}
