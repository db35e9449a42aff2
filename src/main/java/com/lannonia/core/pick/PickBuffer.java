/*
 * Picker implementation whose only state is a shared one-element int array.
 */
package com.lannonia.core.pick;

/**
 * Pick implementation
 */
public class PickBuffer implements Picker {
    private final static int[] idBuffer = new int[1];
}
