/*
 * Runnable that writes the given values into the app info row whose _id equals the entry's id,
 * read when run executes.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.example.floatwindow.database.AppInfoUriHolder;

class UpdateAppInfoTask implements Runnable
{

	private final ContentResolver resolver;
	private final ContentValues values;
	private final ApplicationInfo info;
	final AppModel model;

	UpdateAppInfoTask(AppModel model, ContentResolver resolver, ContentValues values, ApplicationInfo info)
	{
		this.model = model;
		this.resolver = resolver;
		this.values = values;
		this.info = info;
	}

	@Override
	public void run()
	{
		// 更新数据库操作
		resolver.update(AppInfoUriHolder.appInfoUri, values, "_id=" + info.id, null);
	}

}
