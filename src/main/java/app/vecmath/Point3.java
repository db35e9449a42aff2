package app.vecmath;

import app.vecmath.pool.Point3Pool;

/**
 * A point or vector with x, y and z, the type meshes, curves and the pick plane write into.
 */
public class Point3 extends Vector implements java.io.Externalizable {

	private static final ThreadLocal<Point3Pool> POOL = new Point3PoolHolder();

	/**
	 * Returns a zeroed Point3 from the calling thread's pool.
	 */
	public static Point3 obtain() {
		return POOL.get().obtain();
	}

	/**
	 * Hands the vector back to the calling thread's pool.
	 */
	public static void recycle(Point3 instance) {
		POOL.get().release(instance);
	}

	public Point3() {
		this(0, 0, 0);
	}

	public Point3(float x, float y, float z) {
		super(false, x, y, z);
	}

	public Point3(Point3 source) {
		this(source.getX(), source.getY(), source.getZ());
	}
}
