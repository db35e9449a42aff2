/*
 * Tickable with no behaviour of its own: its looping flag is fixed at construction, and its pause
 * flag starts true until setPaused changes it.
 */
package com.selnorex.engine;

public class SimpleTickable implements Tickable {
	private final boolean looping;

	private boolean paused;

	public SimpleTickable(boolean looping) {
		this.looping = looping;
		this.paused = true;
	}

	@Override
	public void update(long timeNanos, long elapsedNanos) {
		// nothing todo
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public boolean isLooping() {
		return looping;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}
}
