package app.vecmath;

import app.vecmath.pool.QuaternionPool;

/**
 * Gives each thread its own QuaternionPool of Matrix4, created with 128 on that thread's first get().
 */
class Matrix4PoolHolder extends ThreadLocal {

   protected QuaternionPool newStack() {
      return new QuaternionPool(128);
   }

   @Override
   protected Object initialValue() {
      return newStack();
   }
}
