package com.example.floatwindow;

class RefreshTickRunnable implements Runnable {
    final FloatWindowManager manager;

    RefreshTickRunnable(FloatWindowManager floatwindowmanager) {
	manager = floatwindowmanager;
    }

    @Override
    public void run() {
	// Does nothing while the manager has no refresh view.
	if (manager.refreshView != null)
	    manager.refreshView.show();
    }
}
