/*
 * start posts run on the main-thread handler, and run re-posts itself every STEP_MS until stop is
 * called; it never ends by itself. Each step adds STEP_DEGREES to the pose rotation and to the yaw
 * of every group pane whose cruising flag is set. The changes are made while holding the
 * renderer's shared lock.
 */
package com.arcsoft.privarex.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * The fisheye auto tour: while it runs, the single view turns slowly round and every EPTZ pane
 * marked as cruising turns its yaw, one step every 40 ms.
 */
class CruiseController implements Runnable {
    private static final long STEP_MS = 40;
    private static final float STEP_DEGREES = 0.3f;

    private final GL2JNIView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    boolean running;

    CruiseController(GL2JNIView view) {
        this.view = view;
    }

    void start() {
        running = true;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running || view.renderer == null) {
            return;
        }
        FishEyeRenderer renderer = view.renderer;
        // tryAcquire means the main thread never waits for the lock. When the lock is busy, that
        // step's turn is skipped, but the render and the next post still happen. At 0.3° every 40
        // ms the view turns 7.5° a second, a full circle in 48 s.
        if (renderer.lock.tryAcquire()) {
            try {
                renderer.pose.rotation += STEP_DEGREES;
                // Exactly four panes are visited, so the group's cruising and yaw arrays need at
                // least four entries.
                for (int i = 0; i < 4; i++) {
                    if (renderer.group.cruising[i]) {
                        renderer.group.yaw[i] += STEP_DEGREES;
                    }
                }
            } finally {
                renderer.lock.release();
            }
        }
        view.requestRender();
        handler.postDelayed(this, STEP_MS);
    }
}
