/*
 * Marker for Updatable objects that animate; it adds no methods.
 */
package com.selnorex.engine;

public interface Animatable extends Updatable {
}
