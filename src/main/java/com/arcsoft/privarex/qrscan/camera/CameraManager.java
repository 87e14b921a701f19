package com.arcsoft.privarex.qrscan.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * This object wraps the Camera service object. The implementation encapsulates the steps needed
 * to take preview-sized images, which are used for both preview and decoding.
 * 
 */
public final class CameraManager {
    /**
     * If the SDK string is unparsable, the value is treated as 10000, so it compares as newer than
     * any real API level.
     */
    static final int SDK_INT;
    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    /**
     * Created only by the first init or initWithActivity call; later calls ignore their arguments.
     * get returns null until one of them has run.
     */
    private static CameraManager instance = null;

    private final Context context;
    private final CameraConfigManager configManager;
    private Camera camera;
    private Rect framingRect;
    private boolean initialized;
    private boolean previewing;
    private final boolean sdkAbove3;
    private final PreviewFrameListener previewCallback;
    /** Autofocus callbacks arrive here, and are dispatched to the Handler which requested them. */
    private final AutoFocusListener autoFocusCallback;
    /**
     * Set only through initWithActivity. resetCameraOrientation reads the display rotation from
     * it, so openDriver requires an instance created that way.
     */
    private Activity activity;

    /**
     * Initializes this static object with the Context of the calling Activity.
     * 
     * @param context The Activity which wants to use the camera.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }
    
    public static void initWithActivity(Context context,Activity activity) {
        if (instance == null) {
            instance = new CameraManager(context,activity);
        }
    }

    /**
     * Gets the CameraManager singleton instance.
     * 
     * @return A reference to the CameraManager singleton.
     */
    public static CameraManager get() {
        return instance;
    }

    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigManager(context);
        // Selects one-shot preview callbacks above API level 3, or a persistent callback that is
        // removed by hand after each frame.
        sdkAbove3 = Integer.parseInt(Build.VERSION.SDK) > 3;
        previewCallback = new PreviewFrameListener(configManager, sdkAbove3);
        autoFocusCallback = new AutoFocusListener();
    }

    private CameraManager(Context context,Activity activity) {
        this.activity = activity;
        this.context = context;
        this.configManager = new CameraConfigManager(context);
        sdkAbove3 = Integer.parseInt(Build.VERSION.SDK) > 3;
        previewCallback = new PreviewFrameListener(configManager, sdkAbove3);
        autoFocusCallback = new AutoFocusListener();
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     * 
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing if a camera is already open. With no cameras it returns without error and
        // the camera stays null.
        if (camera == null) {
        	
        	int cameraNumber = Camera.getNumberOfCameras();
        	Log.d("CameraManager","camera number is " + cameraNumber);
        	
        	if(cameraNumber >= 1){
        		
        		Camera.CameraInfo info = null;
        		
        		// A single camera is opened whatever way it faces. With several, the first
        		// back-facing one is used. If none faces back, the camera stays null and an
        		// IOException follows.
        		if(cameraNumber == 1){
        			camera = Camera.open(0);
        			info = new Camera.CameraInfo();
        			Camera.getCameraInfo(0, info);
        			Log.d("CameraManager","camera number is 0, open(0)");
        		}else{
        			info = new Camera.CameraInfo();
        			for (int i = 0; i < cameraNumber; i++) { 
        				Camera.getCameraInfo(i, info);
        				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { 
        					camera = Camera.open(i);
                            Log.d("CameraManager","camera number > 0, open back camera");
        					break;
        				} 
        			}
        		}
        		
        		if(camera == null){
        			Log.d("CameraManager","camera is null");
        			throw new IOException(); 
        		}

        		camera.setPreviewDisplay(holder);
        		Log.d("CameraManager","camera setPreviewDisplay end! holder is " + holder.toString());

        		// Parameters are read into the config manager only on the first open. Later opens
        		// reuse those values.
        		if (!initialized) {
        			initialized = true;
        			configManager.initFromCameraParameters(camera);
        		}
        		
        		// Runs on every open, because the display rotation may differ from the last open.
        		resetCameraOrientation(info);
        		DriverHooks.onDriverOpened();
        	}
        }
    }
        
    private void resetCameraOrientation(Camera.CameraInfo info){
    	
    	if(info == null){
			Log.d("CameraManager","camera info is null!");
    		return;
    	}
    	
    	Log.d("CameraManager","start resetCameraOrientation!");

		// if the rotation is changed, should call this method otherwise the preview will be wrong
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay()
				.getRotation()) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		// The added 360 keeps the value non-negative before the modulo. Example: sensor 90 with
		// display 0 gives 90; sensor 90 with display 270 gives (90 - 270 + 360) % 360 = 180.
		int result = (info.orientation - degrees + 360) % 360;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// A front camera preview is mirrored, so its rotation is computed the other way.
			result = (360 - (info.orientation + degrees) % 360) % 360;
		}
		camera.setDisplayOrientation(result);
		Log.d("CameraManager","setDisplayOrientation end!");
		
		Camera.Parameters parameter = camera.getParameters();
		Camera.Size currentBestSize = parameter.getPreviewSize();
		
		List<Camera.Size> sizeList = parameter.getSupportedPreviewSizes();
		
		if(sizeList != null && sizeList.size() > 0){
			for(Camera.Size tempSize : sizeList){
				// take the size whose width/height ratio is smaller than the current one
				if(tempSize.width * currentBestSize.height < tempSize.height * currentBestSize.width){
					currentBestSize = tempSize;
				}
			}
		}
		
		if(currentBestSize != null){
			parameter.setPreviewSize(currentBestSize.width, currentBestSize.height);
		}
		
		Log.d("CameraManager","setPreviewSize end!");

		camera.setParameters(parameter);

		Log.d("CameraManager","resetCameraOrientation end!");
    }

    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        if (camera != null) {
        	Log.d("CameraManager","closeDriver start!");
            DriverHooks.onDriverClosed();
            // Preview is stopped and the callback removed before release, so no frame arrives on a
            // released camera.
            stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            Log.d("CameraManager","closeDriver end!");
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
        	Log.d("CameraManager","startPreview start!");
            camera.startPreview();
            previewing = true;
            Log.d("CameraManager","startPreview end!");
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
        	Log.d("CameraManager","stopPreview start!");
            // Below API level 4 the preview callback is persistent, so it is removed before
            // stopping.
            if (!sdkAbove3) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Clearing both handlers drops any frame or focus result that arrives after preview
            // has stopped.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
            Log.d("CameraManager","stopPreview end!");
        }
    }

    /**
     * A one-shot callback which relays camera driver callback messages to the message handler.
     * 
     * @param handler The handler to send message to.
     * @param message What will go in the message's what field.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless the camera is open and previewing. The handler gets at most one frame
        // message per call.
        if (camera != null) {
            if (!previewing) {
                return;
            }
            previewCallback.setHandler(handler, message);
            if (sdkAbove3) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus. An autofocus message is sent.
     * 
     * @param handler Message will be sent on this Handler.
     * @param message What will go in the message's what field.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null) {
            if (!previewing) {
                return;
            }
            autoFocusCallback.setHandler(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Returns the framing rectangle, created on the first call to cover the whole canvas.
     * 
     * @param canvasWidth The width of the canvas.
     * @param canvasHeight The height of the canvas.
     * @return The framing rectangle.
     */
    public Rect getFramingRect(int canvasWidth,int canvasHeight) {
        // The rectangle is fixed by the first call's size. Later calls with other sizes get the
        // same rectangle back.
        if (framingRect == null) {
            framingRect = new Rect(0, 0, canvasWidth, canvasHeight);
        }
        
        return framingRect;
    }

    /**
     * A factory method to build the appropriate LuminanceSource object based on the format of the
     * preview buffers, as described by Camera.Parameters.
     * 
     * @param data A preview frame.
     * @param width The width of the image.
     * @param height The height of the image.
     * @return A PlanarLuminanceSource instance.
     */
    public PlanarLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect(width, height);
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        // Only semi-planar 420/422 formats or the "yuv420p" string are accepted; any other format
        // throws. In each of these the luminance plane comes first.
        switch (previewFormat) {
            case PixelFormat.YCbCr_420_SP:
            case PixelFormat.YCbCr_422_SP:
                return new PlanarLuminanceSource(data, width, height, rect.left, 
                        rect.top, rect.width(), rect.height());
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarLuminanceSource(data, width, height, 
                            rect.left, rect.top, rect.width(), rect.height());
                }
        }
        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/'
                + previewFormatString);
    }

    public Point getCameraResolution() {
        return configManager != null ? configManager.getCameraResolution() : null;
    }

}
