package com.lannonia.bin;

import com.selnorex.engine.RenderState;

/**
 * A resizable list of {@link RenderState} objects stored in an array.
 */
public final class AtomList {
    
    /**
     * Slots from size up to the array length are always null.
     */
    private RenderState[] items;
    
    private int size;
    
    private int previousCount;
    
    /**
     * Create an AtomList with a specified capacity.
     *
     * @param capacity the list capacity
     */
    public AtomList(int capacity) {
        this.items = new RenderState[capacity];
        this.size = 0;
    }
    
    /**
     * Grows by half plus one, e.g. 0 becomes 1 and 512 becomes 769. Callers only ask for size + 1,
     * so one step always suffices.
     */
    private final void ensureCapacity(int capacity) {
        final int len = this.items.length;
        if (capacity > len) {

			final RenderState[] oldData = this.items;
			this.items = new RenderState[len * 3 / 2 + 1];
			System.arraycopy(oldData, 0, this.items, 0, len);
        }
    }
    
    /**
     * Returns the RenderState at the specified position in this list.
     *
     * @param index index of element to return
     * @return the RenderState at the specified index
     */
	public final RenderState getAtom(int index) {
		return this.items[index];
	}
    
    /**
     * Appends the specified RenderState to the end of this list.
     *
     * @param atom the RenderState to add
     * @return the added atom
     */
    public final RenderState add(RenderState atom) {
        this.ensureCapacity(this.size + 1);
        this.items[this.size] = atom;
        ++this.size;
        return atom;
    }
    
    /**
     * Returns the internal items.
     *
     * @return the item array
     */
    public final RenderState[] getItems() {
        // The live array, not a copy. It may be longer than getSize(), and sorting it in place
        // reorders this list.
        return this.items;
    }
    
    /**
     * Returns the size of this list.
     *
     * @return the number of RenderState elements in this list
     */
    public final int getSize() {
        return this.size;
    }
    
	/**
	 * Removes all of the elements from this list and remembers how many
	 * there were.
	 */
    public final void clear() {
        // Nulls the used slots so cleared atoms are not held; the array length is kept.
        this.previousCount = this.size;
        for (int i = 0; i < this.size; ++i) {
            this.items[i] = null;
        }
        this.size = 0;
    }
}
