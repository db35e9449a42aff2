/*
 * Shows the hint dock, then reopens the layer and clears transitioning when runWhenReady's
 * callback runs.
 */
package com.example.floatwindow;

class CloseLayerTask implements Runnable {

    final FloatLayer owner;

    CloseLayerTask(FloatLayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showHint();
        owner.runWhenReady(new ResetBusyFlagFromOpen(this));
    }
}
