package app.engine.curve;

import app.gfx.motion.VectorMotion;
import app.vecmath.Vector2;

/**
 * A quadratic Bezier curve from start to end, pulled toward control. The three points are copied,
 * so later changes to the given vectors do not move the curve.
 */
public class QuadraticCurve implements VectorMotion {
	private final Vector2 start;
	private final Vector2 control;
	private final Vector2 end;

	public QuadraticCurve(Vector2 start, Vector2 control, Vector2 end) {
		this.start = new Vector2(start);
		this.control = new Vector2(control);
		this.end = new Vector2(end);
	}

	/**
	 * (1 - t)^2 * start + 2 * (1 - t) * t * control + t^2 * end.
	 */
	@Override
	public void evaluate(float t, Vector2 out) {
		float u = 1 - t;
		float a = u * u;
		float b = 2 * u * t;
		float c = t * t;
		out.set(a * start.getX() + b * control.getX() + c * end.getX(),
				a * start.getY() + b * control.getY() + c * end.getY(),
				a * start.getZ() + b * control.getZ() + c * end.getZ());
	}
}
