/*
 * Shows a custom dialog saying the permission was refused and returns the "permissionrequest"
 * string. While that dialog is up, a notify-showing flag in PermissionUtility stays true.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.view.View;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.PermissionUtility;

/**
 * The storage permission was refused: tells the user whether it was refused once or for good.
 */
public class ResultPermissionRequest extends ResultType {

    public ResultPermissionRequest(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        customAlertDialog.setTitle(R.string.app_name);
        // A permission state of 202 picks the refused-for-good text; any other state picks the
        // refused-once text.
        customAlertDialog.setMessage(PermissionUtility.getPermissionState(activity) == 202
                ? R.string.message_permission_deny_definitely : R.string.message_permission_deny_once);
        customAlertDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag goes back to false only when OK is tapped, before the dialog closes.
                PermissionUtility.setNotifyShowing(activity, false);
                customAlertDialog.dismiss();
            }
        });
        // Set before show, so the flag is already true by the time the dialog appears.
        PermissionUtility.setNotifyShowing(activity, true);
        customAlertDialog.show();

        return ResultTypeManager.PERMISSIONREQUEST.getResultType();
    }
}
