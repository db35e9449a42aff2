package app.vecmath;

import app.vecmath.pool.Vector2Pool;

/**
 * A point or vector with x, y and z, the type meshes, curves and the pick plane write into.
 */
public class Vector2 extends Vector implements java.io.Externalizable {

	private static final ThreadLocal<Vector2Pool> POOL = new Vector2PoolHolder();

	/**
	 * Returns a zeroed Vector2 from the calling thread's pool.
	 */
	public static Vector2 obtain() {
		return POOL.get().obtain();
	}

	/**
	 * Hands the vector back to the calling thread's pool.
	 */
	public static void recycle(Vector2 instance) {
		POOL.get().release(instance);
	}

	public Vector2() {
		this(0, 0, 0);
	}

	public Vector2(float x, float y, float z) {
		super(false, x, y, z);
	}

	public Vector2(Vector2 source) {
		this(source.getX(), source.getY(), source.getZ());
	}
}
