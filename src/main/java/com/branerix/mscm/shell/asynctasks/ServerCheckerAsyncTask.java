/*
 * Runs authentication against the server in the background behind a non-cancellable progress
 * dialog. It then hands the result string to the Activity, which must implement AsyncTaskProcessor
 * because the constructor casts it. The result is always delivered with the second argument true.
 */
package com.branerix.mscm.shell.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.builders.LogInApiBuilder;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.Arrays;

public class ServerCheckerAsyncTask extends AsyncTask<String, Void, String> {

    private static final String DEBUG_TAG = "ServerCheckerAsyncTask";
    private CustomAlertDialog customProgressDialog;

    private AsyncTaskProcessor delegate = null;
    private Activity context;

    public ServerCheckerAsyncTask(Activity context) {
        this.context = context;

        this.delegate = (AsyncTaskProcessor) context;
    }

    @Override
    protected void onPreExecute() {
        // Dialog setup errors are logged at debug level and swallowed, so the task still goes on
        // to doInBackground.
        try {
            this.customProgressDialog = new CustomAlertDialog(this.context);
            this.customProgressDialog.setAsProgressDialog();
            this.customProgressDialog.setMessage(this.context.getString(R.string.message_please_wait));
            this.customProgressDialog.setCanceledOnTouchOutside(false);
            this.customProgressDialog.show();
        } catch (Exception exc) {
            LoggerUtility.d(DEBUG_TAG, "Exception occured in ServerCheckerAsyncTask: " + Arrays.toString(exc.getStackTrace()), this.context);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return LogInApiBuilder.authenticate(this.context);
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is closed before the delegate runs, so it is gone whatever the delegate does
        // with the result.
        this.customProgressDialog.dismiss();
        this.delegate.processFinish(result, true);
    }
}
