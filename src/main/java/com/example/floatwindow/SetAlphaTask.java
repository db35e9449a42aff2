/*
 * Runs on the view's thread and sets the background to red at the alpha that ColorAnimThread
 * computed.
 */
package com.example.floatwindow;

import android.graphics.Color;

class SetAlphaTask implements Runnable {
	final ColorAnimThread owner;
	private final int alpha;

	SetAlphaTask(ColorAnimThread colorAnimThread, int value) {
		owner = colorAnimThread;
		alpha = value;
	}

	@Override
	public void run() {
		owner.targetView
				.setBackgroundColor(Color.argb(alpha, 255, 0, 0));
	}
}
