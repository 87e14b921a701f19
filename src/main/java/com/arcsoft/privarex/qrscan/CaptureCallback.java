/*
 * Declares what a scan screen provides: a viewfinder view and its redraw, a message Handler, and a
 * receiver for decoded results.
 */
package com.arcsoft.privarex.qrscan;

import android.graphics.Bitmap;
import android.os.Handler;

import com.arcsoft.privarex.qrscan.view.ViewfinderView;
import com.google.zxing.Result;

public interface CaptureCallback {

	public void drawViewfinder();

	public ViewfinderView getViewfinderView();

	public Handler getHandler();

	public void handleDecode(Result rawResult, Bitmap barcode);
}
