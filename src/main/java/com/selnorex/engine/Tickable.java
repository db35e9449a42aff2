/*
 * Updatable that also reports whether it loops and whether it is paused.
 */
package com.selnorex.engine;

public interface Tickable extends Updatable {
	boolean isLooping();

	boolean isPaused();
}
