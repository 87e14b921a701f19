/*
 * Blurred InkPen that chooses one of several NORMAL blur filters according to the pen width, using
 * a finer Bezier step.
 */
package com.arcsoft.drawingkit.pen;

import android.graphics.BlurMaskFilter;

/**
 * 仿画笔效果。
 */
public class BrushPen extends InkPen {
	
	private BlurMaskFilter[] mBlurMaskFilters = null;
	
	public BrushPen() {

		// Needed even though InkPen's constructor already calls this override, because this
		// class's null field initializer runs afterwards and wipes that array.
		setBlurMaskFilter(3.0f);
		mCurveStepSize = 0.05f;
	}

	@Override
	public void setBlurMaskFilter(float width) {
		mBlurMaskFilters = new BlurMaskFilter[(int)width];
		int totalFilters = (int)width;
		for (int i = 0; i < totalFilters; i++) {
			// Slot k gets radius k + 1; for width 3 the slots hold radii 1, 2 and 3.
			mBlurMaskFilters[totalFilters - 1 - i] = new BlurMaskFilter(width - i, BlurMaskFilter.Blur.NORMAL);
		}
	}

	/**
	 * 当笔宽度确定的时候，提前设置高斯滤波半径。
	 */
	@Override
	public void setWidth(float width) {
		if (mWidth != width)
		{
			mWidth = width;
			mPaint.setStrokeWidth(mWidth);
		}
		switchBlurMaskRadius(width);
	}
	
	@Override
	protected void switchBlurMaskRadius(float width) {
		int index;
		// Widths beyond the array use the largest filter; otherwise width w selects radius w - 1
		// (3 gives 2). Widths below 2 give a negative index and no blur.
		if(width>mBlurMaskFilters.length)
			index = mBlurMaskFilters.length - 1;
		else
			index = (int) width - 2;
		if(index >= 0) mPaint.setMaskFilter(mBlurMaskFilters[index]);
		else mPaint.setMaskFilter(null); 
	}
}
