/*
 * Update queue holding tickable tasks and passive updatables in synchronized lists. add accepts
 * only looping tasks and skips duplicates; update walks the tasks, removing any that report not
 * paused and updating the paused ones, then updates every listener.
 */
package com.selnorex.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskQueue implements UpdateQueue {

    List<Tickable> tasks;
    List<Updatable> listeners;

    public TaskQueue() {
        tasks = Collections.synchronizedList(new ArrayList<Tickable>());
        listeners = Collections.synchronizedList(new ArrayList<Updatable>());
    }

    @Override
    public void update(long timeNanos, long elapsedNanos) {
        List<Tickable> active = tasks;
        List<Updatable> passive = listeners;

        if (!active.isEmpty()) {
            int i = 0;
            while (i < active.size()) {
                Tickable task = active.get(i);

                if (!task.isPaused()) {
                    // Removing shifts the next task into index i, so i must not advance here.
                    active.remove(i);
                } else {
                    task.update(timeNanos, elapsedNanos);
                    i++;//only do this if task has not been removed!
                }
            }
        }

        if (!passive.isEmpty()) {
            // Size is read once, so updatables added during this pass wait for the next update.
            int size = passive.size();
            int i = 0;
            while (i < size) {
                Updatable listener = passive.get(i);
                listener.update(timeNanos, elapsedNanos);
                i++;
            }
        }
    }

    @Override
    public void add(Tickable task) {
        if (task.isLooping() && !tasks.contains(task)) {
            tasks.add(task);
        }
    }
}
