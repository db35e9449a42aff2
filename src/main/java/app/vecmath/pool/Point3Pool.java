/*
 * ObjectPool of Point3 instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and zeroes the point.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Point3;

public class Point3Pool extends ObjectPool {
	protected Point3 create() {
		return new Point3();
	}

	public Point3Pool(int size) {
		super(size);
	}

	@Override
	protected Object newObject() {
		return create();
	}

	@Override
	public Object acquire() {
		return obtain();
	}

	public Point3 obtain() {
		Point3 instance = (Point3) super.acquire();
		instance.setZero();
		return instance;
	}
}
