/*
 * Posted to the UI thread by VersionCheckTask when the server's version code is not higher than
 * the installed one. It shows the update-complete toast through the owner's context cast to
 * FloatSettings.
 */
package com.example.floatwindow.receiver;

import com.baoruan.weibo2.R;
import com.example.floatwindow.FloatSettings;

class UpdateCompleteTask implements Runnable {
	final VersionCheckTask owner;

	UpdateCompleteTask(VersionCheckTask owner) {
		this.owner = owner;
	}

	@Override public void run() {
		FloatSettings settings = (FloatSettings)owner.context;
		settings.showToast(R.string.update_version_complete);
	}
}
