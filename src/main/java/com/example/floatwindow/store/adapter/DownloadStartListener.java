/*
 * Click handler for rows whose package has an APK recorded in AppStore.apkFileNames. Each click
 * starts the download service with the resolved intent for the stored item (name plus ".apk",
 * final argument false), through the adapter's displayContext. It leaves the button's text and
 * listener unchanged, so every click sends the same intent.
 */
package com.example.floatwindow.store.adapter;

import android.content.Intent;
import android.view.View;

import com.example.floatwindow.download.DownloadIntents;

/**
 * 下载按钮监听
 * 
 */

class DownloadStartListener implements View.OnClickListener {
	final ClassSoftListAdapter adapter;
	private final String downloadUrl;
	private final int resourceId;
	private final String itemName;
	private final String packageName;
	private final String resourceVersion;

	DownloadStartListener(ClassSoftListAdapter adapter, String downloadUrl, int id, String itemName,
			String packageName, String resourceVersion) {
		this.adapter = adapter;
		this.downloadUrl = downloadUrl;
		this.resourceId = id;
		this.itemName = itemName;
		this.packageName = packageName;
		this.resourceVersion = resourceVersion;
	}

	@Override
	public void onClick(View v) {
		// 进行下载
		Intent intent = DownloadIntents.createResolvedDownloadIntent(adapter.displayContext, downloadUrl, resourceId,
				itemName + ".apk", packageName, resourceVersion, null, 0, false);
		adapter.displayContext.startService(intent);
	}
}
