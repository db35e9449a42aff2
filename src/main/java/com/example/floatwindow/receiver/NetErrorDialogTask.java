/*
 * Posted to the UI thread by VersionCheckTask when the network is down or the check fails. It
 * shows the network-error toast through the owner's context cast to FloatSettings, which callers
 * check first.
 */
package com.example.floatwindow.receiver;

import com.baoruan.weibo2.R;
import com.example.floatwindow.FloatSettings;

class NetErrorDialogTask implements Runnable {
	final VersionCheckTask owner;

	NetErrorDialogTask(VersionCheckTask owner) {
		this.owner = owner;
	}

	@Override public void run() {
		FloatSettings settings = (FloatSettings)owner.context;
		settings.showToast(R.string.update_internet_exception);
	}
}
