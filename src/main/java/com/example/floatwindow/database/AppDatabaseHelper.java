/*
 * Creates and upgrades the SQLite file "floatwindows.db" at schema version 3, with an app-info
 * table and a favorite table. Both tables share the same columns, and the favorite table adds a
 * position column. onCreate builds both tables on a fresh install. onUpgrade, from any version
 * below 3, creates whichever of the two is missing.
 */
package com.example.floatwindow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	private Context context;

	public AppDatabaseHelper(Context context) {
		// Version 3 is passed here; raising it makes the framework call onUpgrade with the stored
		// older number.
		super(context, "floatwindows.db", null, 3);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " +
				"table_appinfo" +
				" (_id INTEGER PRIMARY KEY," +
				"intent TEXT," +
				"packageName TEXT," +
				"title TEXT," +
				"usage INTEGER," +
				"category INTEGER," +
				"icon BLOB," +
				"local INTEGER);");
		db.execSQL("CREATE TABLE " +
				"table_favorite" +
				" (_id INTEGER PRIMARY KEY," +
				"intent TEXT," +
				"packageName TEXT," +
				"title TEXT," +
				"usage INTEGER," +
				"category INTEGER," +
				"icon BLOB," +
				"local INTEGER," +
				"position INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("upgrade");
		// CREATE TABLE IF NOT EXISTS leaves an existing table with its old columns and rows; no
		// column is added to a table that is already there.
		if (oldVersion < 3)
		{
			db.execSQL("CREATE TABLE IF NOT EXISTS " +
					"table_favorite" +
					" (_id INTEGER PRIMARY KEY," +
					"intent TEXT," +
					"packageName TEXT," +
					"title TEXT," +
					"usage INTEGER," +
					"category INTEGER," +
					"icon BLOB," +
					"local INTEGER," +
					"position INTEGER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS " +
					"table_appinfo" +
					" (_id INTEGER PRIMARY KEY," +
					"intent TEXT," +
					"packageName TEXT," +
					"title TEXT," +
					"usage INTEGER," +
					"category INTEGER," +
					"icon BLOB," +
					"local INTEGER);");
		}
	}
}
