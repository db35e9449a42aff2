package com.lannonia.core.pick;

/**
 * A way of picking; PickManager holds the default one.
 */
public interface Picker {
}
