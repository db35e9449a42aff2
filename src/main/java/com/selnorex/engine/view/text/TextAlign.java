package com.selnorex.engine.view.text;

/**
 * Horizontal placement of text drawn into a bitmap.
 */
public enum TextAlign {
	LEFT, CENTER, RIGHT
}
