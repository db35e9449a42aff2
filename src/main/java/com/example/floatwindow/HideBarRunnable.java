/*
 * Hides the float bar when hideFloatBar posts it from a non-UI thread.
 */
package com.example.floatwindow;

import android.view.View;

class HideBarRunnable implements Runnable {

	private final FloatWindowManager owner;

	HideBarRunnable(FloatWindowManager floatWindowManager) {
		owner = floatWindowManager;
	}

	@Override
	public void run() {
		owner.floatBar.setVisibility(View.GONE);
	}

}
