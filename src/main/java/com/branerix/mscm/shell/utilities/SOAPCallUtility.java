/*
 * Builds SOAP envelopes for three operations on the SystemManagementService endpoint, posts each
 * over HTTPS and turns the reply into a status string or an extracted payload. Every public method
 * first checks connectivity, then writes a start entry to the communication log before opening the
 * connection. After reading the response code it writes an end entry with either the response body
 * or the error stream. The login-details call also updates shared state: it stores the last login
 * time, sets the session timeout timer and records the two auto-update flags. Exceptions are
 * caught and logged, so callers only ever see a result string.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONObject;

/**
 * Utility class for SOAP calls.
 */
public class SOAPCallUtility {
	private static final String DEBUG_TAG = "SOAPCallUtility";
		
	/**
	 * Each request joins these pieces in a fixed order (start, header, body start, operation
	 * element, body end, end), so the envelope stays well formed only if that order is kept.
	 */
	private static final String SOAPENV_START_TAG = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.platform.mscm.lawson.com\">"; 
	private static final String SOAPENV_HEADER_TAG = "<soapenv:Header/>";
	private static final String SOAPENV_BODY_START_TAG = "<soapenv:Body>";
	private static final String SOAPENV_BODY_END_TAG = "</soapenv:Body>";
	private static final String SOAPENV_END_TAG = "</soapenv:Envelope>";

	/**
	 * Returned by the login-details and test-connection calls when the device is offline, so
	 * callers can tell that case apart from "failed".
	 */
	private static final String CONNECTION_ERROR = "ConnectionError";
	
	private SOAPCallUtility() {
		// not to be called
	}
	
	/**
	 * Make a SOAP call to get the relevant login details from the server.
	 * @param context The context of the activity.
	 * @return The result string from the SOAP call.
	 */
	public static String getLoginDetailsSoapCall(Context context) {
		// Stays "failed" unless the success path overwrites it; every catch branch below leaves it
		// as it was.
		String response = "failed";
		if(!CommonUtility.isConnected(context)){
			LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
			return CONNECTION_ERROR;
		}
		// The user object is parsed from shared preferences on a fresh instance, so a missing or
		// unparsable entry gives null or a JSONException on getString; either one ends in the
		// generic catch and returns "failed".
		UserObjectUtility userObjectUtil = new UserObjectUtility(context);
		JSONObject userObject = userObjectUtil.getUserObject();

		try {
				StringBuilder requestString = new StringBuilder();
				requestString.append(SOAPENV_START_TAG);
				requestString.append(SOAPENV_HEADER_TAG);	
				requestString.append(SOAPENV_BODY_START_TAG);
				requestString.append("<ser:getLoginDetails soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
				// The user name is HTML-encoded so characters such as < or & cannot break the XML;
				// the log parameter at the start-log call uses the raw name.
				requestString.append("<user>" + TextUtils.htmlEncode(userObject.getString("userName")) + "</user>");				
				requestString.append("</ser:getLoginDetails>");
				requestString.append(SOAPENV_BODY_END_TAG);
				requestString.append(SOAPENV_END_TAG);
				
				// The endpoint is the stored server's base URL plus the fixed service path; the
				// tenant header comes from the same stored object.
				URL url = new URL(CommonUtility.getBaseURL(userObject.getString("mscmServer")) + "/axis/services/urn:SystemManagementService");
				String tenantID = userObject.getString("tenantID");
				
				startCommLog(context, requestString.toString(), url.toString(), "getLoginDetails", "user=" + userObject.getString("userName"));
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				// The length is taken from getBytes() with the default charset, the same call used
				// when writing the body, so the header matches the bytes that are actually sent.
				conn.setRequestProperty("Content-length", requestString.toString().getBytes().length  + "");
				conn.setRequestProperty("SOAPAction", "getLoginDetails");
				conn.setRequestProperty("X-Infor-TenantId", tenantID);
				conn.setRequestProperty("X-Infor-MSCM-HH", getDeviceSerial());
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				

				// The body must be written and the stream closed before getResponseCode, which
				// sends the request and blocks until the reply arrives.
				OutputStream os = conn.getOutputStream();
				os.write(requestString.toString().getBytes());
				os.flush();
				os.close();
				
				int responseCode = conn.getResponseCode();
				System.out.println("POST Response Code :: " + responseCode);
				Log.d(DEBUG_TAG, "Response Code: " + responseCode);
				
				if (responseCode == HttpsURLConnection.HTTP_OK) { // success
					String xmlResponse = CommonUtility.convertStreamToString(conn.getInputStream());
					endCommLog(context, xmlResponse, responseCode);
					
					// Success is detected by a plain substring match on "return_success" anywhere
					// in the reply, not by parsing the XML.
					if (xmlResponse.indexOf("return_success") >= 0) {
						// Removing the "ns1:" prefix lets getTextInTag find the unprefixed tag
						// names used below.
						xmlResponse = xmlResponse.replace("ns1:", "");

						String loginDetails = CommonUtility.getTextInTag(xmlResponse, "getLoginDetailsReturn");
						// The result is set before the timeout is parsed, so a non-numeric timeout
						// still returns the login details while skipping the auto-update handling,
						// because parseLong throws into the generic catch.
						response = loginDetails;
						
						userObjectUtil.setLastLogin(CommonUtility.getTextInTag(loginDetails, "time"));
						SessionTimeoutObserver.setTimer(Long.parseLong(CommonUtility.getTextInTag(loginDetails, "timeout")));

						// "autoupdate" also contains "update", so either attribute in the reply is
						// enough to enter this branch.
						if (loginDetails.indexOf("update") >= 0) {
							// Only a case-insensitive "Y" enables the flag; any other value,
							// including an empty one, stores false.
							boolean autoUpdate = CommonUtility.getAttributeInTag(loginDetails, "return_success", "update").equalsIgnoreCase("Y");
							LoggerUtility.d(DEBUG_TAG, "Auto-update is enabled from SOAP response: " + autoUpdate, context);
							AutoUpdateUtility.setEnableAutoUpdate(context, autoUpdate);

							// This lookup uses the tag name from the string resource rather than
							// the literal used for the first flag.
							autoUpdate = CommonUtility.getAttributeInTag(loginDetails, context.getResources().getString(R.string.return_success), 
									"autoupdate").equalsIgnoreCase("Y");
							LoggerUtility.d(DEBUG_TAG, "Auto-update tenant wide from SOAP response: " + autoUpdate, context);
							AutoUpdateUtility.setEnableAutoUpdateTenantWide(context, autoUpdate);
						} else {
							LoggerUtility.d(DEBUG_TAG, "Auto-update from SOAP response is not indicated.", context);
						}
					} else if(xmlResponse.indexOf("Insufficient permissions") >= 0){
						response = "failedInsufficientPermission";
					}
				} else {
					// For non-200 codes the error stream is logged and the result remains
					// "failed".
					endCommLog(context, CommonUtility.convertStreamToString(conn.getErrorStream()), responseCode);
				}
		} catch (ProtocolException e) {
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (MalformedURLException e) {
			LoggerUtility.e(DEBUG_TAG, "MalformedURLException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (Exception e) {
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);
		}
		
		return response;
	}

	/**
	 * Make a SOAP call to test the connection to the server.
	 * @param context The context of the activity.
	 * @param server The server string entered by the user.
	 * @return A string containing the result.
	 */
	public static String testConnectionSoapCall(Context context, String server) {
		// The URL is built from the server string the user typed rather than the stored user
		// object, so this call works before any login data exists.
		String response = "failed";
		if(!CommonUtility.isConnected(context)){
			LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
			return CONNECTION_ERROR;
		}
		try {
			StringBuilder requestString = new StringBuilder();
			requestString.append(SOAPENV_START_TAG);
			requestString.append(SOAPENV_HEADER_TAG);	
			requestString.append(SOAPENV_BODY_START_TAG);
			// getTime takes no arguments, which makes it a small request that only checks that the
			// service answers.
			requestString.append("<ser:getTime soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
			requestString.append("</ser:getTime>");
			requestString.append(SOAPENV_BODY_END_TAG);
			requestString.append(SOAPENV_END_TAG);
			URL url = new URL(CommonUtility.getBaseURL(server) + "/axis/services/urn:SystemManagementService");
			// The tenant header is derived from the same user-entered server string.
			String tenantId = CommonUtility.getTenantID(server);
			startCommLog(context, requestString.toString(), url.toString(), "getTime", "");
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.setRequestProperty("Content-length", requestString.toString().getBytes().length  + "");
			conn.setRequestProperty("SOAPAction", "getTime");
			conn.setRequestProperty("X-Infor-TenantId", tenantId);
			conn.setRequestProperty("X-Infor-MSCM-HH", getDeviceSerial());
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);


			OutputStream os = conn.getOutputStream();
			os.write(requestString.toString().getBytes());
			os.flush();
			os.close();

			int responseCode = conn.getResponseCode();
			System.out.println("POST Response Code :: " + responseCode);
			Log.d(DEBUG_TAG, "Response Code: " + responseCode);

			if (responseCode == HttpsURLConnection.HTTP_OK) { // success
				String xmlResponse = CommonUtility.convertStreamToString(conn.getInputStream());
				endCommLog(context, xmlResponse, responseCode);
				
				// Any 200 reply that contains the success marker counts as a working connection;
				// the rest of the body is ignored.
				if (xmlResponse.indexOf("return_success") >= 0) {
					response = "SuccessConnection";
				}
			} else {
				endCommLog(context, CommonUtility.convertStreamToString(conn.getErrorStream()), responseCode);
			}
		} catch (ProtocolException e) {
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (MalformedURLException e) {
			response = "failed";
			LoggerUtility.e(DEBUG_TAG, "MalformedURLException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (SSLException se) {
			response = "failedSSLConnection";
			LoggerUtility.e(DEBUG_TAG, "SSLException="+Arrays.toString(se.getStackTrace()), context);
		} catch (IOException e) {
			response = "failed";
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (Exception e) {
			response = "failed";
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);
		}
		return response;
	}

	/**
	 * Make a SOAP call to get the apps info from the server. The apps info is an XML string that contains
	 * information on the apps that are available for the device that the user has.
	 * 
	 * @param context The context of the activity.
	 * @return The result string from the SOAP call.
	 */
	public static String getAppsInfoSoapCall(Context context) {
		// Serves both as the default "failed" result and as the payload returned on success.
		String xmlResponse = "failed";
		if(!CommonUtility.isConnected(context)){
			LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
			// Unlike the other two calls, the offline case here returns "failed" rather than the
			// connection-error string, so callers cannot tell it apart from a server failure.
			return "failed";
		}
		JSONObject userObject = new UserObjectUtility(context).getUserObject();
		
		try {
			
			// The user id is HTML-encoded for the same reason as the user name in the login call;
			// the device type is always sent as Android.
			String userID = "<userID>" + TextUtils.htmlEncode(userObject.getString("userId")) + "</userID><hhtype>Android</hhtype>";

			String request = SOAPENV_START_TAG + SOAPENV_HEADER_TAG + SOAPENV_BODY_START_TAG
					+ "<ser:getAppsInfo soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
					+ userID
					+ "</ser:getAppsInfo>"
					+ SOAPENV_BODY_END_TAG
					+ SOAPENV_END_TAG;

			URL url = new URL(CommonUtility.getBaseURL(userObject.getString("mscmServer")) + "/axis/services/urn:SystemManagementService");
			String tenantID = userObject.getString("tenantID");
			
			startCommLog(context, request, url.toString(), "getAppsInfo", "userID=" + userObject.getString("userId"));
			
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.setRequestProperty("Content-length", request.getBytes().length
					+ "");
			conn.setRequestProperty("SOAPAction", "getAppsInfo");
			conn.setRequestProperty("X-Infor-TenantId", tenantID);
			conn.setRequestProperty("X-Infor-MSCM-HH", getDeviceSerial());
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			
			// Prints the request headers to standard output before the body is sent.
			System.out.println("POST Request Properties: " + conn.getRequestProperties().toString() + " Authorization: " + conn.getRequestProperty("Authorization"));

			OutputStream os = conn.getOutputStream();
			os.write(request.getBytes());
			os.flush();
			os.close();

			int responseCode = conn.getResponseCode();
			Log.d(DEBUG_TAG, "Response Code: " + responseCode);

			if (responseCode == HttpsURLConnection.HTTP_OK) { // success
				String response = CommonUtility.convertStreamToString(conn.getInputStream());			
				endCommLog(context, response, responseCode);
				response = response.replace("ns1:", "");
				// On success the caller receives only the text inside the getAppsInfoReturn
				// element, taken after the namespace prefix has been stripped.
				xmlResponse = CommonUtility.getTextInTag(response, "getAppsInfoReturn");
			} else {
				// A non-200 reply is logged from the error stream and the default "failed" is
				// returned.
				endCommLog(context, CommonUtility.convertStreamToString(conn.getErrorStream()), responseCode);
			}
		} catch (ProtocolException e) {
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (MalformedURLException e) {
			LoggerUtility.e(DEBUG_TAG, "MalformedURLException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
		} catch (Exception e) {
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);
		}
		return xmlResponse;
	}

	/**
	 * Method to get the serial number of the android device.
	 * 
	 * @return The serial number.
	 */
	private static String getDeviceSerial() {
		// The serial is logged at verbose level and sent as the X-Infor-MSCM-HH header on every
		// request built in this class.
		Log.v(DEBUG_TAG, "Device Serial = " + Build.SERIAL);
		return Build.SERIAL;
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
    	// Each entry starts with a dashed separator line, so every exchange begins a new block in
    	// the communication log; the method or parameter value may be empty.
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
    	// The end entry has no separator and is meant to follow the matching start entry; for
    	// non-200 replies it holds the error stream text instead of the response body.
    	String time = "\nCommunication end at: " + LoggerUtility.getTime();
    	String response = "\nResponse code: " + responseCode;
    	String xml = "\nXML Received: \n" + responseXML;
    	
    	LoggerUtility.comm(time + response + xml, context);
    }

}
