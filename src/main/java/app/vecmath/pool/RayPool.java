/*
 * ObjectPool of Ray instances where acquire forwards to obtain, which calls super.acquire to avoid
 * recursion and calls setZero on the ray.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Ray;

public class RayPool extends ObjectPool {
	protected Ray create() {
		return new Ray();
	}

	public RayPool(int size) {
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

	public Ray obtain() {
		Ray instance = (Ray) (super.acquire());
		instance.setZero();
		return instance;
	}
}
