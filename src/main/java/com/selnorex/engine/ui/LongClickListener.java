package com.selnorex.engine.ui;

import com.selnorex.engine.view.ClipState;

/**
 * Told when a press on a node is held past the long-press timeout.
 */
public interface LongClickListener {
	/**
	 * @return true if the press is consumed, so no click follows on release
	 */
	boolean onLongClick(ClipState view);
}
