package com.selnorex.engine;

/**
 * Tasks run once per frame by the RenderLoop, before the frame is drawn.
 */
public interface UpdateQueue extends Updatable {
	void add(Tickable task);
}
