/*
 * Layout params carrying integer x, y and z offsets, which FolderTouchLayer.onLayout converts to
 * units and applies as the child's translation.
 */
package com.example.floatwindow.folder;

import com.selnorex.engine.view.LayoutParams;

public class PositionParams extends LayoutParams {

	public int offsetX;
	public int offsetY;
	public int offsetZ;

	public PositionParams(int width, int height, int depth) {
		super(width, height, depth);
	}
}
