/*
 * Serves the two tables of AppDatabaseHelper through the ContentProvider interface. Every
 * operation passes the table, selection and arguments held by a SqlArguments built from the URI
 * straight to SQLiteDatabase. onCreate registers the provider with the application object, opens
 * the database and reads the largest _id of each table. nextAppId and nextShortcutId then hand out
 * increasing ids from those in-memory counters, so they work only after onCreate has run.
 */
package com.example.floatwindow.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.example.floatwindow.FloatApplication;

public class FloatProvider extends ContentProvider {

	private AppDatabaseHelper dbHelper;
	
	/**
	 * -1 marks the counter as not yet read; the next-id methods throw while it stays negative.
	 */
	private long maxAppId = -1;

	private long maxShortcutId = -1;

	private void initMaxIds(SQLiteDatabase db){

		long maxId = -1;

		Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM TABLE_APPINFO",
				null);

		if (cursor != null && cursor.moveToNext()) {
			maxId = cursor.getLong(0); // 0 is the first column, and 0 is
			// returned when null
		}

		if (cursor != null) {
			cursor.close();
		}

		// maxId can only still be -1 here when the cursor returned no row at all.
		if (maxId == -1) {
			throw new RuntimeException("Error: could not query max id");
		}

		maxAppId = maxId;

		cursor = db.rawQuery("SELECT MAX(_id) FROM table_favorite",
				null);

		if (cursor != null && cursor.moveToNext()) {
			maxId = cursor.getLong(0); // 0 is the first column, and 0 is
			// returned when null
		}

		if (cursor != null) {
			cursor.close();
		}

		if (maxId == -1) {
			throw new RuntimeException("Error: could not query max id");
		}

		maxShortcutId = maxId;
	}

	/**
	 * Counts up from the value read at creation. For example, if table_favorite's largest _id was
	 * 7, the first call returns 8 and the next returns 9.
	 */
	public long nextShortcutId() {
		if (maxShortcutId < 0) {
			throw new RuntimeException("Error : max shortcut id was not initialized");
		}
		maxShortcutId += 1;
		return maxShortcutId;
	}

	/**
	 * Works like nextShortcutId but for table_appinfo. An empty table was read as 0, so its first
	 * id is 1.
	 */
	public long nextAppId(){

		if (maxAppId < 0) {
			throw new RuntimeException("Error: max id was not initialized");
		}
		maxAppId += 1;
		return maxAppId;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(args.table, args.selection, args.selectionArgs);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		SqlArguments args = new SqlArguments(uri, null, null);
		// An empty selection gives a directory type, such as
		// "vnd.android.cursor.dir/table_appinfo"; any selection gives the item type.
		return TextUtils.isEmpty(args.selection)? ("vnd.android.cursor.dir/" + args.table) :
			("vnd.android.cursor.item/" + args.table);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlArguments args = new SqlArguments(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(args.table, null, values);
		// db.insert returns -1 on failure, which yields null; otherwise the new row id is appended
		// to the request URI.
		Uri insertUri = ((rowId > 0)? ContentUris.withAppendedId(uri, rowId) : null);
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		((FloatApplication) getContext().getApplicationContext()).setProvider(this);
		dbHelper = new AppDatabaseHelper(getContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// This must follow getWritableDatabase so the tables exist. A query that returns no row
		// throws here, and the provider then fails to start.
		initMaxIds(db);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(args.table);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = builder.query(db, projection, args.selection, args.selectionArgs,
				null, null, sortOrder);
		// Ties the cursor to the request URI, so observers registered on that URI can see its
		// change notifications.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		count = db.update(args.table, values, args.selection, args.selectionArgs);
		return count;
	}

}
