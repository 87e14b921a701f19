/*
 * Plain int constants, not an enum. MAndroidBitmapFactory maps each to a Bitmap.Config, and the
 * private constructor prevents instances.
 */
package evmetia.veutils;

/**
 * Pixel formats of an MBitmap.
 */
public final class MColorSpace {
	/**
	 * 16 bits per pixel, 5 red, 6 green and 5 blue.
	 */
	public static final int MPAF_RGB16_R5G6B5 = 1;
	/**
	 * 32 bits per pixel, 8 bits for each of blue, green, red and alpha.
	 */
	public static final int MPAF_RGB32_B8G8R8A8 = 2;

	private MColorSpace() {
	}
}
