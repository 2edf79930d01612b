/*
 * Reads and writes rows of the AutoUpdate table, each row mapped to a Module, using the schema
 * that DatabaseHelper creates. Every method opens its own connection, runs one insert, select,
 * update or delete, and closes the connection before returning, so calls need no set order and
 * keep no handle open between them. Lookups filter by Action, while status updates and deletes
 * match on ModuleName. Each query and each result count is logged through LoggerUtility with the
 * caller's context. The Size column is neither written nor read here.
 */
package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.models.Module;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.ArrayList;
import java.util.List;

public class ModuleCRUD extends DatabaseHelper {

	/**
	 * Column Name
	 */
	private static final String KEY_ID = "ID";
	private static final String KEY_ModuleName = "ModuleName";
	private static final String KEY_PackageName = "PackageName";
	private static final String KEY_UrlFolder = "UrlFolder";
	private static final String KEY_Size = "Size";
	private static final String KEY_NewVersion = "NewVersion";
	private static final String KEY_Action = "Action";

	private static final String DEBUG_TAG = ModuleCRUD.class.getSimpleName();

	/**
	 * Kept so this class can pass the caller's context to LoggerUtility; the parent stores its own
	 * private copy.
	 */
	private Context context;

	public ModuleCRUD(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inserts one row from the module's fields and returns the new row ID, or -1 if
	 * SQLiteDatabase.insert fails; Size and ID are not supplied, so Size stays null and ID is
	 * assigned by AUTOINCREMENT.
	 */
	public long addModule(Module moduleRecord) {

		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ModuleName, moduleRecord.getModuleName());
		values.put(KEY_PackageName, moduleRecord.getPackageName());
		values.put(KEY_UrlFolder, moduleRecord.getUrlFolder());
		values.put(KEY_NewVersion, moduleRecord.getNewVersion());
		values.put(KEY_Action, moduleRecord.getAction());

		// This string is built only for the log line; the row itself is written from the
		// ContentValues below.
		String query = "INSERT INTO " + TABLE_AutoUpdate + " ( "
				+ KEY_ModuleName + ", " + KEY_PackageName + ", "
				+ KEY_UrlFolder + ", " + KEY_NewVersion + ", "
				+ KEY_Action
				+ ") VALUES ('"
				+ moduleRecord.getModuleName() + "', '"
				+ moduleRecord.getPackageName() + "', '"
				+ moduleRecord.getUrlFolder() + "', '"
				+ moduleRecord.getNewVersion() + "', '"
				+ moduleRecord.getAction() + "')";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);

		long result = database.insert(TABLE_AutoUpdate, null, values);

		// A negative result (-1) from insert means the row was not stored; it is logged and still
		// returned to the caller.
		if (result < 0) {
			LoggerUtility.d(DEBUG_TAG, "Error inserting record to " + TABLE_AutoUpdate, context);
		}
		database.close();
		return result;
	}

	/**
	 * Returns one Module per row in table order; an empty table makes moveToFirst return false, so
	 * the result is an empty list, never null.
	 */
	public List<Module> getAllModules() {
		List<Module> records = new ArrayList<Module>();

		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_ModuleName + ", ";
		query += KEY_PackageName + ", ";
		query += KEY_UrlFolder + ", ";
		query += KEY_NewVersion + ", ";
		query += KEY_Action + " ";
		query += "FROM " + TABLE_AutoUpdate;
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				Module module = new Module();
				if (cursor.getCount() > 0) {
					module.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
					module.setModuleName(cursor.getString(cursor
							.getColumnIndex(KEY_ModuleName)));
					module.setPackageName(cursor.getString(cursor
							.getColumnIndex(KEY_PackageName)));
					module.setUrlFolder(cursor.getString(cursor
							.getColumnIndex(KEY_UrlFolder)));
					module.setNewVersion(cursor.getString(cursor
							.getColumnIndex(KEY_NewVersion)));
					module.setAction(cursor.getString(cursor
							.getColumnIndex(KEY_Action)));
				}
				records.add(module);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();

		LoggerUtility.d(DEBUG_TAG, "Query result, number of rows: " + records.size(), context);
		return records;
	}

	/**
	 * The action is bound as a parameter rather than concatenated, so matching is exact; for
	 * example, passing "Install" returns only rows whose Action equals "Install".
	 */
	public List<Module> getModuleByAction(String action) {
		List<Module> records = new ArrayList<Module>();
		SQLiteDatabase database = this.getReadableDatabase();
		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_ModuleName + ", ";
		query += KEY_PackageName + ", ";
		query += KEY_UrlFolder + ", ";
		query += KEY_NewVersion + ", ";
		query += KEY_Action + " ";
		query += "FROM " + TABLE_AutoUpdate + " WHERE " + KEY_Action
				+ " = ?";

		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query+" | params {"+action+"}", context);

		Cursor cursor = database.rawQuery(query, new String[] { action });
		if (cursor.moveToFirst()) {
			do {
				Module module = new Module();

				if (cursor.getCount() > 0) {
					module.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
					module.setModuleName(cursor.getString(cursor
							.getColumnIndex(KEY_ModuleName)));
					module.setPackageName(cursor.getString(cursor
							.getColumnIndex(KEY_PackageName)));
					module.setUrlFolder(cursor.getString(cursor
							.getColumnIndex(KEY_UrlFolder)));
					module.setNewVersion(cursor.getString(cursor
							.getColumnIndex(KEY_NewVersion)));
					module.setAction(cursor.getString(cursor
							.getColumnIndex(KEY_Action)));
				}

				records.add(module);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();

		LoggerUtility.d(DEBUG_TAG, "Query result, number of rows: " + records.size(), context);
		return records;
	}

	/**
	 * Sets Action on every row whose ModuleName matches and returns how many rows changed, 0 if
	 * none match; String.valueOf turns a null module name into the text "null", which is then
	 * matched literally.
	 */
	public int updateStatus(Module module) {

		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_Action, module.getAction());

		LoggerUtility.d(DEBUG_TAG, "Execute query: UDPATE "+TABLE_AutoUpdate+" SET "+KEY_Action+" = ? WHERE "+KEY_ModuleName+" = ? | params {"+module.getAction()+", "+module.getModuleName()+"}", context);

		int updated = database.update(TABLE_AutoUpdate, values, KEY_ModuleName
				+ " = ?", new String[] { String.valueOf(module.getModuleName()) });
		database.close();
		return updated;
	}

	/**
	 * Removes every row with this module name, not just one; nothing is returned, so the caller
	 * cannot tell whether any row matched.
	 */
	public void deleteModule(String moduleName) {
		SQLiteDatabase database = this.getReadableDatabase();
		LoggerUtility.d(DEBUG_TAG, "Execute query: DELETE FROM "+TABLE_AutoUpdate+" WHERE "+KEY_ModuleName+" = ? | param {"+moduleName+"}", context);

		database.delete(TABLE_AutoUpdate, KEY_ModuleName + "=?",
				new String[] { moduleName });
		database.close();
	}

	/**
	 * Passing a null where clause to delete removes all rows in the table.
	 */
	public void deleteAllModules() {
		SQLiteDatabase database = this.getReadableDatabase();
		LoggerUtility.d(DEBUG_TAG, "Execute query: DELETE FROM "+TABLE_AutoUpdate, context);
		database.delete(TABLE_AutoUpdate, null, null);
		database.close();
	}

}
