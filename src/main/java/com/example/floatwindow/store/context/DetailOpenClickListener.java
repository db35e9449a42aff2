/*
 * Set when the package is already installed: a click launches the app by its package name and
 * closes the dialog.
 */
package com.example.floatwindow.store.context;

import android.view.View;

import com.example.floatwindow.classifier.AppLauncher;

class DetailOpenClickListener implements View.OnClickListener{
	final SoftDetailDialog dialog;
	
	DetailOpenClickListener(SoftDetailDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		AppLauncher.launchApp(dialog.context, dialog.resource.getPackage_name());
		dialog.dismiss();
	}
}
