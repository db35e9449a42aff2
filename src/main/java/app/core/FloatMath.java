package app.core;

import android.content.res.Resources;

/**
 * Float math helpers. sin, cos and tan read a sine table, interpolating linearly between its
 * entries; the table is built by init, or on first use with 16384 steps when init has not run.
 */
public final class FloatMath {
	private static final int DEFAULT_SIZE = 16384;
	private static final double TWO_PI = 2 * Math.PI;

	// size + 1 entries over one full turn, so the last one equals the first
	private static volatile float[] sinTable;

	private FloatMath() {
	}

	/**
	 * Builds the sine table with size steps per turn. Calling it again with the same size keeps the
	 * table.
	 */
	public static void init(int size) {
		float[] table = sinTable;
		if (table != null && table.length == size + 1) {
			return;
		}
		table = new float[size + 1];
		for (int i = 0; i <= size; i++) {
			table[i] = (float) Math.sin(i * TWO_PI / size);
		}
		sinTable = table;
	}

	private static float lookup(double radians) {
		float[] table = sinTable;
		if (table == null) {
			init(DEFAULT_SIZE);
			table = sinTable;
		}
		int size = table.length - 1;
		double position = radians / TWO_PI * size;
		position -= Math.floor(position / size) * size;
		int index = (int) position;
		if (index >= size) {
			index -= size;
		}
		float fraction = (float) (position - (int) position);
		return table[index] + (table[index + 1] - table[index]) * fraction;
	}

	public static float sin(float radians) {
		return lookup(radians);
	}

	public static float cos(float radians) {
		return lookup(radians + Math.PI / 2);
	}

	public static float tan(float radians) {
		return lookup(radians) / lookup(radians + Math.PI / 2);
	}

	public static float acos(float value) {
		return (float) Math.acos(value);
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}

	public static float toRadians(float degrees) {
		return (float) Math.toRadians(degrees);
	}

	/**
	 * Density-independent pixels to pixels for the device's display density.
	 */
	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
