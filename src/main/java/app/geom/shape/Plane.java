package app.geom.shape;

import app.vecmath.Transform;
import app.vecmath.Point3;
import app.vecmath.Vector3;

/**
 * The plane of points p with normal . p = constant.
 */
public class Plane {
	private final Vector3 normal;
	private final float constant;

	public Plane(Vector3 normal, float constant) {
		this.normal = normal;
		this.constant = constant;
	}

	/**
	 * Writes where the ray meets the plane into out. Returns false, leaving out unchanged, when the
	 * ray runs parallel to the plane or meets it behind its origin.
	 */
	public boolean intersects(Transform ray, Point3 out) {
		Point3 origin = ray.getOrigin();
		Vector3 direction = ray.getDirection();
		float denominator = normal.getX() * direction.getX() + normal.getY() * direction.getY()
				+ normal.getZ() * direction.getZ();
		if (denominator == 0) {
			return false;
		}
		float t = (constant - (normal.getX() * origin.getX() + normal.getY() * origin.getY()
				+ normal.getZ() * origin.getZ())) / denominator;
		if (t < 0) {
			return false;
		}
		out.set(origin.getX() + t * direction.getX(), origin.getY() + t * direction.getY(),
				origin.getZ() + t * direction.getZ());
		return true;
	}
}
