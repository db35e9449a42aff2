/*
 * Render bin kinds, each carrying a transparency flag; only MAIN_TRANSPARENT sets it, which steers
 * RenderQueue to the transparent sorter.
 */
package com.lannonia.bin;

public enum BinType {
	MAIN_OPAQUE(false), MAIN_TRANSPARENT(true), SHADOWS(false);

	private final boolean transparent;

	BinType(boolean transparent) {
		this.transparent = transparent;
	}

	public final boolean isTransparent() {
		return this.transparent;
	}
}
