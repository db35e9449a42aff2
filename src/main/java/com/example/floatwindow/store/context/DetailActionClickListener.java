/*
 * Handles a click on the detail dialog's operate button once an APK file name is recorded for the
 * package. It builds an intent from the dialog's resource, starts the download service and closes
 * the dialog.
 */
package com.example.floatwindow.store.context;

import android.content.Intent;
import android.view.View;

import com.example.floatwindow.download.DownloadIntents;

class DetailActionClickListener implements View.OnClickListener{
	private final int mode;
	final SoftDetailDialog dialog;
	
	DetailActionClickListener(SoftDetailDialog dialog, int mode){
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		// The mode comes from the bind call: MODE_DOWNLOAD from bindDetail uses
		// createDownloadIntent, MODE_INSTALL from bindDetailWithSize uses
		// createResolvedDownloadIntent. Any other value starts nothing, but the dialog is still
		// dismissed.
		if(mode == SoftDetailDialog.MODE_DOWNLOAD){
			Intent download = DownloadIntents.createDownloadIntent(dialog.context,
					dialog.resource.getFileUrl(), dialog.resource.getId(), dialog.resource.getName() + ".apk",
					dialog.resource.getPackage_name(), dialog.resource.getVersion(), null, 0, false);
        	
			dialog.context.startService(download);
		}else if(mode == SoftDetailDialog.MODE_INSTALL){
			Intent download = DownloadIntents.createResolvedDownloadIntent(dialog.context,
					dialog.resource.getFileUrl(), dialog.resource.getId(), dialog.resource.getName() + ".apk",
					dialog.resource.getPackage_name(), dialog.resource.getVersion(), null, 0, false);
        	
			dialog.context.startService(download);
		}
		dialog.dismiss();
	}
}
