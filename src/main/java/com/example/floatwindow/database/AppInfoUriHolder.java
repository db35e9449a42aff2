/*
 * Holds the content URI that addresses the whole app-info table.
 */
package com.example.floatwindow.database;

import android.net.Uri;

public class AppInfoUriHolder {
	public static final Uri appInfoUri = Uri.parse("content://com.example.appdata.provider/table_appinfo");
}
