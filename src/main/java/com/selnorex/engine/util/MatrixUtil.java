/*
 * Gives Matrix4 values a consistent order: the sixteen elements of each are copied into arrays and
 * compared pairwise.
 */
package com.selnorex.engine.util;

import app.vecmath.Matrix4;

public final class MatrixUtil {
	private MatrixUtil() {
	}

	/**
	 * Orders two matrices by their first differing element, in storage order (row by row).
	 */
	public static int compare(Matrix4 a, Matrix4 b) {
		float[] x = elementsOf(a);
		float[] y = elementsOf(b);
		for (int i = 0; i < 16; i++) {
			// Float.compare, unlike <, ranks NaN above all values and -0 below 0.
			int c = Float.compare(x[i], y[i]);
			if (c != 0) {
				return c;
			}
		}
		// Reached only when all sixteen pairs compare equal.
		return 0;
	}

	private static float[] elementsOf(Matrix4 m) {
		return new float[] { m.getElement0(), m.getElement1(), m.getElement2(), m.getElement3(), m.getElement4(),
				m.getElement5(), m.getElement6(), m.getElement7(), m.getElement8(), m.getElement9(), m.getElement10(),
				m.getElement11(), m.getElement12(), m.getElement13(), m.getElement14(), m.getElement15() };
	}
}
