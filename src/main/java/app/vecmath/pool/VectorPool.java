/*
 * ObjectPool of Vector instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and zeroes the vector.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Vector;

public class VectorPool extends ObjectPool {
	protected Vector create() {
		return new Vector();
	}

	public VectorPool(int size) {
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

	public Vector obtain() {
		Vector instance = (Vector) super.acquire();
		instance.setZero();
		return instance;
	}
}
