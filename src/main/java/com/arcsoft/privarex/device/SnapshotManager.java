/*
 * Takes snapshots of a VideoRenderer and saves them as PNG files on two background HandlerThreads.
 * snapshot starts the threads lazily, plays a shutter sound and posts message 0 to the capture
 * thread. captureBitmap grabs the frame and posts message 1 to the save thread. saveBitmap writes
 * the file, asks the media system to rescan, reports to the callback, then decrements pending.
 * close stops the threads at once when idle; otherwise it defers the stop until the last pending
 * save ends.
 */
package com.arcsoft.privarex.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.VideoRenderer;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.MediaScanner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotManager {
	private HandlerThread captureThread;
	private HandlerThread saveThread;
	private Handler captureHandler;
	private Handler saveHandler;
	private MediaPlayer shutterPlayer;
	private boolean started = false;
	/**
	 * Incremented by snapshot and decremented only at the end of saveBitmap, so it counts requests
	 * still in flight.
	 */
	private int pending = 0;
	/**
	 * Set by close when work remains. Cleared by a new snapshot, so a later snapshot cancels a
	 * deferred close.
	 */
	private boolean closePending = false;

	private static SnapshotManager instance;

	private SnapshotManager() {
	}

	public static SnapshotManager getInstance() {
		if (instance == null) {
			instance = new SnapshotManager();
		}
		return instance;
	}

	// message 0: capture bitmap, 1: save to file
	public synchronized void snapshot(Context context, VideoRenderer source, String path, SnapshotCallback callback) {
		Logger.debug("SnapshotManager", "enqueueTask");
		// The first snapshot after creation or after stopThreads loads the shutter sound and
		// starts both threads.
		if (!started) {
			shutterPlayer = MediaPlayer.create(context, R.raw.snapshutter);
			startThreads();
		}
		pending++;
		closePending = false;
		CaptureRequest c = new CaptureRequest(this);
		c.context = context;
		c.source = source;
		c.path = path;
		c.callback = callback;
		Message m = captureHandler.obtainMessage(0);
		m.obj = c;
		m.sendToTarget();
		// MediaPlayer.create returns null when the sound cannot be loaded; the snapshot still
		// proceeds without sound.
		if (shutterPlayer != null)
			shutterPlayer.start();
	}

	public synchronized void close() {
		Logger.debug("SnapshotManager", "close");
		// check working msg
		if (!started)
			return;
		// Stops at once only when no capture or save is queued or running. Otherwise the close is
		// left pending, and saveBitmap stops the threads after its work.
		if (pending == 0 && !captureHandler.hasMessages(0) && !saveHandler.hasMessages(1)) {
			stopThreads();
		} else
			closePending = true;
	}

	/**
	 * getLooper blocks until each HandlerThread has prepared its looper, so the handlers are
	 * usable on return.
	 */
	private synchronized void startThreads() {
		Logger.debug("SnapshotManager", "starting thread...");
		if (!started) {
			started = true;
			captureThread = new HandlerThread("CaptureBitmapThread", Process.THREAD_PRIORITY_BACKGROUND);
			captureThread.start();
			captureHandler = new CaptureHandler(this, captureThread.getLooper());

			saveThread = new HandlerThread("SaveToFileThread", Process.THREAD_PRIORITY_BACKGROUND);
			saveThread.start();
			saveHandler = new SaveHandler(this, saveThread.getLooper());
		}
		Logger.debug("SnapshotManager", "starting thread end.");
	}

	private synchronized void stopThreads() {
		Logger.debug("SnapshotManager", "closing thread...");
		if (started) {
			started = false;
			closePending = false;
			captureHandler = null;
			saveHandler = null;
			HandlerThread c = captureThread;
			HandlerThread s = saveThread;
			// quit drops messages still queued, which is why close stops at once only when none
			// remain.
			c.quit();
			s.quit();
			if (shutterPlayer != null) {
				shutterPlayer.release();
				shutterPlayer = null;
			}
		}
		Logger.debug("SnapshotManager", "closing thread end.");
	}

	void captureBitmap(CaptureRequest c) {
		try {
			Logger.debug("SnapshotManager", "capture bitmap start.");
			Bitmap bitmap;
			try {
				// A failed capture leaves the bitmap null. The request still goes to the save
				// thread, so the callback hears of the failure.
				bitmap = c.source.snapshot();
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			SaveRequest s = new SaveRequest(this);
			s.context = c.context;
			s.path = c.path;
			s.callback = c.callback;
			s.bitmap = bitmap;
			Message m = saveHandler.obtainMessage(1);
			m.obj = s;
			m.sendToTarget();
			Logger.debug("SnapshotManager", "capture bitmap end.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void saveBitmap(SaveRequest s) {
		Logger.debug("SnapshotManager", "save to file start.");
		SnapshotResult result = null;
		Context context = s.context;
		String path = s.path;
		SnapshotCallback callback = s.callback;
		Bitmap bitmap = s.bitmap;
		try {
			// A null bitmap is reported through the outer catch: an empty path gives code 2, any
			// other path code 1.
			if (bitmap == null)
				throw new IOException("No bitmap");
			File file = new File(path);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality argument of 100 does not affect the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			try {
				bos.flush();
				bos.close();
				try {
					// Asks for a rescan of the whole external storage. If that broadcast is
					// refused with SecurityException, MediaScanner is used for this one file
					// instead.
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
							+ Environment.getExternalStorageDirectory().getAbsolutePath())));
				} catch (SecurityException e) {
					e.printStackTrace();
					new MediaScanner(context, file);
				}
				String savePath = "";
				// Builds a display label, not a filesystem path. For non-removable storage it is
				// "/" + internal_storage string + "/" + app name + "/Snapshot/".
				if (!Environment.isExternalStorageRemovable()) {
					savePath = "/" + context.getString(R.string.internal_storage) + "/" + DeviceUtils.getAppName(context) + "/Snapshot" + "/";
				} else {
					savePath = "/" + context.getString(R.string.sdcard) + "/" + DeviceUtils.getAppName(context) + "/Snapshot" + "/";
				}

				result = new SnapshotResult(0, path, savePath);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					bos.close();
				} catch (IOException ignored) {
				}
				file.delete();
				result = new SnapshotResult(1);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if ("".equals(path)) {
				result = new SnapshotResult(2);
			} else {
				result = new SnapshotResult(1);
			}
		} finally {
			// The bitmap is recycled only after it is written. The callback runs whether saving
			// succeeded or failed.
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (callback != null) {
				callback.onSnapshotResult(result);
			}
		}
		// The last pending save carries out a deferred close, stopping both threads from within
		// the save thread.
		synchronized (this) {
			pending--;
			if (pending == 0 && started && closePending) {
				stopThreads();
			}
		}
		Logger.debug("SnapshotManager", "save to file end.");
	}
}
