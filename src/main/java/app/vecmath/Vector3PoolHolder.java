/*
 * Gives each thread its own Vector3Pool of size 128, built on that thread's first get().
 */
package app.vecmath;

import app.vecmath.pool.Vector3Pool;

class Vector3PoolHolder extends ThreadLocal {
	protected Vector3Pool create() {
		return new Vector3Pool(128);
	}

	@Override
	protected Object initialValue() {
		return create();
	}
}
