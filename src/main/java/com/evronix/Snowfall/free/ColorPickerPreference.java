/*
 * A dialog preference for an ARGB colour. Opening the dialog splits the stored int into four
 * sliders of 0–255. Each slider move repaints the preview panel and its hex label from all four
 * sliders. A close that is accepted and that the change listener allows writes the recombined int
 * back. The sliders sit in a field array that each new dialog refills.
 */
package com.evronix.Snowfall.free;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a colour with one slider each for alpha, red, green and blue, shown on a
 * ColorPickerPanelView, and stores it as an int.
 */
public class ColorPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private int colour;
	private ColorPickerPanelView panel;
	private final SeekBar[] channels = new SeekBar[4];

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, Color.BLACK);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current field is the fallback if nothing is stored. Otherwise the
		// declared default arrives boxed from onGetDefaultValue, which gives black when the
		// attribute has no value.
		this.colour = restorePersistedValue ? getPersistedInt(this.colour) : (Integer) defaultValue;
		persistInt(this.colour);
	}

	@Override
	protected View onCreateDialogView() {
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(18, 18, 18, 18);
		this.panel = new ColorPickerPanelView(context);
		// 60 dp in pixels: at density 2.0 the panel is 120 px tall.
		int height = (int) (60 * context.getResources().getDisplayMetrics().density);
		layout.addView(this.panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		String[] names = context.getResources().getStringArray(R.array.colour_channels);
		for (int i = 0; i < 4; i++) {
			TextView name = new TextView(context);
			name.setText(names[i]);
			layout.addView(name);
			this.channels[i] = new SeekBar(context);
			this.channels[i].setMax(255);
			// alpha, red, green, blue: bits 24, 16, 8, 0
			this.channels[i].setProgress(this.colour >>> (24 - 8 * i) & 255);
			// The listener is attached after setProgress, so building the sliders fires no
			// repaint.
			this.channels[i].setOnSeekBarChangeListener(this);
			layout.addView(this.channels[i]);
		}
		// This runs after the loop because chosenColour reads all four sliders, and they exist
		// only once the loop is done.
		showColour();
		return layout;
	}

	private int chosenColour() {
		return Color.argb(this.channels[0].getProgress(), this.channels[1].getProgress(), this.channels[2].getProgress(), this.channels[3].getProgress());
	}

	private void showColour() {
		// %08X keeps leading zeros and prints negative ints as their 32-bit pattern, so 0x80102030
		// shows as #80102030.
		this.panel.setText(String.format("#%08X", chosenColour()));
		this.panel.setFillColor(chosenColour());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		showColour();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(chosenColour())) {
			this.colour = chosenColour();
			persistInt(this.colour);
		}
	}
}
