/*
 * Binding created by VertexBufferFactory; it adds only a reference to that factory, with scene,
 * slots and index held by Binding.
 */
package com.lannonia.core.math;

import com.selnorex.engine.Binding;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.Slots;

class VertexBufferHandle extends Binding {
    final VertexBufferFactory factory;
    
    VertexBufferHandle(VertexBufferFactory factory, RenderContext scene, Slots slots, int index) {
        super(scene, slots, index);
        this.factory = factory;
    }
}
