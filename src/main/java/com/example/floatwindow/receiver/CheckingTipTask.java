/*
 * Posted to the UI thread by VersionCheckTask to show the "checking version" toast. It casts the
 * owner's context to FloatSettings, which the poster checks beforehand.
 */
package com.example.floatwindow.receiver;

import com.baoruan.weibo2.R;
import com.example.floatwindow.FloatSettings;

class CheckingTipTask implements Runnable {
	final VersionCheckTask owner;

	CheckingTipTask(VersionCheckTask owner) {
		this.owner = owner;
	}

	@Override public void run() {
		FloatSettings settings = (FloatSettings)owner.context;
		settings.showToast(R.string.update_check_version);
	}
}
