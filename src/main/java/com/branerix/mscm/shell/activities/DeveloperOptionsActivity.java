package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Developer options. Holds the SSL certificate validation switch, which is off until switched on.
 * Reached signed out, so it is not a timed screen.
 */
public class DeveloperOptionsActivity extends Activity {

	private static final String DEBUG_TAG = DeveloperOptionsActivity.class.getSimpleName();
	private static final String SP_DEVELOPER_OPTIONS = "DEVELOPER_OPTIONS";
	private static final String SP_SSL_CERTIFICATE_VALIDATION = "SSL_CERTIFICATE_VALIDATION";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Developer Options Screen.", this);
		setContentView(R.layout.activity_developer_options);

		// Action bar home picker option.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		Switch sslSwitch = (Switch) findViewById(R.id.sw_dev_options_ssl_certificate);
		sslSwitch.setChecked(getSSLSetting(this));
		sslSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LoggerUtility.i(DEBUG_TAG, "SSL certificate validation set to " + isChecked, DeveloperOptionsActivity.this);
				SharedPreferences sharedPref = getSharedPreferences(SP_DEVELOPER_OPTIONS, Context.MODE_PRIVATE);
				SharedPreferences.Editor spEditor = sharedPref.edit();
				spEditor.putBoolean(SP_SSL_CERTIFICATE_VALIDATION, isChecked);
				spEditor.commit();
			}
		});
	}

	/**
	 * Get the SSL certificate validation setting.
	 * @param context the current context
	 * @return true when SSL certificate validation is on; false until it is switched on
	 */
	public static boolean getSSLSetting(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(SP_DEVELOPER_OPTIONS, Context.MODE_PRIVATE);
		return sharedPref.getBoolean(SP_SSL_CERTIFICATE_VALIDATION, false);
	}

	@Override
	public void onBackPressed() {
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
