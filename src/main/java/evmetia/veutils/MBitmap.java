/*
 * Wraps one android Bitmap and draws on it through Canvas. crop fills a target MBitmap from a
 * region of this one, and merge blends another MBitmap onto this one. Every change lands in the
 * shared Bitmap that getAndroidBitmap returns.
 */
package evmetia.veutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap handed to and from the engine: pixels held in a mutable android Bitmap whose config
 * matches the MColorSpace it was made with.
 */
public class MBitmap {
	private final Bitmap mBitmap;
	private final int mColorSpace;

	/**
	 * Stores the Bitmap itself, not a copy, and the colour space as given. The caller keeps the
	 * two in agreement, as MBitmapFactory does.
	 */
	public MBitmap(Bitmap bitmap, int colorSpace) {
		mBitmap = bitmap;
		mColorSpace = colorSpace;
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	public int getColorSpace() {
		return mColorSpace;
	}

	/**
	 * The android Bitmap holding the pixels; drawing on it changes this MBitmap.
	 */
	public Bitmap getAndroidBitmap() {
		return mBitmap;
	}

	/**
	 * Copies the rect of this bitmap into the whole of dst, replacing dst's pixels and scaling when
	 * the sizes differ.
	 */
	public void crop(MBitmap dst, MRect rect) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// SRC replaces target pixels, alpha included, and filtering smooths the scaling. A (0, 0,
		// 100, 50) rect drawn into a 200 by 100 target doubles both sides.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		new Canvas(dst.mBitmap).drawBitmap(mBitmap, new Rect(rect.left, rect.top, rect.right, rect.bottom),
				new Rect(0, 0, dst.getWidth(), dst.getHeight()), paint);
	}

	/**
	 * Draws src over this bitmap with its top left corner at dstPoint. srcRect picks a part of src
	 * (null takes all of it), clipRect limits the drawing on this bitmap (null: no limit), and
	 * opacity is in percent, 100 being opaque.
	 */
	public void merge(MBitmap src, MPoint dstPoint, MRect srcRect, MRect clipRect, int opacity) {
		Rect from = (srcRect != null) ? new Rect(srcRect.left, srcRect.top, srcRect.right, srcRect.bottom)
				: new Rect(0, 0, src.getWidth(), src.getHeight());
		// The target is the same size as the source part, so merge never scales.
		Rect to = new Rect(dstPoint.x, dstPoint.y, dstPoint.x + from.width(), dstPoint.y + from.height());
		Canvas canvas = new Canvas(mBitmap);
		if (clipRect != null) {
			canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
		}
		Paint paint = new Paint();
		// Integer percent becomes alpha: 50 gives 12750 / 100 = 127, and 100 gives 255.
		paint.setAlpha(opacity * 255 / 100);
		canvas.drawBitmap(src.mBitmap, from, to, paint);
	}

	public void recycle() {
		mBitmap.recycle();
	}
}
