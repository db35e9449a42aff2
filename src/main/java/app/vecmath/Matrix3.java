package app.vecmath;

import app.vecmath.pool.Matrix3Pool;
import app.core.vecmath.util.AxisRotations;
import app.core.vecmath.util.FloatBits;

import java.io.Externalizable;

/**
 * A 3x3 float matrix stored row by row in the inherited elements array, so element [r, c] sits at
 * index r * 3 + c.
 */
public class Matrix3 extends Matrix implements Externalizable, Cloneable {

   /** All elements are zero. */
   public static final Matrix3 ZERO = create(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);

   /** The identity matrix (1, 0, 0, 0, 1, 0, 0, 0, 1). */
   public static final Matrix3 IDENTITY = create(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f);

   /** Rotation of <code>+ 90°</code> about {@link Vector3#UNIT_X}. */
   public static final Matrix3 ROT_X_90;
   /** Rotation of <code>- 90°</code> about {@link Vector3#UNIT_X}. */
   public static final Matrix3 ROT_X_MINUS_90;
   /** Rotation of <code>+ 90°</code> about {@link Vector3#UNIT_Y}. */
   public static final Matrix3 ROT_Y_90;
   /** Rotation of <code>- 90°</code> about {@link Vector3#UNIT_Y}. */
   public static final Matrix3 ROT_Y_MINUS_90;
   /** Rotation of <code>+ 90°</code> about {@link Vector3#UNIT_Z}. */
   public static final Matrix3 ROT_Z_90;
   /** Rotation of <code>- 90°</code> about {@link Vector3#UNIT_Z}. */
   public static final Matrix3 ROT_Z_MINUS_90;
   /** Same instance as {@linkplain #ROT_X_MINUS_90}. */
   public static final Matrix3 ROT_X_MINUS_90_ALIAS;

   static {
      // one scratch matrix is reused for every rotation; each constant copies it
      Matrix3 rotation = AxisRotations.createRotation(Vector3.UNIT_X, 1.5707964F);
      // 1.5707964F is π/2 as a float. Each constant is a read-only copy, so reusing the scratch
      // matrix for the next angle leaves the earlier constants intact.
      ROT_X_90 = new Matrix3(true, rotation);
      // This must follow the copy above. If it ran before that copy, ROT_X_90 would hold the -90°
      // rotation.
      AxisRotations.setRotation(Vector3.UNIT_X, -1.5707964F, rotation);
      ROT_X_MINUS_90 = new Matrix3(true, rotation);

      AxisRotations.setRotation(Vector3.UNIT_Y, 1.5707964F, rotation);
      ROT_Y_90 = new Matrix3(true, rotation);
      AxisRotations.setRotation(Vector3.UNIT_Y, -1.5707964F, rotation);
      ROT_Y_MINUS_90 = new Matrix3(true, rotation);

      AxisRotations.setRotation(Vector3.UNIT_Z, 1.5707964F, rotation);
      ROT_Z_90 = new Matrix3(true, rotation);
      AxisRotations.setRotation(Vector3.UNIT_Z, -1.5707964F, rotation);
      ROT_Z_MINUS_90 = new Matrix3(true, rotation);

      // This is assigned, not copied, so the alias is == to ROT_X_MINUS_90.
      ROT_X_MINUS_90_ALIAS = ROT_X_MINUS_90;
   }

   /**
    * Each thread gets its own pool, created by Matrix3PoolHolder on that thread's first use.
    */
   private static final ThreadLocal<Matrix3Pool> POOL = new Matrix3PoolHolder();

   private Matrix3 inverseCache = null;

   public Matrix3() {
      this(false);
   }

   /** Creates a writable copy of {@code other}.
    * @param other the matrix to copy. */
   public Matrix3(Matrix3 other) {
      this(false, other);
   }

   /**
    * @param readOnly
    *           if <code>true</code> the new Matrix is read-only.
    */
   protected Matrix3(boolean readOnly) {
      super(readOnly, 3, 3);
   }

   /**
    * ({@code m00, m01, m02, m10, m11, m12, m20, m21, m22}) the elements of the matrix.
    * @param readOnly
    *           if <code>true</code> the new Matrix is read-only.
    */
   protected Matrix3(boolean readOnly, float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) {
      this(readOnly);

      // Row-major layout: for m12 the index is 3 * 1 + 2 = 5.
      elements[(getColumns() * 0) + 0] = m00;
      elements[(getColumns() * 0) + 1] = m01;
      elements[(getColumns() * 0) + 2] = m02;
      elements[(getColumns() * 1) + 0] = m10;
      elements[(getColumns() * 1) + 1] = m11;
      elements[(getColumns() * 1) + 2] = m12;
      elements[(getColumns() * 2) + 0] = m20;
      elements[(getColumns() * 2) + 1] = m21;
      elements[(getColumns() * 2) + 2] = m22;
   }

   /**
    * @param readOnly
    *           if <code>true</code> the new Matrix is read-only.
    */
   protected Matrix3(boolean readOnly, Matrix3 other) {
      // Only the nine float values are taken, so later edits to other do not reach this matrix.
      this(readOnly, other.getM00(), other.getM01(), other.getM02(), other.getM10(), other.getM11(), other.getM12(), other.getM20(), other.getM21(), other.getM22());
   }

   /** Creates a read-only matrix from the supplied elements, given row by row. */
   public static Matrix3 create(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) {
      // The result is read-only, like the constants above. Use the public copy constructor for a
      // writable matrix.
      return new Matrix3(true, m00, m01, m02, m10, m11, m12, m20, m21, m22);
   }

   /** @return the element {@code [0, 0]}. */
   public final float getM00() {
      return getElement(0, 0);
   }

   /** @param M00 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM00(float M00) {
      setElement(0, 0, M00);
      return this;
   }

   /** Tests whether all nine elements are exactly equal to those of {@code other}.
    * @param other the other matrix, may be null.
    * @return true if all elements are identical, false otherwise. */
   public boolean isEqualTo(Matrix3 other) {
      // The test uses float ==, so a NaN element makes a matrix unequal even to itself, while 0f
      // and -0f count as equal. A null other yields false.
      boolean result = false;

      if (other != null) {
         for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) {
               if (getElement(row, col) != other.getElement(row, col))
                  return result;
            }
         return true;
      }

      return result;
   }

   /** @return the element {@code [0, 1]}. */
   public final float getM01() {
      return getElement(0, 1);
   }

   /** @param M01 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM01(float M01) {
      setElement(0, 1, M01);
      return this;
   }

   /** @return the element {@code [0, 2]}. */
   public final float getM02() {
      return getElement(0, 2);
   }

   /** @param M02 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM02(float M02) {
      setElement(0, 2, M02);
      return this;
   }

   /** @return the element {@code [1, 0]}. */
   public final float getM10() {
      return getElement(1, 0);
   }

   /** @param M10 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM10(float M10) {
      setElement(1, 0, M10);
      return this;
   }

   /** @return the element {@code [1, 1]}. */
   public final float getM11() {
      return getElement(1, 1);
   }

   /** @param M11 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM11(float M11) {
      setElement(1, 1, M11);
      return this;
   }

   @Override
   public boolean equals(Object o) {
      // Any object that is not a Matrix3 gives false.
      return (o != null) && (o instanceof Matrix3) && isEqualTo((Matrix3) o);
   }

   /** @return the element {@code [1, 2]}. */
   public final float getM12() {
      return getElement(1, 2);
   }

   /** @param M12 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM12(float M12) {
      setElement(1, 2, M12);
      return this;
   }

   /** @return the element {@code [2, 0]}. */
   public final float getM20() {
      return getElement(2, 0);
   }

   /** @param M20 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM20(float M20) {
      setElement(2, 0, M20);
      return this;
   }

   /** @return the element {@code [2, 1]}. */
   public final float getM21() {
      return getElement(2, 1);
   }

   /** @param M21 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM21(float M21) {
      setElement(2, 1, M21);
      return this;
   }

   @Override
   public int hashCode() {
      // XOR ignores element position, so a matrix and its transpose hash alike. equals still tells
      // them apart.
      return FloatBits.hash(getM00()) ^ FloatBits.hash(getM01()) ^ FloatBits.hash(getM02()) ^ FloatBits.hash(getM10())
         ^ FloatBits.hash(getM11()) ^ FloatBits.hash(getM12()) ^ FloatBits.hash(getM20()) ^ FloatBits.hash(getM21())
         ^ FloatBits.hash(getM22());
   }

   /** @return the element {@code [2, 2]}. */
   public final float getM22() {
      return getElement(2, 2);
   }

   /** @param M22 the new value.  @return this matrix for chaining. */
   public final Matrix3 setM22(float M22) {
      setElement(2, 2, M22);
      return this;
   }

   public Matrix3 duplicate() {
      // The copy is always writable, even when this matrix is read-only.
      return new Matrix3(this);
   }

   @Override
   public Matrix copy() {
      // Returns the writable copy typed as Matrix.
      return duplicate();
   }
}
