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
 * Default messaging options. Holds the "show defaulting message" switch, which the product apps
 * receive as showDefaultPopup.
 */
public class DefaultMessagingOptionsActivity extends TimeoutObservableActivity {

	private static final String DEBUG_TAG = DefaultMessagingOptionsActivity.class.getSimpleName();
	private static final String SP_DEFAULT_MESSAGING_OPTIONS = "DEFAULT_MESSAGING_OPTIONS";
	private static final String SP_SHOW_DEFAULTING_MESSAGE = "SHOW_DEFAULTING_MESSAGE";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Default Messaging Options Screen.", this);
		setContentView(R.layout.activity_default_messaging_options);

		// Action bar home picker option.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		Switch messageSwitch = (Switch) findViewById(R.id.sw_show_defaulting_message);
		messageSwitch.setChecked(getShowDefaultingMessageSetting(this));
		messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LoggerUtility.i(DEBUG_TAG, "Show defaulting message set to " + isChecked, DefaultMessagingOptionsActivity.this);
				SharedPreferences sharedPref = getSharedPreferences(SP_DEFAULT_MESSAGING_OPTIONS, Context.MODE_PRIVATE);
				SharedPreferences.Editor spEditor = sharedPref.edit();
				spEditor.putBoolean(SP_SHOW_DEFAULTING_MESSAGE, isChecked);
				spEditor.commit();
			}
		});
	}

	/**
	 * Get the show defaulting message setting.
	 * @param activity the current activity
	 * @return true when the defaulting message is to be shown; false until it is switched on
	 */
	public static boolean getShowDefaultingMessageSetting(Activity activity) {
		SharedPreferences sharedPref = activity.getSharedPreferences(SP_DEFAULT_MESSAGING_OPTIONS, Context.MODE_PRIVATE);
		return sharedPref.getBoolean(SP_SHOW_DEFAULTING_MESSAGE, false);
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
