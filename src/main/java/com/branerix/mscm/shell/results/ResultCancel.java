/*
 * Handles the cancel result by clearing the update-started flag and returning the string "cancel".
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

import com.branerix.mscm.shell.utilities.AutoUpdateUtility;

/**
 * The update prompt was declined: the update ends.
 */
public class ResultCancel extends ResultType {

    public ResultCancel(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        // Reverses the true value that the prompt's Update Now button sets.
        AutoUpdateUtility.setIsUpdateStarted(activity, false);
        return ResultTypeManager.CANCEL.getResultType();
    }
}
