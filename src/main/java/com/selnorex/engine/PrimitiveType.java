/*
 * Maps each primitive kind to its GLES20 mode constant, read back through getGlMode.
 */
package com.selnorex.engine;

import android.opengl.GLES20;

public enum PrimitiveType {
	TRIANGLE_STRIP(GLES20.GL_TRIANGLE_STRIP);

	private final int glMode;

	PrimitiveType(int glMode) {
		this.glMode = glMode;
	}

	public int getGlMode() {
		return glMode;
	}
}
