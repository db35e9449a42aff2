package com.selnorex.engine;

import app.vecmath.Vector3;

/**
 * The viewpoint a RenderContext draws from, given as a look-at: the eye, the point looked at and
 * the up direction.
 */
public class Light {
	private final Vector3 position;
	final Vector3 target;
	final Vector3 up;

	public Light(float eyeX, float eyeY, float eyeZ, float targetX, float targetY, float targetZ, float upX, float upY,
			float upZ) {
		position = new Vector3(eyeX, eyeY, eyeZ);
		target = new Vector3(targetX, targetY, targetZ);
		up = new Vector3(upX, upY, upZ);
	}

	public Vector3 getPosition() {
		return position;
	}
}
