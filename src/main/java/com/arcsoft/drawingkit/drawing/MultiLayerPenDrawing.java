/*
 * Renders a multi-layer pen drawing frame by frame into an off-screen bitmap and copies the
 * changed region into the MBitmap given to the constructor. reset clones the drawing data,
 * converts its coordinates and builds one layer per data layer; render does nothing until a reset
 * with data has created the canvas. render lets every layer compute its lines in parallel, waits
 * for all of them, then composites the layers in order on one canvas while tracking the union of
 * their drawn rectangles. The returned MRect is that union, the full area on a first or backward
 * frame, or all zeros when nothing was drawn.
 */
package com.arcsoft.drawingkit.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingData;
import com.arcsoft.drawingkit.listener.IMemoryInfoProvider;
import com.arcsoft.drawingkit.utils.BitmapMemPool;
import com.arcsoft.drawingkit.utils.RenderInterrupt;
import com.arcsoft.drawingkit.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import evmetia.platform.MAndroidBitmapFactory;
import evmetia.veutils.MBitmap;
import evmetia.veutils.MRect;

public class MultiLayerPenDrawing extends MultiLayerBasePenDrawing {
    /**
     * Static, so shared by all instances; checkMemorySize answers false while it is null.
     */
    public static IMemoryInfoProvider MemoryInfoProvider = null;

    public final String TAG = "PenDrawing";
    private MBitmap mMBitmap = null;
    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;
    private final MRect mOutputRect = new MRect(0, 0, 0, 0);
    private final Rect mDstRect = new Rect();

    /**
     * Holds the constructor's width and height; it gives the layers their size and is the output
     * area for a full refresh.
     */
    private final Rect mFullRect = new Rect(0, 0, 0, 0);

    public MultiLayerPenDrawing(int width, int height, MBitmap bitmap) {
        mMBitmap = bitmap;
        // Clears the shared static interrupt flag so a newly built drawing does not start out
        // interrupted.
        RenderInterrupt.Interrupt = false;
        mFullRect.right = width;
        mFullRect.bottom = height;
        init(width, height);
    }

    @Override
    public void clearAll() {
        super.clearAll();
        if (null != mBitmap) {
            mBitmap.eraseColor(0);
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != mBitmap && !mBitmap.isRecycled()) {
            BitmapMemPool.releaseBitmap(mBitmap);
            mBitmap = null;
        }
        mCanvas = null;
        mMBitmap = null;
    }

    /* reset the drawing data */
    public void reset(DrawingData data) {
        if (null != data) {
            // The bitmap and its canvas are taken from the pool only on the first reset with data,
            // at the target size; later resets reuse them and clearAll erases the pixels.
            if (mBitmap == null) {
                mBitmap = BitmapMemPool.getBitmap(mTargetWidth, mTargetHeight);
                mCanvas = new Canvas(mBitmap);
            }
            clearAll();
            mDrawingData = Utils.cloneDrawingData(data);
            if (null != mDrawingData) {
                // The clone is passed to Utils.changeCoordinate with the fixed 10000 by 10000 size
                // and the target size.
                Utils.changeCoordinate(10000, 10000, mTargetWidth, mTargetHeight, mDrawingData, true);
            }
            int layerCount = mDrawingData.getLayerCount();
            for (int i = 0; i < layerCount; i++) {
                SingleLayerPenDrawing layer = new SingleLayerPenDrawing(mDrawingData.getLayer(i), mFullRect.right,
                        mFullRect.bottom, this);

                layer.changeLayerPoint(true);
                addDrawingLayer(layer);
            }
            // A lone layer gets render acceleration with a fixed value; addDrawingLayer turns it
            // off on the first layer whenever more layers exist.
            if (null != mDrawingList && 1 == mDrawingList.size()) {
                SingleLayerBasePenDrawing layer = mDrawingList.get(0);
                layer.enableRenderAccelerate(true, 1073741824L);
            }
            Utils.log(TAG, "reset ok");
        } else {
            Utils.log(TAG, "reset fail");
        }
    }

    /* render a frame */
    public MRect render(int progress) {

        // Skips all work and returns a zero rect when reset has not run, there are no layers, or
        // no layer changes at this progress.
        if (mCanvas != null && null != mDrawingList && mDrawingList.size() > 0 && needDrawing(progress)) {

            final int progressTmp = progress;

            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The thread count is capped by the layer count, so small drawings do not create idle
            // threads.
            ExecutorService pool = Executors.newFixedThreadPool(Math.min(mDrawingList.size(), MAX_THREAD_COUNT));

            mNeedToDrawList.clear();
            for (int i = 0; i < MAX_THREAD_COUNT; i++) {
                szAllocation[i] = 0;
            }

            // Deals layers round-robin over thread slots to count how many each slot gets; for
            // example, 5 layers over 4 slots give counts 2, 1, 1, 1.
            int size = mDrawingList.size();
            for (int i = 0; i < size; i++) {
                int idx = i % MAX_THREAD_COUNT;
                szAllocation[idx] += 1;
                mNeedToDrawList.add(false);
            }

            // Each slot then takes a run of indices starting at firstIdx, so counts 2, 1, 1, 1
            // cover 0-1, 2, 3 and 4; every layer index is submitted exactly once, and all tasks go
            // to the same pool.
            int firstIdx = 0;
            for (int i = 0; i < szAllocation.length; i++) {
                int num = szAllocation[i];
                for (int j = 0; j < num; j++) {
                    final int index = firstIdx + j;
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            SingleLayerPenDrawing layer = (SingleLayerPenDrawing) mDrawingList.get(index);
                            boolean isDrawing = layer.renderLinesRect(progressTmp);
                            mNeedToDrawList.set(index, isDrawing);

                        }
                    });
                }
                firstIdx += num;
            }
            pool.shutdown();

            // Compositing below reads each layer's line results, so it must wait until every task
            // has finished.
            try {
                // wait until all layer tasks have finished
                pool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Starts inverted (left at width, right at 0) so the first valid layer rect becomes
            // the union; if none is valid it stays inverted and the output is zeroed.
            resetRect(mDstRect);

            int layerCount = mDrawingList.size();

            for (int i = 0; i < layerCount; i++) {
                SingleLayerPenDrawing layer = (SingleLayerPenDrawing) mDrawingList.get(i);
                Rect renderedRect = layer.renderBitmap(mCanvas, progress);
                // Each later layer's eraser bitmap is applied over this layer, placed by that
                // later layer's eraser rect, so later layers can erase earlier ones.
                for (int j = i + 1; j < layerCount; j++) {
                    SingleLayerPenDrawing layer2 = (SingleLayerPenDrawing) mDrawingList.get(j);

                    Rect rect = layer2.getEraserRect();
                    Bitmap bmp = layer2.getEraserBitmap();

                    layer.renderIntersectionBitmap(mCanvas, bmp, rect, layer2.getLayer().getEraserRect().left,
                            layer2.getLayer().getEraserRect().top);
                }
                // The rendered rect is shifted by the layer's DisTotalTo00X and DisTotalTo00Y
                // offsets before it joins the union.
                renderedRect.left += layer.mDrawingRects.DisTotalTo00X;
                renderedRect.right += layer.mDrawingRects.DisTotalTo00X;
                renderedRect.top += layer.mDrawingRects.DisTotalTo00Y;
                renderedRect.bottom += layer.mDrawingRects.DisTotalTo00Y;

                calcRect(mDstRect, renderedRect);
            }

            // A first frame or a step back in progress outputs the whole area, because this
            // frame's union alone does not cover what a rewind changes.
            if (mLastProgress < 0 || progress < mLastProgress) {
                resetOutputMRect(mFullRect);
            } else {
                resetOutputMRect(mDstRect);
            }

            mLastProgress = progress;

            if (isMRectValide(mOutputRect)) {
                MAndroidBitmapFactory.transformBitmapToMBitmap(mMBitmap, mBitmap, mOutputRect, 2);
            } else {
                resetOutputMRect(null);
            }

        } else {
            resetOutputMRect(null);
        }

        return mOutputRect;
    }

    /**
     * Clamps srcRect in place to the target size, then grows dstRect to include it; empty or
     * inverted sources are ignored. With a 100x100 target, a source of (-5,10,120,50) becomes
     * (0,10,100,50) and widens dstRect to at least that.
     */
    public void calcRect(Rect dstRect, Rect srcRect) {
        if (dstRect != null && srcRect != null) {
            if (srcRect.right > srcRect.left && srcRect.bottom > srcRect.top) {
                if (srcRect.left < 0) {
                    srcRect.left = 0;
                }
                if (srcRect.right > mTargetWidth) {
                    srcRect.right = mTargetWidth;
                }
                if (srcRect.top < 0) {
                    srcRect.top = 0;
                }
                if (srcRect.bottom > mTargetHeight) {
                    srcRect.bottom = mTargetHeight;
                }
                if (srcRect.left < dstRect.left) {
                    dstRect.left = srcRect.left;
                }
                if (srcRect.right > dstRect.right) {
                    dstRect.right = srcRect.right;
                }
                if (srcRect.top < dstRect.top) {
                    dstRect.top = srcRect.top;
                }
                if (srcRect.bottom > dstRect.bottom) {
                    dstRect.bottom = srcRect.bottom;
                }
            }
        }
    }

    private void resetRect(Rect rect) {
        if (rect != null) {
            rect.right = 0;
            rect.left = mTargetWidth;
            rect.bottom = 0;
            rect.top = mTargetHeight;
        }
    }

    /**
     * Copies a valid rect into mOutputRect or zeroes it; callers always get this same MRect
     * object, so a returned value changes on the next render.
     */
    private MRect resetOutputMRect(Rect rect) {
        if (rect != null && isRectValide(rect)) {
            mOutputRect.left = rect.left;
            mOutputRect.top = rect.top;
            mOutputRect.right = rect.right;
            mOutputRect.bottom = rect.bottom;
        } else {
            mOutputRect.left = 0;
            mOutputRect.top = 0;
            mOutputRect.right = 0;
            mOutputRect.bottom = 0;
        }

        return mOutputRect;
    }

    /**
     * Valid means non-empty with a non-negative top-left corner; right and bottom are not checked
     * against the target size here.
     */
    boolean isRectValide(Rect rect) {
        return rect.right > rect.left && rect.bottom > rect.top && rect.left >= 0 && rect.top >= 0;
    }

    boolean isMRectValide(MRect rect) {
        return rect.right > rect.left && rect.bottom > rect.top && rect.left >= 0 && rect.top >= 0;
    }

    /**
     * Requires twice the minimum size per layer and counts zero layers as one; for example, 3
     * layers need 6 times getMinDesiredMemSize.
     */
    private static boolean checkMemorySize(int width, int height, int layerCnt) {
        boolean memEnough = false;
        if (null != MemoryInfoProvider) {
            if (layerCnt == 0){
                layerCnt += 1;
            }
            long memSize = 2 * layerCnt * SingleLayerBasePenDrawing.getMinDesiredMemSize(width, height);
            if (MemoryInfoProvider.getAvailMem() >= memSize) {
                memEnough = true;
            }
        }
        return memEnough;
    }

}
