package com.selnorex.engine.view;

/**
 * A node meant to hold children: it lays them out with its LayoutManager unless a subclass places
 * them itself in onLayout.
 */
public class GLViewGroup extends ClipState {

	public GLViewGroup(String name) {
		super(name);
		setContainer(true);
	}
}
