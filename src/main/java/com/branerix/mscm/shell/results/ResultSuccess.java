/*
 * Decides the auto-update step after a successful server answer. The step runs only when both the
 * device switch and the tenant-wide switch are on and external writes are allowed. If an installer
 * remains in the MSCM folder and the saved state asks for the next installation, that installer is
 * handed to the system installer; otherwise CheckVersionAsyncTask runs with the answer. When
 * either switch is off, 0 goes to onCheckNewVersionFinish, so the activity must implement
 * AutoUpdate. Every path returns the SUCCESS type name.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.os.Build;

import com.branerix.mscm.shell.asynctasks.CheckVersionAsyncTask;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.PermissionUtility;

import java.io.File;

public class ResultSuccess extends ResultType {

    public ResultSuccess(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process(){
        if(AutoUpdateUtility.getEnableAutoUpdate(activity) && AutoUpdateUtility.getEnableAutoUpdateTenantWide(activity)) {
            if (PermissionUtility.isPermittedToWriteExternal(activity)) {
                // getApksFromFolder has already deleted corrupted installers and those no newer
                // than the installed app, so only pending installers remain.
                File[] resultList = AutoUpdateUtility.getApksFromFolder(activity);

                if(resultList.length > 0) {
                    if(AutoUpdateUtility.getState(activity) == AutoUpdateUtility.STATE_NEXT_INSTALLATION) {
                        // The last entry of the listing is installed; File.listFiles promises no
                        // order.
                        String apkToInstall = resultList[resultList.length - 1].
                                getAbsoluteFile().toString();

                        AutoUpdateUtility.installNewVersion(activity, apkToInstall);
                    }else {
                        CheckVersionAsyncTask checkVersionAsyncTask = new CheckVersionAsyncTask(activity, result);
                        checkVersionAsyncTask.execute();
                    }
                } else {
                    CheckVersionAsyncTask checkVersionAsyncTask = new CheckVersionAsyncTask(activity, result);
                    checkVersionAsyncTask.execute();
                }
            } else {
                // The permission request is made only when the user should be told and no prompt
                // is showing. On Android O and later, process() then runs again and lands here
                // once more unless permission was granted or one of these two checks turned false.
                if(PermissionUtility.shouldNotifyUser(activity) && !PermissionUtility.isNotifyShowing(activity)) {
                    PermissionUtility.checkWriteExternalPermission(activity);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        process(); // Recursive call will be made
                    }
                }
            }
        } else {
            ((AutoUpdate)activity).onCheckNewVersionFinish(0);
        }

        return ResultTypeManager.SUCCESS.getResultType();
    }
}
