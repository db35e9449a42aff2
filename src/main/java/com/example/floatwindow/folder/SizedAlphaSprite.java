package com.example.floatwindow.folder;

import com.selnorex.engine.Mesh;
import com.selnorex.engine.Texture;
import com.lannonia.core.node.SpriteSource;

/**
 * Exposes this sprite as a SpriteSource. The half sizes are fixed at construction and do not
 * follow later scaling.
 */
public class SizedAlphaSprite extends AlphaSprite implements SpriteSource {
	private float halfWidth;
	private float halfHeight;

	public SizedAlphaSprite(float width, float height, Texture texture) {
		super(width, height, texture);
		halfWidth = width * 0.5f;
		halfHeight = height * 0.5f;
	}

	/**
	 * Returns null when no render state is set, rather than failing.
	 */
	@Override
	public Mesh getMesh() {
		return getRenderState() != null ? getRenderState().getVertexBuffer()
				: null;
	}

	@Override
	public Texture getTexture() {
		return getRenderState() != null ? getRenderState().getUniforms()
				.getTexture() : null;
	}

	@Override
	public float getX() {
		return getPositionX();
	}

	@Override
	public float getY() {
		return getPositionY();
	}

	@Override
	public float getHalfWidth() {
		return this.halfWidth;
	}

	@Override
	public float getHalfHeight() {
		return this.halfHeight;
	}

}
