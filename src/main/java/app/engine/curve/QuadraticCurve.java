package app.engine.curve;

import app.gfx.motion.VectorMotion;
import app.vecmath.Point3;

/**
 * A quadratic Bezier curve from start to end, pulled toward control. The three points are copied,
 * so later changes to the given vectors do not move the curve.
 */
public class QuadraticCurve implements VectorMotion {
	private final Point3 start;
	private final Point3 control;
	private final Point3 end;

	public QuadraticCurve(Point3 start, Point3 control, Point3 end) {
		this.start = new Point3(start);
		this.control = new Point3(control);
		this.end = new Point3(end);
	}

	/**
	 * (1 - t)^2 * start + 2 * (1 - t) * t * control + t^2 * end.
	 */
	@Override
	public void evaluate(float t, Point3 out) {
		float u = 1 - t;
		float a = u * u;
		float b = 2 * u * t;
		float c = t * t;
		out.set(a * start.getX() + b * control.getX() + c * end.getX(),
				a * start.getY() + b * control.getY() + c * end.getY(),
				a * start.getZ() + b * control.getZ() + c * end.getZ());
	}
}
