/*
 * Base stroke pen that owns an anti-aliased, round-capped Paint with color and width. drawFullLine
 * draws a single point as a dot and longer lists as a midpoint-smoothed quadratic path. While
 * drawing it tracks the stroke's bounds in mLineRect, then pads them by the width. The returned
 * Rect is mLineRect itself, so the next draw overwrites it. Subclasses reuse resetRect, calcRect
 * and expandRect for their own drawing.
 */
package com.arcsoft.drawingkit.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.utils.RenderInterrupt;

import java.util.List;

/**
 * 画笔效果基类
 */
public abstract class BasePen {
	protected Paint mPaint = new Paint();
	protected Path mPath = new Path();
	protected Rect mLineRect = new Rect();
	protected boolean mDrawSample = false;
	protected float mWidth = 0.0f;
	protected int mColor = 0;
	
	public BasePen()
	{
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// Strokes composite with PorterDuff DST_ATOP instead of the default source-over mode.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * 设置笔颜色
	 * @param color 颜色
	 */
	public void setColor(int color) {
		if (mColor != color)
		{
			mColor = color;
			mPaint.setColor(mColor);
		}
	}
	
	public void setWidth(float width) {
		if (mWidth != width)
		{
			mWidth = width;
			mPaint.setStrokeWidth(mWidth);
		}
	}
	
	/**
	 * 
	 * @param canvas
	 * @param vList
	 * @return Rect 本次绘制一条直线占用的矩形，传入canvas.drawRect()又可以绘制出这个矩形。
	 */
	public Rect drawFullLine(Canvas canvas, List<DrawingPoint> vList) {
		// Also returns null while the global RenderInterrupt.Interrupt flag is set.
		if (vList == null || vList.size() < 1 || RenderInterrupt.Interrupt) return null;
		Rect rect = null;
		if (1 == vList.size()) {
			drawPenPoint(canvas, vList.get(0));
		} else {
			drawPath(canvas, mPaint, mPath, vList);
		}
		expandRect(mWidth);
		rect = mLineRect;
		return rect;
	}
	
	public int getColor() {
		return mColor;
	}

	
	public float getWidth() {
		return mWidth;
	}

	/**
	 * After destroy mPaint is null, so no drawing or setter call may follow.
	 */
	public void destroy() {
		mPaint = null;
	}

	private void drawPath(Canvas canvas, Paint paint, Path path, List<DrawingPoint> vList) {
		path.reset();
		DrawingPoint current = vList.get(0);
		DrawingPoint first = vList.get(0);
		path.moveTo(first.x, first.y);
		
		resetRect(current);
		int count = vList.size();
		DrawingPoint prev = null;
		// Each input point becomes a control point and the curve ends at the midpoint to the next
		// point. For A, B, C: quadTo(A, mid AB), quadTo(B, mid BC), then lineTo C.
		for (int i = 1; i < count; i++) {
			prev = current;
			current = vList.get(i);
			calcRect(current);
			path.quadTo(prev.x, prev.y, 
					(prev.x + current.x) / 2, 
					(prev.y + current.y) / 2);
		}
		path.lineTo(current.x, current.y);
		canvas.drawPath(path, paint);
		calcRect(current);
	}
	
	public Paint getPaint() {
		return mPaint;
	}

	/**
	 * 绘制一个点，仅当一条线中只有一个点发生绘制；
	 * 绘制完毕，需要求取本线占用的矩形
	 * @param canvas
	 * @param point
	 */
	public void drawPenPoint(Canvas canvas, DrawingPoint point) {
		Paint.Style pstyle = mPaint.getStyle();
		mPaint.setStyle(Paint.Style.FILL);

		// Sample mode uses the pen width, otherwise the point's own width. The radius uses integer
		// halving: width 5 gives r = 2, and widths below 2 keep r = m.
		int m = mDrawSample ? (int)mWidth : (int)(point.width);
		float r = m >= 2 ? m / 2 : m;
		canvas.drawCircle(point.x, point.y, r, mPaint);
		
		//求取矩形
		resetRect(point);

		// Restores the stroke style, because the same Paint is shared with path drawing.
		mPaint.setStyle(pstyle);
	}

	/**
	 * 获得最终绘画的宽度
	 * @param type
	 * @param width
	 * @param pressure
	 * @return 返回最终计算出来的笔宽度
	 */
	public static float getPointWidth(int type, float width, float pressure) {
		// Types 3 and 4 keep the fixed width; all others scale the width by pressure.
		return (4 == type ||
				3 == type) ? width : calcPointWidth(pressure, width);
	}
	
	/**
	 * 通过压力(pressure)和设定的宽度（width）算出当前点应该的粗细。
	 * @param pressure 压力
	 * @return
	 */
	private static float calcPointWidth(float pressure, float width) {
		// A negative pressure means no pressure data. Otherwise, for example, pressure 0.5 with
		// width 4 gives 3, and results of 0 or below are raised to 1.
		if (pressure < 0) return width;
		float result = pressure * width * 1.5f;
		return result <= 0 ? 1 : result; 
	}
	
	public void clear() {
		
	}

	public void setDrawSample(boolean sample) {
		mDrawSample = sample;
	}

	/**
	 * 计算矩形
	 */
	protected void resetRect(DrawingPoint c) {
        mLineRect.right = mLineRect.left = (int)c.x;
        mLineRect.bottom = mLineRect.top = (int)c.y;
	}
	
	/**
	 * 计算矩形
	 */
	protected void calcRect(DrawingPoint c) {
        if (c.x < mLineRect.left) {
        	mLineRect.left = (int)c.x;
        }
        if (c.x > mLineRect.right) {
        	mLineRect.right = (int)c.x;
        }
        if (c.y < mLineRect.top) {
        	mLineRect.top = (int)c.y;
        }
        if (c.y > mLineRect.bottom) {
        	mLineRect.bottom = (int)c.y;
        }
	}

	protected Rect expandRect(float width)
	{
        // At least 1 pixel of padding. Compound assignment truncates the float back to int: left
        // 10 minus 2.5 becomes 7.
        if (width < 1) width = 1;
        mLineRect.left -= width;
        mLineRect.top -= width;
        mLineRect.right += width;
        mLineRect.bottom += width;
        
        return mLineRect;
	}
}
