/*
 * Factory GlRenderer uses for vertex-buffer Bindings; each call wraps scene, slots and index in a
 * new VertexBufferHandle.
 */
package com.lannonia.core.math;

import com.selnorex.engine.Binding;
import com.selnorex.engine.BindingFactory;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.Slots;

class VertexBufferFactory implements BindingFactory {
    @Override
    public Binding createBinding(RenderContext scene, Slots slots, int index) {
        return new VertexBufferHandle(this, scene, slots, index);
    }
}
