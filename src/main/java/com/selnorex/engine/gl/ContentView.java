package com.selnorex.engine.gl;

import android.view.MotionEvent;

import com.lannonia.bin.RenderQueue;
import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.view.LayoutParams;

/**
 * What a RenderHost shows: it queues its nodes each frame and takes the host's touches.
 */
public interface ContentView {
	void attachToHost(RenderHost host, GLRenderView engine);

	/**
	 * The size of the content's root, in pixels.
	 */
	void setLayoutParams(LayoutParams params);

	void renderContent(RenderContext context, RenderQueue queue);

	boolean dispatchTouchEvent(MotionEvent event);
}
