package com.selnorex.engine.gl;

/**
 * The view that shows a GLRenderView's frames and holds the content they draw.
 */
public interface RenderHost {
	ContentView getContentView();

	void requestRender();

	boolean post(Runnable action);

	void queueEvent(Runnable event);
}
