/*
 * Draws five equal dots spaced evenly across the padded width, all in one Paint colour that starts
 * grey and changes through setPointColor.
 */
package com.privarex.ipc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots linking two stages of the add-camera progress bar; its colour shows whether the
 * flow has got past that link.
 */
public class PointProgressView extends View {

	private static final int POINT_COUNT = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xffcccccc);
	}

	public void setPointColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The diameter is at most the height and a tenth of the width, which is half the step, so
		// the dots never touch. A 200 by 20 view gives radius 10, step 40 and centres at 20, 60,
		// 100, 140 and 180.
		float radius = Math.min(height, width / (POINT_COUNT * 2f)) / 2f;
		float step = width / (float) POINT_COUNT;
		float y = getPaddingTop() + height / 2f;
		for (int i = 0; i < POINT_COUNT; i++) {
			canvas.drawCircle(getPaddingLeft() + step * (i + 0.5f), y, radius, paint);
		}
	}
}
