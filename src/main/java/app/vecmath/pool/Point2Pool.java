/*
 * ObjectPool of Point2 instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and zeroes the point; obtainWith sets given coordinates instead.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Point2;

public class Point2Pool extends ObjectPool {
	protected Point2 create() {
		return new Point2();
	}

	public Point2Pool(int size) {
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

	public Point2 obtain() {
		Point2 ret = (Point2) super.acquire();
		ret.setZero();
		return ret;
	}

	public Point2 obtainWith(float x, float y) {
		Point2 ret = (Point2) super.acquire();
		ret.set(x, y);
		return ret;
	}
}
