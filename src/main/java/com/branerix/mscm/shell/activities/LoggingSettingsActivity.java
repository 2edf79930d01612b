/*
 * Lets the user pick LoggerUtility's log level and maximum log file size from two spinners. Each
 * spinner starts at the stored value and writes any new choice straight back to LoggerUtility,
 * which holds both settings; nothing is kept on this screen.
 */
package com.branerix.mscm.shell.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Logging settings: the log level and the maximum log file size, saved as soon as they are
 * selected.
 */
public class LoggingSettingsActivity extends TimeoutObservableActivity {

	private static final String DEBUG_TAG = LoggingSettingsActivity.class.getSimpleName();

	/**
	 * Log sizes in MB, in the order of the option_log_size array.
	 */
	private static final float[] LOG_SIZES = { 0.5f, 1f, 2f };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Logging Settings Screen.", this);
		setContentView(R.layout.activity_logging_settings);

		// Action bar home picker option.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// The log level array is in the order of LoggerUtility's levels.
		Spinner logLevelSpinner = (Spinner) findViewById(R.id.spn_logging_log_level);
		// The spinner position is the level itself, so the stored level must be a valid index into
		// option_log_level.
		setUpSpinner(logLevelSpinner, R.array.option_log_level, LoggerUtility.getLogLevel(this));

		float logSize = LoggerUtility.getLogSize(this);
		// Finds the stored size in LOG_SIZES by exact float match; for example 1f gives index 1,
		// while a size matching no entry leaves index 0, the 0.5 MB option.
		int logSizeIndex = 0;
		for (int i = 0; i < LOG_SIZES.length; i++) {
			if (LOG_SIZES[i] == logSize) {
				logSizeIndex = i;
			}
		}
		Spinner logSizeSpinner = (Spinner) findViewById(R.id.spn_logging_log_size);
		setUpSpinner(logSizeSpinner, R.array.option_log_size, logSizeIndex);

		logLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is passed on unchanged as the level, relying on the array order
				// noted above.
				LoggerUtility.setLogLevel(LoggingSettingsActivity.this, position);
				LoggerUtility.i(DEBUG_TAG, "Log level set to " + position, LoggingSettingsActivity.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Not implemented.
			}
		});

		logSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position maps back through LOG_SIZES, so picking the third entry stores 2f,
				// which is logged as "2.0 MB".
				LoggerUtility.setLogSize(LoggingSettingsActivity.this, LOG_SIZES[position]);
				LoggerUtility.i(DEBUG_TAG, "Log size set to " + LOG_SIZES[position] + " MB", LoggingSettingsActivity.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Not implemented.
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super runs first so that the screen is finishing before the slide transition is set for
		// it.
		super.onBackPressed();
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Act on the menu item clicked.
		if (android.R.id.home == item.getItemId()) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
