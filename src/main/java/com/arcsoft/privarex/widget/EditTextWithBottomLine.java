/*
 * The background is removed, and onDraw draws a one-dp line along the bottom after the text. The
 * line takes the current text colour each frame, so it follows colour changes between states.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field drawn as a single line under its text, in the text colour.
 */
public class EditTextWithBottomLine extends EditText {
    private final Paint linePaint = new Paint();

    public EditTextWithBottomLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(getCurrentTextColor());
        // Adding the scroll offsets keeps the line at the visible bottom when the text scrolls.
        // Lifting it by one stroke width keeps the line inside the view rather than cut at the
        // bottom edge.
        float y = getHeight() - linePaint.getStrokeWidth() + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}
