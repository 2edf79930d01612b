/*
 * Sends one broadcast per listed suite package, with the action <package>.SHUTDOWN, so each app
 * that registers for it can close. The list is fixed at class load and does not include the
 * shell's own package.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BroadcastUtility {
    private static final String DEBUG_TAG = "BroadcastUtility";
    private static final List<String> APP_PACKAGES;
    static {
        APP_PACKAGES = new ArrayList<>();
        APP_PACKAGES.add("com.branerix.mpc.mscm");
        APP_PACKAGES.add("com.branerix.poudi.mscm");
        APP_PACKAGES.add("com.branerix.rad.mscm");
        APP_PACKAGES.add("com.branerix.sim.mscm");
        APP_PACKAGES.add("com.branerix.mscm.fsm.mpc");
        APP_PACKAGES.add("com.branerix.mscm.fsm.pou");
        APP_PACKAGES.add("com.branerix.mscm.fsm.rad");
    }

    private BroadcastUtility() {}

    public static void broadcastShutdown(Context context) {
        for (String packageName : APP_PACKAGES) {
            Log.i(DEBUG_TAG, "Sending shutdown intent for packageName=" + packageName);
            Intent intent = new Intent();
            // This flag lets apps in the stopped state receive it too. The intent names no target,
            // so any receiver registered for the action gets it.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction(packageName + ".SHUTDOWN");
            context.sendBroadcast(intent);
            Log.i(DEBUG_TAG, "DONE sending shutdown intent for packageName=" + packageName);
        }
    }
}
