/*
 * Favorite entry: an ApplicationInfo whose database row stores its real location in the local
 * column instead of 0.
 */
package com.example.floatwindow.model;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

public class ShortcutInfo extends ApplicationInfo 
{

	public ShortcutInfo() 
	{
	}

	/**
	 * The category argument is not used; the category field stays 0 until set.
	 */
	public ShortcutInfo(PackageManager manager, ResolveInfo info, int category) 
	{
		super(manager, info);
	}

	private void writeFavoriteAppBitmap(ContentValues values, Bitmap bitmap) 
	{
		if (bitmap != null) 
		{
			byte[] data = flattenBitmap(bitmap);
			values.put("icon", data);
		}
	}

	@Override
	public void onAddToDatabase(ContentValues values)
	{
		values.put("_id", id);
		values.put("intent", intent.toUri(0));
		// The stored location is what the shortcut loader reads back into location.
		values.put("local", location);
		values.put("packageName", packageName);
		values.put("title", title);
		values.put("usage", usage);
		values.put("category", category);
		
		if (iconBitmap != null && !iconBitmap.isRecycled())
		{
			writeBitmap(values, iconBitmap);
		}
	}
}
