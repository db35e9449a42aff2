package com.selnorex.engine;

import android.opengl.GLES20;

/**
 * The GL state last set through the renderer, so unchanged state is not sent again. It starts at
 * GL's defaults, with no buffer, program or texture bound.
 */
public class AttributeCache {
	public int boundArrayBuffer = -1;
	public int boundIndexBuffer = -1;
	public int currentProgram = -1;
	public Texture boundTexture;
	public boolean blendEnabled = false;
	public int blendSrcFactor = GLES20.GL_ONE;
	public int blendDstFactor = GLES20.GL_ZERO;
	public boolean depthTestEnabled = false;
	public int depthFunc = GLES20.GL_LESS;
}
