/*
 * Builds the Binding that stands for one slot index of a Slots table.
 */
package com.selnorex.engine;

public interface BindingFactory {
	Binding createBinding(RenderContext context, Slots slots, int index);
}
