package com.example.floatwindow.dock.preview;

import android.content.Intent;

import com.example.floatwindow.store.context.QualityGoodsCentre;

/**
 * Runnable that opens QualityGoodsCentre through the preview dock's context, passing the fixed
 * "which" extra.
 */
class StartGoodsCentreRunnable implements Runnable {
	final PreviewDock host;

	StartGoodsCentreRunnable(PreviewDock dock) {
		this.host = dock;
	}

	@Override
	public void run() {
		Intent intent = new Intent(host.host.getHost().getContext(),
				QualityGoodsCentre.class);
		// NEW_TASK lets the activity start from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("which", 3);
		host.host.getHost().getContext().startActivity(intent);
	}
}
