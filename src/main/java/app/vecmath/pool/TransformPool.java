/*
 * ObjectPool of Transform instances where acquire forwards to obtain, which calls super.acquire to
 * avoid recursion and calls reset on the transform.
 */
package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Transform;

public class TransformPool extends ObjectPool {
	protected Transform create() {
		return new Transform();
	}

	public TransformPool(int size) {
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

	public Transform obtain() {
		Transform instance = (Transform) super.acquire();
		instance.reset();
		return instance;
	}
}
