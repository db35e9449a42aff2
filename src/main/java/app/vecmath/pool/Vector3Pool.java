/*
 * ObjectPool of Vector3 instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and zeroes the vector.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Vector3;

public class Vector3Pool extends ObjectPool {
	protected Vector3 create() {
		return new Vector3();
	}

	public Vector3Pool(int size) {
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

	public Vector3 obtain() {
		Vector3 ret = (Vector3) super.acquire();
		ret.setZero();
		return ret;
	}
}
