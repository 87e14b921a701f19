/*
 * Draws strokes with a paper-like texture. The inherited ink pen draws the stroke first, then a
 * full-size tinted mask is composited over it with SRC_IN, so the mask's texture and alpha show
 * only where stroke pixels already exist. setColor builds the mask lazily from a bundled texture
 * tile whose low byte becomes alpha. The tile is tinted with the opaque pen color and tiled across
 * the mask size given to the constructor. drawFullLine and both mergeMask overloads rely on
 * setColor having built the mask; destroy frees it, while addMaskToBitmapPool hands it to the
 * shared pool instead.
 */
package com.arcsoft.drawingkit.pen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.utils.BitmapMemPool;
import com.arcsoft.drawingkit.utils.Utils;

import java.util.List;

/**
 * Pencil with texture shape. Implement as a InkPen with SRC_IN Mode.
 *
 */
public class Pencil extends InkPen {
    /**
     * Tinted texture of mMaskWidth by mMaskHeight pixels, taken from BitmapMemPool; it stays null
     * until the first color change.
     */
    private Bitmap mPencilMask = null;
    /**
     * Decoded texture tile that supplies the mask's alpha; it is recycled in destroy.
     */
    private Bitmap mMaskTemplate = null;
    private Paint mSrcInPaint = new Paint();	// 纹理叠加mask画笔
    private int mMaskWidth = 0;
    private int mMaskHeight = 0;

    public Pencil(int maskWidth, int maskHeight) {
        Utils.log("Pencil", "new Pencil" + " maskWidth = " + maskWidth + " maskHeight = " + maskHeight);
        mMaskWidth = maskWidth;
        mMaskHeight = maskHeight;
        // SRC_IN keeps the destination's coverage: each result pixel is the mask pixel scaled by
        // the existing stroke alpha, so nothing is painted outside the stroke.
        mSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setMaskFilter(null);
    }

    @Override
    public Rect drawFullLine(Canvas canvas, List<DrawingPoint> plist)
    {
        Rect rct = super.drawFullLine(canvas, plist);
        if (mDrawSample && mPencilMask != null) {
            // Drawn at the origin, so the texture stays fixed to canvas coordinates rather than
            // following the stroke.
            canvas.drawBitmap(mPencilMask, 0, 0, mSrcInPaint);
        }
        return rct;
    }

    @Override
    public void destroy() {
        super.destroy();
        mSrcInPaint = null;
        if (mPencilMask != null) {
            Utils.log("pencil", "releaseBitmap" + " mPencilMask" + " mMaskWidth = " + mMaskWidth + " maskHeight = " + mMaskHeight);
            BitmapMemPool.releaseBitmap(mPencilMask);
            mPencilMask = null;
        }
        if (mMaskTemplate != null) {
            mMaskTemplate.recycle();
            mMaskTemplate = null;
        }
    }

    // alpha from each template pixel's low byte, color from color param; tiled over maskBmp
    private void fillPencilMask(Bitmap maskBmp, int color, Bitmap srcBmp) {
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();
        Bitmap tempBmp = BitmapMemPool.getBitmap(srcWidth, srcHeight);
        tempBmp.eraseColor(color);
        int[] pixels = new int[srcWidth * srcHeight];

        srcBmp.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int tr = Color.red(color);
        int tg = Color.green(color);
        int tb = Color.blue(color);
        for (int h = 0; h < srcHeight; h ++) {
            for (int w = 0; w < srcWidth; w ++) {
                // Example: a template pixel 0xFF8040C0 gives alpha 0xC0 with the pen's red, green
                // and blue.
                pixels[h * srcWidth + w] = Color.argb(pixels[h * srcWidth + w], tr, tg, tb);
            }
        }

        tempBmp.setPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        Canvas canvas = new Canvas(maskBmp);
        // Ceiling division: a 1000-pixel-wide mask with a 256-pixel tile gives 3 full tiles and a
        // remainder of 232, so 4 columns, the last one clipped at the mask edge.
        int scnt = maskBmp.getWidth() / tempBmp.getWidth();
        int lscnt = maskBmp.getWidth() % tempBmp.getWidth();
        int rcnt = maskBmp.getHeight() / tempBmp.getHeight();
        int rrcnt = maskBmp.getHeight() % tempBmp.getHeight();
        if (lscnt > 0) {
            scnt += 1;
        }
        if (rrcnt > 0) {
            rcnt += 1;
        }
        for (int x = 0; x < scnt; x ++) {
            for (int y = 0; y < rcnt; y ++) {
                canvas.drawBitmap(tempBmp, x * tempBmp.getWidth(), y * tempBmp.getHeight(), null);
            }
        }
        // The tile is freed through the factory, not returned to the pool.
        BitmapMemPool.releaseBitmap(tempBmp);
    }

    @Override
    public void setColor(int color) {
        // Alpha is forced to 0xff so translucency comes only from the texture; an unchanged color
        // skips the whole mask rebuild.
        int ncolor = Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color));
        if (ncolor != getColor()) {
            super.setColor(ncolor);
            // fill pic_mask with specific color
            if (mPencilMask == null) {
                mMaskTemplate = BitmapFactory.decodeStream(getClass().getResourceAsStream("/assets/brush.bmp"));
                if (mMaskTemplate != null) {
                    Utils.log("Pencil", "brush load success");
                } else {
                    Utils.log("Pencil", "brush load fail");
                }
                Utils.log("Pencil", "createBitmap" + " maskWidth = " + mMaskWidth + "mMaskHeight = " + mMaskHeight);
                // Allocated only while mPencilMask is null; later color changes just repaint the
                // same bitmap.
                mPencilMask = BitmapMemPool.getBitmap(mMaskWidth, mMaskHeight);
            }
            if (mPencilMask != null && mMaskTemplate != null) {
                // Cleared first because tiles are drawn with the default blending and would
                // otherwise mix with the previous color.
                mPencilMask.eraseColor(Color.TRANSPARENT);
                fillPencilMask(mPencilMask, ncolor, mMaskTemplate);
            }
        }
    }

    public void mergeMask(Canvas canvas, Rect src) {
        if (canvas != null) {
            // Using the same rect for source and destination keeps the texture aligned with the
            // canvas region being redrawn.
            canvas.drawBitmap(mPencilMask, src, src, mSrcInPaint);
        }
    }

    public void mergeMask(Canvas canvas, Rect src, Rect dst) {
        if (canvas != null) {
            // Source and destination rects of different sizes scale the texture.
            canvas.drawBitmap(mPencilMask, src, dst, mSrcInPaint);
        }
    }

    public void addMaskToBitmapPool() {
        // The pool keeps the bitmap only if its size matches the pool's Width and Height; the
        // field is cleared either way, so the next color change allocates a new mask.
        BitmapMemPool.addBitmap(mPencilMask);
        mPencilMask = null;
    }
}
