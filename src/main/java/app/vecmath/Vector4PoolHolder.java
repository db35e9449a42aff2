/*
 * Gives each thread its own Vector4Pool of size 128, built on that thread's first get().
 */
package app.vecmath;

import app.vecmath.pool.Vector4Pool;

class Vector4PoolHolder extends ThreadLocal {
	protected Vector4Pool create() {
		return new Vector4Pool(128);
	}

	@Override
	protected Object initialValue() {
		return create();
	}
}
