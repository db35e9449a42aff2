/*
 * Runs after tryClose closes a visible panel: it reloads layer resources, then sends message 10075
 * to the host handler 50 ms later.
 */
package com.example.floatwindow;

class ResetStateTask implements Runnable {

    final FloatLayer owner;

    ResetStateTask(FloatLayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.releaseResources();
        owner.host.getHandler().sendEmptyMessageDelayed(10075, 50L);
    }
}
