/*
 * Keeps an ordered list of per-layer pen drawings and the shared drawing data, and manages their
 * lifetime for a subclass that renders them. init records the target size and resizes the shared
 * BitmapMemPool, addDrawingLayer numbers layers by position, and needDrawing asks each layer
 * whether a progress value changes anything. clearAll empties the layers but keeps the list for
 * reuse, while release also nulls the list and work arrays, after which the counters report 0.
 */
package com.arcsoft.drawingkit.drawing;

import com.arcsoft.drawingkit.data.DrawingData;
import com.arcsoft.drawingkit.listener.IMultiLayerInfoProvider;
import com.arcsoft.drawingkit.utils.BitmapMemPool;

import java.util.ArrayList;

public abstract class MultiLayerBasePenDrawing implements IMultiLayerInfoProvider {

    public final String TAG = "MultiLayerBaseDrawing";
    protected DrawingData mDrawingData = null;
    protected ArrayList<SingleLayerBasePenDrawing> mDrawingList = null;
    /**
     * One flag per layer for the last render pass, filled in by the subclass's worker tasks.
     */
    protected ArrayList<Boolean> mNeedToDrawList = new ArrayList<Boolean>();
    protected int mTargetWidth = 0;
    protected int mTargetHeight = 0;
    /**
     * -1 means nothing has been output since creation or the last clearAll, so the subclass then
     * emits the full area.
     */
    protected int mLastProgress = -1;

    protected final int MAX_THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2;
    /**
     * Per thread slot, how many layers that slot takes in a render pass.
     */
    protected int[] szAllocation = new int[MAX_THREAD_COUNT];

    /*
     * init the target width and target Height
     */
    public boolean init(int targetWidth, int targetHeight) {
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;

        BitmapMemPool.release();
        BitmapMemPool.Width = mTargetWidth;
        BitmapMemPool.Height = mTargetHeight;

        return true;
    }

    public void addDrawingLayer(SingleLayerBasePenDrawing drawingLayer) {
        if (mDrawingList == null) {
            mDrawingList = new ArrayList<SingleLayerBasePenDrawing>();
        }
        if (null != drawingLayer) {
            // The index always equals the layer's position in the list; a null layer is skipped,
            // but the list is still created.
            drawingLayer.setIndex(mDrawingList.size());
            mDrawingList.add(drawingLayer);
        }
        // With two or more layers, acceleration is off on the first one; the subclass's reset
        // turns it back on when only one layer exists.
        if (mDrawingList.size() > 1) {
            mDrawingList.get(0).enableRenderAccelerate(false, 0);
        }
    }

    public void clearAll() {
        if (mDrawingList != null) {
            int size = mDrawingList.size();
            for (int i = 0; i < size; i++) {
                SingleLayerBasePenDrawing drawingLayer = mDrawingList.get(i);
                drawingLayer.release();
            }
            mDrawingList.clear();
        }
        if (mDrawingData != null) {
            mDrawingData.release();
        }
        mDrawingData = null;
        mLastProgress = -1;
    }

    public void release() {

        if (null != mDrawingList) {
            int size = mDrawingList.size();
            for (int i = 0; i < size; i++) {
                SingleLayerBasePenDrawing drawingLayer = mDrawingList.get(i);
                drawingLayer.release();
            }
            mDrawingList.clear();
            mDrawingList = null;
        }

        if (mDrawingData != null) {
            mDrawingData.release();
            mDrawingData = null;
        }
        szAllocation = null;
        mNeedToDrawList = null;

        BitmapMemPool.release();
    }

    /**
     * True as soon as any layer reports a change at this progress; mDrawingList must already be
     * non-null here.
     */
    public boolean needDrawing(int progress) {
        int size = mDrawingList.size();

        for (int i = 0; i < size; i++) {
            SingleLayerBasePenDrawing layer = mDrawingList.get(i);

            if (layer.needDrawing(progress)) {

                return true;
            }
        }

        return false;
    }

    public int getLayerCount(){
        return mDrawingList !=null?mDrawingList.size():0;
    }

    @Override
    public int getCount() {
        return mDrawingList==null? 0: mDrawingList.size();
    }
}
