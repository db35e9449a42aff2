/*
 * Holds executors for three kinds of work. execute hands a task to a cached pool that adds threads
 * without limit and drops idle ones after 60 seconds. schedule delays a task by the given
 * milliseconds on three scheduled threads. submit queues a task on four fixed threads with room
 * for 30 waiting tasks; beyond that it throws RejectedExecutionException.
 */
package com.example.floatwindow;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private ScheduledThreadPoolExecutor scheduledPool = (ScheduledThreadPoolExecutor) Executors
	    .newScheduledThreadPool(3);
    private ExecutorService cachedPool = new ThreadPoolExecutor(0,
	    Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
	    new SynchronousQueue<Runnable>());
    private ThreadPoolExecutor singlePool = new ThreadPoolExecutor(1, 1, 0L,
	    TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(20));
    /**
     * Core size equals max size, so the 30-second keep-alive ends no threads unless core timeout
     * is enabled.
     */
    private ThreadPoolExecutor fixedPool = new ThreadPoolExecutor(4, 4, 30L,
	    TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(30));

    public void execute(Runnable command) {
	cachedPool.execute(command);
    }

    public void schedule(Runnable command, long delay) {
	scheduledPool.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    public Future<?> submit(Runnable task) {
	return fixedPool.submit(task);
    }

}
