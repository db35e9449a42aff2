/*
 * BindingFactory that builds TextureBinding objects, passing itself as their creator along with
 * its arguments.
 */
package com.selnorex.engine;

class TextureFactory implements BindingFactory {
    TextureFactory() {}

    @Override
    public Binding createBinding(RenderContext renderContext, Slots slots, int contextId) {
        return new TextureBinding(this, renderContext, slots, contextId);
    }
}
