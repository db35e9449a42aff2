/*
 * Click handler for rows whose package is installed: each click asks AppLauncher to launch that
 * package using the adapter's displayContext.
 */
package com.example.floatwindow.store.adapter;

import android.view.View;

import com.example.floatwindow.classifier.AppLauncher;

/**
 * 已安装按钮监听
 * 
 */

class InstallClickListener implements View.OnClickListener {
	final ClassSoftListAdapter adapter;
	private final String packageName;

	InstallClickListener(ClassSoftListAdapter adapter, String packageName) {
		this.adapter = adapter;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		AppLauncher.launchApp(adapter.displayContext, packageName);
	}
}
