/*
 * Bridges engine bitmaps and android Bitmaps. createBitmap maps an MColorSpace to the matching
 * Bitmap.Config, createBitmapFromMBitmap hands out or copies an MBitmap's pixels, and
 * transformBitmapToMBitmap draws a region of a Bitmap into one. The private constructor leaves
 * only static methods.
 */
package evmetia.platform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import evmetia.veutils.MBitmap;
import evmetia.veutils.MColorSpace;
import evmetia.veutils.MRect;

/**
 * Moves pixels between android Bitmaps and MBitmaps, and makes android Bitmaps for an MColorSpace.
 */
public final class MAndroidBitmapFactory {
	/**
	 * transformBitmapToMBitmap mode: the rect's pixels replace the MBitmap's, transparent ones
	 * included.
	 */
	private static final int TRANSFORM_COPY = 2;

	private MAndroidBitmapFactory() {
	}

	/**
	 * A mutable width x height Bitmap whose config stores the given MColorSpace.
	 */
	public static Bitmap createBitmap(int width, int height, int colorSpace) {
		Bitmap.Config config;
		// Only the two colour spaces with a direct Bitmap.Config are accepted, and any other value
		// throws before a Bitmap is made.
		switch (colorSpace) {
		case MColorSpace.MPAF_RGB16_R5G6B5:
			config = Bitmap.Config.RGB_565;
			break;
		case MColorSpace.MPAF_RGB32_B8G8R8A8:
			config = Bitmap.Config.ARGB_8888;
			break;
		default:
			throw new IllegalArgumentException("unsupported color space " + colorSpace);
		}
		return Bitmap.createBitmap(width, height, config);
	}

	public static void releaseBitmap(Bitmap bitmap) {
		// After this the Bitmap must not be drawn or read again.
		bitmap.recycle();
	}

	/**
	 * With shareMemory the MBitmap's own Bitmap is returned, so drawing on it draws into the
	 * MBitmap; without, a copy that later changes of the MBitmap leave alone.
	 */
	public static Bitmap createBitmapFromMBitmap(MBitmap bitmap, boolean shareMemory) {
		Bitmap pixels = bitmap.getAndroidBitmap();
		// copy with true gives a mutable Bitmap of the same config.
		return shareMemory ? pixels : pixels.copy(pixels.getConfig(), true);
	}

	/**
	 * Copies the rect of src into the same rect of dst. Only TRANSFORM_COPY is known.
	 */
	public static void transformBitmapToMBitmap(MBitmap dst, Bitmap src, MRect rect, int mode) {
		if (mode != TRANSFORM_COPY) {
			throw new IllegalArgumentException("unsupported transform mode " + mode);
		}
		// The same rect serves as source and target, so it must lie inside both bitmaps. For
		// example, (0, 0, 10, 10) copies a 10 by 10 block to the same corner.
		Rect area = new Rect(rect.left, rect.top, rect.right, rect.bottom);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		new Canvas(dst.getAndroidBitmap()).drawBitmap(src, area, area, paint);
	}
}
