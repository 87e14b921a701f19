/*
 * Manages a drawing made of several stacked layers, loaded from a saved file or started empty, and
 * renders them together onto one canvas. The constructor loads the stored data; init() then
 * converts it from the 10000x10000 storage grid to the target size and builds one
 * SingleLayerTouchPenDrawing per stored layer. Only the last layer keeps full-size coordinates and
 * receives the pen settings, while earlier layers are cropped to their own bounding rect. render()
 * rasterises the layers' strokes on a thread pool, then composites them in list order, letting
 * each later layer's eraser cut into earlier ones. saveDrawing() writes the layers back through a
 * converted copy, and getThumbnailEx() scales a full render to a 16:9 thumbnail.
 */
package com.arcsoft.drawingkit.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingData;
import com.arcsoft.drawingkit.data.DrawingLayer;
import com.arcsoft.drawingkit.data.DrawingLine;
import com.arcsoft.drawingkit.listener.IMemoryInfoProvider;
import com.arcsoft.drawingkit.utils.BitmapMemPool;
import com.arcsoft.drawingkit.utils.RenderInterrupt;
import com.arcsoft.drawingkit.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MultiLayerTouchPenDrawing extends MultiLayerBasePenDrawing {
	/**
	 * Requires twice the layer's minimum desired memory size for every layer, counting zero layers
	 * as one, because init then adds an empty layer. Example: 3 layers need 6 x
	 * getMinDesiredMemSize(w, h); 0 layers need 2 x. With no provider the check fails.
	 */
	private boolean checkMemorySize(int targetWidth, int targetHeight, int drawingLayerCount) {
		boolean ret = false;
		if (mProvider != null
				&& mProvider.getAvailMem() >= (drawingLayerCount == 0 ? (drawingLayerCount + 1)
						* 2
						* SingleLayerBasePenDrawing.getMinDesiredMemSize(
								targetWidth, targetHeight) : drawingLayerCount
						* 2
						* SingleLayerBasePenDrawing.getMinDesiredMemSize(
								targetWidth, targetHeight)))
			ret = true;
		return ret;
	}
	
	public final String TAG = "MultiLayerDrawing";
    /**
     * Set only when init() gets past the memory check; a failed check leaves it false.
     */
    private boolean mIsInited = false;
    /**
     * Supplies available memory for the init() check and for render acceleration; release() sets
     * it to null.
     */
    private IMemoryInfoProvider mProvider = null;
    
    /**
     * Falls back to a new empty DrawingData when no path is given, loading yields null, or the
     * loaded data has no layers, so mDrawingData is never null after construction.
     */
    public MultiLayerTouchPenDrawing (IMemoryInfoProvider provider, String fileName) {
        Utils.log(TAG, "create filePath = " + fileName);

        mProvider = provider;
        if(fileName != null)
        	mDrawingData = DrawingData.loadDrawingData(fileName);
        else
        	mDrawingData = null;
        if(mDrawingData != null && mDrawingData.getLayerCount() < 1)
        	mDrawingData = null;
        if(mDrawingData == null){
            mDrawingData = new DrawingData();
        }
    }

    /**
     * Must run before rendering or saving, because it converts the loaded points from the
     * 10000x10000 grid into target pixels. Returns false, leaving the object uninitialised, when
     * memory is short.
     */
    @Override
    public boolean init(int targetWidth, int targetHeight) {
        super.init(targetWidth, targetHeight);
        if (mDrawingData != null) {
            //修正orignWidth,orignHeight不大于0的情况
        	if(mDrawingData.orignWidth <= 0){
            	mDrawingData.orignWidth = targetWidth;
            	mDrawingData.orignHeight = targetHeight;
            }
            //修改数据坐标，从10000x10000坐标系转换为目标分辨率(width,height)坐标系
            Utils.changeCoordinate(10000,10000,
                    targetWidth, targetHeight, mDrawingData, true);
        	
        	// The count is taken after the coordinate conversion, and the layer list is built in
        	// the same order as the stored layers.
        	int drawingLayerCount = mDrawingData.getLayerCount();
        	//measure memory
        	if(!checkMemorySize(targetWidth, targetHeight, drawingLayerCount)){
        		return false;
        	}     	
        	// calculate Recs
        	for (int i = 0; i < drawingLayerCount; i++) {
        		SingleLayerTouchPenDrawing singleLayerTouchPenDrawing;
                // The last layer is the active one: it grows its rect as new strokes arrive and
                // keeps a full target-size bitmap, so live pen input maps straight onto it.
                if(i == drawingLayerCount - 1){
                	singleLayerTouchPenDrawing = new SingleLayerTouchPenDrawing(
                    		mDrawingData.getLayer(i), this);
                	singleLayerTouchPenDrawing.calcLayerRectByPoint(mTargetWidth,
                			mTargetHeight);
                	// set to rect grow mode
                	singleLayerTouchPenDrawing.setRectGrow(true);
					// init layer with original size
                	singleLayerTouchPenDrawing.init(mTargetWidth, mTargetHeight);
                }
                else{
                	 // Earlier layers are fixed, so each is shrunk to its own TotalRect. Its
                	 // points are shifted into that rect's local coordinates before init, and the
                	 // bitmap is sized to the rect rather than the full target.
                	 singleLayerTouchPenDrawing = new SingleLayerTouchPenDrawing(
                     		mDrawingData.getLayer(i), this);
                     singleLayerTouchPenDrawing.calcLayerRectByPoint(mTargetWidth,
                     		mTargetHeight);
                	singleLayerTouchPenDrawing.setRectGrow(false);
					// calculate RectIn00
					singleLayerTouchPenDrawing.calc3RectCoordinate();
					// move layer point to TotalRect's coordinate
					singleLayerTouchPenDrawing.changeLayerPoint(true);
					// init layer with minus size of "new-TotalRect"
					// Note: this "init" should be done after
					// "calc3RectCoordinate()", cause it uses
					// mTotalRect's params
					singleLayerTouchPenDrawing.init(
							singleLayerTouchPenDrawing.mDrawingRects.TotalRectWidth,
							singleLayerTouchPenDrawing.mDrawingRects.TotalRectHeight);
                }				
				// Adding in loop order keeps list index i matched to stored layer i, which
				// saveDrawing relies on when writing layers back.
				addDrawingLayer(singleLayerTouchPenDrawing);        		            
			}

          //如果没有初始数据，增加一层画布，Rect为全部
            if(drawingLayerCount == 0){
                SingleLayerTouchPenDrawing singleLayerTouchPenDrawing = new SingleLayerTouchPenDrawing(
                		null, this);
                singleLayerTouchPenDrawing.setRectGrow(true);
                singleLayerTouchPenDrawing.init(mTargetWidth, mTargetHeight);
                addDrawingLayer(singleLayerTouchPenDrawing);
            }
        }
        // Single-layer accelerated rendering is switched on only when exactly one layer exists;
        // with more layers compositing stays on the normal path.
        this.mIsInited = true;
        if((mDrawingList != null) && (1 == mDrawingList.size())){
            this.mDrawingList.get(0).enableRenderAccelerate(true,mProvider.getAvailMem());
        }
        return true;
    }

    @Override
    public void release() {
        super.release();
        mProvider = null;
    }

    public boolean isInited() {
        return mIsInited;
    }

    /**
     * Writes each layer that has at least one line back into mDrawingData at its own index,
     * appending layers beyond the stored count. Cropped layers first have their points shifted
     * back to full-target coordinates. The conversion to the 10000x10000 grid is done on a clone,
     * so the live data stays in target pixels and drawing can continue after saving. Returns false
     * for a null path or when cloning fails.
     */
    public boolean saveDrawing(String filePath) {
        if (filePath != null && mDrawingData != null) {
            int size = mDrawingList.size();
            for (int i = 0; i < size; i++) {
                SingleLayerBasePenDrawing singleLayerBasePenDrawing = mDrawingList
                        .get(i);
                if(!singleLayerBasePenDrawing.getIsRectGrow() && singleLayerBasePenDrawing.getIsPointRelative())
                	singleLayerBasePenDrawing.changeLayerPoint(false);

                if (singleLayerBasePenDrawing != null) {
                    DrawingLayer drawingLayer = singleLayerBasePenDrawing
                            .getLayer();
                    if (drawingLayer != null
                            && drawingLayer.getLineCount() > 0) {
                        // Empty layers are skipped and do not overwrite the stored layer at that
                        // index.
                        if (i < mDrawingData.getLayerCount())
                            mDrawingData.setLayer(i, drawingLayer);
                        else
                            mDrawingData.addLayer(drawingLayer);
                    }
                }
            }

            //复制mDrawingData到mCurDrawingData
            DrawingData mCurDrawingData = Utils.cloneDrawingData(mDrawingData);
            if(mCurDrawingData != null){
                //修改数据坐标，从目标分辨率(width,height)坐标系转换为10000x10000坐标系
                Utils.changeCoordinate(mTargetWidth,mTargetHeight,
                		10000, 10000, mCurDrawingData, false);

                return DrawingData.saveDrawingData(filePath, mCurDrawingData);
            }
        }
        return false;
    }

    /**
     * 绘制所有层的笔迹，该调用只画涂鸦笔迹本身，不做动画
     * 
     * @param canvas
     *            本次画布
     */
    public void render(Canvas canvas,int curTime,boolean extraDrawPenTrail) {
        // Does nothing when the canvas is null, there are no layers, or RenderInterrupt.Interrupt
        // is set. Otherwise the whole canvas is cleared first, so every call redraws from scratch.
        if (canvas != null && mDrawingList != null
                && mDrawingList.size() > 0
                &&!RenderInterrupt.Interrupt) {
        	
	            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				
				// The pool never has more than MAX_THREAD_COUNT threads, and a single layer gets a
				// single thread.
				int size = mDrawingList.size() > MAX_THREAD_COUNT ? MAX_THREAD_COUNT
						: mDrawingList.size();
				ExecutorService exec = Executors.newFixedThreadPool(size);
				mNeedToDrawList.clear();
				int allocationSum = 0;
				int threadIndex = 0;
				// The round-robin pass only counts layers per bucket; the indices handed out below
				// are contiguous per bucket. Example: 5 layers with MAX_THREAD_COUNT 4 gives
				// counts [2,1,1,1], so bucket 0 runs layers 0 and 1, bucket 1 runs layer 2, and so
				// on. Each layer is still its own task.
				size = mDrawingList.size();
				// 按轮转方式把各层分配给线程
				for (int i = 0; i < size; i++) {
					szAllocation[threadIndex]++;
					threadIndex++;
					threadIndex %= MAX_THREAD_COUNT;
					// One false slot per layer is pre-filled so the tasks can set their own index
					// without resizing the list.
					mNeedToDrawList.add(false);
				}	
				size = szAllocation.length;
				
				for (int i = 0; i < size; i++) {
					for (int j = 0; j < szAllocation[i]; ++j) {
						// The index is copied into a final local so each task draws exactly one
						// layer.
						final int index = allocationSum + j;
						final int progress = curTime;
						final boolean extraDraw = extraDrawPenTrail;
						exec.execute(new Runnable() {
							@Override
							public void run() {
								// A task that starts after an interrupt leaves its slot false and
								// skips drawing.
								if(!RenderInterrupt.Interrupt){
									boolean needDraw = ((SingleLayerTouchPenDrawing) mDrawingList.get(index))
										.renderLines(progress, extraDraw);
									mNeedToDrawList.set(index, needDraw);
								}
							}
						});
					}
					allocationSum += szAllocation[i];
				}
				// shutdown plus an unbounded awaitTermination blocks until every layer's strokes
				// are rasterised, so compositing below never reads a half-drawn bitmap.
				exec.shutdown();
				try {
					exec.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Compositing is sequential in list order, so later layers land on top.
				int layerCount = mDrawingList.size();	
				for (int i = 0; i < layerCount; i++) {
					SingleLayerTouchPenDrawing currentDrawingLayer = (SingleLayerTouchPenDrawing) mDrawingList
							.get(i);
					// The last layer is flagged so that only it can draw the eraser circle.
					if(i == layerCount - 1)
						currentDrawingLayer.renderBitmap(canvas, extraDrawPenTrail, true);
					else
						currentDrawingLayer.renderBitmap(canvas, extraDrawPenTrail, false);
					// Every later layer's eraser is applied over the current layer. Example: with
					// 3 layers, layer 0 is cut by the erasers of layers 1 and 2, and layer 1 by
					// the eraser of layer 2.
					for(int j = i + 1; j < layerCount; j++){
						SingleLayerTouchPenDrawing otherDrawingLayer = (SingleLayerTouchPenDrawing) mDrawingList
						.get(j);
						Rect eraserRect = otherDrawingLayer.getEraserRect();
						Bitmap eraserBitmap = otherDrawingLayer.getEraserBitmap();
						// A cropped layer's eraser bitmap lives in its own local coordinates, so
						// it is offset by its eraser rect's left and top; a full-size layer needs
						// no offset.
						if(otherDrawingLayer.getIsPointRelative())
							currentDrawingLayer.renderIntersectionBitmap(canvas, eraserBitmap, 
								eraserRect, otherDrawingLayer.getLayer().getEraserRect().left, otherDrawingLayer.getLayer().getEraserRect().top);
						else
							currentDrawingLayer.renderIntersectionBitmap(canvas, eraserBitmap, 
									eraserRect, 0, 0);
					}					
				}
				
				mLastProgress = curTime;
				// The bucket counts are cleared after every render because the next call adds to
				// them; stale counts would submit indices past the end of the layer list.
				for (int i = 0; i < MAX_THREAD_COUNT; ++i)
					szAllocation[i] = 0;
        }
    }

    /**
     * Releases and removes every layer, always taking index 0 until the list is empty, then clears
     * the stored data. A single fresh full-size layer is added so drawing can continue.
     */
    @Override
    public void clearAll() {
        int size = mDrawingList.size();
        for (int i = 0; i < size; i++) {
            SingleLayerBasePenDrawing singleLayerTouchPenDrawing = mDrawingList
                    .get(0);
            singleLayerTouchPenDrawing.release();
            mDrawingList.remove(0);
        }

        if (mDrawingData != null)
            mDrawingData.clear();
        //增加一层空画布，Rect为全部
        SingleLayerTouchPenDrawing singleLayerTouchPenDrawing = new SingleLayerTouchPenDrawing(
        		null, this);
        singleLayerTouchPenDrawing.setRectGrow(true);
        singleLayerTouchPenDrawing.init(mTargetWidth, mTargetHeight);
        addDrawingLayer(singleLayerTouchPenDrawing);
        if((mDrawingList != null) && (1 == mDrawingList.size())){
            this.mDrawingList.get(0).enableRenderAccelerate(true,mProvider.getAvailMem());
        }
    }

    /**
     * True when any layer has a line containing at least one point; eraser strokes count as
     * content.
     */
    public boolean hasContent() {
        for (SingleLayerBasePenDrawing singleLayerTouchPenDrawing : mDrawingList) {
            if (((SingleLayerTouchPenDrawing)singleLayerTouchPenDrawing).hasContent())
                return true;
        }

        return false;
    }

    /**
     * Checks every layer except the last, the active one, and is true when time has reached the
     * start of that layer's first line.
     */
    public boolean hasContentInPreLayer(int time){
        int size = mDrawingList.size();
        for(int i = 0 ; i < size - 1;i++){
            if(time >= mDrawingList.get(i).getFirstLine().getLineStartTime())
                return true;
        }

        return false;
    }

    /**
     * Pen settings are applied to the last layer, the only one that takes new strokes.
     */
    public void setPenType(int penType) {
        if (mDrawingList.size() > 0) {
            SingleLayerBasePenDrawing singleLayerTouchPenDrawing = mDrawingList
                    .get(mDrawingList.size() - 1);
            if (singleLayerTouchPenDrawing != null) {
                singleLayerTouchPenDrawing.setCurPenType(penType);
            }
        }
    }


    public void setPenColor(int penColor) {
        if (mDrawingList.size() > 0) {
            SingleLayerBasePenDrawing singleLayerTouchPenDrawing = mDrawingList
                    .get(mDrawingList.size() - 1);
            if (singleLayerTouchPenDrawing != null) {
                singleLayerTouchPenDrawing.setCurPenColor(penColor);
            }
        }
    }

    public void setPenWidth(float penWidth) {
        if (mDrawingList.size() > 0) {
            SingleLayerBasePenDrawing singleLayerTouchPenDrawing = mDrawingList
                    .get(mDrawingList.size() - 1);
            if (singleLayerTouchPenDrawing != null) {
                singleLayerTouchPenDrawing.setCurPenWidth(penWidth);
            }
        }
    }

    /**
     * The getters read the pen from the last layer and return -1 when there are no layers.
     */
    public int getPenType() {
        if (mDrawingList.size() > 0) {
            SingleLayerBasePenDrawing singleLayerTouchPenDrawing = mDrawingList
                    .get(mDrawingList.size() - 1);
            if (singleLayerTouchPenDrawing != null)
                return singleLayerTouchPenDrawing.getCurPenType();
        }
        return -1;
    }

    public float getPenWidth() {
        if (mDrawingList.size() > 0) {
            SingleLayerBasePenDrawing singleLayerTouchPenDrawing = mDrawingList
                    .get(mDrawingList.size() - 1);
            if (singleLayerTouchPenDrawing != null)
                return singleLayerTouchPenDrawing.getPenWidth();
        }
        return -1.0f;
    }

    public int getPenColor() {
        if (mDrawingList.size() > 0) {
            SingleLayerBasePenDrawing singleLayerTouchPenDrawing = mDrawingList
                    .get(mDrawingList.size() - 1);
            if (singleLayerTouchPenDrawing != null)
                return singleLayerTouchPenDrawing
                        .getPenColor();
        }
        return -1;
    }

    /**
     * No combined bitmap is kept, so this returns null.
     */
    public Bitmap getRenderBmp() {
        return null;
    }

    /**
     * Draws every layer at full target size into one pooled bitmap, then scales it once, which
     * avoids the quality loss of scaling each stroke.
     */
    public Bitmap getThumbnailEx(int thumbWidth, int thumbHeight, int margin,
                                   int backColor) {
    	// Example: a thumbHeight of 90 gives refWidth 160.
    	int refWidth = thumbHeight * 16 / 9; // 生成一个16：9比例的图片
    	int curTime = getMaxTimeStamp();
		// 一次性把所有的笔记画到一个bitmap上，再缩放到指定大小，减少每笔都缩放而带来的图片质量的损失
    	Bitmap drawingBitmap = BitmapMemPool.getBitmap(mTargetWidth,
				mTargetHeight);
		Canvas drawingCanvas = new Canvas(drawingBitmap);

		// If strokes up to the last timestamp still need drawing, a full render runs; otherwise
		// the layer bitmaps already rendered are composited again with the same eraser cuts as
		// render().
		if (needDrawing(curTime)) {
			render(drawingCanvas, curTime, false);
		} else {
			for (int i = 0; i < mDrawingList.size(); i++) {
				SingleLayerTouchPenDrawing currentDrawingLayer = (SingleLayerTouchPenDrawing) mDrawingList
						.get(i);
				currentDrawingLayer.renderBitmap(drawingCanvas, false, false);
				for (int j = i + 1; j < mDrawingList.size(); j++) {
					SingleLayerTouchPenDrawing otherDrawingLayer = (SingleLayerTouchPenDrawing) mDrawingList
							.get(j);
					Rect eraserRect = otherDrawingLayer.getEraserRect();
					Bitmap eraserBitmap = otherDrawingLayer.getEraserBitmap();
					if (otherDrawingLayer.getIsPointRelative())
						currentDrawingLayer.renderIntersectionBitmap(
								drawingCanvas, eraserBitmap,
								eraserRect,
								otherDrawingLayer.getLayer().getEraserRect().left,
								otherDrawingLayer.getLayer().getEraserRect().top);
					else
						currentDrawingLayer.renderIntersectionBitmap(
								drawingCanvas, eraserBitmap, eraserRect, 0, 0);
				}
			}
		}
    	
		Matrix drawingMatrix = new Matrix();
		// The drawing is squeezed to refWidth x thumbHeight regardless of the target's own aspect
		// ratio.
		drawingMatrix.postScale((float) (refWidth * 1.0f / mTargetWidth),
				(float) (thumbHeight * 1.0f / mTargetHeight));
		// The scaled image is centred horizontally using integer division. Example: thumbWidth 200
		// and refWidth 160 give an offset of 20; a thumbWidth smaller than refWidth gives a
		// negative offset, so both sides are cut off.
		drawingMatrix.postTranslate((thumbWidth - refWidth) / 2, 0);// 对缩略图中的图片进行位移

		Bitmap resultBitmap = Bitmap.createBitmap(thumbWidth, thumbHeight,
				Bitmap.Config.ARGB_8888);
		resultBitmap.eraseColor(Color.WHITE);// 填充白色背景
		Canvas resultCanvas = new Canvas(resultBitmap);
		resultCanvas.drawBitmap(drawingBitmap, drawingMatrix, null);
		// The pooled bitmap is returned only after drawing, since resultBitmap no longer needs it.
		BitmapMemPool.releaseBitmap(drawingBitmap);
        return resultBitmap;
    }

    /**
     * Returns the active top layer, or null when the list is empty.
     */
    public SingleLayerTouchPenDrawing getLastDrawingLayer(){
    	if(mDrawingList.size() > 0)
    		return (SingleLayerTouchPenDrawing)mDrawingList.get(mDrawingList.size() - 1);
    	return null;
    }
    
    /**
     * Takes the largest end time among each layer's last line, skipping layers without a layer
     * object or lines; 0 when nothing is drawn.
     */
    private int getMaxTimeStamp(){
    	int maxTimeStamp = 0;
    	int layerCount = mDrawingList.size();
    	for (int i = 0; i < layerCount; i++) {
    		DrawingLayer drawingLayer = mDrawingList.get(i).getLayer();
    		if(drawingLayer == null)
    			continue;
    		DrawingLine drawingLine = drawingLayer.getLastLine();
    		if(drawingLine == null)
    			continue;
    		int lineEndTime = drawingLine.getLineEndTime();
    		if(lineEndTime > maxTimeStamp)
    			maxTimeStamp = lineEndTime;
    	}
    	
    	return maxTimeStamp;
    }
}
