/*
 * start posts this runnable on the main-thread handler, and run re-posts it every STEP_MS until
 * both angles reach zero. Each step writes straight into the renderer's shared Pose and asks the
 * view to redraw. stop clears running and any queued step. A new start also removes a queued step
 * first, so only one chain of steps is ever pending.
 */
package com.arcsoft.privarex.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Eases the view's yaw and pitch back to zero after a wall-mounted view is flattened: each
 * 16 ms step removes the given share of what is left, and the last small rest snaps to zero.
 */
class BounceAnimator implements Runnable {
    private static final long STEP_MS = 16;
    private static final float SNAP = 0.05f;

    private final GL2JNIView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float factor;
    boolean running;

    BounceAnimator(GL2JNIView view) {
        this.view = view;
    }

    void start(float factor) {
        this.factor = factor;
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
        // With no renderer the chain ends without re-posting, even though running stays true.
        if (!running || view.renderer == null) {
            return;
        }
        FishEyeRenderer.Pose pose = view.renderer.pose;
        pose.yaw = ease(pose.yaw);
        pose.pitch = ease(pose.pitch);
        view.requestRender();
        if (pose.yaw == 0 && pose.pitch == 0) {
            running = false;
        } else {
            handler.postDelayed(this, STEP_MS);
        }
    }

    private float ease(float value) {
        // With factor 0.2 a yaw of 1.0 goes 0.8, 0.64, 0.512 and so on until it drops below 0.05,
        // then snaps to 0. factor must be above 0 for the chain to end; 1 zeroes it in one step.
        float next = value - value * factor;
        return Math.abs(next) < SNAP ? 0 : next;
    }
}
