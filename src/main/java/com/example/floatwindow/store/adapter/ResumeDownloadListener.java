/*
 * Click handler that ClassSoftDownloadClickListener installs after the first download click. Each
 * click starts the download service again with the same resolved intent but a final argument of
 * true. Then, 200 ms later, ResetButtonTextTask sets the label to continue-download. The listener
 * stays attached, so every further click repeats both steps.
 */
package com.example.floatwindow.store.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.example.floatwindow.download.DownloadIntents;

/**
 * 继续 下载按钮监听
 * 
 */

class ResumeDownloadListener implements View.OnClickListener {
	final ClassSoftDownloadClickListener handler;
	private final String downloadUrl;
	private final int resourceId;
	private final String itemName;
	private final String packageName;
	private final String resourceVersion;

	ResumeDownloadListener(ClassSoftDownloadClickListener handler, String downloadUrl, int id, String itemName,
			String packageName, String resourceVersion) {
		this.handler = handler;
		this.downloadUrl = downloadUrl;
		this.resourceId = id;
		this.itemName = itemName;
		this.packageName = packageName;
		this.resourceVersion = resourceVersion;
	}

	@Override
	public void onClick(View v) {
		// 进行下载
		Intent intent = DownloadIntents.createResolvedDownloadIntent(handler.adapter.displayContext, downloadUrl,
				resourceId, itemName + ".apk", packageName, resourceVersion, null, 0, true);
		handler.adapter.displayContext.startService(intent);
		Button btn = (Button) v;

		// A new Handler binds to the thread handling the click, the main thread, so the label
		// change runs there.
		new Handler().postDelayed(new ResetButtonTextTask(this, btn), 200);
	}
}
