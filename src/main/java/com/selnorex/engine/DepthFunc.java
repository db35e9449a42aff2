/*
 * Maps each depth comparison to its GLES20 constant; getGlFunc returns that constant for the GL
 * depth function call.
 */
package com.selnorex.engine;

import android.opengl.GLES20;

public enum DepthFunc {
    ALWAYS(GLES20.GL_ALWAYS),
    NEVER(GLES20.GL_NEVER),
    EQUAL(GLES20.GL_EQUAL),
    NOT_EQUAL(GLES20.GL_NOTEQUAL),
    LESS(GLES20.GL_LESS),
    LESS_OR_EQUAL(GLES20.GL_LEQUAL),
    GREATER(GLES20.GL_GREATER),
    GREATER_OR_EQUAL(GLES20.GL_GEQUAL);

    private final int glFunc;

    private DepthFunc(int func) {
        this.glFunc = func;
    }

    public final int getGlFunc() {
        return glFunc;
    }
}
