/*
 * Renders one layer of a non-touch drawing, cropped to the layer's own bounding rect. The
 * constructor computes that rect and sizes the bitmaps to it, renderLinesRect() advances the
 * strokes and tracks the changed area, and renderBitmap() maps the layer's bitmaps back to
 * full-canvas positions.
 */
package com.arcsoft.drawingkit.drawing;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingLayer;
import com.arcsoft.drawingkit.listener.IMultiLayerInfoProvider;
import com.arcsoft.drawingkit.pen.ErasePen;
import com.arcsoft.drawingkit.utils.Utils;

public class SingleLayerPenDrawing extends SingleLayerBasePenDrawing {
    public final String TAG = "SingleLayerPenDrawing";

    /**
     * The order matters: calc3RectCoordinate() must finish before init(), because init is sized
     * from mDrawingRects' TotalRect.
     */
    public SingleLayerPenDrawing(DrawingLayer mDrawingLayer, int targetWidth, int targetHeight,
            IMultiLayerInfoProvider provider) {
        super(provider);

        mIsTouchPenDrawing = false;
        mCurLayer = mDrawingLayer;
        calcLayerRectByPoint(targetWidth, targetHeight);
        // calculate RectIn00
		calc3RectCoordinate();
		// init layer with minus size of "new-TotalRect"
		// Note: this "init" should be done after
		// "calc3RectCoordinate()", cause it uses
		// mTotalRect's params
		init(mDrawingRects.TotalRectWidth, mDrawingRects.TotalRectHeight);
    }

    @Override
    public void init(int targetWidth, int targetHeight) {
        super.init(targetWidth, targetHeight);
        resetRect(mRect4);
    }

    @Override
    public void clearAll() {
        super.clearAll();
        mCurLayer = null;
        resetRect(mRect4);
    }

    /**
     * 计算间隔内图片的变化量，供绘制使用
     * 
     * @param progress
     *            进度
     */
    public boolean renderLinesRect(int progress) {
        boolean bRet = false;
        if (needDrawing(progress)) {
            // 重新绘制各种Rect
            if (renderLines(progress, false)) {
                // 置总rect为0
                resetRect(mRect4);
                // 把当前绘制内容的rect累加到总rect
                calcRect(mRect4, mRect5);
                // 把总rect累加到记录rect
                calcRect(mRect4, mRect6);
                // 判断rect是否合法
                bRet = isRectValide(mRect4);
            }
        }
        return bRet;
    }

    /**
     * Both bitmaps use layer-local rects, which newTotalRectIn00 maps to canvas positions. The
     * content bitmap is drawn with the eraser paint while an ErasePen is active, so it clears
     * pixels instead of painting. Returns mRect4 as last computed by renderLinesRect.
     */
    public Rect renderBitmap(Canvas canvas, int lastProgress) {
        // 绘制Bitmap到本次画布上
        // 绘制前景
        if (isRectValide(mRect)) {
            Rect targetRect = mDrawingRects.newTotalRectIn00(mRect);                     
           	canvas.drawBitmap(mBitmap, mRect, targetRect, null);
        }

        //绘制本层内容,可优化
        if (isRectValide(mRect2)) {
        	//用户有可能把某一层所有笔迹都Undo了
        	if(Utils.getLine(mCurLayer, mLastProgress) != null){
        		Rect targetRect = mDrawingRects.newTotalRectIn00(mRect2);                     
                canvas.drawBitmap(mBitmap2, mRect2, targetRect, mCurPen instanceof ErasePen? mEraserPaint : null
                        );
        	}
            
        }

        return mRect4;
    }

    @Override
    public void release() {
        // 释放各bitmap占用的内存
        super.release();
    }
}
