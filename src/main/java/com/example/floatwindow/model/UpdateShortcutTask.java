/*
 * Runnable that writes the given values into the favorites row whose _id equals the shortcut's id,
 * read when run executes.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.example.floatwindow.database.FavoriteUriHolder;

class UpdateShortcutTask implements Runnable
{

	private final ContentResolver resolver;
	private final ContentValues values;
	private final ShortcutInfo info;
	final AppModel model;

	UpdateShortcutTask(AppModel model, ContentResolver resolver, ContentValues values, ShortcutInfo info)
	{
		this.model = model;
		this.resolver = resolver;
		this.values = values;
		this.info = info;
	}

	@Override
	public void run()
	{
		// 更新数据库
		resolver.update(FavoriteUriHolder.favoriteUri, values, "_id=" + info.id, null);
	}

}
