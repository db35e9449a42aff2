package com.example.floatwindow;

class RefreshAnimRunnable implements Runnable {
    final FloatWindowManager manager;

    RefreshAnimRunnable(FloatWindowManager floatwindowmanager) {
	manager = floatwindowmanager;
    }

    @Override
    public void run() {
	// Does nothing while the manager has no layer.
	if (manager.gridView != null)
	    manager.gridView.show();
    }
}
