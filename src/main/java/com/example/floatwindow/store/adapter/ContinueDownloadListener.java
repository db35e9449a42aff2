/*
 * Handles the click that resumes a download. It builds the download intent through the adapter's
 * context, reached via owner.owner, with the last argument true, and starts the service. 200 ms
 * later it sets the button label to the continue text. DownloadClickListener installs it in its
 * own place after a first download starts.
 */
package com.example.floatwindow.store.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.example.floatwindow.download.DownloadIntents;

class ContinueDownloadListener implements View.OnClickListener {

	final DownloadClickListener owner;
	
	private final String fileUrl;
	private final int id;
	private final String name;
	private final String packageName;
	private final String version;

	ContinueDownloadListener(DownloadClickListener owner, String fileUrl, int id, String name,
			 String packageName, String version) {
		this.owner = owner;
		this.fileUrl = fileUrl;
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		// 下载,交由服务来完成继续下载
		Intent downloadService = DownloadIntents.createDownloadIntent(owner.owner.displayContext, fileUrl, id, name + ".apk",
				packageName, version, null, 0, true);
		owner.owner.displayContext.startService(downloadService);
		// 按钮文字变换
		Button opButton = (Button) v;
		// The Handler is tied to the thread running onClick, the UI thread, so the label change
		// runs there too.
		new Handler().postDelayed(new ResetButtonTextRunnable(this, opButton), 200);
	}

}
