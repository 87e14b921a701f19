/*
 * Lays the drawable out so its vertical middle sits on the middle of the font's ascent-to-descent
 * span. getSize widens the line's metrics to fit the image, and draw centres it between the line's
 * top and bottom.
 */
package com.arcsoft.privarex.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in text, drawn centred on the text line instead of on its baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // A null fm means the caller only wants the width, so the line's metrics are left alone.
        // Example: ascent -30, descent 10 and an image 60 high give center -10 and half 30, so
        // ascent becomes -40 and descent 20.
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int fontHeight = font.descent - font.ascent;
            int center = font.ascent + fontHeight / 2;
            int half = drawable.getBounds().height() / 2;
            fm.ascent = fm.top = Math.min(font.ascent, center - half);
            fm.descent = fm.bottom = Math.max(font.descent, center + half);
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the image in the space the line got. Example: top 0, bottom 60 and an image 40
        // high give transY 10.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
