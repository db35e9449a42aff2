package com.example.floatwindow;

import android.view.View;

class ToggleViewRunnable implements Runnable {
    final FloatWindowManager manager;
    private final boolean triggerOn;

    ToggleViewRunnable(FloatWindowManager floatwindowmanager, boolean triggerOn) {
	manager = floatwindowmanager;
	this.triggerOn = triggerOn;
    }

    @Override
    public void run() {
	// The GL view is always hidden first. When the trigger setting is off, the edge bar is hidden
	// and home checks stop.
	manager.floatView.setVisibility(View.GONE);
	if (triggerOn) {
	    // In normal mode, the edge bar shows only while a home app is on top, and home checks
	    // keep running.
	    if (manager.isNormalMode) {
		if (manager.detector.isHomeOnTop())
		    manager.floatBar.setVisibility(
			    View.VISIBLE);
		else
		    manager.floatBar.setVisibility(
			    View.GONE);
		manager.detector.startChecking();
	    } else {
		manager.floatBar.setVisibility(
			View.VISIBLE);
		manager.detector.stopChecking();
	    }
	} else {
	    manager.floatBar.setVisibility(View.GONE);
	    manager.detector.stopChecking();
	}
    }
}
