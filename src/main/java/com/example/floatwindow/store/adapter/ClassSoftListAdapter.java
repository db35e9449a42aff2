/*
 * Binds each ClassAppSoftResource into a recycled soft_item row: icon, name, formatted size,
 * version, and an action button chosen by install state. Icons come from the shared cache or from
 * a BitmapLoadTask queued on taskExecutor. The task's message returns through uiHandler to
 * onImageMessage, which caches the bitmap and finds the row by its Integer tag. Each row's tag
 * holds the resource id it last showed, which lets a rebind skip redundant icon work and lets a
 * finished load reach the right row.
 */
package com.example.floatwindow.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.model.ClassAppSoftResource;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.StoragePaths;
import com.example.floatwindow.store.loader.BitmapLoadTask;

import java.io.File;
import java.util.List;

/**
 * 一个分类下应用商品适配器
 * 
 */
public class ClassSoftListAdapter extends AbstractSoftAdapter {

	/**
	 * Context the click listeners use to start the download service and to launch apps.
	 */
	Context displayContext;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items
	 * @param listView
	 */
	public ClassSoftListAdapter(Context context, List<AppSoftResource> items, AbsListView listView) {
		super(context, items);
		displayContext = context;
		// Must be the list this adapter feeds, because onImageMessage searches it for the row
		// tagged with a finished load's id.
		this.listView = listView;
	}

	// 大小格式化
	private String formatSize(float sizeKb) {
		// Input is treated as kilobytes. Above 1024 it is shown in MB, truncated rather than
		// rounded to two decimals: 1500 gives 1.4648, then 146, then "1.46MB". A value of 1024 or
		// less prints the raw float, such as "1024.0KB".
		StringBuilder stringBuilder = new StringBuilder();
		if (sizeKb > 1024) {
			float sizeMb = sizeKb / 1024;
			int hundredthsMb = (int) (sizeMb * 100);
			sizeMb = hundredthsMb / 100.0f;
			stringBuilder.append(sizeMb);
			stringBuilder.append("MB");
			return stringBuilder.toString();
		} else {
			return stringBuilder.append(sizeKb).append("KB").toString();
		}
	}

	// 大小格式化
	private String formatSize(String size) {
		// Integer.parseInt throws NumberFormatException for text that is not a whole number, such
		// as "12.5", and that exception propagates out of bindView.
		return formatSize((float) Integer.parseInt(size));
	}

	/**
	 * 根据下载地址加载
	 * 
	 * @param target 应用资源id
	 * @param url 图片下载地址
	 * @param handler 执行的Handler
	 */
	private void loadIcon(int target, String url, Handler handler) {
		// The resource id serves as both result id and image id; storage type 6 selects
		// StoragePaths.softCacheDir, and format 1 writes the file with a .png extension and PNG
		// compression.
		BitmapLoadTask loadTask = new BitmapLoadTask(target, target, 6, 1, url, handler);
		// Registered before execution so cancelLoad can reach it even before the executor runs it;
		// a second load for the same id replaces the map entry.
		pendingLoads.put(target, loadTask);
		taskExecutor.execute(loadTask);
	}

	/**
	 * 图片显示的时候的渐变动画
	 * 
	 * @param view
	 */
	private void animateIn(View view) {
		if (animationEnabled) {
			// The set fades from transparent to opaque while scaling from half size to 1.2 times
			// around the view's centre, both over 500 ms.
			AnimationSet set = new AnimationSet(true);
			AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			inAlphaAnimation.setDuration(500);

			ScaleAnimation zoomAnimation = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			zoomAnimation.setDuration(500);
			set.addAnimation(inAlphaAnimation);
			set.addAnimation(zoomAnimation);
			set.setDuration(500);
			view.setAnimation(set);
			set.startNow();
		}

	}

	@Override
	public View bindView(int index, View currentConvertView, ViewGroup parent) {
		ImageView iv;
		TextView nameText, sizeText, versionText;
		Button btn;
		// -1 stands for no previous item, so a fresh row takes the icon branch for any item whose
		// id is not -1.
		int viewTag = -1;
		if (currentConvertView == null) {
			currentConvertView = inflater.inflate(R.layout.soft_item, null);
		} else {
			// A recycled row carries the Integer resource id stored at the end of its previous
			// bind.
			Object tag = currentConvertView.getTag();
			if (tag != null)
				viewTag = (Integer) tag;
		}
		iv = (ImageView) currentConvertView.findViewById(R.id.soft_icon_image);
		nameText = (TextView) currentConvertView.findViewById(R.id.soft_name);
		sizeText = (TextView) currentConvertView.findViewById(R.id.soft_size);
		versionText = (TextView) currentConvertView.findViewById(R.id.soft_integral);
		btn = (Button) currentConvertView.findViewById(R.id.soft_operate);

		final ClassAppSoftResource softResource = (ClassAppSoftResource) getItem(index);
		final int resourceId = softResource.getResourceId();
		final String itemName = softResource.getResourceName();
		final String smallIconUrl = softResource.getIconUrl();
		final String packageName = softResource.getPackageName();
		final String downloadUrl = softResource.getDownloadUrl();
		final String resourceVersion = softResource.getVersion();

		// A row rebound to the same item keeps its icon and any pending load. For a different
		// item, the previous item's load is cancelled first, then the icon comes from the cache,
		// or a placeholder is shown and a new load is queued.
		if (viewTag != resourceId) {
			if (viewTag != -1) {
				cancelLoad(viewTag);
			}
			Bitmap bitmap = getCachedBitmap(resourceId);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
				animateIn(iv);
			} else {
				iv.setImageResource(R.drawable.allapps_dock_menu_setting);
				loadIcon(resourceId, smallIconUrl, uiHandler);
			}
		}
		nameText.setText(itemName);
		sizeText.setText(formatSize(softResource.getFileSize()));
		versionText.setText(resourceVersion);
		// Reset on every bind because a recycled row may still carry the installed background.
		btn.setBackgroundResource(R.drawable.store_list_button);
		// Stored as a String so that findViewWithTag with an Integer in onImageMessage matches the
		// row and never this button.
		btn.setTag(resourceId + "");// 存入对应的应用id
		// Checked in order: an installed package gets a launch handler; a recorded APK file gets
		// the install label and DownloadStartListener; anything else gets the download or continue
		// label, depending on whether a partial .tmp file exists.
		if (AppStore.installedPackages.contains(packageName)) {
			btn.setBackgroundResource(R.drawable.store_install);
			btn.setText(R.string.installed);
			btn.setOnClickListener(new InstallClickListener(this, packageName));
		} else if (AppStore.apkFileNames.containsKey(packageName)) {// 安装文件是否存在
			btn.setEnabled(true);
			btn.setText(R.string.install);
			btn.setOnClickListener(new DownloadStartListener(this, downloadUrl, resourceId, itemName, packageName,
					resourceVersion));
		} else {
			btn.setEnabled(true);
			// The partial file name is the version with dots turned into underscores, then the
			// name, then ".apk.tmp": version "1.2.3" and name "Foo" give "1_2_3Foo.apk.tmp",
			// looked up in AppStore.cacheDir when external storage is not mounted and in
			// StoragePaths.softDownloadDir otherwise.
			String versionName = resourceVersion.replace(".", "_");
			File file;
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(AppStore.cacheDir + versionName + itemName + ".apk" + ".tmp");
			} else {
				file = new File(StoragePaths.softDownloadDir + versionName + itemName + ".apk" + ".tmp");
			}
			boolean partlyDownloaded = file.exists();
			if (partlyDownloaded) {
				btn.setText(R.string.download_continue);
			} else {
				btn.setText(R.string.download);
			}
			btn.setOnClickListener(new ClassSoftDownloadClickListener(this, downloadUrl, resourceId, itemName, packageName,
					resourceVersion));
		}
		// Set last so the tag always names the item now bound, which the next bind and
		// onImageMessage compare against.
		currentConvertView.setTag(resourceId);

		return currentConvertView;
	}

	/*
	 * 执行得到图片资源
	 * 
	 * @see com.example.floatwindow.store.adapter.AbstractSoftAdapter#onImageMessage
	 * (android.os.Message)
	 */
	@Override
	public void onImageMessage(Message msg) {
		// 10086 is the what value BitmapLoadTask.sendResult sets; any other message is ignored.
		if (msg.what == 10086) {
			int id = msg.arg1;
			Bitmap bitmap = (Bitmap) msg.obj;
			// A failed load arrives as null; getCachedBitmap treats that entry as a miss, so a
			// later bind of the item queues a new load.
			cacheBitmap(id, bitmap);
			// At this point cancelLoad only removes the finished task from pendingLoads.
			cancelLoad(id);

			// If the row has been recycled to another item, its tag has changed and no view is
			// found, so the bitmap is only cached for later binds.
			View view = listView.findViewWithTag(id);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.soft_icon_image);
				iv.setImageBitmap(bitmap);
				animateIn(view.findViewById(R.id.soft_icon_image));
			}
		}
	}

}
