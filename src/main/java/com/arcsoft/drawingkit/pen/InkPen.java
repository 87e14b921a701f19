/*
 * Smoothed pen whose stroke width follows each point's width. Lists of four or more points are
 * first turned into a Bezier curve. fitPointList then inserts points about PIXEL_DELTA apart, and
 * drawLine draws each short segment with the width of its starting point. drawPartialLine draws a
 * stroke in pieces while it is still being made, carrying the last drawn point in mLastPoint
 * between calls. Finishing a stroke or calling clear resets that carry by setting its x to -1.
 */
package com.arcsoft.drawingkit.pen;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.utils.BezierCurve;
import com.arcsoft.drawingkit.utils.RenderInterrupt;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿钢笔效果。
 */
public class InkPen extends BasePen {
	/**
	 * Static and mutable, so changing it affects the point spacing for every pen.
	 */
	public static float PIXEL_DELTA = 1.0f;
	/**
	 * A blur mask. 这个对象可以添加到画笔上，以便让画笔的录边效果呈现出来。
	 */
	private BlurMaskFilter mBlurMaskFilter = null;
	/**
	 * 上一绘制的最后一个点，便于衔接
	 */
	private final DrawingPoint mLastPoint = new DrawingPoint();
	/**
	 * 计算贝塞尔曲线时的步长
	 */
	protected float mCurveStepSize = 0.3f;  

	public InkPen() {

		setBlurMaskFilter(2.0f);
	}

	/**
	 * 设置模糊半径，半径不大于0时不使用模糊
	 * @param radius 模糊半径
	 */
	public void setBlurMaskFilter(float radius) {
		// This single INNER filter is used by switchBlurMaskRadius for widths of 3 or more.
		mBlurMaskFilter = radius>0?new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER):null;
	}
	
	@Override
	public Rect drawFullLine(Canvas canvas, List<DrawingPoint> vList) {
		Rect rect = null;
		// Sample mode draws with BasePen's fixed-width path instead of per-point widths.
		if (mDrawSample) {
			rect = super.drawFullLine(canvas, vList);
		} else {
			if (1 == vList.size()) {
				drawPenPoint(canvas, vList.get(0));
			} else {
				List<DrawingPoint> curve = null;
				List<DrawingPoint> slowVious = vList;
				// Bezier fitting needs at least four points; shorter lists are only filled in
				// between points.
				if(vList.size() >= 4)
				{
					curve = BezierCurve.createCurve(vList, mCurveStepSize, null);
					slowVious = curve;
				}
				List<DrawingPoint> slow = fitPointList(slowVious);
				if(null != curve) curve.clear();
				drawLine(canvas, slow);
				//fitPointList可能生成新的ArrayList
				if(!slow.equals(vList)) slow.clear();
			}
			expandRect(mWidth);
			rect = mLineRect;
		}

		return rect;
	}

	public Rect drawPartialLine(Canvas canvas, List<DrawingPoint> vList,
			boolean bFinished) {

		Rect rect = null;
		int size = vList.size();
		if (size >= 1) {
			resetRect(vList.get(0));
			// With fewer than four points, a lone point is stamped as a dot only once the stroke
			// is finished.
			if (size < 4) {
				if (1 == size) {
					if (bFinished) {
						drawPenPoint(canvas, vList.get(0));
					}
				} else {
					List<DrawingPoint> slow = fitPointList(vList) ;
					drawLine(canvas, slow);
					if (!slow.equals(vList))
					{
						slow.clear();
					}
				}
			} else {
				List<DrawingPoint> slowVious = BezierCurve.createCurve(
						vList, mCurveStepSize, mLastPoint.x>0 ? mLastPoint : null);
				if (!bFinished) {
					// While the stroke is unfinished, the final curve point is not drawn in this
					// call.
					slowVious.remove(slowVious.size() - 1);
				}
				// 保留最后一个点
				copyPoint(mLastPoint, slowVious.get(slowVious.size() - 1));
				List<DrawingPoint> slow = fitPointList(slowVious);

				drawLine(canvas, slow);
				//fitPointList可能生成新的ArrayList
				if(!slow.equals(slowVious)) slow.clear();
				if(!slowVious.equals(vList))slowVious.clear();
			}
			if (bFinished) {
				// Finishing drops the carry so the next stroke starts fresh.
				mLastPoint.x = -1;
			}
			expandRect(mWidth);
			rect = mLineRect;
		}

		return rect;
	}

	/**
	 * 根据传入的点集合，绘制所有的线
	 * 绘制完毕，需要求取本线占用的矩形
	 * @param canvas
	 * @param vList
	 * @return lastPoint 本次绘制的最后一个点，被中断时返回null
	 */
	protected DrawingPoint drawLine(Canvas canvas, List<DrawingPoint> vList) {
		DrawingPoint lastPoint = null;
		if (vList.size() < 2)
			return null;
		DrawingPoint p1 = null;
		DrawingPoint p2 = null;
		resetRect(vList.get(0));
		int count = vList.size();
		for (int i = 1; i < count; i++) {
			if (RenderInterrupt.Interrupt){
				return null;
			}
			p1 = vList.get(i - 1);
			p2 = vList.get(i);
			// Each segment takes its starting point's width, so the Paint keeps the last segment's
			// width afterwards. An interrupt returns null and leaves the stroke partly drawn.
			mPaint.setStrokeWidth(p1.width);
			calcRect(p2);
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, mPaint);
		}
		lastPoint = p2;
		return lastPoint;
	}
	
	/**
	 * 在相邻点之间插入拟合点
	 * @param listPointsPrev
	 */
	public static List<DrawingPoint> fitPointList(List<DrawingPoint> listPointsPrev) {
		//拟合点信息存储
		List<DrawingPoint> listResult = new ArrayList<DrawingPoint>();
		// Lists with fewer than two points come back as the same instance, which is why callers
		// check equals before clearing the result.
		if (listPointsPrev.size() < 2) {
			return listPointsPrev;
		}
		DrawingPoint p1 = null;
		DrawingPoint p2 = null;
		int count = listPointsPrev.size();
		for (int i = 1; i < count; i++) {
			p1 = listPointsPrev.get(i - 1);
			p2 = listPointsPrev.get(i);
			insertPoint(p1, p2, listResult);
		}
		listResult.add(p2);
		return listResult;
	}
	
	/**
	 * 在两点之间插入拟合点
	 * @param first
	 * @param last
	 * @param insert
	 */
	public static void insertPoint(DrawingPoint first, DrawingPoint last, List<DrawingPoint> insert)
	{
		insert.add(first);
		float dis = (float)Math.sqrt(Math.pow(first.x - last.x, 2) + Math.pow(first.y - last.y, 2));
		// For example, (0,0) to (3,4) is 5 apart, so i = 5 points are spaced (0.5, 0.8) apart.
		// Only (1, 1.6) and (2, 3.2) pass the filter, because each kept point must differ by at
		// least PIXEL_DELTA in x or y from the one before it. Width and timestamp are interpolated
		// the same way, and the timestamp is cast to int.
		if (dis < PIXEL_DELTA) return;
		int i = (int)(dis/PIXEL_DELTA);
		float xInterval = (last.x-first.x)/(i+1);
		float yInterval = (last.y-first.y)/(i+1);
		float pInterval = (last.width-first.width)/(i+1);
		float tInterval = (last.timeStamp-first.timeStamp)/(i+1);
		for(int j=1; j<=i; j++){
			DrawingPoint point = new DrawingPoint(first.x+j*xInterval, first.y+j*yInterval, 0.0f, first.width+j*pInterval, (int)(first.timeStamp+j*tInterval));
			// 过滤位置相同的点
			DrawingPoint cur = insert.get(insert.size() - 1);
			if (Math.abs(cur.x - point.x) >= PIXEL_DELTA || Math.abs(cur.y - point.y) >= PIXEL_DELTA) {
				insert.add(point);
			}
		}
	}

	/**
	 * 设置笔宽度，并根据宽度切换BlurMask。
	 */
	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		switchBlurMaskRadius(width);
	}

	/**
	 * 点拷贝
	 * @param desPoint
	 * @param srcPoint
	 */
	public static void copyPoint(DrawingPoint desPoint, DrawingPoint srcPoint) {
		// Does nothing if either point is null.
		if (null == srcPoint || null == desPoint) return;
		desPoint.x = srcPoint.x;
		desPoint.y = srcPoint.y;
		desPoint.width = srcPoint.width;
		desPoint.pressure = srcPoint.pressure;
		desPoint.timeStamp = srcPoint.timeStamp;
	}

	@Override
	public void clear() {
		super.clear();
		// Drops the continuation point so the next partial draw starts without it.
		mLastPoint.x = -1;
	}
	
	protected void switchBlurMaskRadius(float width) {
		// Widths below 3 draw without blur.
		if(width<3.0f)
		{
			mPaint.setMaskFilter(null);
		}
		else
		{
			mPaint.setMaskFilter(mBlurMaskFilter);
		}
	}
}
