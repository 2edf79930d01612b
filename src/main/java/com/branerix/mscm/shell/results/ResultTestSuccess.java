/*
 * Shows the connection-success message in an OK-only dialog that leaves the screen open, and
 * returns the "SuccessConnection" string.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.AlertDialogUtility;

/**
 * The connection test passed: tells the user so.
 */
public class ResultTestSuccess extends ResultType {

    public ResultTestSuccess(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        AlertDialogUtility.displayAlertDialogOkOnly(activity, R.string.message_connection_success, false, 2);
        return ResultTypeManager.TESTSUCCESS.getResultType();
    }
}
