/*
 * Edits one stored server profile (profile name, server URL and product line) and can export it to
 * a document the user picks. onCreate loads the record by the integer "UID" extra and fills the
 * three fields, and onResume loads every stored server for the validator. Saving and the test
 * button both go through updateServer, which validates and then runs a TestConnectionAsyncTask.
 * processFinish then saves and closes, hands the result to ResultTypeFactory, or, when isExporting
 * is set, opens a document picker whose result onActivityResult writes as a JSON-style object.
 * Back asks before discarding unsaved edits.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.asynctasks.TestConnectionAsyncTask;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdateServerActivity extends Activity implements AsyncTaskProcessor {

	private static final String DEBUG_TAG = "UpdateServerActivity";

	public static final int REQUEST_CODE_FILE_WRITE = 1001;
	private static final String EXPORT_FILE_NAME = "MSCM Server details";

	private EditText mscmServerEditText;
	private EditText productLineEditText;
	private EditText profileNameEditText;
	private String originalProfileName;
	private String originalProductLine;
	private String originalServerUrl;
	private ServerDetailCRUD serverCRUD;
	private String mscmserver;
	private Activity activity;
	/**
	 * Row id of the profile being edited, parsed from the "UID" extra; it is also the id written
	 * back on save.
	 */
	private int uid;

	/**
	 * Set only by the export menu item, so that the next processFinish call opens the document
	 * picker instead of saving; processFinish clears it on every call.
	 */
	private boolean isExporting = false;
	
	/**
	 * Every stored server, refreshed in onResume; it is passed to ServerDetailValidator along with
	 * the new and the original details.
	 */
	private List<ServerDetail> serversList = new ArrayList<ServerDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {		

		super.onCreate(savedInstanceState);

		LoggerUtility.i(DEBUG_TAG, "Entered Update Server Screen.", this);
		setContentView(R.layout.activity_update_server);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		activity = this;
		serverCRUD = new ServerDetailCRUD(this);
		// Integer.parseInt throws NumberFormatException if the extra is missing or not a number,
		// so callers must pass a numeric "UID" string.
		uid = Integer.parseInt(getIntent().getStringExtra("UID"));
		ServerDetail det = serverCRUD.getServer(uid);
		// mscmserver and originalServerUrl hold the same original URL. mscmserver is the baseline for
		// change detection and the export lookup; originalServerUrl is passed to the validator as the
		// original.
		mscmserver = det.getmSCMServer();
		originalProfileName = det.getProfileName();
		originalProductLine = det.getProductLine();
		originalServerUrl = det.getmSCMServer();

		profileNameEditText = (EditText) findViewById(R.id.profileNameEditText);
		profileNameEditText.setText(originalProfileName);

		mscmServerEditText = (EditText) findViewById(R.id.mscmServerEditText);
		mscmServerEditText.setText(mscmserver);

		productLineEditText = (EditText) findViewById(R.id.productLineEditText);
		productLineEditText.setText(originalProductLine);

		Button serverButton = (Button) findViewById(R.id.btn_test_connection);
		serverButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateServer(false);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, which also runs right after onCreate, so the list includes
		// servers saved while this screen was in the background.
		serversList = serverCRUD.getAllServer();
	}

	/**
	 * Compares the raw field text with the loaded values, so adding only spaces to the server
	 * field counts as a change until updateServer trims it.
	 */
	private boolean isProfileChanged() {

		return !(mscmServerEditText.getText().toString().equals(mscmserver))
				|| !(profileNameEditText.getText().toString().equals(originalProfileName))
				|| !(productLineEditText.getText().toString().equals(originalProductLine));
	}

	@Override
	public void onBackPressed() {

		LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
		// With unsaved edits, Yes finishes without saving and No leaves the screen as it was; with
		// no edits, back proceeds at once.
		if (isProfileChanged()) {
			
			LoggerUtility.w(DEBUG_TAG, "Popup is shown: " + getString(R.string.message_discard), this);
			AlertDialog.Builder alertMessageBuilder = new AlertDialog.Builder(activity);		
			alertMessageBuilder.setTitle(R.string.app_name);			
			alertMessageBuilder.setMessage(getString(R.string.message_discard));
			alertMessageBuilder.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();

				}

			});

			alertMessageBuilder.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}

			});

			AlertDialog alertDialog = alertMessageBuilder.create();
			alertDialog.show();

		} else {

			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == REQUEST_CODE_FILE_WRITE) {

			if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {

				Uri uri = intent.getData();
				serverCRUD = new ServerDetailCRUD(activity);
				// The record is looked up by the URL loaded in onCreate, not by the edited field,
				// so the export holds the stored values rather than unsaved edits.
				ServerDetail server = serverCRUD.getServerByMSCMServer(mscmserver);
				String profileNamePair = "\"" + getString(R.string.object_key_profile_name) + "\":\"" + server.getProfileName() + "\"";
				String serverUrlPair = "\"" + getString(R.string.object_key_mscm_server) + "\":\"" + server.getmSCMServer() + "\"";
				String endpointPair = "\"" + getString(R.string.object_key_endpoint) + "\":\"" + server.getEndpoint() + "\"";
				String productLinePair = "\"" + getString(R.string.object_key_product_line) + "\":\"" + server.getProductLine() + "\"";
				// Example: name "Main", server "srv1", endpoint "", line "PL" gives {"<name
				// key>":"Main","<server key>":"srv1","<endpoint key>":"","<line key>":"PL"}.
				// Values are inserted as-is.
				String stringToBeWritten = "{" + profileNamePair + "," + serverUrlPair + "," +
						endpointPair + "," + productLinePair + "}";

				ParcelFileDescriptor pfd = null;
				FileOutputStream fileOutputStream = null;

				// The outcome is reported by toast: any exception while opening or writing is
				// logged and shown as an export failure.
				try {

					pfd = activity.getContentResolver().openFileDescriptor(uri, "w");
					fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
					fileOutputStream.write(stringToBeWritten.getBytes());
					Toast.makeText(activity, R.string.message_export_success, Toast.LENGTH_LONG).show();

				} catch (Exception e) {

					LoggerUtility.e(DEBUG_TAG, e.getMessage(), this);
					Toast.makeText(activity, R.string.message_export_failed, Toast.LENGTH_LONG).show();

				} finally {

					// Each close is tried separately, so a failing stream close does not stop the
					// descriptor from being closed.
					if (fileOutputStream != null) {

						try {

							fileOutputStream.close();

						} catch (IOException e) {

							Log.v(DEBUG_TAG, e.getMessage());
						}
					}

					if (pfd != null) {

						try {

							pfd.close();

						} catch (IOException e) {

							Log.v(DEBUG_TAG, e.getMessage());
						}
					}
				}

			} else if (resultCode == RESULT_CANCELED) {
				
				// The picker was dismissed without choosing a place; any other result, including
				// RESULT_OK with no Uri, falls through to the failure toast below.
				LoggerUtility.w(DEBUG_TAG, "Toast is shown: " + getString(R.string.message_export_cancel), this);
				Toast.makeText(activity, R.string.message_export_cancel, Toast.LENGTH_LONG).show();

			} else {
				
				LoggerUtility.w(DEBUG_TAG, "Toast is shown: " + getString(R.string.message_export_failed), this);
				Toast.makeText(activity, R.string.message_export_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.update_server, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.saveServer:
			updateServer(true);
			return true;
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.exportServer:
			LoggerUtility.i(DEBUG_TAG, "Triggered Export Server menu item.", this);
			// The connection test runs before exporting; processFinish sees this flag and opens
			// the picker whatever the test result is.
			isExporting = true;
			new TestConnectionAsyncTask(activity,
					mscmServerEditText.getText().toString(),
					productLineEditText.getText().toString(),
					true).execute();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void startWriteIntent(Activity activity) {

		if(activity == null){
			return;
		}

		Intent serverDetailsIntent = new Intent();
		serverDetailsIntent.setAction(Intent.ACTION_CREATE_DOCUMENT);
		serverDetailsIntent.addCategory(Intent.CATEGORY_OPENABLE);
		serverDetailsIntent.setType(activity.getString(R.string.object_server_details_mimetype));
		Log.v(DEBUG_TAG, "Exporting MSCM server details: " + EXPORT_FILE_NAME);
		serverDetailsIntent.putExtra(Intent.EXTRA_TITLE, EXPORT_FILE_NAME);

		// The chosen document comes back to onActivityResult under REQUEST_CODE_FILE_WRITE;
		// EXPORT_FILE_NAME is only a suggested title that the user may change.
		activity.startActivityForResult(serverDetailsIntent, REQUEST_CODE_FILE_WRITE);
	}

	private void updateServer(boolean doExitToUpdateActivity) {

		LoggerUtility.i(DEBUG_TAG, "Triggered Save button.", this);
		// Hides the soft keyboard before validating, but only when some view has focus.
		View view = this.getCurrentFocus();
		if (view != null) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Trims the server text inside the field itself, so validation, the connection test and
		// the saved record all use the trimmed value.
		mscmServerEditText.setText(mscmServerEditText.getText().toString().trim());

		// Built from the edited details, the details loaded in onCreate, and the server list
		// loaded in onResume.
		BeanValidator<ServerDetail> comparisonValidator = new ServerDetailValidator(
				new ServerDetail(profileNameEditText.getText().toString(),
						mscmServerEditText.getText().toString(),
						productLineEditText.getText().toString()),

						new ServerDetail(originalProfileName, originalServerUrl, originalProductLine),2
						, serversList);

		boolean hasValidationError = false;

		try {

			comparisonValidator.validate();

		} catch (ValidationException e) {

			hasValidationError = true;
			LoggerUtility.e(DEBUG_TAG, e.getMessage(), this);
		}

		// Either collected errors or a thrown ValidationException blocks the connection test; the
		// dialog shows only the first collected error.
		if (!comparisonValidator.getErrors().isEmpty() || hasValidationError) {

			AlertDialog.Builder alertMessageBuilder = new AlertDialog.Builder(activity);		
			alertMessageBuilder.setTitle(R.string.app_name);

			alertMessageBuilder.setMessage(getString(comparisonValidator.getErrors().get(0)));
			alertMessageBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoggerUtility.w(DEBUG_TAG, "Popup is show: Validation error", UpdateServerActivity.this);
					dialog.dismiss();
				}
			});

			AlertDialog validationErrorDialog = alertMessageBuilder.create();
			validationErrorDialog.show();

		} else {

			// Save passes true and the test button passes false; processFinish saves only when its
			// flag is true.
			new TestConnectionAsyncTask(activity,
					mscmServerEditText.getText().toString(),
					productLineEditText.getText().toString(),
					doExitToUpdateActivity).execute();
		}
	}

	/**
	 * Handles a result string in one of three ways. A pending export opens the document picker and
	 * ignores the result. A true flag with "SuccessConnection" in any letter case saves the fields
	 * under uid and closes the screen. Anything else, including a successful test with a false
	 * flag, goes to the manager that ResultTypeFactory builds.
	 */
	public void processFinish(String result, boolean doExitToServerDetailsActivity) {

		if (isExporting) {
			
			isExporting = false;
			startWriteIntent(activity);
		}

		else if (doExitToServerDetailsActivity && "SuccessConnection".equalsIgnoreCase(result)) {

			ServerDetail sd = new ServerDetail();
			// The endpoint is saved as an empty string on every update made from this screen.
			sd.setEndpoint("");
			sd.setID(uid);
			sd.setProfileName(profileNameEditText.getText().toString());
			sd.setmSCMServer(mscmServerEditText.getText().toString());
			sd.setProductLine(productLineEditText.getText().toString());
			serverCRUD.updateServer(sd);
			activity.finish();

		} else {

			ResultTypeFactory.createResultTypeManager(activity, result).process();

		}
		
		// Clears the flag on every branch, so a later result is never treated as an export.
		isExporting = false;
	}
}
