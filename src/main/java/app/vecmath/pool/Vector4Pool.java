/*
 * ObjectPool of Vector4 instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and zeroes all four components.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Vector4;

public class Vector4Pool extends ObjectPool {
	protected Vector4 create() {
		return new Vector4();
	}

	public Vector4Pool(int size) {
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

	public Vector4 obtain() {
		Vector4 instance = (Vector4) super.acquire();
		instance.setZero();
		return instance;
	}
}
