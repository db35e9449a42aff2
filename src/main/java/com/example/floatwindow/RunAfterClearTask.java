/*
 * Close-animation callback used by hideThen. It refreshes the host's visibility first, then runs
 * the wrapped task if one was given.
 */
package com.example.floatwindow;

class RunAfterClearTask implements Runnable {

    final FloatLayer owner;
    private final Runnable runnable;

    RunAfterClearTask(FloatLayer owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        owner.host.refreshVisibility();
        if (runnable != null) {
            runnable.run();
        }
    }
}
