package com.selnorex.engine.view;

/**
 * How a node asks its parent to size and place it. Sizes are -1 (match the parent), -2 (wrap the
 * content) or pixels; margins are pixels; gravity takes android.view.Gravity bits, with no gravity
 * meaning the parent's bottom-left corner (the world origin side, y grows upward). Children with a
 * higher zOrder are drawn after, and touched before, their siblings.
 */
public class LayoutParams {
	public int width;
	public int height;
	public int depth;

	public int gravity;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;
	public int depthMargin;
	public int zOrder;

	public LayoutParams(int width, int height) {
		this(width, height, -2);
	}

	public LayoutParams(int width, int height, int depth) {
		this.width = width;
		this.height = height;
		this.depth = depth;
	}
}
