/*
 * Reopens the layer through runWhenReady; once ready, ResetBusyFlagFromClose clears the layer's
 * transitioning flag.
 */
package com.example.floatwindow;

class AfterCloseTask implements Runnable {

    final FloatLayer owner;

    AfterCloseTask(FloatLayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runWhenReady(new ResetBusyFlagFromClose(this));
    }
}
