/*
 * Holds one layer for live touch drawing and draws it onto a shared canvas. It either grows with
 * the full canvas or is cropped to its own rect, depending on the rect-grow flag. It also edits
 * its own stroke list, either trimming strokes back to a time or dropping leading eraser strokes.
 * Its content checks tell the multi-layer owner whether there is anything to draw.
 */
package com.arcsoft.drawingkit.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingLayer;
import com.arcsoft.drawingkit.data.DrawingLine;
import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.listener.IMultiLayerInfoProvider;
import com.arcsoft.drawingkit.pen.ErasePen;
import com.arcsoft.drawingkit.utils.Utils;

public class SingleLayerTouchPenDrawing extends SingleLayerBasePenDrawing {
    public final String TAG = "TouchPenDrawing";

    /**
     * A null layer is replaced by an empty one, so the later null checks on mCurLayer are only
     * defensive.
     */
    public SingleLayerTouchPenDrawing(DrawingLayer mCurLayer, IMultiLayerInfoProvider provider) {
        super(provider);
        mIsTouchPenDrawing = true;
        if(mCurLayer == null)
        	this.mCurLayer = new DrawingLayer();
        else
        	this.mCurLayer = mCurLayer;
    }

    @Override
    public void init(int targetWidth, int targetHeight) {
        super.init(targetWidth, targetHeight);
        //圆
        mCircelPaint.setStrokeWidth(1);
        mCircelPaint.setAntiAlias(true);
        mCircelPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Initialised means init() has allocated the main bitmap.
     */
    public boolean isInited(){
    	return mBitmap != null;
    }
    
    /**
     * A layer with no lines draws nothing. In grow mode, source and target rects are identical
     * because the bitmaps are full-canvas. A cropped layer maps its rects through
     * newTotalRectIn00.
     */
    public void renderBitmap(Canvas canvas, boolean extraDrawPenTrail,
                             boolean isBottomLayer) {
        // 绘制Bitmap到本次画布上
    	
        if (canvas != null && mCurLayer != null
                && mCurLayer.getLineCount() >= 1) {
            // 绘制前景
            if (isRectValide(mRect)) {
            	if(mIsRectGrow)
            		canvas.drawBitmap(mBitmap,  mRect, mRect, null);
            	else{
            		Rect targetRect = mDrawingRects.newTotalRectIn00(mRect);                    
            		canvas.drawBitmap(mBitmap,  mRect, targetRect, null);
            	}               
            }

            boolean isEraser = mCurPen instanceof ErasePen;
            //绘制本层内容,可优化
            if (isRectValide(mRect2)) {
            	if(mIsRectGrow){
            		canvas.drawBitmap(mBitmap2, mRect2, mRect2,isEraser?(mEraserPaint
                           ) : null );
            	}
            	else{    
            		//用户有可能把某一层所有笔迹都Undo了
                	if(Utils.getLine(mCurLayer, mLastProgress) != null){
                		Rect targetRect = mDrawingRects.newTotalRectIn00(mRect2);
                		canvas.drawBitmap(mBitmap2, mRect2, targetRect,
                            isEraser?(mEraserPaint
                            ) : null);
                	}
            	}
            		
            }

            // The eraser outline is drawn only for the active eraser pen, only when requested, and
            // only on the layer flagged by the caller (the last one in render).
            if(isEraser && extraDrawPenTrail && isBottomLayer)
            	drawEraserCircle(canvas);
        }
    }

    /**
     * 添加一笔新的记录
     * 
     * @param line
     *            涂鸦
     */
    public void addLine(DrawingLine line) {
        if (mCurLayer != null) {
            mCurLayer.addLine(line);
           
        }
    }

    @Override
    public void release() {
        // 释放各bitmap占用的内存
        super.release();
        mCircelPaint = null;
    }

    /**
     * Removes eraser strokes from the front of the list until a non-eraser stroke is found or the
     * list is empty, because erasing before anything is drawn has no effect. Example: [eraser,
     * eraser, line, eraser] becomes [line, eraser].
     */
    public void clearUselessEraser() {
        if (mCurLayer != null && mCurLayer.getLineCount() >= 1) {
            boolean bErase = false;
            do {
                if (mCurLayer.getLine(0).isEraser()) {
                    mCurLayer.removeLine(0);
                    bErase = true;
                } else {
                    bErase = false;
                }
            } while (bErase && mCurLayer.getLineCount() > 0);
        }
    }

    public boolean hasContent() {
        if (mCurLayer != null && mCurLayer.getLineCount() > 0) {
            int size = mCurLayer.getLineCount();
            for (int i = 0; i < size; i++) {
                if (mCurLayer.getLine(i).getPointCount() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike hasContent, a layer holding only eraser strokes counts as empty here.
     */
    public boolean hasContentExceptEraser() {
        if (mCurLayer != null && mCurLayer.getLineCount() > 0) {
            int size = mCurLayer.getLineCount();
            for (int i = 0; i < size; i++) {
                DrawingLine dl = mCurLayer.getLine(i);

                if (dl.getPointCount() > 0 && dl.isEraser() != true) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This check changes the layer: leading eraser strokes are removed before testing.
     */
    public boolean hasContentClearEraser() {
        clearUselessEraser();
        return hasContent();
    }


    //画橡皮的圆
    private Paint mCircelPaint = new Paint();


    /**
     * Outlines the eraser at the last point of the newest stroke, with a radius of half that
     * point's width.
     */
    private void drawEraserCircle(Canvas canvas){

        DrawingLine drawingLine = getLastLine();
        if(drawingLine != null && canvas != null){
            DrawingPoint drawingPoint = drawingLine.getLastPoint();
            if(drawingPoint != null)
                canvas.drawCircle(drawingPoint.x,drawingPoint.y,drawingPoint.width / 2f, mCircelPaint);
        }
    }
    
    /**
     * Cuts the layer back to curTime. Lines starting after curTime are dropped, and the last
     * remaining line loses its points after curTime. Example: lines starting at 0, 100 and 200
     * with curTime 150 remove the third line and trim the second from its end index for 150. If
     * the newest line ends before curTime there is nothing to remove.
     */
    public void removePoints(int curTime){
    	if(mCurLayer == null || mCurLayer.getLineCount() < 1)
    		return;
    	DrawingLine drawingLine = mCurLayer.getLine(mCurLayer.getLineCount() - 1);
    	if(drawingLine.getLineEndTime() < curTime)
    		return;
    	int i = 0;
    	int iCount = mCurLayer.getLineCount();
    	// i stops at the first line starting after curTime, or equals the line count when none do.
    	for( ; i < iCount; i++){
    		if(mCurLayer.getLine(i).getLineStartTime() > curTime)
    			break;
    	}
    	
    	if(i < mCurLayer.getLineCount()){
	    	for(int j = mCurLayer.getLineCount() - i; j > 0; j--)
	    		mCurLayer.removeLine(mCurLayer.getLineCount() - 1);
    	}
    	
    	// When every line started after curTime, all were removed and no partial line is left to
    	// trim.
    	if(i - 1 < 0)
    		return;
    	drawingLine = mCurLayer.getLine(i - 1);
    	if(drawingLine != null){
	    	int removeStart = drawingLine.getEndIndex(curTime);
    		drawingLine.removePoints(removeStart, drawingLine.getPointCount());
    	}
    }
}
