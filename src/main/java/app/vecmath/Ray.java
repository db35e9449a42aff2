package app.vecmath;

/**
 * A two-component (u, v) tuple, such as a texture coordinate.
 */
public class Ray extends FloatTuple<Ray> implements java.io.Externalizable {

	public Ray() {
		super(false, 2);
	}

	public Ray(float u, float v) {
		this();
		values[0] = u;
		values[1] = v;
	}
}
