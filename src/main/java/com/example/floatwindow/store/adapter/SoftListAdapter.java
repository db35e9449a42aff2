/*
 * Adapter for the software list. Each row shows an icon, name, size and version, plus an action
 * button whose label and listener depend on install and download state. Icons come from the
 * inherited cache or from a BitmapLoadTask on taskExecutor, tracked in pendingLoads by item id.
 * Results return through uiHandler to onImageMessage, which caches the bitmap and updates the row
 * still tagged with that id. Button state comes from AppStore, so its collections have to be
 * loaded before rows are bound.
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
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.StoragePaths;
import com.example.floatwindow.store.loader.BitmapLoadTask;

import java.io.File;
import java.util.List;

public class SoftListAdapter extends AbstractSoftAdapter {

	/**
	 * Package-private so the listener classes can start services and launch apps through it.
	 */
	Context displayContext;
	
	public SoftListAdapter(Context context, List<AppSoftResource> dataList, AbsListView listView) {
		super(context, dataList);
		this.displayContext = context;
		this.listView = listView;
	}
	
	/**
	 * The task is entered in pendingLoads under the same key before it runs, so cancelLoad can
	 * find it while it is in flight.
	 */
	private void startIconLoad(int position, String url, Handler handler) {
		BitmapLoadTask loadTask = new BitmapLoadTask(position, position, 6, 1, url, handler);
		pendingLoads.put(position, loadTask);
		taskExecutor.execute(loadTask);
	}
	
	private void playFadeInAnimation(View view) {
		if (animationEnabled) {
			AnimationSet anim = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(500);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			anim.addAnimation(alphaAnimation);
			anim.addAnimation(scaleAnimation);
			anim.setDuration(500);
			view.setAnimation(anim);
			anim.startNow();
		}
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// -1 marks a newly inflated row that has shown no item yet.
		int tagValue = -1;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soft_item, null);
		} else {
			Object tagObj = convertView.getTag();
			if (tagObj != null) {
				tagValue = ((Integer)tagObj).intValue();
			}
		}
		ImageView appIconImage = (ImageView)convertView.findViewById(R.id.soft_icon_image);
		
		TextView appNameText = (TextView)convertView.findViewById(R.id.soft_name);
		TextView appSizeText = (TextView)convertView.findViewById(R.id.soft_size);
		TextView appVersionText = (TextView)convertView.findViewById(R.id.soft_integral);
		Button opButton = (Button)convertView.findViewById(R.id.soft_operate);
		
		AppSoftResource item = (AppSoftResource)getItem(position);
		int id = item.getId();
		String appName = item.getName();
		String appIconUrl = item.getIcoUrl();
		String pkName = item.getPackage_name();
		String appDownloadUrl = item.getFileUrl();
		String appVersion = item.getVersion();
		
		
		// The icon is reloaded only when the row now shows a different item, so binding the same
		// id again keeps the current icon. For example, a recycled row tagged 12 that is now bound
		// to id 30 cancels load 12, then shows cached bitmap 30 or the placeholder while 30 loads.
		if (tagValue != id) {
			if (tagValue != -1) {
				cancelLoad(tagValue);
			}
			Bitmap bitmap = getCachedBitmap(id);
			if (bitmap != null) {
				appIconImage.setImageBitmap(bitmap);
				playFadeInAnimation(appIconImage);
			} else {
				appIconImage.setImageResource(R.drawable.allapps_dock_menu_setting);
				startIconLoad(id, appIconUrl, uiHandler);
			}
		}
		
		appNameText.setText(appName);
		appSizeText.setText(item.getFileSize());
		appVersionText.setText(appVersion);
		// Reset on every bind because a recycled row may still have the installed background.
		opButton.setBackgroundResource(R.drawable.store_list_button);
		
		opButton.setTag(String.valueOf(id));
		
		// The checks go in order: installed comes before a downloaded apk, which comes before a
		// fresh or partial download.
		if (AppStore.installedPackages.contains(pkName)) {
			opButton.setBackgroundResource(R.drawable.store_install);
			opButton.setText(R.string.installed);
			opButton.setOnClickListener(new OpenAppListener(this, pkName));
		} else if (AppStore.apkFileNames.containsKey(pkName)) {
			opButton.setEnabled(true);
			opButton.setText(R.string.install);
			opButton.setOnClickListener(new StartDownloadListener(this, appDownloadUrl, id, appName, pkName, appVersion));
		} else {
			opButton.setEnabled(true);
			// The partial file name is the version with dots turned into underscores, then the app
			// name, then ".apk.tmp". Version 1.2.3 with name Foo gives 1_2_3Foo.apk.tmp.
			String versionPart = appVersion.replace(".", "_");
			// A partial download leaves a ".apk.tmp" file behind
			File file;
			// Without mounted external storage, the app cache directory recorded by
			// AppStore.loadInstalledPackages is checked instead.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(AppStore.cacheDir + versionPart + appName + ".apk.tmp");
			} else {
				file = new File(StoragePaths.softDownloadDir + versionPart + appName + ".apk.tmp");
			}
			// Only the label differs here; both cases get a DownloadClickListener, which switches
			// to resuming after its first click.
			if (file.exists()) {
				opButton.setText(R.string.download_continue);
			} else {
				opButton.setText(R.string.download);
			}	
			opButton.setOnClickListener(new DownloadClickListener(this, appDownloadUrl, id, appName, pkName, appVersion));
		}
		
		// The next bind compares against this Integer tag, and onImageMessage searches for it.
		convertView.setTag(id);
		return convertView;
	}
	
	@Override
	public void onImageMessage(Message msg) {
		// Same handling as in the grid adapter: arg1 is the cache key and the tag searched for,
		// and a row no longer tagged with it is left alone.
		if (msg.what == 10086) {
			int position = msg.arg1;
			Bitmap bitmap = (Bitmap)msg.obj;
			cacheBitmap(position, bitmap);
			this.cancelLoad(position);
			View view = this.listView.findViewWithTag(position);
			if (view != null) {
				ImageView appIconImage = (ImageView)view.findViewById(R.id.soft_icon_image);
				appIconImage.setImageBitmap(bitmap);
				this.playFadeInAnimation(view.findViewById(R.id.soft_icon_image));
			}
		}
	}
}
