/*
 * Reads image files through BitmapFactory: getImageSize reads only the header, loadBitmap uses
 * that size and the screen's longer side to pick a power-of-two sample size for decodeFile, and
 * the other methods scale bitmaps or turn them into Base64 text.
 */
package com.arcsoft.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Decodes image files into bitmaps, scales them and encodes them for upload.
 */
public class BitmapLoader {

	/**
	 * Decodes the file at path, sampled down so that it is not much larger than the screen.
	 * Returns null when the file is missing or not an image.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		int[] size = getImageSize(path);
		if (size[0] <= 0 || size[1] <= 0) {
			return null;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int sampleSize = 1;
		// The sample size doubles while halving again would still leave the image's longer side at
		// least as long as the screen's: a 4000x3000 image on a 1920x1080 screen gives 2, which
		// decodes to about 2000x1500; the maxSide > 0 test keeps a zero-sized screen from looping
		// forever.
		while (maxSide > 0 && Math.max(size[0], size[1]) / (sampleSize * 2) >= maxSide) {
			sampleSize *= 2;
		}
		return decodeFile(path, sampleSize);
	}

	/**
	 * Decodes the file at path at full size, or returns null.
	 */
	public static Bitmap decodeFile(String path) {
		return decodeFile(path, 1);
	}

	/**
	 * Decodes the file at path, keeping one pixel in sampleSize in each direction, or returns null.
	 */
	public static Bitmap decodeFile(String path, int sampleSize) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the width and height of the image file at path without decoding it; {0, 0} when it
	 * cannot be read.
	 */
	public static int[] getImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// With inJustDecodeBounds set, no pixels are allocated; BitmapFactory leaves -1 in the out
		// fields when it cannot read the file, and the max turns that into 0.
		return new int[] { Math.max(0, options.outWidth), Math.max(0, options.outHeight) };
	}

	/**
	 * Returns bitmap scaled to width x height, or null for a null bitmap.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Compresses bitmap in format and returns the bytes as Base64 text without line breaks.
	 */
	public static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
