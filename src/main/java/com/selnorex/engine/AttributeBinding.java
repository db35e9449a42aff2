/*
 * Binding that remembers the AttributeFactory that created it and passes the rest to Binding.
 */
package com.selnorex.engine;

class AttributeBinding extends Binding {
    final AttributeFactory factory;

    AttributeBinding(AttributeFactory factory, RenderContext context, Slots slots, int glContextId) {
        super(context, slots, glContextId);
        this.factory = factory;
    }
}
