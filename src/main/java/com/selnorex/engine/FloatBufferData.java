/*
 * Vertex data kept in a float buffer whose size is fixed at construction.
 */
package com.selnorex.engine;

import com.selnorex.engine.util.BufferUtil;

import java.nio.FloatBuffer;

public class FloatBufferData extends BufferData {
	private final FloatBuffer buffer;

	public FloatBufferData(int floatCount, int stride) {
		super(stride);
		// Capacity counts floats, not bytes; stride is passed to BufferData unchanged.
		buffer = BufferUtil.newFloatBuffer(floatCount);
	}

	public FloatBuffer getFloatBuffer() {
		return buffer;
	}
}
