/*
 * setProgress clamps the value and invalidates the view. onDraw then draws the full background
 * ring, the progress arc over it, and the skip word centred inside. The ring sits within the
 * padding, inset by half its stroke so the stroke is not cut at the edges. Paints, colours and the
 * word are set up once in the constructor.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmera.aws.R;

/**
 * A ring that fills clockwise from the top as its progress goes from 0 to 100, with a word in its
 * middle: the splash screen's skip button, whose ring counts down the advert.
 */
public class DonutProgress extends View {
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final String text;
    /**
     * Kept in 0..100 by setProgress.
     */
    private int progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Both rings get the same width, so the arc exactly covers the track beneath it.
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(getResources().getColor(R.color.clr_donut_ring));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(getResources().getColor(R.color.clr_donut_progress));
        textPaint.setColor(getResources().getColor(R.color.clr_donut_progress));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text = context.getString(R.string.splash_skip);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values beyond 0..100 are held at the nearest end.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path. At density 2 the stroke is 6 px, so the oval is pulled
        // in by 3 px on each side.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // 0° is the 3 o'clock position and angles run clockwise, so -90 starts the arc at the top.
        // A progress of 25 sweeps 90°, from the top to the right.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
        // The ascent is negative and the descent positive, so subtracting half their sum centres
        // the glyphs. With ascent -22 and descent 6, the baseline sits 8 px below the centre.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }
}
