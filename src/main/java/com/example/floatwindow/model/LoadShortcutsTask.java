/*
 * Reads every favorite row into a fresh ShortcutInfo, in the same way the all-apps loader reads
 * app rows, and passes the whole list to the manager in one bindShortcuts call. Unlike that
 * loader, it neither clears nor fills the model's app list or id map, and it does not split the
 * binding into batches.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.selnorex.engine.Texture;
import com.example.floatwindow.AppIconCache;
import com.example.floatwindow.database.FavoriteUriHolder;

import java.util.ArrayList;

class LoadShortcutsTask implements Runnable
{

	final AppModel model;

	LoadShortcutsTask(AppModel model)
	{
		this.model = model;
	}

	@Override
	public void run()
	{
		ContentResolver cr = model.mManager.getContext().getContentResolver();
		AppIconCache iconCache = model.mManager.getIconCache();
		// If the query returns null, the column lookup throws into the outer catch, and the null
		// check in finally skips the close.
		Cursor c = cr.query(FavoriteUriHolder.favoriteUri, null, null, null, null);

		try
		{
			final int idIndex = c.getColumnIndexOrThrow("_id");
			final int categoryIndex = c.getColumnIndexOrThrow("category");
			final int iconIndex = c.getColumnIndexOrThrow("icon");
			final int intentIndex = c.getColumnIndexOrThrow("intent");
			final int localIndex = c.getColumnIndexOrThrow("local");
			final int packageNameIndex = c.getColumnIndexOrThrow("packageName");
			final int titleIndex = c.getColumnIndexOrThrow("title");
			final int usageIndex = c.getColumnIndexOrThrow("usage");
			ShortcutInfo shortcutInfo;
			byte[] data;
			ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
			while (c.moveToNext())
			{
				try
				{
					shortcutInfo = new ShortcutInfo();
					shortcutInfo.category = c.getInt(categoryIndex);

					shortcutInfo.packageName = c.getString(packageNameIndex);
					// setIntent also fills componentName, which the cached-icon lookup below
					// needs.
					shortcutInfo.setIntent(c.getString(intentIndex));
					shortcutInfo.title = c.getString(titleIndex);
					shortcutInfo.usage = c.getInt(usageIndex);
					shortcutInfo.location = c.getInt(localIndex);
					shortcutInfo.id = c.getInt(idIndex);

					data = c.getBlob(iconIndex);

					if (shortcutInfo.componentName != null)
					{
						shortcutInfo.iconTexture = iconCache.getIcon(shortcutInfo.componentName, false);
					}

					// A stored non-empty blob replaces the cached texture.
					if (data != null && data.length > 0)
					{
						shortcutInfo.iconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						shortcutInfo.iconTexture = new Texture(shortcutInfo.iconBitmap);
					}
					shortcuts.add(shortcutInfo);

				}
				catch (Exception e)
				{
					// A bad row is logged and skipped; the others still load.
					e.printStackTrace();
				}
			}

			// Called even when no rows were read, with an empty list.
			model.mManager.bindShortcuts(shortcuts);
			return;
		}
		catch (Exception e)
		{
			// A missing column or a failure inside bindShortcuts is logged here.
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
	}
}
