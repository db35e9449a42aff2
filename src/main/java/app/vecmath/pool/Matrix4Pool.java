/*
 * ObjectPool of Matrix4 instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and resets the matrix to identity.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Matrix4;

public class Matrix4Pool extends ObjectPool {
	protected Matrix4 create() {
		return new Matrix4();
	}

	public Matrix4Pool(int size) {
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
		Matrix4 ret = (Matrix4) super.acquire();
		ret.setToIdentity();
		return ret;
	}
}
