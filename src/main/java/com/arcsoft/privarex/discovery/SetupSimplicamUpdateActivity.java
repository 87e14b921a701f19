/*
 * Runs the firmware update of one camera and reports how it ended. onCreate reads the source id
 * and width from the intent and finds the camera through CameraManager. It then registers
 * updateListener and shows a non-cancelable progress dialog, and only after that starts the
 * update, so the first progress report has a dialog to write into. Every ending goes through
 * finishUpdate, which calls cleanUp, shows a toast and finishes: completed, failed, timed out, or
 * no update to install. cleanUp runs again from onDestroy and is written to be repeated.
 */
package com.arcsoft.privarex.discovery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.OnUpdateStateListener;

/**
 * Firmware update at the end of setup, opened when the camera just added has an update waiting:
 * it shows the camera's preview area and three guide pictures, sized to the width setup passes in,
 * starts the update and keeps a progress dialog up until the camera reports the update done or
 * failed, then closes.
 */
public class SetupSimplicamUpdateActivity extends ForegroundAwareActivity {

	private static final String TAG = "SetupSimplicamUpdateActivity";

	/** Source id of the camera being updated. */
	String deviceId;
	/**
	 * Set true by CloseOnDeviceResultListener just before it finishes the screen.
	 */
	boolean purchaseFinished = false;
	/** Width of the preview and guide pictures; 16:9 high. 0 until known. */
	int previewWidth;
	View previewFrame;
	View firstGuideView;
	View secondGuideView;
	View thirdGuideView;
	private CameraInfo camera;
	/**
	 * Null before the dialog is made and after cleanUp, so progress that arrives later is dropped
	 * instead of written to a closed dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Every ending goes through finishUpdate, while onProgress only rewrites the message; e.g. a
	 * progress of 40 fills 40 into the setup_update_progress text.
	 */
	private final OnUpdateStateListener updateListener = new OnUpdateStateListener() {

		@Override
		public void onProgress(String srcId, int progress) {
			if (progressDialog != null) {
				progressDialog.setMessage(getString(R.string.setup_update_progress, progress));
			}
		}

		@Override
		public void onDownloadTimeout(String srcId) {
			finishUpdate(R.string.setup_update_failed);
		}

		@Override
		public void onInstallTimeout(String srcId) {
			finishUpdate(R.string.setup_update_failed);
		}

		@Override
		public void onFailed(String srcId, int errorCode) {
			Logger.error(TAG, String.format("update failed, camera=[%s], error=[%s]", srcId, errorCode));
			finishUpdate(R.string.setup_update_failed);
		}

		@Override
		public void onCompleted(String srcId) {
			finishUpdate(R.string.setup_update_completed);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_simplicam_update);
		deviceId = getIntent().getStringExtra("com.talmera.aws.src");
		// 0 when no width was passed; the layout listener then uses the portrait screen width, or
		// leaves the sizes alone in landscape.
		previewWidth = getIntent().getIntExtra("com.talmera.aws.UpgradeShowAreaWidth", 0);
		previewFrame = findViewById(R.id.setup_update_fl_preview);
		firstGuideView = findViewById(R.id.setup_update_iv_guide_first);
		secondGuideView = findViewById(R.id.setup_update_iv_guide_second);
		thirdGuideView = findViewById(R.id.setup_update_iv_guide_third);
		previewFrame.getViewTreeObserver().addOnGlobalLayoutListener(new SetupSimplicamUpdateActivity$PreviewSizeLayoutListener(this));

		camera = CameraManager.getInstance().findCameraById(deviceId);
		// A missing camera, or one with no update pending, ends the screen at once with the
		// failure toast, before any dialog or listener exists.
		if (camera == null || !camera.hasFirmwareUpdate()) {
			Logger.error(TAG, String.format("no update to install, camera=[%s]", deviceId));
			finishUpdate(R.string.setup_update_failed);
			return;
		}
		// The listener is added before startFirmwareUpdate so that no early report is missed.
		camera.addUpdateListener(updateListener);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.setup_update_progress, 0));
		// setCancelable(false) blocks back presses and outside touches, and the key listener also
		// consumes back presses.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new SetupSimplicamUpdateActivity$ProgressBackKeyListener(this));
		progressDialog.show();
		camera.startFirmwareUpdate();
	}

	@Override
	protected void onDestroy() {
		// This covers any close that did not go through finishUpdate; after finishUpdate it finds
		// the dialog already cleared.
		cleanUp();
		super.onDestroy();
	}

	/** Stops following the update and closes the progress dialog. */
	final void cleanUp() {
		if (camera != null) {
			camera.removeUpdateListener(updateListener);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second cleanUp skip the dialog and makes onProgress
			// ignore later reports.
			progressDialog = null;
		}
	}

	/**
	 * cleanUp runs before finish so no update callback reaches a closing screen; finish still
	 * leads to onDestroy, where cleanUp runs once more.
	 */
	private void finishUpdate(int messageId) {
		cleanUp();
		DeviceUtils.showToast(this, messageId);
		finish();
	}
}
