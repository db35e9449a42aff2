/*
 * Binding that remembers the TextureFactory that created it and passes the rest to Binding.
 */
package com.selnorex.engine;

class TextureBinding extends Binding {
    final TextureFactory factory;

    TextureBinding(TextureFactory factory, RenderContext context, Slots slots, int glContextId) {
        super(context, slots, glContextId);
        this.factory = factory;
    }
}
