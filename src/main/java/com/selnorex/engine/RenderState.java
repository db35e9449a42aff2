/*
 * Bundles what is needed to draw one object: a shader program, a mesh, a clip state, a Uniforms
 * object and a map of uniform values. setUniform asks GL for each uniform location once per name,
 * caches it, and stores the value keyed by that location for later use.
 */
package com.selnorex.engine;

import android.opengl.GLES20;
import android.util.SparseArray;

import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.util.BufferUtil;

import java.nio.IntBuffer;
import java.util.HashMap;

public class RenderState extends SceneObject {

	protected ShaderProgram program;
	private ClipState clipState;

	Mesh vertexBuffer;

	private int mode = 29;

	Uniforms uniforms;

	protected HashMap<String, Integer> uniformLocations = new HashMap<String, Integer>();

	protected SparseArray<Object> uniformValues = new SparseArray<Object>();
	private static IntBuffer idBuffer = BufferUtil.createIntBuffer(1);
	private static BindingFactory attributeFactory = new AttributeFactory();
	private static BindingFactory indexFactory = new IndexFactory();

	public RenderState() {
	}

	/**
	 * Changing the program drops the cached locations and values, because uniform locations belong
	 * to one program and would point at the wrong slots in another.
	 */
	public RenderState setProgram(ShaderProgram program) {
		this.program = program;
		uniformLocations.clear();
		uniformValues.clear();
		return this;
	}

	public RenderState setUniform(String name, Object value) {
		int location;
		Integer res = uniformLocations.get(name);
		if (res == null) {
			// getProgramId links the program on first use, so this needs a current GL context. A
			// name the shader lacks gets location -1, and that value is cached and stored like any
			// other.
			location = GLES20.glGetUniformLocation(getProgram().getProgramId(), name);
			uniformLocations.put(name, location);
		} else {
			location = res.intValue();
		}
		uniformValues.put(location, value);
		return this;
	}

	/**
	 * Creates the Uniforms object only on request, so passing false returns null when none has
	 * been set or created.
	 */
	public Uniforms getOrCreateUniforms(boolean isCreate) {
		if (uniforms == null && isCreate) {
			uniforms = new Uniforms();
		}
		return uniforms;
	}

	public Mesh getVertexBuffer() {
		return vertexBuffer;
	}

	public void setUniforms(Uniforms uniforms) {
		this.uniforms = uniforms;
	}

	public void setClipState(ClipState clipState) {
		this.clipState = clipState;
	}

	public void setVertexBuffer(Mesh vertexBuffer) {
		this.vertexBuffer = vertexBuffer;
	}

	public Uniforms getUniforms() {
		return uniforms;
	}

	public ShaderProgram getProgram() {
		return program;
	}

	public SparseArray<Object> getUniformValues() {
		return uniformValues;
	}

	public ClipState getClipState() {
		return clipState;
	}

}
