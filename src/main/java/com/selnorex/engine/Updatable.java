/*
 * Anything advanced over time, given the current time and the elapsed time, both in nanoseconds.
 */
package com.selnorex.engine;

public interface Updatable {
	void update(long timeNanos, long elapsedNanos);
}
