package com.selnorex.engine;

/**
 * The material of a RenderState: its texture, blend state and depth state. A null entry leaves
 * that GL state as it is.
 */
public class Uniforms {
	private Texture texture;
	private BlendState blendState;
	private DepthState depthState;

	public Uniforms() {
	}

	public void set(Texture texture) {
		this.texture = texture;
	}

	public void set(BlendState blendState) {
		this.blendState = blendState;
	}

	public void set(DepthState depthState) {
		this.depthState = depthState;
	}

	public Texture getTexture() {
		return texture;
	}

	public BlendState getBlendState() {
		return blendState;
	}

	public DepthState getDepthState() {
		return depthState;
	}
}
