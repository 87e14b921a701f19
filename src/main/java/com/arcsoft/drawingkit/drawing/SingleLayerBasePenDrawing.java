/*
 * Replays one drawing layer's strokes up to a time value ("progress") into a stack of bitmaps:
 * mBitmap holds finished strokes, mBitmap2 holds the stroke still being drawn, mBitmap3 is pencil
 * scratch space, and mBitmapEraser collects erased areas for layers above index 0. renderLines
 * walks the layer's lines in start-time order. It commits finished lines to mBitmap and sets their
 * tag to 1, and it draws the current line incrementally. Dirty bounds are kept with resetRect and
 * calcRect. When the touch and grow flags are not both set, bitmaps can be shrunk by
 * getSmallerBitmap after calc3RectCoordinate, and coordinates are then offset through
 * mDrawingRects. init must run before rendering, and mCurLayer is dereferenced without null checks
 * in most paths.
 */
package com.arcsoft.drawingkit.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingLayer;
import com.arcsoft.drawingkit.data.DrawingLine;
import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.listener.ICalcRectInterface;
import com.arcsoft.drawingkit.listener.IMultiLayerInfoProvider;
import com.arcsoft.drawingkit.pen.BasePen;
import com.arcsoft.drawingkit.pen.BrushPen;
import com.arcsoft.drawingkit.pen.ErasePen;
import com.arcsoft.drawingkit.pen.InkPen;
import com.arcsoft.drawingkit.pen.MarkPen;
import com.arcsoft.drawingkit.pen.Pencil;
import com.arcsoft.drawingkit.utils.BitmapMemPool;
import com.arcsoft.drawingkit.utils.ConcurrencyDrawing;
import com.arcsoft.drawingkit.utils.ConcurrencyDrawing.ConcurrencyDrawingRes;
import com.arcsoft.drawingkit.utils.ConcurrencyDrawing.IAssistantBmpProvider;
import com.arcsoft.drawingkit.utils.DrawingRects;
import com.arcsoft.drawingkit.utils.RenderInterrupt;
import com.arcsoft.drawingkit.utils.Utils;

import java.util.List;

import evmetia.veutils.MRect;

public abstract class SingleLayerBasePenDrawing implements
		ICalcRectInterface, IAssistantBmpProvider {

	protected final boolean SUPPORT_RENDER_ACCELERATE = false;

	public final String TAG = "BasePenDrawing";

	protected BasePen mCurPen = null;
	protected InkPen mInkPen = null;
	protected Pencil mPencil = null;
	protected BrushPen mBrushPen = null;
	protected MarkPen mMarkPen = null;
	protected ErasePen mErasePen = null;

	/**
	 * Bitmap of committed strokes; mRect is the union of everything drawn into it, in this
	 * bitmap's coordinates.
	 */
	protected Bitmap mBitmap = null;
	protected Canvas mCanvas = null;
	protected Rect mRect = new Rect();

	/**
	 * Scratch bitmap for the line being drawn (or a full line before it is composited); mRect2
	 * bounds its content and is reset whenever it is cleared.
	 */
	protected Bitmap mBitmap2 = null;
	protected Canvas mCanvas2 = null;
	protected Rect mRect2 = new Rect();

	/**
	 * Pencil strokes are drawn here first, then copied into mBitmap2 through the pencil rect
	 * mapping.
	 */
	protected Bitmap mBitmap3 = null;
	protected Canvas mCanvas3 = null;

	protected Rect mRect4 = new Rect();
	/**
	 * mRect5 and mRect6 are reset at the start of every renderLines call and gather the areas
	 * touched by committed and partial drawing during that call.
	 */
	protected Rect mRect5 = new Rect();
	protected Rect mRect6 = new Rect();

	/**
	 * Gets a DST_OUT transfer mode in init, so drawing with it removes destination pixels where
	 * the source is opaque; used to apply eraser strokes.
	 */
	protected Paint mEraserPaint = new Paint();
	protected Bitmap mBitmapEraser = null;
	protected Canvas mCanvasEraser = null;
	protected Rect mRectEraser = new Rect();

	protected DrawingLayer mCurLayer = null;
	protected int mTargetWidth = 0;
	protected int mTargetHeight = 0;

	/**
	 * When this and mIsRectGrow are both true, bitmaps stay at full target size and coordinates
	 * are absolute; otherwise shrunk bitmaps and mDrawingRects offsets are used.
	 */
	protected boolean mIsTouchPenDrawing = false;
	protected boolean mIsRectGrow = true;
	protected boolean mIsPointRelative = false;

	/**
	 * Index of the point up to which the current partial line was last drawn; 0 means start of a
	 * stroke.
	 */
	protected int mLastPointIndex = 0;
	/**
	 * Progress of the last render; -1 means nothing has been rendered since the last reset.
	 */
	protected int mLastProgress = -1;

	protected ConcurrencyDrawing mConcurrencyDrawing = null;

	protected DrawingRects mDrawingRects = new DrawingRects();

	protected int mLayerIndex = 0;
	protected IMultiLayerInfoProvider mMultiLayerInfoProvider = null;

	public SingleLayerBasePenDrawing(IMultiLayerInfoProvider provider) {
		mMultiLayerInfoProvider = provider;
	}

	/**
	 * Derives the layer's total, pencil and eraser rects from its line geometry. It runs only when
	 * the layer has lines and its total rect still has right and bottom equal to 0. Each line rect
	 * is clamped in place to the inclusive range 0..width-1 and 0..height-1. For example, (-5, 10,
	 * 120, 40) with width 100 becomes (0, 10, 99, 40).
	 */
	public void calcLayerRectByPoint(int width, int height) {
		mTargetWidth = width;
		mTargetHeight = height;
		int size = mCurLayer.getLineCount();
		if (size <= 0 || mCurLayer.getTotalRect().bottom != 0
				|| mCurLayer.getTotalRect().right != 0) {
			return;
		}

		DrawingLine line;
		Rect rc;
		for (int index = 0; index < size; ++index) {
			line = mCurLayer.getLine(index);
			rc = line.calcLineRect();

			if (rc.left < 0) {
				rc.left = 0;
			}
			if (rc.top < 0) {
				rc.top = 0;
			}
			if (rc.right >= width) {
				rc.right = width - 1;
			}
			if (rc.bottom >= height) {
				rc.bottom = height - 1;
			}

			ICalcRectInterface calcRectCallBack = this;
			{
				if (line.isEraser()) {
					calcRectCallBack.calcLayerEraserRect(rc);
				} else if (line.isPencil()) {
					calcRectCallBack.calcLayerPencilRect(rc);
				}
			}

			calcRectCallBack.calcLayerTotalRect(rc);
		}
	}

	/**
	 * Bitmaps are allocated only when absent, so a second call with a different size keeps the old
	 * bitmaps; the rects are reset to the empty state for the new size.
	 */
	public void init(int width, int height) {
		mTargetWidth = width;
		mTargetHeight = height;

		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		if (null == mBitmap) {
			mBitmap = BitmapMemPool.getBitmap(width, height);
			mCanvas = new Canvas(mBitmap);
		}

		if (null == mBitmap2) {
			mBitmap2 = BitmapMemPool.getBitmap(width, height);
			mCanvas2 = new Canvas(mBitmap2);
		}

		resetRect(mRect);
		resetRect(mRect2);
	}

	/**
	 * Only the disable case does anything: it releases and drops the concurrency helper.
	 * desiredMemSize is not read.
	 */
	public void enableRenderAccelerate(boolean enable, long desiredMemSize) {
		if (!enable && null != mConcurrencyDrawing) {
			mConcurrencyDrawing.release();
			mConcurrencyDrawing = null;
		}
	}

	/**
	 * Returns every pen and pooled bitmap and drops canvases. mEraserPaint is set to null here and
	 * init calls setXfermode on it, so the object is not initialised again after release.
	 */
	public void release() {
		if (null != mInkPen) {
			mInkPen.destroy();
			mInkPen = null;
		}

		if (null != mPencil) {
			mPencil.destroy();
			mPencil = null;
		}

		if (null != mMarkPen) {
			mMarkPen.destroy();
			mMarkPen = null;
		}

		if (null != mErasePen) {
			mErasePen.destroy();
			mErasePen = null;
		}

		if (null != mBrushPen) {
			mBrushPen.destroy();
			mBrushPen = null;
		}

		if (null != mBitmap) {
			BitmapMemPool.releaseBitmap(mBitmap);
			mBitmap = null;
		}

		if (null != mBitmap2) {
			BitmapMemPool.releaseBitmap(mBitmap2);
			mBitmap2 = null;
		}

		if (null != mBitmap3) {
			BitmapMemPool.releaseBitmap(mBitmap3);
			mBitmap3 = null;
		}

		if (null != mBitmapEraser) {
			BitmapMemPool.releaseBitmap(mBitmapEraser);
			mBitmapEraser = null;
		}

		if (null != mConcurrencyDrawing) {
			mConcurrencyDrawing.release();
			mConcurrencyDrawing = null;
		}

		mCurLayer = null;
		mCurPen = null;
		mCanvas = null;
		mCanvas2 = null;
		mCanvas3 = null;
		mCanvasEraser = null;
		mEraserPaint = null;
	}

	/**
	 * Keeps the bitmaps allocated but transparent, and resets point index, progress and pen state,
	 * so the next renderLines starts from the first line.
	 */
	public void clearAll() {
		if (null != mBitmap) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}

		if (null != mBitmap2) {
			mBitmap2.eraseColor(Color.TRANSPARENT);
		}

		if (null != mBitmap3) {
			mBitmap3.eraseColor(Color.TRANSPARENT);
		}

		if (null != mBitmapEraser) {
			mBitmapEraser.eraseColor(Color.TRANSPARENT);
		}

		if (null != mCurLayer) {
			mCurLayer.clear();
		}

		resetRect(mRect);
		resetRect(mRect2);
		resetRect(mRectEraser);

		mLastPointIndex = 0;
		mLastProgress = -1;

		mCurPen = null;
		clearAllPen();
	}

	/**
	 * Type codes: 0 ink, 1 pencil, 2 brush, 3 mark, 4 eraser. Pens are created lazily and reused.
	 * An unknown code leaves the current pen unchanged. For pencil, createPencilRes may leave
	 * mPencil null when the shrunk pencil rect is empty, and mCurPen then becomes null.
	 */
	public void setCurPenType(int type) {
		if (getCurPenType() == type) {
			return;
		}
		if (0 == type) {
			if (null == mInkPen) {
				mInkPen = new InkPen();
			}
			mCurPen = mInkPen;
		} else if (3 == type) {
			if (null == mMarkPen) {
				mMarkPen = new MarkPen();
			}
			mCurPen = mMarkPen;
		} else if (4 == type) {
			if (null == mErasePen) {
				mErasePen = new ErasePen();
			}
			mCurPen = mErasePen;
		} else if (1 == type) {
			if (null == mPencil) {
				createPencilRes();
			}
			mCurPen = mPencil;
		} else if (2 == type) {
			if (null == mBrushPen) {
				mBrushPen = new BrushPen();
			}
			mCurPen = mBrushPen;
		}
	}

	public void setCurPenColor(int color) {
		if (null != mCurPen) {
			mCurPen.setColor(color);
		}
	}

	public void setCurPenWidth(float width) {
		if (null != mCurPen) {
			mCurPen.setWidth(width);
		}
	}

	/**
	 * Maps the current pen back to the codes used by setCurPenType, or -1 when there is none.
	 * InkPen is tested last, so any of the other pen classes that derive from it are matched
	 * first.
	 */
	public int getCurPenType() {
		if (mCurPen instanceof Pencil) {
			return 1;
		} else if (mCurPen instanceof BrushPen) {
			return 2;
		} else if (mCurPen instanceof MarkPen) {
			return 3;
		} else if (mCurPen instanceof ErasePen) {
			return 4;
		} else if (mCurPen instanceof InkPen) {
			return 0;
		}
		return -1;
	}

	/**
	 * Throws if no pen has been selected yet; unlike the setters, there is no null check.
	 */
	public float getPenWidth() {
		return mCurPen.getWidth();
	}

	public int getPenColor() {
		return mCurPen.getColor();
	}

	/**
	 * A negative endTime draws every point; otherwise only the sub-list up to endTime is drawn.
	 * Returns null when there is no pen, no line or no point list.
	 */
	protected Rect drawFullLine(Canvas cacheCanvas, DrawingLine line,
			int endTime) {

		Rect tempRect = null;

		if (null == mCurPen || null == line) {
			return tempRect;
		}

		List<DrawingPoint> pointList = null;
		if (endTime < 0) {
			pointList = line.getPointList();
		} else {
			pointList = line.getSubPointList(endTime);
		}

		if (null != pointList) {
			tempRect = mCurPen.drawFullLine(cacheCanvas, pointList);
		}

		return tempRect;
	}

	public void mergePencilMask(Canvas cacheCanvas, Rect rect) {
		if (null != mPencil) {
			mPencil.mergeMask(cacheCanvas, rect);
		}
	}

	public void mergePencilMask(Canvas cacheCanvas, Rect maskRect, Rect rect) {
		if (null != mPencil) {
			mPencil.mergeMask(cacheCanvas, maskRect, rect);
		}
	}

	protected void copyRect(Rect rectSrc, Rect rectDst) {
		if (null == rectSrc || null == rectDst) {
			return;
		}

		rectSrc.left = rectDst.left;
		rectSrc.top = rectDst.top;
		rectSrc.right = rectDst.right;
		rectSrc.bottom = rectDst.bottom;
	}

	/**
	 * Grows rectTotal to include rect after clamping rect in place to 0..mTargetWidth and
	 * 0..mTargetHeight. Empty or inverted rects are ignored. For example, total (100, 80, 0, 0)
	 * plus (10, 20, 130, 40) with width 100 gives (10, 20, 100, 40).
	 */
	protected void calcRect(Rect rectTotal, Rect rect) {
		if (null == rectTotal || null == rect) {
			return;
		}

		if (rect.right <= rect.left || rect.bottom <= rect.top) {
			return;
		}

		if (rect.left < 0) {
			rect.left = 0;
		}
		if (rect.right > mTargetWidth) {
			rect.right = mTargetWidth;
		}
		if (rect.top < 0) {
			rect.top = 0;
		}
		if (rect.bottom > mTargetHeight) {
			rect.bottom = mTargetHeight;
		}

		if (rect.left < rectTotal.left) {
			rectTotal.left = rect.left;
		}

		if (rect.right > rectTotal.right) {
			rectTotal.right = rect.right;
		}

		if (rect.top < rectTotal.top) {
			rectTotal.top = rect.top;
		}

		if (rect.bottom > rectTotal.bottom) {
			rectTotal.bottom = rect.bottom;
		}
	}

	/**
	 * Same clamp-and-union as the Rect version, applied to the layer's MRect bounds.
	 */
	protected void calcRect(MRect rectTotal, Rect rect) {
		if (null == rectTotal || null == rect) {
			return;
		}

		if (rect.right <= rect.left || rect.bottom <= rect.top) {
			return;
		}

		if (rect.left < 0) {
			rect.left = 0;
		}
		if (rect.right > mTargetWidth) {
			rect.right = mTargetWidth;
		}
		if (rect.top < 0) {
			rect.top = 0;
		}
		if (rect.bottom > mTargetHeight) {
			rect.bottom = mTargetHeight;
		}

		if (rect.left < rectTotal.left) {
			rectTotal.left = rect.left;
		}

		if (rect.right > rectTotal.right) {
			rectTotal.right = rect.right;
		}

		if (rect.top < rectTotal.top) {
			rectTotal.top = rect.top;
		}

		if (rect.bottom > rectTotal.bottom) {
			rectTotal.bottom = rect.bottom;
		}
	}

	/**
	 * Sets an inverted "empty" rect (left = width, right = 0, top = height, bottom = 0).
	 * isRectValide rejects it, and the first calcRect union replaces each edge with the added
	 * rect's edge.
	 */
	protected void resetRect(Rect rectTotal) {
		if (null != rectTotal) {
			rectTotal.right = 0;
			rectTotal.left = mTargetWidth;
			rectTotal.bottom = 0;
			rectTotal.top = mTargetHeight;
		}
	}

	/**
	 * Brings the layer's bitmaps to the given progress and returns true if any line was drawn.
	 * Rewinding clears the partial buffers and pen state. The sequential path runs when blocking,
	 * when there is no concurrency helper, or when its prepare fails. An interrupt returns false
	 * before mLastProgress is updated, so the next call retries from the same point.
	 */
	protected boolean renderLines(int progress, boolean block) {
		int size = mCurLayer.getLineCount();

		resetRect(mRect5);
		resetRect(mRect6);

		// On a rewind, mBitmap is kept only when the last committed line ends at or before the new
		// progress and the line after it is still uncommitted. Otherwise all tags are reset and
		// everything is redrawn from the start.
		if (progress < mLastProgress) {

			DrawingLine line1;

			resetRect(mRect2);
			mBitmap2.eraseColor(Color.TRANSPARENT);
			if (null != mBitmap3) {
				mBitmap3.eraseColor(Color.TRANSPARENT);
			}

			clearAllPen();
			mLastPointIndex = 0;

			// 区分绘图2的时候，是不是在等待全笔划的过程中。
			boolean waitingForFull = false;

			// 1.找到这个交叉的部分，看是否需要区分这个部分。
			int curFirstIndex = mCurLayer.getFirstLineIndex(mLastProgress);
			DrawingLine line = mCurLayer.getLine(curFirstIndex);
			line1 = mCurLayer.getLine(curFirstIndex - 1);
			if (null != line1 && null != line && 0 == line.tag && 1 == line1.tag
					&& line1.getLineEndTime() <= progress) {
				waitingForFull = true;
			}
			if (!waitingForFull) {
				// 直接全部重绘，同时需要清掉刚刚循环渲染的一笔划部分，如果有的话。
				resetRect(mRect);
				resetEraser();
				if (null != mCurLayer) {
					mCurLayer.resetLinesTag();
				}
				mBitmap.eraseColor(Color.TRANSPARENT);
				mLastProgress = -1;
			} else {
				// 区分一下，只重画两个线笔划之间的部分。
				mLastProgress = progress;
				// mRect is added to mRect5 so that the whole committed area is reported as dirty
				// after the rewind.
				calcRect(mRect5, mRect);
			}
		}

		boolean bRet = false;

		if (block
				|| (null == mConcurrencyDrawing || !mConcurrencyDrawing
						.prepare(mCurLayer, mLastProgress, progress,
								mLastPointIndex))) {

			bRet = false;

			// A line that was partially drawn last time and has now finished is committed first,
			// by drawing it up to its end time. That moves its pixels from mBitmap2 into mBitmap
			// before the loop continues.
			if (!block && null != mCurPen && mLastProgress >= 0
					&& progress > mLastProgress) {
				DrawingLine line = Utils.getLine(mCurLayer, mLastProgress);
				if (null != line && 0 == line.tag) {
					if (line.getLineEndTime() <= progress) {

						bRet = true;
						// 画一笔
						renderParticalLine(line, line.getLineEndTime(), false);
					}
				}
			}

			for (int index = 0; index < size; ++index) {
				if (RenderInterrupt.Interrupt) {
					bRet = false;
					return bRet;
				}

				DrawingLine line = mCurLayer.getLine(index);
				// Committed lines (tag 1) and empty lines are skipped. The loop stops at the first
				// line starting after progress, so lines must be ordered by start time.
				if (null == line || 0 == line.getPointCount()
						|| 1 == line.tag) {
					continue;
				}

				if (line.getLineStartTime() > progress) {
					break;
				}

				setCurPenType(line.getPenType());
				setCurPenColor(line.getPenColor());
				setCurPenWidth(line.getPenWidth());

				bRet = true;

				// On the top layer the final line of the layer is always drawn as partial, even
				// when finished, so it stays in mBitmap2. Lower layers commit every finished line.
				if (mLayerIndex == mMultiLayerInfoProvider.getCount() - 1) {
					if (line.getLineEndTime() <= progress
							&& index != size - 1) {
						renderFullLine(line);
					} else {
						renderParticalLine(line, progress, block);
					}
				} else {
					if (line.getLineEndTime() <= progress) {
						renderFullLine(line);
					} else {
						renderParticalLine(line, progress, block);
					}
				}
			}

		} else {

			// The concurrency helper draws into mCanvas; its full and partial rects are merged
			// into the bookkeeping rects the same way the sequential path does.
			ConcurrencyDrawingRes res = mConcurrencyDrawing.drawLines(mCanvas,
					mCurLayer);
			if (null != res) {
				bRet = true;
				if (isRectValide(res.fullRect)) {
					calcRect(mRect5, res.fullRect);
					calcRect(mRect, res.fullRect);
				}

				if (isRectValide(res.partialRect)) {
					calcRect(mRect6, res.partialRect);
					calcRect(mRect2, res.partialRect);

					DrawingLine partialLine = mCurLayer
							.getLine(res.endLineIndex);
					if (null != partialLine) {
						// The current pen is set to the partial line's pen so that later
						// incremental drawing continues with the same type, color and width.
						setCurPenType(partialLine.getPenType());
						setCurPenColor(partialLine.getPenColor());
						setCurPenWidth(partialLine.getPenWidth());
					}
				} else {
					resetRect(mRect2);
					mBitmap2.eraseColor(Color.TRANSPARENT);
				}

				mLastPointIndex = res.endPointIndex;
				clearAllPen();
			}
		}
		mLastProgress = progress;
		return bRet;
	}

	public DrawingLine getLastLine() {
		return (null != mCurLayer) ? mCurLayer.getLastLine() : null;
	}

	public DrawingLine getFirstLine() {
		return (null != mCurLayer) ? mCurLayer.getFirstLine() : null;
	}

	private void clearAllPen() {
		if (null != mInkPen) {
			mInkPen.clear();
		}
		if (null != mPencil) {
			mPencil.clear();
		}
		if (null != mBrushPen) {
			mBrushPen.clear();
		}
	}

	/**
	 * Returns false when a render would change nothing: progress is unchanged, the layer is empty,
	 * progress is before the first line with nothing drawn, or the last line is committed and
	 * finished. It also returns false when the same line is last at both progress values and is
	 * already committed and finished.
	 */
	public boolean needDrawing(int progress) {
		if (mLastProgress == progress) {
			return false;
		}

		DrawingLine firstLine = mCurLayer.getFirstLine();
		if (null == firstLine) {
			return false;
		}

		DrawingLine lastLine = mCurLayer.getLastLine();
		if (null == lastLine) {
			return false;
		}

		if (firstLine.getLineStartTime() > progress
				&& mRect.right <= mRect.left
				&& mRect2.right <= mRect2.left) {
			return false;
		}

		if (lastLine.getLineEndTime() <= progress && 1 == lastLine.tag) {
			return false;
		}

		DrawingLine prevLastLine = mCurLayer.getLastLine(mLastProgress);
		DrawingLine currLastLine = mCurLayer.getLastLine(progress);

		if (null != prevLastLine && prevLastLine.equals(currLastLine)) {
			return !(1 == prevLastLine.tag && progress >= prevLastLine
					.getLineEndTime());
		}

		return true;
	}

	/**
	 * Commits a whole line. mBitmap2 is used as scratch, so any partial content is cleared first.
	 * Eraser lines cut mBitmap through the DST_OUT paint and are also copied into the eraser
	 * bitmap at the mapped eraser rect. Pencil lines get their mask merged before copying.
	 * mBitmap2 is cleared again at the end.
	 */
	private void renderFullLine(DrawingLine line) {
		line.tag = 1;
		clearAllPen();

		if (isRectValide(mRect2)) {
			if (null != mBitmap3) {
				mBitmap3.eraseColor(Color.TRANSPARENT);
			}
			mBitmap2.eraseColor(Color.TRANSPARENT);
		}

		Rect fullRect = drawFullLine(mCanvas2, line, -1);

		calcRect(mRect5, fullRect);
		calcRect(mRect, fullRect);

		if (mIsTouchPenDrawing && mIsRectGrow) {
			calcLayerRect(line.getPenType(), fullRect);
		}

		if (line.isEraser()) {
			mCanvas.drawBitmap(mBitmap2, fullRect, fullRect, mEraserPaint);

			// double check mem, if remove mem, now request mem.
			if (null == mBitmapEraser && mLayerIndex > 0) {
				createEraserRes();
			}
			if (null != mCanvasEraser) {
				Rect sourceRect = mDrawingRects.getEarserRectFromTotal(fullRect);
				calcRect(mRectEraser, sourceRect);
				mCanvasEraser.drawBitmap(mBitmap2, fullRect, sourceRect, null);
			}

		} else if (line.isPencil()) {
			Rect sourceRect = mDrawingRects.getPencilRectFromTotal(fullRect);
			mergePencilMask(mCanvas2, sourceRect, fullRect);
			mCanvas.drawBitmap(mBitmap2, fullRect, fullRect, null);
		} else {
			mCanvas.drawBitmap(mBitmap2, fullRect, fullRect, null);
		}

		mBitmap2.eraseColor(Color.TRANSPARENT);
		resetRect(mRect2);
	}

	/**
	 * Draws only the new points of a line. Ink, pencil and brush pens continue from
	 * mLastPointIndex, while other pens redraw the whole line up to progress each call. The result
	 * is composited into mBitmap only when not blocking, mRect2 is non-empty and the line has
	 * finished; the line is then tagged 1.
	 */
	private void renderParticalLine(DrawingLine line, int progress,
			boolean block) {
		Rect tempRect = null;

		if (line.isInkPen() || line.isPencil() || line.isBrush()) {

			int startIndex = 0;

			int endIndex = line.getEndIndex(progress);
			if (endIndex < mLastPointIndex) {
				mLastPointIndex = endIndex;
			}

			// Starts 3 points before the last drawn index, or 4 if no new point arrived, so the
			// pen redraws an overlap. For example, last 10 and end 15 gives start 7, and last 10
			// and end 10 gives start 6. A start below 0 or at or past end resets to 0.
			startIndex = mLastPointIndex - 3;
			if (mLastPointIndex == endIndex) {
				startIndex -= 1;
			}
			if (startIndex < 0 || startIndex >= endIndex) {
				startIndex = 0;
			}

			mLastPointIndex = endIndex;
			boolean isEnd = false;
			// With touch drawing and blocking, a finished line is not treated as ended, so the
			// stroke stays open.
			if (line.getLineEndTime() <= progress
					&& ((mIsTouchPenDrawing && !block) || !mIsTouchPenDrawing)) {
				isEnd = true;
				mLastPointIndex = 0;
			}

			if (line.isPencil()) {

				if (null == mBitmap3) {
					createBitmap3Res();
				}

				// Starting from index 0 means the whole stroke is redrawn, so previous partial
				// pixels and pen state are discarded first.
				if (!isEnd && startIndex == 0) {
					if (null != mBitmap3) {
						mBitmap3.eraseColor(Color.TRANSPARENT);
					}
					mBitmap2.eraseColor(Color.TRANSPARENT);
					resetRect(mRect2);
					clearAllPen();
				}

				if (mIsTouchPenDrawing && mIsRectGrow) {
					tempRect = ((InkPen) mCurPen).drawPartialLine(mCanvas3,
							line.getPointList().subList(startIndex, endIndex),
							isEnd);
				} else {
					// mBitmap3 is sized to the pencil rect here, so the canvas is shifted by the
					// pencil-to-total offset to draw layer coordinates into it.
					mCanvas3.save();
					mCanvas3.translate(-mDrawingRects.DisPencilToTotalX,
							-mDrawingRects.DisPencilToTotalY);
					tempRect = ((InkPen) mCurPen).drawPartialLine(mCanvas3,
							line.getPointList().subList(startIndex, endIndex),
							isEnd);
					mCanvas3.restore();
				}

				calcRect(mRect2, tempRect);
				if (mIsTouchPenDrawing && mIsRectGrow) {
					calcLayerPencilRect(tempRect);
				}

				// Copies the pencil scratch area into mBitmap2 at the total-coordinate rect, then
				// applies the pencil mask there.
				Rect sourceRect = mDrawingRects.getPencilRectFromTotal(mRect2);
				mCanvas2.drawBitmap(mBitmap3, sourceRect, mRect2, null);
				mergePencilMask(mCanvas2, sourceRect, mRect2);
			} else {
				if (!isEnd && startIndex == 0) {
					mBitmap2.eraseColor(Color.TRANSPARENT);
					resetRect(mRect2);
					clearAllPen();
				}
				tempRect = ((InkPen) mCurPen).drawPartialLine(mCanvas2,
						line.getPointList().subList(startIndex, endIndex), isEnd);
				calcRect(mRect2, tempRect);
			}
		} else {
			// there is no partial line for mark pen, we have to clear the last
			// draw area and draw the full line
			mBitmap2.eraseColor(Color.TRANSPARENT);
			tempRect = drawFullLine(mCanvas2, line, progress);
			calcRect(mRect2, tempRect);
		}

		calcRect(mRect6, tempRect);

		if (block || mRect2.right <= mRect2.left) {
			return;
		}

		if (progress < line.getLineEndTime()) {
			return;
		}

		// The eraser line's pixels remove content from mBitmap through the DST_OUT paint; other
		// lines are painted over it.
		boolean isEraser = line.isEraser();
		mCanvas.drawBitmap(mBitmap2, mRect2, mRect2, isEraser ? mEraserPaint
				: null);
		calcRect(mRect, mRect2);

		if (mIsTouchPenDrawing && mIsRectGrow) {
			calcLayerRect(line.getPenType(), mRect2);
		}

		if (isEraser) {
			// double check mem, if remove mem, now request mem.
			if (null == mBitmapEraser && mLayerIndex > 0) { // 第一层不需要擦除矩形。
				createEraserRes();
			}

			if (null != mCanvasEraser) {
				Rect sourceRect = mDrawingRects.getEarserRectFromTotal(mRect2);
				calcRect(mRectEraser, sourceRect);
				mCanvasEraser.drawBitmap(mBitmap2, mRect2, sourceRect, null);
			}
		}

		if (null != mBitmap3) {
			mBitmap3.eraseColor(Color.TRANSPARENT);
		}
		mBitmap2.eraseColor(Color.TRANSPARENT);
		resetRect(mRect2);

		line.tag = 1;
		clearAllPen();
	}

	/**
	 * True only for a strictly positive width and height, so the inverted rect from resetRect
	 * counts as invalid.
	 */
	boolean isRectValide(Rect rect) {
		return rect.right > rect.left && rect.bottom > rect.top;
	}

	@Override
	public Bitmap getAssistantBmp(int index) {
		if (index == 0) {
			return mBitmap2;
		} else if (1 == index && null != mBitmap3
				&& mBitmap3.getWidth() == mTargetWidth) {
			return mBitmap3;
		}

		return null;
	}

	@Override
	public Bitmap getPartialBmp() {
		return mBitmap2;
	}

	@Override
	public Rect getPartialRect() {
		return mRect2;
	}

	@Override
	public Bitmap getPencilBmp() {
		if (null == mBitmap3) {
			createBitmap3Res();
		}
		return mBitmap3;
	}

	public DrawingLayer getLayer() {
		return mCurLayer;
	}
	
	public Bitmap getLayerBitmap() {
		return mBitmap;
	}

	/**
	 * Erases from canvas (through the DST_OUT paint) the area of bitmap that overlaps the layer's
	 * total rect. In shrunk mode rect is shifted by the offsets into total coordinates and the
	 * source is shifted back. For example, rect (0,0,10,10), offset (5,5) and total (8,8,50,50)
	 * give destination (8,8,15,15) and source (3,3,10,10).
	 */
	public void renderIntersectionBitmap(Canvas canvas, Bitmap bitmap, Rect rect,
			int xOffset, int yOffset) {
		if (null == canvas || null == bitmap) {
			return;
		}

		if (isRectValide(rect)) {
			SingleLayerBasePenDrawing basePenDrawing = this;
			DrawingLayer currentLayer = basePenDrawing.getLayer();
			MRect mRectTempTotal = currentLayer.getTotalRect();

			Rect rect2 = new Rect(rect);
			if (!mIsTouchPenDrawing || !mIsRectGrow) {
				rect2.left += xOffset;
				rect2.right += xOffset;
				rect2.top += yOffset;
				rect2.bottom += yOffset;
			}

			Rect tempRect = calcIntersection(mRectTempTotal, rect2);
			if (null != tempRect && isRectValide(tempRect)) {
				if (mIsTouchPenDrawing && mIsRectGrow) {
					canvas.drawBitmap(bitmap, tempRect, tempRect, mEraserPaint);
				} else {
					Rect srcRect = new Rect(tempRect.left - xOffset, tempRect.top
							- yOffset, tempRect.right - xOffset, tempRect.bottom
							- yOffset);
					canvas.drawBitmap(bitmap, srcRect, tempRect, mEraserPaint);
				}
			}
		}
	}

	public Bitmap getEraserBitmap() {
		return mBitmapEraser;
	}

	public Rect getEraserRect() {
		return mRectEraser;
	}

	/**
	 * Takes the larger left and top and the smaller right and bottom. For example, (0,0,20,20) and
	 * (10,5,30,15) give (10,5,20,15). Returns null when the overlap is empty.
	 */
	public Rect calcIntersection(MRect rectSrc, Rect rectDst) {
		Rect temp = new Rect();

		temp.left = (rectSrc.left > rectDst.left) ? rectSrc.left : rectDst.left;
		temp.right = (rectSrc.right > rectDst.right) ? rectDst.right
				: rectSrc.right;
		temp.top = (rectSrc.top > rectDst.top) ? rectSrc.top : rectDst.top;
		temp.bottom = (rectSrc.bottom > rectDst.bottom) ? rectDst.bottom
				: rectSrc.bottom;

		if (isRectValide(temp)) {
			return temp;
		} else {
			return null;
		}
	}

	public void resetEraser() {
		if (null != mBitmapEraser) {
			mBitmapEraser.eraseColor(Color.TRANSPARENT);
		}
		resetRect(mRectEraser);
	}

	/**
	 * 设置当前Layer记录在所有Layer中的位置
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		mLayerIndex = index;
	}

	public void setRectGrow(boolean isTouch) {
		mIsRectGrow = isTouch;
	}

	public boolean getIsRectGrow() {
		return mIsRectGrow;
	}

	/**
	 * Replaces each full-size bitmap with one sized to the layer's eraser, total or pencil rect
	 * from mDrawingRects, so calc3RectCoordinate must run first. Content is copied across, old
	 * bitmaps go back to the pool, and mRect, mRect2 and mRectEraser become rects in the new
	 * bitmaps' coordinates.
	 */
	public void getSmallerBitmap() {

		// 1. Erase Layer
		if (null != mBitmapEraser && mDrawingRects.EraserRectWidth > 0
				&& mDrawingRects.EraserRectHeight > 0) {
			Bitmap bitmap = BitmapMemPool.getBitmap(
					mDrawingRects.EraserRectWidth,
					mDrawingRects.EraserRectHeight);
			Canvas canvas = new Canvas(bitmap);
			bitmap.eraseColor(Color.TRANSPARENT);
			Rect rect = new Rect(mCurLayer.getEraserRect().left,
					mCurLayer.getEraserRect().top,
					mCurLayer.getEraserRect().right,
					mCurLayer.getEraserRect().bottom);
			Rect destRect = mDrawingRects.getEarserRectFrom00(rect);
			canvas.drawBitmap(mBitmapEraser, rect, destRect, null);

			BitmapMemPool.addBitmap(mBitmapEraser);
			mBitmapEraser = bitmap;
			mCanvasEraser = canvas;
			mRectEraser = destRect;
		}

		// 2. layer
		if (null != mBitmap && mDrawingRects.TotalRectWidth > 0
				&& mDrawingRects.TotalRectHeight > 0) {
			Bitmap bitmap = BitmapMemPool.getBitmap(
					mDrawingRects.TotalRectWidth, mDrawingRects.TotalRectHeight);
			Canvas canvas = new Canvas(bitmap);
			bitmap.eraseColor(Color.TRANSPARENT);
			Rect rect = mRect;
			Rect destRect = mDrawingRects.getTotalRectFrom00(rect);
			canvas.drawBitmap(mBitmap, rect, destRect, null);

			BitmapMemPool.addBitmap(mBitmap);
			mBitmap = bitmap;
			mCanvas = canvas;
			mRect = destRect;
		}

		// 3. partial line
		if (null != mBitmap2 && mDrawingRects.TotalRectWidth > 0
				&& mDrawingRects.TotalRectHeight > 0) {
			Bitmap bitmap = BitmapMemPool.getBitmap(
					mDrawingRects.TotalRectWidth, mDrawingRects.TotalRectHeight);
			Canvas canvas = new Canvas(bitmap);
			bitmap.eraseColor(Color.TRANSPARENT);
			Rect rect = mRect2;
			Rect destRect = mDrawingRects.getTotalRectFrom00(rect);
			canvas.drawBitmap(mBitmap2, rect, destRect, null);

			BitmapMemPool.addBitmap(mBitmap2);
			mBitmap2 = bitmap;
			mCanvas2 = canvas;
			mRect2 = destRect;
		}

		// 4. pencil line
		if (null != mBitmap3 && mDrawingRects.PencilRectWidth > 0
				&& mDrawingRects.PencilRectHeight > 0) {
			Bitmap bitmap = BitmapMemPool.getBitmap(
					mDrawingRects.PencilRectWidth,
					mDrawingRects.PencilRectHeight);
			Canvas canvas = new Canvas(bitmap);
			bitmap.eraseColor(Color.TRANSPARENT);
			Rect rect = new Rect(mCurLayer.getPencilRect().left,
					mCurLayer.getPencilRect().top,
					mCurLayer.getPencilRect().right,
					mCurLayer.getPencilRect().bottom);
			Rect destRect = mDrawingRects.getPencilRectFrom00(rect);
			canvas.drawBitmap(mBitmap3, rect, destRect, null);

			BitmapMemPool.addBitmap(mBitmap3);
			mBitmap3 = bitmap;
			mCanvas3 = canvas;
		}

		// The pencil is rebuilt at pencil-rect size. mCurPen is re-pointed when it referred to the
		// old pencil, so the selected pen does not become stale.
		if (null != mPencil && mDrawingRects.PencilRectWidth > 0
				&& mDrawingRects.PencilRectHeight > 0) {
			boolean isSelectedPencil = false;
			if (mCurPen == mPencil) {
				isSelectedPencil = true;
			}
			mPencil.addMaskToBitmapPool();
			mPencil.destroy();
			mPencil = new Pencil(mDrawingRects.PencilRectWidth,
					mDrawingRects.PencilRectHeight);
			if (isSelectedPencil) {
				mCurPen = mPencil;
			}
		}
	}

	public void calc3RectCoordinate() {
		if (null != mDrawingRects) {
			mDrawingRects.reset(mCurLayer);
		}
	}

	public boolean getIsPointRelative() {
		return mIsPointRelative;
	}

	/**
	 * Shifts every point by the layer total rect's top-left: subtracted when true, added back when
	 * false. For example, with total left 40 and top 30, point (50,45) becomes (10,15). Calls must
	 * alternate; two calls with the same flag shift twice.
	 */
	public void changeLayerPoint(boolean isPointRelative) {
		mIsPointRelative = isPointRelative;
		int xOffset = mCurLayer.getTotalRect().left;
		int yOffset = mCurLayer.getTotalRect().top;

		int i = 0;
		int j = 0;
		if (isPointRelative) {
			int size = mCurLayer.getLineCount();
			for (i = 0; i < size; ++i) {
				DrawingLine line = mCurLayer.getLine(i);
				int pointCount = line.getPointCount();
				for (j = 0; j < pointCount; j++) {
					DrawingPoint point = line.getPoint(j);
					point.x -= xOffset;
					point.y -= yOffset;
				}
			}

		} else {
			int size = mCurLayer.getLineCount();
			for (i = 0; i < size; ++i) {
				DrawingLine line = mCurLayer.getLine(i);
				int pointCount = line.getPointCount();
				for (j = 0; j < pointCount; j++) {
					DrawingPoint point = line.getPoint(j);
					point.x += xOffset;
					point.y += yOffset;
				}
			}
		}
	}

	@Override
	public void calcLayerTotalRect(Rect r) {
		int width1 = mCurLayer.getTotalRect().right
				- mCurLayer.getTotalRect().left;
		if (width1 == 0) {
			mCurLayer.setTotalRect(r);
		} else {
			calcRect(mCurLayer.getTotalRect(), r);
		}
	}

	@Override
	public void calcLayerPencilRect(Rect r) {
		int width1 = mCurLayer.getPencilRect().right
				- mCurLayer.getPencilRect().left;
		if (width1 == 0) {
			mCurLayer.setPencilRect(r);
		} else {
			calcRect(mCurLayer.getPencilRect(), r);
		}
	}

	@Override
	public void calcLayerEraserRect(Rect r) {
		int width1 = mCurLayer.getEraserRect().right
				- mCurLayer.getEraserRect().left;
		if (width1 == 0) {
			mCurLayer.setEraserRect(r);
		} else {
			calcRect(mCurLayer.getEraserRect(), r);
		}

	}

	/**
	 * width*height is multiplied by 4 via the shift and then by 5, with the arithmetic done in int
	 * before widening. For example, 100x50 gives 100000.
	 */
	public static long getMinDesiredMemSize(int width, int height) {
		int mem = ((width) * (height));
		long ret = ((mem << 2) * 5);
		return ret;
	}

	/**
	 * In touch-grow mode the pencil is full target size. Otherwise it uses the pencil rect size,
	 * and mPencil stays null when that size is zero.
	 */
	public void createPencilRes() {
		if (mIsTouchPenDrawing && mIsRectGrow) {
			mPencil = new Pencil(mTargetWidth, mTargetHeight);
		} else {
			if (mDrawingRects.PencilRectWidth > 0
					&& mDrawingRects.PencilRectHeight > 0) {
				mPencil = new Pencil(mDrawingRects.PencilRectWidth,
						mDrawingRects.PencilRectHeight);
			}
		}
	}

	/**
	 * Sized like the pencil resources: full target size in touch-grow mode, otherwise the eraser
	 * rect size. It is cleared and its bounds are reset to empty.
	 */
	public void createEraserRes() {
		if (mIsTouchPenDrawing && mIsRectGrow) {
			mBitmapEraser = BitmapMemPool
					.getBitmap(mTargetWidth, mTargetHeight);
		} else {
			mBitmapEraser = BitmapMemPool.getBitmap(
					mDrawingRects.EraserRectWidth,
					mDrawingRects.EraserRectHeight);
		}
		mCanvasEraser = new Canvas(mBitmapEraser);
		mCanvasEraser.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		resetRect(mRectEraser);
	}

	public void createBitmap3Res() {
		if (mIsTouchPenDrawing && mIsRectGrow) {
			mBitmap3 = BitmapMemPool.getBitmap(mTargetWidth, mTargetHeight);
		} else {
			mBitmap3 = BitmapMemPool.getBitmap(mDrawingRects.PencilRectWidth,
					mDrawingRects.PencilRectHeight);
		}
		mCanvas3 = new Canvas(mBitmap3);
		mBitmap3.eraseColor(Color.TRANSPARENT);
	}

	/**
	 * Eraser and pencil rects take tempRect, but the total rect is always grown by mRect, the
	 * accumulated committed area, rather than by tempRect.
	 */
	public void calcLayerRect(int penType, Rect tempRect) {
		// 4: eraser, 1: pencil
		if (penType == 4) {
			calcLayerEraserRect(tempRect);
		} else if (penType == 1) {
			calcLayerPencilRect(tempRect);
		}
		calcLayerTotalRect(mRect);
	}
}
