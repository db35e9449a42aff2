package com.selnorex.engine;

import app.vecmath.Ray;
import app.vecmath.Point3;

import com.lannonia.core.Color;

import java.nio.FloatBuffer;

/**
 * The vertices of one draw: positions, plus normals, RGBA colours and texture coordinate sets when
 * present. Each attribute has its own buffer, or all share one buffer when interleaved (set 0
 * only for texture coordinates). Colours and texture coordinates may be set without being asked
 * for in the constructor; their buffer is then made on the first set. Every setter marks its
 * buffer dirty so the renderer uploads it again.
 */
public class Mesh {
	/** Flags for the constructor and hasAttribute. */
	public static final int NORMALS = 2;
	public static final int COLORS = 4;

	private static final int NORMAL_SIZE = 3;
	private static final int COLOR_SIZE = 4;
	private static final int TEXCOORD_SIZE = 2;

	private final PrimitiveType primitive;
	private final boolean interleaved;
	private final int positionSize;
	private final int vertexCount;
	private int attributes;
	private int texCoordSets;

	private final FloatBufferData interleavedData;
	/** Floats per vertex in the interleaved buffer, and each attribute's float offset there. */
	private final int floatsPerVertex;
	private final int normalOffset;
	private final int colorOffset;
	private final int texCoordOffset;

	private FloatBufferData positions;
	private FloatBufferData normals;
	private FloatBufferData colors;
	private FloatBufferData[] texCoords = new FloatBufferData[1];

	public Mesh(PrimitiveType primitive, boolean interleaved, int positionSize, int vertexCount, int[] stripLengths,
			int attributes) {
		this.primitive = primitive;
		this.interleaved = interleaved;
		this.positionSize = positionSize;
		this.vertexCount = vertexCount;
		this.attributes = attributes;
		if (interleaved) {
			normalOffset = positionSize;
			colorOffset = normalOffset + NORMAL_SIZE;
			texCoordOffset = colorOffset + COLOR_SIZE;
			floatsPerVertex = texCoordOffset + TEXCOORD_SIZE;
			interleavedData = new FloatBufferData(vertexCount * floatsPerVertex, floatsPerVertex * 4);
			positions = normals = colors = texCoords[0] = interleavedData;
		} else {
			normalOffset = colorOffset = texCoordOffset = floatsPerVertex = 0;
			interleavedData = null;
			positions = new FloatBufferData(vertexCount * positionSize, 0);
			if (hasAttribute(NORMALS)) {
				normals = new FloatBufferData(vertexCount * NORMAL_SIZE, 0);
			}
			if (hasAttribute(COLORS)) {
				colors = new FloatBufferData(vertexCount * COLOR_SIZE, 0);
			}
		}
	}

	/**
	 * Floats from one vertex's value of an attribute to the next one's.
	 */
	private int step(int size) {
		return interleaved ? floatsPerVertex : size;
	}

	public PrimitiveType getPrimitive() {
		return primitive;
	}

	public int getVertexCount() {
		return vertexCount;
	}

	/**
	 * The number of triangles: a strip of n vertices has n - 2.
	 */
	public int getElementCount() {
		return vertexCount - 2;
	}

	public void getVertex(int vertex, Point3 out) {
		FloatBuffer buffer = positions.getFloatBuffer();
		int i = vertex * step(positionSize);
		out.set(buffer.get(i), buffer.get(i + 1), positionSize > 2 ? buffer.get(i + 2) : 0f);
	}

	public void setVertex(int vertex, Point3 position) {
		setVertex(vertex, position.getX(), position.getY(), position.getZ());
	}

	public void setVertex(int vertex, float x, float y, float z) {
		FloatBuffer buffer = positions.getFloatBuffer();
		int i = vertex * step(positionSize);
		buffer.put(i, x);
		buffer.put(i + 1, y);
		if (positionSize > 2) {
			buffer.put(i + 2, z);
		}
		positions.setDirty(true);
	}

	public void setVertexColor(int vertex, Color color) {
		if (colors == null) {
			colors = new FloatBufferData(vertexCount * COLOR_SIZE, 0);
		}
		FloatBuffer buffer = colors.getFloatBuffer();
		int i = vertex * step(COLOR_SIZE) + colorOffset;
		buffer.put(i, color.r);
		buffer.put(i + 1, color.g);
		buffer.put(i + 2, color.b);
		buffer.put(i + 3, color.a);
		attributes |= COLORS;
		colors.setDirty(true);
	}

	/**
	 * Sets the (u, v) of a vertex in texture coordinate set texSet.
	 */
	public void setVertexAttribute(int texSet, int vertex, Ray uv) {
		if (texSet >= texCoords.length) {
			FloatBufferData[] grown = new FloatBufferData[texSet + 1];
			System.arraycopy(texCoords, 0, grown, 0, texCoords.length);
			texCoords = grown;
		}
		if (texCoords[texSet] == null) {
			texCoords[texSet] = new FloatBufferData(vertexCount * TEXCOORD_SIZE, 0);
		}
		FloatBufferData data = texCoords[texSet];
		FloatBuffer buffer = data.getFloatBuffer();
		int i = data == interleavedData ? vertex * floatsPerVertex + texCoordOffset : vertex * TEXCOORD_SIZE;
		buffer.put(i, uv.getComponent(0));
		buffer.put(i + 1, uv.getComponent(1));
		texCoordSets |= 1 << texSet;
		data.setDirty(true);
	}

	public boolean isInterleaved() {
		return interleaved;
	}

	public BufferData getInterleavedData() {
		return interleavedData;
	}

	public BufferData getPositions() {
		return positions;
	}

	public int getPositionSize() {
		return positionSize;
	}

	/** Byte offsets of each attribute within a vertex; 0 unless interleaved. */
	public int getPositionOffset() {
		return 0;
	}

	public boolean hasAttribute(int attribute) {
		return (attributes & attribute) != 0;
	}

	public BufferData getNormals() {
		return normals;
	}

	public int getNormalSize() {
		return NORMAL_SIZE;
	}

	public int getNormalOffset() {
		return normalOffset * 4;
	}

	public BufferData getColors() {
		return colors;
	}

	public int getColorSize() {
		return COLOR_SIZE;
	}

	public int getColorOffset() {
		return colorOffset * 4;
	}

	public boolean hasTexCoords(int texSet) {
		return (texCoordSets & (1 << texSet)) != 0;
	}

	public BufferData getTexCoords(int texSet) {
		return texSet < texCoords.length ? texCoords[texSet] : null;
	}

	public int getTexCoordOffset(int texSet) {
		return texSet == 0 && interleaved ? texCoordOffset * 4 : 0;
	}

	public boolean isIndexed() {
		return false;
	}
}
