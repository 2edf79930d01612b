/*
 * Static helpers shared across the shell: version comparison, URL splitting, XML and JSON parsing
 * into lists of string maps, a connectivity check and small SharedPreferences stores. The product
 * flow starts at saveProducts, which clears the ProductsCRUD table and calls saveProductFromREST.
 * That method merges the resource response into the stored user object through combineJsonObjects.
 * It then walks a fixed MPC/RAD list and keeps each product only when displayMPC or displayRAD
 * finds the needed access flags in that same JSON. getTextInTag and getAttributeInTag both scan
 * the flat list built by getTagValue and return the first match.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.branerix.mscm.shell.data.ProductsCRUD;
import com.branerix.mscm.shell.models.Product;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static members and is final, so it is used without instances or subclasses.
 */
public final class CommonUtility {
	private static final String DEBUG_TAG = "Common_Utility";
		
	/**
	 * Validates supported version value (supportedVersion <= versionName).
	 * 
	 * @param versionName
	 * @param supportedVersion
	 * 
	 * @return Boolean value
	 */
	public static Boolean hasSupportedVersion(String versionName, String supportedVersion) {
	    Log.v(DEBUG_TAG, "Current version = " + versionName);
	    Log.v(DEBUG_TAG, "supportedVersion = " + supportedVersion);
	    
	    // Starts true so that equal versions, and two empty strings, count as supported.
	    Boolean supported = true;
	    int index1 = 0;
	    int index2 = 0;
	    // Each pass compares one dot-separated component, and a string that runs out first reads
	    // its missing parts as 0. Example: "2.10" against "2.9" gives 2 = 2, then 10 > 9, so the
	    // result is true; "1.2" against "1.2.1" reaches a third pass where 0 < 1, so the result is
	    // false.
	    while (index1 < versionName.length() || index2 < supportedVersion.length()) {
	        int number1 = 0;
	        while (index1 < versionName.length() && versionName.charAt(index1) != '.') {
	            // Builds the component's decimal value one digit at a time, so "10" becomes 1 and
	            // then 10.
	            number1 = number1 * 10 + (versionName.charAt(index1) - '0');
	            index1++;
	        }
	        
	        int number2 = 0;
	        while (index2 < supportedVersion.length() && supportedVersion.charAt(index2) != '.') {
	            number2 = number2 * 10 + (supportedVersion.charAt(index2) - '0');
	            index2++;
	        }
	        
	        // The first unequal component decides the result, and later components are never read.
	        if (number1 > number2) {
	            supported = true;
	            break;
	        }
	        
	        if (number1 < number2) {
	            supported = false;
	            break;
	        }
	        
	        // Steps past the '.' in both strings; an index already past the end just stays out of
	        // range, which keeps that side reading 0.
	        index1++;
	        index2++;
	    }

	    return supported;
	}
	
	/**
	 * Validates a string not null or empty.
	 * 
	 * @param str
	 * 
	 * @return Boolean value
	 */
	public static boolean isNotEmpty(String str) {
		// Null and "" give false, while a string of only spaces gives true.
		return str != null && str.length() > 0;
	}
	
	/**
	 * Validates a valid URL.
	 * 
	 * @param str
	 * 
	 * @return Boolean value
	 */
    public static boolean isValidURL(String str) {
        try {
        	// new URL requires a known protocol and toURI then checks URI syntax, so both must
        	// succeed for true.
        	URL url = new URL(str);
            // Rejects strings that URL accepts but URI does not, such as one containing a space.
            url.toURI();
            return true;        
        } catch (MalformedURLException e) {
            return false;
        } catch (URISyntaxException e) {
            return false;
        }
    }

	/**
	 * Gets the base URL from the input one.
	 * 
	 * @param inputURL
	 * 
	 * @return 
	 */
	public static String getBaseURL(String inputURL) {
		// Example: scheme https, host Srv, port 8443 and path /idm3_5/app give "https", "://",
		// "srv", ":8443" and "/idm3_5", all lowercased.
		String baseURL = "";
		URI inputURI;
		try {
			inputURI = new URI(inputURL);
			
			String inputURLScheme = inputURI.getScheme(); // Scheme (http or https)
			String inputURLHost = inputURI.getHost(); // Host
			String inputURLPath = inputURI.getPath(); // Path (/idm3_5)
			
			String path = "";
			if (!inputURLPath.isEmpty() || !inputURLPath.equals("")) {	
				if (!inputURLPath.equals("/")) {
					// Splitting "/idm3_5/app" on "/" gives ["", "idm3_5", "app"], so index 1 holds
					// the first real segment and deeper segments are dropped.
					String[] paths = inputURLPath.split("/");
					if (paths != null) {
						path = "/" + paths[1];
					}
				}
			}
			
			int inputPort = inputURI.getPort(); // Port (if there is no port set, return value is -1)
			
			String strPort = "";
			// Only a set port is appended; -1 means the URI had none, so no colon is added.
			if (inputPort > -1) {
				strPort = ":" + Integer.toString(inputPort);
			}
			
	        StringBuilder baseURLBuilder = new StringBuilder();
	        baseURLBuilder = baseURLBuilder.append(inputURLScheme).append("://")
	        		.append(inputURLHost).append(strPort)
	        		.append(path);
	        
	        // Base URL is in lowercase
	        baseURL = baseURLBuilder.toString().toLowerCase();
		} catch (URISyntaxException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			
			Log.e(DEBUG_TAG, "URISyntaxException: " + errors.toString());
			// On a parse failure the input comes back unchanged and not lowercased.
			return inputURL; // return the original value
		}
		
		return baseURL;
	}
	
	/**
	 * Gets the tenant ID from the input URL.
	 * 
	 * @param inputURL
	 * 
	 * @return 
	 */
	public static String getTenantID(String inputURL) {
		String tenantID = "";
		URI inputURI;
		try {
			// Takes the second path segment: for path /idm3_5/t42/x, substring(1) drops the
			// leading slash, split gives [idm3_5, t42, x] and the result is t42.
			inputURI = new URI(inputURL);
			
			// Path (/idm3_5)
			String inputURLPath = inputURI.getPath(); 
			
			if (!inputURLPath.isEmpty() || !inputURLPath.equals("")) {	
				String[] paths = inputURLPath.substring(1).split("/");
				// A one-segment path such as /idm3_5 leaves the tenant ID as "".
				if (paths != null && paths.length > 1) {
					tenantID = paths[1];
				}
			}
			
		} catch (URISyntaxException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			
			// Parse failures are logged and yield "", unlike getBaseURL, which returns its input.
			Log.e(DEBUG_TAG, "URISyntaxException: " + errors.toString());
		}
		
		return tenantID;
	}
	
	/**
	 * Does filter encoding.
	 * 
	 * @param input
	 * 
	 * @return the encoded string
	 */
	private static String encode(String input) {
	    // Stays "" if encoding throws, so the method then returns "".
	    String resultStr = "";
	    try {
	        // URLEncoder gives form encoding; the loop below rewrites the three characters where
	        // that differs from percent encoding.
	        resultStr = URLEncoder.encode(input, "UTF-8");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    StringBuilder resultStrBuilder = new StringBuilder();
	    for (int i=0; i<resultStr.length(); i++) {
	        char ch = resultStr.charAt(i);
	        // '*' becomes %2A, '+' (an encoded space) becomes %20, and %7E returns to '~'.
	        // Example: "a b*~" encodes to "a+b*%7E" and ends as "a%20b%2A~".
	        if (ch == '*') {
	            resultStrBuilder.append("%2A");
	        }
	        else if (ch == '+') {
	            resultStrBuilder.append("%20");
	        }
	        else if (ch == '%' && (i+1 < resultStr.length()) && (resultStr.charAt(i+1) == '7') && (resultStr.charAt(i+2) == 'E') ) {
	            resultStrBuilder.append('~');
	            // Skips the "7E" just consumed so it is not copied as well.
	            i+=2;
	        }
	        else {
	            resultStrBuilder.append(ch);
	        }
	    }

	    return resultStrBuilder.toString();
	}
	
    public static void writeLogs(String message) {
    	File f = new File("sdcard/androidshell_logs.txt");
        f.exists();
    }
    
    /**
     * Builds the fixed product list, MPC with seq 1 and then RAD with seq 2, in the order
     * saveProductFromREST walks it.
     */
    private static ArrayList<JSONObject> retrieveProductList(Context context) {
    	ArrayList<JSONObject> productList = new ArrayList<JSONObject>();

    	JSONObject mpc = new JSONObject();
    	JSONObject rad = new JSONObject();
    	try {
			mpc.put("name", "MPC");
			mpc.put("seq", 1);
			rad.put("name", "RAD");
			rad.put("seq", 2);
			
			productList.add(mpc);
			productList.add(rad);
		} catch (JSONException e) {
			// Any failure occurs in the puts, before both adds, so the list then comes back empty.
			LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), context);
		} 

    	return productList;
    }
    
    /**
     * Stores the response in the user object first, then adds one Product row per list entry that
     * passes its access check, each with empty modules.
     */
    private static void saveProductFromREST(ProductsCRUD productsCRUD, String resourceResponse, Context context) {

    	// Makes POU and POU DI together yield a single "POU" row: the first one seen is renamed
    	// and any later one is skipped.
    	Boolean isPOULogged = false;
		String product = "";
    	int seq = 0;
    	ArrayList<JSONObject> productList = retrieveProductList(context);
		try {
			// Save REST resource response
			saveMSCMResourceResponse(context, resourceResponse);
			
			for (int i = 0; i < productList.size(); i++) {
				product = productList.get(i).getString("name");
				seq = productList.get(i).getInt("seq");
				
				if (product.equalsIgnoreCase("POU") || product.equalsIgnoreCase("POU DI")) {
					if (!isPOULogged) {
						isPOULogged = true;
						product = "POU";
					} else {
						continue;
					}
				}
				 
				 // Check if the product should be added
				 if ((product.equalsIgnoreCase("MPC") && !displayMPC(context, resourceResponse))
						 || (product.equalsIgnoreCase("RAD") && !displayRAD(context, resourceResponse))) {
					 // Reached when the response lacks the access flags for MPC or RAD, so no row
					 // is written for it; other names skip this check.
					 continue;
				 }
				 
				Product newProduct = new Product();
				newProduct.setName(product);
				// The sequence is stored as text, for example "1" for MPC.
				newProduct.setSequence(String.valueOf(seq));
				newProduct.setModules("");
				
				productsCRUD.addProduct(newProduct);
			}
		} catch (JSONException e) {
			// A JSON failure leaves the loop, so entries after the failing one are not added.
			LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), context);
		}

    }

    /**
     * Same POU de-duplication as the REST path, but reads name and seq from getTagValue maps,
     * using only maps tagged product that carry a name attribute.
     */
    private static void saveProductFromSOAP(ProductsCRUD productsCRUD, List<HashMap<String, String>> productResponse) {

    	Boolean isPOULogged = false;
		String product = "";
    	
		for (int i = 0; i < productResponse.size(); i++) {
			 // Every map kept by getTagValue has a "tag" key, so get("tag") returns a value here.
			 if (productResponse.get(i).get("tag").equalsIgnoreCase("product") && productResponse.get(i).containsKey("name")) {
				 product = productResponse.get(i).get("name");
				 
				 if (product.equalsIgnoreCase("POU") || product.equalsIgnoreCase("POU DI")) {
					 if (!isPOULogged) {
						 isPOULogged = true;
						 product = "POU";
					 } else {
						 continue;
					 }
				 }
				 
				Product newProduct = new Product();
				newProduct.setName(product);
				// seq is read from the attribute of that name and is null when the element has
				// none.
				newProduct.setSequence(productResponse.get(i).get("seq"));
				newProduct.setModules("");
				
				productsCRUD.addProduct(newProduct);
			 }
		}
    }
    
	/**
	 * Returns true only when MobileSupplyChainEnabled is "true" and HasRequestingAccess or
	 * HasInventoryAccess is also "true".
	 */
	private static boolean displayMPC(Context context, String resourceResponse) {
		boolean launchMPC = false;
		boolean isMobileSupplyChainEnabled = false;
		boolean hasRequestingAccess = false;
		boolean hasInventoryAccess = false;

		try {
			JSONObject dataObject = new JSONObject(resourceResponse);
			// equals("true") matches only a string value; a JSON boolean true is a Boolean and
			// compares unequal.
			isMobileSupplyChainEnabled = dataObject.get("MobileSupplyChainEnabled").equals("true");
			
			// Check if MPC should be added to the settings as a product
			hasRequestingAccess = dataObject.get("HasRequestingAccess").equals("true");
			hasInventoryAccess = dataObject.get("HasInventoryAccess").equals("true");
			
		} catch (JSONException e) {
			// A missing key throws at that read, leaving it and every later flag false.
			LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), context);
		} finally {
			// Uses whatever flags could be read, even if parsing stopped early
			launchMPC = isMobileSupplyChainEnabled && (hasRequestingAccess || hasInventoryAccess);
			// Returning from finally gives a result even when parsing failed; a response that is
			// not valid JSON gives false.
			return launchMPC;
		}
	}
	
	/**
	 * Same pattern as displayMPC; with all four keys present, MobileSupplyChainEnabled "true" and
	 * only HasDeliveryAccess "true" give true.
	 */
	private static boolean displayRAD(Context context, String resourceResponse) {
		boolean launchRAD = false;
		boolean isMobileSupplyChainEnabled = false;
		boolean hasReceivingAccess = false;
		boolean hasInventoryAccess = false;
		boolean hasDeliveryAccess = false;

		try {
			JSONObject dataObject = new JSONObject(resourceResponse);
			isMobileSupplyChainEnabled = dataObject.get("MobileSupplyChainEnabled").equals("true");
			
			// Check if RAD should be added to the settings as a product
			hasReceivingAccess = dataObject.get("HasReceivingAccess").equals("true");
			hasInventoryAccess = dataObject.get("HasInventoryAccess").equals("true");
			hasDeliveryAccess = dataObject.get("HasDeliveryAccess").equals("true");
			
		} catch (JSONException e) {
			LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), context);
		} finally {
			// Uses whatever flags could be read, even if parsing stopped early
			launchRAD = isMobileSupplyChainEnabled && (hasReceivingAccess || hasInventoryAccess || hasDeliveryAccess);
			return launchRAD;
		}
	}
	
	/**
	 * Reads the stored user object, overlays the response keys through combineJsonObjects and
	 * writes the merged JSON back; response values win on shared keys because they are copied
	 * second.
	 */
	private static void saveMSCMResourceResponse(Context context, String resourceResponse) {
		JSONObject userObject = new JSONObject();
		
        try {
        	UserObjectUtility userObjectUtility = new UserObjectUtility(context);
        	userObject = userObjectUtility.getUserObject();
			JSONObject resourceResponseObject = new JSONObject(resourceResponse);
			 JSONObject mergedObjects = combineJsonObjects(context, userObject, resourceResponseObject);
			 userObjectUtility.setUserObject(mergedObjects.toString());
		} catch (JSONException e) {
			// If the response is not valid JSON, the stored user object stays as it was.
			e.printStackTrace();
		}        
	}
	
	public static String convertStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream; an empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
	
	/**
	 * Flattens XML into maps: one per start tag that has attributes, holding its name and every
	 * attribute, and one per text event, holding its tag and text. Tags without attributes and end
	 * tags add nothing. Example: <a id="1">x</a> gives {tag=a, id=1} then {tag=a, text=x}.
	 */
	public static List<HashMap<String, String>> getTagValue(String respString) {
		List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();

		try {
			XmlPullParserFactory xmlFac = XmlPullParserFactory.newInstance();
			// Doctype declarations are not processed, and with namespace processing getName
			// returns the local name without its prefix.
			xmlFac.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
			xmlFac.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			XmlPullParser parser = xmlFac.newPullParser();                      
			parser.setInput(new StringReader(respString));
		
			int eventType = parser.getEventType(); 
			// Remembers the latest start tag so the next text event is labelled with it; it is
			// cleared after use, so text that follows an end tag gets tag "".
			String currentTag = "";
			HashMap<String, String> map;
			
			while (eventType != XmlPullParser.END_DOCUMENT) { 
				// A fresh map for each event; only non-empty maps are kept.
				map = new HashMap<String,String>();
				
				switch(eventType){
					case XmlPullParser.START_DOCUMENT: 
						break; 
	    
					case XmlPullParser.START_TAG: 
						currentTag = parser.getName();
						if (parser.getAttributeCount() > 0) {
							// get the tag name
							map.put("tag", parser.getName());
							// get all attributes of the tag
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
							}
						}
						break;
					
					case XmlPullParser.END_TAG:                             
						break;
	    
					case XmlPullParser.TEXT: 
						map.put("tag", currentTag);
						map.put("text", parser.getText());
						currentTag = "";
						break;
	    
					default: 
						break; 
				}
				
	            if (!map.isEmpty()) {
	            	mapList.add(map);
	            }
	            
				eventType = parser.next(); 
			}

		} catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()));
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()));
			e.printStackTrace();
		} finally {
			// Returning from finally hands back the maps gathered before any parse error.
			return mapList;
		}
	}
	
	/**
	 * Returns the non-empty text of the first text map whose tag matches ignoring case, or "" when
	 * none does.
	 */
	public static String getTextInTag(String responseString, String tag) {
		String strValue = "";
		List<HashMap<String, String>> valueList = getTagValue(responseString);
		for (int index = 0; index < valueList.size(); index++) {
			 if (valueList.get(index).get("tag").equalsIgnoreCase(tag) && valueList.get(index).containsKey("text") && valueList.get(index).get("text").length() > 0) {
				 strValue = valueList.get(index).get("text");
				 break;
			 }
		}
		return strValue;
	}
	
	/**
	 * Returns the attribute value from the first map whose tag matches ignoring case and that
	 * holds the attribute, or "" when none does.
	 */
	public static String getAttributeInTag(String responseString, String tag, String attribute) {
		String strValue = "";
		List<HashMap<String, String>> valueList = getTagValue(responseString);
		for (int index = 0; index < valueList.size(); index++) {
			 if (valueList.get(index).get("tag").equalsIgnoreCase(tag) && valueList.get(index).containsKey(attribute)) {
				 strValue = valueList.get(index).get(attribute);
				 break;
			 }
		}

		return strValue;
	}
	
	/**
	 * Deletes all stored products first, then rebuilds them from the response.
	 */
	public static void saveProducts(String productResponse, Activity context) {

		ProductsCRUD productsCRUD = new ProductsCRUD(context);
		productsCRUD.deleteProducts();
		
		List<HashMap<String, String>> productList = new ArrayList<HashMap<String, String>>();
		
		try {
			productList = getTagValue(productResponse);
		} catch (Exception e) {
			Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()));
		} finally{
			// Runs in finally, so the table is refilled even if the XML step throws.
			saveProductFromREST(productsCRUD, productResponse, context.getApplicationContext());
		}
	}

	public static boolean isConnected(Context context){
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

		// A null NetworkInfo means there is no active network; a connecting network counts as
		// connected.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Saves the test connection result in the shared preferences.
	 * 
	 * @param context
	 * @param result
	 */
	public static void setResultState(Activity context, String result) {
		// Shares the RESULTTYPE file and RESULT key with getResultState.
		SharedPreferences sharedPreferences = context.getSharedPreferences("RESULTTYPE", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("RESULT", result);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * Retrieves the test connection result from the shared preferences.
	 * 
	 * @param context
	 */
	public static String getResultState(Activity context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("RESULTTYPE", Activity.MODE_PRIVATE);
		// Returns "" when nothing has been saved.
		return sharedPreferences.getString("RESULT", "");
	}

	/**
	 * Copies firstObject's keys and then secondObject's into a new object, so the second value
	 * wins on a shared key. Example: {a:1,b:2} with {b:3} gives {a:1,b:3}.
	 */
	public static JSONObject combineJsonObjects(Context context, JSONObject firstObject, JSONObject secondObject) {
		JSONObject jBase = new JSONObject();
		JSONObject[] jsonObjects = new JSONObject[] {firstObject, secondObject};
		try {
			for (JSONObject object : jsonObjects) {
				Iterator<String> it = object.keys();
				while (it.hasNext()) {
					String key = it.next();
					jBase.put(key, object.get(key)); //Add key/value one by one to the base object
				}
			}
		} catch (JSONException e) {
			LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), context);
		} finally {
			// A failure partway through returns the keys copied so far.
			return jBase;
		}
	}

	/**
	 * Expects a JSON array whose elements each hold a _fields object; each element becomes one map
	 * of its field names to string values.
	 */
	public static List<HashMap<String, String>> getItemsFromResponse(Context context, String resourceResponse) {
		List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();

		try {
			// Create a JSON object holding the result of the JSON query
			JSONArray itemList = new JSONArray(resourceResponse);
			for (int idx = 0; idx < itemList.length(); idx++) {
				HashMap<String, String> map = new HashMap<>();

				// Only get the "_fields" object
				JSONObject fieldsObject = (JSONObject) itemList.getJSONObject(idx).get("_fields");

				// Get all key-value pairs of the object
				Iterator<String> it = fieldsObject.keys();
				while (it.hasNext()) {
					String key = it.next(); // Get key
					// Add key-value pair to map
					map.put(key, fieldsObject.getString(key)); 
				}
				mapList.add(map);
			}
		} catch (Exception e) {
			// Any error, such as a missing _fields or a response that is not an array, stops at
			// that element; maps already built are still returned through finally.
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);
		} finally {
			return mapList;
		}
	}
}
