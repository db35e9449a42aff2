package com.selnorex.engine;

/**
 * The size of a flat quad, width by height units at depth z, for MeshFactory.
 */
public class RectShape {
	final float width;
	final float height;
	final float z;
	/**
	 * Every caller passes false; what true would change is not known, so MeshFactory does not read
	 * it.
	 */
	final boolean flag;

	public RectShape(float width, float height, float z, boolean flag) {
		this.width = width;
		this.height = height;
		this.z = z;
		this.flag = flag;
	}
}
