package app.pool;

/**
 * A free list of up to size reusable instances. Not thread-safe: each thread holds its own pool.
 */
public abstract class ObjectPool {
	private final Object[] free;
	private int count;

	public ObjectPool(int size) {
		free = new Object[size];
	}

	protected abstract Object newObject();

	/**
	 * Takes the last released instance, or makes a new one when none is left.
	 */
	public Object acquire() {
		if (count == 0) {
			return newObject();
		}
		Object instance = free[--count];
		free[count] = null;
		return instance;
	}

	/**
	 * Keeps the instance for reuse; a full pool drops it.
	 */
	public void release(Object instance) {
		if (count < free.length) {
			free[count++] = instance;
		}
	}
}
