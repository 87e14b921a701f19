/*
 * Keeps no task list of its own: every lookup walks the scheduler's tasks one by one, and the
 * scheduler is built with an idle callback that hands control back to the service. Stopping stops
 * each task first and then the scheduler itself.
 */
package com.arcsoft.privarex.download;

import java.util.List;

/**
 * The downloads of the {@link DownloadService}: the tasks added, found by URL or id, run one after
 * the other by its scheduler.
 */
public class DownloadTaskManager {
    private final TaskScheduler scheduler;

    /**
     * When the last task has finished the service is told it is idle.
     */
    public DownloadTaskManager(final DownloadService service) {
        scheduler = new TaskScheduler(new Runnable() {
            @Override
            public void run() {
                service.enterIdleState();
            }
        });
    }

    public void start() {
        scheduler.start();
    }

    public void stop() {
        // Each task is stopped before the scheduler, so no task is left running once the scheduler
        // has stopped.
        for (DownloadTask task : scheduler.getTasks()) {
            task.stop();
        }
        scheduler.stop();
    }

    public List<DownloadTask> getTasks() {
        return scheduler.getTasks();
    }

    public boolean containsUrl(String url) {
        for (DownloadTask task : scheduler.getTasks()) {
            // A task with a null URL never matches, so containsUrl(null) is always false.
            if (task.url != null && task.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    public void addTask(DownloadTask task) {
        scheduler.add(task);
    }

    /**
     * The task is cancelled rather than taken out of the scheduler, and an unknown id does
     * nothing.
     */
    public void remove(long id) {
        DownloadTask task = find(id);
        if (task != null) {
            task.cancel();
        }
    }

    public void remove(long[] ids) {
        if (ids != null) {
            for (long id : ids) {
                remove(id);
            }
        }
    }

    public void restart(long id) {
        DownloadTask task = find(id);
        if (task != null) {
            // The task is resumed first, then taken out and added again, so it goes back to the
            // scheduler as a newly added task.
            task.resume();
            scheduler.remove(task);
            scheduler.add(task);
        }
    }

    public boolean isIdle() {
        return scheduler.isIdle();
    }

    /**
     * Returns the first task with the id, or null, which both callers treat as nothing to do.
     */
    private DownloadTask find(long id) {
        for (DownloadTask task : scheduler.getTasks()) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }
}
