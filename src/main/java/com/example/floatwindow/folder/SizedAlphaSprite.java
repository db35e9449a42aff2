/*
 * Supplies drag-source data from the sprite's own render state: its mesh and texture, its
 * position, and the half sizes recorded at construction.
 */
package com.example.floatwindow.folder;

import com.selnorex.engine.Mesh;
import com.selnorex.engine.Texture;
import com.selnorex.engine.ui.DragSource;

/**
 * Exposes this sprite as a DragSource. The half sizes are fixed at construction and do not
 * follow later scaling.
 */
public class SizedAlphaSprite extends AlphaSprite implements DragSource {
	private float halfWidth;
	private float halfHeight;

	public SizedAlphaSprite(float width, float height, Texture texture) {
		super(width, height, texture);
		halfWidth = width * 0.5f;
		halfHeight = height * 0.5f;
	}

	@Override
	public Mesh getIconMesh() {
		// Both the mesh and texture getters return null when no render state is set.
		return getRenderState() != null ? getRenderState().getVertexBuffer()
				: null;
	}

	@Override
	public Texture getIconTexture() {
		return getRenderState() != null ? getRenderState().getUniforms()
				.getTexture() : null;
	}

	@Override
	public float getIconX() {
		// The icon position is taken straight from getX and getY; it is not offset by the half
		// sizes.
		return getX();
	}

	@Override
	public float getIconY() {
		return getY();
	}

	@Override
	public float getIconHalfWidth() {
		return this.halfWidth;
	}

	@Override
	public float getIconHalfHeight() {
		return this.halfHeight;
	}

}
