/*
 * Pairs a Bitmap from MAndroidBitmapFactory.createBitmap with the same colour space, so the config
 * and the colour space agree. Unsupported spaces throw in createBitmap.
 */
package evmetia.veutils;

import evmetia.platform.MAndroidBitmapFactory;

/**
 * Makes MBitmaps.
 */
public final class MBitmapFactory {
	private MBitmapFactory() {
	}

	/**
	 * A new width x height MBitmap in the given MColorSpace, all pixels zero.
	 */
	public static MBitmap createMBitmapBlank(int width, int height, int colorSpace) {
		return new MBitmap(MAndroidBitmapFactory.createBitmap(width, height, colorSpace), colorSpace);
	}
}
