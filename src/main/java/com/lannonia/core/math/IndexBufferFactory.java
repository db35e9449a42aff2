/*
 * Factory GlRenderer uses for index-buffer Bindings; each call wraps scene, slots and index in a
 * new IndexBufferHandle.
 */
package com.lannonia.core.math;

import com.selnorex.engine.Binding;
import com.selnorex.engine.BindingFactory;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.Slots;

class IndexBufferFactory implements BindingFactory {
	@Override
	public Binding createBinding(RenderContext scene, Slots slots, int index) {
		return new IndexBufferHandle(this, scene, slots, index);
	}
}
