/*
 * Shows a live camera preview, lets the user cycle flash modes, switch between front and back
 * cameras and tap to focus, then captures one JPEG, rotates it to match the screen and writes it
 * to an "image" folder on external storage. The preview surface's callbacks drive the camera's
 * life: surfaceCreated picks and opens a camera, setupCamera chooses sizes and resizes the views
 * through layoutListener, and surfaceDestroyed releases it. The shutter path runs takePicture,
 * shows a progress dialog on the shutter callback and saves the bitmap in a BackgroundTask. On
 * success the file path goes through resultHandler, which returns it as the "imagepath" extra with
 * RESULT_OK and finishes; cameraId, flashMode and screenOrientation are state read by most of
 * these steps.
 */
package com.arcsoft.privarex.face;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so the camera is opened and released together with the preview
 * surface.
 */
@SuppressLint("HandlerLeak") 
public class FaceRecognitionTakePhotoActivity extends ForegroundAwareActivity implements SurfaceHolder.Callback{
	
	/**
	 * Null means no mode chosen yet; updateFlashMode then starts at auto, or at the first
	 * supported mode.
	 */
	private String flashMode = null;
	SurfaceHolder surfaceHolder;
	Camera camera;
	SurfaceView surfaceView;
	/**
	 * Holds a facing constant set by surfaceCreated or openCamera, and that same number is later
	 * passed to Camera.open and Camera.getCameraInfo as a camera index; -1 makes surfaceCreated
	 * look for a front camera.
	 */
	int cameraId = -1; // 0 back camera , 1 front camera
	int cameraCount;
	/**
	 * Largest-area supported preview size, set by setupCamera; layoutListener does nothing while
	 * it is null.
	 */
	Size previewSize = null; // 预览的尺寸大小
	private Size pictureSize = null; // 正式拍摄的时候图片的尺寸大小
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so the value set in onCreate is shared by every instance of this activity.
	 */
	static int screenOrientation = -1; // 屏幕方向
	View shutterButton, flashButton, cameraSwitchButton;
	FaceBoxView faceOverlay;
	/**
	 * Layout sizes of the shutter button as inflated; layoutListener falls back to them when the
	 * free space is smaller.
	 */
	int shutterWidth, shutterHeight; // 拍摄按钮大小
	/**
	 * The what code shared by the message sent after saving and the check in resultHandler.
	 */
	int resultMessageWhat=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_recognition_take_photo_activity);
		int orientation = getResources().getConfiguration().orientation;
		// An undefined orientation is treated as portrait; any other value leaves
		// screenOrientation as it was.
		if (orientation == Configuration.ORIENTATION_PORTRAIT
				|| orientation == Configuration.ORIENTATION_UNDEFINED) {
			screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		// Restoring the camera here, before the surface exists, makes surfaceCreated take its
		// "cameraId already set" branch and reopen the same camera.
		if (savedInstanceState != null) {
			cameraId = savedInstanceState.getInt("lastcamera");
		}
		
		initViews();
	}
	
	private void initViews() {
		surfaceView = (SurfaceView) findViewById(R.id.face_recognition_take_photo_surfaceview);
		// The overlay sits in the same container as the preview; layoutListener gives it the
		// surface's size, so touch coordinates in focusAtPoint line up with the box it draws.
		faceOverlay = new FaceBoxView(getApplicationContext());
		FrameLayout overlayContainer = (FrameLayout) findViewById(R.id.face_recognition_surfaceview_container);
		overlayContainer.addView(faceOverlay);
		
		gestureDetector = new GestureDetector(getApplicationContext(),
				gestureListener);
		// The listener resizes the surface to the preview's aspect ratio once a preview size is
		// known, then removes itself.
		surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are what the legacy Camera preview needs on old platform versions; newer
		// versions ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		flashButton = findViewById(R.id.face_recognition_take_photo_flash);
		// Starting value of the flash cycle; updateFlashMode moves it one step on each call.
		flashMode = Camera.Parameters.FLASH_MODE_AUTO;
		cameraSwitchButton = findViewById(R.id.face_recognition_take_photo_camrea);
		shutterButton = findViewById(R.id.face_recognition_take_photo_shutter);
		ViewGroup.LayoutParams lpCamera = shutterButton.getLayoutParams();
		// Saved before layoutListener may change the button's size, so the original size can be
		// restored.
		shutterHeight = lpCamera.height; // 拍摄按钮的高，作为布局的基本高度
		shutterWidth = lpCamera.width; // 拍摄按钮的宽，作为布局的基本宽度

		flashButton.setOnClickListener(clickListener);
		cameraSwitchButton.setOnClickListener(clickListener);
		shutterButton.setOnClickListener(clickListener);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Chooses which camera to open: none means finish, one means the camera at index 0,
		// several means front by default or the restored cameraId.
		cameraCount = Camera.getNumberOfCameras();
		if (cameraCount < 1) {
			finish(); // 如果没有检测到摄像头，则结束
		} else if (cameraCount == 1) { // 如果只有一个摄像头，则打开默认摄像机（后置）
			cameraSwitchButton.setVisibility(View.GONE);
			// A camera that is already open is reused, and only its preview is restarted below.
			if (this.camera == null) {
				this.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
				setupCamera(camera, holder);
			}
			try {
				CameraInfo cameraInfo = new Camera.CameraInfo();
				// Reads the info of camera index 0; if it faces back the flash is cycled,
				// otherwise it is treated as front and the flash icon is hidden.
				Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK,
						cameraInfo);
				camera.setPreviewDisplay(holder);
				camera.startPreview(); 
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					updateFlashMode();
				} else {
					cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
					((ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv))
							.setVisibility(View.INVISIBLE);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (cameraCount > 1 && cameraId == -1) { // 如果不止一个摄象头，且cameraId没被赋值，则默认打开前置
			CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					openCamera(i,holder);
				}
			}
		} else if (cameraCount > 1 && cameraId != -1) { // 如果cameraId已被赋值，则打开此cameraId对应的摄像头
			// cameraId holds a facing constant (0 or 1), used here as the camera index.
			openCamera(cameraId,holder);
		}
	}
	
	/**
	 * Sizes and parameters are fixed in setupCamera, so surface size changes need no work.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera whenever the surface goes away; surfaceCreated opens it
		// again when the surface returns.
		releaseCamera();
	}

	final void releaseCamera() {
		// Clearing the mode makes the next updateFlashMode after reopening start again from auto
		// or the first supported mode.
		flashMode = null;
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * Each call advances the flash mode one step and applies it: null goes to auto (or the first
	 * supported mode), auto to on (or off), on to off (or auto), off to auto (or on). Example: if
	 * only [off, torch] are supported, null becomes "off"; the next call finds neither auto nor
	 * on, so it stays off. A mode outside auto/on/off matches no branch and is kept. With no
	 * supported modes nothing changes, and the icon is left as it was.
	 */
	final void updateFlashMode() {
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.size() > 0) {
			if (TextUtils.isEmpty(flashMode)) {
				if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO))
					flashMode = Camera.Parameters.FLASH_MODE_AUTO;
				else
					flashMode = modes.get(0);
			} else if (Camera.Parameters.FLASH_MODE_AUTO
					.equalsIgnoreCase(flashMode)) {
				if (modes.contains(Camera.Parameters.FLASH_MODE_ON))
					flashMode = Camera.Parameters.FLASH_MODE_ON;
				else if (modes.contains(Camera.Parameters.FLASH_MODE_OFF))
					flashMode = Camera.Parameters.FLASH_MODE_OFF;
			} else if (Camera.Parameters.FLASH_MODE_ON
					.equalsIgnoreCase(flashMode)) {
				if (modes.contains(Camera.Parameters.FLASH_MODE_OFF))
					flashMode = Camera.Parameters.FLASH_MODE_OFF;
				else if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO))
					flashMode = Camera.Parameters.FLASH_MODE_AUTO;
			} else if (Camera.Parameters.FLASH_MODE_OFF
					.equalsIgnoreCase(flashMode)) {
				if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO))
					flashMode = Camera.Parameters.FLASH_MODE_AUTO;
				else if (modes.contains(Camera.Parameters.FLASH_MODE_ON))
					flashMode = Camera.Parameters.FLASH_MODE_ON;
			}

			// Only auto, off and on have an icon; any other applied mode leaves the previous
			// image.
			if (!TextUtils.isEmpty(flashMode)) {
				parameters.setFlashMode(flashMode);
				this.camera.setParameters(parameters);
				ImageView flashImage = (ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv);
				if (flashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) // 根据相应的的自动闪光模式，设置相应的闪光图片信息
					flashImage.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_take_photo_flashlight_auto));
				else if (flashMode
						.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF))
					flashImage.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_take_photo_flashlight_close));
				else if (flashMode
						.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON))
					flashImage.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_take_photo_flashlight_open));
			}
		}
	}
	
	/**
	 * Opens camera index by its facing: both branches release the current camera first, so camera
	 * is null and a fresh one is always opened. A camera that faces neither front nor back is not
	 * opened, and the old one stays released.
	 */
	private void openCamera(int index,SurfaceHolder holder) {
		CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(index, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			releaseCamera();
			if (camera == null) {
				// Set before setupCamera because its picture-size choice and setDisplayOrientation
				// both read cameraId.
				this.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
				camera = Camera.open(index);
				setupCamera(camera, holder);
			}
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				((ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv)).setVisibility(View.INVISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			releaseCamera();
			if (camera == null) {
				this.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
				camera = Camera.open(index);
				setupCamera(camera, holder);
			}
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				((ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv)).setVisibility(View.VISIBLE);
				// Re-applies the flash after the reopen; releaseCamera has cleared flashMode, so
				// this starts the cycle again.
				updateFlashMode();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取拍摄图片的方向（魅族M04的前置摄像头单独处理）
	 */
	private int getPictureRotation() {
		// Gives the degrees rotateBitmap applies to a captured picture: 90 for a portrait back
		// camera, -90 for a portrait front camera, 0 in landscape, and 90 for the front camera of
		// the model and brand checked below.
		int degree = 90;
		String model = Build.MODEL;
		String brand = Build.BRAND;
		if (model.startsWith("M04") && brand.equalsIgnoreCase("Meizu")
				&& cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			degree = 90;
		}else {
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT && cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				degree = -90;
			}else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT && cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				degree = 90;
			}else {
				degree = 0;
			}
		}
		return degree;
	}
	
	/**
	 * Rotates the preview to match the display, using the camera's sensor orientation. Example:
	 * back sensor at 90 and display rotation 0 gives (90 - 0 + 360) % 360 = 90; front sensor at
	 * 270 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90, undoing the mirror. Nothing
	 * happens while cameraId is -1.
	 */
	private void setDisplayOrientation() {
		int displayAngle = 0;
		if (cameraId >= 0) {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			switch (rotation) {
			case Surface.ROTATION_0:
				displayAngle = 0;
				break;
			case Surface.ROTATION_90:
				displayAngle = 90;
				break;
			case Surface.ROTATION_180:
				displayAngle = 180;
				break;
			case Surface.ROTATION_270:
				displayAngle = 270;
				break;
			}
			CameraInfo info = new Camera.CameraInfo();
			// With one camera the info comes from index 0; with several, cameraId is used as the
			// index.
			if (cameraCount > 1)
				Camera.getCameraInfo(cameraId, info);
			else if (cameraCount == 1)
				Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            	displayAngle = (info.orientation + displayAngle) % 360;                 
                displayAngle = (360 - displayAngle) % 360;  //compensate the mirror 
                camera.setDisplayOrientation(displayAngle);
            } else {
            	camera.setDisplayOrientation((info.orientation - displayAngle + 360) % 360);
            }
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onCreate and onRestoreInstanceState can reopen the same camera after the
		// activity is recreated.
		outState.putInt("lastcamera", this.cameraId);
		outState.putString("lastflashlightstatus", this.flashMode);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Re-reads the same cameraId that onCreate already took from this bundle.
		cameraId = savedInstanceState.getInt("lastcamera");
		flashMode = savedInstanceState.getString("lastflashlightstatus");
	}

	/**
	 * Sizes the surface to the preview's aspect ratio within the screen and gives the leftover
	 * space to the shutter button. Portrait example: screen 1080x2340 and preview 1280x720 give
	 * 1080*1280 = 1382400, which is not more than 2340*720 = 1684800, so the width is 1080 and the
	 * height is 1080*1280/720 = 1920. The shutter then gets 2340 - 1920 = 420 if that is at least
	 * its current height.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			if (previewSize != null) {
				int surfaceHeight = DeviceUtils.getScreenHeight(getApplicationContext());
				int surfaceWidth = DeviceUtils.getScreenWidth(getApplicationContext());
				// Returns before removing itself, so a later layout pass with a real screen size
				// can try again.
				if (surfaceWidth <= 0 || surfaceHeight <= 0) {
					return;
				}
				// Removing from the observer stops layout passes from resizing again; setupCamera
				// still calls onGlobalLayout directly.
				surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				// 获取预览尺寸的长边和短边
				int jpgWidth = previewSize.width > previewSize.height ? previewSize.width
						: previewSize.height;
				// The short side is the sum minus the long side.
				int jpgHeight = previewSize.height + previewSize.width - jpgWidth;
				ViewGroup.LayoutParams surfaceParams = surfaceView
						.getLayoutParams();
				if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
					// Cross-multiplying compares screen width/height with short/long without
					// integer division: a relatively wider screen fits the height, otherwise it
					// fits the width.
					if (surfaceWidth * jpgWidth > surfaceHeight * jpgHeight) {
						surfaceParams.height = surfaceHeight;
						surfaceParams.width = surfaceHeight * jpgHeight / jpgWidth;
					} else {
						surfaceParams.width = surfaceWidth;
						surfaceParams.height = surfaceWidth * jpgWidth / jpgHeight;
					}
					ViewGroup.LayoutParams layoutParams = shutterButton
							.getLayoutParams();
					int shutterNewHeight = surfaceHeight - surfaceParams.height;
					// The button only grows into free space; otherwise it goes back to its
					// inflated height.
					if (shutterNewHeight > 0 && shutterNewHeight >= layoutParams.height) {
						layoutParams.height = shutterNewHeight;
						shutterButton.setLayoutParams(layoutParams);
					} else  {
						layoutParams.height = shutterHeight;
						shutterButton.setLayoutParams(layoutParams);
					}
					
				} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
					// Landscape uses the same ratio test; the assigned sizes are taken from
					// surfaceHeight in the first case and from surfaceWidth in the second.
					if (surfaceWidth * jpgWidth > surfaceHeight * jpgHeight) {
						surfaceParams.height = surfaceHeight * jpgHeight
								/ jpgWidth;
						surfaceParams.width = surfaceHeight;
					} else {
						surfaceParams.width = surfaceWidth * jpgWidth
								/ jpgHeight;
						surfaceParams.height = surfaceWidth;
					}
					ViewGroup.LayoutParams lp = shutterButton.getLayoutParams();
					// Free space for the shutter is taken as surfaceHeight minus the surface
					// width.
					int shutterNewWidth = surfaceHeight - surfaceParams.width;
					if (shutterNewWidth > 0 && shutterNewWidth >= lp.width) {
						lp.width = shutterNewWidth;
						shutterButton.setLayoutParams(lp);
					} else {
						lp.width = shutterWidth;
						shutterButton.setLayoutParams(lp);
					}
					
				}
				surfaceView.setLayoutParams(surfaceParams);
				// The overlay gets the surface's size so its drawn box matches the preview under
				// it.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) faceOverlay
						.getLayoutParams();
				params.width = surfaceParams.width;
				params.height = surfaceParams.height;
				faceOverlay.setLayoutParams(params);
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flash button has no effect on the front camera.
			if (v == flashButton) {
				if (cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT)
					updateFlashMode();
			} else if (v == cameraSwitchButton) {
				// Switching passes the facing constants 0 and 1 as camera indices to openCamera.
				if (cameraCount > 1) {
					if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, surfaceHolder);
					} else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
						// The focus box belongs to the back camera's touch focus, so it is hidden
						// before switching to the front.
						faceOverlay.setVisibility(View.INVISIBLE);
						openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, surfaceHolder);
					}
				}
			} else if (v == shutterButton) {
				Camera.Parameters parameters = camera.getParameters();
				// Forces JPEG output so BitmapFactory can decode the bytes in pictureCallback.
				parameters.setPictureFormat(ImageFormat.JPEG);
				camera.setParameters(parameters);
				camera.takePicture(shutterCallback, null, pictureCallback);
				// Disabled so a second capture can't start while this one is being saved; on the
				// save path the activity finishes afterwards.
				shutterButton.setEnabled(false);
			}
		}
	};
	
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			// The dialog stays up through the background save until onPostExecute dismisses it.
			showProgressDialog();
		}
	};
	
	@SuppressLint({ "SimpleDateFormat", "ShowToast" }) 
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@SuppressLint("NewApi")
		public void onPictureTaken(final byte[] data, Camera camera) {
			// Without mounted external storage the picture is dropped and nothing is saved.
			if (!isSdCardMounted()) {
				DeviceUtils.showToast(getApplicationContext(), getString(R.string.fail));
				return;
			}
			final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
					data.length);
			// The rotation comes from getPictureRotation, so the saved file matches how the screen
			// was held.
			final Bitmap rotatedBitmap = rotateBitmap(bitmap);
			String path = Environment.getExternalStorageDirectory().toString()+"/image";
			final File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date();
			String fileTime = dateFormat.format(date);
			final File bitmapFile = new File(file, fileTime + ".jpg");
			BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>() {
				// Volatile because doInBackground writes it on a worker thread and onPostExecute
				// reads it.
				private volatile boolean saved = false;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						FileOutputStream fos = new FileOutputStream(bitmapFile);
						// 以最高质量保存为JPEG
						boolean written = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
						// 通知图库更新
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(bitmapFile));
						getApplicationContext().sendBroadcast(intent);
						fos.close();
						// Stays false if compress fails or any step throws, which sends
						// onPostExecute down the failure path.
						saved = written;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					dismissProgressDialog();
					// On failure the caller gets RESULT_CANCELED and the activity closes.
					if (!saved) {
						DeviceUtils.showToast(getApplicationContext(), getString(R.string.fail));
						FaceRecognitionTakePhotoActivity.this.setResult(Activity.RESULT_CANCELED);
						FaceRecognitionTakePhotoActivity.this.finish();
						super.onPostExecute(result);
						return;
					}
					String localPhotoUrl = bitmapFile.getAbsolutePath();
					// The path goes through resultHandler, whose handleMessage returns it to the
					// caller.
					Message msg = resultHandler.obtainMessage(resultMessageWhat);
					msg.obj = localPhotoUrl;
					msg.sendToTarget();
					super.onPostExecute(result);
				}
			};
			task.execute();
		}
	};
	
	/**
	 * Created with the activity, so messages are handled on the main thread; the camera is
	 * released before finishing.
	 */
	Handler resultHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==resultMessageWhat) {
				String imagePath= (String)msg.obj;
				Intent intent=new Intent();
				intent.putExtra("imagepath", imagePath);
				FaceRecognitionTakePhotoActivity.this.setResult(Activity.RESULT_OK, intent);
				releaseCamera(); 
				FaceRecognitionTakePhotoActivity.this.finish();
			}
		};
	};
	
	final void showProgressDialog() {
		// Dismissing first keeps a single dialog on screen even if the shutter callback fires
		// again.
		dismissProgressDialog();
		
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.connecting_message), true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning true for the first Back press consumes it, so Back does
						// nothing while the picture is saved.
						return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
					}					
				});
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	final boolean isSdCardMounted() {
		// Only a read-write mount counts; read-only or absent storage returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	private Bitmap rotateBitmap(Bitmap bitmap) {
		// The 1x scale leaves the size unchanged; a 90 or -90 rotation swaps the bitmap's width
		// and height.
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(getPictureRotation());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	
	private Size chooseClosestSize(List<Size> sizes, int width, int height) {
		// Picks the size with the nearest height among those whose width/height ratio is within
		// 0.1 of the target's, else the nearest height overall. Example: target 1280x720 (ratio
		// 1.78) with 1920x1080, 1280x720 and 640x480: 640x480 (ratio 1.33) is skipped, and
		// 1280x720 wins with a height difference of 0. A null list returns null; on equal
		// differences the earlier size is kept.
		Size result = null;
		double ratio = (double) width / height;
		double minRatioDiff = 0.1;

		if (sizes == null) {
			return result;
		}

		double minHeightDiff = Double.MAX_VALUE;

		for (Size size : sizes) {
			double ratioDiff = Math.abs((double) size.width / size.height - ratio);
			if (ratioDiff > minRatioDiff) {
				continue;
			}

			if (Math.abs(size.height - height) < minHeightDiff) {
				result = size;
				minHeightDiff = Math.abs(size.height - height);
			}
		}

		if (result == null) {
			minHeightDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - height) < minHeightDiff) {
					result = size;
					minHeightDiff = Math.abs(size.height - height);
				}
			}
		}

		return result;
	}
	
	// 设置相机相应信息
   @SuppressLint("InlinedApi")
	private void setupCamera(Camera camera,SurfaceHolder surfaceHolder) {
		// Picks the largest preview size; for the front camera it picks the largest picture size,
		// and for the back camera the picture size closest to the preview's. It then applies
		// these, resizes the views and sets the display orientation.
		Camera.Parameters cameraParameters = camera.getParameters();
		previewSize = null;
		List<Size> prviewsizeList = cameraParameters.getSupportedPreviewSizes();

		if (prviewsizeList != null && prviewsizeList.size() > 0) {
			for (Camera.Size size : prviewsizeList) {
				if (previewSize == null) {
					previewSize = size;
					continue;
				}
				// Larger area wins; on equal areas the first one listed is kept.
				if (previewSize.width * previewSize.height < size.width* size.height) {
					previewSize = size;
				}
			}
		}
		List<Size> pictureSizeList = cameraParameters.getSupportedPictureSizes();
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			pictureSize = null;
			if (pictureSizeList != null && pictureSizeList.size() > 0) {
				for (Camera.Size size : pictureSizeList) {
					if (pictureSize == null) {
						pictureSize = size;
					}
					if (pictureSize.width * pictureSize.height < size.width* size.height) {
						pictureSize = size;
					}
				}
			}
		} 
		else {
			pictureSize = chooseClosestSize(pictureSizeList, previewSize.width, previewSize.height);
		}
		// With no supported preview sizes, no parameters are changed and only the orientation is
		// set.
		if (previewSize != null) {
			try {
				camera.stopPreview();
				List<String> focusModes = cameraParameters.getSupportedFocusModes();
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
					cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				cameraParameters.setPictureSize(pictureSize.width,pictureSize.height);
				cameraParameters.setPreviewSize(previewSize.width,previewSize.height);// 设置预览尺寸
				// Called directly so the views are resized now that previewSize is known, even
				// after the listener has left the observer.
				layoutListener.onGlobalLayout();
				camera.setParameters(cameraParameters);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The preview restarts even if setParameters threw, in which case the camera keeps
				// its earlier parameters.
				camera.startPreview();
			}
			
		}
		// Runs after cameraId and camera are set, both of which it reads.
		setDisplayOrientation();
	}
	
	
	
	// ------- 手势监听和自动对焦 -------------------------------------------------
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch focus is only for the back camera; every touch is reported as handled.
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent event) {
			// Turns off long-press detection on each down; returning true lets the detector go on
			// to report the tap.
			gestureDetector.setIsLongpressEnabled(false);
			return true;
		}

		// 触摸屏幕时刻按住不放
		@SuppressLint("NewApi")
		public void onLongPress(MotionEvent e) {
			Camera.Parameters parameters = camera.getParameters();
			int numberOfCameras = Camera.getNumberOfCameras();
			// Focus only runs when the flash is off, the API level is at least 14 and auto focus
			// is supported.
			if (numberOfCameras > 0
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& android.hardware.Camera.Parameters.FLASH_MODE_OFF
							.equals(camera.getParameters()
									.getFlashMode())
					&& parameters.getSupportedFocusModes().contains(
							Camera.Parameters.FOCUS_MODE_AUTO)) {
				focusAtPoint(e, parameters);
			}
		}

		public boolean onSingleTapUp(MotionEvent e) {
			Camera.Parameters parameters = camera.getParameters();
			// A fixed-focus camera can't refocus, so the tap is reported as unhandled.
			if (android.hardware.Camera.Parameters.FOCUS_MODE_FIXED
					.equals(parameters.getFocusMode())) {
				return false;
			}
			int numberOfCameras = Camera.getNumberOfCameras();
			if (numberOfCameras > 0
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& android.hardware.Camera.Parameters.FLASH_MODE_OFF
							.equals(camera.getParameters()
									.getFlashMode())
					&& parameters.getSupportedFocusModes().contains(
							Camera.Parameters.FOCUS_MODE_AUTO)) {
				focusAtPoint(e, parameters);
			}
			return true;
		}
	};
	/**
	 * 在触摸点对焦，并显示对焦框
	 */
	public void focusAtPoint(MotionEvent event, Camera.Parameters parameters) {
		// Builds a 200-pixel box around the touch and maps it from surface pixels to the camera's
		// -1000..1000 coordinates. Example: on a 1080-pixel-wide surface a touch at x = 540 gives
		// left 440 → 440*2000/1080 - 1000 = -186 and right 640 → 185. Near an edge the box is not
		// clamped, so values can fall outside -1000..1000.
		float x = event.getX();
		float y = event.getY();
		int cropSize = 200;
		int left = (int) (x - cropSize / 2);
		int top = (int) (y - cropSize / 2);
		int right = (int) (x + cropSize / 2);
		int bottom = (int) (y + cropSize / 2);
		Rect rect = new Rect(left, top, right, bottom);
		Rect Rect3000 = new Rect(rect.left * 2000 / surfaceView.getWidth()
				- 1000, rect.top * 2000 / surfaceView.getHeight() - 1000,
				rect.right * 2000 / surfaceView.getWidth() - 1000,
				rect.bottom * 2000 / surfaceView.getHeight() - 1000);
		autoFocus(Rect3000);
		if (faceOverlay != null) {
			// Shows the box at the touch point until autoFocusCallback or a failure hides it.
			faceOverlay.setHighlight(true, rect);
			faceOverlay.invalidate();
			faceOverlay.setVisibility(View.VISIBLE);
		}
	}

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		// When focusing ends, hides the box and returns to continuous focus (API 14 and up) or
		// stays in auto mode.
		public void onAutoFocus(boolean success, Camera camera) {
			if (faceOverlay != null) {
				faceOverlay.setHighlight(false, new Rect(0, 0, 0, 0));
				faceOverlay.invalidate();
				faceOverlay.setVisibility(View.INVISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					setContinuousFocusMode();
				else
					setAutoFocusMode();
			}
		}
	};

	public void autoFocus(Rect rect) {
		// Switches to auto mode before calling autoFocus; if anything throws, it returns to
		// continuous focus and hides the box.
		try {
			setAutoFocusMode();
			Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			e.printStackTrace();
			setContinuousFocusMode();
			if (faceOverlay != null) {
				faceOverlay.setHighlight(false, new Rect(0, 0, 0, 0));
				faceOverlay.invalidate();
				faceOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setAutoFocusMode() {
		// If auto focus is not supported, the parameters are written back unchanged.
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		this.camera.setParameters(parameters);
	}

	/**
	 * Set the continuous focus mode.
	 */
	final void setContinuousFocusMode() {
		// Uses continuous video focus when supported; otherwise the current parameters are written
		// back unchanged.
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes
				.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		camera.setParameters(parameters);
	}
}
