/*
 * Starts the QualityGoodsCentre activity from the dock host's context with extra "which" set to 3;
 * FLAG_ACTIVITY_NEW_TASK lets the start work when that context is not an activity.
 */
package com.example.floatwindow.dock.preview;

import android.content.Intent;

import com.example.floatwindow.store.context.QualityGoodsCentre;

class StartGoodsCentreRunnable implements Runnable {
	final PreviewDock dock;

	StartGoodsCentreRunnable(PreviewDock dock) {
		this.dock = dock;
	}

	@Override
	public void run() {
		Intent intent = new Intent(dock.host.getHost().getContext(),
				QualityGoodsCentre.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("which", 3);
		dock.host.getHost().getContext().startActivity(intent);
	}
}
