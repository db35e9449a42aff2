package com.lannonia.core.pick;

import app.vecmath.Vector;
import app.vecmath.Point3;

import com.selnorex.engine.RenderState;
import com.lannonia.core.math.GlMatrix;

/**
 * <b>Class:</b> Pick information: the picked node, its distance and
 * the hit position.
 *
 */
public class PickResult implements Comparable {

    private RenderState node;
    private float distance;
    private Vector hitPoint;
    protected Vector direction = new Point3();
    private GlMatrix bounds = new GlMatrix();

    /**
     * Package-private, so only the pick package creates results.
     */
    PickResult() {
    }

    /**
     * compareDistance to another pick result.
     *
     * @param other to compareDistance to.
     * @return 0 == equal, 1 greater, -1 less
     */
    public int compareDistance(PickResult other) {
        // Ascending by distance, so sorting puts the nearest hit first; NaN distances compare as
        // 0.
        return distance > other.distance ? 1
                : distance < other.distance ? -1 : 0;
    }

    /**
     * {@inheritDoc}
     *
     * @see Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for anything but a PickResult.
        return compareDistance((PickResult) o);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PickResult) {
            PickResult pick = (PickResult) o;
            // Equal when the node is the same or the hit points match; a null hitPoint throws
            // here.
            return node == pick.node || hitPoint.isEqualTo(pick.hitPoint);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return "PickResult: Node: " + node + " Pos: " + hitPoint;
    }
}
