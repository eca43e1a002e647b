/*
 * Singleton SQLite store that maps a service URI to its compressed response text and a timestamp.
 * Init must run with a context and schema version before Current returns an instance; later Init
 * calls are ignored, so the first version given wins. Get, Set and Delete each open the database,
 * run their queries and close it again, and they are synchronized so calls on the shared instance
 * run one at a time. Content is compressed with CommonUtils on write and decompressed on read.
 */
package com.melvero.enjoy.lib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvero.enjoy.lib.utils.CommonUtils;
import com.melvero.enjoy.lib.utils.Log;

public class CacheSQLite {

	private static final String Tag = "CacheSQLite";

	private static final String _DB_NAME = "EnjoyCache.db";
	private static CacheSQLite _Current;

	public static CacheSQLite Current() {
		if (_Current == null) {
			// Without a prior Init this only logs, and callers still get null back.
			Log.e(Tag, "No puedes usar CacheSQLite sin hacer antes un CacheSQLite.Init(Context)");
		}
		return _Current;
	}

	public static void Init(Context pContext, int DB_VERSION) {
		if (_Current == null) {
			Log.i(Tag, "Init with version = " + String.valueOf(DB_VERSION));
			// The version must be stored before the constructor runs, because the constructor
			// reads _DB_VERSION to build the helper.
			_DB_VERSION = DB_VERSION;
			_Current = new CacheSQLite(pContext);
		}
	}

	private static int _DB_VERSION = 0;

	private static final String _TABLE_NAME = "services_cache";

	private static final String _FIELD_URI = "ServiceUri";
	private static final int _FIELD_URI_POS = 0;

	private static final String _FIELD_CONTENT = "Content";
	private static final int _FIELD_CONTENT_POS = 1;

	private static final String _FIELD_UPDATE = "DtUpdate";
	private static final int _FIELD_UPDATE_POS = 2;

	/**
	 * The array order fixes the column positions that Get reads through the _POS constants, so the
	 * two must stay in step.
	 */
	private static final String[] _FIELDS = new String[3];	static {
		_FIELDS[_FIELD_URI_POS] = _FIELD_URI;
		_FIELDS[_FIELD_CONTENT_POS] = _FIELD_CONTENT;
		_FIELDS[_FIELD_UPDATE_POS] = _FIELD_UPDATE;
	}
	private final DBHelper _DBHelper;

	public CacheSQLite(Context pContext) {
		Log.d(Tag, "Constructor de CacheSQLite[" + _DB_NAME + ", " + String.valueOf(_DB_VERSION) + "]");
		_DBHelper = new DBHelper(pContext, _DB_NAME, null, _DB_VERSION);
	}

	/**
	 * GENERIC SQL
	 * */

	public synchronized Cache Get(String p_serviceURL) {
		Log.d(Tag, "GetByServiceUri p_serviceURL[" + p_serviceURL + "]");
		// This stays null only if the database is not open. When no row matches, an empty Cache
		// with all fields null is returned instead.
		Cache __cache = null;
		SQLiteDatabase __db = _DBHelper.getReadableDatabase();

		if (__db.isOpen()) {
			__cache = new Cache();

			Cursor __c = __db.query(_TABLE_NAME, _FIELDS, _FIELD_URI + "=?", new String[] { p_serviceURL }, null, null, null);

			if (__c.moveToFirst()) {
				__cache.setServiceUri(p_serviceURL);
				byte[] __encoded = __c.getBlob(_FIELD_CONTENT_POS);
				String __decoded = null;
				// A null blob, or a failed decompression, leaves Content null rather than calling
				// setContent, which would throw on null.
				if(__encoded != null)
					__decoded = CommonUtils.decompress(__encoded);
				if(__decoded != null)
					__cache.setContent(__decoded);
				__cache.setDtUpdate(__c.getLong(_FIELD_UPDATE_POS));
			}
			__c.close();
		}
		__db.close();
		return __cache;
	}

	public synchronized void Set(String p_serviceURL, String p_content, Long p_timestamp) {
		ContentValues __values = new ContentValues(3);
		// Compression happens before the database is opened, so the write itself holds the
		// database only briefly.
		byte[] __encoded = CommonUtils.compress(p_content);
		__values.put(_FIELD_URI, p_serviceURL);
		__values.put(_FIELD_CONTENT, __encoded);
		__values.put(_FIELD_UPDATE, p_timestamp);

		SQLiteDatabase __db = _DBHelper.getWritableDatabase();
		// This lookup decides between insert and update. Because the URI is the primary key, at
		// most one row can match.
		Cursor __c = __db.query(_TABLE_NAME, new String[] { _FIELD_URI }, _FIELD_URI + "=?", new String[] { p_serviceURL }, null, null, null);
		// Check for database errors
		if (__c != null) {
			// If no entry is found, create a new one
			if (__c.getCount() == 0) {
				Log.d(Tag, "SetByServiceUri: CREATE p_serviceURL[" + p_serviceURL + "]...");
				__db.insert(_TABLE_NAME, null, __values);
			}
			// Otherwise update the entry
			else {
				Log.d(Tag, "SetByServiceUri: UPDATE p_serviceURL[" + p_serviceURL + "]...");
				__c.moveToFirst();
				// The where argument is the URI read back from the row, which equals p_serviceURL.
				__db.update(_TABLE_NAME, __values, _FIELD_URI + "=?", new String[] { __c.getString(0) });
			}
			__c.close();
		}
		__db.close();
		__values.clear();
	}

	public synchronized void Delete(String p_serviceURL) {
		SQLiteDatabase __db = _DBHelper.getWritableDatabase();
		Cursor __c = __db.query(_TABLE_NAME, new String[] { _FIELD_URI }, _FIELD_URI + "=?", new String[] { p_serviceURL }, null, null, null);

		// Check for database errors
		if (__c != null) {
			// If the entry is found, delete it
			if (__c.getCount() != 0) {
				Log.d(Tag, "DeleteByServiceUri: DELETE p_serviceURL[" + p_serviceURL + "]...");
				__db.delete(_TABLE_NAME, _FIELD_URI + "=?", new String[] { p_serviceURL });
			}
			__c.close();
		}
		__db.close();
	}

	public synchronized void DeleteAllRows() {
		SQLiteDatabase __db = _DBHelper.getReadableDatabase();
		// A null where clause deletes every row in the table.
		__db.delete(_TABLE_NAME, null, null);
	}

	private static class DBHelper extends SQLiteOpenHelper {

		/**
		 * The URI is the primary key, and all three columns are not null, so a row needs a URI,
		 * content and timestamp before it can be stored.
		 */
		private static final String _CREATE_TABLE = "CREATE TABLE " + _TABLE_NAME + " ("
														+ _FIELD_URI + " text primary key not null ,"
														+ _FIELD_CONTENT + " blob not null ,"
														+ _FIELD_UPDATE + " integer not null)";

		public DBHelper(Context pContext, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(pContext, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase pDB) {
			Log.d(Tag, "onCreate, Creating cache table...");
			pDB.execSQL(_CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase pDB, int pOldVersion, int pNewVersion) {
			Log.w(Tag, "Upgrading from version" + pOldVersion + " to "
					+ pNewVersion + ". The old data will be deleted.");
			// Any version change drops the table and recreates it empty, discarding all cached
			// responses.
			pDB.execSQL("DROP TABLE IF EXISTS " + _TABLE_NAME);
			onCreate(pDB);
		}
	}
}
