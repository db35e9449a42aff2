package app.core.vecmath.util;

import app.core.FloatMath;
import app.vecmath.Matrix3;
import app.vecmath.Vector3;

/**
 * Rotations about a unit axis, row by row: +90 degrees about X turns (0, 1, 0) into (0, 0, 1).
 */
public final class AxisRotations {
	private AxisRotations() {
	}

	/**
	 * @return a new writable matrix holding the rotation.
	 */
	public static Matrix3 createRotation(Vector3 axis, float radians) {
		Matrix3 result = new Matrix3();
		setRotation(axis, radians, result);
		return result;
	}

	/**
	 * Writes cos * I + sin * [axis]x + (1 - cos) * axis * axis^T into out; the diagonal is taken as
	 * a^2 + (1 - a^2) * cos, which is the same for a unit axis and keeps the axis entry exactly 1.
	 */
	public static void setRotation(Vector3 axis, float radians, Matrix3 out) {
		float cos = FloatMath.cos(radians);
		float sin = FloatMath.sin(radians);
		float t = 1f - cos;
		float x = axis.getX(), y = axis.getY(), z = axis.getZ();

		out.setM00(x * x + (1f - x * x) * cos);
		out.setM01(t * x * y - sin * z);
		out.setM02(t * x * z + sin * y);
		out.setM10(t * x * y + sin * z);
		out.setM11(y * y + (1f - y * y) * cos);
		out.setM12(t * y * z - sin * x);
		out.setM20(t * x * z - sin * y);
		out.setM21(t * y * z + sin * x);
		out.setM22(z * z + (1f - z * z) * cos);
	}
}
