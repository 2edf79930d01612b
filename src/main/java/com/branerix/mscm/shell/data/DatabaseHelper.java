package com.branerix.mscm.shell.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Opens the AndroidShell SQLite database and owns its schema. ModuleCRUD and ServerDetailCRUD
 * extend it, so they share this file name, version and upgrade path.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Database name definition
	 */
	private static final String DATABASE_NAME = "AndroidShell";

	/**
	 * Table name definition
	 */
	protected static final String TABLE_SERVER_DETAIL = "ServerDetail";

	protected static final String TABLE_Product = "Product";

	protected static final String TABLE_AutoUpdate = "AutoUpdate";

	protected static final String TABLE_BarcodeSound = "BarcodeSound";

	protected static final String TABLE_Theme = "Theme";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion. A
	 * fresh install gets the full schema from onCreate instead.
	 */
	private static final int DATABASE_VERSION = 3;
	protected static final String DEBUG_TAG = DatabaseHelper.class.getSimpleName();

	private Context context;

	/**
	 * Constructor of Database Helper
	 *
	 * @param context the Context of the instance
	 */
	public DatabaseHelper(Context context) {
		// A null cursor factory means cursors are created the default way.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Creating Tables
		createAndroidShellTables(db);
		//Call update Android Shell
		updateAndroidShellTables(db);
		// The order matters: each ALTER TABLE here needs the ServerDetail table created above.
		updateAndroidShellTablesV3(db);
		// ServerDetail only gains ProductLine in this step, so every read that selects ProductLine
		// relies on it having run.
		updateAndroidShellTablesV4(db);
	}

	/**
	 * None of the steps uses IF NOT EXISTS. Running a step on a database that already has its
	 * table or column throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// upgrade from DATABASE version 2
		if (oldVersion == 2) {
			// A version 2 database gains the Theme table and the ProductLine column.
			updateAndroidShellTablesV3(db);
			updateAndroidShellTablesV4(db);
		}
		else {
			// Any other old version runs the full chain: ProfileName, BarcodeSound, Theme, then
			// ProductLine.
			updateAndroidShellTables(db);
			updateAndroidShellTablesV3(db);
			updateAndroidShellTablesV4(db);
		}
	}

	/**
	 * Creating initial database tables.
	 *
	 * @param db   the database instance
	 */
	private void createAndroidShellTables(SQLiteDatabase db) {

		// This is the version 1 schema. Later columns are added only through ALTER TABLE in the
		// update steps.
		String query = "CREATE TABLE `ServerDetail` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`Endpoint` "
				+ " TEXT,"
				+ "`MSCMServer` "
				+ " TEXT"
				+ ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);
		db.execSQL(query);

		query = "CREATE TABLE `Product` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`Name` "
				+ "   TEXT,"
				+ "`Sequence` "
				+ "   TEXT,"
				+ "`Modules` "
				+ "TEXT"
				+ ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);
		db.execSQL(query);

		query = "CREATE TABLE `AutoUpdate` ("
				+ "`ID`   INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`ModuleName`   TEXT,"
				+ "`PackageName` "
				+ "TEXT,"
				+ "`UrlFolder`   "
				+ " TEXT,"
				+ "`Size`    TEXT,"
				+ "`NewVersion`   TEXT,"
				+ "`Action`  TEXT"
				+ ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);
		db.execSQL(query);

	}

	/**
	 * Create new table and modify existing table
	 *
	 * @param db   the database instance
	 */
	private void updateAndroidShellTables(SQLiteDatabase db) {

		// This adds a nullable column, so existing rows get NULL ProfileName. getAllServer later
		// fills those in.
		String query = "ALTER TABLE `ServerDetail` "
				+ "ADD `ProfileName` TEXT";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);
		db.execSQL(query);

		query = "CREATE TABLE `BarcodeSound` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`ProfileName` "
				+ "   TEXT,"
				+ "`GoodSound` "
				+ "   TEXT,"
				+ "`FailSound` "
				+ "TEXT"
				+ ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);
		db.execSQL(query);
	}

	/**
	 * Create the theme table
	 *
	 * @param db   the database instance
	 */
	private void updateAndroidShellTablesV3(SQLiteDatabase db) {

		// Theme rows hold a profile and user name pair.
		String query = "CREATE TABLE `Theme` ("
				+ "`ID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "`ProfileName` "
				+ "   TEXT,"
				+ "`UserName` "
				+ "   TEXT,"
				+ "`SelectedTheme` "
				+ "   TEXT,"
				+ "`SelectedColor` "
				+ "TEXT"
				+ ");";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);
		db.execSQL(query);
	}

	/**
	 * Add the product line column to the server detail table
	 *
	 * @param db   the database instance
	 */
	private void updateAndroidShellTablesV4(SQLiteDatabase db) {
		// Existing rows get NULL ProductLine.
		String query = "ALTER TABLE `ServerDetail` "
				+ "ADD `ProductLine` TEXT";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);
		db.execSQL(query);
	}
}
