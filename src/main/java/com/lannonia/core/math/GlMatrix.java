/*
 * Setter methods write the wrapped Matrix4 and raise the dirty flag, and getBuffer(true) copies
 * the matrix into its float buffer and lowers it. getBuffer(false) hands back whatever the buffer
 * last held, so the order of update calls decides what GL sees. The four Vector3 fields and
 * inverse are per-instance scratch state for lookAt, so one instance should not run lookAt from
 * two threads at once. equals, compareTo and hashCode work on matrix contents, never the buffer.
 */
package com.lannonia.core.math;

import app.core.FloatMath;
import app.vecmath.Matrix4;
import app.vecmath.Vector;
import app.vecmath.Vector3;

import com.selnorex.engine.util.BufferUtil;
import com.selnorex.engine.util.MatrixUtil;

import java.nio.FloatBuffer;

/**
 * Wraps a Matrix4 with a lazily created 16-float buffer for GL. The buffer is rewritten only when
 * the matrix is dirty and the caller asks for an update.
 */
public class GlMatrix implements Comparable {

	/**
	 * Whether this constant shares Matrix4.IDENTITY or holds a copy depends on that matrix's
	 * isReadOnly().
	 */
	public static final GlMatrix IDENTITY = new GlMatrix(null, Matrix4.IDENTITY);

	public static final GlMatrix DEFAULT = new GlMatrix(null, Matrix4.ZERO);

	/**
	 * Created on the first getBuffer call and reused afterwards.
	 */
	private FloatBuffer buffer = null;

	/**
	 * Starts true so the first getBuffer(true) writes the matrix into the new buffer.
	 */
	private boolean dirty = true;

	private final Matrix4 matrix;

	private final Vector3 workA = new Vector3();

	private final Vector3 workB = new Vector3();

	private final Vector3 workC = new Vector3();

	private final Vector3 workD = new Vector3();

	/**
	 * Scratch matrix that lookAt overwrites with a translation; it starts as identity or as a copy
	 * of the wrapped matrix.
	 */
	private final Matrix4 inverse;

	/**
	 * Both the matrix and inverse start as fresh identity matrices.
	 */
	public GlMatrix() {
		this(null, null);
	}

	/**
	 * A null m gives fresh identities. A writable m is shared, so later edits to it show up here.
	 * A read-only m is copied first, so setters never write into it.
	 */
	private GlMatrix(Object id, Matrix4 m) {
		if (m == null) {
			this.matrix = new Matrix4();
			this.matrix.setToIdentity();
			(this.inverse = new Matrix4()).setToIdentity();
		} else {
			if (!m.isReadOnly()) {
				this.matrix = m;
			} else {
				this.matrix = Matrix4.copyOf(m);
			}
			this.inverse = Matrix4.copyOf(this.matrix);
		}
	}

	public final Matrix4 getMatrix() {
		return this.matrix;
	}

	/**
	 * Reads elements 3, 7 and 11, the same slots setOrtho fills with tx, ty and tz.
	 */
	public final <V extends Vector> V getTranslation(V destVect) {
		destVect.setX(this.matrix.getElement3());
		destVect.setY(this.matrix.getElement7());
		destVect.setZ(this.matrix.getElement11());
		return destVect;
	}

	/**
	 * Only the three translation slots change; rotation and scale elements are left as they are.
	 */
	public final void setTranslation(float x, float y, float z) {
		this.matrix.setElement3(x);
		this.matrix.setElement7(y);
		this.matrix.setElement11(z);
		this.setDirty(true);
	}

	/**
	 * f is 1 / tan(fov / 2). For a fov whose half-angle tangent is 1 and aspect 2, element 0 is
	 * 0.5; with near 1 and far 3, element 10 is 4 / -2 = -2 and element 11 is 6 / -2 = -3.
	 */
	public final void setPerspective(float fov, float aspect, float near, float far) {
		final float f = 1.0f / FloatMath.tan(fov / 2.0f);
		this.matrix.set(f / aspect, 0.0f, 0.0f, 0.0f, 0.0f, f, 0.0f, 0.0f, 0.0f, 0.0f, (far + near) / (near - far),
				2.0f * far * near / (near - far), 0.0f, 0.0f, -1.0f, 0.0f);
		this.setDirty(true);
	}

	/**
	 * Maps the box to -1..1 on each axis. With left 0 and right 4, x is 0.5 and tx is -1; with
	 * near 1 and far 3, z is -1 and tz is -2. Equal bounds divide by zero and give infinite or NaN
	 * entries.
	 */
	public final void setOrtho(float left, float right, float bottom, float top, float near, float far) {
		final float r_width = right - left;
		final float r_height = top - bottom;
		final float r_depth = far - near;
		final float x = 2.0f / r_width;
		final float y = 2.0f / r_height;
		final float z = -2.0f / r_depth;
		final float tx = -(right + left) / (right - left);
		final float ty = -(top + bottom) / (top - bottom);
		final float tz = -(far + near) / (far - near);
		this.matrix.set(x, 0.0f, 0.0f, tx, 0.0f, y, 0.0f, ty, 0.0f, 0.0f, z, tz, 0.0f, 0.0f, 0.0f, 1.0f);
		this.setDirty(true);
	}

	/**
	 * workC is the normalized eye-minus-target direction, workA is up × workC (the side axis) and
	 * workB is workC × workA (the corrected up axis). These become rows 0–2, and the result is
	 * then combined with a translation by the negated eye position. up must not be parallel to the
	 * view direction, or the first cross product is zero.
	 */
	public final void lookAt(float pX, float pY, float pZ, float lX, float lY, float lZ, float uX, float uY, float uZ) {
		this.workC.setX(pX - lX);
		this.workC.setY(pY - lY);
		this.workC.setZ(pZ - lZ);
		this.workC.normalize();
		this.workB.set(uX, uY, uZ);
		this.workA.cross(this.workB, this.workC);
		this.workB.cross(this.workC, this.workA);
		// workB is crossed with workA before workA is normalized; this is harmless because workC
		// is a unit vector and workB is normalized afterwards.
		this.workA.normalize();
		this.workB.normalize();
		this.matrix.setToIdentity();
		this.matrix.setElement0(this.workA.getX());
		this.matrix.setElement1(this.workA.getY());
		this.matrix.setElement2(this.workA.getZ());
		this.matrix.setElement4(this.workB.getX());
		this.matrix.setElement5(this.workB.getY());
		this.matrix.setElement6(this.workB.getZ());
		this.matrix.setElement8(this.workC.getX());
		this.matrix.setElement9(this.workC.getY());
		this.matrix.setElement10(this.workC.getZ());
		this.workD.set(pX, pY, pZ);
		this.workD.negate();
		this.inverse.setToIdentity();
		this.inverse.setTranslation(this.workD);
		// Multiplies the rotation rows by the translation held in inverse and writes the product
		// back into matrix.
		this.matrix.setToProduct(this.matrix, this.inverse);
		this.setDirty(true);
	}

	public final void set(Matrix4 m) {
		this.matrix.copyFrom(m);
		this.setDirty(true);
	}

	/**
	 * The raw array copy bypasses Matrix4's setters, so changed[0] is set by hand.
	 */
	public final void set(GlMatrix m) {
		System.arraycopy(m.matrix.elements, 0, this.matrix.elements, 0, m.matrix.elements.length);
		this.matrix.changed[0] = true;
		this.setDirty(true);
	}

	/**
	 * false only marks the Matrix4 clean and leaves this wrapper's flag set; only getBuffer(true)
	 * clears it.
	 */
	public final void setDirty(boolean dirty) {
		if (!dirty) {
			this.matrix.markClean();
		}
		if (dirty) {
			this.dirty = dirty;
		}
	}

	/**
	 * Ordering is delegated to MatrixUtil.compare on the two wrapped matrices.
	 */
	public int compareMatrix(GlMatrix o) {
		return MatrixUtil.compare(this.matrix, o.matrix);
	}

	/**
	 * After setTranslation, getBuffer(false) still returns the old values; only getBuffer(true)
	 * rewrites the 16 floats and lowers the flag.
	 */
	public final FloatBuffer getBuffer(boolean update) {
		if (this.buffer == null) {
			this.buffer = BufferUtil.newFloatBuffer(16);
		}
		if (this.dirty && update) {
			this.matrix.writeTo(this.buffer, true, true);
			this.dirty = false;
		}
		return this.buffer;
	}

	public final void reset() {
		this.matrix.setToIdentity();
		this.setDirty(true);
	}

	/**
	 * All sixteen getters are evaluated before set runs, so no swapped element is overwritten
	 * before it is read; element 1 and element 4 trade places, and so on.
	 */
	public final void transpose() {
		final Matrix4 m = this.matrix;
		m.set(m.getElement0(), m.getElement4(), m.getElement8(), m.getElement12(), m.getElement1(), m.getElement5(),
				m.getElement9(), m.getElement13(), m.getElement2(), m.getElement6(), m.getElement10(), m.getElement14(),
				m.getElement3(), m.getElement7(), m.getElement11(), m.getElement15());
		this.setDirty(true);
	}

	@Override
	public int compareTo(Object other) {
		// A non-GlMatrix argument fails the cast with ClassCastException.
		return this.compareMatrix((GlMatrix) other);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof GlMatrix && ((GlMatrix) other).matrix.isEqualTo(this.matrix);
	}

	@Override
	public int hashCode() {
		return this.matrix.hashCode();
	}

	@Override
	public String toString() {
		return super.toString() + "\n Matrix:\n " + this.getMatrix();
	}

}
