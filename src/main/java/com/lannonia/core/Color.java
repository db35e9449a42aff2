/*
 * An immutable RGBA colour value; no component can change after construction.
 */
package com.lannonia.core;

/**
 * An RGBA vertex colour, each component 0 to 1.
 */
public class Color {
	public final float r;
	public final float g;
	public final float b;
	public final float a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public Color(Color other) {
		// Delegates to the four-float constructor; nothing clamps the values.
		this(other.r, other.g, other.b, other.a);
	}
}
