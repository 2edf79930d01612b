package com.branerix.mscm.shell.results;

import android.app.Activity;
import android.os.Build;

import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;

import java.io.File;

/**
 * Installs the newest downloaded installer, asking first for the unknown-sources permission where
 * the device needs it. Nothing left to install ends the update.
 */
public class ResultInstall extends ResultType {

    public ResultInstall(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        File[] apks = AutoUpdateUtility.getApksFromFolder(activity);

        if (apks.length == 0) {
            AutoUpdateUtility.setIsUpdateStarted(activity, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {
            ((AutoUpdate) activity).showInstallUnknownSources();
        } else {
            AutoUpdateUtility.installNewVersion(activity, apks[apks.length - 1].getAbsolutePath());
        }

        return ResultTypeManager.INSTALL.getResultType();
    }
}
