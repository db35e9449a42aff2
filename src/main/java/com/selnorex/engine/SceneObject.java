package com.selnorex.engine;

import com.lannonia.core.math.Matrix2;

public abstract class SceneObject {

    private Matrix2 localBounds = new Matrix2();
    protected Matrix2 worldBounds = new Matrix2();
    /**
     * Null means no bounds have been cached yet.
     */
    private Matrix2 cachedBounds = null;
    private boolean dirty = false;


}
