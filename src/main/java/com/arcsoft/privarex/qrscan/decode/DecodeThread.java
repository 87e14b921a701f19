/*
 * Runs a looper thread that owns the DecodeHandler and the decode hints it uses. The constructor
 * fills the hints, and run prepares the looper, creates the handler, releases the latch and loops.
 * getHandler blocks on that latch, so callers get the handler only after run has made it.
 */
package com.arcsoft.privarex.qrscan.decode;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.privarex.qrscan.CaptureCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

	private final CaptureCallback activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	private final CountDownLatch latch;

	DecodeThread(CaptureCallback activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		latch = new CountDownLatch(1);
		hints = new Hashtable<DecodeHintType, Object>(3);

		// Null or empty formats fall back to all one-D, QR code and Data Matrix formats.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}

		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Hashtable rejects null values, so resultPointCallback must not be null.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler() {
		try {
			// An interrupt is swallowed, so the returned handler can then be null.
			latch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		latch.countDown();
		Looper.loop();
	}

}
