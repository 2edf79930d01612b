package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Handles reads and writes on the Theme table: one theme and colour per user and profile.
 */
public class ThemeCRUD extends DatabaseHelper {

	/**
	 * Column Name
	 */
	private static final String KEY_ID = "ID";
	private static final String KEY_ProfileName = "ProfileName";
	private static final String KEY_UserName = "UserName";
	private static final String KEY_SelectedTheme = "SelectedTheme";
	private static final String KEY_SelectedColor = "SelectedColor";

	private static final String DEBUG_TAG = ThemeCRUD.class.getSimpleName();

	private Context context;

	public ThemeCRUD(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Retrieve the theme saved for a user and profile.
	 *
	 * @param userName the signed-in user
	 * @param profileName the server profile
	 * @return the saved theme, or an empty Theme (null profile name) when none is saved
	 */
	public Theme getThemeByUserAndProfile(String userName, String profileName) {

		SQLiteDatabase database = this.getReadableDatabase();

		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_ProfileName + ", ";
		query += KEY_UserName + ", ";
		query += KEY_SelectedTheme + ", ";
		query += KEY_SelectedColor + " ";
		query += "FROM " + TABLE_Theme + " WHERE " + KEY_UserName + " = ? AND "
				+ KEY_ProfileName + " = ?";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query+" | params {"+userName+", "+profileName+"}", context);

		Cursor cursor = database.rawQuery(query, new String[] { userName, profileName });
		Theme theme = new Theme();

		if (cursor.moveToFirst()) {
			theme.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			theme.setProfileName(cursor.getString(cursor
					.getColumnIndex(KEY_ProfileName)));
			theme.setUserName(cursor.getString(cursor
					.getColumnIndex(KEY_UserName)));
			theme.setSelectedTheme(cursor.getString(cursor
					.getColumnIndex(KEY_SelectedTheme)));
			theme.setSelectedColor(cursor.getString(cursor
					.getColumnIndex(KEY_SelectedColor)));
		}
		cursor.close();
		database.close();

		return theme;
	}

	/**
	 * Save the theme of a user and profile: updates the saved row, or inserts one when none is saved.
	 *
	 * @param theme the theme to save
	 */
	public void saveTheme(Theme theme) {

		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ProfileName, theme.getProfileName());
		values.put(KEY_UserName, theme.getUserName());
		values.put(KEY_SelectedTheme, theme.getSelectedTheme());
		values.put(KEY_SelectedColor, theme.getSelectedColor());

		LoggerUtility.d(DEBUG_TAG, "Execute query: UPDATE "+TABLE_Theme+" SET "+KEY_SelectedTheme+" = ?, "+KEY_SelectedColor+" = ? WHERE "+KEY_UserName+" = ? AND "+KEY_ProfileName+" = ? | params {"+theme.getSelectedTheme()+", "+theme.getSelectedColor()+", "+theme.getUserName()+", "+theme.getProfileName()+"}", context);

		int rows = database.update(TABLE_Theme, values, KEY_UserName + " = ? AND "
				+ KEY_ProfileName + " = ?", new String[] { theme.getUserName(), theme.getProfileName() });

		if (rows == 0) {
			LoggerUtility.d(DEBUG_TAG, "No saved theme, inserting record to " + TABLE_Theme, context);
			if (database.insert(TABLE_Theme, null, values) < 0) {
				LoggerUtility.d(DEBUG_TAG, "Error inserting record to " + TABLE_Theme, context);
			}
		}
		database.close();
	}
}
