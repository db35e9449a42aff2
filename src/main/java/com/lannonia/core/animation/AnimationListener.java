/*
 * Callbacks an animation sends on start, end, cancel and each progress fraction.
 */
package com.lannonia.core.animation;

public interface AnimationListener {
	public void onStart(Animation animation);

	public void onEnd(Animation animation);

	public void onCancel(Animation animation);

	public void onProgress(float fraction);
}
