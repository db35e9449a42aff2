package app.vecmath;

/**
 * A ray: an origin point and a direction. A new or reset ray starts at 0 and points along -z.
 */
public class Transform {
	private final Point3 origin = new Point3();
	private final Vector3 direction = new Vector3(0, 0, -1);

	public Transform() {
	}

	public void setOrigin(float x, float y, float z) {
		origin.set(x, y, z);
	}

	public void setDirection(float x, float y, float z) {
		direction.set(x, y, z);
	}

	public Point3 getOrigin() {
		return origin;
	}

	public Vector3 getDirection() {
		return direction;
	}

	/**
	 * Takes the direction from the given vector's components.
	 */
	public void updateDirection(Point3 vector) {
		direction.set(vector.getX(), vector.getY(), vector.getZ());
	}

	public void reset() {
		origin.setZero();
		direction.set(0, 0, -1);
	}
}
