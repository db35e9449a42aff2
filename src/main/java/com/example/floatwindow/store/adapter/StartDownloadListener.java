/*
 * Starts a download for one list item when clicked. It builds the intent with the last argument
 * false, targets DownloadService explicitly, and starts it with the owning adapter's context.
 * Unlike DownloadClickListener, it leaves the button's text and listener unchanged, so repeated
 * clicks send the same intent again.
 */
package com.example.floatwindow.store.adapter;

import android.content.Intent;
import android.view.View;

import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.download.DownloadService;

class StartDownloadListener implements View.OnClickListener {

	final SoftListAdapter owner;
	
	private final String fileUrl;
	private final int id;
	private final String name;
	private final String packageName;
	private final String version;
	
	StartDownloadListener(
			SoftListAdapter owner, String url, int id, String name, String
			packageName, String version) {
		this.owner = owner;
		
		fileUrl = url;
		this.id = id;
		this.name = name;
		this.packageName = packageName;
		this.version = version;
	}

	@Override
	public void onClick(View v) {

		Intent downloadService = DownloadIntents.createDownloadIntent(
				owner.displayContext, fileUrl, id, name + ".apk",
				packageName, version, null, 0, false);
		downloadService.setClass(owner.displayContext, DownloadService.class);
		owner.displayContext.startService(downloadService);
	}

}
