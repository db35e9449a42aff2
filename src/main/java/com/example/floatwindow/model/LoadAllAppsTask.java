/*
 * Rebuilds the model's shared app list from the app info table on whichever thread runs it. Each
 * row becomes an ApplicationInfo with its intent, id, category, usage, location and icon, and is
 * also put into the model's id map. When callbacks are attached, the list is handed to them in
 * chunks, each chunk posted as a BindBatchTask on the manager's handler. After that the drag
 * controller is marked as loaded.
 */
package com.example.floatwindow.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import com.selnorex.engine.Texture;
import com.example.floatwindow.AppIconCache;
import com.example.floatwindow.database.AppInfoUriHolder;

/**
 * 将数据库应用加载到工作区内
 */
class LoadAllAppsTask implements Runnable
{

	/**
	 * 是否显示加载提示
	 */
	private boolean showMessage;
	/**
	 * 用于访问数据库的上下文
	 */
	private Context context;
	/**
	 * 保存来自AppModel类中的外部对象引用，这里是对其mAllAppsList应用数据源的引用
	 */
	final AppModel model;

	public LoadAllAppsTask(AppModel model, Context context, boolean showMessage)
	{
		this.model = model;
		this.context = context;
		this.showMessage = showMessage;
	}

	/**
	 * 将数据库中的应用加载入总的应用列表
	 */
	private void loadAppsFromDatabase()
	{
		ContentResolver cr = context.getContentResolver();
		AppIconCache iconCache = model.mManager.getIconCache();
		Cursor c = cr.query(AppInfoUriHolder.appInfoUri, null, null, null, null);
		// Clearing before the loop drops entries already in the list; sItemsIdMap is not cleared
		// here.
		model.mAllAppsList.clear();
		try
		{
			// A missing column throws here, and the finally block still closes the cursor.
			final int idIndex = c.getColumnIndexOrThrow("_id");
			final int categoryIndex = c.getColumnIndexOrThrow("category");
			final int iconIndex = c.getColumnIndexOrThrow("icon");
			final int intentIndex = c.getColumnIndexOrThrow("intent");
			final int localIndex = c.getColumnIndexOrThrow("local");
			final int packageNameIndex = c.getColumnIndexOrThrow("packageName");
			final int titleIndex = c.getColumnIndexOrThrow("title");
			final int usageIndex = c.getColumnIndexOrThrow("usage");
			ApplicationInfo appInfo;
			byte[] data;
			// 将数据库应用数据加载入应用列表的各项属性
			while (c.moveToNext())
			{
				try
				{
					appInfo = new ApplicationInfo();

					appInfo.category = c.getInt(categoryIndex);
					appInfo.packageName = c.getString(packageNameIndex);
					// setIntent also sets componentName from the parsed intent, which the
					// cached-icon lookup below needs.
					appInfo.setIntent(c.getString(intentIndex));
					appInfo.title = c.getString(titleIndex);
					appInfo.usage = c.getInt(usageIndex);
					appInfo.location = c.getInt(localIndex);
					appInfo.id = c.getInt(idIndex);

					data = c.getBlob(iconIndex);

					if (appInfo.componentName != null)
					{
						appInfo.iconTexture = iconCache.getIcon(appInfo.componentName, false);
					}

					// A stored non-empty icon blob replaces the cached texture; a null or empty
					// blob keeps the cached one, or none.
					if (data != null && data.length > 0)
					{
						appInfo.iconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						appInfo.iconTexture = new Texture(appInfo.iconBitmap);
					}

					model.mAllAppsList.add(appInfo);
					AppModel.sItemsIdMap.put(appInfo.id, appInfo);
				}
				catch (Exception e)
				{
					// A failing row is logged and skipped, and the remaining rows still load.
					e.printStackTrace();
				}
			}
			// 绑定各个应用属性至所在的视图
			if (model.mCallbacks == null)
			{
				// Without callbacks nothing is bound and setAppsLoaded is not called, though the
				// cursor is still closed.
				return;
			}

			final int count = model.mAllAppsList.size();
			Handler handler = model.mManager.getHandler();
			/**
			 * <p>
			 * 一次不能加载完所有图标至workzone上,而是多次加载
			 * 每次加载16个应用图标
			 * </p>
			*/
			for (int i = 0; i < count; i += AppModel.ITEMS_CHUNK)
			{
				// Example: with a chunk of 16 and 40 apps, the batches are (0,16), (16,16) and
				// (32, 40-32=8).
				final int n = i + AppModel.ITEMS_CHUNK < count ? AppModel.ITEMS_CHUNK : count - i;
				handler.post(new BindBatchTask(this, i, n));
			}
			// Set as soon as the batches are posted, before any of them has run; opening the
			// category page then does not start the loader again.
			model.mManager.getGridView().getDragController().setAppsLoaded(true);
		}
		finally
		{
			c.close();
		}
	}

	@Override
	public void run()
	{
		// 是否以Toast形式显示应用数据库正在加载应用文件夹数据
		if (showMessage)
		{
			// The toast is shown before loading starts.
			model.mManager.showToast("正在加载文件夹数据", 0, Toast.LENGTH_SHORT);
		}
		// 将数据库中的应用加载入总的应用列表，各属性已经绑定至各个视图上
		loadAppsFromDatabase();
	}
}
