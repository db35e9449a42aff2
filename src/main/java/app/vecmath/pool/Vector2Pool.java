package app.vecmath.pool;

import app.pool.ObjectPool;
import app.vecmath.Vector2;

public class Vector2Pool extends ObjectPool {
	protected Vector2 create() {
		return new Vector2();
	}

	public Vector2Pool(int size) {
		super(size);
	}

	@Override
	protected Object newObject() {
		return create();
	}

	/**
	 * Routed to obtain, so every acquired vector comes back zeroed.
	 */
	@Override
	public Object acquire() {
		return obtain();
	}

	public Vector2 obtain() {
		// Must be super.acquire; acquire calls back here and would recurse.
		Vector2 instance = (Vector2) super.acquire();
		instance.setZero();
		return instance;
	}
}
