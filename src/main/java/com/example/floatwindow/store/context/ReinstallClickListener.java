package com.example.floatwindow.store.context;

import android.content.Intent;
import android.view.View;

import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.model.ClassAppSoftResource;

/**
 * Set after a download succeeds. A click restarts the download service with a resolved intent,
 * which installs the downloaded file.
 */
class ReinstallClickListener implements View.OnClickListener{
	private final ClassAppSoftResource resource;
	final PackageDownloadReceiver receiver;
	
	ReinstallClickListener(PackageDownloadReceiver receiver,ClassAppSoftResource r){
		this.receiver = receiver;
		this.resource = r;
	}
	
	@Override
	public void onClick(View v) {
		Intent download = DownloadIntents.createResolvedDownloadIntent(receiver.soft,
				resource.getDownloadUrl(), resource.getResourceId(), resource.getResourceName() + ".apk",
				resource.getPackageName(), resource.getVersion(), null, 0, false);
		
		receiver.soft.startService(download);
	}

}
