/*
 * Wraps a direct, native-order IntBuffer of count ints, made by BufferUtil, as BufferData.
 */
package com.selnorex.engine;

import com.selnorex.engine.util.BufferUtil;

import java.nio.IntBuffer;

public class IntBufferData extends BufferData {
	private final IntBuffer buffer;

	public IntBufferData(int count) {
		super(0);
		buffer = BufferUtil.createIntBuffer(count);
	}

	public IntBuffer getIntBuffer() {
		return buffer;
	}
}
