/*
 * Draws a circular progress ring over the image from the bound CameraInfo's update progress. While
 * that camera reports a download or install in progress, each draw schedules the next one, so the
 * ring animates without outside calls and stops once both flags are false.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * An icon with a ring around it that fills with the bound camera's update progress (0 to 100),
 * redrawn every half second while the camera downloads or installs the update.
 */
public class ProgressBarImageView extends ImageView {
    private static final long REFRESH_INTERVAL = 500;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private CameraInfo camera;

    public ProgressBarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke of 3 dp, converted to pixels by the screen density.
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgressBarColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void bindCamera(CameraInfo camera) {
        this.camera = camera;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon itself is drawn first, so the ring lies on top of it.
        super.onDraw(canvas);
        if (camera == null) {
            return;
        }
        // Insetting by half the stroke keeps the whole stroke inside the view instead of clipped
        // at the edges.
        float inset = ringPaint.getStrokeWidth() / 2;
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The sweep starts at the top (-90 degrees) and goes clockwise; 3.6 degrees per percent
        // turns 50 into 180 degrees and 100 into a full circle.
        canvas.drawArc(ringBounds, -90, camera.getUpdateProgress() * 3.6f, false, ringPaint);
        if (camera.isDownloadingUpdate() || camera.isInstallingUpdate()) {
            // Self-rescheduling redraw; when neither update flag is set, no further redraw is
            // queued.
            postInvalidateDelayed(REFRESH_INTERVAL);
        }
    }
}
