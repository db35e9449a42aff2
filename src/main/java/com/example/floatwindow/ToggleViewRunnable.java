package com.example.floatwindow;

import android.view.View;

class ToggleViewRunnable implements Runnable {
    final FloatWindowManager manager;
    private final boolean grid;

    ToggleViewRunnable(FloatWindowManager floatwindowmanager, boolean grid) {
	manager = floatwindowmanager;
	this.grid = grid;
    }

    @Override
    public void run() {
	// The switching view is always hidden first. When grid is false, both the float view and the
	// grid are hidden.
	manager.switchingView.setVisibility(View.GONE);
	if (grid) {
	    // In grid mode, the float view follows the controller's own shown flag before the grid
	    // opens.
	    if (manager.gridMode) {
		if (manager.gridController.isFloatViewShown())
		    manager.floatView.setVisibility(
			    View.VISIBLE);
		else
		    manager.floatView.setVisibility(
			    View.GONE);
		manager.gridController.open();
	    } else {
		manager.floatView.setVisibility(
			View.VISIBLE);
		manager.gridController.close();
	    }
	} else {
	    manager.floatView.setVisibility(View.GONE);
	    manager.gridController.close();
	}
    }
}
