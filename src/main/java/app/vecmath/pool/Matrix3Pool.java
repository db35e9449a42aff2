/*
 * ObjectPool of Matrix3 instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and resets the matrix to identity.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Matrix3;

public class Matrix3Pool extends ObjectPool {
	protected Matrix3 create() {
		return new Matrix3();
	}

	public Matrix3Pool(int size) {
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

	public Matrix3 obtain() {
		Matrix3 instance = (Matrix3) super.acquire();
		instance.setToIdentity();
		return instance;
	}

}
