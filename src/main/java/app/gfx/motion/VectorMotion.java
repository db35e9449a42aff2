package app.gfx.motion;

import app.vecmath.Point3;

/**
 * A path through space over progress 0 to 1.
 */
public interface VectorMotion {
	/**
	 * Writes the position at progress t into out.
	 */
	void evaluate(float t, Point3 out);
}
