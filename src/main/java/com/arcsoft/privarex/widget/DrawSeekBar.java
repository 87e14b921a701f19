/*
 * setSection rebuilds SECTION_POINTS and sets this bar's sectionCount, and onDraw draws
 * sectionCount + 1 evenly spaced tick marks across the track. Because SECTION_POINTS is static,
 * the last setSection call on any bar decides its value for every reader. setText and setActualMax
 * control the label, which onDraw places at the progress's fraction of actualMax, or of getMax
 * when actualMax is unset.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar for sensitivity and interval settings: it marks the boundaries of its sections on
 * the track, and can show a text (such as "95%") above the thumb.
 */
public class DrawSeekBar extends SeekBar {
    /** The lowest and highest percentage a sensitivity bar stands for. */
    public static final int MIN_PERCENTAGE = 0;
    public static final int MAX_PERCENTAGE = 100;
    /** The section boundaries as fractions of the bar, for five levels. */
    public static final double[] levelRatios = {0.0, 0.25, 0.5, 0.75, 1.0};
    /**
     * The section points as fractions of the bar, for the count of levels setSection was last
     * given: spread evenly from 0 to 1, so 4 levels give 0, 1/3, 2/3 and 1.
     */
    public static double[] SECTION_POINTS = levelRatios;

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 4, so five marks are drawn until setSection is called.
     */
    private int sectionCount = levelRatios.length - 1;
    /**
     * 0 means getMax is used instead.
     */
    private int actualMax;
    private String text;

    public DrawSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markPaint.setColor(0xFF888888);
        markPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The number of levels, spread evenly and marked on the track.
     */
    public void setSection(int count) {
        // count should be 2 or more. With count 1, sectionCount is 0 and no marks are drawn.
        sectionCount = count - 1;
        SECTION_POINTS = new double[count];
        for (int i = 0; i < count; i++) {
            // i * 1.0 forces double division. count 5 gives 0, 0.25, 0.5, 0.75 and 1, matching
            // levelRatios.
            SECTION_POINTS[i] = i * 1.0 / (count - 1);
        }
        invalidate();
    }

    /**
     * The value the end of the bar stands for, when it is not the bar's max; the text is placed
     * along the bar by it.
     */
    public void setActualMax(int max) {
        actualMax = max;
    }

    /**
     * The text shown above the thumb; null shows none.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        if (sectionCount > 0) {
            for (int i = 0; i <= sectionCount; i++) {
                // With left padding 20, width 400 and sectionCount 4, marks fall at 20, 120, 220,
                // 320 and 420. Each mark is 12 px tall, is centred on the middle line, and is not
                // scaled by density.
                float x = left + width * i / (float) sectionCount;
                canvas.drawLine(x, centerY - 6, x, centerY + 6, markPaint);
            }
        }
        if (text != null) {
            int max = actualMax > 0 ? actualMax : getMax();
            // With actualMax 60 and progress 45, the fraction is 0.75. Progress above the max
            // holds the label at the bar's end.
            float fraction = max > 0 ? Math.min(1f, getProgress() / (float) max) : 0f;
            // The baseline sits one text size below the view's top, so the label is drawn along
            // the top edge.
            canvas.drawText(text, left + width * fraction, textPaint.getTextSize(), textPaint);
        }
    }
}
