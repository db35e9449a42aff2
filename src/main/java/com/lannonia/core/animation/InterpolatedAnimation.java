/*
 * Tick-driven animation that waits a delay after its first update, then reports to listeners a
 * progress fraction of elapsed time over duration, optionally shaped by an interpolator. update
 * drives everything: it records the start, fires onStart once the delay has passed, and calls
 * onFinish once elapsed time reaches the duration. onFinish sets finished, so the next update
 * reports cancel to listeners and returns.
 */
package com.lannonia.core.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public class InterpolatedAnimation extends Animation {

	/**
	 * Default is 500 ms.
	 */
	private long durationNs = 500000000L;
	private long delayNs = 0;
	private Interpolator interpolator;
	private boolean started = false;
	private float progress;

	public Animation setDuration(long durationNs) {
		this.durationNs = durationNs;
		return this;
	}

	@Override
	public void update(long timeNanos, long elapsedNanos) {
		ArrayList<AnimationListener> listeners = this.listeners;
		// A null listener list yields size 0, so every listener loop below is skipped.
		int size = listeners == null ? 0 : listeners.size();
		if (finished) {
			setPaused(false);
			running = false;
			for (int i = 0; i < size; i++) {
				listeners.get(i).onCancel(this);
			}
			return;
		}

		// The first update's time becomes the start, so timeNanos must be an absolute timestamp.
		if (startTimeNs == -1) {
			startTimeNs = timeNanos;
		}

		if ((timeNanos - startTimeNs) < delayNs) {
			return;
		}

		if (!started) {
			onStart();
			started = true;
		}

		// Start 1000 ms, delay 200 ms, time 1450 ms gives 250 ms, i.e. 0.5 of a 500 ms duration.
		long elapsedNs = timeNanos - startTimeNs - delayNs;

		if (elapsedNs >= durationNs) {
			this.progress = 1f;
			for (int i = 0; i < size; i++) {
				listeners.get(i).onProgress(1.0f);
			}
			onFinish();

			return;
		}

		// Elapsed is at least 0 and below duration here, so the raw fraction lies in [0, 1); a
		// zero duration never reaches this line because it takes the finish branch.
		float fraction = (float) elapsedNs / durationNs;
		if (interpolator != null) {
			fraction = interpolator.getInterpolation(fraction);
		}
		this.progress = fraction;

		for (int i = 0; i < size; i++) {
			listeners.get(i).onProgress(fraction);
		}
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	protected void onStart() {
		super.onStart();
		running = true;
		ArrayList<AnimationListener> listeners = this.listeners;
		int size = listeners == null ? 0 : listeners.size();
		for (int i = 0; i < size; i++) {
			listeners.get(i).onStart(this);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		running = false;
		finished = true;
		ArrayList<AnimationListener> listeners = this.listeners;
		int size = listeners == null ? 0 : listeners.size();
		setPaused(false);
		for (int i = 0; i < size; i++) {
			listeners.get(i).onEnd(this);
		}
	}
}
