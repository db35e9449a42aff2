/*
 * A mesh that carries its own index buffer, filled once from an int array at construction and
 * drawn from offset zero over every index in that array.
 */
package com.selnorex.engine;

import java.nio.IntBuffer;

/**
 * A Mesh drawn through an index buffer, from its first index.
 */
public class IndexedMesh extends Mesh {
	private final IntBufferData indices;
	private final int indexOffset;
	private final int indexCount;

	public IndexedMesh(PrimitiveType primitive, boolean interleaved, int positionSize, int vertexCount,
			int[] stripLengths, int attributes, int[] vertexIndices) {
		super(primitive, interleaved, positionSize, vertexCount, stripLengths, attributes);
		indices = new IntBufferData(vertexIndices.length);
		IntBuffer buffer = indices.getIntBuffer();
		buffer.put(vertexIndices);
		// Rewinds after the bulk put, so reads start at the first index rather than past the end
		// of the data.
		buffer.rewind();
		indexOffset = 0;
		indexCount = vertexIndices.length;
	}

	public IntBufferData getIndices() {
		return indices;
	}

	public int getIndexOffset() {
		return indexOffset;
	}

	public int getIndexCount() {
		return indexCount;
	}

	@Override
	public boolean isIndexed() {
		return true;
	}
}
