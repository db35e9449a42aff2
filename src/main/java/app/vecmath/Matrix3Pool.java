package app.vecmath;

import app.core.vecmath.pool.Matrix3Stack;

/**
 * Gives each thread its own Matrix3Stack, created with 128 on that thread's first get().
 */
class Matrix3Pool extends ThreadLocal {

   protected Matrix3Stack newStack() {
      return new Matrix3Stack(128);
   }

   @Override
   protected Object initialValue() {
      return newStack();
   }
}
