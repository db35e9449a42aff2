package com.lannonia.core.event;

import com.selnorex.engine.view.ClipState;

/**
 * Told when a node is tapped: a down and an up within the touch slop.
 */
public interface ClickListener {
	void onClick(ClipState view);
}
