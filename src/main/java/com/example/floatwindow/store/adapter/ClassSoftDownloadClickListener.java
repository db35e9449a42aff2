/*
 * Click handler for a row whose APK is neither installed nor on record. On click it starts the
 * download service with a resolved intent for the stored item (name plus ".apk", final argument
 * false), then switches the button to a loading label.
 */
package com.example.floatwindow.store.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.baoruan.weibo2.R;
import com.example.floatwindow.download.DownloadIntents;

/**
 * 下载按钮监听
 * 
 */

class ClassSoftDownloadClickListener implements View.OnClickListener {
	final ClassSoftListAdapter adapter;
	private final String downloadUrl;
	private final int resourceId;
	private final String itemName;
	private final String packageName;
	private final String resourceVersion;

	ClassSoftDownloadClickListener(ClassSoftListAdapter adapter, String downloadUrl, int id, String itemName, String packageName,
			String resourceVersion) {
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
		Button btn = (Button) v;
		btn.setText(R.string.loading_now);
		// Later clicks go to ResumeDownloadListener instead, which sends the same intent with its
		// final argument true.
		btn.setOnClickListener(new ResumeDownloadListener(this, downloadUrl, resourceId, itemName, packageName,
				resourceVersion));
	}
}
