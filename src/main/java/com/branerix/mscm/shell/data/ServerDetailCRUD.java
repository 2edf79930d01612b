package com.branerix.mscm.shell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles reads and writes on the ServerDetail table. It depends on the ProductLine column added
 * by the version 4 step.
 */
public class ServerDetailCRUD extends DatabaseHelper {

	private static final String DEBUG_TAG = ServerDetailCRUD.class.getSimpleName();

	/**
	 * Column Name
	 */
	private static final String KEY_ID = "ID";
	private static final String KEY_PROFILE_NAME = "ProfileName";
	private static final String KEY_END_POINT = "Endpoint";
	private static final String KEY_MSCM_SERVER = "MSCMServer";
	private static final String KEY_PRODUCT_LINE = "ProductLine";

	private Context context;

	public ServerDetailCRUD(Context context) {

		super(context);
		this.context = context;
	}

	/**
	 * Add Server
	 *
	 * @param sd ServerDetail information to be added to database
	 */
	public long addServer(ServerDetail sd) {

		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_END_POINT, sd.getEndpoint());
		values.put(KEY_MSCM_SERVER, sd.getmSCMServer());
		values.put(KEY_PROFILE_NAME, sd.getProfileName());
		values.put(KEY_PRODUCT_LINE, sd.getProductLine());

		// This string is only logged. The insert below binds the four values through
		// ContentValues.
		String query = "INSERT INTO " + TABLE_SERVER_DETAIL + " ("
				+ KEY_END_POINT + ", " + KEY_MSCM_SERVER + ", "
				+ KEY_PROFILE_NAME + ", " + KEY_PRODUCT_LINE + ") "
				+ " VALUES ('" + sd.getEndpoint() + "', '" + sd.getmSCMServer()
				+ "', '', '', '" + sd.getProfileName() + "', '" + sd.getProductLine() + "')";

		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);

		// Returns the new row ID, or -1 if the insert failed.
		long result = database.insert(TABLE_SERVER_DETAIL, null, values);
		if (result < 0) {
			LoggerUtility.d(DEBUG_TAG, "Error inserting record to " + TABLE_SERVER_DETAIL, context);
		}

		database.close();
		return result;
	}

	/**
	 * Add Multiple list of servers
	 *
	 * @param serverDetails Array of ServerDetail records to be inserted into the database
	 * @return Number of records inserted
	 */
	public int addServers(List<ServerDetail> serverDetails) {

		SQLiteDatabase database = this.getWritableDatabase();

		// This builds a multi-row statement for logging only. The rows are written one by one by
		// the inserts in the loop.
		StringBuilder queryBuilder = new StringBuilder("INSERT INTO ");
		queryBuilder.append(TABLE_SERVER_DETAIL).append(" (");
		queryBuilder.append(KEY_END_POINT).append(", ");
		queryBuilder.append(KEY_MSCM_SERVER).append(", ");
		queryBuilder.append(KEY_PROFILE_NAME).append(", ");
		queryBuilder.append(KEY_PRODUCT_LINE).append(")");
		queryBuilder.append(" VALUES ");

		int counter = 0;
		// There is no surrounding transaction, so each insert commits on its own. A failure
		// partway keeps the rows inserted before it.
		for (ServerDetail sd : serverDetails) {
			ContentValues values = new ContentValues();

			values.put(KEY_END_POINT, sd.getEndpoint());
			values.put(KEY_MSCM_SERVER, sd.getmSCMServer());
			values.put(KEY_PROFILE_NAME, sd.getProfileName());
			values.put(KEY_PRODUCT_LINE, sd.getProductLine());

			if (counter > 0) {
				queryBuilder.append(", ");
			}
			queryBuilder.append("('");
			queryBuilder.append(sd.getEndpoint()).append("', '");
			queryBuilder.append(sd.getmSCMServer()).append("', '");
			queryBuilder.append(sd.getProfileName()).append("', '");
			queryBuilder.append(sd.getProductLine()).append("')");
			// This is logged before the insert runs, whatever its outcome.
			Log.i(DEBUG_TAG, "Server detail inserted.");

			// The row ID is narrowed to int and written back to the caller's object. A failed
			// insert leaves the ID at -1.
			sd.setID((int) database.insert(TABLE_SERVER_DETAIL, null, values));

			counter = counter+1;
		}
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+queryBuilder.toString(), context);

		database.close();

		// This counts every element attempted, failed inserts included. An empty list returns 0.
		return counter;
	}

	/**
	 * Retrieve a server by ID
	 *
	 * @param id the server ID
	 * @return Server detail information of the specified ID
	 */
	public ServerDetail getServer(int id) {

		SQLiteDatabase database = this.getReadableDatabase();

		String query = "SELECT ";
		query += KEY_ID + ", ";
		query += KEY_END_POINT + ", ";
		query += KEY_MSCM_SERVER + ", ";
		query += KEY_PROFILE_NAME + ", ";
		query += KEY_PRODUCT_LINE + " FROM " + TABLE_SERVER_DETAIL;
		query += " WHERE " + KEY_ID + " = ?";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query+" | param = {"+id+"}", context);

		// The ID is bound as text. SQLite's INTEGER column affinity lets "5" match ID 5.
		Cursor cursor = database.rawQuery(query,
				new String[] { Integer.toString(id) });
		ServerDetail serverDetail = new ServerDetail();

		if (cursor != null) {
			cursor.moveToFirst();

			// With no matching row, moveToFirst fails and getCount is 0, so an empty ServerDetail
			// comes back, never null.
			serverDetail = createServerDetail(cursor);
			cursor.close();
		}

		// close the DB connection
		database.close();

		// "Found" is judged by a non-empty MSCMServer. A matching row whose MSCMServer is empty
		// still logs as not found.
		if (CommonUtility.isNotEmpty(serverDetail.getmSCMServer())) {
			LoggerUtility.d(DEBUG_TAG, "Server detail is found.", context);
		}
		else {
			LoggerUtility.d(DEBUG_TAG, "Server detail is not found.", context);
		}

		return serverDetail;
	}

	/**
	 * Retrieve a server using the MSCM Server name
	 *
	 * @param mscmServer MSCM Server name
	 * @return Server detail information of the specified MSCM Server
	 */
	public ServerDetail getServerByMSCMServer(String mscmServer) {

		SQLiteDatabase database = this.getReadableDatabase();

		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_PROFILE_NAME + ", ";
		query += KEY_END_POINT + ", ";
		query += KEY_MSCM_SERVER + ", ";
		query += KEY_PRODUCT_LINE + " ";
		query += "FROM " + TABLE_SERVER_DETAIL + " WHERE " + KEY_MSCM_SERVER
				+ " = ?";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query+" | param = {"+mscmServer+"}", context);

		Cursor cursor = database.rawQuery(query, new String[] { mscmServer });
		ServerDetail serverDetail = new ServerDetail();

		if (cursor != null) {
			cursor.moveToFirst();

			// If several rows share this MSCM server, only the first one read is returned.
			serverDetail = createServerDetail(cursor);
			cursor.close();
		}

		// close the DB connection
		database.close();

		if (CommonUtility.isNotEmpty(serverDetail.getmSCMServer())) {
			LoggerUtility.d(DEBUG_TAG, "Server detail is found.", context);
		}
		else {
			LoggerUtility.d(DEBUG_TAG, "Server detail is not found.", context);
		}

		return serverDetail;
	}

	/**
	 * Returns a new instance of the ServerDetail class containing the details in the cursor passed in.
	 * @param cursor  Execute server query passed in
	 * @return A new instance of ServerDetail class with values assigned.
	 */
	public ServerDetail createServerDetail(Cursor cursor) {
		// The cursor must be positioned on a row and select all five columns read here. A cursor
		// with no rows gives an empty object.
		ServerDetail serverDetail = new ServerDetail();

		if (cursor.getCount() > 0) {
			serverDetail.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			serverDetail
					.setProfileName(cursor.getString(cursor
							.getColumnIndex(KEY_PROFILE_NAME)));
			serverDetail.setEndpoint(cursor.getString(cursor
					.getColumnIndex(KEY_END_POINT)));
			serverDetail.setmSCMServer(cursor.getString(cursor
					.getColumnIndex(KEY_MSCM_SERVER)));
			serverDetail.setProductLine(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_LINE)));
		}

		return serverDetail;
	}

	/**
	 * Retrieve a server detail record by end point
	 *
	 * @param endPoint End point of the mscm server
	 * @return Server detail of the specified end point
	 */
	public ServerDetail getServerByEndpoint(String endPoint) {
		SQLiteDatabase database = this.getReadableDatabase();

		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_PROFILE_NAME + ", ";
		query += KEY_END_POINT + ", ";
		query += KEY_MSCM_SERVER + ", ";
		query += KEY_PRODUCT_LINE + " ";
		query += "FROM " + TABLE_SERVER_DETAIL + " WHERE " + KEY_END_POINT
				+ " = ?";

		Cursor cursor = database.rawQuery(query, new String[] { endPoint });
		ServerDetail serverDetail = new ServerDetail();

		if (cursor != null) {
			cursor.moveToFirst();

			serverDetail = createServerDetail(cursor);
			cursor.close();
		}

		// close the DB connection
		database.close();

		Log.i(DEBUG_TAG, "Get server details filter by end point");
		return serverDetail;
	}

	/**
	 * Retrieve a server detail record that uses the given MSCM server
	 * under a different end point
	 *
	 * @param endPoint End point to exclude
	 * @param mscmServer MSCM Server name
	 * @return Server detail using the MSCM server, empty if none
	 */
	public ServerDetail getMSCMServerIfUsed(String endPoint, String mscmServer) {
		SQLiteDatabase database = this.getReadableDatabase();

		// ProfileName and ProductLine are not selected. That is why the fields are read here
		// directly rather than through createServerDetail.
		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_END_POINT + ", ";
		query += KEY_MSCM_SERVER + " ";
		query += "FROM " + TABLE_SERVER_DETAIL + " WHERE " + KEY_MSCM_SERVER
				+ " = ?";
		query += " AND " + KEY_END_POINT + " != ?";

		Cursor cursor = database.rawQuery(query, new String[] { mscmServer,
				endPoint });

		ServerDetail serverDetail = new ServerDetail();

		if (cursor != null) {
			cursor.moveToFirst();
			// Only the first match is returned. An empty object means no other end point uses this
			// MSCM server.
			if (cursor.getCount() > 0) {
				serverDetail.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				serverDetail.setEndpoint(cursor.getString(cursor
						.getColumnIndex(KEY_END_POINT)));
				serverDetail.setmSCMServer(cursor.getString(cursor
						.getColumnIndex(KEY_MSCM_SERVER)));
			}

			cursor.close();
		}

		// close the DB connection
		database.close();

		Log.i(DEBUG_TAG, "Get server details if is used");
		return serverDetail;
	}

	/**
	 * Retrieve a list of all servers
	 *
	 * @return List of all servers
	 */
	public List<ServerDetail> getAllServer() {

		List<ServerDetail> serverDetails = new ArrayList<ServerDetail>();

		String query = "SELECT  ";
		query += KEY_ID + ", ";
		query += KEY_END_POINT + ", ";
		query += KEY_MSCM_SERVER + ", ";
		query += KEY_PROFILE_NAME + ", ";
		query += KEY_PRODUCT_LINE + " ";
		query += "FROM " + TABLE_SERVER_DETAIL;
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);

		SQLiteDatabase database = this.getReadableDatabase();

		Cursor cursor = database.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				ServerDetail serverDetail = new ServerDetail();

				if (cursor.getCount() > 0) {
					serverDetail.setID(cursor.getInt(cursor
							.getColumnIndex(KEY_ID)));
					serverDetail.setEndpoint(cursor.getString(cursor
							.getColumnIndex(KEY_END_POINT)));
					serverDetail.setmSCMServer(cursor.getString(cursor
							.getColumnIndex(KEY_MSCM_SERVER)));
					serverDetail.setProfileName(cursor.getString(cursor
							.getColumnIndex(KEY_PROFILE_NAME)));
					serverDetail.setProductLine(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_LINE)));

					// There is no profile name, store a default one based on the ID
					if (cursor.isNull(cursor
							.getColumnIndex(KEY_PROFILE_NAME))) {
						// This backfills a NULL profile name with the row ID, e.g. ID 7 becomes
						// "MSCMServer 7". The object already built keeps a null name; the default
						// shows on the next read.
						String sqlQuery = "UPDATE `ServerDetail` SET ";
						sqlQuery += KEY_PROFILE_NAME
								+ " = 'MSCMServer "+cursor.getInt(cursor.getColumnIndex(KEY_ID))+"' ";
						sqlQuery += "WHERE " + KEY_ID + " = "
								+ cursor.getInt(cursor.getColumnIndex(KEY_ID));
						database.execSQL(sqlQuery);
						Log.i(DEBUG_TAG, sqlQuery);
					}
				}
				// Every row is added, including ones whose profile name was just backfilled.
				serverDetails.add(serverDetail);
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();

		LoggerUtility.d(DEBUG_TAG, "Query result: " + serverDetails.size(), context);
		return serverDetails;
	}

	/**
	 * Update a particular server
	 *
	 * @param serverDetail ServerDetail object to be updated
	 * @return Number of rows affected
	 */
	public int updateServer(ServerDetail serverDetail) {
		// Endpoint is not updated. The row is found by ID, and 0 is returned if no row has it.
		SQLiteDatabase database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_PROFILE_NAME, serverDetail.getProfileName());
		values.put(KEY_MSCM_SERVER, serverDetail.getmSCMServer());
		values.put(KEY_PRODUCT_LINE, serverDetail.getProductLine());

		// This string is only logged. The update below binds its values through ContentValues.
		String query = "UPDATE " + TABLE_SERVER_DETAIL + " SET ";
		query += KEY_PROFILE_NAME + " = '" + serverDetail.getProfileName()
				+ "', ";
		query += KEY_MSCM_SERVER + " = '" + serverDetail.getmSCMServer()
				+ "', ";
		query += KEY_PRODUCT_LINE + " = '" + serverDetail.getProductLine() + "', ";
		query += " WHERE " + KEY_ID + " = '" + serverDetail.getID() + "'";
		LoggerUtility.d(DEBUG_TAG, "Execute query: " + query, context);

		return database.update(TABLE_SERVER_DETAIL, values, KEY_ID + " = ?",
				new String[] { String.valueOf(serverDetail.getID()) });
	}

	/**
	 * Delete a particular server
	 *
	 * @param id Server ID to be deleted
	 */
	public void deleteServer(String id) {
		SQLiteDatabase database = this.getReadableDatabase();

		String query = "DELETE FROM " + TABLE_SERVER_DETAIL + " WHERE " + KEY_ID + " = '" + id + "'";
		LoggerUtility.d(DEBUG_TAG, "Execute query: "+query, context);

		// The text ID is bound as a parameter, so a non-numeric value simply matches nothing.
		database.delete(TABLE_SERVER_DETAIL, KEY_ID + "=?", new String[] { id });
		database.close();

	}

	/**
	 * Delete all servers
	 */
	public void deleteAllServer() {
		SQLiteDatabase database = this.getReadableDatabase();
		LoggerUtility.d(DEBUG_TAG, "Execute query: DELETE FROM "+TABLE_SERVER_DETAIL, context);
		// This removes every server. AUTOINCREMENT keeps new IDs above the deleted ones, so
		// backfilled default names will not repeat old numbers.
		database.delete(TABLE_SERVER_DETAIL, null, null);
		database.close();
	}
}
