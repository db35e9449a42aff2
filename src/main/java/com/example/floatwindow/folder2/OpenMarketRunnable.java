/*
 * Launches the market app by package name through AppLauncher and, when that reports failure,
 * opens its download link with an ACTION_VIEW intent as a new task.
 */
package com.example.floatwindow.folder2;

import android.content.Intent;
import android.net.Uri;

import com.example.floatwindow.classifier.AppLauncher;

class OpenMarketRunnable implements Runnable {
	final MarketItemClickListener listener;
	private final MarketApp app;

	OpenMarketRunnable(MarketItemClickListener listener, MarketApp app) {
		this.listener = listener;
		this.app = app;
	}

	@Override
	public void run() {
		// not installed: open the download link instead
		if (!AppLauncher.launchApp(listener.panel.host.getHost().getContext(),
				app.packageName)) {
			// NEW_TASK lets the start go through the host's context even when it is not an
			// activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(app.url));
			listener.panel.host.getHost().getContext().startActivity(intent);
		}
	}
}
