/*
 * Chains itself on the owner's main handler: each run asks the page to refresh and posts itself
 * again one interval later, until stop, a pause or the page's destruction breaks the chain.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;

/**
 * Reloads the main page's camera list every AppConfig.refreshInterval milliseconds on the page's
 * main handler, while started and not paused.
 */
class AutoRefreshTask implements Runnable {
    final MainTabletPage owner;
    private boolean running = false;
    private boolean paused = false;

    AutoRefreshTask(MainTabletPage owner) {
        this.owner = owner;
    }

    void start() {
        running = true;
        // The first refresh waits a full interval; a post already pending is not cleared, so call
        // start once per stop.
        schedule();
    }

    void stop() {
        running = false;
        owner.mainHandler.removeCallbacks(this);
    }

    /**
     * A paused task keeps its place but posts nothing; resuming waits a full interval again.
     */
    void setPaused(boolean paused) {
        this.paused = paused;
        // Removing the pending post first keeps a pause and resume pair from leaving two posts in
        // the queue.
        owner.mainHandler.removeCallbacks(this);
        if (running && !paused) {
            schedule();
        }
    }

    private void schedule() {
        owner.mainHandler.postDelayed(this, AppConfig.refreshInterval);
    }

    @Override
    public void run() {
        if (!running || paused || owner.isDestroyed()) {
            return;
        }
        owner.scheduleRefresh();
        schedule();
    }
}
