/*
 * Shows the settings menu as a set of tappable rows and routes each tap to the screen for that
 * setting. onCreate wires every row to the shared onClick handler, which switches on the view id.
 * For most rows it calls proceedToNextActivity, which opens the matching screen and passes along
 * the caller's "UID" extra. The app zoom row instead shows a not-available dialog. Back
 * navigation, from either the system button or the action bar home item, plays a slide animation
 * on the way out.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.LoggerUtility;

public class SettingsActivity extends TimeoutObservableActivity implements
		View.OnClickListener {
	
	private static final String DEBUG_TAG = "Update_Server_Activity";
	
	public static final int REQUEST_CODE_FILE_WRITE = 1001;

	/**
	 * Holds this instance for use as the Context of dialogs and intents; it is set in onCreate
	 * before any row can be tapped.
	 */
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		LoggerUtility.i(DEBUG_TAG, "Entered Settings Screen.", this);
		setContentView(R.layout.activity_settings);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		activity = this;

		RelativeLayout serverDetails = (RelativeLayout) findViewById(
				R.id.rl_container_appsettings_serverdetails);
		RelativeLayout appZoom = (RelativeLayout) findViewById(
				R.id.rl_container_appsettings_appzoom);
		RelativeLayout barcodeScanSound = (RelativeLayout) findViewById(
				R.id.rl_container_appsettings_barcodescansound);
		RelativeLayout defaultMessagingOptions = (RelativeLayout) findViewById(
				R.id.rl_container_appsettings_defaultmessagingoptions);
		RelativeLayout themes = (RelativeLayout) findViewById(
				R.id.rl_container_appsettings_themes);
		RelativeLayout logging = (RelativeLayout) findViewById(
				R.id.rl_container_appsettings_logging);
		RelativeLayout limit = (RelativeLayout) findViewById(
				R.id.rl_container_appsettings_limit);
		RelativeLayout developerOptions = (RelativeLayout) findViewById(
				R.id.rl_container_others_developeroptions);
		RelativeLayout aboutUs = (RelativeLayout) findViewById(R.id.aboutUsRelative);

		serverDetails.setOnClickListener(this);
		appZoom.setOnClickListener(this);
		barcodeScanSound.setOnClickListener(this);
		defaultMessagingOptions.setOnClickListener(this);
		logging.setOnClickListener(this);
		limit.setOnClickListener(this);
		developerOptions.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		themes.setOnClickListener(this);
		// Both rows stay wired to onClick but are hidden, so the user cannot tap them while these
		// calls remain.
		developerOptions.setVisibility(View.GONE);
		appZoom.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The exit animation is set after super.onBackPressed so that it applies to the transition
		// started by finishing this screen.
		super.onBackPressed();
		
		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
		this.overridePendingTransition(R.anim.right_to_left,
				R.anim.left_to_right);
	}

	@Override
	public void onClick(View v) {
		
		// A builder is made on every click, but only the app zoom case uses it; every other case
		// opens a screen instead.
		AlertDialog.Builder alertMessageBuilder = new AlertDialog.Builder(activity);		
		alertMessageBuilder.setTitle(R.string.app_name);
		
		// Each case matches one row id registered in onCreate, and an id not listed here does
		// nothing.
		switch (v.getId()) {
		case R.id.rl_container_appsettings_serverdetails:
			LoggerUtility.i(DEBUG_TAG, "Triggered Server Details button.", this);
			proceedToNextActivity(ServerDetailsActivity.class);
			break;
		case R.id.rl_container_appsettings_appzoom:
			alertMessageBuilder.setMessage(R.string.message_settings_feature_not_available);
			alertMessageBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = alertMessageBuilder.create();
			alertDialog.show();
			break;
		case R.id.rl_container_appsettings_barcodescansound:
			LoggerUtility.i(DEBUG_TAG, "Triggered Barcode Scan Sound button.", this);
			proceedToNextActivity(BarcodeScanSoundActivity.class);
			break;
		case R.id.rl_container_appsettings_defaultmessagingoptions:
			LoggerUtility.i(DEBUG_TAG, "Triggered Default Messaging Options button.", this);
			proceedToNextActivity(DefaultMessagingOptionsActivity.class);
			break;
		case R.id.rl_container_appsettings_themes:
			LoggerUtility.i(DEBUG_TAG, "Triggered Themes button.", this);
			proceedToNextActivity(ThemesActivity.class);
			break;
		case R.id.rl_container_appsettings_logging:
			LoggerUtility.i(DEBUG_TAG, "Triggered Logging button.", this);
			proceedToNextActivity(LoggingSettingsActivity.class);
			break;
		case R.id.rl_container_appsettings_limit:
			LoggerUtility.i(DEBUG_TAG, "Triggered Limit button.", this);
			proceedToNextActivity(LimitSettingsActivity.class);
			break;
		case R.id.rl_container_others_developeroptions:
			proceedToNextActivity(DeveloperOptionsActivity.class);
			break;
		case R.id.aboutUsRelative:
			LoggerUtility.i(DEBUG_TAG, "Triggered About Us button.", this);
			proceedToNextActivity(AboutActivity.class);
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		// The action bar up arrow, enabled in onCreate, behaves like the back button, including
		// its animation.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void proceedToNextActivity(Class<?> cls) {
		
		// Forwards the "UID" string unchanged; if this screen was started without it, null is put
		// as the extra for the next screen.
		String uid = getIntent().getStringExtra("UID");
		Intent nextActivity = new Intent(activity, cls);
		nextActivity.putExtra("UID", uid);
		startActivity(nextActivity);
		this.overridePendingTransition(R.anim.right_to_left,
				R.anim.right_to_left);
	}
}
