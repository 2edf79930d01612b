package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.models.BarcodeSound;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Handles reads and writes on the BarcodeSound table: one pair of scan tones per profile.
 */
public class BarcodeSoundCRUD extends DatabaseHelper {

	/**
	 * Column Name
	 */
	private static final String KEY_ID = "ID";
	private static final String KEY_ProfileName = "ProfileName";
	private static final String KEY_GoodSound = "GoodSound";
	private static final String KEY_FailSound = "FailSound";

	private static final String DEBUG_TAG = BarcodeSoundCRUD.class.getSimpleName();

	private Context context;

	public BarcodeSoundCRUD(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Retrieve the scan tones saved for a profile.
	 *
	 * @param profileName the server profile
	 * @return the saved tones, or an empty BarcodeSound (null profile name) when none are saved
	 */
	public BarcodeSound getBarcodeSoundByProfile(String profileName) {

		SQLiteDatabase database = this.getReadableDatabase();

		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_ProfileName + ", ";
		query += KEY_GoodSound + ", ";
		query += KEY_FailSound + " ";
		query += "FROM " + TABLE_BarcodeSound + " WHERE " + KEY_ProfileName + " = ?";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query+" | params {"+profileName+"}", context);

		Cursor cursor = database.rawQuery(query, new String[] { profileName });
		BarcodeSound barcodeSound = new BarcodeSound();

		if (cursor.moveToFirst()) {
			barcodeSound.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			barcodeSound.setProfileName(cursor.getString(cursor
					.getColumnIndex(KEY_ProfileName)));
			barcodeSound.setGoodSound(cursor.getString(cursor
					.getColumnIndex(KEY_GoodSound)));
			barcodeSound.setFailSound(cursor.getString(cursor
					.getColumnIndex(KEY_FailSound)));
		}
		cursor.close();
		database.close();

		return barcodeSound;
	}

	/**
	 * Save the scan tones of a profile: updates the saved row, or inserts one when none is saved.
	 *
	 * @param barcodeSound the tones to save
	 */
	public void saveBarcodeSound(BarcodeSound barcodeSound) {

		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ProfileName, barcodeSound.getProfileName());
		values.put(KEY_GoodSound, barcodeSound.getGoodSound());
		values.put(KEY_FailSound, barcodeSound.getFailSound());

		LoggerUtility.d(DEBUG_TAG, "Execute query: UPDATE "+TABLE_BarcodeSound+" SET "+KEY_GoodSound+" = ?, "+KEY_FailSound+" = ? WHERE "+KEY_ProfileName+" = ? | params {"+barcodeSound.getGoodSound()+", "+barcodeSound.getFailSound()+", "+barcodeSound.getProfileName()+"}", context);

		int rows = database.update(TABLE_BarcodeSound, values, KEY_ProfileName + " = ?",
				new String[] { barcodeSound.getProfileName() });

		if (rows == 0) {
			LoggerUtility.d(DEBUG_TAG, "No saved scan tones, inserting record to " + TABLE_BarcodeSound, context);
			if (database.insert(TABLE_BarcodeSound, null, values) < 0) {
				LoggerUtility.d(DEBUG_TAG, "Error inserting record to " + TABLE_BarcodeSound, context);
			}
		}
		database.close();
	}
}
