/*
 * Marker pen that draws the BasePen stroke plus square-ended caps. A second fill Paint,
 * mMarkPaint, draws half-squares at both ends, each rotated to the direction of its end segment. A
 * single point becomes a full square. setWidth and setColor keep both paints in step.
 */
package com.arcsoft.drawingkit.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingPoint;

import java.util.List;

/**
 * 马克笔：采用粗线条的来仿真
 */
public class MarkPen extends BasePen {
	private Paint mMarkPaint = null; 
	
	public MarkPen() {
		mMarkPaint = new Paint();
		mMarkPaint.setAntiAlias(true);
		mMarkPaint.setDither(true);
		mMarkPaint.setStyle(Paint.Style.FILL);
		mMarkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
	
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if(null!=mMarkPaint) mMarkPaint = null;
	}
	
	@Override
	public Rect drawFullLine(Canvas canvas, List<DrawingPoint> vList) {
		Rect rect = null;
		if (1 == vList.size()) {
			// Half the width by shift, so width 9 gives m = 4 and an 8-pixel square. That square
			// is returned without BasePen's width padding.
			int m = (int)(mPaint.getStrokeWidth()) >> 1;
			DrawingPoint p = vList.get(0);
			rect = new Rect((int)p.x - m, (int)p.y - m, (int)p.x + m, (int)p.y + m);
			canvas.drawRect(rect, mMarkPaint);  
		} else {
			if (vList.size() > 1) {
				float m = mPaint.getStrokeWidth() / 2;

				DrawingPoint p = vList.get(0);
				DrawingPoint p1 = vList.get(1);
				
				double sloop = getDegrees(p, p1);
				canvas.save();
				canvas.rotate((float)sloop, p.x, p.y);
				// After rotation, this half-square extends backwards from the first point along
				// the first segment's direction.
				canvas.drawRect(p.x - m, p.y - m, p.x , p.y + m, mMarkPaint);
				canvas.restore();
				
				p = vList.get(vList.size() - 2);
				p1 = vList.get(vList.size() - 1);
				
				sloop = getDegrees(p, p1);
				canvas.save();
				canvas.rotate((float)sloop, p1.x, p1.y);
				// This half-square extends forwards past the last point along the last segment's
				// direction.
				canvas.drawRect(p1.x , p1.y - m, p1.x + m, p1.y + m, mMarkPaint);
				canvas.restore();
				
			}
			// The body is drawn after the caps, and its padded bounds are returned.
			rect = super.drawFullLine(canvas, vList);
		}
		return rect;
	}
	
	@Override
	public void setWidth(float width) {
		if (getWidth() != width)
		{
			super.setWidth(width);
			if (null != mMarkPaint) mMarkPaint.setStrokeWidth(width);
		}
	}
	
	@Override
	public void setColor(int color) {
		if (getColor() != color)
		{
			super.setColor(color);
			if (null != mMarkPaint) mMarkPaint.setColor(color);
		}
	}
	/**
	 * 根据两点求出夹角，用于旋转线头。
	 * @param a
	 * @param b
	 * @return
	 */
	private double getDegrees(DrawingPoint a, DrawingPoint b) {
		// Returns the angle of a to b in y-down screen coordinates, matching the degrees
		// Canvas.rotate uses. Examples: b - a = (1, -1) gives -45, (-1, 1) gives 135 and (-1, -1)
		// gives 225, so results range from -90 to 270.
		double degrees = 0;
		if (b.x == a.x) {
			degrees = (b.y > a.y) ? 90 : -90;
		} else if (b.y == a.y) {
			degrees = (b.x > a.x) ? 0 : 180;
		} else {
			double radians = Math.atan(Math.abs((b.y-a.y) / (b.x - a.x)));
			degrees = (180 * radians) / Math.PI;
			//角度判断
			if (b.y < a.y && b.x > a.x) {
				degrees = -(degrees);
			} else if (b.y > a.y && b.x < a.x) {
				degrees = 180 - degrees;
			} else if (b.y < a.y && b.x < a.x) {
				degrees = 180 + degrees;
			}
		}
		return degrees;
	}
}
