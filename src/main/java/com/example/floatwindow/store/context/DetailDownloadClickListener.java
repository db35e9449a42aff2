package com.example.floatwindow.store.context;

import android.content.Intent;
import android.view.View;

import com.baoruan.weibo2.R;
import com.example.floatwindow.download.DownloadIntents;

/**
 * Handles the operate button when no APK is recorded for the package yet. It runs the same
 * mode-based intent dispatch as the action listener and dismisses the dialog. It also relabels the
 * list-row button that opened the dialog as loading.
 */
class DetailDownloadClickListener implements View.OnClickListener{
	private final int mode;
	final SoftDetailDialog dialog;
	
	DetailDownloadClickListener(SoftDetailDialog dialog, int mode){
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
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
		// actionButton is the row button handed to the bind call, so the list, not the closed
		// dialog, shows the loading label.
		dialog.actionButton.setText(R.string.loading_now);
	}
	
}
