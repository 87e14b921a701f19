/*
 * A transparent SurfaceView that records finger or stylus strokes into a layered drawing, stamping
 * each point with the delegate's current progress, and repaints it on a background thread. init
 * registers the surface callbacks. surfaceChanged builds the MultiLayerTouchPenDrawing, and
 * surfaceCreated starts a loop that calls doStep about every 10 ms. Touch events flow through
 * onTouchDown, onTouchMove and onTouchUp, which extend the current DrawingLine on the last layer.
 * mLock guards the drawing objects and frame bitmaps, which the UI thread and the render thread
 * share, and release frees them.
 */
package com.arcsoft.drawingkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.arcsoft.drawingkit.data.DrawingLine;
import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.drawing.MultiLayerTouchPenDrawing;
import com.arcsoft.drawingkit.drawing.SingleLayerBasePenDrawing;
import com.arcsoft.drawingkit.drawing.SingleLayerTouchPenDrawing;
import com.arcsoft.drawingkit.listener.IDrawingDelegate;
import com.arcsoft.drawingkit.pen.BasePen;
import com.arcsoft.drawingkit.utils.BitmapMemPool;
import com.arcsoft.drawingkit.utils.RenderInterrupt;
import com.arcsoft.drawingkit.utils.Utils;

import java.util.List;

public class DrawingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = "DrawingSurfaceView";
    private SurfaceHolder mHolder;
    private boolean mHasEnoughMem = true;
    private final Object mLock = new Object();
    /**
     * When true, onTouchEvent ignores every event whose first pointer is not tool type 2, which is
     * MotionEvent.TOOL_TYPE_STYLUS.
     */
    public static boolean PEN_ONLY = false;
    /**
     * When false, pressure is synthesized from stroke speed by getPressure, and onTouchUp adds a
     * tapered tail instead of trimming the last point.
     */
    public static boolean SUPPORT_PRESSURE = true;
    /**
     * Once the layer count reaches this limit, onTouchDown trims points on the last layer instead
     * of adding a new one.
     */
    public static int MAX_LAYER_COUNT = Integer.MAX_VALUE; //允许的最大图层个数
    /**
     * A move is dropped only when both dx and dy are below this value, so a 0.5 px horizontal and
     * 0.8 px vertical step is ignored.
     */
    private final float TOUCH_TOLERANCE = 1;    // 容差值
    private float mLastX = 0;
    private float mLastY = 0;
    private Thread mThead = null;

    private IDrawingDelegate mDelegate = null;      //事件监听回调

    private MultiLayerTouchPenDrawing mMultiLayerDrawing = null; //多图层信息
    private SingleLayerTouchPenDrawing mLastPenDrawing = null;      //最后一个图层
    private DrawingLine mDrawingLine = null;

    private boolean mIsSeeking = false;
    private boolean mIsDirty = false;    //作画是否有脏数据
    private boolean mTouching = false;  //是否正在作画
    /**
     * Starts true and is set again in surfaceDestroyed, so the first doStep after a surface is
     * created always repaints, even with nothing new to draw.
     */
    private boolean mHasSurfaceDestory = true; //是否销毁了
    /**
     * Set by onPlayCompletion; while true, onTouchEvent ends any ongoing stroke and ignores input
     * until doStep sees progress fall below miPlayDuration.
     */
    private boolean mIsPlayComplete = false;    //是否播放完成
    private int miPlayDuration = 0; //播放时长

    private int mPenType = 0;
    private float mPenWidth = 0;

    /**
     * Smoothed speed, average pressure and last timestamp used by getPressure and insertTail on
     * screens without pressure support.
     */
    private float mPreVolecity = 0;  //前一次速度
    private float mPrePressure = 0;  //前一次的压感
    private long mPreTimeStamp = 0;  //前一次的时间戳
    /**
     * Downscaled cache of the last rendered frame, shown right after the drawing is rebuilt so the
     * screen is not blank while layers reload.
     */
    private Bitmap mLastFrame = null; //最后一次帧图片
    private Canvas mLastFrameCanvas = null; //最后一帧图层canvas
    private Bitmap mCurFrame = null;  //当前帧
    private Canvas mCurFrameCanvas = null; //当前帧canvas
    private Matrix mMatrix = new Matrix();
    private String mFilePath = null;    //作画文件路径
    private int mWidth = -1; //view宽度
    /**
     * Number of frames after a rebuild that show the cached mLastFrame instead of a real render.
     */
    private final int MAX_REFRESH_LAST_FRAME_COUNT = 30; //重建图层后，先绘制缓存的最后一帧的次数
    /**
     * Starts at the limit, so no cached frames are shown until surfaceChanged resets it to 0 when
     * it replaces an existing drawing.
     */
    private int mNumberCount = MAX_REFRESH_LAST_FRAME_COUNT;
    /**
     * Scratch file used by surfaceChanged to carry existing content across a rebuild when the view
     * width changes.
     */
    private final String TEMP_DRAWING_FILE_PATH = Environment.getExternalStorageDirectory() + "/drawing.spbr";

    public DrawingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before the surface exists, since the callbacks registered here drive the
     * whole render lifecycle; path is the file the drawing is later loaded from.
     */
    public void init(String path, IDrawingDelegate delegate) {
        mDelegate = delegate;
        mFilePath = path;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Writes a static flag, so disabling one view pauses doStep and renderCurFrame in every
     * instance.
     */
    public void setEnable(boolean enable) {
        RenderInterrupt.Interrupt = !enable;
    }

    /**
     * Stops the render thread first, then frees layers and both frame bitmaps under the lock so an
     * in-flight doStep cannot use them, and finally clears the global interrupt flag.
     */
    public void release() {
        if (null != mThead) {
            mThead.interrupt();
            mThead = null;
        }
        synchronized (mLock) {
            if (mMultiLayerDrawing != null) {
                mMultiLayerDrawing.release();
                mMultiLayerDrawing = null;
            }
            BitmapMemPool.releaseBitmap(mLastFrame);
            BitmapMemPool.releaseBitmap(mCurFrame);
            mLastFrame = null;
            mCurFrame = null;
            mLastFrameCanvas = null;
            mCurFrameCanvas = null;
            mMatrix = null;
            mHolder = null;
            RenderInterrupt.Interrupt = false;
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface is pinned to the layout size, so callbacks that report another width are
        // treated as transitional.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        int w = params.width;
        int h = params.height;
        holder.setFixedSize(w, h);

        // A mismatched width pauses rendering until a later callback reports the layout width.
        if (width != w) {
            RenderInterrupt.Interrupt = true;
        } else if (mWidth != w) {
            synchronized (mLock) {
                String path = mFilePath;
                if (mMultiLayerDrawing != null) {
                    if (mMultiLayerDrawing.hasContent()) {
                        path = TEMP_DRAWING_FILE_PATH;
                        mMultiLayerDrawing.saveDrawing(path);
                    }
                    mMultiLayerDrawing.release();
                    mMultiLayerDrawing = null;
                    // Only a replaced drawing resets the counter; on first creation there is no
                    // cached frame to show.
                    mNumberCount = 0;
                }
                mLastPenDrawing = null;
                mDrawingLine = null;
                mMultiLayerDrawing = new MultiLayerTouchPenDrawing(mDelegate, path);
                mWidth = w;
            }
            RenderInterrupt.Interrupt = false;
        }
    }

    /**
     * Lazily sizes the drawing to the layout dimensions the first time the render loop runs. If
     * init fails, the drawing is discarded and the method returns false, so doStep skips every
     * later tick until surfaceChanged builds a new one.
     */
    private boolean checkInit() {
        if (mMultiLayerDrawing != null && !mMultiLayerDrawing.isInited()) {
            int width = this.getLayoutParams().width;
            int height = this.getLayoutParams().height;
            if (mMultiLayerDrawing.init(width, height)) {
                mLastPenDrawing = mMultiLayerDrawing.getLastDrawingLayer();
                mDrawingLine = mLastPenDrawing.getLastLine();
            } else {
                mMultiLayerDrawing.release();
                mMultiLayerDrawing = null;
                mLastPenDrawing = null;
                mDrawingLine = null;
            }
        }
        return mMultiLayerDrawing != null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Utils.log(TAG, "DrawingSurfaceView  surfaceCreated");
        clearCanvas(holder);

        // Render loop: one doStep per tick with a 10 ms sleep. An interrupt during the sleep ends
        // it through the catch, and one between ticks ends it at the loop check.
        mThead = new Thread() {
            @Override
            public void run() {
                try {
                    while (!Thread.interrupted()) {
                        doStep();
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    Utils.log(TAG, "surfaceCreated InterruptedException message = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        mThead.start();
    }

    /**
     * Runs on the render thread. It repaints only while a stroke is active, once after a surface
     * recreation, or when the drawing reports needDrawing for the current progress.
     */
    final void doStep() {
        if (RenderInterrupt.Interrupt) {
            return;
        }
        synchronized (mLock) {
            if (mMultiLayerDrawing != null && mDelegate != null && checkInit()) {
                int progress = mDelegate.getProgress();
                // If playback was marked complete but progress has moved back below the recorded
                // duration, touches are accepted again.
                if (miPlayDuration != 0 && progress < miPlayDuration) {
                    mIsPlayComplete = false;
                }
                if (mTouching || mHasSurfaceDestory || mMultiLayerDrawing.needDrawing(progress)) {
                    drawPenLines(progress, mTouching);
                    mHasSurfaceDestory = false;
                }
            }
        }
    }


    /**
     * Also called from onTouchUp on the UI thread, always under mLock. A null canvas means the
     * surface is gone, so the render thread is stopped. Any exception is printed and the canvas is
     * not posted.
     */
    private void drawPenLines(int progress, boolean hasActiveLine) {
        try {
            Canvas canvas = mHolder.lockCanvas();
            if (canvas == null) {
                if (null != mThead) {
                    mThead.interrupt();
                    mThead = null;
                }
                return;
            }
            // For the first 30 frames after a rebuild, shows the cached frame; after that, renders
            // the real layers.
            if (mNumberCount < MAX_REFRESH_LAST_FRAME_COUNT) {
                renderLastFrame(canvas);
                mNumberCount++;
            } else {
                renderCurFrame(canvas, progress, hasActiveLine);
            }
            mHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Interrupting the thread ends its loop. The destroyed flag forces a full repaint once a
        // new surface starts drawing.
        if (null != mThead) {
            mThead.interrupt();
            mThead = null;
        }
        mHasSurfaceDestory = true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view consumes the whole gesture, including ignored events.
        if (mMultiLayerDrawing == null || (PEN_ONLY && event.getToolType(0) != 2)) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();

        if (mIsPlayComplete) {
            if (mTouching) {
                onTouchUp(x, y);
            }
            return true;
        }
        if (mIsSeeking) {
            return true;
        }

        float pressure = event.getPressure();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y, pressure);
                break;

            case MotionEvent.ACTION_UP:
                if (mHasEnoughMem) {
                    onTouchUp(x, y);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mHasEnoughMem) {
                    //去毛刺
                    if (mDrawingLine != null && mDrawingLine.getPointCount() > 0) {
                        DrawingPoint _point = mDrawingLine.getLastPoint();
                        x = (x + _point.x) / 2;
                        y = (y + _point.y) / 2;
                    }
                    onTouchMove(x, y, pressure);
                }

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Starts a new line, and sometimes a new layer, at the current progress. It is also reached
     * from onTouchMove when a move arrives with no line in progress.
     */
    public void onTouchDown(float x, float y, float pressure) {
        mIsDirty = true;
        if (!SUPPORT_PRESSURE) {
            pressure = getPressure(ACTION_DOWN, x, y);
        }
        mLastX = x;
        mLastY = y;

        synchronized (mLock) {
            if (mLastPenDrawing == null) {
                return;
            }
            mTouching = true;
            mHasEnoughMem = true;
            int progress = mDelegate.getProgress();
            int layercount = mMultiLayerDrawing.getLayerCount();
            boolean hasContentClearEraser = false;
            // With one layer, only content other than clear-eraser counts; with several layers,
            // any content on the last layer counts.
            if (layercount <= 1) {
                hasContentClearEraser = mLastPenDrawing.hasContentClearEraser();
            } else {
                hasContentClearEraser = mLastPenDrawing.hasContent();
            }

            if (layercount >= MAX_LAYER_COUNT) {
                mLastPenDrawing.removePoints(progress);
            } else {
                //非最后图层, 创建新的图层
                if (mLastPenDrawing != null && mLastPenDrawing.getLastLine() != null && progress < mLastPenDrawing.getLastLine().getLineEndTime() && hasContentClearEraser) {
                    long availMem = mDelegate.getAvailMem();
                    long neededMem = 2L * SingleLayerBasePenDrawing.getMinDesiredMemSize(getWidth(), getHeight());
                    if (availMem < neededMem) {
                        // With too little memory, later move and up events are ignored until the
                        // next down event succeeds.
                        mHasEnoughMem = false;
                        mDelegate.notEnoughMemory();
                        return;
                    } else {
                        mHasEnoughMem = true;
                    }

                    // The current layer is finalized before a new empty layer, sized to the view,
                    // is appended and becomes the target for new lines.
                    mLastPenDrawing.setRectGrow(false);
                    mLastPenDrawing.calc3RectCoordinate();

                    mLastPenDrawing.changeLayerPoint(true);

                    mLastPenDrawing.getSmallerBitmap();

                    //创建新的图层
                    final SingleLayerTouchPenDrawing singleLayerTouchPenDrawing = new SingleLayerTouchPenDrawing(null, mMultiLayerDrawing);
                    singleLayerTouchPenDrawing.init(getWidth(), getHeight());
                    mMultiLayerDrawing.addDrawingLayer(singleLayerTouchPenDrawing);
                    mLastPenDrawing = mMultiLayerDrawing.getLastDrawingLayer();
                }
            }

            mPenType = mDelegate.getPenType();
            mPenWidth = mDelegate.getPenWidth();
            mDrawingLine = new DrawingLine();
            mDrawingLine.setPenType(mPenType);
            int color = mDelegate.getPenColor();
            int opacity = mDelegate.getPenOpacity();
            // The pen opacity replaces the colour's alpha: colour 0xFFFF0000 with opacity 128
            // becomes 0x80FF0000.
            color = Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color));
            mDrawingLine.setPenColor(color);
            mDrawingLine.setPenWidth(mPenWidth);    //平均宽度

            //只有橡皮擦才有输入线条的这一特性
            if (4 == mPenType) {
                if (mLastPenDrawing.hasContentExceptEraser() || mMultiLayerDrawing.hasContentInPreLayer(progress)) {
                    //图层中有非橡皮擦才需绘制, 或者前面有绘制当前擦除之前的线条
                    mDrawingLine.addPoint(new DrawingPoint(mLastX, mLastY, pressure, BasePen.getPointWidth(mPenType, mPenWidth, pressure), progress));
                }
            } else {
                mDrawingLine.addPoint(new DrawingPoint(mLastX, mLastY, pressure, BasePen.getPointWidth(mPenType, mPenWidth, pressure), progress));
            }
            // The line is added to the layer at once, so the render loop draws it while it is
            // still growing.
            mLastPenDrawing.addLine(mDrawingLine);
        }
    }

    /**
     * Updates mLastX/mLastY before taking the lock, so getPressure above measures the distance
     * from the previous accepted point.
     */
    public void onTouchMove(float x, float y, float pressure) {
        float dx = Math.abs(x - mLastX);
        float dy = Math.abs(y - mLastY);

        if (dx < TOUCH_TOLERANCE && dy < TOUCH_TOLERANCE) {
            return;
        }

        if (!SUPPORT_PRESSURE) {
            pressure = getPressure(ACTION_MOVE, x, y);
        }

        mLastX = x;
        mLastY = y;

        synchronized (mLock) {
            // A move without a line, for example after a rebuild cleared mDrawingLine, starts one.
            // The lock is reentrant, so calling onTouchDown here is allowed.
            if (null == mDrawingLine && !mIsSeeking) {
                onTouchDown(x, y, pressure);
            } else if (null != mDrawingLine) {
                int progress = mDelegate.getProgress();
                // Points are appended only when progress has not gone behind the line's end time,
                // so each line's points stay ordered by time.
                if (progress >= mDrawingLine.getLineEndTime()) {
                    //只有橡皮擦才有输入线条的这一特性
                    if (4 == mPenType) {
                        if (mLastPenDrawing.hasContentExceptEraser() || mMultiLayerDrawing.hasContentInPreLayer(progress)) {
                            //图层中有非橡皮擦才需绘制, 或者前面有绘制当前擦除之前的线条
                            mDrawingLine.addPoint(new DrawingPoint(mLastX, mLastY, pressure, BasePen.getPointWidth(mPenType, mPenWidth, pressure), progress));
                        }
                    } else {
                        mDrawingLine.addPoint(new DrawingPoint(mLastX, mLastY, pressure, BasePen.getPointWidth(mPenType, mPenWidth, pressure), progress));
                    }

                }
            }
        }
    }

    /**
     * Ends the stroke: it shapes the tail, then renders once synchronously so the finished line
     * shows at once, and only then drops the line reference.
     */
    public void onTouchUp(float x, float y) {
        mLastX = x;
        mLastY = y;

        synchronized (mLock) {
            int progress = mDelegate.getProgress();
            mTouching = false;
            if (mDrawingLine == null) {
                return;
            }
            // On screens without pressure support, a speed-based taper is appended. On pressure
            // screens, a trailing point with near-zero or repeated pressure is removed.
            if (!SUPPORT_PRESSURE) {
                //非压感屏幕采用走速表示压感
                insertTail(mDrawingLine, progress);
            } else if (needFitPenTail(mDrawingLine.getPointList(), mPenType)) {
                //压感屏幕，删除最后一个点
                mDrawingLine.removePoint(mDrawingLine.getPointCount() - 1);
            }
            drawPenLines(progress, false);
            mDrawingLine = null;
        }
    }

    /**
     * Assumes mMultiLayerDrawing exists. Besides clearing the layers, it blanks the surface and
     * the cached last frame so a later rebuild does not flash old strokes.
     */
    public void clearAll() {
        synchronized (mLock) {
            mMultiLayerDrawing.clearAll();
            clearCanvas(mHolder);
            if (mLastFrame != null) {
                mLastFrame.eraseColor(Color.TRANSPARENT);
            }
            mIsDirty = true;

            // With one layer left, the current target is re-read from the drawing so new lines go
            // to that layer.
            if (1 == mMultiLayerDrawing.getLayerCount()) {
                // 一个图层的情况下
                mLastPenDrawing = mMultiLayerDrawing.getLastDrawingLayer();
            }
        }
    }

    public boolean hasContent() {
        return mMultiLayerDrawing != null ? mMultiLayerDrawing.hasContent() : false;
    }

    public void setPenType(int penType) {
        synchronized (mLock) {
            if (mMultiLayerDrawing != null) {
                mMultiLayerDrawing.setPenType(penType);
            }
        }
    }

    public void setPenColor(int color) {
        synchronized (mLock) {
            if (mMultiLayerDrawing != null) {
                mMultiLayerDrawing.setPenColor(color);
            }
        }
    }

    public void setPenWidth(float width) {
        synchronized (mLock) {
            if (mMultiLayerDrawing != null) {
                mMultiLayerDrawing.setPenWidth(width);
            }
        }
    }

    public int getPenType() {
        synchronized (mLock) {
            return mMultiLayerDrawing != null ? mMultiLayerDrawing.getPenType() : -1;
        }
    }

    public float getPenWidth() {
        synchronized (mLock) {
            return mMultiLayerDrawing != null ? mMultiLayerDrawing.getPenWidth() : -1;
        }
    }

    public int getPenColor() {
        synchronized (mLock) {
            return mMultiLayerDrawing != null ? mMultiLayerDrawing.getPenColor() : -1;
        }
    }

    /**
     * Both thumbnail methods pass through to getThumbnailEx; they differ only in the last
     * argument, -1 here and 0 in getThumbnailForPass.
     */
    public Bitmap getThumbnail(int width, int height, int mode) {
        synchronized (mLock) {
            Bitmap bitmap = null;
            if (mMultiLayerDrawing != null) {
                bitmap = mMultiLayerDrawing.getThumbnailEx(width, height, mode, -1);
            }
            return bitmap;
        }
    }

    public Bitmap getThumbnailForPass(int maxWidth, int maxHeight, int mode) {
        synchronized (mLock) {
            Bitmap bitmap = null;
            if (mMultiLayerDrawing != null) {
                bitmap = mMultiLayerDrawing.getThumbnailEx(maxWidth, maxHeight, mode, 0);
            }
            return bitmap;
        }
    }

    /**
     * Ends any active stroke and blocks touch input until onSeekEnd.
     */
    public void onSeekStart(int progress) {
        synchronized (mLock) {
            mTouching = false;
            mIsSeeking = true;
        }
    }

    public void onSeekEnd(int progress) {
        synchronized (mLock) {
            mIsSeeking = false;
        }
    }

    /**
     * Stores the duration that doStep compares progress against to leave the completed state.
     */
    public void onPlayCompletion(int miPlayDuration) {
        this.miPlayDuration = miPlayDuration;
        mIsPlayComplete = true;
    }

    public boolean save(String path) {
        if (null != mMultiLayerDrawing) {
            return mMultiLayerDrawing.saveDrawing(path);
        } else {
            return false;
        }
    }

    public boolean getIsDirty() {
        return mIsDirty;
    }

    /**
     * Locks, clears to transparent and posts three times in a row. An exception, such as a null
     * canvas before the surface is ready, is printed and skips the remaining cycles.
     */
    private void clearCanvas(SurfaceHolder holder) {
        try {
            Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getRenderBmp() {
        synchronized (mLock) {
            return mMultiLayerDrawing == null ? null : mMultiLayerDrawing.getRenderBmp();
        }
    }

    /**
     * These match MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE values.
     */
    private final static int ACTION_DOWN = 0;
    private final static int ACTION_MOVE = 2;
    private final static int ACTION_UP = 1;

    /**
     * Estimates pressure from speed when the hardware gives none. A down event resets it to 0.1.
     * For example, a 5 px move after 10 ms gives speed 5; smoothed from 0 this becomes 2.5, then
     * 0.95^2.5 ≈ 0.88, and the result is 0.1 × 0.8 + 0.88 × 0.2 ≈ 0.256. Faster strokes therefore
     * get lighter pressure, clamped to 0.1–1 before averaging.
     */
    public float getPressure(int action, float x, float y) {
        float perssure = 0.0f;
        if (ACTION_DOWN == action) {
            perssure = mPrePressure = 0.1f;
            mPreVolecity = 0f;
            mPreTimeStamp = System.currentTimeMillis();

        } else if (ACTION_MOVE == action) {
            float distance = (float) Math.sqrt(Math.pow(mLastX - x, 2) + Math.pow(mLastY - y, 2));
            long curTimeStamp = System.currentTimeMillis();
            long intervalTime = curTimeStamp - mPreTimeStamp;
            // Two moves within the same millisecond reuse the previous pressure, which avoids
            // dividing by zero.
            if (intervalTime > 0) {

                float curVolecity = distance / intervalTime * 10; //距离越大，时间短
                mPreVolecity = mPreVolecity * 0.5f + curVolecity * 0.5f;
                float curPressure = (float) Math.min(1, Math.max(0.1, Math.pow(0.95, mPreVolecity)));
                perssure = mPrePressure = mPrePressure * 0.8f + curPressure * 0.2f;
                mPreTimeStamp = curTimeStamp;
            } else {
                perssure = mPrePressure;
            }

        } else if (ACTION_UP != action) {
            perssure = -1.0f;
        }
        return perssure;
    }

    /**
     * 非压感屏幕，插入笔尖
     */
    private void insertTail(DrawingLine drawingLine, int timeStamp) {
        if (null == drawingLine || drawingLine.getPointCount() < 2) {
            return;
        }
        if (mPreVolecity < 10) //速度过小不插入笔尖
        {
            return;
        }

        int count = drawingLine.getPointCount();
        DrawingPoint pre = drawingLine.getPoint(count - 2);
        DrawingPoint cur = drawingLine.getPoint(count - 1);

        float volecityWidth = mPreVolecity * mPreVolecity / 50 + 20;

        if (cur.width > 30 && volecityWidth < 40) //最小笔锋为40
        {
            volecityWidth = 40;
        }
        if (volecityWidth > 50) //最大笔锋为50
        {
            volecityWidth = 50;
        }
        float line = (float) Math.sqrt(Math.pow(pre.x - cur.x, 2) + Math.pow(pre.y - cur.y, 2));
        // (x, y) is the unit direction of the last segment scaled to the taper length; the tail
        // points sit at 1/3, 2/3 and the full length from cur.
        float x = volecityWidth * (cur.x - pre.x) / line;
        float y = volecityWidth * (cur.y - pre.y) / line;

        DrawingPoint tail = new DrawingPoint(cur.x + x / 3, cur.y + y / 3, mPrePressure * 2 / 3, BasePen.getPointWidth(mPenType, mPenWidth, mPrePressure * 2 / 3), timeStamp);
        drawingLine.addPoint(tail);
        tail = new DrawingPoint(cur.x + 2 * x / 3, cur.y + 2 * y / 3, mPrePressure / 3, BasePen.getPointWidth(mPenType, mPenWidth, mPrePressure / 3), timeStamp);
        drawingLine.addPoint(tail);
        tail = new DrawingPoint(cur.x + x, cur.y + y, 0, BasePen.getPointWidth(mPenType, mPenWidth, 0), timeStamp);
        drawingLine.addPoint(tail);
    }

    public int getLayerCount() {
        return mMultiLayerDrawing != null ? mMultiLayerDrawing.getLayerCount() : 0;
    }

    /**
     * Stretches the cached frame to the current layout width with a uniform scale: a 720 px cache
     * on a 1080 px view is scaled by 1.5 on both axes.
     */
    private void renderLastFrame(Canvas canvas) {
        if (canvas == null || mLastFrame == null) {
            return;
        }
        int w = this.getLayoutParams().width;
        mMatrix.reset();
        float scale = w * 1.0f / mLastFrame.getWidth();
        mMatrix.postScale(scale, scale);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(mLastFrame, mMatrix, null);
    }

    /**
     * 绘制当前帧，并更新最后一帧缓存
     */
    private void renderCurFrame(Canvas canvas, int progress, boolean hasActiveLine) {
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        //0.分配内存
        if (mLastFrame == null) {
            mLastFrame = BitmapMemPool.getBitmap(w, h);
            mLastFrameCanvas = new Canvas(mLastFrame);
        }
        if (mCurFrame != null && mCurFrame.getWidth() != w) {
            BitmapMemPool.releaseBitmap(mCurFrame);
            mCurFrame = null;
        }
        if (mCurFrame == null) {
            mCurFrame = BitmapMemPool.getBitmap(w, h);
            mCurFrameCanvas = new Canvas(mCurFrame);
        }

        //1.输出绘制结果
        mMultiLayerDrawing.render(mCurFrameCanvas, progress, hasActiveLine);
        // An interrupt during render leaves both the cache and the surface unchanged, and the
        // caller still posts the canvas as it was locked.
        if (RenderInterrupt.Interrupt) {
            //绘制被中断
            return;
        }
        //2.更新到最后一帧bitmap
        renderCurToLastFrame();
        //3.更新到surfacecanvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(mCurFrame, 0, 0, null);
    }

    /**
     * Copies the current frame into the cache, scaled by cache width over frame width, for example
     * 720 / 1080 ≈ 0.667.
     */
    private void renderCurToLastFrame() {
        mLastFrameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        float scale = mLastFrame.getWidth() * 1.0f / mCurFrame.getWidth();
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mLastFrameCanvas.drawBitmap(mCurFrame, mMatrix, null);
    }

    /**
     * 压感屏幕，判断是否需要删除线条的最后一个点
     */
    public static boolean needFitPenTail(List<DrawingPoint> points, int penType) {
        if (points == null) {
            return false;
        }
        if (0 != penType && 2 != penType && 1 != penType) {
            return false;
        }
        int size = points.size();
        if (size < 4) {
            return false;
        }
        DrawingPoint drawingPoint1 = points.get(size - 1);
        DrawingPoint drawingPoint2 = points.get(size - 2);
        //两个点压感度都接近0
        //最后一个点和最后一组点压感相同
        return drawingPoint1.pressure < 0.1f && drawingPoint2.pressure < 0.1f || drawingPoint2.pressure == drawingPoint1.pressure;
    }

}
