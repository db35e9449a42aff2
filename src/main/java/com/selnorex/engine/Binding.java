package com.selnorex.engine;

/**
 * One GL object name (a texture or a buffer) for one slot of a Slots table.
 */
public class Binding {
	protected final RenderContext context;
	protected final Slots slots;
	protected final int index;
	/**
	 * -1 until a GL name has been generated for it.
	 */
	private int id = -1;

	protected Binding(RenderContext context, Slots slots, int index) {
		this.context = context;
		this.slots = slots;
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
