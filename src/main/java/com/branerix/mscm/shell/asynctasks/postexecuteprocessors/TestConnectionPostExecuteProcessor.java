package com.branerix.mscm.shell.asynctasks.postexecuteprocessors;

import android.content.Intent;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.results.ResultTypeManager;
import com.branerix.mscm.shell.utilities.AlertDialogUtility;

import java.util.HashMap;

/**
 * AsyncTaskProcessor that acts on the result of the connection test. On
 * success we want to display the sso login screen, on failed we want to open
 * an alert dialog with the reason of failure and on a failed SSL connection we
 * want to display an alert dialog with 'Invalid SSL certificate'.
 * 
 * We don't do any hard work in this class. All work must be done on background
 * thread so that we do not stall UI thread.
 */
public class TestConnectionPostExecuteProcessor implements AsyncTaskProcessor {

	private static final String DEBUG_TAG = "TestConnectionPostExecuteProcessor";

	private HomeActivity activity;

	public TestConnectionPostExecuteProcessor(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void processFinish(String result, boolean isSaving) {
		if (ResultTypeManager.TESTSUCCESS.getResultType().equalsIgnoreCase(
				result)) {
			// The selected profile ID is passed as a string under "UID", so getSelectedProfile
			// must not return null once the test succeeds.
			final Intent intent = new Intent(activity, SSOScreenActivity.class);
			intent.putExtra("UID", String.valueOf(activity.getSelectedProfile()
					.getID()));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left,
					R.anim.right_to_left);
		} else if(ResultTypeManager.FAILED.getResultType().equalsIgnoreCase(result)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UID", String.valueOf(activity.getSelectedProfile()
					.getID()));
			// The dialog is given UpdateServerActivity and the same "UID" map to start that
			// activity from it.
			AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(activity,
					UpdateServerActivity.class, R.string.message_connection_failed,
					false,2,map);
		} else if("failedSSLConnection".equals(result)){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UID", String.valueOf(activity.getSelectedProfile()
					.getID()));
			AlertDialogUtility.displayAlertDialogOkOnly(activity,
					R.string.ssl_certificate_is_invalid, false,2);
		}
	}
}
