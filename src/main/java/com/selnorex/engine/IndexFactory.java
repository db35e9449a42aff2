/*
 * BindingFactory that builds IndexBinding objects, passing itself as their creator along with its
 * arguments.
 */
package com.selnorex.engine;

class IndexFactory implements BindingFactory {
    IndexFactory() {}

    @Override
    public Binding createBinding(RenderContext context, Slots slots, int glContextId) {
        return new IndexBinding(this, context, slots, glContextId);
    }
}
