/*
 * Launches the installed package when its row button is clicked, using the owning adapter's
 * context.
 */
package com.example.floatwindow.store.adapter;

import android.view.View;

import com.example.floatwindow.classifier.AppLauncher;

class OpenAppListener implements View.OnClickListener {

	final SoftListAdapter owner;
	private final String packageName;
	
	OpenAppListener(SoftListAdapter owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		AppLauncher.launchApp(owner.displayContext, packageName);
	} 
}
