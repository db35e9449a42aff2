/*
 * Mesh drawn as triangle strips, which counts its triangles from the strip lengths. A strip of n
 * vertices gives n − 2 triangles, so lengths {4, 3} give 2 + 1 = 3.
 */
package com.selnorex.engine;

public class TriangleStripMesh extends Mesh {
    private int triangleCount;

    public TriangleStripMesh(int positionSize, int vertexCount, int[] stripLengths) {
        super(PrimitiveType.TRIANGLE_STRIP, false, positionSize, vertexCount, stripLengths, 0);
        this.triangleCount = countTriangles(stripLengths);
    }

    public TriangleStripMesh(int vertexCount, int[] stripLengths) {
        // Uses 3 position components per vertex.
        this(3, vertexCount, stripLengths);
    }

    private int countTriangles(int[] stripLengths) {
        if (stripLengths != null) {
            int triangles = 0;
            for (int length : stripLengths) {
                triangles += length - 2;
            }
            return triangles;
        }
        // Without strip lengths, the element count from Mesh is used instead.
        return getElementCount();
    }
}
