/*
 * Holds the content URI that addresses the whole favorite table.
 */
package com.example.floatwindow.database;

import android.net.Uri;

public class FavoriteUriHolder {
	public static final Uri favoriteUri = Uri.parse("content://com.example.appdata.provider/table_favorite");
}
