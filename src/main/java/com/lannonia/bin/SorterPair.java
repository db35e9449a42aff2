/*
 * Supplies two separate StateSorter instances, one for opaque bins and one for transparent bins,
 * created with the pair and returned unchanged.
 */
package com.lannonia.bin;

public class SorterPair implements SorterPairSource {

	private BinSorter opaqueSorter = new StateSorter();

	private BinSorter transparentSorter = new StateSorter();

	@Override
	public BinSorter getOpaqueSorter() {
		return opaqueSorter;
	}

	@Override
	public BinSorter getTransparentSorter() {
		return transparentSorter;
	}
}
