/*
 * Runs download tasks one at a time, in the order they were added, on a single worker thread. The
 * task list, the running task and its Future are guarded by this object's lock. add and remove
 * change the list under the lock and then post a message to the handler; the worker also posts one
 * after each task ends. startNext picks the first waiting task, or calls onIdle when none is
 * waiting. start() must be called before any task can run.
 */
package com.arcsoft.privarex.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs queued download tasks one at a time on its own thread. Adding or removing a task posts a
 * message to its handler, which then starts the next waiting task, or runs onIdle when none is
 * left.
 */
class TaskScheduler {
    private final Runnable onIdle;
    /**
     * Insertion order decides which waiting task runs next.
     */
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private final TaskSchedulerHandler handler = new TaskSchedulerHandler(this);
    /**
     * Null while stopped; startNext does nothing in that state.
     */
    private ExecutorService executor;
    private DownloadTask running;
    private Future<?> runningFuture;

    TaskScheduler(Runnable onIdle) {
        this.onIdle = onIdle;
    }

    void start() {
        if (executor == null) {
            // A single-thread executor keeps at most one task's run() executing at a time. Calling
            // start() again does nothing.
            executor = Executors.newSingleThreadExecutor(new TaskSchedulerThreadFactory());
        }
    }

    void stop() {
        if (executor != null) {
            // shutdownNow interrupts the running task. The list is kept, so a later start()
            // followed by a new message resumes the waiting tasks.
            executor.shutdownNow();
            executor = null;
        }
        // Drops pending messages so that no startNext runs after the stop.
        handler.removeCallbacksAndMessages(null);
    }

    synchronized List<DownloadTask> getTasks() {
        // Returns a copy, so callers can iterate without holding the lock while tasks are added or
        // removed.
        return new ArrayList<DownloadTask>(tasks);
    }

    void add(DownloadTask task) {
        synchronized (this) {
            task.setScheduler(this);
            tasks.add(task);
        }
        // Sent outside the lock; the handler calls startNext later, which takes the lock itself.
        handler.sendEmptyMessage(1);
    }

    void remove(DownloadTask task) {
        synchronized (this) {
            tasks.remove(task);
        }
        handler.sendEmptyMessage(2);
    }

    synchronized boolean isIdle() {
        return running == null || running.isFinished();
    }

    void handleTaskAdded() {
        startNext();
    }

    void handleTaskRemoved() {
        startNext();
    }

    private synchronized void startNext() {
        // Waits while the current task is still active. If the current task has been paused or
        // stopped but its worker has not returned yet, the next task is submitted anyway and
        // queues behind it on the single thread.
        if (executor == null || (running != null && !running.isFinished() && !runningFuture.isDone())) {
            return;
        }
        running = null;
        for (DownloadTask task : tasks) {
            // Only waiting tasks are started; paused, failed and done ones stay in the list but
            // are skipped.
            if (task.state == DownloadTask.STATE_WAITING) {
                final DownloadTask next = task;
                running = next;
                runningFuture = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        next.run();
                        // Posting after run() returns makes the scheduler start the next task
                        // without outside help.
                        handler.sendEmptyMessage(2);
                    }
                });
                return;
            }
        }
        onIdle.run();
    }
}
