package app.vecmath;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base of the float matrices: rows x columns elements stored row by row, so element [r, c] sits at
 * index r * columns + c. The changed flag is set by every write and cleared by markClean.
 */
public abstract class Matrix implements Externalizable {

   public final float[] elements;

   public final boolean[] changed = new boolean[1];

   private final boolean readOnly;

   private final int rows;

   private final int columns;

   protected Matrix(boolean readOnly, int rows, int columns) {
      this.readOnly = readOnly;
      this.rows = rows;
      this.columns = columns;
      this.elements = new float[rows * columns];
   }

   public final int getColumns() {
      return columns;
   }

   public final float getElement(int row, int column) {
      return elements[row * columns + column];
   }

   public final void setElement(int row, int column, float value) {
      if (readOnly)
         throw new Error("This is a read-only Matrix");
      elements[row * columns + column] = value;
      changed[0] = true;
   }

   public final boolean isReadOnly() {
      return readOnly;
   }

   /** No matrix here defers its writes, so products are always computed. */
   public boolean isDeferred() {
      return false;
   }

   /** Exact float comparison of all elements; a null or differently sized matrix is unequal. */
   protected boolean elementsEqual(Matrix other) {
      if (other == null || other.rows != rows || other.columns != columns)
         return false;
      for (int i = 0; i < elements.length; i++) {
         if (elements[i] != other.elements[i])
            return false;
      }
      return true;
   }

   /** Marks the matrix as changed after its elements were rewritten. */
   public void update() {
      changed[0] = true;
   }

   public void markClean() {
      changed[0] = false;
   }

   /** Copies the elements of other; the shorter length decides how many. */
   public void copyFrom(Matrix other) {
      if (readOnly)
         throw new Error("This is a read-only Matrix");
      System.arraycopy(other.elements, 0, elements, 0, Math.min(elements.length, other.elements.length));
      changed[0] = true;
   }

   /** Ones on the diagonal, zeros elsewhere. */
   public void setToIdentity() {
      for (int row = 0; row < rows; row++)
         for (int column = 0; column < columns; column++)
            elements[row * columns + column] = row == column ? 1f : 0f;
      changed[0] = true;
   }

   public abstract Matrix copy();

   public void readExternal(ObjectInput in) throws IOException {
      for (int i = 0; i < elements.length; i++)
         elements[i] = in.readFloat();
      changed[0] = true;
   }

   public void writeExternal(ObjectOutput out) throws IOException {
      for (int i = 0; i < elements.length; i++)
         out.writeFloat(elements[i]);
   }
}
