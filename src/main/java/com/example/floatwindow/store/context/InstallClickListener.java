package com.example.floatwindow.store.context;

import android.content.Intent;
import android.view.View;

import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.model.ClassAppSoftResource;

/**
 * Starts the download service with a resolved-download intent for the resource. The file is named
 * version + resourceName + ".apk" as in the list, and the receiver's ClassSoft is the context.
 */
class InstallClickListener implements View.OnClickListener{
	private final ClassAppSoftResource resource;
	final PackageDownloadReceiver receiver;
	
	InstallClickListener(PackageDownloadReceiver receiver,ClassAppSoftResource r){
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
