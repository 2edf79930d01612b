/*
 * Turns a failure result string into a matching OK-only alert and returns the "failed" string.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.AlertDialogUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * A connection or sign-in failed: tells the user why, by the result string.
 */
public class ResultFailed extends ResultType {

    private static final String DEBUG_TAG = "ResultFailed";

    public ResultFailed(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        // The general connection-failed text is the fallback for any string not matched below,
        // null included. equals is called on the literals, so a null result does not throw.
        int messageId = R.string.message_connection_failed;

        if ("ConnectionError".equals(result)) {
            messageId = R.string.message_internet_offline;
        } else if ("failedSSLConnection".equals(result)) {
            messageId = R.string.ssl_certificate_is_invalid;
        } else if ("failedInsufficientPermission".equals(result)) {
            messageId = R.string.insufficient_permission;
        }

        LoggerUtility.w(DEBUG_TAG, "Popup is shown: " + activity.getString(messageId), activity);
        // false keeps the screen open after OK. 2 is the dialog theme, the value
        // AlertDialogUtility documents as THEME_HOLO_DARK.
        AlertDialogUtility.displayAlertDialogOkOnly(activity, messageId, false, 2);
        return ResultTypeManager.FAILED.getResultType();
    }
}
