/*
 * Shows and edits the app's preferences: analytics on or off, keep-screen-on, and how many decimal
 * digits results use, plus a way into the screen that reorders calculators. Each control reads its
 * value through AppPrefs when the views are set up and writes it back at once on change, so
 * nothing needs saving on exit. onCreate loads the stored accuracy and builds the decimal format
 * before setupViews, because setupViews formats a sample value and places the seek bar from that
 * accuracy. The keep-screen-on window flag is applied both when toggled and on each resume.
 */
package com.dranotia.unitconverter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.base.prefs.AppPrefs;

import com.rennenia.unitconverter.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PreferencesActivity extends Activity implements View.OnClickListener
{
	private ImageView analyticsToggle;
	private ImageView keepOnToggle;
    /**
     * Number of digits after the decimal point; 2 matches the default read from "ref_accuracy".
     */
    private int accuracy = 2;
    private TextView accuracySubtitle;
	private DecimalFormat decimalFormat;
	/**
	 * A tiny preview value, so the subtitle shows the chosen digit count mostly as zeros, such as
	 * "0.00" at accuracy 2.
	 */
	private float sampleValue = 0.000000000001f;
	
	private void toggleAnalytics()
	{
		// Reads the stored flag (default true) and inverts it; the new value is saved and drawn as
		// a checked or empty box, tinted with the primary color or gray.
		boolean currentValue = !AppPrefs.isAnalyticsEnabled(this, true);
		AppPrefs.setAnalyticsEnabled(this, currentValue);
		analyticsToggle.setImageResource(currentValue ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_check_box_outline_blank_black_24dp);
		analyticsToggle.setColorFilter(currentValue ? getResources().getColor(R.color.colorPrimary): 0xFF555555);
        AppPrefs.isAnalyticsEnabled(this, true);
	}
	
	private void setupViews()
	{
		analyticsToggle = findViewById(R.id.analitics_toggle);
		boolean isChecked = AppPrefs.isAnalyticsEnabled(this, true);
		analyticsToggle.setImageResource(isChecked ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_check_box_outline_blank_black_24dp);
		analyticsToggle.setColorFilter(isChecked ? getResources().getColor(R.color.colorPrimary): 0xFF555555);
		analyticsToggle.setOnClickListener(this);

		keepOnToggle = findViewById(R.id.keepOnToggle);
		// Same pattern as analytics, but keep-screen-on defaults to false.
		isChecked = AppPrefs.getPreferences(this).getBoolean("KeepScreenOn", false);
		keepOnToggle.setImageResource(!isChecked ? R.drawable.ic_check_box_outline_blank_black_24dp : R.drawable.ic_check_box_black_24dp);
		keepOnToggle.setColorFilter(isChecked ? getResources().getColor(R.color.colorPrimary) : 0xFF555555);
		keepOnToggle.setOnClickListener(this);

		accuracySubtitle = findViewById(R.id.accuracy_pref_subtitle);
		accuracySubtitle.setText(this.decimalFormat.format(this.sampleValue));

		SeekBar accuracyBar = findViewById(R.id.accuracy_seekbar);
		// The bar counts from zero while accuracy starts at 1, so accuracy 2 sets progress 1.
		accuracyBar.setProgress(this.accuracy - 1);
		accuracyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Progress 0 maps to 1 digit and progress 5 to 6 digits; minimum and maximum are
				// both set, so the preview is padded to exactly that many digits.
				accuracy = progress + 1;
				decimalFormat.setMinimumFractionDigits(accuracy);
				decimalFormat.setMaximumFractionDigits(accuracy);
				accuracySubtitle.setText(decimalFormat.format(sampleValue).replace(",", "."));
				// Saved with commit on every change, so the stored value follows the bar even if
				// the screen closes during a drag.
				AppPrefs.getPreferences(PreferencesActivity.this).edit().putInt("ref_accuracy", accuracy).commit();
			}
		});

		findViewById(R.id.order_pref_subtitle).setOnClickListener(this);
		findViewById(R.id.order_pref_title).setOnClickListener(this);
		findViewById(R.id.prefs_close).setOnClickListener(this);
	}

	private void toggleKeepScreenOn()
	{
		// Flips and stores the flag, then applies the window flag right away so the effect shows
		// without leaving the screen.
		boolean currentValue = !AppPrefs.getPreferences(this).getBoolean("KeepScreenOn", false);
		AppPrefs.getPreferences(this).edit().putBoolean("KeepScreenOn", currentValue).commit();
		keepOnToggle.setImageResource(currentValue ? R.drawable.ic_check_box_black_24dp : R.drawable.ic_check_box_outline_blank_black_24dp);
		keepOnToggle.setColorFilter(currentValue ? getResources().getColor(R.color.colorPrimary) : 0xFF555555);

		if (AppPrefs.getPreferences(this).getBoolean("KeepScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.analitics_toggle:
				toggleAnalytics();
				break;
			case R.id.keepOnToggle:
				toggleKeepScreenOn();
				break;
			// The title row and the subtitle row both open the reorder screen.
			case R.id.order_pref_subtitle:
			case R.id.order_pref_title:
				Intent i = new Intent(this, ReorderCalculatorsActivity.class);
				startActivity(i);
				break;
			case R.id.prefs_close:
				// The close button acts like Back.
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences);
		
		accuracy = AppPrefs.getPreferences(this).getInt("ref_accuracy", 2);
		decimalFormat = new DecimalFormat();
		DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
		// Fixes '.' as the decimal separator and a space for grouping, whatever the device locale.
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(' ');
		decimalFormat.setDecimalFormatSymbols(symbols);
		decimalFormat.setMinimumFractionDigits(accuracy);
		decimalFormat.setMaximumFractionDigits(accuracy);
		
		setupViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Applies the stored choice again each time the screen returns, since the flag belongs to
		// this window.
		if (AppPrefs.getPreferences(this).getBoolean("KeepScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
