package com.example.floatwindow.model;

import android.content.ContentResolver;

import com.example.floatwindow.database.FloatUris;

class DeleteAppInfoTask implements Runnable
{

	private final ContentResolver resolver;
	private final ApplicationInfo info;
	final AppModel model;

	DeleteAppInfoTask(AppModel model, ApplicationInfo info, ContentResolver resolver)
	{
		this.model = model;
		this.info = info;
		this.resolver = resolver;
	}

	@Override
	public void run()
	{
		// 执行删除数据库数据操作
		System.out.println("delete info.title=" + info.title + " id=" + info.id);
		// The row URI comes from info.id, so info must carry the id it was loaded or inserted
		// with.
		resolver.delete(FloatUris.appUri(info.id), null, null);
	}
}
