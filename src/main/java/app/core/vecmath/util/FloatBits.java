package app.core.vecmath.util;

public final class FloatBits {
	private FloatBits() {
	}

	/**
	 * The IEEE 754 bits of the value, with every NaN folded to one pattern and 0f apart from -0f.
	 */
	public static int hash(float value) {
		return Float.floatToIntBits(value);
	}
}
