/*
 * Base list adapter that keeps the item list, a bitmap cache with a recency list, and a map of
 * icon loads still in flight, and leaves row binding and result handling to subclasses. getView
 * hands each row to bindView. Subclasses queue loads whose results reach uiHandler, which calls
 * onImageMessage on the handler's thread; there a subclass can store the bitmap with cacheBitmap
 * and drop the task with cancelLoad. setTaskExecutor must be called before any load is queued.
 */
package com.example.floatwindow.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.example.floatwindow.ThreadPoolManager;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.loader.BitmapLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractSoftAdapter extends BaseAdapter {

	public boolean animationEnabled = false;

	protected List<AppSoftResource> items;
	// 接收图片加载结果的UI主线程handler
	protected Handler uiHandler;

	protected Context context;

	protected LayoutInflater inflater;
	// 下载图片的线程池管理
	protected ThreadPoolManager taskExecutor;

	protected HashMap<Integer, BitmapLoadTask> pendingLoads;

	/**
	 * Static, so every adapter instance reads and fills the same map, while each instance's
	 * recentKeys orders only the keys that instance has touched.
	 */
	public static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	protected List<Integer> recentKeys;

	protected AbsListView listView;

	public AbstractSoftAdapter(Context context, List<AppSoftResource> list) {
		// Handler() binds to the Looper of the constructing thread, so the adapter must be built
		// on the main thread for image results to be handled there.
		uiHandler = new AdapterHandler(this);
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = list;
		recentKeys = new ArrayList<Integer>();
		pendingLoads = new HashMap<Integer, BitmapLoadTask>();
	}

	public void setTaskExecutor(ThreadPoolManager taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	protected Bitmap getCachedBitmap(int id) {
		Bitmap bitmap = null;
		// Boxing the id matters: recentKeys.remove(key) then removes the element equal to the id
		// rather than the element at that index.
		Integer key = new Integer(id);
		bitmap = bitmapCache.get(key);
		if (bitmap != null) {
			// On a hit the key moves to the front, marking it most recently used; a missing or
			// null entry leaves the order as it was.
			recentKeys.remove(key);
			recentKeys.add(0, key);
		}
		return bitmap;
	}

	// 缓存最多保留最近使用的25张图片
	protected void cacheBitmap(int id, Bitmap bitmap) {
		Integer key = new Integer(id);
		int size = recentKeys.size();
		// Trimming runs before the insert. With 28 keys, size becomes 3 and indices 27, 26 and 25
		// are removed from the tail backward so the lower indices stay valid, leaving 25; the new
		// key then makes 26.
		if (size > 25) {
			size -= 25;
			for (int i = size - 1; i >= 0; i--) {
				Integer removedKey = recentKeys.remove(i + 25);
				bitmapCache.remove(removedKey);
			}
		}
		recentKeys.add(0, key);
		bitmapCache.put(key, bitmap);
	}

	/**
	 * Removes the task for this id and sets its cancel flag; BitmapLoadTask checks that flag only
	 * at the start of run and before posting, so a fetch already under way still finishes but
	 * posts nothing.
	 */
	protected void cancelLoad(int id) {
		BitmapLoadTask bitmapLoadTask = pendingLoads.get(id);
		if (bitmapLoadTask != null) {
			BitmapLoadTask task = pendingLoads.remove(id);
			task.cancel();
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int index, View convertView, ViewGroup parent) {

		return bindView(index, convertView, parent);
	}

	public abstract View bindView(int index, View convertView, ViewGroup parent);

	public abstract void onImageMessage(Message msg);
}
