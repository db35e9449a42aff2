/*
 * Runnable that makes the manager's floatBar visible; it must run on the thread that owns that
 * view.
 */
package com.example.floatwindow;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final FloatWindowManager manager;

    ShowViewRunnable(FloatWindowManager floatwindowmanager) {
	manager = floatwindowmanager;
    }

    @Override
    public void run() {
	manager.floatBar.setVisibility(View.VISIBLE);
    }
}
