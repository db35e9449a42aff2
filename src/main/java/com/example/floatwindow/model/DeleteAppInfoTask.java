package com.example.floatwindow.model;

import android.content.ContentResolver;

import com.example.floatwindow.database.FloatUris;

class DeleteAppInfoTask implements Runnable
{

	private final ContentResolver resolver;
	private final ApplicationInfo info;
	private final long id;
	final AppModel model;

	DeleteAppInfoTask(AppModel model, ApplicationInfo info, ContentResolver resolver)
	{
		this.model = model;
		this.info = info;
		this.id = info.id;
		this.resolver = resolver;
	}

	@Override
	public void run()
	{
		// 执行删除数据库数据操作
		System.out.println("delete info.title=" + info.title + " id=" + id);
		// The row's id is taken when the task is made: the caller may give info a new id
		// before this runs on the loader thread.
		resolver.delete(FloatUris.appUri(id), null, null);
	}
}
