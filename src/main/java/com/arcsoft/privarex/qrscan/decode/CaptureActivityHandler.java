/*
 * Moves through a small DecodeState machine. It starts in SUCCESS so that restartPreviewAndDecode
 * can switch to PREVIEW and ask for the first frame. A failed decode puts it back in PREVIEW and
 * requests another frame, a decoded code sets SUCCESS, and shutdown sets DONE. The decode thread
 * posts its results back to this handler, which runs on the thread that built it.
 */
package com.arcsoft.privarex.qrscan.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talmera.aws.R;
import com.arcsoft.privarex.qrscan.CaptureCallback;
import com.arcsoft.privarex.qrscan.camera.CameraManager;
import com.arcsoft.privarex.qrscan.view.ViewfinderResultPointCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan on the screen's thread: it starts the preview and the decode thread, asks the
 * camera for a frame and a focus, hands a decoded code to the screen, and asks for the next frame
 * after a frame without one.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureCallback activity;
	private final DecodeThread decodeThread;
	private DecodeState state;

	public CaptureActivityHandler(CaptureCallback activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// The decode thread starts before any frame is requested, because requestPreviewFrame
		// sends frames to the thread's handler.
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// Set to SUCCESS because restartPreviewAndDecode acts only from SUCCESS, so it runs once
		// here.
		state = DecodeState.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		int id = message.what;
		if (id == R.id.auto_focus) {
			// Focus again while scanning, so a code brought closer comes into focus.
			if (state == DecodeState.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (id == R.id.decode_succeeded) {
			// Nothing in this handler requests another frame or focus after a success, so scanning
			// stays paused once a code is handed to the screen.
			state = DecodeState.SUCCESS;
			Bundle bundle = message.getData();
			// The bitmap of the code is optional; a message without data passes null.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
			activity.handleDecode((Result) message.obj, barcode);
		} else if (id == R.id.decode_failed) {
			// No code in that frame: decode the next one.
			state = DecodeState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** Stops the preview and the decode thread, and drops results still queued. */
	public void shutdown() {
		state = DecodeState.DONE;
		CameraManager.get().stopPreview();
		// The quit message goes to the decode thread's own handler, and join then waits for that
		// thread to end.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// the thread ends on its own once it reads the quit message
		}
		// Drops results the decode thread posted before it quit, so the screen gets no decode
		// after shutdown.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == DecodeState.SUCCESS) {
			state = DecodeState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
