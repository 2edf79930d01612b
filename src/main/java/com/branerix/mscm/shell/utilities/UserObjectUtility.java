package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for getting and putting the JSON object associated with the authenticated user.
 */
public class UserObjectUtility {
	/**
	 * Every instance opens the same private preferences file, so a new instance sees what another
	 * has committed.
	 */
	private static final String PREFERENCE = "MSCMAUTHENTICATION";
	private static final String DEBUG_TAG = "Authetication";
	
	private JSONObject userObject;
	private SharedPreferences sharedPref;

	/**
	 * UserObjectUtility constructor.
	 * @param context Context of the activity.
	 */
	public UserObjectUtility(Context context) {
		sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 *	Method for getting the current user JSON object.
	 * @return The user object.
	 */
	public JSONObject getUserObject() {
		try {
			// "DEFAULT" is not a JSON object, so when nothing is stored the parse throws and the
			// method returns the field's previous value, which is null on a fresh instance.
			userObject = new JSONObject(sharedPref.getString("userObject", "DEFAULT"));
		} catch (JSONException e) {
			Log.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()));
		}
		return userObject;
	}

	/**
	 *	Method for setting the current user JSON object.
	 * @param newUserObject The new user object.
	 */
	public void setUserObject(String newUserObject) {
		 SharedPreferences.Editor editor = sharedPref.edit();
		 editor.putString("userObject", newUserObject);
		 // commit writes to storage before returning.
		 editor.commit();
	}
	
	/**
	 * Sets last login by the user.
	 * 
	 * @param lastLogin user's last login (date)
	 */
	public void setLastLogin(String lastLogin) {
		 SharedPreferences.Editor editor = sharedPref.edit();
		 editor.putString("lastLogin", lastLogin);
		 editor.commit();
	}
	
	/**
	 * Gets last login by the user.
	 * 
	 * @return the user's last login, or an empty string if none is stored
	 */
	public String getLastLogin() {
		// Empty string when no last login has been stored.
		return sharedPref.getString("lastLogin", "");
	}
	
	
}
