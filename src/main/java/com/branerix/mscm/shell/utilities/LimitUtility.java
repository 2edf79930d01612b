package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class to handle limit values
 *
 */
public class LimitUtility {

    private static final String DEBUG_TAG = "LimitUtility";
    private static final String SP_LIMIT_SETTINGS = "LIMIT_SETTINGS";

    /**
     * Save the limit to shared preferences
     * @param context the current context
     * @param limit the limit value
     */
    public static void setLimit(Context context, int limit) {

        LoggerUtility.d(DEBUG_TAG, "saveLimitValueToSharedPreference = " + limit, context);

        SharedPreferences sharedPref = context.getSharedPreferences(SP_LIMIT_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sharedPref.edit();
        spEditor.putInt("LIMIT_VALUE", limit);
        // commit writes synchronously, so a getLimit call right after sees the new value.
        spEditor.commit();
    }

    /**
     * Get the limit from the shared preferences
     * @param context the current context
     * @return int limit value defined in shared preferences
     */
    public static int getLimit(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SP_LIMIT_SETTINGS, Context.MODE_PRIVATE);
        // 500 is returned until a limit has been saved.
        int limit = 500;
        limit = sharedPref.getInt("LIMIT_VALUE", limit);
        return limit;
    }
}
