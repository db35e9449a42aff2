/*
 * Holds three render bins for a frame: opaque, transparent and shadow. Every add goes to the
 * opaque bin, and render sorts just that bin, choosing the transparent or opaque sorter from the
 * bin's type. Drawing is left to the caller, which reads the sorted bin back through getOpaqueBin.
 * clear empties all three bins while keeping their arrays.
 */
package com.lannonia.bin;

import app.core.render.state.AtomKey;
import app.core.render.state.RenderParams;

import com.selnorex.engine.RenderState;

public class RenderQueue {
    protected RenderBin opaqueBin;
    protected RenderBin transparentBin;
    protected RenderBin shadowBin;
    
    /**
     * Default initial capacities are 512 opaque, 128 transparent and 0 shadow; every bin grows on
     * demand, so these only set how soon copying starts.
     */
    public RenderQueue() {
        this(new RenderBin(BinType.MAIN_OPAQUE, "Main Opaque RenderBin", 512), new RenderBin(BinType.MAIN_TRANSPARENT, "Main Transparent RenderBin", 128), new RenderBin(BinType.MAIN_OPAQUE, "Shadows RenderBin", 0));
    }
    
    public RenderQueue(int opaqueCapacity, int transparentCapacity, int shadowCapacity) {
        this(new RenderBin(BinType.MAIN_OPAQUE, "Main Opaque RenderBin", opaqueCapacity), new RenderBin(BinType.MAIN_TRANSPARENT, "Main Transparent RenderBin", transparentCapacity), new RenderBin(BinType.MAIN_OPAQUE, "Shadows RenderBin", shadowCapacity));
    }
    
    /**
     * The bins are stored as given with no null check; render, add, clear and toString all
     * dereference them.
     */
    public RenderQueue(RenderBin opaqueBin, RenderBin transparentBin, RenderBin shadowBin) {
        this.opaqueBin = opaqueBin;
        this.transparentBin = transparentBin;
        this.shadowBin = shadowBin;
    }
    
    /**
     * An empty bin is not sorted at all. A non-empty bin goes to the transparent sorter when its
     * type says transparent and to the opaque sorter otherwise; a null sorter for that kind leaves
     * the bin in insertion order.
     */
    private static final void renderBin(RenderBin bin, BinSorter opaqueSorter, BinSorter transparentSorter, RenderParams renderParams) {
        if (bin.getAtomCount() > 0) {
            if (bin.getType().isTransparent()) {
                if (transparentSorter != null) {
                    transparentSorter.sort(bin, renderParams);
                }
            } else if (opaqueSorter != null) {
                opaqueSorter.sort(bin, renderParams);
            }
        }
    }
    
    public final RenderBin getOpaqueBin() {
        return this.opaqueBin;
    }
    
    /**
     * Every atom lands in the opaque bin whatever its key; key and timestamp are forwarded to the
     * bin.
     */
    public final void add(RenderState atom, AtomKey key, long timestamp) {
        this.opaqueBin.addAtom(atom, key, timestamp);
    }
    
    /**
     * Only the opaque bin is passed on for sorting; it is not drawn here.
     */
    public final void render(SorterPairSource sorter, RenderParams renderParams) {
        renderBin(this.opaqueBin, sorter.getOpaqueSorter(), sorter.getTransparentSorter(), renderParams);
    }
    
    /**
     * All three bins are emptied, including the ones render never touches.
     */
    public final void clear() {
        this.opaqueBin.clear();
        this.transparentBin.clear();
        this.shadowBin.clear();
    }
    
    @Override
    public String toString() {
        // Prints the class name and the current atom count of each of the three bins.
        return this.getClass().getName() + "{ opaqueBin.size=" + this.opaqueBin.getAtomCount() + " , transparenBin.size=" + this.transparentBin.getAtomCount() + " shadowBin.size=" + this.shadowBin.getAtomCount() + " }";
    }
}
