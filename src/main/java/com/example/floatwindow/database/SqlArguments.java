package com.example.floatwindow.database;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Turns a provider uri into a table and a selection. content://authority/table addresses the whole
 * table with the caller's selection; content://authority/table/id addresses one row by _id and
 * takes no further selection.
 */
class SqlArguments {
	public final String table;
	public final String selection;
	public final String[] selectionArgs;

	SqlArguments(Uri uri, String selection, String[] selectionArgs) {
		if (uri.getPathSegments().size() == 1) {
			this.table = uri.getPathSegments().get(0);
			this.selection = selection;
			this.selectionArgs = selectionArgs;
		} else if (uri.getPathSegments().size() != 2) {
			throw new IllegalArgumentException("Invalid URI: " + uri);
		} else if (selection != null && selection.length() > 0) {
			throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
		} else {
			this.table = uri.getPathSegments().get(0);
			this.selection = "_id=?";
			this.selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
		}
	}

	/**
	 * Inserts go to a whole table only.
	 */
	SqlArguments(Uri uri) {
		if (uri.getPathSegments().size() == 1) {
			this.table = uri.getPathSegments().get(0);
			this.selection = null;
			this.selectionArgs = null;
		} else {
			throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}
}
