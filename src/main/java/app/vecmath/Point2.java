/*
 * Two-component point; set writes x, then y, and returns whatever the second setComponent call
 * returns.
 */
package app.vecmath;

/**
 * A two-component (x, y) point.
 */
public class Point2 extends FloatTuple<Point2> implements java.io.Externalizable {

	public Point2() {
		super(false, 2);
	}

	public final Point2 set(float x, float y) {
		setComponent(0, x);
		return setComponent(1, y);
	}
}
