/*
 * Runnable that inserts one prepared set of column values as a new row under the app info URI;
 * info only supplies the title printed before the insert.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.example.floatwindow.database.AppInfoUriHolder;

class InsertAppInfoTask implements Runnable
{

	private final ContentResolver resolver;
	private final ContentValues values;
	private final ApplicationInfo info;
	final AppModel model;

	InsertAppInfoTask(AppModel model, ApplicationInfo info, ContentResolver resolver, ContentValues values)
	{
		this.model = model;
		this.info = info;
		this.resolver = resolver;
		this.values = values;
	}

	@Override
	public void run()
	{
		// 数据库中插入应用数据
		System.out.println("add title=" + this.info.title);
		resolver.insert(AppInfoUriHolder.appInfoUri, values);
	}

}
