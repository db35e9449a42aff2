/*
 * A 4x4 float matrix stored row-major in the inherited elements array, so element N sits at row N
 * / 4 and column N % 4, with the translation in elements 3, 7 and 11. Read-only instances come
 * from the constants, create and copyOf. set and setToProduct check isReadOnly and throw an Error,
 * and invert does so once its determinant is non-zero. Products and inversion first compute every
 * result into locals and then write them through set, so the per-element setters and the direct
 * path both raise changed[0]. Point3 transforms apply the translation and Vector3 transforms do
 * not. writeTo emits the same elements in column-major order, and obtain/release go through a pool
 * kept for each thread.
 */
package app.vecmath;

import app.core.FloatMath;
import app.vecmath.pool.QuaternionPool;
import app.core.vecmath.util.FloatBits;

import java.io.Externalizable;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class Matrix4 extends Matrix implements Externalizable {

   /**
    * Read-only because create passes true; its sixteen arguments are read row by row.
    */
   public static final Matrix4 ZERO = create(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);

   /**
    * setToIdentity copies this constant's elements array, so it must keep the row-major identity
    * layout with 1 at indices 0, 5, 10 and 15.
    */
   public static final Matrix4 IDENTITY = create(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f);

   /**
    * Each constant embeds the matching Matrix3 rotation in the upper-left 3x3 block and fills the
    * last row and column with 0, 0, 0, 1. Reading Matrix3.ROT_X_90 here triggers Matrix3's static
    * initializer first, so the rotation is already built.
    */
   public static final Matrix4 FROM_ROT_X_90 = new Matrix4(true, Matrix3.ROT_X_90);
   public static final Matrix4 FROM_ROT_X_MINUS_90 = new Matrix4(true, Matrix3.ROT_X_MINUS_90);
   public static final Matrix4 FROM_ROT_Y_90 = new Matrix4(true, Matrix3.ROT_Y_90);
   public static final Matrix4 FROM_ROT_Y_MINUS_90 = new Matrix4(true, Matrix3.ROT_Y_MINUS_90);
   public static final Matrix4 FROM_ROT_Z_90 = new Matrix4(true, Matrix3.ROT_Z_90);
   public static final Matrix4 FROM_ROT_Z_MINUS_90 = new Matrix4(true, Matrix3.ROT_Z_MINUS_90);

   /** Same instance as {@linkplain #FROM_ROT_X_MINUS_90}. */
   public static final Matrix4 FROM_ROT_X_MINUS_90_ALIAS;

   static {
      // The static block runs after the field initializers above it in text order, so
      // FROM_ROT_X_MINUS_90 is already assigned and both fields refer to the same object, which
      // compares equal with ==.
      FROM_ROT_X_MINUS_90_ALIAS = FROM_ROT_X_MINUS_90;
   }

   /**
    * Each thread gets its own stack, created by Matrix4PoolHolder on that thread's first use.
    */
   private static final ThreadLocal<QuaternionPool> POOL = new Matrix4PoolHolder();

   private Matrix4 inverseCache = null;

   /**
    * Writable, with all sixteen elements zero.
    */
   public Matrix4() {
      this(false);
   }

   /**
    * Unlike copyOf, this public constructor gives a writable copy.
    */
   public Matrix4(Matrix4 other) {
      this(false, other);
   }

   protected Matrix4(boolean readOnly) {
      super(readOnly, 4, 4);
      // Makes the starting state an explicit all-zero matrix regardless of what the super
      // constructor left in elements.
      Arrays.fill(elements, 0f);
   }

   /**
    * Arguments are taken row by row: element0 to element3 form row 0 and element12 to element15
    * form row 3.
    */
   protected Matrix4(boolean readOnly, float element0, float element1, float element2, float element3, float element4, float element5, float element6, float element7, float element8, float element9,
      float element10, float element11, float element12, float element13, float element14, float element15) {
      super(readOnly, 4, 4);
      elements[(getColumns() * 0) + 0] = element0;
      elements[(getColumns() * 0) + 1] = element1;
      elements[(getColumns() * 0) + 2] = element2;
      elements[(getColumns() * 0) + 3] = element3;
      elements[(getColumns() * 1) + 0] = element4;
      elements[(getColumns() * 1) + 1] = element5;
      elements[(getColumns() * 1) + 2] = element6;
      elements[(getColumns() * 1) + 3] = element7;
      elements[(getColumns() * 2) + 0] = element8;
      elements[(getColumns() * 2) + 1] = element9;
      elements[(getColumns() * 2) + 2] = element10;
      elements[(getColumns() * 2) + 3] = element11;
      elements[(getColumns() * 3) + 0] = element12;
      elements[(getColumns() * 3) + 1] = element13;
      elements[(getColumns() * 3) + 2] = element14;
      elements[(getColumns() * 3) + 3] = element15;
   }

   /**
    * Creates a 4x4 matrix holding the supplied {@linkplain Matrix3} <code>other</code>'s elements in its upper-left 3x3 part,
    * with no translation and 1 in the last diagonal slot.<br>
    * If <code>readOnly</code> is <code>true</code> this Matrix will be a read only-version; otherwise, it's editable.
    */
   protected Matrix4(boolean readOnly, Matrix3 other) {
      // For example, Matrix3 rows (a, b, c), (d, e, f), (g, h, i) become rows (a, b, c, 0), (d, e,
      // f, 0), (g, h, i, 0), (0, 0, 0, 1).
      this(readOnly, other.getM00(), other.getM01(), other.getM02(), 0, other.getM10(), other.getM11(), other.getM12(), 0, other.getM20(), other.getM21(), other.getM22(), 0, 0, 0, 0, 1);
   }

   protected Matrix4(boolean readOnly, Matrix4 other) {
      // Copies through the public getters, so the new matrix holds its own values and later
      // changes to other do not reach it.
      this(readOnly, other.getElement0(), other.getElement1(), other.getElement2(), other.getElement3(), other.getElement4(), other.getElement5(), other.getElement6(), other.getElement7(), other.getElement8(),
         other.getElement9(), other.getElement10(), other.getElement11(), other.getElement12(), other.getElement13(), other.getElement14(), other.getElement15());
   }

   public static Matrix4 create(float element0, float element1, float element2, float element3, float element4, float element5, float element6, float element7, float element8, float element9, float element10,
      float element11, float element12, float element13, float element14, float element15) {
      // Always read-only; use the no-argument constructor or duplicate for a matrix that can be
      // changed.
      return new Matrix4(true, element0, element1, element2, element3, element4, element5, element6, element7, element8, element9, element10, element11, element12, element13, element14, element15);
   }

   public static Matrix4 copyOf(Matrix4 other) {
      // Returns a read-only snapshot, while duplicate returns a writable one.
      return new Matrix4(true, other);
   }

   public static void release(Matrix4 matrix) {
      // Hands the matrix back to the current thread's pool, so it should not be used by the caller
      // afterwards.
      POOL.get().release(matrix);
   }

   public static Matrix4 obtain() {
      // Takes a matrix from the current thread's pool, creating the pool on first use.
      return POOL.get().obtain();
   }

   public final float getElement0() {
      return elements[0];
   }

   /**
    * Each setElementN writes a single slot and raises changed[0]; the other element setters below
    * follow this pattern.
    */
   public final Matrix4 setElement0(float element0) {
      elements[0] = element0;
      changed[0] = true;
      return this;
   }

   /**
    * Writes column 3 of rows 0 to 2. For example, setTranslation(5, 6, 7) on an identity matrix
    * makes transform move the origin to (5, 6, 7).
    */
   public final Matrix4 setTranslation(float x, float y, float z) {
      elements[3] = x;
      elements[3 + 4] = y;
      elements[3 + 8] = z;
      changed[0] = true;
      return this;
   }

   /**
    * Arguments follow the same row-major order as the constructor and create.
    */
   public final Matrix4 set(float element0, float element1, float element2, float element3, float element4, float element5, float element6, float element7, float element8, float element9, float element10, float element11,
      float element12, float element13, float element14, float element15) {
      // Checked before any write, so a read-only matrix is never partly changed by this method.
      if (isReadOnly())
         throw new Error("This is a read-only Matrix");
      // When deferred, each value goes through its own setter instead of the bulk array writes
      // below.
      if (isDeferred()) {
         setElement0(element0);
         setElement1(element1);
         setElement2(element2);
         setElement3(element3);
         setElement4(element4);
         setElement5(element5);
         setElement6(element6);
         setElement7(element7);
         setElement8(element8);
         setElement9(element9);
         setElement10(element10);
         setElement11(element11);
         setElement12(element12);
         setElement13(element13);
         setElement14(element14);
         setElement15(element15);
      } else {
         elements[0] = element0;
         elements[1] = element1;
         elements[2] = element2;
         elements[3] = element3;
         elements[4] = element4;
         elements[5] = element5;
         elements[6] = element6;
         elements[7] = element7;
         elements[8] = element8;
         elements[9] = element9;
         elements[10] = element10;
         elements[11] = element11;
         elements[12] = element12;
         elements[13] = element13;
         elements[14] = element14;
         elements[15] = element15;
         // A single flag update covers all sixteen direct writes.
         changed[0] = true;
      }

      return this;
   }

   /**
    * Sets this to this * b, so b is applied after the left operand in row-major terms. For
    * example, identity.mul(m) on a writable identity leaves m's values in this.
    */
   public final Matrix4 mul(Matrix4 b) {
      return setToProduct(this, b);
   }

   /**
    * @return this matrix for the purpose of chaining methods together.
    */
   public Matrix4 setToProduct(final Matrix4 a, final Matrix4 b) {
      if (isReadOnly())
         throw new Error("This is a read-only Matrix");
      // If either operand is deferred, nothing is computed and this is returned unchanged.
      if (a.isDeferred() || b.isDeferred())
         return this;
      else {
         // Each aRC local holds the first three terms of the dot product of a's row R-1 with b's
         // column C. The matching mRC line adds the fourth term, giving result element [R-1, C].
         float a10 = (a.elements[0] * b.elements[0]) + (a.elements[1] * b.elements[4]) + (a.elements[2] * b.elements[8]);

         float m00 = a10 + (a.elements[3] * b.elements[12]);
         float a11 = (a.elements[0] * b.elements[1]) + (a.elements[1] * b.elements[5]) + (a.elements[2] * b.elements[9]);

         float m01 = a11 + (a.elements[3] * b.elements[13]);
         float a12 = (a.elements[0] * b.elements[2]) + (a.elements[1] * b.elements[6]) + (a.elements[2] * b.elements[10]);

         float m02 = a12 + (a.elements[3] * b.elements[14]);
         float a13 = (a.elements[0] * b.elements[3]) + (a.elements[1] * b.elements[7]) + (a.elements[2] * b.elements[11]);

         float m03 = a13 + (a.elements[3] * b.elements[15]);
         float a20 = (a.elements[4] * b.elements[0]) + (a.elements[5] * b.elements[4]) + (a.elements[6] * b.elements[8]);

         float m10 = a20 + (a.elements[7] * b.elements[12]);
         float a21 = (a.elements[4] * b.elements[1]) + (a.elements[5] * b.elements[5]) + (a.elements[6] * b.elements[9]);

         float m11 = a21 + (a.elements[7] * b.elements[13]);
         float a22 = (a.elements[4] * b.elements[2]) + (a.elements[5] * b.elements[6]) + (a.elements[6] * b.elements[10]);

         float m12 = a22 + (a.elements[7] * b.elements[14]);
         float a23 = (a.elements[4] * b.elements[3]) + (a.elements[5] * b.elements[7]) + (a.elements[6] * b.elements[11]);

         float m13 = a23 + (a.elements[7] * b.elements[15]);
         float a30 = (a.elements[8] * b.elements[0]) + (a.elements[9] * b.elements[4]) + (a.elements[10] * b.elements[8]);

         float m20 = a30 + (a.elements[11] * b.elements[12]);
         float a31 = (a.elements[8] * b.elements[1]) + (a.elements[9] * b.elements[5]) + (a.elements[10] * b.elements[9]);

         float m21 = a31 + (a.elements[11] * b.elements[13]);
         float a32 = (a.elements[8] * b.elements[2]) + (a.elements[9] * b.elements[6]) + (a.elements[10] * b.elements[10]);

         float m22 = a32 + (a.elements[11] * b.elements[14]);
         float a33 = (a.elements[8] * b.elements[3]) + (a.elements[9] * b.elements[7]) + (a.elements[10] * b.elements[11]);

         float m23 = a33 + (a.elements[11] * b.elements[15]);
         float a40 = (a.elements[12] * b.elements[0]) + (a.elements[13] * b.elements[4]) + (a.elements[14] * b.elements[8]);

         float m30 = a40 + (a.elements[15] * b.elements[12]);
         float a41 = (a.elements[12] * b.elements[1]) + (a.elements[13] * b.elements[5]) + (a.elements[14] * b.elements[9]);

         float m31 = a41 + (a.elements[15] * b.elements[13]);
         float a42 = (a.elements[12] * b.elements[2]) + (a.elements[13] * b.elements[6]) + (a.elements[14] * b.elements[10]);

         float m32 = a42 + (a.elements[15] * b.elements[14]);
         float a43 = (a.elements[12] * b.elements[3]) + (a.elements[13] * b.elements[7]) + (a.elements[14] * b.elements[11]);

         float m33 = a43 + (a.elements[15] * b.elements[15]);

         // All sixteen products are computed before set writes anything, so a or b may be this
         // itself without its inputs being overwritten mid-calculation.
         return set(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33);
      }
   }

   /**
    * @return this matrix for the purpose of chaining methods together.
    */
   public final Matrix4 setTranslation(Vector translation) {
      // Only the x, y and z of translation are read, and they go into elements 3, 7 and 11 as in
      // the float overload.
      elements[3] = translation.getX();
      elements[3 + 4] = translation.getY();
      elements[3 + 8] = translation.getZ();
      changed[0] = true;
      return this;
   }

   /** Writes the elements column by column. */
   public FloatBuffer writeTo(FloatBuffer destination, boolean clear, boolean flip) {
      // clear() resets the position to 0 and the limit to the capacity, so the sixteen floats are
      // written from the start of the buffer.
      if (clear)
         ((Buffer) destination).clear();

      // Each line emits one column: elements 0, 4, 8 and 12 first, then column 1, and so on. The
      // buffer needs sixteen free slots or put throws BufferOverflowException.
      destination.put(elements[0]).put(elements[4]).put(elements[8]).put(elements[12]);
      destination.put(elements[1]).put(elements[5]).put(elements[9]).put(elements[13]);
      destination.put(elements[2]).put(elements[6]).put(elements[10]).put(elements[14]);
      destination.put(elements[3]).put(elements[7]).put(elements[11]).put(elements[15]);

      // flip() sets the limit to the current position and the position to 0, leaving the buffer
      // ready to be read.
      if (flip)
         ((Buffer) destination).flip();

      return destination;
   }

   /**
    * Valid columns are 0 to 3. For column 3, result gets the translation x, y, z from elements 3,
    * 7 and 11, followed by element 15.
    */
   public final void getColumn(int column, Vector4 result) {
      if ((column < 0) || (column > 3))
         throw new ArrayIndexOutOfBoundsException("column must be 0 to 3 and is " + column);
      result.set(elements[0 + column], elements[4 + column], elements[8 + column], elements[12 + column]);
   }

   /** Transforms {@code vector} in place, including the translation. */
   public final void transform(Point3 vector) {
      // Safe to use in place because the two-argument overload reads all of src before writing
      // dest.
      transform(vector, vector);
   }

   public final void transform(Point3 src, Point3 dest) {
      // Treats the point as having w = 1, so elements 3, 7 and 11 add the translation. The bottom
      // row is ignored, so no division by w takes place.
      float vX = (getElement0() * src.getX()) + (getElement1() * src.getY()) + (getElement2() * src.getZ()) + getElement3();
      float vY = (getElement4() * src.getX()) + (getElement5() * src.getY()) + (getElement6() * src.getZ()) + getElement7();
      float vZ = (getElement8() * src.getX()) + (getElement9() * src.getY()) + (getElement10() * src.getZ()) + getElement11();

      dest.set(vX, vY, vZ);
   }

   /** Transforms {@code src} into {@code dest} without the translation. */
   public final void transform(Vector3 src, Vector3 dest) {
      // Only the upper-left 3x3 block is used, so directions are rotated and scaled but never
      // translated.
      float vX = (getElement0() * src.getX()) + (getElement1() * src.getY()) + (getElement2() * src.getZ());
      float vY = (getElement4() * src.getX()) + (getElement5() * src.getY()) + (getElement6() * src.getZ());
      float vZ = (getElement8() * src.getX()) + (getElement9() * src.getY()) + (getElement10() * src.getZ());

      dest.set(vX, vY, vZ);
   }

   public final float getElement1() {
      return elements[1];
   }

   public final Matrix4 setElement1(float element1) {
      elements[1] = element1;
      changed[0] = true;
      return this;
   }

   /**
    * @return this matrix for the purpose of chaining methods together.
    */
   public final Matrix4 mulReverse(Matrix4 a, Matrix4 b) {
      // Computes b * a, the reverse of the argument order, and, unlike setToProduct, then calls
      // update(). For example, mulReverse(t, r) stores r * t.
      setToProduct(b, a);
      update();
      return this;
   }

   public boolean isEqualTo(Matrix4 other) {
      // The comparison is left to Matrix.elementsEqual.
      return super.elementsEqual(other);
   }

   public final float getElement2() {
      return elements[2];
   }

   public final Matrix4 setElement2(float element2) {
      elements[2] = element2;
      changed[0] = true;
      return this;
   }

   public final float getElement3() {
      return elements[3];
   }

   public final Matrix4 setElement3(float element3) {
      elements[3] = element3;
      changed[0] = true;
      return this;
   }

   public final float getElement4() {
      return elements[4];
   }

   public final Matrix4 setElement4(float element4) {
      elements[4] = element4;
      changed[0] = true;
      return this;
   }

   @Override
   public boolean equals(Object obj) {
      // Any object that is not a Matrix4 gives false.
      return (obj != null) && (obj instanceof Matrix4) && isEqualTo((Matrix4) obj);
   }

   public final float getElement5() {
      return elements[5];
   }

   public final Matrix4 setElement5(float element5) {
      elements[5] = element5;
      changed[0] = true;
      return this;
   }

   public final float getElement6() {
      return elements[6];
   }

   public final Matrix4 setElement6(float element6) {
      elements[6] = element6;
      changed[0] = true;
      return this;
   }

   public final float getElement7() {
      return elements[7];
   }

   public final Matrix4 setElement7(float element7) {
      elements[7] = element7;
      changed[0] = true;
      return this;
   }

   @Override
   public int hashCode() {
      // XOR of the sixteen per-element hashes, so any rearrangement of the same sixteen values
      // gives the same hash code.
      return FloatBits.hash(getElement0()) ^ FloatBits.hash(getElement1()) ^ FloatBits.hash(getElement2()) ^ FloatBits.hash(getElement3())
         ^ FloatBits.hash(getElement4()) ^ FloatBits.hash(getElement5()) ^ FloatBits.hash(getElement6()) ^ FloatBits.hash(getElement7())
         ^ FloatBits.hash(getElement8()) ^ FloatBits.hash(getElement9()) ^ FloatBits.hash(getElement10()) ^ FloatBits.hash(getElement11())
         ^ FloatBits.hash(getElement12()) ^ FloatBits.hash(getElement13()) ^ FloatBits.hash(getElement14()) ^ FloatBits.hash(getElement15());
   }

   public final float getElement8() {
      return elements[8];
   }

   public final Matrix4 setElement8(float element8) {
      elements[8] = element8;
      changed[0] = true;
      return this;
   }

   public final float getElement9() {
      return elements[9];
   }

   public final Matrix4 setElement9(float element9) {
      elements[9] = element9;
      changed[0] = true;
      return this;
   }

   public final Matrix4 setElement10(float element10) {
      elements[10] = element10;
      changed[0] = true;
      return this;
   }

   @Override
   public Matrix copy() {
      // Returns the writable copy typed as Matrix.
      return duplicate();
   }

   public final float getElement10() {
      return elements[10];
   }

   public final Matrix4 setElement11(float element11) {
      elements[11] = element11;
      changed[0] = true;
      return this;
   }

   public final float getElement11() {
      return elements[11];
   }

   public final Matrix4 setElement12(float element12) {
      elements[12] = element12;
      changed[0] = true;
      return this;
   }

   public final float getElement12() {
      return elements[12];
   }

   public final Matrix4 setElement13(float element13) {
      elements[13] = element13;
      changed[0] = true;
      return this;
   }

   public final float getElement13() {
      return elements[13];
   }

   public final Matrix4 setElement14(float element14) {
      elements[14] = element14;
      changed[0] = true;
      return this;
   }

   public final float getElement14() {
      return elements[14];
   }

   public final Matrix4 setElement15(float element15) {
      elements[15] = element15;
      changed[0] = true;
      return this;
   }

   public final float getElement15() {
      return elements[15];
   }

   /**
    * Overwrites the rotation block and the bottom row but leaves elements 3, 7 and 11, so any
    * existing translation is kept. At angle pi/2 the vector (0, 1, 0) maps to about (0, 0, 1).
    */
   public final Matrix4 setToRotationX(float angle) {
      final float cosAngle = FloatMath.cos(angle);
      final float sinAngle = FloatMath.sin(angle);

      setElement0(1f);
      setElement1(0f);
      setElement2(0f);
      setElement4(0f);
      setElement5(cosAngle);
      setElement6(-sinAngle);
      setElement8(0f);
      setElement9(sinAngle);
      setElement10(cosAngle);
      setElement12(0f);
      setElement13(0f);
      setElement14(0f);
      setElement15(1f);

      return this;
   }

   /**
    * The sine terms sit in elements 2 and 8 with opposite signs. At pi/2 the vector (1, 0, 0) maps
    * to about (0, 0, -1); the translation elements are left as they were.
    */
   public final Matrix4 setToRotationY(float angle) {
      final float cosAngle = FloatMath.cos(angle);
      final float sinAngle = FloatMath.sin(angle);

      setElement0(cosAngle);
      setElement1(0f);
      setElement2(sinAngle);
      setElement4(0f);
      setElement5(1f);
      setElement6(0f);
      setElement8(-sinAngle);
      setElement9(0f);
      setElement10(cosAngle);
      setElement12(0f);
      setElement13(0f);
      setElement14(0f);
      setElement15(1f);

      return this;
   }

   /**
    * Copies all sixteen identity values, so unlike the setToRotation methods this also clears any
    * translation.
    */
   public void setToIdentity() {
      System.arraycopy(IDENTITY.elements, 0, elements, 0, IDENTITY.elements.length);
      changed[0] = true;
   }

   /**
    * At pi/2 the vector (1, 0, 0) maps to about (0, 1, 0). Elements 3, 7 and 11 keep their
    * previous values.
    */
   public final Matrix4 setToRotationZ(float angle) {
      final float cosAngle = FloatMath.cos(angle);
      final float sinAngle = FloatMath.sin(angle);

      setElement0(cosAngle);
      setElement1(-sinAngle);
      setElement2(0f);
      setElement4(sinAngle);
      setElement5(cosAngle);
      setElement6(0f);
      setElement8(0f);
      setElement9(0f);
      setElement10(1f);
      setElement12(0f);
      setElement13(0f);
      setElement14(0f);
      setElement15(1f);

      return this;
   }

   /**
    * Clears all sixteen elements, including the bottom row, so the result is not a usable
    * transform until it is set again.
    */
   public void setToZero() {
      Arrays.fill(elements, 0f);
      changed[0] = true;
   }

   /**
    * Calculates the determinant of this matrix using the Laplace expansion formula.
    *
    * @return the determinant of the matrix
    */
   public final float determinant() {
      // Expands along the top two rows: each of the six 2x2 minors from rows 0 and 1 is multiplied
      // by the complementary 2x2 minor from rows 2 and 3, with alternating signs. For identity
      // only the first product is non-zero, giving 1 * 1 = 1.
      float det = (getElement0() * getElement5() - getElement1() * getElement4()) * (getElement10() * getElement15() - getElement11() * getElement14());
      det -= (getElement0() * getElement6() - getElement2() * getElement4()) * (getElement9() * getElement15() - getElement11() * getElement13());
      det += (getElement0() * getElement7() - getElement3() * getElement4()) * (getElement9() * getElement14() - getElement10() * getElement13());
      det += (getElement1() * getElement6() - getElement2() * getElement5()) * (getElement8() * getElement15() - getElement11() * getElement12());
      det -= (getElement1() * getElement7() - getElement3() * getElement5()) * (getElement8() * getElement14() - getElement10() * getElement12());
      det += (getElement2() * getElement7() - getElement3() * getElement6()) * (getElement8() * getElement13() - getElement9() * getElement12());
      return det;
   }

   /** @return this matrix for the purpose of chaining methods together. */
   public Matrix4 scale(float scalar) {
      // Scales every element, including the translation and element 15. For example, scale(2) on
      // identity yields a diagonal of 2, 2, 2, 2.
      this.elements[0] *= scalar;
      this.elements[1] *= scalar;
      this.elements[2] *= scalar;
      this.elements[3] *= scalar;
      this.elements[4] *= scalar;
      this.elements[5] *= scalar;
      this.elements[6] *= scalar;
      this.elements[7] *= scalar;
      this.elements[8] *= scalar;
      this.elements[9] *= scalar;
      this.elements[10] *= scalar;
      this.elements[11] *= scalar;
      this.elements[12] *= scalar;
      this.elements[13] *= scalar;
      this.elements[14] *= scalar;
      this.elements[15] *= scalar;
      changed[0] = true;
      return this;
   }

   /** Leaves the matrix unchanged when its determinant is zero.
    * @return this matrix for the purpose of chaining methods together. */
   public Matrix4 invert() {
      // The determinant is computed before the read-only check, so a singular read-only matrix
      // returns here without an Error.
      final float det = determinant();
      // Only an exact zero is rejected; a tiny non-zero determinant still proceeds and can give
      // very large values.
      if (det == 0) return this;
      final float invDet = 1.0f / det;

      if (isReadOnly())
         throw new Error("This is a read-only Matrix");
      // Each mRC local is the cofactor of element [R, C], built from the current elements. All
      // sixteen are computed before set overwrites them.
      final float m00 = (elements[5] * ((elements[10] * elements[15]) - (elements[11] * elements[14]))) + (elements[6] * ((elements[11] * elements[13]) - (elements[9] * elements[15]))) + (elements[7] * ((elements[9] * elements[14]) - (elements[10] * elements[13])));
      final float m10 = (elements[9] * ((elements[2] * elements[15]) - (elements[3] * elements[14]))) + (elements[10] * ((elements[3] * elements[13]) - (elements[1] * elements[15]))) + (elements[11] * ((elements[1] * elements[14]) - (elements[2] * elements[13])));
      final float m20 = (elements[13] * ((elements[2] * elements[7]) - (elements[3] * elements[6]))) + (elements[14] * ((elements[3] * elements[5]) - (elements[1] * elements[7]))) + (elements[15] * ((elements[1] * elements[6]) - (elements[2] * elements[5])));
      final float m30 = (elements[1] * ((elements[7] * elements[10]) - (elements[6] * elements[11]))) + (elements[2] * ((elements[5] * elements[11]) - (elements[7] * elements[9]))) + (elements[3] * ((elements[6] * elements[9]) - (elements[5] * elements[10])));
      final float m01 = (elements[6] * ((elements[8] * elements[15]) - (elements[11] * elements[12]))) + (elements[7] * ((elements[10] * elements[12]) - (elements[8] * elements[14]))) + (elements[4] * ((elements[11] * elements[14]) - (elements[10] * elements[15])));
      final float m11 = (elements[10] * ((elements[0] * elements[15]) - (elements[3] * elements[12]))) + (elements[11] * ((elements[2] * elements[12]) - (elements[0] * elements[14]))) + (elements[8] * ((elements[3] * elements[14]) - (elements[2] * elements[15])));
      final float m21 = (elements[14] * ((elements[0] * elements[7]) - (elements[3] * elements[4]))) + (elements[15] * ((elements[2] * elements[4]) - (elements[0] * elements[6]))) + (elements[12] * ((elements[3] * elements[6]) - (elements[2] * elements[7])));
      final float m31 = (elements[2] * ((elements[7] * elements[8]) - (elements[4] * elements[11]))) + (elements[3] * ((elements[4] * elements[10]) - (elements[6] * elements[8]))) + (elements[0] * ((elements[6] * elements[11]) - (elements[7] * elements[10])));
      final float m02 = (elements[7] * ((elements[8] * elements[13]) - (elements[9] * elements[12]))) + (elements[4] * ((elements[9] * elements[15]) - (elements[11] * elements[13]))) + (elements[5] * ((elements[11] * elements[12]) - (elements[8] * elements[15])));
      final float m12 = (elements[11] * ((elements[0] * elements[13]) - (elements[1] * elements[12]))) + (elements[8] * ((elements[1] * elements[15]) - (elements[3] * elements[13]))) + (elements[9] * ((elements[3] * elements[12]) - (elements[0] * elements[15])));
      final float m22 = (elements[15] * ((elements[0] * elements[5]) - (elements[1] * elements[4]))) + (elements[12] * ((elements[1] * elements[7]) - (elements[3] * elements[5]))) + (elements[13] * ((elements[3] * elements[4]) - (elements[0] * elements[7])));
      final float m32 = (elements[3] * ((elements[5] * elements[8]) - (elements[4] * elements[9]))) + (elements[0] * ((elements[7] * elements[9]) - (elements[5] * elements[11]))) + (elements[1] * ((elements[4] * elements[11]) - (elements[7] * elements[8])));
      final float m03 = (elements[4] * ((elements[10] * elements[13]) - (elements[9] * elements[14]))) + (elements[5] * ((elements[8] * elements[14]) - (elements[10] * elements[12]))) + (elements[6] * ((elements[9] * elements[12]) - (elements[8] * elements[13])));
      final float m13 = (elements[8] * ((elements[2] * elements[13]) - (elements[1] * elements[14]))) + (elements[9] * ((elements[0] * elements[14]) - (elements[2] * elements[12]))) + (elements[10] * ((elements[1] * elements[12]) - (elements[0] * elements[13])));
      final float m23 = (elements[12] * ((elements[2] * elements[5]) - (elements[1] * elements[6]))) + (elements[13] * ((elements[0] * elements[6]) - (elements[2] * elements[4]))) + (elements[14] * ((elements[1] * elements[4]) - (elements[0] * elements[5])));
      final float m33 = (elements[0] * ((elements[5] * elements[10]) - (elements[6] * elements[9]))) + (elements[1] * ((elements[6] * elements[8]) - (elements[4] * elements[10]))) + (elements[2] * ((elements[4] * elements[9]) - (elements[5] * elements[8])));

      // adjugate: the cofactor of element [r, c] goes to position [c, r]
      set(m00, m10, m20, m30, m01, m11, m21, m31, m02, m12, m22, m32, m03, m13, m23, m33);

      // Multiplies the adjugate by 1 / det. For diag(2, 2, 2, 1), det is 8, m00 is 4 and m33 is 8,
      // giving 0.5 and 1 on the diagonal as expected.
      return scale(invDet);
   }

   /**
    * Returns a writable copy, unlike the read-only result of copyOf.
    */
   public Matrix4 duplicate() {
      return new Matrix4(this);
   }
}
