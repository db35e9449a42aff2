/*
 * Checks the vector and matrix layer the engine draws and picks with. It covers product order and
 * in-place multiply, inversion (a singular input comes back unchanged), the GL wrapper's transpose
 * and column-major buffer, and how points, directions and a look-at camera transform. It also
 * covers right-handed axis rotations, ray and plane hits, a vector's externalized bytes read back
 * across a stream block boundary, and the Point3 and Matrix4 pools. Each test builds its own
 * values from general() and the literals it sets, and compares within EPS through assertVector.
 */
package app.vecmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.vecmath.util.AxisRotations;
import app.geom.shape.Plane;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The math the engine rests on: row-major Matrix4 (element [r, c] at r * 4 + c), the GL wrapper
 * com.lannonia.core.math.GlMatrix, rotations, the pick plane and the pools.
 */
public class MathRulesTest {
	/**
	 * Absolute tolerance for float comparisons; it absorbs rounding from inversion and the
	 * trigonometry of the rotation tests, while the transpose and buffer checks use 0 because
	 * those only move values.
	 */
	static final float EPS = 1e-4f;

	/** A matrix with no zero entry and a non-trivial bottom row, invertible (det 10). */
	static Matrix4 general() {
		return new Matrix4().set(2, 1, 0.5f, 3, 1, 3, 1, -1, 0.5f, 1, 4, 2, 0.25f, 0.5f, 1, 1);
	}

	static void assertVector(float x, float y, float z, Vector v) {
		assertEquals(x, v.getX(), EPS);
		assertEquals(y, v.getY(), EPS);
		assertEquals(z, v.getZ(), EPS);
	}

	@Test
	public void multiplyIsRowTimesColumnWithTheRightFactorAppliedFirst() {
		Matrix4 a = general();
		Matrix4 b = new Matrix4().set(1, -2, 0, 1, 0, 1, 3, 2, 4, 0, 1, -1, 1, 1, 0, 2);
		// setToProduct(a, b) writes a × b into the receiver; the loops below rebuild each element
		// by the definition and compare.
		Matrix4 product = new Matrix4().setToProduct(a, b);
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				float sum = 0;
				for (int k = 0; k < 4; k++) {
					// Row r of a times column c of b.
					sum += a.getElement(r, k) * b.getElement(k, c);
				}
				assertEquals("[" + r + "," + c + "]", sum, product.getElement(r, c), EPS);
			}
		}
		// In place: this = this × b.
		assertTrue(a.mul(b).isEqualTo(product));

		// Row-major, so the translation (1, 2, 3) sits in the last column.
		Matrix4 translate = new Matrix4().set(1, 0, 0, 1, 0, 1, 0, 2, 0, 0, 1, 3, 0, 0, 0, 1);
		Matrix4 scale = new Matrix4().set(2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1);
		Point3 point = new Point3(1, 1, 1);
		// translate × scale applies the right factor first: (1, 1, 1) scaled by 2 is (2, 2, 2),
		// then moved by (1, 2, 3) gives (3, 4, 5); the other order would give (4, 6, 8).
		new Matrix4().setToProduct(translate, scale).transform(point);
		assertVector(3, 4, 5, point);
	}

	@Test
	public void invertGivesTheInverseAndLeavesASingularMatrixAlone() {
		// invert works on the receiver and returns it; multiplying the original by it must give
		// IDENTITY element by element.
		Matrix4 inverse = general().invert();
		Matrix4 product = new Matrix4().setToProduct(general(), inverse);
		for (int i = 0; i < 16; i++) {
			assertEquals("element " + i, Matrix4.IDENTITY.elements[i], product.elements[i], EPS);
		}

		// Row 1 is twice row 0, so the determinant is 0; duplicate() keeps the original for
		// comparison, and invert must leave the copy as it was.
		Matrix4 singular = new Matrix4().set(1, 2, 3, 4, 2, 4, 6, 8, 0, 1, 0, 1, 1, 0, 0, 1);
		assertTrue(singular.duplicate().invert().isEqualTo(singular));
	}

	@Test
	public void glMatrixTransposesAndWritesItsBufferColumnByColumn() {
		// After transpose, element [r, c] must equal the source's [c, r] exactly.
		com.lannonia.core.math.GlMatrix matrix = new com.lannonia.core.math.GlMatrix();
		matrix.set(general());
		matrix.transpose();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				assertEquals(general().getElement(c, r), matrix.getMatrix().getElement(r, c), 0f);
			}
		}

		// GL reads 16 floats column by column: the translation is at 12, 13, 14.
		matrix.reset();
		matrix.setTranslation(1, 2, 3);
		float[] buffer = new float[16];
		matrix.getBuffer(true).get(buffer);
		assertEquals(1, buffer[12], 0f);
		assertEquals(2, buffer[13], 0f);
		assertEquals(3, buffer[14], 0f);
	}

	@Test
	public void pointsTakeTheTranslationDirectionsDoNotAndTheCameraLooksDownMinusZ() {
		Matrix4 m = new Matrix4();
		m.setToIdentity();
		// A 90° turn about z with translation (5, 0, 0): the point (1, 0, 0) turns to (0, 1, 0)
		// and moves to (5, 1, 0), while the direction (1, 0, 0) only turns, to (0, 1, 0).
		m.setToRotationZ((float) (Math.PI / 2));
		m.setTranslation(5, 0, 0);
		Point3 point = new Point3(1, 0, 0);
		m.transform(point);
		assertVector(5, 1, 0, point);
		Vector3 direction = new Vector3();
		m.transform(new Vector3(1, 0, 0), direction);
		assertVector(0, 1, 0, direction);

		com.lannonia.core.math.GlMatrix camera = new com.lannonia.core.math.GlMatrix();
		// The eye at z = 6 looking at the origin with y up moves the world so the eye is at the
		// origin looking down -z, so (1, 2, 0) lands at (1, 2, -6).
		camera.lookAt(0, 0, 6, 0, 0, 0, 0, 1, 0);
		Point3 seen = new Point3(1, 2, 0);
		camera.getMatrix().transform(seen);
		assertVector(1, 2, -6, seen);
	}

	@Test
	public void rotationsAboutAnAxisFollowTheRightHandRule() {
		Point3 v = new Point3(0, 1, 0);
		// A positive quarter turn about x takes y to z, as the right-hand rule requires.
		Matrix4.FROM_ROT_X_90.transform(v);
		assertVector(0, 0, 1, v);

		Matrix4 m = new Matrix4();
		m.setToIdentity();
		// A positive quarter turn about y takes z to x.
		m.setToRotationY((float) (Math.PI / 2));
		v.set(0, 0, 1);
		m.transform(v);
		assertVector(1, 0, 0, v);

		// 120 degrees about (1, 1, 1) turns x into y and y into z.
		float n = (float) (1 / Math.sqrt(3));
		// The axis must be unit length, so each component is 1/√3. Columns 0 and 1 of r are the
		// images of x and y, which is why they are compared with (0, 1, 0) and (0, 0, 1).
		Matrix3 r = AxisRotations.createRotation(new Vector3(n, n, n), (float) (2 * Math.PI / 3));
		assertVector(r.getM00(), r.getM10(), r.getM20(), new Vector3(0, 1, 0));
		assertVector(r.getM01(), r.getM11(), r.getM21(), new Vector3(0, 0, 1));
	}

	@Test
	public void aRayMeetsAPlaneAheadOfItButNotBehindOrAlongIt() {
		// Normal +z with distance 0 is the plane z = 0.
		Plane plane = new Plane(Vector3.UNIT_Z, 0);
		Transform ray = new Transform();
		Point3 hit = new Point3();
		ray.setOrigin(1, 2, 6);
		// A unit direction with origin (1, 2, 6): the hit is at t = 6 / 0.8 = 7.5, so x = 1 + 0.6
		// × 7.5 = 5.5, giving (5.5, 2, 0).
		ray.setDirection(0.6f, 0, -0.8f);
		assertTrue(plane.intersects(ray, hit));
		assertVector(5.5f, 2, 0, hit);

		hit.set(9, 9, 9);
		ray.setDirection(0, 0, 1);
		assertFalse(plane.intersects(ray, hit));
		ray.setDirection(1, 0, 0);
		assertFalse(plane.intersects(ray, hit));
		assertVector(9, 9, 9, hit);

		ray.setDirection(0, 0, -1);
		// Distance 2 puts the plane at z = 2; straight down from z = 6 it is met at t = 4, at (1,
		// 2, 2).
		assertTrue(new Plane(Vector3.UNIT_Z, 2).intersects(ray, hit));
		assertVector(1, 2, 2, hit);
	}

	@Test
	public void aVectorWrittenAfterOtherDataReadsBackWhole() throws Exception {
		// The stream sends its data in 1024-byte blocks, so the vector's 13 bytes span two of them.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// 1020 bytes fill all but 4 bytes of the first block, so the vector's bytes cross into the
		// next block.
		out.write(new byte[1020]);
		new Point3(1, 2, 3).writeExternal(out);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// The same 1020 bytes are consumed first, so readExternal starts where writeExternal did.
		in.readFully(new byte[1020]);
		Point3 read = new Point3();
		read.readExternal(in);
		assertVector(1, 2, 3, read);
	}

	@Test
	public void poolsHandBackReleasedInstancesZeroed() {
		Point3 vector = Point3.obtain();
		vector.set(1, 2, 3);
		// The recycled instance goes back to the pool; the next obtain returns that same object
		// with its components reset to 0.
		Point3.recycle(vector);
		Point3 again = Point3.obtain();
		assertSame(vector, again);
		assertVector(0, 0, 0, again);
		// While the pooled instance is held, another obtain gives a different object.
		assertNotSame(again, Point3.obtain());

		Matrix4 matrix = Matrix4.obtain();
		matrix.setToIdentity();
		// A released matrix comes back all zeros, not as the identity it held.
		Matrix4.release(matrix);
		assertSame(matrix, Matrix4.obtain());
		assertTrue(matrix.isEqualTo(Matrix4.ZERO));
	}
}
