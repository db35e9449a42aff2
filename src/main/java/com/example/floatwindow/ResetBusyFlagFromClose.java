/*
 * Completion callback for AfterCloseTask's reopen; it clears the layer's transitioning flag so
 * tryClose is accepted again.
 */
package com.example.floatwindow;

class ResetBusyFlagFromClose implements Runnable {

    final AfterCloseTask owner;

    ResetBusyFlagFromClose(AfterCloseTask afterCloseTask) {
        this.owner = afterCloseTask;
    }

    @Override
    public void run() {
        owner.owner.transitioning = false;
    }
}
