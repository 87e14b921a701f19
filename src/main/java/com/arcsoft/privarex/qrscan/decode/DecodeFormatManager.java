/*
 * Builds three fixed Vectors once, in the static initializer: nine one-dimensional formats, QR
 * code alone, and Data Matrix alone. Each Vector is sized to its contents. The private constructor
 * leaves only these static fields for callers to use.
 */
package com.arcsoft.privarex.qrscan.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * The barcode formats the decoder is asked to look for, by family.
 */
final class DecodeFormatManager {

	/**
	 * Every caller shares these Vectors. The references are final, but the Vectors' contents can
	 * still be changed.
	 */
	static final Vector<BarcodeFormat> ONE_D_FORMATS;
	static final Vector<BarcodeFormat> QR_CODE_FORMATS;
	static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS;

	static {
		ONE_D_FORMATS = new Vector<BarcodeFormat>(9);
		ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
		ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_13);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_8);
		ONE_D_FORMATS.add(BarcodeFormat.RSS_14);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
		ONE_D_FORMATS.add(BarcodeFormat.ITF);
		QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
		QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
		DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(1);
		DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
	}

	private DecodeFormatManager() {
	}
}
