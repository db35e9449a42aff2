package app.vecmath;

import app.vecmath.pool.Matrix3Pool;

/**
 * Gives each thread its own Matrix3Pool, created with 128 on that thread's first get().
 */
class Matrix3PoolHolder extends ThreadLocal {

   protected Matrix3Pool newStack() {
      return new Matrix3Pool(128);
   }

   @Override
   protected Object initialValue() {
      return newStack();
   }
}
