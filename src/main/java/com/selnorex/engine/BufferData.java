package com.selnorex.engine;

/**
 * CPU-side vertex or index data with its GL buffer binding. While dirty, the renderer uploads the
 * whole buffer again; new data starts dirty.
 */
public abstract class BufferData {
	private final Slots bindings = new Slots(1);
	private final int stride;
	private boolean dirty = true;

	protected BufferData(int stride) {
		this.stride = stride;
	}

	public Slots getBindings() {
		return bindings;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Bytes from one vertex to the next; 0 for tightly packed data.
	 */
	public int getStride() {
		return stride;
	}
}
