/*
 * Decodes camera preview frames into barcode results on the looper thread it is created on. A
 * decode message carries the frame bytes in obj, with the width and height in arg1 and arg2. The
 * luminance plane is rotated a quarter turn and wrapped as a luminance source by the camera
 * manager. It is then binarized and handed to one reusable ZXing reader set up with the caller's
 * hints. The outcome goes back as a decode_succeeded or decode_failed message to the capture
 * callback's handler, and a quit message stops the looper.
 */
package com.arcsoft.privarex.qrscan.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talmera.aws.R;
import com.arcsoft.privarex.qrscan.CaptureCallback;
import com.arcsoft.privarex.qrscan.camera.CameraManager;
import com.arcsoft.privarex.qrscan.camera.PlanarLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * This class is used to decode the packaged preview frame data.
 */
final class DecodeHandler extends Handler {

	private final CaptureCallback activity;
	private final MultiFormatReader reader;

	DecodeHandler(CaptureCallback activity, Hashtable<DecodeHintType, Object> hints) {
		reader = new MultiFormatReader();
		reader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		int id = message.what;
		if (id == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (id == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();

		Result result = null;

		// Only frames of 1.5 bytes per pixel are accepted; for example, 640x480 needs 460800
		// bytes. A null or other-sized frame is dropped, and no reply is sent.
		if (data != null && data.length == width * height * 3 / 2) {
			// Rotate the luminance plane by 90 degrees clockwise.
			byte[] rotatedData = new byte[data.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixel (x, y) lands at row x, column height-1-y of an image that is height
					// pixels wide. For width 4 and height 2, pixel (3, 1) goes to 3*2+2-1-1 = 6.
					rotatedData[x * height + height - y - 1] = data[x + y * width];
				}
			}

			// Width and height are swapped because the rotated image is height pixels wide.
			PlanarLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, width);

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

			try {
				result = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// no barcode found in this frame
			} finally {
				reader.reset();
			}

			if (result != null) {
				long end = System.currentTimeMillis();
				Log.d("DecodeHandler", "Found barcode (" + (end - start) + " ms):\n" + result.toString());
				Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, result);
				Bundle bundle = new Bundle();
				bundle.putParcelable("barcode_bitmap", source.renderBitmap());
				message.setData(bundle);
				message.sendToTarget();
			} else {
				Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
			}
		}
	}
}
