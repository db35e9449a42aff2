/*
 * Starts a first download on click. It builds the intent with the last argument false, targets
 * DownloadService and starts it with the adapter's context. It then shows the loading label and
 * replaces itself with a ContinueDownloadListener built from the same values. The next click on
 * that button resumes the download instead of starting it again.
 */
package com.example.floatwindow.store.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.baoruan.weibo2.R;
import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.download.DownloadService;

class DownloadClickListener implements View.OnClickListener {

	final SoftListAdapter owner;
	
	private final String fileUrl;
	private final int id;
	private final String name;
	private final String packageName;
	private final String version;
	
	DownloadClickListener(SoftListAdapter owner, String fileUrl, int id, String name,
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
		// 下载,交由服务来完成
		Intent downloadService = DownloadIntents.createDownloadIntent(owner.displayContext, fileUrl, id, name + ".apk",
				packageName, version, null, 0, false);
		downloadService.setClass(owner.displayContext, DownloadService.class);
		owner.displayContext.startService(downloadService);
		// 按钮文字变换
		Button opButton = (Button) v;
		opButton.setText(R.string.loading_now);
		// This listener stays in place until bindView sets a new one when the row is bound again.
		opButton.setOnClickListener(new ContinueDownloadListener(this, fileUrl,
				id, name, packageName, version));
	}

}
