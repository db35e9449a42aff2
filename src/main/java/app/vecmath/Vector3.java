/*
 * Three-component vector with shared direction constants, squared length, dot and cross products,
 * length and in-place normalization. Static of() passes reserve true to the constructor chain,
 * while public constructors and copy() pass false.
 */
package app.vecmath;

import app.core.FloatMath;
import app.vecmath.pool.Vector3Pool;

public class Vector3 extends Vector implements java.io.Externalizable {
	// Constants...
	public static final Vector3 ZERO = Vector3.of(0, 0, 0);

	public static final Vector3 UNIT_X = Vector3.of(1, 0, 0);
	public static final Vector3 NEG_UNIT_X = Vector3.of(-1, 0, 0);
	public static final Vector3 UNIT_Y = Vector3.of(0, 1, 0);
	public static final Vector3 NEG_UNIT_Y = Vector3.of(0, -1, 0);
	public static final Vector3 UNIT_Z = Vector3.of(0, 0, 1);
	public static final Vector3 NEG_UNIT_Z = Vector3.of(0, 0, -1);

	private static final ThreadLocal<Vector3Pool> POOL = new Vector3PoolHolder();

	private Vector3 cache = null;

	public static Vector3 of(float x, float y, float z) {
		// The constants above are all built here with reserve set to true.
		return new Vector3(true, x, y, z);
	}

	public Vector3() {
		this(false);
	}

	public Vector3(float x, float y, float z) {
		this(false, x, y, z);
	}

	public Vector3(Vector source) {
		this(false, source);
	}

	protected Vector3(boolean reserve) {
		this(reserve, 0, 0, 0);
	}

	protected Vector3(boolean reserve, float x, float y, float z) {
		super(reserve, x, y, z);
	}

	protected Vector3(boolean reserve, Vector source) {
		this(reserve, source.getX(), source.getY(), source.getZ());
	}

	public final float lengthSquared() {
		float length = 0;
		for (int i = 0; i < getSize(); i++) {
			// Sums the squares, e.g. (3,0,4) gives 25.
			length += getComponent(i) * getComponent(i);
		}
		return length;
	}

	public final float dot(Vector3 v1) {
		return getX() * v1.getX() +
				getY() * v1.getY() + getZ() * v1.getZ();
	}

	/**
	 * Set this to be the cross product of the two specified tuples.
	 * this = v1 cross v2
	 */
	public final Vector3 cross(Vector3 v1, Vector3 v2) {
		set(v1.getY() * v2.getZ() - v1.getZ() * v2.getY(),
				v1.getZ() * v2.getX() - v1.getX() * v2.getZ(),
				v1.getX() * v2.getY() - v1.getY() * v2.getX());

		// Every argument to set is computed before the call, so v1 or v2 may be this; UNIT_X cross
		// UNIT_Y gives (0,0,1).
		return this;
	}

	public final float length() {
		return FloatMath.sqrt(lengthSquared());
	}

	/**
	 * Returns the base element implementation.
	 *
	 * @return a copy of this vector.
	 */
	@Override
	public Vector copyAsBase() {
		// Returns a new Vector3 built from this through the constructor that passes reserve false.
		return copy();
	}

	/**
	 * Normalize {@link Vector3} in place to unit vector. (aka. make it's length equal 1)
	 */
	public final Vector3 normalize() {
		float length = length();

		// All three divisions use the length taken beforehand, not one recomputed after each step.
		divideX(length);
		divideY(length);
		divideZ(length);

		return this;
	}

	public Vector3 copy() {
		return new Vector3(this);
	}
}
