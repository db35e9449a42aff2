package com.selnorex.engine.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.SimpleTickable;
import com.selnorex.engine.view.LayoutParams;

/**
 * The overlay view that shows a GLRenderView's frames and holds the content they draw.
 */
public class GLRenderSurface extends GLSurfaceView implements RenderHost {
	private GLRenderView engine;
	private ContentView contentView;
	private LayoutParams winLayoutParams;

	public GLRenderSurface(Context context) {
		super(context);
		setEGLContextClientVersion(2);
	}

	public void setRenderEngine(GLRenderView engine) {
		this.engine = engine;
		engine.setHost(this);
	}

	/**
	 * Attaches the content to this host and the engine, and gives it the window layout params
	 * when they are already set.
	 */
	public void setContentView(ContentView contentView) {
		this.contentView = contentView;
		contentView.attachToHost(this, engine);
		if (winLayoutParams != null) {
			contentView.setLayoutParams(winLayoutParams);
		}
	}

	@Override
	public ContentView getContentView() {
		return contentView;
	}

	/**
	 * The content root's size in pixels; passed on to the content, now or when it is set.
	 */
	public void setWinLayoutParams(LayoutParams params) {
		this.winLayoutParams = params;
		if (contentView != null) {
			contentView.setLayoutParams(params);
		}
	}

	/**
	 * Runs the task on the GL thread at the start of the next frame, before it is drawn, then
	 * asks for that frame.
	 */
	public void queueRenderTask(final Runnable task) {
		engine.getUpdateQueue().add(new SimpleTickable(true) {
			@Override
			public void update(long timeNanos, long elapsedNanos) {
				task.run();
				// No longer paused: the queue drops it on its next pass.
				setPaused(false);
			}
		});
		requestRender();
	}

	/**
	 * The engine picks at the touch, then the content handles the event, both on this thread.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		engine.handleTouch(event);
		if (contentView != null) {
			contentView.dispatchTouchEvent(event);
		}
		requestRender();
		return true;
	}
}
