/*
 * Binding created by IndexBufferFactory; it adds only a reference to that factory, and Binding
 * holds the rest.
 */
package com.lannonia.core.math;

import com.selnorex.engine.Binding;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.Slots;

class IndexBufferHandle extends Binding {
	final IndexBufferFactory factory;

	IndexBufferHandle(IndexBufferFactory factory, RenderContext scene, Slots slots, int index) {
		super(scene, slots, index);
		this.factory = factory;
	}
}
