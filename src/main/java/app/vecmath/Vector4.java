/*
 * Four-component VectorN whose of() passes reserve true and whose obtain and release go through
 * the calling thread's Vector4Pool. set writes all four slots and raises the flag once. equals
 * accepts only Vector4 instances.
 */
package app.vecmath;

import app.vecmath.pool.Vector4Pool;

public class Vector4 extends VectorN
		implements
		java.io.Externalizable {
	public static final Vector4 ZERO = Vector4.of(0, 0, 0, 0);

	private static final ThreadLocal<Vector4Pool> POOL = new Vector4PoolHolder();

	private Vector4 cache = null;

	public static void release(Vector4 instance) {
		// Returns the instance to the current thread's pool, so it must be released on the thread
		// that obtained it.
		POOL.get().release(instance);
	}

	public static Vector4 obtain() {
		return POOL.get().obtain();
	}

	public static Vector4 of(float x, float y, float z, float w) {
		return new Vector4(true, x, y, z, w);
	}

	public Vector4(Vector4 vector) {
		this(false, vector);
	}

	public Vector4() {
		this(false);
	}

	protected Vector4(boolean reserve, Vector4 vector) {
		super(reserve, vector);
	}

	protected Vector4(boolean reserve, float x, float y, float z, float w) {
		// The base constructor allocates four zeroed slots; they are then filled directly by
		// index.
		super(reserve, 4);

		values[0] = x;
		values[1] = y;
		values[2] = z;
		values[3] = w;
	}

	protected Vector4(boolean reserve) {
		this(reserve, 0, 0, 0, 0);
	}

	public Vector4 copy() {
		return new Vector4(this);
	}

	public final Vector4 set(float x, float y, float z, float w) {
		values[0] = x;
		values[1] = y;
		values[2] = z;
		values[3] = w;

		dirty[0] = true;

		return this;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object object) {
		// Unlike the base equals, tuples of other classes are rejected before any component is
		// compared.
		return object != null && (object instanceof Vector4) && isEqualTo((Vector4) object);
	}

}
