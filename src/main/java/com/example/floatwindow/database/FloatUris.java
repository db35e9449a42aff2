/*
 * Builds the URI of a single row by appending the id to the table path; for example, id 5 ends in
 * table_appinfo/5.
 */
package com.example.floatwindow.database;

import android.net.Uri;

public class FloatUris {
	public static Uri appUri(long id){
		return Uri.parse("content://com.example.appdata.provider/" + "table_appinfo" + "/" + id);
	}
	public static Uri favoriteUri(long id) {
		return Uri.parse("content://com.example.appdata.provider/" + "table_favorite" + "/" + id);
	}
}
