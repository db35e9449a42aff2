package com.lannonia.core.scene;

/**
 * How a node's atom reaches the screen. Nodes are queued into the frame's render queue, which
 * sorts them by depth.
 */
public enum RenderMode {
	QUEUED;

	public static RenderMode getDefault() {
		return QUEUED;
	}
}
