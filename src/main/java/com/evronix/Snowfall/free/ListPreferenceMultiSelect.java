/*
 * The ticked state lives in checked. It is rebuilt from the stored string each time the dialog
 * opens and updated on each click. On OK the ticked values are joined in entry order and stored
 * through the usual change-listener check.
 */
package com.evronix.Snowfall.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list whose dialog ticks several entries. The ticked values are stored joined by "<S>", for
 * example "3<S>4".
 */
public class ListPreferenceMultiSelect extends ListPreference implements DialogInterface.OnMultiChoiceClickListener {
	private static final String separator = "<S>";
	private boolean[] checked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Splits a stored value into its values; null when nothing is ticked.
	 */
	public static String[] parseStoredValue(String value) {
		if (value == null || value.length() == 0)
			return null;
		// split takes a regex, and "<S>" holds no special characters; trailing empty pieces are
		// dropped.
		return value.split(separator);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] values = getEntryValues();
		checked = new boolean[values.length];
		String[] stored = parseStoredValue(getValue());
		// A null stored value leaves every box clear, and stored values that match no entry are
		// ignored.
		for (int i = 0; stored != null && i < values.length; i++) {
			for (String value : stored) {
				if (values[i].toString().equals(value))
					checked[i] = true;
			}
		}
		builder.setMultiChoiceItems(getEntries(), checked, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult)
			return;
		StringBuilder value = new StringBuilder();
		CharSequence[] values = getEntryValues();
		for (int i = 0; i < values.length; i++) {
			if (checked[i]) {
				if (value.length() > 0)
					value.append(separator);
				value.append(values[i]);
			}
		}
		// With nothing ticked the empty string is stored, which parseStoredValue reads back as
		// null.
		if (callChangeListener(value.toString()))
			setValue(value.toString());
	}
}
