/*
 * Completion callback for CloseLayerTask's reopen; it clears the layer's transitioning flag so
 * tryClose is accepted again.
 */
package com.example.floatwindow;

class ResetBusyFlagFromOpen implements Runnable {

    final CloseLayerTask owner;

    ResetBusyFlagFromOpen(CloseLayerTask closeLayerTask) {
        this.owner = closeLayerTask;
    }

    @Override
    public void run() {
        owner.owner.transitioning = false;
    }
}
