/*
 * Runs the QR-code scan step of camera setup. Once the preview surface exists, a delayed message
 * on uiHandler opens the camera driver and creates a CaptureActivityHandler, which feeds decoded
 * results back through handleDecode. A non-empty result is passed to the setup callback as the
 * current step, the camera is released and the flow moves to the "waiting" step. Opening and
 * closing the driver both go through uiHandler messages (0 opens, 1 closes), so both run on that
 * handler's thread after a short delay. A tip dialog is shown each time the page becomes visible,
 * until the user has closed it once.
 */
package com.privarex.ipc.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.qrscan.CaptureCallback;
import com.arcsoft.privarex.qrscan.camera.CameraManager;
import com.arcsoft.privarex.qrscan.decode.CaptureActivityHandler;
import com.arcsoft.privarex.qrscan.view.ViewfinderView;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class AddCameraSmartConfigFragment extends AddCameraBaseFragment implements SurfaceHolder.Callback, CaptureCallback {
	static String logTag = "AddCameraSmartConfigFragment";

	/**
	 * Non-null only while the driver is open; getHandler hands it to the decode side, and
	 * uiHandler treats null after openCamera as a failure to open.
	 */
	private CaptureActivityHandler captureHandler;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; initScanView reads it so that, if the
	 * surface was already reported, it opens the camera itself instead of waiting for another
	 * surfaceCreated.
	 */
	private boolean surfaceReady;
	AlertDialog tipDialog;
	SurfaceHolder surfaceHolder;
	/** QR 扫描界面**/
	private View autoScanView;
	ViewfinderView viewfinderView;
	SurfaceView previewSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	@Override
	public String getFragmentName() {
		return "wire";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//设置窗体透明度
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		rootView = inflater.inflate(R.layout.fragment_add_camera_smart_config, null);
		// Reset for each new view so the page does not start with a surface state left from an
		// earlier view.
		surfaceReady = false;

		return rootView;
	}

	/**
	 * 初始化配置界面
	 */
	public void initScanView() {

		autoScanView = findView(R.id.fragment_add_camera_smart_config_rl_auto_scan);
		autoScanView.setVisibility(View.VISIBLE);
		// 初始化 CameraManager
		CameraManager.initWithActivity(appContext, activity);
		Logger.debug(logTag, "init CameraManager end!");
		viewfinderView = (ViewfinderView) findView(R.id.fragment_add_camera_smart_config_viewfinder_view);
		viewfinderView.setVisibility(View.GONE);

		previewSurface = (SurfaceView) findView(R.id.fragment_add_camera_smart_config_center_sv);
		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.addCallback(this);

		// Marks in the shared "GeneralInfo" preferences that the current setup goes through this
		// scan page.
		PreferenceStore.open(activity, "GeneralInfo").putBoolean("com.talmera.aws.CurrentSetUpIsSmartConfig", true).apply();

		// The surface already exists, so no surfaceCreated will post the open message; it is
		// posted here instead, and uiHandler turns the black background transparent once the
		// camera opens.
		if(surfaceReady){
			previewSurface.setBackgroundColor(getResources().getColor(R.color.clr_black));
			uiHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	//释放camera资源
	public void releaseCamera() {
		// 关闭摄像头
		if (null != captureHandler) {
			captureHandler.shutdown();
			captureHandler = null;
			Logger.debug(logTag, "release handler end!");
		}
		// Closing the driver is deferred by 200 ms to message 1, after the capture handler has
		// been shut down above.
		uiHandler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also releases the camera when the fragment is destroyed while the surface is still in
		// place.
		releaseCamera();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only becoming visible shows the tip; becoming hidden leaves an open dialog as it is.
		if (isVisibleToUser) {
			showTipDialog();
		}
	}

	/**
	 * 初始化camera
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			Logger.debug(logTag, "open Camera end!");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// On either failure captureHandler stays null, which message 0 in uiHandler turns into
			// the "Unable to open camera!" toast.
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		// An existing capture handler is kept if the driver is opened again before a release.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,characterSet);
		}
	}

	@Override
	public Handler getHandler() {
		return captureHandler;
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		String resultString = rawResult.getText();
		Logger.debug(logTag, "result string is" + resultString);
		// An empty decoded text only shows a toast; the camera is not released and the step does
		// not change.
		if (resultString.equals("")) {
			Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT)
					.show();

		} else {
			// The decoded text becomes the setup step value before the camera is released; the tip
			// dialog is dismissed so it does not stay over the next page.
			getCallback().setCurrentStep(resultString);
			releaseCamera();
			if(tipDialog != null){
				tipDialog.dismiss();
				tipDialog = null;
			}
			getCallback().refresh();
			getCallback().goToStep("waiting");
		}
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from posting a second open message while the surface
		// is already marked ready.
		if (!surfaceReady) {
			Logger.debug(logTag, "surfaceCreated end!");
			surfaceReady = true;
			uiHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releaseCamera();
	}

	private void showTipDialog(){
		final PreferenceStore prefs = PreferenceStore.open(activity, "GeneralInfo");
		//用户点击过一次确认框之后，之后不再显示该提示
		if (prefs.getBoolean("com.talmera.aws.SmartConfigPageShowTipDialog", true)) {

			// Any earlier dialog is dismissed first so repeated visibility changes never stack two
			// dialogs.
			if(tipDialog!=null){
				tipDialog.dismiss();
				tipDialog = null;
			}

			LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dlgView = inflater.inflate(R.layout.fragment_add_camera_smart_config_find_qrcode_dialog, null);
			//查找到要处理的控件
			ImageView tipImageView = (ImageView) dlgView.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_iv);
			TextView tipTextView = (TextView) dlgView.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_tv);

			tipImageView.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_warn_find_qrcode));
			tipTextView.setText(getResources().getString(R.string.add_camera_find_qrcode));

			// Not cancelable, so only the close button below dismisses it and records the choice.
			tipDialog = DialogBuilder.newBuilder(activity)
					.setView(dlgView)
					.setCancelable(false)
					.create();
			tipDialog.show();

			//监听tipDialog的关闭按钮 点击后关闭dialog
			TextView closeBtn = (TextView) dlgView.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Written before dismissing, so every later showTipDialog call skips the
					// dialog.
					prefs.putBoolean("com.talmera.aws.SmartConfigPageShowTipDialog", false).apply();
					tipDialog.dismiss();
				}
			});
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Message 0 opens the driver with the holder saved by initScanView; success is
					// judged by whether captureHandler was created.
					openCamera(surfaceHolder);
					if (captureHandler == null) {
						Toast.makeText(activity, "Unable to open camera!", Toast.LENGTH_SHORT).show();
						break;
					}
					previewSurface.setBackgroundColor(getResources().getColor(R.color.transparent)); //设置预览背景透明
					if (viewfinderView != null)
					viewfinderView.setVisibility(View.VISIBLE);
					break;
				case 1:
					// Message 1, posted by releaseCamera, closes the driver and hides the
					// viewfinder.
					CameraManager cameraManager = CameraManager.get();
					if (null != cameraManager) {
						cameraManager.closeDriver();
						if (viewfinderView != null)
						viewfinderView.setVisibility(View.GONE);
						Logger.debug(logTag, "release CameraManager end!");
					}	
					break;
			}
		}
	};

}
