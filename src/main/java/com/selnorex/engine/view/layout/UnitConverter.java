package com.selnorex.engine.view.layout;

/**
 * Converts between screen pixels and world units (the GL units of the z = 0 plane at the camera's
 * distance), and packs measure specs like View.MeasureSpec: the top two bits hold the mode
 * (1 << 30 = EXACTLY, 2 << 30 = AT_MOST, 0 = UNSPECIFIED) and the rest the size.
 */
public final class UnitConverter {
	private static final int MODE_MASK = 0x3 << 30;

	/**
	 * Screen pixels per world unit; the same along x and y, since the world keeps the screen's
	 * aspect.
	 */
	private static float pixelsPerUnit = 1f;

	private UnitConverter() {
	}

	/**
	 * Called by the engine whenever the viewport changes, with the screen height in pixels and the
	 * height of the visible world at the camera distance.
	 */
	public static void setViewport(int screenHeight, float worldHeight) {
		pixelsPerUnit = screenHeight / worldHeight;
	}

	public static int toPixels(float units) {
		return Math.round(units * pixelsPerUnit);
	}

	public static float toUnits(int pixels) {
		return pixels / pixelsPerUnit;
	}

	public static int getSize(int spec) {
		return spec & ~MODE_MASK;
	}

	public static int makeSpec(int size, int mode) {
		return (size & ~MODE_MASK) | (mode & MODE_MASK);
	}
}
