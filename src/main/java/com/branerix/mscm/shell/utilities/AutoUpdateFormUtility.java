/*
 * Builds and shows the update prompt on the given activity. That activity must implement
 * AutoUpdate, because Update Now casts it. The prompt lists each pending Module from
 * AutoUpdateUtility by name and version. Update Now sets the update-started flag and then calls
 * startDownloading. Cancel runs the CANCEL result, which clears the flag again. Only one dialog is
 * held, so a new prompt or a pause first closes the one showing.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.view.View;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.models.Module;
import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.results.ResultTypeManager;

/**
 * The update prompt of the dashboard: offers the new product app versions that were found and
 * starts their download through AutoUpdate.startDownloading().
 */
public class AutoUpdateFormUtility {

    private static final String DEBUG_TAG = "AutoUpdateFormUtility";

    private Activity activity;
    /**
     * The prompt now held. It is replaced on each showMSCMUpdaterAlert and checked by
     * forceDismissAlert.
     */
    private CustomAlertDialog updaterDialog;

    public AutoUpdateFormUtility(Activity activity) {
        this.activity = activity;
    }

    /**
     * New versions were found.
     */
    public void showMSCMUpdater() {
        LoggerUtility.i(DEBUG_TAG, "New versions were found.", activity);
        showMSCMUpdaterAlert();
    }

    /**
     * Shows the prompt with the pending updates.
     */
    public void showMSCMUpdaterAlert() {
        // For example, modules A at 2.1 and B at 3.0 give "A (2.1)\nB (3.0)" once trim drops the
        // last newline. With nothing pending the message is empty.
        StringBuilder updates = new StringBuilder();
        for (Module module : AutoUpdateUtility.getPendingProcess(activity)) {
            updates.append(module.getModuleName()).append(" (").append(module.getNewVersion()).append(")\n");
        }

        // Closes any prompt still showing before the field is replaced, so repeated calls don't
        // stack dialogs.
        forceDismissAlert();
        updaterDialog = new CustomAlertDialog(activity);
        updaterDialog.setTitle(R.string.title_dialog_update_now);
        updaterDialog.setMessage(updates.toString().trim());
        updaterDialog.setPositiveButton(R.string.button_update_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtility.i(DEBUG_TAG, "Triggered Update Now button.", activity);
                updaterDialog.dismiss();
                // The flag is set before startDownloading, so the update already counts as started
                // when the download begins.
                AutoUpdateUtility.setIsUpdateStarted(activity, true);
                ((AutoUpdate) activity).startDownloading();
            }
        });
        updaterDialog.setNegativeButton(R.string.button_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updaterDialog.dismiss();
                // Runs the same CANCEL result used elsewhere, which sets the started flag back to
                // false.
                ResultTypeFactory.createResultTypeManager(activity, ResultTypeManager.CANCEL.getResultType()).process();
            }
        });
        updaterDialog.show();
    }

    /**
     * Closes the prompt when the screen is paused.
     */
    public void forceDismissAlert() {
        if (updaterDialog != null && updaterDialog.isShowing()) {
            updaterDialog.dismiss();
        }
    }
}
