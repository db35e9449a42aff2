package app.vecmath;

import app.vecmath.pool.Vector2Pool;

class Vector2PoolHolder extends ThreadLocal {
	protected Vector2Pool create() {
		return new Vector2Pool(128);
	}

	@Override
	protected Object initialValue() {
		return create();
	}
}
