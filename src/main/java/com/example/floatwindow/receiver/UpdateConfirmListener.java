/*
 * Handles the positive button of the update dialog. It starts the given intent as a service using
 * the VersionCheckTask context, reached through owner.owner.
 */
package com.example.floatwindow.receiver;

import android.content.DialogInterface;
import android.content.Intent;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateDialogTask owner;
	private final Intent intent;

	UpdateConfirmListener(UpdateDialogTask owner, Intent intent) {
		this.owner = owner;
		this.intent = intent;
	}

	/**
	 * Which button and which dialog are ignored; AlertDialog dismisses itself after a button
	 * click.
	 */
	@Override public void onClick(DialogInterface dialog, int which) {
		owner.owner.context.startService(intent);
	}
}
