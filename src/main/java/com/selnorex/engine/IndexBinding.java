/*
 * Binding that remembers the IndexFactory that created it and passes the rest to Binding.
 */
package com.selnorex.engine;

class IndexBinding extends Binding {
    final IndexFactory factory;

    IndexBinding(IndexFactory factory, RenderContext context, Slots slots, int glContextId) {
        super(context, slots, glContextId);
        this.factory = factory;
    }
}
