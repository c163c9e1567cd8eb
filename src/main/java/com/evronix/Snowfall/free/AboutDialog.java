/*
 * Builds an about-box preference whose dialog shows a centered image above the about text inside a
 * scroll view, and turns the positive button into an email action. The constructor fixes the
 * title, button labels and text once. onCreateDialogView builds a fresh view tree each time the
 * dialog opens, and onClick starts a send intent only for the positive button.
 */
package com.evronix.Snowfall.free;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AboutDialog extends DialogPreference {
	private TextView summaryView;
	private String aboutText;
	private Context context;
	
	public AboutDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setDialogTitle(context.getString(R.string.wallpapers) + " v" + context.getString(R.string.version));
		// The default positive label is copied onto the negative button before the positive label
		// is replaced, so the dismiss button keeps that label; swapping these two lines would put
		// the email label on both buttons.
		this.setNegativeButtonText(this.getPositiveButtonText());
		this.setPositiveButtonText(R.string.email);
		
		this.aboutText = context.getString(R.string.about_dialog);
	}

	@Override
	protected View onCreateDialogView() {
		ScrollView scroller = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding values here are raw pixels and are not scaled by screen density.
		layout.setPadding(18, 18, 18, 18);
		LinearLayout imageLayout = new LinearLayout(context);
		ImageView view = new ImageView(context);
		imageLayout.setHorizontalGravity(Gravity.CENTER);
		imageLayout.setPadding(26, 4, 26, 24);
		view.setImageResource(R.drawable.flake01);
		imageLayout.addView(view);
		layout.addView(imageLayout);
		
		this.summaryView = new TextView(context);
		this.summaryView.setTextColor(Color.parseColor("#6BCBFF"));
		this.summaryView.setTextSize(18.0f);
		this.summaryView.setText(this.aboutText);
		this.summaryView.setGravity(Gravity.CENTER);
		layout.addView(this.summaryView);
		// The whole column sits inside the ScrollView so that long about text stays reachable on
		// short screens.
		scroller.addView(layout);
		
		return scroller;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		
		// Any other button only closes the dialog through the superclass handling above.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@wallpaper.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.wallpapers));
			intent.putExtra(Intent.EXTRA_TEXT, "");

			context.startActivity(intent);
		}
	}
}
