/*
 * A typed, labelled wrapper around one AtomList holding the render states queued for a pass. Index
 * reads, counts and clearing all go straight to that list.
 */
package com.lannonia.bin;

import app.core.render.state.AtomKey;

import com.selnorex.engine.RenderState;

public final class RenderBin {
    private int counter = 0;
    private final BinType type;
    private final String label;
    private final AtomList atoms;
    
    /**
     * capacity becomes the AtomList's initial array length; zero is allowed, since the first add
     * grows the array to 0 * 3 / 2 + 1 = 1 slot.
     */
    public RenderBin(BinType type, String label, int capacity) {
        this.type = type;
        this.label = label;
        this.atoms = new AtomList(capacity);
    }
    
    public final RenderState getAtom(int index) {
        return this.atoms.getAtom(index);
    }
    
    public final BinType getType() {
        return this.type;
    }
    
    /**
     * Appends to the end of the list, growing its array by len * 3 / 2 + 1 when full; key and
     * timestamp are accepted but not stored.
     */
    public final void addAtom(RenderState atom, AtomKey key, long timestamp) {
        this.atoms.add(atom);
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final AtomList getAtoms() {
        return this.atoms;
    }
    
    public final int getAtomCount() {
        return this.atoms.getSize();
    }
    
    /**
     * Nulls the used slots and resets the count, keeping the array and its capacity for the next
     * frame.
     */
    public final void clear() {
        this.atoms.clear();
    }
    
    @Override
    public String toString() {
        // For example: RenderBin "Main Opaque RenderBin" with 3 atoms.
        return this.getClass().getSimpleName() + " \"" + this.getLabel() + "\" with " + this.getAtomCount() + " atoms";
    }
}
