/*
 * Locks the host layout; passed to close so it runs after the collapse has unlocked it.
 */
package com.example.floatwindow.folder2;

class EnableTouchRunnable implements Runnable {
	final FolderPanel panel;

	EnableTouchRunnable(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.host.setLayoutLocked(true);
	}
}
