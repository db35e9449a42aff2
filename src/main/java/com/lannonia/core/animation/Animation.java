/*
 * Base for tick-driven animations: a lazily built listener list, a start-time sentinel, running
 * and finished flags, and empty start and finish hooks for subclasses.
 */
package com.lannonia.core.animation;

import com.selnorex.engine.SimpleTickable;

import java.util.ArrayList;

public abstract class Animation extends SimpleTickable {

    protected ArrayList<AnimationListener> listeners = null;
    /**
     * -1 means no update has recorded a start time yet.
     */
    protected long startTimeNs = -1;
    protected boolean running = false;
    protected boolean finished = false;

    public Animation() {
        super(true);
    }

    public void addListener(AnimationListener listener) {
        // Null until the first listener is added; readers treat null as no listeners.
        if (listeners == null) {
            listeners = new ArrayList<AnimationListener>();
        }
        listeners.add(listener);
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }
}
