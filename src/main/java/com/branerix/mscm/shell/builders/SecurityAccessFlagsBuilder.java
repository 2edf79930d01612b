/*
 * Turns access flags stored in the user object into a small JSON string for a given app package.
 * getSecurityAccessFlags reloads the user object into static fields on every call, then picks a
 * generator by exact package name. The mpc package gets inventory and requesting flags, and the
 * rad package gets receiving, inventory, delivery and requesting flags. Any other name, including
 * the pou package, gets an empty string. The generators copy each value under a key whose first
 * letter is lower case, and return an empty string if any key cannot be read.
 */
package com.branerix.mscm.shell.builders;

import android.content.Context;

import com.branerix.mscm.shell.utilities.UserObjectUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the security access flags json for an app package from the stored
 * user object.
 * 
 */
public class SecurityAccessFlagsBuilder {

	/**
	 * Shared across all calls and replaced on each one, so it holds the utility from the most
	 * recent call.
	 */
	private static UserObjectUtility authObjectUtility;
	private static final String PACKAGE_RAD = "com.branerix.mscm.fsm.rad";
	private static final String PACKAGE_MPC = "com.branerix.mscm.fsm.mpc";
	private static final String PACKAGE_POU = "com.branerix.mscm.fsm.pou";
	/**
	 * Holds the user object loaded by the most recent call. The generators receive it as a
	 * parameter, not through this field.
	 */
	private static JSONObject userObject;

	private SecurityAccessFlagsBuilder() {

	}

	/**
	 * The package name must be non-null, since equals is called on it directly.
	 */
	public static String getSecurityAccessFlags(Context context,
			String packageName) {
		String json;
		authObjectUtility = new UserObjectUtility(context);
		userObject = authObjectUtility.getUserObject();

		if (packageName.equals(PACKAGE_MPC)) {
			json = generateMpcSecurityAccessFlags(userObject);
		}else if(packageName.equals(PACKAGE_RAD)){
		    json = generateRadSecurityAccessFlags(userObject);
		}else{
			json = generatePouSecurityAccessFlags(userObject);
		}

		return json;
	}

	private static String generateMpcSecurityAccessFlags(JSONObject json){

		String flags;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			// getString throws JSONException for a missing key, which makes the result "" instead
			// of a partial object.
			String hasInventoryAccess = json
					.getString("HasInventoryAccess");
			String hasRequestingAccess = json
					.getString("HasRequestingAccess");

			jsonObject
					.put("hasInventoryAccess", hasInventoryAccess);
			jsonObject
			.put("hasRequestingAccess", hasRequestingAccess);

			flags = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			flags = "";
		} catch (Throwable e) {
			flags = "";
		}
		return flags;
	}

	 /**
	  * All four keys must be readable; if any one is missing, no flags at all are returned.
	  */
	 private static String generateRadSecurityAccessFlags(JSONObject json){

            String flags;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                String hasReceivingAccess = json
                        .getString("HasReceivingAccess");
                String hasInventoryAccess = json
                        .getString("HasInventoryAccess");
                String hasDeliveryAccess = json
                        .getString("HasDeliveryAccess");
                String hasRequestingAccess = json
                        .getString("HasRequestingAccess");


                jsonObject
                        .put("hasReceivingAccess", hasReceivingAccess);
                jsonObject
                        .put("hasInventoryAccess", hasInventoryAccess);
                jsonObject
                        .put("hasDeliveryAccess", hasDeliveryAccess);
                jsonObject
                        .put("hasRequestingAccess", hasRequestingAccess);

                flags = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                flags = "";
            } catch (Throwable e) {
                flags = "";
            }
            return flags;
        }
	/**
	 * The empty string is the same value a generator returns on failure, so a caller cannot tell
	 * the two cases apart.
	 */
	private static String generatePouSecurityAccessFlags(JSONObject json) {
		return "";
	}
}
