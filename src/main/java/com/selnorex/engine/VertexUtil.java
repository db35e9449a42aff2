/*
 * Moves every vertex of a mesh by a fixed offset. Each vertex is read into one Point3 from obtain,
 * shifted, and written back, and the point is handed to recycle after the loop.
 */
package com.selnorex.engine;

import app.vecmath.Point3;

public class VertexUtil {
    public static void offsetVertices(Mesh mesh, float stepX, float stepY, float stepZ) {
        int count = mesh.getVertexCount();
        Point3 vertex = Point3.obtain();
        for (int i = 0; i < count; i++) {
            mesh.getVertex(i, vertex);
            vertex.addX(stepX);
            vertex.addY(stepY);
            vertex.addZ(stepZ);
            mesh.setVertex(i, vertex);
        }
        Point3.recycle(vertex);
    }
}
