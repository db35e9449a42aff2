/*
 * Runs on the view's thread and clears the pulse by setting a fully transparent red background.
 */
package com.example.floatwindow;

import android.graphics.Color;

class ResetColorTask implements Runnable {
	final ColorAnimThread owner;

	ResetColorTask(ColorAnimThread colorAnimThread) {
		owner = colorAnimThread;
	}

	@Override
	public void run() {
		owner.targetView.setBackgroundColor(Color.argb(0, 255,
				0, 0));
	}
}
