/*
 * Tests a connection to a given server and product line in the background behind a spinner dialog,
 * then passes the result string and the isSaving flag to a delegate. One constructor takes its
 * values from a ServerDetail plus an explicit delegate. The other takes raw values and uses the
 * context as delegate only if it implements AsyncTaskProcessor. With no delegate, the result is
 * dropped once the dialog closes.
 */
package com.branerix.mscm.shell.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.builders.LogInApiBuilder;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.models.ServerDetail;

public class TestConnectionAsyncTask extends AsyncTask<String, Void, String> {

    private static final String DEBUG_TAG = TestConnectionAsyncTask.class.getSimpleName();
    private ProgressDialog progressDialog;

    private AsyncTaskProcessor delegate = null;
    private Context context;
    private String mscmServer;
    private String productLine;
    /**
     * Not used by the task itself; it is passed unchanged to processFinish.
     */
    private boolean isSaving;

    public TestConnectionAsyncTask(Context context,AsyncTaskProcessor delegate,ServerDetail serverDetail, boolean isSaving){
        // The chained constructor may already have set the context as delegate; the explicit
        // delegate then replaces it, even when that argument is null.
        this(context, serverDetail.getmSCMServer(), serverDetail.getProductLine(), isSaving);
        this.delegate = delegate;
    }

    public TestConnectionAsyncTask(Context context,String mscmServer,String productLine, boolean isSaving){
        this.mscmServer = mscmServer;
        this.productLine = productLine;
        this.context = context;
        this.isSaving = isSaving;
        if (this.context instanceof  AsyncTaskProcessor) {
            this.delegate = (AsyncTaskProcessor) context;
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        return LogInApiBuilder.testConnection(this.context,this.mscmServer, this.productLine);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(this.context.getString(R.string.message_please_wait));
        // The spinner is indeterminate because doInBackground publishes no progress.
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();

    }

    @Override
    protected void onPostExecute(String result) {
        this.progressDialog.dismiss();
        if (this.delegate != null) {
            this.delegate.processFinish(result, this.isSaving);
        }
    }
}
