/*
 * Draws a RenderQueue with OpenGL ES 2.0. Each render call first has the queue sort its opaque
 * bin, then walks that bin in order, optionally scissoring each atom. For each atom it switches
 * program, applies texture, blend and depth state, binds mesh buffers, sends matrices and
 * uniforms, and issues the draw. GL buffer objects are created lazily per BufferData through
 * Bindings from two static factories and re-uploaded whenever the data is dirty. The
 * AttributeCache mirrors bound program, buffers and toggles so redundant GL calls are skipped, so
 * it must stay in step with real GL state. Every method needs the thread that owns the current GL
 * context.
 */
package com.lannonia.core.math;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.selnorex.engine.AttributeCache;
import com.selnorex.engine.Binding;
import com.selnorex.engine.BindingFactory;
import com.selnorex.engine.BufferData;
import com.selnorex.engine.FloatBufferData;
import com.selnorex.engine.IndexedMesh;
import com.selnorex.engine.IntBufferData;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderProgram;
import com.selnorex.engine.Uniforms;
import com.lannonia.bin.RenderBin;
import com.lannonia.bin.RenderQueue;
import com.lannonia.bin.SorterPair;
import com.lannonia.bin.SorterPairSource;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GlRenderer {
	/**
	 * A single-int buffer reused by every glGenBuffers call; it is static, so all renderers share
	 * it on the one GL thread.
	 */
	private static final IntBuffer scratchBuffer;

	static {
		scratchBuffer = BufferUtil.createIntBuffer(1);
	}

	private final RenderContext scene;
	private final AttributeCache glState;

	/**
	 * Index data gets its Binding from indexBufferFactory and vertex data from
	 * vertexBufferFactory, so each BufferData keeps a handle of the right kind.
	 */
	private static BindingFactory vertexBufferFactory;
	private static BindingFactory indexBufferFactory;

	private final SorterPairSource sorters;

	static {
		GlRenderer.vertexBufferFactory = new VertexBufferFactory();
		GlRenderer.indexBufferFactory = new IndexBufferFactory();
	}

	/**
	 * The sorters are fixed to a new SorterPair, so both bin kinds are sorted by sort depth.
	 */
	public GlRenderer(RenderContext scene, AttributeCache glState) {
		this.scene = scene;
		this.glState = glState;
		this.sorters = new SorterPair();
	}

	/**
	 * The bind is skipped when the cache already holds this handle; the cache is updated
	 * immediately so later checks stay correct.
	 */
	private static final void bindVertexBuffer(int handle, AttributeCache glState) {
		if (glState.boundArrayBuffer != handle) {
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle);
			glState.boundArrayBuffer = handle;
		}
	}

	/**
	 * Each key is used directly as a GL uniform location. A float[] of length 1 to 4 maps to
	 * glUniform1f–4f, so {1, 0, 0, 1} becomes glUniform4f. An Integer becomes glUniform1i and a
	 * Float becomes glUniform1f. Other array lengths and other types are skipped without error.
	 * The program must already be current, which drawAtom ensures.
	 */
	private static final void setUniforms(ShaderProgram program, RenderState state) {
		SparseArray<Object> uniforms = state.getUniformValues();
		int slotHandle = -1;
		final int numUniforms = uniforms.size();

		for (int i = 0; i < numUniforms; i++) {
			slotHandle = uniforms.keyAt(i);
			final Object data = uniforms.get(slotHandle);

			if (data instanceof float[]) {
				final float[] floats = (float[]) data;
				final int nFloats = floats.length;
				switch (nFloats) {
				case 1:
					GLES20.glUniform1f(slotHandle, floats[0]);
					break;
				case 2:
					GLES20.glUniform2f(slotHandle, floats[0], floats[1]);
					break;
				case 3:
					GLES20.glUniform3f(slotHandle, floats[0], floats[1], floats[2]);
					break;
				case 4:
					GLES20.glUniform4f(slotHandle, floats[0], floats[1], floats[2], floats[3]);
					break;
				}
			} else if (data instanceof Integer) {
				GLES20.glUniform1i(slotHandle, (Integer) data);
			} else if (data instanceof Float) {
				GLES20.glUniform1f(slotHandle, (Float) data);
			}
		}
	}

	/**
	 * For interleaved meshes, stride holds the shared buffer's stride and each attribute
	 * passes its own offset into that buffer; otherwise stride stays 0.
	 */
	private static final void bindMesh(ShaderProgram program, Mesh mesh, AttributeCache glState) {
		int stride = 0;
		if (mesh.isInterleaved()) {
			stride = mesh.getInterleavedData().getStride();
			// Index -1 selects the vertex factory and GL_ARRAY_BUFFER path, uploading the shared
			// interleaved buffer if needed.
			bindBuffer(mesh.getInterleavedData(), -1, glState);
		}

		// Positions
		bindAttributeBuffer(program, glState, mesh.getPositions(), mesh.getPositionSize(), stride, mesh.getPositionOffset(), program.vertexHandle);

		// Normals
		if (mesh.hasAttribute(Mesh.NORMALS)) {
			bindAttributeBuffer(program, glState, mesh.getNormals(), mesh.getNormalSize(), stride, mesh.getNormalOffset(), program.normalHandle);
		}

		// Colors
		if (mesh.hasAttribute(Mesh.COLORS)) {
			bindAttributeBuffer(program, glState, mesh.getColors(), mesh.getColorSize(), stride, mesh.getColorOffset(), program.colorHandle);
		}

		// Texture coordinates
		if (mesh.hasTexCoords(0)) {
			// Texture coordinates always use two components and only set 0.
			bindAttributeBuffer(program, glState, mesh.getTexCoords(0), 2, stride, mesh.getTexCoordOffset(0), program.texcoordHandle);
		}

		// The index buffer is bound last, after every attribute.
		if (mesh.isIndexed()) {
			bindIndexData(glState, ((IndexedMesh) mesh).getIndices());
		}
	}

	/**
	 * Null data leaves the attribute unbound. A Binding id of -1 means no GL buffer exists yet, so
	 * one is generated, stored on the Binding and forcibly uploaded. The upload covers the whole
	 * capacity at 4 bytes per float, so 300 floats send 1200 bytes regardless of position or
	 * limit.
	 */
	private static final void bindAttributeBuffer(ShaderProgram program, AttributeCache glState, BufferData bdata,
			int size, int stride, int offset, int handle) {
		if (bdata != null) {
			int bufferHandle;
			boolean update = false;

			final Binding binding = bdata.getBindings().getBinding(null, GlRenderer.vertexBufferFactory);
			bufferHandle = binding.getId();
			if (bufferHandle == -1) {
				GlRenderer.scratchBuffer.clear();
				GLES20.glGenBuffers(1, GlRenderer.scratchBuffer);
				bufferHandle = GlRenderer.scratchBuffer.get(0);
				binding.setId(bufferHandle);
				update = true;
			}
			bindVertexBuffer(bufferHandle, glState);

			if (bdata.isDirty() || update) {
				final FloatBuffer buffer = ((FloatBufferData) bdata).getFloatBuffer();
				// Rewinding makes GL read from element 0, not wherever the buffer's position was
				// left.
				buffer.rewind();
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
				// Clearing the flag lets later frames bind the existing GL buffer without
				// re-uploading it.
				bdata.setDirty(false);
			}

			// size, stride and offset are passed through unchanged.
			program.bindAttribute(glState, handle, GLES20.GL_ARRAY_BUFFER, bufferHandle, size, stride, offset);
		}
	}

	/**
	 * Closes the beginDraw call that beginAtom made on the same ClipState.
	 */
	private void endAtom(RenderState atom) {
		atom.getClipState().endDraw();
	}

	/**
	 * The program is made current before any uniform or matrix is sent, because both target the
	 * current program. State, mesh bindings, matrices, clip state and custom uniforms follow, then
	 * the draw, with beginDraw and endDraw around them.
	 */
	private void drawAtom(RenderState atom, boolean worldCoords) {
		final AttributeCache glState = this.glState;
		final Mesh mesh = atom.getVertexBuffer();
		final Uniforms uniforms = atom.getUniforms();
		final ShaderProgram program = atom.getProgram();
		if (glState.currentProgram != program.getProgramId()) {
			GLES20.glUseProgram(program.getProgramId());
			glState.currentProgram = program.getProgramId();
		}
		RenderStateSetter.applyState(uniforms, glState);
		beginAtom(atom);
		// worldCoords picks the world camera matrix instead of the plain camera matrix.
		final GlMatrix transform = (worldCoords ? scene.getWorldCameraMatrix() : scene.getCameraMatrix());
		bindMesh(program, mesh, glState);
		// Camera and projection buffers are read with update false, so edits to those matrices
		// reach GL only once getBuffer(true) is called on them; the model matrix below is
		// refreshed here.
		program.setCameraMatrix(transform.getBuffer(false));
		program.setProjMatrix(scene.getProjectionMatrix().getBuffer(false));
		program.setModelMatrix(atom.getClipState().getWorldTransform().getBuffer(true));
		applyClipState(atom);
		setUniforms(program, atom);
		drawMesh(mesh, true, glState);
		endAtom(atom);
	}

	/**
	 * Index 0 selects the index factory, GL_ELEMENT_ARRAY_BUFFER and IntBufferData; any other
	 * value selects the vertex path with FloatBufferData. Data of the other class fails the cast.
	 * A new handle or dirty data uploads capacity * 4 bytes.
	 */
	private static final void bindBuffer(BufferData bdata, int index, AttributeCache glState) {
		boolean update = false;

		final Binding binding = bdata.getBindings().getBinding(null, index == 0 ? GlRenderer.indexBufferFactory : GlRenderer.vertexBufferFactory);
		int bufferHandle = binding.getId();
		if (bufferHandle == -1) {
			GlRenderer.scratchBuffer.clear();
			GLES20.glGenBuffers(1, GlRenderer.scratchBuffer);
			bufferHandle = GlRenderer.scratchBuffer.get(0);
			binding.setId(bufferHandle);
			update = true;
		}
		if (index == 0) {
			bindIndexBuffer(bufferHandle, glState);
		} else {
			bindVertexBuffer(bufferHandle, glState);
		}
		if (bdata.isDirty() || update) {
			if (index == 0) {
				final IntBuffer buffer = ((IntBufferData) bdata).getIntBuffer();
				buffer.rewind();
				GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
			} else {
				final FloatBuffer buffer = ((FloatBufferData) bdata).getFloatBuffer();
				buffer.rewind();
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
			}
			bdata.setDirty(false);
		}
	}

	/**
	 * A mesh with zero vertices issues no draw call. Indexed draws read index count indices from
	 * the index offset on, 4 bytes each: offset 6 and count 30 start 24 bytes in.
	 */
	private static final void drawMesh(Mesh mesh, boolean worldCoords, AttributeCache glState) {
		final int nVertices = mesh.getVertexCount();
		if (nVertices == 0) {
			return;
		}
		if (mesh.isIndexed()) {
			final IndexedMesh iMesh = (IndexedMesh) mesh;
			final int iOffset = iMesh.getIndexOffset();
			final int indexCount = iMesh.getIndexCount();
			// Indices are 32-bit unsigned ints, which on ES 2.0 need the OES_element_index_uint
			// extension.
			GLES20.glDrawElements(mesh.getPrimitive().getGlMode(), indexCount, GLES20.GL_UNSIGNED_INT, iOffset * 4);
		} else {
			// Non-indexed meshes draw vertices 0 to nVertices - 1 in order.
			GLES20.glDrawArrays(mesh.getPrimitive().getGlMode(), 0, nVertices);
		}
	}

	/**
	 * Same lazy create-then-upload pattern as bindAttributeBuffer, but using the index factory and
	 * the element-array target; null data binds nothing.
	 */
	private static final void bindIndexData(AttributeCache glState, IntBufferData idata) {
		if (idata != null) {
			int bufferHandle;
			boolean update = false;
			final Binding binding = idata.getBindings().getBinding(null, GlRenderer.indexBufferFactory);
			bufferHandle = binding.getId();
			if (bufferHandle == -1) {
				GlRenderer.scratchBuffer.clear();
				GLES20.glGenBuffers(1, GlRenderer.scratchBuffer);
				bufferHandle = GlRenderer.scratchBuffer.get(0);
				binding.setId(bufferHandle);
				update = true;
			}
			bindIndexBuffer(bufferHandle, glState);
			if (idata.isDirty() || update) {
				final IntBuffer buffer = idata.getIntBuffer();
				buffer.rewind();
				GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
				idata.setDirty(false);
			}
		}
	}

	/**
	 * Skips the bind when the cache already holds this handle, keeping the cache in step with GL.
	 */
	private static final void bindIndexBuffer(int handle, AttributeCache glState) {
		if (glState.boundIndexBuffer != handle) {
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, handle);
			glState.boundIndexBuffer = handle;
		}
	}

	/**
	 * Must pair with endAtom, which drawAtom calls after the draw.
	 */
	private void beginAtom(RenderState atom) {
		atom.getClipState().beginDraw();
	}

	/**
	 * The clip state applies itself with the atom as its argument.
	 */
	private static final void applyClipState(RenderState atom) {
		if (atom.getClipState() != null) {
			atom.getClipState().apply(atom);
		}
	}

	/**
	 * Sorts through the queue, then draws the opaque bin in sorted order using the camera matrix.
	 * Scissoring is enabled only for an atom whose clip state has a scissor rect, and disabled
	 * right after its draw, so the next atom is not clipped by it.
	 */
	public void renderOpaque(RenderQueue queue) {
		queue.render(this.sorters, this.scene.getView().getRenderParams());
		final RenderBin bin = queue.getOpaqueBin();
		for (int i = 0; i < bin.getAtomCount(); ++i) {
			final RenderState atom = bin.getAtom(i);
			final ClipState clip = atom.getClipState();
			if (clip.hasScissor()) {
				GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
				final Rect r = clip.getScissorRect();
				GLES20.glScissor(r.left, r.top, r.width(), r.height());
			}
			drawAtom(atom, false);
			if (clip.hasScissor()) {
				GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			}
		}
	}

	/**
	 * Differs from renderOpaque only in passing true to drawAtom, which selects the world camera
	 * matrix; it sorts and walks the same opaque bin.
	 */
	public void renderTransparent(RenderQueue queue) {
		queue.render(this.sorters, this.scene.getView().getRenderParams());
		final RenderBin bin = queue.getOpaqueBin();
		for (int i = 0; i < bin.getAtomCount(); ++i) {
			final RenderState atom = bin.getAtom(i);
			final ClipState clip = atom.getClipState();
			if (clip.hasScissor()) {
				GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
				final Rect r = clip.getScissorRect();
				GLES20.glScissor(r.left, r.top, r.width(), r.height());
			}
			drawAtom(atom, true);
			if (clip.hasScissor()) {
				GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			}
		}
	}
}
