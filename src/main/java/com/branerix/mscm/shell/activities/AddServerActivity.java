/*
 * Adds a server profile from three text fields: profile name, server and product line. onResume
 * loads the stored profiles so the validator can check the new values against them. The Test
 * connection button calls addServer(false) and the Save menu item calls addServer(true). When
 * validation passes, TestConnectionAsyncTask gets the server, product line and that flag, and
 * hands both back to processFinish.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.asynctasks.TestConnectionAsyncTask;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.results.ResultTypeManager;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a new server profile. Save and the Test connection button both validate the entered values
 * and run TestConnectionAsyncTask; its outcome comes back through processFinish, and a save is
 * stored only after a successful test.
 */
public class AddServerActivity extends Activity implements AsyncTaskProcessor {

	private static final String DEBUG_TAG = "AddServerActivity";

	private EditText mscmServerEditText;
	private EditText productLineEditText;
	private EditText profileNameEditText;
	private ServerDetailCRUD serverCRUD;
	private Activity activity;

	/**
	 * Starts empty and is reloaded in every onResume, so a profile stored elsewhere is in the list
	 * before the next validation.
	 */
	private List<ServerDetail> serversList = new ArrayList<ServerDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LoggerUtility.i(DEBUG_TAG, "Entered Add Server Screen.", this);
		setContentView(R.layout.activity_add_server);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		// Kept as a field so the anonymous listeners and the task callback can pass this screen to
		// dialogs, the task and the result manager.
		activity = this;
		serverCRUD = new ServerDetailCRUD(this);

		profileNameEditText = (EditText) findViewById(R.id.profileNameEditText);
		mscmServerEditText = (EditText) findViewById(R.id.mscmServerEditText);
		productLineEditText = (EditText) findViewById(R.id.productLineEditText);

		Button serverButton = (Button) findViewById(R.id.btn_test_connection);
		serverButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// False marks a test-only run: processFinish will report the result without
				// storing anything.
				addServer(false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		serversList = serverCRUD.getAllServer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.add_server, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.saveServer:
			// Returning true consumes the Save click; the home case breaks out and still reaches
			// the superclass call below.
			addServer(true);
			return true;
		case android.R.id.home:
			onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void addServer(boolean isSaving) {

		LoggerUtility.i(DEBUG_TAG, isSaving ? "Triggered Save button." : "Triggered Test Connection button.", this);
		// getCurrentFocus is null when no view has focus, so the keyboard is only hidden when a
		// field holds it.
		View view = this.getCurrentFocus();
		if (view != null) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// The trimmed server is written back into the field, so the validator, the task and a
		// later save all read it. For example, " host " becomes "host". The profile name and
		// product line are not trimmed.
		mscmServerEditText.setText(mscmServerEditText.getText().toString().trim());

		// Validates the new values against the stored profiles.
		BeanValidator<ServerDetail> validator = new ServerDetailValidator(
				new ServerDetail(profileNameEditText.getText().toString(),
						mscmServerEditText.getText().toString(),
						productLineEditText.getText().toString()),
				null, 1, serversList);

		boolean hasValidationError = false;

		try {

			validator.validate();

		} catch (ValidationException e) {

			hasValidationError = true;
			LoggerUtility.e(DEBUG_TAG, e.getMessage(), this);
		}

		// An error is shown when the validator collected messages or validate threw. Only the
		// first collected message is displayed, and no connection test runs.
		if (!validator.getErrors().isEmpty() || hasValidationError) {

			AlertDialog.Builder alertMessageBuilder = new AlertDialog.Builder(activity);
			alertMessageBuilder.setTitle(R.string.app_name);

			alertMessageBuilder.setMessage(getString(validator.getErrors().get(0)));
			alertMessageBuilder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoggerUtility.w(DEBUG_TAG, "Popup is show: Validation error", AddServerActivity.this);
					dialog.dismiss();
				}
			});

			AlertDialog validationErrorDialog = alertMessageBuilder.create();
			validationErrorDialog.show();

		} else {

			// The profile name is not sent; isSaving goes through the task unchanged and comes
			// back as the second processFinish argument.
			new TestConnectionAsyncTask(activity,
					mscmServerEditText.getText().toString(),
					productLineEditText.getText().toString(),
					isSaving).execute();
		}
	}

	/**
	 * Receives the connection test result. A save with a successful test stores the profile and
	 * closes the screen; every other case goes to the result manager.
	 */
	public void processFinish(String result, boolean isSaving) {

		// The result is matched against "SuccessConnection" ignoring case, and only a Save run
		// stores the profile.
		if (isSaving && "SuccessConnection".equalsIgnoreCase(result)) {

			// Fields are read when the result arrives, not when the test started; the endpoint is
			// stored as an empty string.
			ServerDetail sd = new ServerDetail();
			sd.setEndpoint("");
			sd.setProfileName(profileNameEditText.getText().toString());
			sd.setmSCMServer(mscmServerEditText.getText().toString());
			sd.setProductLine(productLineEditText.getText().toString());
			serverCRUD.addServer(sd);
			// The ADD result is handled by ResultAdd, which finishes this screen.
			ResultTypeFactory.createResultTypeManager(activity, ResultTypeManager.ADD.getResultType()).process();

		} else {

			// Every other case goes to the manager under the task's own result string, including a
			// successful test started from the Test connection button.
			ResultTypeFactory.createResultTypeManager(activity, result).process();
		}
	}
}
