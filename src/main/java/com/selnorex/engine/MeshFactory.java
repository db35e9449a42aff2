package com.selnorex.engine;

import app.vecmath.Ray;

/**
 * Builds textured quads and the render states that draw them.
 */
public final class MeshFactory {
	private MeshFactory() {
	}

	/**
	 * A 4-vertex triangle strip from (0, 0) to (width, height) at the shape's z, in the order
	 * (0,h), (w,h), (0,0), (w,0). Texture coordinate (0, 0) is the top-left corner, as bitmap rows
	 * run top down.
	 */
	public static Mesh createMesh(RectShape shape) {
		float w = shape.width;
		float h = shape.height;
		float z = shape.z;
		Mesh mesh = new TriangleStripMesh(4, null);
		mesh.setVertex(0, 0f, h, z);
		mesh.setVertex(1, w, h, z);
		mesh.setVertex(2, 0f, 0f, z);
		mesh.setVertex(3, w, 0f, z);
		mesh.setVertexAttribute(0, 0, new Ray(0f, 0f));
		mesh.setVertexAttribute(0, 1, new Ray(1f, 0f));
		mesh.setVertexAttribute(0, 2, new Ray(0f, 1f));
		mesh.setVertexAttribute(0, 3, new Ray(1f, 1f));
		return mesh;
	}

	/**
	 * The same quad as createMesh(new RectShape(width, height, z, flag)).
	 */
	public static Mesh createBackground(float width, float height, float z, boolean flag) {
		return createMesh(new RectShape(width, height, z, flag));
	}

	/**
	 * A render state that draws the mesh with the program and the texture (which may be null),
	 * blended and without depth test, like the app's hand-built textured quads.
	 */
	public static RenderState createRenderState(Texture texture, Mesh mesh, ShaderProgram program) {
		Uniforms uniforms = new Uniforms();
		uniforms.set(texture);
		uniforms.set(BlendState.ENABLED);
		uniforms.set(DepthState.DISABLED);
		RenderState state = new RenderState();
		state.setUniforms(uniforms);
		state.setVertexBuffer(mesh);
		state.setProgram(program);
		return state;
	}
}
