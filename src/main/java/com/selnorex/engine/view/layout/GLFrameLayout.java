package com.selnorex.engine.view.layout;

import com.selnorex.engine.view.GLViewGroup;

/**
 * A group whose children are placed by their LayoutParams gravity and margins.
 */
public class GLFrameLayout extends GLViewGroup {

	public GLFrameLayout(String name) {
		super(name);
	}
}
