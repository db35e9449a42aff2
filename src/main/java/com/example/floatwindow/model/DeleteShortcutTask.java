/*
 * Runnable that deletes one favorite row, addressed by the shortcut's id as it stands when run
 * executes.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;

import com.example.floatwindow.database.FloatUris;

class DeleteShortcutTask implements Runnable
{

	private final ContentResolver resolver;
	private final ShortcutInfo info;

	DeleteShortcutTask(ContentResolver resolver, ShortcutInfo info)
	{
		this.resolver = resolver;
		this.info = info;
	}

	@Override
	public void run()
	{
		// 删除收藏数据库数据
		resolver.delete(FloatUris.favoriteUri(info.id), null, null);
	}
}
