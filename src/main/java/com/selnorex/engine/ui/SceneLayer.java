package com.selnorex.engine.ui;

import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.lannonia.bin.RenderQueue;
import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.gl.ContentView;
import com.selnorex.engine.gl.RenderHost;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.UnitConverter;

import java.util.ArrayList;

/**
 * The content of a render host: a tree of nodes under one root, made by createRootView while this
 * layer is constructed. Views are added to the root; top views stay after all other views, so they
 * draw above them and are touched first.
 */
public abstract class SceneLayer implements ContentView {

	private final ClipState root;
	private final ArrayList<ClipState> topViews = new ArrayList<ClipState>();
	private RenderHost host;
	private GLRenderView engine;

	public SceneLayer() {
		root = createRootView();
		root.setScene(this);
	}

	/**
	 * Called from the SceneLayer constructor, before the subclass's own fields are initialised.
	 */
	protected abstract ClipState createRootView();

	@Override
	public void attachToHost(RenderHost host, GLRenderView engine) {
		this.host = host;
		this.engine = engine;
		root.requestLayout();
	}

	/**
	 * Sizes the root: -1 is the screen size, -2 at most the screen size, else pixels.
	 */
	@Override
	public void setLayoutParams(LayoutParams params) {
		root.setLayoutParams(params);
		root.measure(rootSpec(params.width, RenderContext.getScreenWidth()),
				rootSpec(params.height, RenderContext.getScreenHeight()),
				params.depth >= 0 ? UnitConverter.makeSpec(params.depth, MeasureSpec.EXACTLY)
						: UnitConverter.makeSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private static int rootSpec(int size, int screenSize) {
		if (size >= 0) {
			return UnitConverter.makeSpec(size, MeasureSpec.EXACTLY);
		}
		return UnitConverter.makeSpec(screenSize, size == -1 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	/**
	 * Lays the tree out if a layout was requested, then queues every visible node's atom.
	 */
	@Override
	public void renderContent(RenderContext context, RenderQueue queue) {
		if (root.isLayoutRequested()) {
			root.relayout();
		}
		root.render(context, queue);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return onTouchEvent(event);
	}

	/**
	 * Handles a touch of the host; the default dispatches it into the tree.
	 */
	protected boolean onTouchEvent(MotionEvent event) {
		return root.dispatchTouchEvent(event);
	}

	/**
	 * Places the root in the world.
	 */
	public void setPosition(float x, float y, float z) {
		root.setPosition(x, y, z);
	}

	/**
	 * Adds a view to the root, below the top views.
	 */
	public void addView(ClipState view) {
		int index = root.getChildCount();
		for (int i = 0; i < topViews.size(); i++) {
			int topIndex = root.indexOfChild(topViews.get(i));
			if (topIndex >= 0 && topIndex < index) {
				index = topIndex;
			}
		}
		root.addChild(view, index);
	}

	/**
	 * Adds an overlay view to the root, above all views.
	 */
	public void addTopView(ClipState view) {
		topViews.add(view);
		root.addChild(view);
	}

	public void removeView(ClipState view) {
		topViews.remove(view);
		root.removeChild(view);
	}

	public void requestLayout() {
		root.requestLayout();
	}

	/**
	 * Asks the host for a frame, once attached.
	 */
	public void requestRender() {
		if (host != null) {
			host.requestRender();
		}
	}

	public RenderHost getHostView() {
		return host;
	}

	public GLRenderView getRenderEngine() {
		return engine;
	}
}
