/*
 * Turns a raw server answer into a ResultType. The literal SuccessConnection is used as the lookup
 * key as is. Any other text is parsed as JSON and gets the key success when it holds
 * MobileSupplyChainConfiguration. The key selects a ResultTypeManager, whose object is built from
 * the activity and the original answer text.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultTypeFactory {
    private static final String DEBUG_TAG = "ResultTypeFactory";

    /**
     * Several answer names share FAILED. Lookup is case-sensitive, so "successconnection" passes
     * the case-insensitive check below, misses this map and ends as FAILED.
     */
    static Map<String, ResultTypeManager> type = new HashMap<String, ResultTypeManager>();
    static {
        type.put("add", ResultTypeManager.ADD);
        type.put("success", ResultTypeManager.SUCCESS);
        type.put("SuccessConnection", ResultTypeManager.TESTSUCCESS);
        type.put("install", ResultTypeManager.INSTALL);
        type.put("failed", ResultTypeManager.FAILED);
        type.put("ConnectionError", ResultTypeManager.FAILED);
        type.put("cancel", ResultTypeManager.CANCEL);
        type.put("permissionrequest", ResultTypeManager.PERMISSIONREQUEST);
        type.put("failedSSLConnection", ResultTypeManager.FAILED);
        type.put("failedInsufficientPermission", ResultTypeManager.FAILED);
    }

    public static ResultType createResultTypeManager(Activity activity,  String result) {
        String key = result;

        if(!result.equalsIgnoreCase("SuccessConnection")) {
            JSONObject jsonObject = null;
            try {
                // Text that isn't JSON, such as "cancel", throws here and is logged, then keeps
                // its own text as the key.
                jsonObject = new JSONObject(result);

                // org.json's get throws JSONException for a missing key, so such an answer goes to
                // the catch and keeps its whole text as the key.
                if (jsonObject.get("MobileSupplyChainConfiguration") != null) {
                    key = "success";
                }
            } catch (JSONException e) {
                LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), activity.getBaseContext());
            }
        }

        ResultTypeManager resultTypeManager = type.get(key);
        if (resultTypeManager == null) {
            // an answer that no key maps, such as JSON without the configuration, has failed
            resultTypeManager = ResultTypeManager.FAILED;
        }
        return resultTypeManager.getResultTypeManagerObject(activity, result);
    }
}
