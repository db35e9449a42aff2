/*
 * Orders a bin's atoms by ascending cached sort depth. sort first refreshes every depth through
 * refreshAtoms, then sorts the backing array in place with this object as the comparator.
 */
package com.lannonia.bin;

import app.core.render.state.RenderParams;

import com.selnorex.engine.RenderState;
import com.selnorex.engine.view.ClipState;

import java.util.Arrays;
import java.util.Comparator;

public class StateSorter extends BinSorter implements Comparator {

	/**
	 * For example, depths 2.5 and 1.0 return 1, so the 1.0 atom goes first; equal depths return 0,
	 * and the stable object sort keeps their insertion order.
	 */
	public int compareAtoms(RenderState p1, RenderState p2) {
		ClipState clip1 = p1.getClipState();
		ClipState clip2 = p2.getClipState();
		return clip1.getSortDepth() > clip2.getSortDepth() ? 1 : clip1.getSortDepth() < clip2.getSortDepth() ? - 1 : 0;
	}

	@Override
	public void sort(RenderBin bin, RenderParams renderParams) {
		refreshAtoms(bin, renderParams);
		AtomList list = bin.getAtoms();
		// Sorting stops at getSize, because slots past it are null (from construction or clear)
		// and comparing them would throw.
		Arrays.sort(list.getItems(), 0, list.getSize(), this);
	}

	@Override
	public int compare(Object p1, Object p2) {
		return compareAtoms((RenderState)p1, (RenderState)p2);
	}
	
	@Override
	public boolean equals(Object other) {
		return false;
	}
}
