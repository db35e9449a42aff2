/*
 * ObjectPool that creates Matrix4 instances; acquire forwards to obtain, which calls super.acquire
 * to avoid recursion and sets the matrix to zero.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Matrix4;

public class QuaternionPool extends ObjectPool {
	protected Matrix4 create() {
		return new Matrix4();
	}

	public QuaternionPool(int size) {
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

	public Matrix4 obtain() {
		Matrix4 instance = (Matrix4) super.acquire();
		instance.setToZero();
		return instance;
	}
}
