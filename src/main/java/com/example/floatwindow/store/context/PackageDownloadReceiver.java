/*
 * Keeps the ClassSoft grid and AppStore's shared state in step with package and download
 * broadcasts. An added package goes into AppStore.installedPackages, a removed one comes out, a
 * finished download records its APK file name in AppStore.apkFileNames, and progress relabels a
 * button. Grid buttons are found by a tag equal to an id written as a string. Each state change
 * swaps the button's listener among open, install and reinstall actions.
 */
package com.example.floatwindow.store.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.ClassAppSoftResource;
import com.example.floatwindow.store.AppStore;

class PackageDownloadReceiver extends BroadcastReceiver {
	final ClassSoft soft;
	Context context;
	PackageDownloadReceiver(ClassSoft soft){
        this.soft = soft;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Overwritten on every broadcast, so it holds the context of the latest one.
		this.context = context;
		
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form package:name. Dropping its first 8 characters leaves
			// the name, e.g. package:com.a.b gives com.a.b.
			String packageName = intent.getDataString().substring(8);
			AppStore.installedPackages.add(packageName);
			ClassAppSoftResource r = (ClassAppSoftResource) soft.softMap.get(packageName);
			if(r != null){
				// Cancels the notification posted under the resource id, the same id used as the
				// button tag below.
				soft.notificationManager.cancel(r.getResourceId());
				//更新ui
				Button btn = (Button) soft.gridView.findViewWithTag(r.getResourceId() + "");
				// findViewWithTag gives null when no view in the grid carries the tag, and then
				// only the shared state changes.
				if(btn != null){
					btn.setBackgroundResource(R.drawable.store_install);
					btn.setText(R.string.installed);
					btn.setOnClickListener(new OpenAppClickListener(this, context, r));
				}
			}
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
        	// Same prefix stripping as in the added-package branch.
        	String packageName = intent.getDataString().substring(8);
        	if(AppStore.installedPackages.contains(packageName)){
        		AppStore.installedPackages.remove(packageName);
        	}
        	ClassAppSoftResource r = (ClassAppSoftResource) soft.softMap.get(packageName);
			if(r != null){
				try {
					Button btn = (Button) soft.gridView.findViewWithTag(r.getResourceId() + "");
					if(btn != null){
						btn.setBackgroundResource(R.drawable.store_list_button);
						btn.setText(R.string.install);
						btn.setEnabled(true);
						btn.setOnClickListener(new InstallClickListener(this, r));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        } else if(intent.getAction().equals("com.baoruan.action.DOWNLOAD_SUCCESS")){//下载成功
        	// This button is looked up by download_id, not resource id, so a row updates only if
        	// the two match. The resource itself is looked up by package name.
        	int id = intent.getIntExtra("download_id", 0);
        	String packageName = intent.getStringExtra("download_packagename");
        	String apkFileName = intent.getStringExtra("download_file_name");
        	AppStore.apkFileNames.put(packageName,apkFileName);
        	ClassAppSoftResource r = (ClassAppSoftResource) soft.softMap.get(packageName);
        	try {
				Button btn = (Button) soft.gridView.findViewWithTag(id + "");
				if(btn != null){
					btn.setBackgroundResource(R.drawable.store_list_button);
					btn.setEnabled(true);
					btn.setText(R.string.install);
					btn.setOnClickListener(new ReinstallClickListener(this,r));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else if(intent.getAction().equals("com.baoruan.action.DOWNLOAD_PROGRESS")){//下载进度
        	int id = intent.getIntExtra("download_id", 0);
        	// Missing extras default to 0; a progress of 42 shows as 42%.
        	int progress = intent.getIntExtra("download_file_progress", 0);
        	try {
				Button btn = (Button) soft.gridView.findViewWithTag(id + "");
				if(btn != null){
					btn.setText(progress + "%");
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
}
