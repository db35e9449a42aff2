package com.simpleengine;

import android.opengl.GLES20;

/**
 * The buffer-offset forms of two GLES20 calls; GLES20 has had them since API 9.
 */
public final class GLES20Fix {
	private GLES20Fix() {
	}

	public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
		GLES20.glVertexAttribPointer(index, size, type, normalized, stride, offset);
	}

	public static void glDrawElements(int mode, int count, int type, int offset) {
		GLES20.glDrawElements(mode, count, type, offset);
	}
}
