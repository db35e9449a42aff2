package com.lannonia.core.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public class InterpolatedAnimation extends Animation {

	/**
	 * Default duration of 500 ms, in nanoseconds.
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
	public void update(long tpf, long delta) {
		ArrayList<AnimationListener> listeners = this.listeners;
		int size = listeners == null ? 0 : listeners.size();
		// Once finished, each update clears paused, marks not running and notifies onCancel.
		if (finished) {
			setPaused(false);
			running = false;
			for (int i = 0; i < size; i++) {
				listeners.get(i).onCancel(this);
			}
			return;
		}

		// The first update's tpf becomes the start, so tpf must be an absolute timestamp.
		if (startTimeNs == -1) {
			startTimeNs = tpf;
		}

		if ((tpf - startTimeNs) < delayNs) {
			return;
		}

		if (!started) {
			onStart();
			started = true;
		}

		// Start 1000 ms, delay 200 ms, tpf 1450 ms gives 250 ms, i.e. 0.5 of a 500 ms duration.
		long now = tpf - startTimeNs - delayNs;

		// A frame that overshoots the duration still reports exactly 1.
		if (now >= durationNs) {
			this.progress = 1f;
			for (int i = 0; i < size; i++) {
				listeners.get(i).onProgress(1.0f);
			}
			onFinish();

			return;
		}

		float tpflocal = (float) now / durationNs;
		if (interpolator != null) {
			tpflocal = interpolator.getInterpolation(tpflocal);
		}
		this.progress = tpflocal;

		for (int i = 0; i < size; i++) {
			listeners.get(i).onProgress(tpflocal);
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
