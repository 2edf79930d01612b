package com.branerix.mscm.shell.activities;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * About screen: the version of this app and of the installed product apps.
 */
public class AboutActivity extends TimeoutObservableActivity {

	private static final String DEBUG_TAG = AboutActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered About Screen.", this);
		setContentView(R.layout.activity_about);

		// Action bar home picker option.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		((TextView) findViewById(R.id.shellVersionName)).setText(getVersionName(getPackageName()));
		((TextView) findViewById(R.id.mpcVersionName)).setText(
				getVersionName(AutoUpdateUtility.getPackageName(this, "mpc")));
		((TextView) findViewById(R.id.radVersionName)).setText(
				getVersionName(AutoUpdateUtility.getPackageName(this, "rad")));
		((TextView) findViewById(R.id.pouVersionName)).setText(
				getVersionName(AutoUpdateUtility.getPackageName(this, "pou")));
	}

	/**
	 * Get the version name of an installed app.
	 * @param packageName the app's package
	 * @return the version name, or the "not installed" message when the app is not installed
	 */
	private String getVersionName(String packageName) {
		try {
			return getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LoggerUtility.d(DEBUG_TAG, "App not installed: " + packageName, this);
			return getString(R.string.message_app_not_installed);
		}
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
