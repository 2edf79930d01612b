package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for REST calls.
 */
public class RESTCallUtility {
	private static final String DEBUG_TAG = "RESTCallUtility";

	private static final String CONNECTION_ERROR = "ConnectionError";

	
	private RESTCallUtility() {
		// not to be called
	}
	
	/**
	 * Method to make a REST call to get list data and list field names from Mscm Server.
	 * 
	 * @param context The context of the activity.
	 * @param requestUrl The request text written to the communication log.
	 * @param url The URL.
	 * @param sessionCookies The cookie header value sent with the request.
	 * @return {@literal JSONObject} result The data retrieved from the server.
	 */
	public static JSONObject makeRestCall(Context context, String requestUrl, URL url, String sessionCookies) {
		// Callers read the outcome from the "result" key: "ConnectionError" when offline,
		// "SuccessConnection" plus "data" on HTTP 200, "failedSSLConnection" on an SSL failure,
		// otherwise "failed".
		JSONObject result = new JSONObject();
		try {
			if(!CommonUtility.isConnected(context)){
				LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
				result.put("result", CONNECTION_ERROR);
				return result;
			}
			// Set before any network step, so every exception caught below leaves "failed" in
			// place, except the SSL handler, which overwrites it.
			result.put("result", "failed");//default
			
			//write message  and request comm logs
			startCommLog(context, requestUrl, url.toString(), "getListsMetaData", "");
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Sso.Csrf", CookieManagerUtility.retrieveCsrfCookieInSharedPref(context));
			conn.addRequestProperty("Cookie", sessionCookies);
			conn.setUseCaches(false);
			
			
			
			// Reading the status code sends the request and blocks until the status line arrives,
			// so network and SSL exceptions usually surface here.
			int responseCode = conn.getResponseCode();
			System.out.println("GET Response Code :: " + responseCode);
			Log.d(DEBUG_TAG, "Response Code: " + responseCode);
			
			// This list may be null when the response sets no cookies.
			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
			
			// Cookies are stored after every response, not only on HTTP 200.
			CookieManagerUtility.saveSessionCookies(context, sessionCookies);
			CookieManagerUtility.updateSessionCookies(cookies);

			if (responseCode == HttpsURLConnection.HTTP_OK) { // success
				String jsonresponse = CommonUtility.convertStreamToString(conn.getInputStream());
				
				endCommLog(context, jsonresponse, responseCode);
				
				result.put("result", "SuccessConnection");
				result.put("data", jsonresponse);
			} else {
				result.put("result", "failed");
				//write response error message comm log
				endCommLog(context, CommonUtility.convertStreamToString(conn.getErrorStream()), responseCode);
			}
		} catch (ProtocolException e) {
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (SSLException se) {
			// SSLException is a subclass of IOException, so this handler must stay above the
			// IOException one or it is never reached.
			try {
				result.put("result", "failedSSLConnection");
			} catch (JSONException je) {
				// the key is a non-null literal, so this is not expected
			}
			LoggerUtility.e(DEBUG_TAG, "SSLException="+Arrays.toString(se.getStackTrace()), context);
		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (JSONException e) {
			LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (Exception e) {
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);
		}
		return result;
	}

	
	/**
     * Start the communication logging.
     * @param context android context
     * @param requestXML XML to be sent to the server
     * @param serverUrl server URL
     * @param methodName SOAP operation.  Leave it blank if don't want to print.
     * @param parameter parameters, separated by '&'.  Leave it blank if don't want to print.  The example 
     * 					of the parametes are: key=value&key=value&...
     */
    private static void startCommLog(Context context, String requestXML, String serverUrl, String methodName, String parameter) {
    	// Each field goes on its own line; an empty method name or parameter still prints its
    	// label.
    	String time = "\nCommunication start at: " + LoggerUtility.getTime();
    	String server = "\nServer URL: " + serverUrl;
    	String method = "\nMethod Name: " + methodName;
    	String param = "\nParameter: " + parameter; 
    	String request = "\nRequest: " + requestXML;
    	
    	LoggerUtility.comm("-------------------------------------------" 
    		 + time + server + method + param + request, context);
    }
    
    /**
     * End the communication logging.
     * @param context android context
     * @param responseXML XML received from the server
     * @param responseCode response code
     */
    private static void endCommLog(Context context, String responseXML, int responseCode) {
    	String time = "\nCommunication end at: " + LoggerUtility.getTime();
    	String response = "\nResponse code: " + responseCode;
    	String xml = "\nXML Received: \n" + responseXML;
    	
    	LoggerUtility.comm(time + response + xml, context);
    }

}
