/*
 * Rotates a normal SeekBar on its side. Width and height are swapped when measuring and sizing,
 * and the canvas is turned before drawing. Touches are turned into progress here, and the start
 * and stop tracking callbacks are sent to the listener kept in this class.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the bottom is 0 and the top the maximum.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * A copy of the listener is kept here so the touch handling below can send the start and stop
     * tracking calls itself.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is told the swapped size, so its track runs along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measures as if horizontal, so its results are swapped back into this
        // view's width and height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90° turn, this moves the origin to the bottom edge, so the horizontal bar is
        // drawn from bottom to top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Applies the swapped size again, so the base class places its thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar takes no touches, so they go to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressFromTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        int height = Math.max(1, getHeight());
        // Inverts y so the top is the maximum. Height is at least 1, which avoids a division by
        // zero before layout. Example: max 100, height 400, y 100 gives 75; a touch above the bar
        // gives more than 100 and is clamped.
        int progress = getMax() - (int) (getMax() * event.getY() / height);
        setProgress(Math.max(0, Math.min(getMax(), progress)));
    }
}
