/*
 * Runnable that inserts one prepared set of column values as a new row under the favorites URI,
 * written exactly as given.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.example.floatwindow.database.FavoriteUriHolder;

class InsertValuesTask implements Runnable
{

	private final ContentResolver resolver;
	private final ContentValues values;

	InsertValuesTask(ContentResolver resolver, ContentValues values)
	{
		this.resolver = resolver;
		this.values = values;
	}

	@Override
	public void run()
	{
		// 数据库中插入应用数据
		resolver.insert(FavoriteUriHolder.favoriteUri, values);
	}

}
