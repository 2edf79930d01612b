/*
 * Shows the app's log file in a single text view, and through its menu deletes that file or hands
 * it to an e-mail app. Reading, deleting and sending each get the file from
 * LoggerUtility.getLogFile, so all three act on the same file. The class extends Activity rather
 * than TimeoutObservableActivity, so touches here are not passed to the session timer.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the app's log file. Its menu deletes the logs or sends the file by e-mail.
 */
public class LoggingActivity extends Activity {

	private static final String DEBUG_TAG = LoggingActivity.class.getSimpleName();

	private TextView logView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Logging Screen.", this);
		setContentView(R.layout.activity_logging);

		// Action bar home picker option.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		logView = (TextView) findViewById(R.id.message);
		logView.setText(readLogFile());
	}

	/**
	 * Read the log file.
	 * @return the text of the log file, empty when there is none
	 */
	private String readLogFile() {
		// Try-with-resources closes the stream even when reading fails; a missing file raises
		// FileNotFoundException, which is an IOException, so the screen then shows empty text.
		try (FileInputStream logStream = new FileInputStream(LoggerUtility.getLogFile(this))) {
			return CommonUtility.convertStreamToString(logStream);
		} catch (IOException e) {
			LoggerUtility.i(DEBUG_TAG, "No log file to show: " + e.getMessage(), this);
			return "";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.logging, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.deleteLogs:
			LoggerUtility.i(DEBUG_TAG, "Triggered Delete Logs menu item.", this);
			LoggerUtility.getLogFile(this).delete();
			// The view is cleared by hand because it holds the text read in onCreate and is not
			// read again.
			logView.setText("");
			break;
		case R.id.sendToEmail:
			LoggerUtility.i(DEBUG_TAG, "Triggered Send to Email menu item.", this);
			sendLogFile();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Offers the log file to an e-mail app, through the app's file provider.
	 */
	private void sendLogFile() {
		File logFile = LoggerUtility.getLogFile(this);
		// getUriForFile turns the file into a content URI under the file_provider_authority
		// string; the file's folder must be covered by that provider's configured paths, or the
		// call throws IllegalArgumentException.
		Uri logUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), logFile);

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_activity_logging));
		emailIntent.putExtra(Intent.EXTRA_STREAM, logUri);
		// The read grant lets the app picked in the chooser open the content URI without needing
		// its own access to the file.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(emailIntent, getString(R.string.menu_send_to_email)));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}
}
