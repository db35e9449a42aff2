/*
 * Abstract base with local, world and unset cached bounds matrices plus a dirty flag.
 */
package com.selnorex.engine;

import com.lannonia.core.math.GlMatrix;

public abstract class SceneObject {

    private GlMatrix localBounds = new GlMatrix();
    protected GlMatrix worldBounds = new GlMatrix();
    private GlMatrix cachedBounds = null;
    private boolean dirty = false;


}
