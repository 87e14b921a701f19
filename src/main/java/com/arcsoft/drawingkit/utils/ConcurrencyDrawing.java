/*
 * Draws a span of lines from a DrawingLayer on several threads and composites the result onto a
 * caller's canvas. prepare picks the lines between two times that are not yet cached, and
 * drawLines splits their points into groups of similar size, draws each group on its own task,
 * rejoins lines that were split across groups and draws every non-empty buffer onto the canvas.
 * Each task t owns three bitmap slots with matching dirty rects: 3t for a first non-integral line,
 * 3t+1 for whole lines and 3t+2 for later non-integral lines. It also owns one assistant bitmap
 * and one erase bitmap. prepare must succeed before drawLines, and release returns all bitmaps to
 * BitmapMemPool and nulls the lists.
 */
package com.arcsoft.drawingkit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingLayer;
import com.arcsoft.drawingkit.data.DrawingLine;
import com.arcsoft.drawingkit.pen.BasePen;
import com.arcsoft.drawingkit.pen.BrushPen;
import com.arcsoft.drawingkit.pen.ErasePen;
import com.arcsoft.drawingkit.pen.InkPen;
import com.arcsoft.drawingkit.pen.MarkPen;
import com.arcsoft.drawingkit.pen.Pencil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class ConcurrencyDrawing {
	/**
	 * Upper bound on worker tasks; the bitmap slots (three per task), erase and assistant bitmaps
	 * are all sized from it.
	 */
	public static final int	MAX_THREAD_COUNT 	= 4;
	/**
	 * prepare refuses the threaded path when the span holds fewer points than this, both before
	 * and after the undrawn tail points are taken off.
	 */
	public static final int	MIN_POINT_COUNT 	= 100;
	
	/**
	 * Twelve drawing bitmaps, three per task, created as 2x2 placeholders and replaced with
	 * full-size ones on first use by getBitmapFromList.
	 */
	private List<Bitmap>		mBmpList = new ArrayList<Bitmap>();
	/**
	 * Dirty rect for the bitmap at the same index in mBmpList; a reset (inverted) rect marks the
	 * slot as empty.
	 */
	List<Rect>					mRectList = new ArrayList<Rect>();
	private List<Bitmap>		mAssisBmpList = new ArrayList<Bitmap>();
	/**
	 * Copies of the layer lines chosen by prepare, the first and last possibly cut; entry k
	 * corresponds to layer line mStartLineIndex + k.
	 */
	private List<DrawingLine>	mLineList = null;
	IAssistantBmpProvider		mProvider = null;

	/**
	 * One erase bitmap per task, collecting eraser strokes so drawLines can cut them out of the
	 * destination canvas.
	 */
	private List<Bitmap> mEraseBmpList = new ArrayList<Bitmap>();
	List<Rect> mEraseRectList = new ArrayList<Rect>();
	
	int			mWidth = 0;
	int			mHeight = 0;
	/**
	 * Offset between pencil-bitmap and canvas coordinates; getSrcRect subtracts it and canvases
	 * are translated by it before mergeMask.
	 */
	Point		mPencilRectOrign = null;
	/**
	 * Inclusive range of layer lines chosen by prepare; -1 until prepare succeeds, which drawLines
	 * checks.
	 */
	private int mStartLineIndex = 	-1;
	private int mEndLineIndex = -1;
	
	/**
	 * A single result object reused across calls: prepare resets it and drawLines returns it, so
	 * its contents hold only until the next prepare.
	 */
	private final ConcurrencyDrawingRes	mDrawingRes = new ConcurrencyDrawingRes(this);
	private final Paint mEraserPaint = new Paint();
	
	/**
	 * fullRect is the union of everything drawn on the canvas, partialRect the area copied into
	 * the provider's partial bitmap, and endLineIndex/endPointIndex mark where prepare stopped,
	 * with endPointIndex 0 unless the last line was cut.
	 */
	public static class ConcurrencyDrawingRes {
		final ConcurrencyDrawing	outer;
		
		public Rect fullRect;
		public Rect partialRect;
		
		public int endPointIndex;
		public int endLineIndex;
		
		public ConcurrencyDrawingRes(final ConcurrencyDrawing _outer) {
			this.outer = _outer;
			
			this.fullRect = new Rect();
			this.partialRect = new Rect();
			this.endPointIndex = 0;
			this.endLineIndex =0;
		}
	}
	
	/**
	 * Draws one group; task index t selects slots 3t, 3t+1, 3t+2 and assistant/erase index t, so
	 * different tasks use different list slots, and each task creates its own pens.
	 */
	static class DrawingRunnable implements Runnable {
		final ConcurrencyDrawing	outer;
		
		private List<DrawingLine> 	mLineArray = null;
		private int					mTaskIndex = 0;
		protected Paint				mEraserPaint = new Paint(); 
		private InkPen 				mInkPen = null;
		private MarkPen 			mMarker = null;
		private BrushPen 			mBrush = null;
		private Pencil 				mPencil = null;
		private ErasePen 			mEraser = null;
		
		@SuppressWarnings("rawtypes")
		public DrawingRunnable(final ConcurrencyDrawing _outer,
				List pLineArray, int taskIndex) {
			this.outer = _outer;
			
			this.mLineArray = pLineArray;
			this.mTaskIndex = taskIndex;
		}

		/**
		 * Maps the pen type to a lazily created pen owned by this task: 0 ink, 1 pencil (sized to
		 * the canvas), 2 brush, 3 marker, 4 eraser; any other value gives null.
		 */
		public BasePen getPen(int penType) {
			BasePen pen = null;

			if(penType == 0) {
				if (mInkPen == null) {
					mInkPen = new InkPen();
				}

				pen = mInkPen;
			} else if(2 == penType) {
				if (mBrush == null) {
					mBrush = new BrushPen();
				}

				pen = mBrush;
			} else if(1 == penType) {
				if (mPencil == null) {
					mPencil = new Pencil(outer.mWidth, outer.mHeight);
				}

				pen = mPencil;
			} else if(3 == penType) {
				if (mMarker == null) {
					mMarker = new MarkPen();
				}

				pen = mMarker;
			} else if(4 == penType) {
				if (mEraser == null) {
					mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					mEraser = new ErasePen();
				}

				pen = mEraser;
			}

			return pen;
		}

		public void release() {
			if (mInkPen != null) {
				mInkPen.destroy();
				mInkPen = null;
			}

			if (mMarker != null) {
				mMarker.destroy();
				mMarker = null;
			}

			if (mBrush != null) {
				mBrush.destroy();
				mBrush = null;
			}

			if (mPencil != null) {
				mPencil.destroy();
				mPencil = null;
			}

			mLineArray = null;
		}
		
		/**
		 * Non-integral lines are drawn straight into a partial slot, 3t for the first line of the
		 * group and 3t+2 otherwise. Whole lines are drawn one at a time into the assistant bitmap
		 * and copied over their bounds into full slot 3t+1, and eraser strokes are cut out of it
		 * and also kept in the erase bitmap.
		 */
		@Override
		public void run() {
			final int fullBmpIndex = mTaskIndex * 3 + 1;
			final int partialBmpIndex1 = mTaskIndex * 3;
			final int partialBmpIndex2 = mTaskIndex * 3 + 2;
			Bitmap fullBmp = null;
			Canvas fullCanvas = null;
			Rect fullRect = null;
			Bitmap assiBmp = null;
			Canvas assiCanvas = null;
			Bitmap eraseBmp = null;
			Canvas eraseCanvas = null;
			Rect eraseRect = null;
			
			boolean hasDrawPencil = false;
			
			DrawingLine line = null;
			int size = mLineArray.size();
			for (int i = 0; i < size; i++) {
				line = mLineArray.get(i);

				// Entries emptied by mergeMarkerEraserPartialLines have no points and are skipped
				// here.
				if (line.getPointCount() < 1) {
					continue;
				}

				BasePen pen = this.getPen(line.getPenType());

				// Pens are reused from line to line, so the previous stroke's state is cleared
				// before colour and width are set.
				pen.clear();

				pen.setColor(line.getPenColor());
				pen.setWidth(line.getPenWidth());

				if (!line.isIntegrity) {
					int bmpIndex;
					if ((i == 0))
						bmpIndex = partialBmpIndex1;
					else {
						bmpIndex = partialBmpIndex2;
					}

					// Enlarged to canvas size on first use; cleared and its rect reset for each
					// non-integral line.
					final Bitmap partBmp = outer.getBitmapFromList(bmpIndex);
					
					partBmp.eraseColor(0);
					final Rect partogramRect = outer.mRectList.get(bmpIndex);
					outer.resetRect(partogramRect);
					Canvas partialPicCanvas = new Canvas(partBmp);
					
					// Only slot 0, the first line handled by task 0, starts from the provider's
					// partial (or pencil) bitmap, so a stroke left unfinished by an earlier
					// drawLines call lies under the new points; markers and erasers skip this.
					if ((bmpIndex == 0) && ((!line.isMaker()) && (!line.isEraser()))) {
						final Rect rect = outer.mProvider.getPartialRect();
						final Rect srcRect = outer.getSrcRect(line, rect);

						Bitmap maskBmp;
						if (line.isPencil()) {
							maskBmp = outer.mProvider.getPencilBmp();
						}
						else {
							maskBmp = outer.mProvider.getPartialBmp();
						}
						
						if((maskBmp != null) && (outer.isRectValide(rect))) {
							partialPicCanvas.drawBitmap(maskBmp, srcRect, rect, null);
							outer.calcRect(partogramRect, rect);
						}
					}
					
					final Rect rect = pen.drawFullLine(partialPicCanvas, line.getPointList());
					if ((!hasDrawPencil) && (pen.equals(mPencil))) {
						hasDrawPencil = true;
					}
					outer.calcRect(partogramRect, rect);
				} else {
					// The full slot, its rect and the assistant canvas are set up once per run, on
					// the first whole line.
					if (fullBmp == null) {
						fullBmp = outer.getBitmapFromList(fullBmpIndex);
						fullBmp.eraseColor(0);
						
						fullCanvas = new Canvas(fullBmp);
					}
					
					if (fullRect == null) {
						fullRect = outer.mRectList.get(fullBmpIndex);
						outer.resetRect(fullRect);
					}

					if (assiBmp == null) {
						assiBmp = outer.getAssisBmp(mTaskIndex);
						assiCanvas = new Canvas(assiBmp);
					}
					
					// The assistant bitmap holds one stroke at a time so that stroke can be
					// blended into the full bitmap with its own paint.
					assiBmp.eraseColor(0);
					
					final Rect rect = pen.drawFullLine(assiCanvas, line.getPointList());
					// The pencil texture mask works in pencil-bitmap coordinates, hence the
					// translate by mPencilRectOrign around mergeMask.
					if (pen.equals(mPencil)) {
						assiCanvas.save();
						assiCanvas.translate(outer.mPencilRectOrign.x, outer.mPencilRectOrign.y);
						mPencil.mergeMask(assiCanvas, outer.getSrcRect(line, rect));
						assiCanvas.restore();
					}
					
					if (pen.equals(mEraser)) {
						// DST_OUT removes this group's earlier strokes under the eraser; the
						// stroke is also kept in the erase bitmap so drawLines can apply it to the
						// canvas.
						fullCanvas.drawBitmap(assiBmp, rect, rect, mEraserPaint);
						if(eraseBmp == null) {
							eraseBmp = outer.getEraseBmp(mTaskIndex);
							eraseBmp.eraseColor(0);
							
							eraseCanvas = new Canvas(eraseBmp);
						}
						
						if (eraseRect == null) {
							eraseRect = outer.mEraseRectList.get(mTaskIndex);
							outer.resetRect(eraseRect);
						}
						
						eraseCanvas.drawBitmap(assiBmp, rect, rect, null);
						outer.calcRect(eraseRect, rect);
					}
					else {
						fullCanvas.drawBitmap(assiBmp, rect, rect, null);
					}
					outer.calcRect(fullRect, rect);
				}
			}

			if (assiBmp != null) {
				assiBmp.eraseColor(0);
			}
			
			// The pencil mask goes back to its pool only if this task actually drew with the
			// pencil.
			if ((hasDrawPencil) && (mPencil != null)) {
				mPencil.addMaskToBitmapPool();
			}
			
			release();
		}
	}
	
	/**
	 * w and h are the canvas size used for full-size bitmaps and for clamping rects; the loop
	 * fills 12 slots and, at i = 0, 3, 6 and 9, one assistant bitmap, erase bitmap and erase rect
	 * per task.
	 */
	public ConcurrencyDrawing(int w, int h, IAssistantBmpProvider pro, Point pencilOrign) {
		this.mWidth = w;
		this.mHeight = h;
		this.mProvider = pro;
		this.mPencilRectOrign = pencilOrign;
		
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		mBmpList = new ArrayList<Bitmap>();
		mRectList=new ArrayList<Rect>();
		
		for (int i = 0; i < MAX_THREAD_COUNT * 3; i++) {
			mBmpList.add(BitmapMemPool.getBitmap(2, 2));
			mRectList.add(new Rect());
			
			if(i % 3 == 0) {
				mAssisBmpList.add(BitmapMemPool.getBitmap(2, 2));
				mEraseBmpList.add(BitmapMemPool.getBitmap(2, 2));
				mEraseRectList.add(new Rect());
			}
		}
	}
	
	/**
	 * Four bytes per pixel, six buffers per task, four tasks: for 100 x 100 that is 40,000 x 24 =
	 * 960,000.
	 */
	public static long getMinDesiredMemSize(int width, int height) {
		return (width * height << 2) * 6 * MAX_THREAD_COUNT;
	}

	public void release() {
		mProvider = null;
		if ((mBmpList != null) && (mBmpList.size() > 0)) {
			Bitmap bitmap = null;
			int size = mBmpList.size();
			for (int i = 0; i < size; i++) {
				bitmap = mBmpList.get(i);
				BitmapMemPool.releaseBitmap(bitmap);
			}
			mBmpList.clear();
		}

		
		if ((mAssisBmpList != null) && (mAssisBmpList.size() > 0)) {
			Bitmap bitmap = null;
			int size = mAssisBmpList.size();
			for (int i = 0; i < size; i++) {
				bitmap = mAssisBmpList.get(i);
				BitmapMemPool.releaseBitmap(bitmap);
			}
			mAssisBmpList.clear();
		}

		if ((mEraseBmpList != null) && (mEraseBmpList.size() > 0)) {
			Bitmap bitmap = null;
			int size = mEraseBmpList.size();
			for (int i = 0; i < size; i++) {
				bitmap = mEraseBmpList.get(i);
				BitmapMemPool.releaseBitmap(bitmap);
			}
			mEraseBmpList.clear();
		}
		
		if(mRectList != null) {
			mRectList.clear();
		}
		if(mEraseRectList != null) {
			mEraseRectList.clear();
		}
		
		if (mLineList != null) {
			mLineList.clear();
			mLineList = null;
		}
		
		mBmpList = null;
		mAssisBmpList = null;
		mRectList = null;
		
		mEraseBmpList = null;
		mEraseRectList = null;
		
		BitmapMemPool.release();
	}
	
	/**
	 * Returns null unless prepare has set a range, or when a task is rejected or the wait is
	 * interrupted. Otherwise it groups the lines, merges marker/eraser pieces and runs one task
	 * per non-empty group, waiting up to 60 seconds. It then rejoins split lines, tags finished
	 * layer lines and draws all slots onto canvas.
	 */
	public ConcurrencyDrawingRes drawLines(Canvas canvas, DrawingLayer pDrawingLayer) {
		if ((mStartLineIndex < 0) || (mStartLineIndex > mEndLineIndex)
				|| (mLineList.size() < 1) || (canvas == null)
				|| (pDrawingLayer == null)) {
			return null;
		}
		
		List groupLineList = getLineGroupList(this.mLineList, mStartLineIndex);
		
		mergeMarkerEraserPartialLines(groupLineList, pDrawingLayer);
		
		ExecutorService executor = Executors.newCachedThreadPool();
		try {
			int taskIndex = 0;
			while (taskIndex < MAX_THREAD_COUNT) {
				// A group whose lines all lost their points gets no task, so its slot rects stay
				// reset and nothing of it is drawn.
				if (hanContent((List) groupLineList.get(taskIndex))) {
					executor.execute(new DrawingRunnable(this, (List) groupLineList.get(taskIndex), taskIndex));
				}
				taskIndex++;
			}
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			return null;
		}
		// shutdown lets the submitted tasks finish; awaitTermination blocks until they do or 60
		// seconds pass.
		executor.shutdown();
		try {
			executor.awaitTermination(60L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		
		mergePartialBmp(groupLineList);
		
		resetRect(mDrawingRes.partialRect);
		
		// Every line before the last is tagged 1 so a later prepare skips it; the last line is
		// decided below.
		for (int i = this.mStartLineIndex; i < this.mEndLineIndex; i++) {
			pDrawingLayer.getLine(i).tag = 1;
		}
		
		DrawingLine lastLine = mLineList.get(mLineList.size() - 1);
		// The last line counts as cached if it was copied whole or its end time equals that of the
		// layer's line at mEndLineIndex.
		boolean bMustUseCache = lastLine.isIntegrity;
		
		int time = lastLine.getLineEndTime();
		
		DrawingLine curLine = pDrawingLayer.getLine(this.mEndLineIndex);
		bMustUseCache = bMustUseCache || (curLine.getLineEndTime() == time);
		
		if (bMustUseCache) {
			curLine.tag = 1;
		} else {
			// Otherwise the last non-empty slot is copied into the provider's partial bitmap,
			// which slot 0 starts from on the next call, and its rect is reset so it is not drawn
			// on the canvas here.
			curLine.tag = 0;
			
			int lastPartoIndex = getValideLastIndex();
			if (lastPartoIndex >= 0) {
				Rect rect = this.mRectList.get(lastPartoIndex);

				Bitmap tempBmp = mProvider.getPartialBmp();
				tempBmp.eraseColor(0);
				
				new Canvas(tempBmp).drawBitmap(this.mBmpList.get(lastPartoIndex), rect, rect, null);
				
				this.calcRect(mDrawingRes.partialRect, rect);
				this.resetRect(rect);
			}
		}
		
		Rect imgRect = new Rect();
		resetRect(imgRect);
		
		int size = mRectList.size();
		// For each task the erase bitmap goes first with DST_OUT, then its three slots in order;
		// imgRect gathers every drawn area for fullRect.
		for(int i = 0; i < size; i++) {
			if((i % 3) == 0) {
				if (i / 3 < mEraseRectList.size()) {
					Rect eraseRect = mEraseRectList.get(i/3);
					if (isRectValide(eraseRect)) {
						canvas.drawBitmap(mEraseBmpList.get(i/3), eraseRect, eraseRect, mEraserPaint);
						calcRect(imgRect, eraseRect);
					}
				}
			}
			
			Rect bitmapRect = mRectList.get(i);
			if (isRectValide(bitmapRect)) {
				final Bitmap bitmap = mBmpList.get(i);
				canvas.drawBitmap(bitmap, bitmapRect, bitmapRect, null);
				calcRect(imgRect, bitmapRect);
			}
		}
		calcRect(mDrawingRes.fullRect, imgRect);
		
		if (groupLineList != null) {
			final int groupLineCount = groupLineList.size();
			for (int i = 0; i < groupLineCount; i++) {
				List lineList = (List) groupLineList.get(i);
				lineList.clear();
			}
			groupLineList.clear();
		}
		
		return mDrawingRes;
	}
	
	/**
	 * Clamps rect in place to the canvas, then grows destRect to cover it; empty or inverted rects
	 * are ignored. Example: canvas 100 x 100, dest reset to (100,100,0,0), rect (-5,10,30,120)
	 * becomes (0,10,30,100) and dest becomes the same.
	 */
	protected void calcRect(final Rect destRect, final Rect rect) {
		if ((destRect == null) || rect == null) {
			return;
		}

		if ((rect.right <= rect.left) || (rect.bottom <= rect.top)) {
			return;
		}

		if (rect.left < 0) {
			rect.left = 0;
		}

		if (rect.right > this.mWidth) {
			rect.right = this.mWidth;
		}

		if (rect.top < 0) {
			rect.top = 0;
		}

		if (rect.bottom > this.mHeight) {
			rect.bottom = this.mHeight;
		}

		if (rect.left < destRect.left) {
			destRect.left = rect.left;
		}

		if (rect.right > destRect.right) {
			destRect.right = rect.right;
		}

		if (rect.top < destRect.top) {
			destRect.top = rect.top;
		}

		if (rect.bottom > destRect.bottom) {
			destRect.bottom = rect.bottom;
		}
	}
	
	/**
	 * Leaves an inverted empty rect (left = width, top = height, right = bottom = 0): isRectValide
	 * reports false, and the first calcRect union sets every side.
	 */
	protected void resetRect(Rect rect) {
		if (rect == null) {
			return;
		}
		rect.right = 0;
		rect.left = mWidth;
		rect.bottom = 0;
		rect.top = mHeight;
    }
	
	/**
	 * Splits the lines into groups of about total/4 points. Counts add up line by line, and when
	 * the running count passes 1.2 times the current target the line is cut so the group hits the
	 * target exactly. The same line is then revisited with deviSP as its new start, and pieces are
	 * non-integral and tagged with their layer index. The target then advances by the average, or
	 * jumps to the total once less than one average would remain.
	 */
	@SuppressWarnings("rawtypes")
	public static List<List<DrawingLine>> getLineGroupList(List<DrawingLine> pLineList, int startLineIndex) {
		List<List<DrawingLine>> groupLineList = new ArrayList<List<DrawingLine>>();
		List<DrawingLine> linelist = new ArrayList<DrawingLine>();
		
		int totalPointCount = DrawingLine.getPointCount(pLineList);
		int avePointCount = totalPointCount / MAX_THREAD_COUNT;
		int crtPointCount = 0;
		
		int deviSP = 0;
		
		double capac = 1.2D;		
		int lineCount = pLineList.size();
		int aveCount = avePointCount;
		
		for (int i = 0; i < lineCount; i++) {
			DrawingLine line = pLineList.get(i);		
		
			crtPointCount += line.getPointCount() - deviSP;
			
			if (crtPointCount * 1.0 / aveCount > capac) {
				// split the line: this part fills the current group, the rest is handled again
				int excePointCount = crtPointCount - (line.getPointCount() - deviSP);
				excePointCount = aveCount - excePointCount;

				DrawingLine subLine = line.copySubLine(deviSP - 2, deviSP + excePointCount);
				subLine.isIntegrity = false;
				subLine.tag = (startLineIndex + i);
				
				linelist.add(subLine);
				
				// Revisit the same line with its start moved past the points just taken.
				i--;
				crtPointCount = aveCount;
				deviSP = deviSP + excePointCount;
			} else {
				DrawingLine subLine = null;
				if (deviSP > 0) {
					subLine = line.copySubLine(deviSP - 2, line.getPointCount());
					subLine.isIntegrity = false;
					subLine.tag = (startLineIndex + i);

					deviSP = 0;
				} else {
					subLine = line.copy();
					subLine.tag = (startLineIndex + i);
				}
				
				linelist.add(subLine);
			}
			
			if (crtPointCount >= aveCount) {
				groupLineList.add(linelist);
				aveCount += avePointCount;
				// E.g. total 403, average 100: after the 300 target the next would be 400, leaving
				// 3, so it becomes 403.
				if (totalPointCount - aveCount < avePointCount) {
					aveCount = totalPointCount;
				}
				linelist = new ArrayList<DrawingLine>();
			}
		}

		return groupLineList;
	}
	
	/**
	 * Replaces the 2x2 placeholder, or any bitmap of another width, with a full-size pooled bitmap
	 * stored back into the slot.
	 */
	public Bitmap getBitmapFromList(int index) {
		Bitmap bitmap = mBmpList.get(index);
		if (bitmap.getWidth() != mWidth) {
			BitmapMemPool.releaseBitmap(bitmap);
			bitmap = BitmapMemPool.getBitmap(mWidth, mHeight);
			mBmpList.set(index, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Slots 3t and 3t+2 hold non-integral lines; 3t+1 holds whole lines.
	 */
	public boolean isPartialBmp(int index) {
		return (1 != index % 3);
	}
	
	final boolean isRectValide(Rect rect) {
		return (rect != null) && (rect.right > rect.left) && (rect.bottom > rect.top);
	}
	
	/**
	 * Rejoins lines split across groups: later slots whose line has the same tag are drawn under a
	 * partial slot with DST_OVER, merged into its rect and reset, until a slot of another line is
	 * met. Full slots report -1 and are passed over. For an unfinished pencil last line, the last
	 * non-empty slot is copied into the provider's pencil bitmap, and every partial slot of a
	 * pencil line gets the pencil mask.
	 */
	@SuppressWarnings("rawtypes")
	public void mergePartialBmp(List<List<DrawingLine>> groupLineList) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		
		Pencil pencilPen = null;
		
		int bmpCount = mBmpList.size();
		for (int i = 0; i < bmpCount; i++) {
			Rect bitmapRect = mRectList.get(i);
			if (!isPartialBmp(i) || !isRectValide(bitmapRect)) {
				continue;
			}
			Canvas bitmapCanvas = new Canvas(mBmpList.get(i));
			int lineIndex = getSourceLineIndex(groupLineList, i);
			
			for (int j = i + 1; j < bmpCount; j++) {
				Rect otherRect = mRectList.get(j);
				int otherLineIndex = getSourceLineIndex(groupLineList, j);
				boolean intersect = isRectValide(otherRect);
				
				if ((lineIndex == otherLineIndex) && (intersect)) {
					bitmapCanvas.drawBitmap(mBmpList.get(j), otherRect, otherRect, paint);
					calcRect(mRectList.get(i), otherRect);
					resetRect(otherRect);
				} else if (otherLineIndex >= 0) {
					if (otherLineIndex != lineIndex) {
						break;
					}
				}
			}
		}
		
		DrawingLine lastLine = mLineList.get(mLineList.size() - 1);
		boolean bMustUseCache = lastLine.isIntegrity;
		int lastIndex = getValideLastIndex();
		if ((lastLine.isPencil()) && (!bMustUseCache)) {
			Bitmap tempBitmap = mProvider.getPencilBmp();
			tempBitmap.eraseColor(0);
			
			Canvas bitmapCanvas = new Canvas(tempBitmap);
			
			Rect imgRect = mRectList.get(lastIndex);
			bitmapCanvas.drawBitmap(mBmpList.get(lastIndex), imgRect, imgRect, null);
		}
		
		for (int i = 0; i <= lastIndex; i++) {
			Rect imgRect = mRectList.get(i);
			int lineIndex = getSourceLineIndex(groupLineList, i);
			if (!isPartialBmp(i) || !isRectValide(imgRect)) {
				continue;
			}
			
			// Tags are layer indices, so subtracting mStartLineIndex gives the position in
			// mLineList.
			DrawingLine srcLine = mLineList.get(lineIndex - mStartLineIndex);
			if((srcLine != null) && (srcLine.isPencil())) {
				if(pencilPen == null) {
					pencilPen = new Pencil(mWidth, mHeight);
				}
				
				pencilPen.setColor(srcLine.getPenColor());
				
				Bitmap m = mBmpList.get(i);
				Canvas bitmapCanvas = new Canvas(m);
				
				bitmapCanvas.save();
				bitmapCanvas.translate(mPencilRectOrign.x, mPencilRectOrign.y);
				pencilPen.mergeMask(bitmapCanvas, getSrcRect(srcLine, imgRect));
				bitmapCanvas.restore();
			}
		}
		
		if(pencilPen != null) {
			pencilPen.destroy();
		}
	}
	
	/**
	 * Prefers the provider's bitmap and falls back to the own list; a bitmap whose width differs
	 * from the canvas is replaced with a full-size pooled one stored in the own list.
	 */
	public Bitmap getAssisBmp(final int index) {
		Bitmap bitmap = null;
		if(mProvider != null) {
			bitmap = mProvider.getAssistantBmp(index);
		}
		
		if(bitmap == null) {
			bitmap = mAssisBmpList.get(index);
		}
		
		if (bitmap.getWidth() != mWidth) {
			BitmapMemPool.releaseBitmap(bitmap);
			bitmap = BitmapMemPool.getBitmap(mWidth, mHeight);
			mAssisBmpList.set(index, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Returns false, leaving earlier state untouched, when the span is empty, its last line is
	 * already cached, it has too few points, or it holds only markers and erasers. On success it
	 * copies the lines into mLineList, starting the first at lastpointInterval - 2 when that is
	 * positive and cutting the last at the point index for lastTime. It records the range in
	 * mStartLineIndex, mEndLineIndex and mDrawingRes.
	 */
	public boolean prepare(DrawingLayer pDrawingLayer, int firstTime, int lastTime, int lastpointInterval) {
		boolean bCanUseThreads = false;
		if (pDrawingLayer == null) {
			return bCanUseThreads;
		}
		
		int startLineIndex = pDrawingLayer.getFirstLineIndex(firstTime);
		if (startLineIndex < 0) {
			startLineIndex = 0;
		}
		int endLineindex = pDrawingLayer.getLastLineIndex(lastTime);
		if (startLineIndex > endLineindex) {
			return bCanUseThreads;
		}
		
		if (pDrawingLayer.getLine(endLineindex).tag > 0) {
			return bCanUseThreads;
		}
		
		int penLineIndex = startLineIndex;
		// Leading tagged lines are skipped, but the loop never moves past the last line of the
		// span.
		for (; (startLineIndex < endLineindex)
				&& (pDrawingLayer.getLine(startLineIndex).tag > 0); startLineIndex++) {
			penLineIndex++;
		}
		
		int pointCount = 0;
		int eraserLineCount = 0;

		DrawingLine lastLine = null;
		for (int i = penLineIndex; i <= endLineindex; i++) {
			lastLine = pDrawingLayer.getLine(i);
			pointCount += lastLine.getPointCount();
			if ((lastLine.isEraser()) || (lastLine.isMaker())) {
				eraserLineCount++;
			}
		}
		
		// The span has endLineindex - penLineIndex + 1 lines, so the second test holds only when
		// all are markers or erasers; e.g. three eraser lines give 3 > 2.
		if ((pointCount < MIN_POINT_COUNT) || (eraserLineCount > endLineindex - penLineIndex)) {
			return false;
		}
		
		int endPointIndex = lastLine.getEndIndex(lastTime);
		// Points of the last line past lastTime, and lastpointInterval, are taken off before the
		// second check; e.g. 150 points with 40 past lastTime and an interval of 20 leaves 90,
		// under 100.
		int lastPointCount = lastLine.getPointCount() - endPointIndex;
		if (lastPointCount >= 0) {
			pointCount -= lastPointCount;
		}

		if (lastpointInterval > 0) {
			pointCount -= lastpointInterval;
		}
		if (pointCount < MIN_POINT_COUNT) {
			return false;
		}
		
		if (mLineList != null) {
			mLineList.clear();
			mLineList = null;
		}
		mStartLineIndex = -1;
		mEndLineIndex = -1;
		
		int bmpCount = mRectList.size();
		for (int i = 0; i < bmpCount; i++) {
			Rect rect = this.mRectList.get(i);
			this.resetRect(rect);
		}
		
		int count = mEraseRectList.size();
		for (int i = 0; i < count; i++) {
			Rect rect = this.mEraseRectList.get(i);
			this.resetRect(rect);
		}
		
		if(mDrawingRes != null) {
			this.resetRect(mDrawingRes.fullRect);
			this.resetRect(mDrawingRes.partialRect);
			mDrawingRes.endPointIndex = 0;
		}
		
		mLineList = new ArrayList<DrawingLine>();
		if (endLineindex > penLineIndex) {
			DrawingLine startLine = pDrawingLayer.getLine(penLineIndex);
			if(lastpointInterval > 0) {
				int len = startLine.getPointCount();
				
				DrawingLine subLine = startLine.copySubLine(lastpointInterval - 2, len);
				subLine.isIntegrity = false;
				mLineList.add(subLine);
			}
			else {
				mLineList.add(startLine.copy());
			}
			
			for (int i = penLineIndex + 1; i < endLineindex; i++) {
				DrawingLine line = pDrawingLayer.getLine(i);
				mLineList.add(line.copy());
			}
			
			DrawingLine endLine = pDrawingLayer.getLine(endLineindex);
			
			if (lastPointCount > 0) {
				DrawingLine subLine = endLine.copySubLine(0, endPointIndex);
				subLine.isIntegrity = false;
				mLineList.add(subLine);
			} else {
				mLineList.add(endLine.copy());
			}
		} else {
			// A single-line span is cut at both ends as needed and marked integral only if no
			// point was dropped.
			DrawingLine sameLine = pDrawingLayer.getLine(endLineindex);
			int len = sameLine.getPointCount();
			if(lastpointInterval > 0) {
				sameLine = sameLine.copySubLine(lastpointInterval - 2, endPointIndex);
			}
			else {
				sameLine = sameLine.copySubLine(0, endPointIndex);
			}

			if (sameLine.getPointCount() == len) {
				sameLine.isIntegrity = true;
			} else {
				sameLine.isIntegrity = false;
			}
			
			mLineList.add(sameLine);
		}
		
		mStartLineIndex = penLineIndex;
		mEndLineIndex = endLineindex;
		mDrawingRes.endLineIndex = mEndLineIndex;
		// endPointIndex is reported only when the last line was actually cut.
		if ((lastPointCount > 0) && (endPointIndex > 0)) {
			mDrawingRes.endPointIndex = endPointIndex;
		} else {
			mDrawingRes.endPointIndex = 0;
		}
		
		return true;
	}
	
	/**
	 * 切分后动态图片在屏幕的截取位置
	 */
	final Rect getSrcRect(DrawingLine line, Rect srcRect) {
		// Works on a copy: pencil rects move from canvas to pencil-bitmap coordinates, other pens
		// get the rect unchanged.
		Rect rect = new Rect(srcRect);
		if (line.isPencil()) {
			rect.left -= mPencilRectOrign.x;
			rect.right -= mPencilRectOrign.x;
			rect.top -= mPencilRectOrign.y;
			rect.bottom -= mPencilRectOrign.y;
		}

		return rect;
	}
	
	/**
	 * Highest slot index with a non-empty rect, or -1 when nothing was drawn.
	 */
	private int getValideLastIndex() {
		int count = this.mRectList.size();
		for(int i = count - 1; i >= 0; i--) {
			Rect rect = mRectList.get(i);
			if(isRectValide(rect)) return i;
		}
		
		return -1;
	}
	
	/**
	 * Keeps each split marker or eraser stroke in one piece. Consecutive non-integral
	 * marker/eraser entries with the same tag are collected, and the one with the most points (the
	 * first on a tie) takes the points of the source line. The others are emptied so run skips
	 * them, and the method returns early if no marker or eraser is present.
	 */
	@SuppressWarnings("rawtypes")
	private void mergeMarkerEraserPartialLines(List<List<DrawingLine>> groupList, DrawingLayer pDrawingLayer) {
		if ((groupList == null) || (groupList.size() < 1)) {
			return;
		}
		
		List lineRecorderList = new ArrayList();
		int eraserLineCount = 0;
		int groupCount = groupList.size();
		for (int i = 0; i < groupCount; i++) {
			List lineList = (List) groupList.get(i);
			int lineCount = lineList.size();
			for (int j = 0; j < lineCount; j++) {
				DrawingLine line = (DrawingLine) lineList.get(j);
				lineRecorderList.add(line);
				if ((line.isMaker()) || (line.isEraser())) {
					eraserLineCount++;
				}
			}
		}
		if (eraserLineCount == 0) {
			lineRecorderList.clear();
			return;
		}
		
		List tempList = new ArrayList();
		int recordCount = lineRecorderList.size();
		for (int i = 0; i < recordCount; i++) {
			DrawingLine tempLine = (DrawingLine) lineRecorderList.get(i);
			
			if (((!tempLine.isIntegrity) && ((tempLine.isMaker()) || (tempLine.isEraser())))) {
				tempList.add(tempLine);
			}
			
			if ((i == recordCount - 1) ||
				(tempLine.tag != ((DrawingLine) lineRecorderList.get(i + 1)).tag)) {
				if (tempList.size() > 0) {
					int maxIndex = 0;
					
					int maxPointCount = 0;
					int maxPointIndex = 0;
					int tempCount = tempList.size();
					for (int j = 0; j < tempCount; j++) {
						DrawingLine line = (DrawingLine) tempList.get(j);
						int pointCount = line.getPointCount();
						if (pointCount > maxPointCount) {
							maxPointCount = pointCount;
							maxPointIndex = j;
						}
					}

					for (int j = 0; j < tempCount; j++) {
						DrawingLine line = (DrawingLine) tempList.get(j);
						if (j == maxPointIndex) {
							maxIndex = line.tag;
							
							DrawingLine tagLine = null;
							// In a multi-line span the source is the layer line, except for the
							// last line, whose cut copy in mLineList is used; in a single-line
							// span the layer line is cut at endPointIndex when prepare cut it.
							if (mStartLineIndex != mEndLineIndex) {
								if (maxIndex == mEndLineIndex)
									tagLine = mLineList.get(mLineList.size() - 1);
								else
									tagLine = pDrawingLayer.getLine(maxIndex);
								
							} else {
								tagLine = pDrawingLayer.getLine(maxIndex);
								if (mDrawingRes.endPointIndex > 0) {
									tagLine = tagLine.copySubLine(0, mDrawingRes.endPointIndex);
									tagLine.isIntegrity = false;
								}
							}
							if (tagLine != null) {
								line.setPoints(tagLine.getPointList());
								line.isIntegrity = tagLine.isIntegrity;
							}
						} else {
							line.removeAllPoints();
						}
					}
					
					tempList.clear();
				}
			}
		}
		
		lineRecorderList.clear();
		tempList.clear();
	}
	
	/**
	 * Slot 3t gives the tag of group t's first line and 3t+2 that of its last; slot 3t+1 and
	 * groups past the list give -1.
	 */
	private int getSourceLineIndex(List<List<DrawingLine>> groupLineList, int index) {
		int groupIndex = index / 3;
		int lineIndex = index % 3;
		int sourceLineIndex = -1;
		if (groupIndex >= groupLineList.size()) {
			return -1;
		}

		@SuppressWarnings("rawtypes")
		List lineList = (List) groupLineList.get(groupIndex);
		if (2 == lineIndex) {
			int size = lineList.size();
			DrawingLine line = (DrawingLine) lineList.get(size - 1);
			sourceLineIndex = line.tag;
		} else if (lineIndex == 0) {
			DrawingLine line = (DrawingLine) lineList.get(0);
			sourceLineIndex = line.tag;
		}
		return sourceLineIndex;
	}
	
	/**
	 * Same lazy resizing as getBitmapFromList, but returns null for an index outside the list.
	 */
	public Bitmap getEraseBmp(final int index) {
		Bitmap bitmap = null;
		if((index >= 0) && (index < mEraseBmpList.size())) {
			bitmap = mEraseBmpList.get(index);
			if (bitmap.getWidth() != mWidth) {
				BitmapMemPool.releaseBitmap(bitmap);
				bitmap = BitmapMemPool.getBitmap(mWidth, mHeight);
				mEraseBmpList.set(index, bitmap);
			}
		}
		return bitmap;
	}
	
	/**
	 * True when any line in the list has at least one point; a null or empty list gives false.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean hanContent(final List pLineArray) {
		if (pLineArray != null) {
			DrawingLine line = null;
			int size = pLineArray.size();
			for (int i = 0; i < size; i++) {
				line = (DrawingLine) pLineArray.get(i);
				if (line.getPointCount() > 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Given by the caller: assistant bitmaps for each task, plus the partial and pencil bitmaps
	 * and partial rect that carry an unfinished stroke between drawLines calls.
	 */
	public interface IAssistantBmpProvider {
		Bitmap getAssistantBmp(int index);

		Bitmap getPartialBmp();

		Bitmap getPencilBmp();

		Rect getPartialRect();
	}
}
