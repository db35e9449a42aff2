package com.example.floatwindow;

class RefreshTickRunnable implements Runnable {
    final FloatWindowManager manager;

    RefreshTickRunnable(FloatWindowManager floatwindowmanager) {
	manager = floatwindowmanager;
    }

    @Override
    public void run() {
	// Does nothing while the manager has no layer.
	if (manager.gridView != null)
	    manager.gridView.show();
    }
}
