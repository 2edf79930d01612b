package com.branerix.mscm.shell.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permission that the downloaded installers need, and whether the user may be asked
 * for it again.
 */
public class PermissionUtility {

    public static final int REQUEST_CODE_WRITE_EXTERNAL = 10000;

    private static final String PREFERENCE = "MSCMPERMISSION";
    private static final String SP_TAG_NOTIFY_USER = "NOTIFYUSER";
    private static final String SP_TAG_NOTIFY_SHOWING = "NOTIFYSHOWING";
    private static final String SP_TAG_STATE = "STATE";

    private PermissionUtility() {
    }

    /**
     * From Android 10 on, the installers go to the app's own external folder, which needs no
     * permission.
     */
    public static boolean isPermittedToWriteExternal(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; the user is not asked again until the answer arrives.
     */
    public static void checkWriteExternalPermission(Activity activity) {
        setNotifyUser(activity, false);
        ActivityCompat.requestPermissions(activity,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL);
    }

    public static void setNotifyUser(Context context, boolean notifyUser) {
        getPreferences(context).edit().putBoolean(SP_TAG_NOTIFY_USER, notifyUser).commit();
    }

    public static boolean shouldNotifyUser(Context context) {
        return getPreferences(context).getBoolean(SP_TAG_NOTIFY_USER, true);
    }

    public static void setNotifyShowing(Context context, boolean showing) {
        getPreferences(context).edit().putBoolean(SP_TAG_NOTIFY_SHOWING, showing).commit();
    }

    public static boolean isNotifyShowing(Context context) {
        return getPreferences(context).getBoolean(SP_TAG_NOTIFY_SHOWING, false);
    }

    /**
     * 201: refused once, 202: refused for good.
     */
    public static void setPermissionState(Context context, int state) {
        getPreferences(context).edit().putInt(SP_TAG_STATE, state).commit();
    }

    public static int getPermissionState(Context context) {
        return getPreferences(context).getInt(SP_TAG_STATE, 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }
}
