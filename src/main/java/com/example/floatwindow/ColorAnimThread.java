/*
 * Runs on its own thread and every 100 ms moves a value up or down by the elapsed milliseconds,
 * between 0 and 700, then posts a SetAlphaTask to the view. One full pulse up and down takes about
 * 1.4 s. When the loop ends, or stopAnimation is called, a ResetColorTask is posted to clear the
 * colour.
 */
package com.example.floatwindow;

import android.view.View;

/** Pulses the target view's red background between alpha 50 and 150 until stopped. */
class ColorAnimThread extends Thread {
	View targetView;

	public ColorAnimThread(FloatHandleView owner, View view) {
		this.owner = owner;
		targetView = view;
	}

	private double maxValue = 700.0D;
	private double currentValue = 0.0D;
	private double lastTime = 0.0F;
	private boolean running = true;
	boolean increasing = false;
	final FloatHandleView owner;

	private double updateValue() {

		if (lastTime == 0.0D) {
			lastTime = System.currentTimeMillis();
		}
		double currentTime = System.currentTimeMillis();
		// The direction flips only when the value sits exactly at an end. The first call starts at
		// 0, so it begins by rising, and the clamps below make sure each end is reached.
		if ((currentValue == 0.0D) || (currentValue == maxValue)) {
			increasing = !increasing;
		}
		if (increasing) {
			currentValue += (currentTime - lastTime);
			if (currentValue > maxValue) {
				currentValue = maxValue;
			}
		} else {
			currentValue -= (currentTime - lastTime);
			if (currentValue < 0.0D) {
				currentValue = 0.0D;
			}
		}

		lastTime = currentTime;

		return currentValue;
	}

	public void stopAnimation() {
		running = false;
		// Posted here as well as at the end of run, so the colour is cleared even if a
		// SetAlphaTask is still queued when the loop stops.
		targetView.post(new ResetColorTask(this));
	}

	@Override
	public void run() {
		while (running) {
			double value = updateValue();
			// Maps 0 to 700 onto alpha 50 to 150; for example, a value of 350 gives 50 + 50 =
			// alpha 100.
			final int alpha = (int) (value / maxValue * 100.0D) + 50;
			targetView.post(new SetAlphaTask(this, alpha));
			try {
				Thread.sleep(100L);
			} catch (final Exception ignored) {
			}
		}
		targetView.post(new ResetColorTask(this));
	}
}
