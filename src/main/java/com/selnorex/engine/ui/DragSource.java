package com.selnorex.engine.ui;

import com.selnorex.engine.Mesh;
import com.selnorex.engine.Texture;

/**
 * A node's icon that can be copied to float above the scene: its mesh, texture, position and half
 * size, in world units.
 */
public interface DragSource {
	Mesh getIconMesh();

	Texture getIconTexture();

	float getIconX();

	float getIconY();

	float getIconHalfWidth();

	float getIconHalfHeight();
}
