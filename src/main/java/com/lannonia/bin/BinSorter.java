/*
 * Base for sorters that order a RenderBin's atoms. refreshAtoms stores each atom's freshly
 * computed sort depth on its ClipState, and StateSorter calls it before comparing those depths.
 */
package com.lannonia.bin;

import app.core.render.state.RenderParams;
import app.vecmath.Point3;

import com.selnorex.engine.view.ClipState;

public abstract class BinSorter {

	public abstract void sort(RenderBin bin, RenderParams renderParams);
    
    private Point3 scratch = new Point3();
    
    public void refreshAtoms(RenderBin bin, RenderParams renderParams) {
        final AtomList atoms = bin.getAtoms();
        for (int i = 0; i < atoms.getSize(); ++i) {
            final ClipState clip = atoms.getAtom(i).getClipState();
            // Caching the depth lets the comparator read getSortDepth many times per sort without
            // recomputing it.
            clip.setSortDepth(clip.computeSortDepth());
        }
    }
}
