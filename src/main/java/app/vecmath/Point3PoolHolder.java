/*
 * ThreadLocal holder whose first get on each thread builds a new Point3Pool(128) for that thread.
 */
package app.vecmath;

import app.vecmath.pool.Point3Pool;

class Point3PoolHolder extends ThreadLocal {
	protected Point3Pool create() {
		return new Point3Pool(128);
	}

	@Override
	protected Object initialValue() {
		return create();
	}
}
