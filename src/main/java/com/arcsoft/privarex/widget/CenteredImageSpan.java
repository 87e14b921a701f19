/*
 * An ImageSpan whose getSize reports line metrics built from the drawable's height and whose draw
 * places the drawable vertically centred in the line box.
 */
package com.arcsoft.privarex.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan{
	public CenteredImageSpan(Drawable d, int verticalAlgnment) {
		super(d, verticalAlgnment);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fontMetricsInt != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// Both extents split the drawable height, shifted up by a quarter of the font height;
			// a 40-pixel drawable with a 20-pixel font gives ascent -25 and descent 15.
			fontMetricsInt.ascent = -((drHeight / 2) + (fontHeight / 4));
			fontMetricsInt.top = -((drHeight / 2) + (fontHeight / 4));
			fontMetricsInt.bottom = (drHeight / 2) - (fontHeight / 4);
			fontMetricsInt.descent = (drHeight / 2) - (fontHeight / 4);
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// Centres the drawable's bottom bound within the line: a line from top 100 to bottom 160
		// with a 40-high drawable translates to 110.
		int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top; //计算y方向的位移
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
