package app.vecmath;

/**
 * A three-component (x, y, z) tuple; base of Point3 and Vector3.
 */
public class Vector extends FloatTuple<Vector> implements java.io.Externalizable {

	public Vector() {
		this(false, 0, 0, 0);
	}

	/**
	 * Fills values directly, so constants made with reserve (whose offset writes throw) still get
	 * their components.
	 */
	protected Vector(boolean reserve, float x, float y, float z) {
		super(reserve, 3);

		values[0] = x;
		values[1] = y;
		values[2] = z;
	}

	public final float getX() {
		return values[0];
	}

	public final float getY() {
		return values[1];
	}

	public final float getZ() {
		return values[2];
	}

	public final Vector setX(float x) {
		return setComponent(0, x);
	}

	public final Vector setY(float y) {
		return setComponent(1, y);
	}

	public final Vector setZ(float z) {
		return setComponent(2, z);
	}

	public final Vector set(float x, float y, float z) {
		setComponent(0, x);
		setComponent(1, y);
		return setComponent(2, z);
	}

	public final Vector addX(float x) {
		return addComponent(0, x);
	}

	public final Vector addY(float y) {
		return addComponent(1, y);
	}

	public final Vector addZ(float z) {
		return addComponent(2, z);
	}

	public final Vector divideX(float x) {
		return divideComponent(0, x);
	}

	public final Vector divideY(float y) {
		return divideComponent(1, y);
	}

	public final Vector divideZ(float z) {
		return divideComponent(2, z);
	}

	/**
	 * @return a writable copy of this vector's components.
	 */
	public Vector copyAsBase() {
		return new Vector(false, getX(), getY(), getZ());
	}
}
