package gfx.base;

import app.core.FloatMath;

public final class Units {
	private Units() {
	}

	/**
	 * Scales a density-independent size to pixels for the device's display.
	 */
	public static float scale(float dp) {
		return FloatMath.dpToPx(dp);
	}
}
