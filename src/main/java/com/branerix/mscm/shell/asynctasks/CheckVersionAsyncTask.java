/*
 * Fetches app information from the server in the background while a non-cancellable progress
 * dialog is shown. It then rebuilds the saved update list from the response and reports how many
 * modules were saved. The context must implement AutoUpdate, because the constructor casts it to
 * get the callback target. Saved modules are always cleared first, so a failed call ends with an
 * empty list and a count of 0.
 */
package com.branerix.mscm.shell.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.builders.LogInApiBuilder;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;

import java.util.HashMap;
import java.util.List;

public class CheckVersionAsyncTask extends AsyncTask<String, Void, String> {

    private static final String DEBUG_TAG = "CheckVersionAsyncTask";

    private AutoUpdate delegate = null;
    private Context context;
    private CustomAlertDialog customProgressDialog;
    private String userID;
    private ServerDetailCRUD serverCRUD;
    public Toast toast;

    public CheckVersionAsyncTask(Context context, String loginResponse) {
        this.context = context;
        this.delegate = (AutoUpdate) context;
        String token = CommonUtility.getTextInTag(loginResponse, "token");
        // Keeps the part of the token before the first colon, for example "abc:xyz" gives "abc"; a
        // token with no colon is kept whole.
        this.userID = token.split(":")[0];
    }

    @Override
    protected String doInBackground(String... params) {
        return LogInApiBuilder.getAppsInfoRestCall(context);
    }

    @Override
    protected void onPreExecute() {
        customProgressDialog = new CustomAlertDialog(context);
        customProgressDialog.setAsProgressDialog();
        customProgressDialog.setMessage(context.getString(R.string.message_please_wait));
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.show();
    }

    @Override
    protected void onPostExecute(String response) {
        AutoUpdateUtility.deleteAllSavedModules(this.context);
        int savedModuleCount = 0;

        // The string "failed", in any letter case, marks a failed call. Any other response is
        // parsed into item maps, and the count adds up what addToUpdateProcessAsHashMap returns
        // for each item.
        if (!"failed".equalsIgnoreCase(response)) {
            List<HashMap<String, String>> productDetails = CommonUtility.getItemsFromResponse(this.context, response);
            for (HashMap<String, String> values : productDetails) {
                savedModuleCount += AutoUpdateUtility.addToUpdateProcessAsHashMap(this.context, values);
            }
        }
        // The dialog is closed before the delegate runs, so it is gone whatever the delegate does
        // next.
        customProgressDialog.dismiss();
        delegate.onCheckNewVersionFinish(savedModuleCount);
    }
}
