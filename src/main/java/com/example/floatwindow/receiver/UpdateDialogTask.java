/*
 * Runs on the UI thread. It puts the server's description into the owner's inflated dialog view
 * and shows an AlertDialog. Confirming starts the download intent through UpdateConfirmListener;
 * cancelling only closes the dialog.
 */
package com.example.floatwindow.receiver;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.baoruan.weibo2.R;

class UpdateDialogTask implements Runnable {
	final VersionCheckTask owner;
	private final String text;
	private final Intent intent;

	UpdateDialogTask(VersionCheckTask owner, String text, Intent intent) {
		this.owner = owner;
		this.text = text;
		this.intent = intent;
	}

	@Override public void run() {
		// dialogView exists only when VersionCheckTask was built with showDialog true, which is
		// the only case that posts this task.
		TextView textTx = owner.dialogView
				.findViewById(R.id.update_version_text);
		textTx.setText(text);
		new AlertDialog.Builder(owner.context)
				.setTitle(R.string.update_check_version_new)
				.setView(owner.dialogView)
				.setPositiveButton(
						R.string.update_confirm, new UpdateConfirmListener(this, intent))
				.setNegativeButton(
						R.string.app_download_cancel, null)
				.create().show();
	}
}
