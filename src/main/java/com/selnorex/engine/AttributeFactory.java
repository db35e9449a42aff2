/*
 * BindingFactory that builds AttributeBinding objects, passing itself as their creator along with
 * the given arguments.
 */
package com.selnorex.engine;

class AttributeFactory implements BindingFactory {
    AttributeFactory() {
    }

    @Override
    public Binding createBinding(RenderContext renderContext, Slots slots, int contextId) {
        return new AttributeBinding(this, renderContext, slots, contextId);
    }

}
