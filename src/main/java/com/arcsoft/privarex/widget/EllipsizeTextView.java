/*
 * Shows a fixed text followed by one to three animated dots while the bound camera is downloading
 * or installing an update. Both setters store their value and call update, which rebuilds the text
 * from originalText and schedules tick if the camera is still updating. tick advances the dot
 * count and calls update again, so the loop runs until the camera stops updating or the view is
 * detached.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * A one-line text of a camera's update phase that shows it is in progress: while the bound camera
 * downloads or installs an update, one to three dots after the original text come and go every
 * half second.
 */
public class EllipsizeTextView extends TextView {
    private static final long DOT_INTERVAL = 500;

    private String originalText = "";
    private CameraInfo camera;
    private int dots;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Cycles 1, 2, 3, 1, because 3 % 3 + 1 gives 1. dots starts at 0, so the first tick
            // shows one dot.
            dots = dots % 3 + 1;
            update();
        }
    };

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setOrignalText(String text) {
        originalText = text;
        update();
    }

    public void bindCamera(CameraInfo camera) {
        this.camera = camera;
        update();
    }

    private void update() {
        // Dropping any pending tick first keeps a single loop running when a setter calls update
        // between ticks.
        removeCallbacks(tick);
        boolean updating = camera != null && (camera.isDownloadingUpdate() || camera.isInstallingUpdate());
        StringBuilder text = new StringBuilder(originalText);
        for (int i = 0; updating && i < dots; i++) {
            text.append('.');
        }
        setText(text);
        if (updating) {
            postDelayed(tick, DOT_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
