/*
 * Keeps the product apps of the dashboard grid in the Product table, using the SQLite database
 * that DatabaseHelper opens. addProduct writes one row per call and returns its row id,
 * getAllProducts reads every row back as Product objects in sequence order, and deleteProducts
 * empties the table. Each method opens the database itself and closes it before it returns, so the
 * calls need no set-up and can come in any order.
 */
package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branerix.mscm.shell.models.Product;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles reads and writes on the Product table, the product apps of the dashboard grid.
 */
public class ProductsCRUD extends DatabaseHelper {

	/**
	 * Column Name
	 */
	private static final String KEY_ID = "ID";
	private static final String KEY_Name = "Name";
	private static final String KEY_Sequence = "Sequence";
	private static final String KEY_Modules = "Modules";

	private static final String DEBUG_TAG = ProductsCRUD.class.getSimpleName();

	/**
	 * Kept only to pass to LoggerUtility with each logged query.
	 */
	private Context context;

	public ProductsCRUD(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inserts one row from the product's name, sequence and modules, leaving the ID column to the
	 * database. The product's own ID is never written. Returns the new row id, or a negative value
	 * (SQLiteDatabase.insert gives -1) when the insert fails, a case that is also logged.
	 */
	public long addProduct(Product product) {

		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_Name, product.getName());
		values.put(KEY_Sequence, product.getSequence());
		values.put(KEY_Modules, product.getModules());

		LoggerUtility.d(DEBUG_TAG, "Execute query: INSERT INTO " + TABLE_Product + " | params {"
				+ product.getName() + ", " + product.getSequence() + ", " + product.getModules() + "}", context);

		long result = database.insert(TABLE_Product, null, values);

		if (result < 0) {
			LoggerUtility.d(DEBUG_TAG, "Error inserting record to " + TABLE_Product, context);
		}
		database.close();
		return result;
	}

	/**
	 * Returns the products in sequence order.
	 */
	public List<Product> getAllProducts() {
		List<Product> records = new ArrayList<Product>();

		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_Name + ", ";
		query += KEY_Sequence + ", ";
		query += KEY_Modules + " ";
		// Sequence is stored as text, so the CAST makes rows sort by number. For example "2" comes
		// before "10", where plain text order would put "10" first.
		query += "FROM " + TABLE_Product + " ORDER BY CAST(" + KEY_Sequence + " AS INTEGER)";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);

		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(query, null);

		// On an empty table moveToFirst is false and the loop is skipped, so the caller gets an
		// empty list, not null.
		if (cursor.moveToFirst()) {
			do {
				Product product = new Product();
				product.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				product.setName(cursor.getString(cursor.getColumnIndex(KEY_Name)));
				product.setSequence(cursor.getString(cursor.getColumnIndex(KEY_Sequence)));
				product.setModules(cursor.getString(cursor.getColumnIndex(KEY_Modules)));
				records.add(product);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();

		LoggerUtility.d(DEBUG_TAG, "Query result, number of rows: " + records.size(), context);
		return records;
	}

	/**
	 * The null where-clause removes every row of the table.
	 */
	public void deleteProducts() {
		SQLiteDatabase database = this.getReadableDatabase();
		LoggerUtility.d(DEBUG_TAG, "Execute query: DELETE FROM "+TABLE_Product, context);
		database.delete(TABLE_Product, null, null);
		database.close();
	}
}
