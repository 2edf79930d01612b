/*
 * Builds and sends the server calls used during sign-in and returns each outcome as a string
 * instead of throwing. testConnection probes a host's soap endpoint and returns the call's result
 * field. authenticate first fetches the current user's resource security fields, then, if a
 * finance enterprise group is present, fetches the configuration record filtered by that group and
 * merges the two objects. The three list calls read the server name and product line from the
 * stored user object. Every call sends the cookies from CookieManagerUtility, and each method
 * starts from "failed" so a caught error falls back to a status string.
 */
package com.branerix.mscm.shell.builders;

import android.content.Context;
import android.net.Uri;

import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CookieManagerUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.RESTCallUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* LogInApiBuilder file deals with creating the REST requests for the connection
* test, authentication and apps info, and handling their responses.
*
*/
public class LogInApiBuilder {

    private static final String DEBUG_TAG = "LogInApiBuilder";

    /**
     * Only static methods are offered, so no instances are created.
     */
    private LogInApiBuilder() {

    }

    /**
     * Posts to the soap endpoint with an empty api string and returns the "result" entry of the
     * reply cast to String. A malformed URL, a failed call, or a non-String result (a
     * ClassCastException) all leave "failed".
     */
    public static String testConnection(Context context, String hostName, String epewServer) {
        JSONObject result;
        String jsonStatus = "failed";
        try {
            String api = "";
            // For example, a host h and server name e give getBaseURL(h) followed by "/e/soap".
            URL url = new URL(CommonUtility.getBaseURL(hostName) + "/" + epewServer + "/soap");
            String cookies = CookieManagerUtility.getCookies(context);
            result = RESTCallUtility.makeRestCall(context, api, url, cookies);
            jsonStatus = (String) result.get("result");
        } catch (MalformedURLException e) {
            LoggerUtility.e(DEBUG_TAG, "MalformedURLException: "
                    + Arrays.toString(e.getStackTrace()), context);
        } catch (Exception e) {
            LoggerUtility.e(DEBUG_TAG,
                    "Exception: " + Arrays.toString(e.getStackTrace()), context);
        } catch (Throwable e) {
            // any other error leaves the failed status
            jsonStatus = "failed";
        }
        return jsonStatus;
    }

    /**
     * Returns the merged JSON text on success. It returns "failedInsufficientPermission" when the
     * group field is empty or any JSON step throws JSONException, and "failed" for every other
     * Throwable.
     */
    public static String authenticate(Context context) {
        String jsonStatus = "failed";
        try {
            /*
             * fetch resource security settings, then new query for MSCM
             * settings.
             */
            JSONObject jsonSecurity = new JSONObject(retrieveResourceSecurityAccess(context));
            // When retrieveResourceSecurityAccess fails it returns the plain text "failed". The
            // JSONObject constructor above rejects that text with a JSONException, so a failed
            // lookup surfaces as "failedInsufficientPermission", as does a reply that lacks the
            // group key.
            if (!jsonSecurity.getString("MobileSupplyChainResource.FinanceEnterpriseGroup").isEmpty()) {
                // A "failed" return from retrieveMscmEnabledFlag is likewise not valid JSON and
                // ends in the JSONException branch.
                JSONObject jsonMscm = new JSONObject(retrieveMscmEnabledFlag(context, jsonSecurity));
                /*
                 * combine the 2 json objects together
                 */
                jsonMscm = CommonUtility.combineJsonObjects(context, jsonMscm, jsonSecurity);
                jsonStatus = jsonMscm.toString();
            } else {
                // Reached only when the group key exists but holds an empty string.
                jsonStatus = "failedInsufficientPermission";
            }
        } catch (JSONException e) {
            LoggerUtility.e(DEBUG_TAG, "JSONException: "
                    + Arrays.toString(e.getStackTrace()), context);
            jsonStatus = "failedInsufficientPermission";
        } catch (Throwable e) {
            // any other error reports a failed authentication
            jsonStatus = "failed";
        }
        return jsonStatus;
    }

    /**
     * Queries the configuration list for the record whose name equals the user's finance
     * enterprise group. It returns that record's _fields object as text, or "failed" when the
     * query or parsing fails.
     */
    private static String retrieveMscmEnabledFlag(Context context, JSONObject jsonSecurity) {
        String jsonStatus = "failed";
        UserObjectUtility userObjectUtility = new UserObjectUtility(context);
        JSONObject userObject = userObjectUtility.getUserObject();
        JSONObject result;
        // session timeout in milliseconds (one hour)
        String longTimeout = "3600000";
        try {
            String hostName = userObject.getString("mscmServer");
            // Uri.encode percent-encodes the whole filter, including the = and the quotes. For a
            // group "100" the raw filter is MobileSupplyChainConfiguration="100" before encoding.
            String api = "MobileSupplyChainConfiguration/lists/MobileSupplyChainConfigurationList?"
                    + "_limit=5&_fields="
                    + "MobileSupplyChainConfiguration"
                    + ","
                    + "MobileSupplyChainEnabled"
                    + ","
                    + "MobileSupplyChainAutoUpdateEnabled"
                    + "&_lplFilter="
                    + Uri.encode("MobileSupplyChainConfiguration"
                    + "=\""
                    + jsonSecurity
                    .getString("MobileSupplyChainResource.FinanceEnterpriseGroup") + "\"");
            String cookies = CookieManagerUtility.getCookies(context);
            URL url = new URL(CommonUtility.getBaseURL(hostName) + "/" + userObject.getString("productLine")
                    + "/soap/classes/" + api);
            result = RESTCallUtility.makeRestCall(context, api, url, cookies);
            String response = (String) result.get("data");
            JSONArray container = new JSONArray(response);
            // The reply array's element 0 is dropped, so index 0 then refers to what was the
            // second element, and its _fields entry is read.
            container.remove(0);
            JSONObject json = (JSONObject) container.getJSONObject(0).get("_fields");
            // The timer is set only once the reply has parsed this far, so an early failure leaves
            // the session timer unchanged.
            SessionTimeoutObserver.setTimer(Long.parseLong(longTimeout));
            if (json != null) {
                jsonStatus = (String) result.get("result");
                jsonStatus = json.toString();
            }

        } catch (MalformedURLException e) {
            LoggerUtility.e(DEBUG_TAG, "MalformedURLException: "
                    + Arrays.toString(e.getStackTrace()), context);
        } catch (Exception e) {
            LoggerUtility.e(DEBUG_TAG,
                    "Exception: " + Arrays.toString(e.getStackTrace()), context);
        } catch (Throwable e) {
            // any other error leaves the current status
        }

        return jsonStatus;
    }

    /**
     * Fetches the current user's resource record with its access flags and finance enterprise
     * group, and returns its _fields object as JSON text. Any error returns "failed".
     */
    private static String retrieveResourceSecurityAccess(Context context) {
        String jsonStatus = "failed";
        UserObjectUtility userObjectUtility = new UserObjectUtility(context);
        JSONObject userObject = userObjectUtility.getUserObject();
        JSONObject result;
        try {
            String hostName = userObject.getString("mscmServer");
            String api = "MobileSupplyChainResource/lists/CurrentMobileSupplyChainResource?"
                    + "_clientType=INTERNAL"
                    + "&_limit=5"
                    + "&_fields="
                    + "HROrganization"
                    + ","
                    + "MobileSupplyChainResource"
                    + ","
                    + "Active"
                    + ","
                    + "GlobalLocationAccess"
                    + ","
                    + "MobileSupplyChainResource.FinanceEnterpriseGroup"
                    + ","
                    + "HasRequestingAccess"
                    + ","
                    + "HasInventoryAccess"
                    + ","
                    + "HasReceivingAccess"
                    + ","
                    + "HasDeliveryAccess"
                    + ","
                    + "DerivedActor";
            String cookies = CookieManagerUtility.getCookies(context);
            // The URL has the form base URL, "/", product line, "/soap/classes/", then the api
            // path with its query string.
            URL url = new URL(CommonUtility.getBaseURL(hostName) + "/" + userObject.getString("productLine")
                    + "/soap/classes/" + api);
            result = RESTCallUtility.makeRestCall(context, api, url, cookies);

            String response = (String) result.get("data");
            JSONArray container = new JSONArray(response);
            // As in retrieveMscmEnabledFlag, the first array element is removed before the record
            // is read from the new index 0.
            container.remove(0);
            JSONObject jsonHeader = container.getJSONObject(0);
            JSONObject json = (JSONObject) jsonHeader.get("_fields");
            if (json != null) {
                jsonStatus = (String) result.get("result");
                //create json from result;
                jsonStatus = json.toString();
            }
        } catch (MalformedURLException e) {
            LoggerUtility.e(DEBUG_TAG, "MalformedURLException: "
                    + Arrays.toString(e.getStackTrace()), context);
        } catch (Exception e) {
            LoggerUtility.e(DEBUG_TAG,
                    "Exception: " + Arrays.toString(e.getStackTrace()), context);
        } catch (Throwable e) {
            // any other error leaves the current status
        }

        return jsonStatus;
    }

    /**
     * Lists the version code records with all fields. It returns the remaining array as text
     * instead of a single object, or "failed" on any error.
     */
    public static String getAppsInfoRestCall(Context context) {
        String jsonStatus = "failed";
        UserObjectUtility userObjectUtility = new UserObjectUtility(context);
        JSONObject userObject = userObjectUtility.getUserObject();
        JSONObject result;
        try {
            String hostName = userObject.getString("mscmServer");
            String api = "MobileSupplyChainAndroidVersionCode/lists/MobileSupplyChainAndroidVersionCodeList?"
                    + "_clientType=INTERNAL"
                    + "&_limit=5"
                    + "&_fields=_all";
            String cookies = CookieManagerUtility.getCookies(context);
            URL url = new URL(CommonUtility.getBaseURL(hostName) + "/" + userObject.getString("productLine")
                    + "/soap/classes/" + api);
            result = RESTCallUtility.makeRestCall(context, api, url, cookies);

            String response = (String) result.get("data");
            JSONArray container = new JSONArray(response);
            container.remove(0);
            jsonStatus = (String) result.get("result");
            // The whole array minus its first element is returned. For example, a reply of three
            // elements yields a two-element array.
            jsonStatus = container.toString();
        } catch (MalformedURLException e) {
            LoggerUtility.e(DEBUG_TAG, "MalformedURLException: "
                    + Arrays.toString(e.getStackTrace()), context);
        } catch (Exception e) {
            LoggerUtility.e(DEBUG_TAG,
                    "Exception: " + Arrays.toString(e.getStackTrace()), context);
        } catch (Throwable e) {
            // any other error leaves the current status
        }

        return jsonStatus;
    }
}
