/*
 * The package receiver sets this on a grid button once its package is added. A click launches that
 * app by package name, using the context the broadcast arrived with.
 */
package com.example.floatwindow.store.context;

import android.content.Context;
import android.view.View;

import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.model.ClassAppSoftResource;

class OpenAppClickListener implements View.OnClickListener{
	private final Context context;
	private final ClassAppSoftResource resource;
	final PackageDownloadReceiver receiver;
	
	OpenAppClickListener(PackageDownloadReceiver receiver,Context context,ClassAppSoftResource r){
		this.receiver = receiver;
		this.context = context;
		this.resource = r;
	}
	
	@Override
	public void onClick(View v) {
		AppLauncher.launchApp(context, resource.getPackageName());
	}
}
