package com.example.floatwindow;

import android.view.View;

class SwitchViewRunnable implements Runnable {
    final FloatWindowManager manager;
    private final Runnable runnable;

    SwitchViewRunnable(FloatWindowManager floatwindowmanager, Runnable runnable) {
	manager = floatwindowmanager;
	this.runnable = runnable;
    }

    @Override
    public void run() {
	// Hides the edge bar and shows the GL view, then runs the optional follow-up in the
	// same call.
	manager.floatBar.setVisibility(View.GONE);
	manager.floatView.setVisibility(View.VISIBLE);
	if (runnable != null)
	    runnable.run();
    }
}
