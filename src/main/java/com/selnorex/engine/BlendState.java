/*
 * Describes GL blending: whether it is on, plus its source and destination factors. Shared
 * constants cover on, off, and the ONE / ONE_MINUS_SRC_ALPHA alpha mode.
 */
package com.selnorex.engine;

import android.opengl.GLES20;

public class BlendState {
	public static final BlendState ENABLED = new BlendState(true);
	public static final BlendState DISABLED = new BlendState(false);
	public static final BlendState ALPHA =new BlendState(true,GLES20.GL_ONE,GLES20.GL_ONE_MINUS_SRC_ALPHA);

	/**
	 * These defaults apply only to the one-argument constructor: source alpha against one minus
	 * source alpha.
	 */
	private int srcFactor = GLES20.GL_SRC_ALPHA;
	private int dstFactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
	private boolean enabled;

	public BlendState(boolean enabled) {
		this.enabled = enabled;
	}

	public BlendState(boolean enabled, int srcFactor, int dstFactor) {
		this.enabled = enabled;
		this.srcFactor = srcFactor;
		this.dstFactor = dstFactor;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public int getSrcFactor() {
		return srcFactor;
	}

	public int getDstFactor() {
		return dstFactor;
	}

}
