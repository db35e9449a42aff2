/*
 * Gives RenderQueue its opaque-bin and transparent-bin sorters; a null one leaves that bin
 * unsorted.
 */
package com.lannonia.bin;

public interface SorterPairSource {
    BinSorter getOpaqueSorter();
    
    BinSorter getTransparentSorter();
}
