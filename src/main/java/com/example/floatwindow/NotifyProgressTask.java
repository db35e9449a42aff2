/*
 * Carries a used-memory fraction computed earlier and, when run, gives it to each listener as
 * onCleanupProgress.
 */
package com.example.floatwindow;

class NotifyProgressTask implements Runnable {
    final MemoryCleaner owner;
    private final float progress;

    NotifyProgressTask(MemoryCleaner monitor, float progress) {
        owner = monitor;
        this.progress = progress;
    }

    public void run() {
        // The size is read once, before the loop starts.
        for (int i = 0, size = owner.listeners.size(); i < size; ++i) {
            owner.listeners.get(i).onCleanupProgress(progress);
        }
    }
}
