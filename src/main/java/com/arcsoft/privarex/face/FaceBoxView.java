/*
 * Draws an unfilled rectangle outline in a fixed light grey only while a highlight is set;
 * setHighlight stores the flag and rectangle that onDraw reads, with stroke width taken from a
 * dimension resource.
 */
package com.arcsoft.privarex.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.talmera.aws.R;

public class FaceBoxView extends View {
	private Rect bounds;
	private Paint paint;
	private boolean highlighted = false;
	
	public FaceBoxView(Context context) {
		super(context);
		
		initPaint();
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setColor(0xeed7d7d7);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.divider_medium));
		highlighted = false;
	}
	
	/**
	 * Stores state only, so the caller must trigger a redraw; a true flag needs a non-null
	 * rectangle because onDraw reads its edges.
	 */
	public void setHighlight(boolean yes, Rect bounds) {
		highlighted = yes;
		this.bounds = bounds;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (highlighted) {
			canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
		}
	}
}
