/*
 * Applies a Uniforms object's texture, blend and depth settings to GL. Each value is compared with
 * the AttributeCache first, so a GL call is made only when the cached value differs, and the cache
 * is updated with it. A null Uniforms or null sub-state changes nothing, so the previous atom's
 * setting carries over to the next.
 */
package com.lannonia.core.math;

import android.opengl.GLES20;

import com.selnorex.engine.AttributeCache;
import com.selnorex.engine.BlendState;
import com.selnorex.engine.DepthState;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TextureUploader;
import com.selnorex.engine.Uniforms;

public class RenderStateSetter {
	
	/**
	 * Texture, blend and depth are applied in that order; each step reads and writes only its own
	 * cache fields.
	 */
	public static final void applyState(Uniforms uniforms, AttributeCache glState) {
        applyProgramState(uniforms, glState);
        applyBlendState(uniforms, glState);
        applyDepthState(uniforms, glState);
    }

    /**
     * Toggling the test on also sends the function if it changed. Toggling it off leaves the
     * function and its cached value untouched. With no toggle, the function is sent only while the
     * test is on. For example, a cache of off/LESS and a state of on/LEQUAL gives glEnable then
     * glDepthFunc(LEQUAL).
     */
    private static final void applyDepthState(Uniforms uniforms, AttributeCache glState) {
        if (uniforms != null) {
            DepthState state = uniforms.getDepthState();
            if (state != null) {
                final boolean enabled = state.getTestEnabled();
                final int func = state.getDepthFunc().getGlFunc();
                if (enabled != glState.depthTestEnabled) {
                    if (enabled) {
                        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                        if (glState.depthFunc != func) {
                            GLES20.glDepthFunc(func);
                            glState.depthFunc = func;
                        }
                    }
                    else {
                        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    }
                    glState.depthTestEnabled = enabled;
                }
                else if (enabled && glState.depthFunc != func) {
                    GLES20.glDepthFunc(func);
                    glState.depthFunc = func;
                }
            }
        }
    }
    
    
    /**
     * Turning blending on also turns depth writes off, and turning it off turns them back on; the
     * depth mask has no cache field of its own and follows blending. Factor changes are sent only
     * while blending is on, so a change made while it is off waits until the next enable.
     */
    private static final void applyBlendState(Uniforms uniforms, AttributeCache glState) {
        if (uniforms != null) {
            BlendState blendState = uniforms.getBlendState();
            if (blendState != null) {
                final boolean enabled = blendState.getEnabled();
                if (glState.blendEnabled != enabled) {
                    if (enabled) {
                        GLES20.glEnable(GLES20.GL_BLEND);
                        // Blended surfaces still depth-test but stop writing depth.
                        GLES20.glDepthMask(false);
                        if (glState.blendSrcFactor != blendState.getSrcFactor() || glState.blendDstFactor != blendState.getDstFactor()) {
                            GLES20.glBlendFunc(blendState.getSrcFactor(), blendState.getDstFactor());
                            glState.blendSrcFactor = blendState.getSrcFactor();
                            glState.blendDstFactor = blendState.getDstFactor();
                        }
                    }
                    else {
                        GLES20.glDepthMask(true);
                        GLES20.glDisable(GLES20.GL_BLEND);
                    }
                    glState.blendEnabled = enabled;
                }
                else if (enabled && (glState.blendSrcFactor != blendState.getSrcFactor() || glState.blendDstFactor != blendState.getDstFactor())) {
                    GLES20.glBlendFunc(blendState.getSrcFactor(), blendState.getDstFactor());
                    glState.blendSrcFactor = blendState.getSrcFactor();
                    glState.blendDstFactor = blendState.getDstFactor();
                }
            }
        }
    }
    
    
    /**
     * Handles only the texture; a null Uniforms or a null texture leaves the last bound texture in
     * place.
     */
    private static final void applyProgramState(Uniforms uniforms, AttributeCache glState) {
        if (uniforms != null) {
            Texture texture = uniforms.getTexture();
            // Compared by reference, so a texture is bound only when a different object is
            // applied, or when the same object was given a new bitmap since its upload.
            if (texture != null && (glState.boundTexture != texture || texture.getNeedsUpload())) {
                TextureUploader.upload(texture);
                glState.boundTexture = texture;
            }
        }
    }
    
}
