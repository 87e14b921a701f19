/*
 * Runs a background thread that calls requestRender on the view at a fixed interval until stopped;
 * start and stop are guarded so only one thread is started per running period.
 */
package com.arcsoft.privarex.widget;

/**
 * Asks a {@link GL2JNIView} for a new frame at the video rate (about 15 frames a second) while
 * it runs, so the picture and any pose change keep showing.
 */
class ReadYuvTask implements Runnable {
    /**
     * 66 ms between requests, roughly 15 per second.
     */
    private static final long FRAME_INTERVAL_MS = 66;

    private final GL2JNIView view;
    /**
     * Volatile so the loop sees a stop made from another thread without extra locking.
     */
    private volatile boolean running;
    private Thread thread;

    ReadYuvTask(GL2JNIView view) {
        this.view = view;
    }

    void start() {
        // Calling start again while running creates no second thread.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this, "ReadYuvTask");
        thread.start();
    }

    void stop() {
        running = false;
        if (thread != null) {
            // The interrupt wakes the thread from its sleep, so it ends without waiting out the
            // interval.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        while (running) {
            view.requestRender();
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                // The thread ends at once on interrupt, even if running was set back to true in
                // the meantime.
                return;
            }
        }
    }
}
