package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Matrix42;

public class QuaternionPool extends ObjectPool {
	protected Matrix42 create() {
		return new Matrix42();
	}

	public QuaternionPool(int size) {
		super(size);
	}

	@Override
	protected Object newObject() {
		return create();
	}

	/**
	 * Routed to obtain, so every acquired instance comes back set to zero.
	 */
	@Override
	public Object acquire() {
		return obtain();
	}

	public Matrix42 obtain() {
		// Uses super.acquire, since this class's acquire calls obtain and would recurse.
		Matrix42 instance = (Matrix42) super.acquire();
		instance.setToZero();
		return instance;
	}
}
