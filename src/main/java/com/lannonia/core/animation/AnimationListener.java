package com.lannonia.core.animation;

public interface AnimationListener {
	public void onStart(Animation2 animation);

	public void onEnd(Animation2 animation);

	public void onCancel(Animation2 animation);

	/**
	 * Receives the fraction of the duration, possibly reshaped by an interpolator, and exactly 1.0
	 * at the end.
	 */
	public void onProgress(float tpf);
}
