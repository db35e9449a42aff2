package app.gfx.motion;

import app.vecmath.Vector2;

/**
 * A path through space over progress 0 to 1.
 */
public interface VectorMotion {
	/**
	 * Writes the position at progress t into out.
	 */
	void evaluate(float t, Vector2 out);
}
