/*
 * Runs a QR login scan: initViews prepares the camera manager, the surface callback and the beep,
 * and the camera is opened only once a surface exists while the fragment is active. Opening the
 * camera sizes the preview to cover the screen and creates a CaptureActivityHandler, which decodes
 * frames and reports back through handleDecode. A decoded text is Base64-decoded and split on ":"
 * into an account and a nickname, and the user is asked to authorize that login. Declining or an
 * unusable code reopens the camera after 300 ms, and onClosed tears down the handler, camera
 * driver and media player.
 */
package com.arcsoft.privarex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.qrscan.CaptureCallback;
import com.arcsoft.privarex.qrscan.camera.CameraManager;
import com.arcsoft.privarex.qrscan.decode.CaptureActivityHandler;
import com.arcsoft.privarex.qrscan.view.ViewfinderView;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Shows the camera preview with a viewfinder, decodes a QR code and asks the
 * user whether to authorize the login it carries.
 */
public class QrCodeScanFragment extends BaseSettingFragment implements SurfaceHolder.Callback, CaptureCallback {

	private final static String TAG = "StbQrcodeScanFragment";

	private ViewfinderView viewfinderView;

	SurfaceView previewView;
	CaptureActivityHandler captureHandler;
	/**
	 * Set by the first surfaceCreated and cleared by surfaceDestroyed, so a repeated
	 * surfaceCreated cannot open the camera twice.
	 */
	private boolean hasSurface;
	Vector<BarcodeFormat> decodeFormats;
	String characterSet;
	private boolean playBeep;
	private boolean vibrate;
	private MediaPlayer mediaPlayer;
	private ProgressDialog progressDialog;
	private SurfaceHolder surfaceHolder;

	/**
	 * True while the scan may use the camera; onClosed clears it so a delayed camera start posted
	 * by restartPreview returns without opening the driver.
	 */
	private boolean active = false;

	@Override
	public String getPageName() {
		return "scanqrcode";
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View v = inflater.inflate( R.layout.scan_qrcode, null );
		initViews( v );
		return v;
	}

	@Override
	public boolean handleKeyEvent( int keyCode, KeyEvent event ) {
		// Any key, not only Back, closes the page, and the event is always reported as consumed.
		close((FragmentListener)getActivity(),true);
		return true;
	}

	@Override
	public Object getTitle() {
		return R.string.tv_scan_qrcode;
	}

	private void initViews( View v ) {
		// Must run before initCamera, which reaches the camera through CameraManager.get().
		CameraManager.init( getActivity().getApplication() );

		viewfinderView = (ViewfinderView) v.findViewById( R.id.viewfinder_view );

		previewView = (SurfaceView) v.findViewById( R.id.preview_view );
		SurfaceHolder surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback( this );
		surfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );

		playBeep = true;
		// only beep when the ringer is in normal mode
		AudioManager audioService = (AudioManager) getActivity().getSystemService( Context.AUDIO_SERVICE );
		if ( audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL ) {
			playBeep = false;
		}
		vibrate = true;

		initBeep();

		// At this point the surfaceHolder field is normally still null, so this usually only marks
		// the fragment active and surfaceCreated opens the camera later.
		startCameraIfReady();
	}

	/**
	 * A positive delay posts the same open-and-resize steps on the preview view and re-checks
	 * active when they run; zero runs them at once.
	 */
	private void initCamera( final SurfaceHolder surfaceHolder, long delay ) {
		if ( delay > 0 ) {
			previewView.postDelayed( new Runnable() {
				@Override
				public void run() {
					if ( !active ) {
						return;
					}
					try {
						CameraManager.get().openDriver( surfaceHolder );

						// arrange the UI display according to the preview resolution
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
						// The shorter side of the camera resolution is taken as the width and the
						// longer as the height, so the preview is laid out as portrait.
						int width = Math.min( CameraManager.get().getCameraResolution().x, CameraManager.get().getCameraResolution().y );
						int height = Math.max( CameraManager.get().getCameraResolution().x, CameraManager.get().getCameraResolution().y );
						int bWidth = appContext.getResources().getDisplayMetrics().widthPixels;
						int bHeight = appContext.getResources().getDisplayMetrics().heightPixels;
						// Compares the screen and preview aspect ratios by cross-multiplying,
						// without division, and fills the screen's tighter side. Example: screen
						// 1080x2160, preview 720x1280 gives 1080*1280=1382400 against
						// 2160*720=1555200, so the else branch sets height 2160 and width
						// 2160*720/1280=1215, overflowing the screen's width.
						if ( bWidth * height > bHeight * width ) {
							params.width = bWidth;
							params.height = bWidth * height / width;
						} else {
							params.height = bHeight;
							params.width = bHeight * width / height;
						}
						previewView.setLayoutParams( params );

					} catch ( Exception ioe ) {
						Log.e( TAG, "init camera failed: " + ioe.getMessage() );
						return;
					}

					// An existing handler is kept; handleDecode and onClosed null it, so the next
					// open creates a fresh one.
					if ( captureHandler == null ) {
						captureHandler = new CaptureActivityHandler( QrCodeScanFragment.this, decodeFormats, characterSet );
					}
				}
			}, delay );
		} else {
			try {
				CameraManager.get().openDriver( surfaceHolder );

				// arrange the UI display according to the preview resolution
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
				int width = Math.min( CameraManager.get().getCameraResolution().x, CameraManager.get().getCameraResolution().y );
				int height = Math.max( CameraManager.get().getCameraResolution().x, CameraManager.get().getCameraResolution().y );
				int bWidth = appContext.getResources().getDisplayMetrics().widthPixels;
				int bHeight = appContext.getResources().getDisplayMetrics().heightPixels;
				if ( bWidth * height > bHeight * width ) {
					params.width = bWidth;
					params.height = bWidth * height / width;
				} else {
					params.height = bHeight;
					params.width = bHeight * width / height;
				}
				previewView.setLayoutParams( params );

			} catch ( Exception ioe ) {
				Log.e( TAG, "init camera failed: " + ioe.getMessage() );
				return;
			}

			// Same steps as the delayed branch, run on the caller's thread.
			if ( captureHandler == null ) {
				captureHandler = new CaptureActivityHandler( this, decodeFormats, characterSet );
			}
		}
	}

	private void startCameraIfReady() {
		active = true;
		// active was just set, so in practice only the surface and holder decide whether the
		// camera opens now.
		if ( hasSurface && active && surfaceHolder != null ) {
			initCamera( surfaceHolder, 0 );
		}
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
		Log.i( TAG, "surfaceChanholderged" );
		// Keeps the latest holder so restartPreview can reopen the camera on it.
		surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder ) {
		Log.i( TAG, "surfaceCreated" );
		if ( !hasSurface ) {
			hasSurface = true;
			surfaceHolder = holder;
			if ( active ) {
				initCamera( holder, 0 );
			}
		}
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ) {
		// Only forgets the surface; the camera driver is closed in onClosed.
		hasSurface = false;
		surfaceHolder = null;
	}

	@Override
	public Handler getHandler() {
		// Null before the camera has opened and again after a decode until the preview restarts.
		return captureHandler;
	}

	@Override
	public void handleDecode( Result rawResult, Bitmap barcode ) {
		String ascStr = null;
		try {
			// The scanned text is Base64 data; the decoded bytes become a String in the platform
			// default charset. Invalid Base64 is logged and leaves ascStr null.
			ascStr = new String( Base64.decode( rawResult.getText().getBytes( "UTF-8" ), Base64.NO_WRAP ) );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			Log.e( TAG, "decode qrcode failed: " + e.getMessage() );
		}
		playBeepAndVibrate();
		viewfinderView.setResultBitmap( barcode );

		// Shutting the handler down here stops decoding while the result is handled.
		if ( captureHandler != null ) {
			captureHandler.shutdown();
			captureHandler = null;
		}

		// Example: a decoded "abc:Home" gives account "abc" and nickname "Home"; text with no
		// colon, or a failed decode, restarts the preview instead. Fields after the second are
		// ignored.
		String[] fields = ascStr == null ? null : ascStr.split( ":" );
		if ( fields == null || fields.length < 2 ) {
			restartPreview();
			return;
		}

		final String account = fields[0];
		String nickname = fields[1];

		// The dialog cannot be dismissed by Back or outside touch; authorizing shows progress and
		// starts the login check, and cancelling resumes scanning.
		DialogBuilder.newBuilder( getActivity() ).setTitle( R.string.tv_auth_login ).setMessage( getString( R.string.tv_require_auth, nickname ) ).setCancelable( false )
				.setPositiveButton( R.string.tv_auth, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						dialog.dismiss();
						showProgressMessage( R.string.connecting_message );
						verifyLogin( account );
					}
				} ).setNegativeButton( R.string.tv_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						dialog.dismiss();
						restartPreview();
					}
				} ).create().show();
	}

	@Override
	public void drawViewfinder() {
		if ( viewfinderView != null )
			viewfinderView.clearResultBitmap();
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns true, consuming the event, only for the first Back press, so a single Back press
	 * does not act on the progress dialog.
	 */
	private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};

	/** Show message with progress */
	public void showProgressMessage( int msgId ) {
		showProgress( "", getString( msgId ), false, null );
	}

	public void showProgress( String title, String message, boolean cancelable, DialogInterface.OnKeyListener listener ) {
		if ( listener == null ) {
			listener = keyListener;
		}

		// One dialog is created and reused; later calls update only the cancel flag and message,
		// keeping the first title.
		if ( progressDialog == null ) {
			progressDialog = ProgressDialog.show( getActivity(), title, message, true, cancelable );
			progressDialog.setIndeterminateDrawable( getResources().getDrawable( R.drawable.loading_anim_large ) );
		} else {
			progressDialog.setCancelable( cancelable );
			progressDialog.setMessage( message );
		}

		progressDialog.setOnKeyListener( listener );
		progressDialog.show();
	}

	/** Dismiss message with progress */
	public void dismissProgress() {
		if ( progressDialog != null ) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Only prepared when the ringer allows a beep. Any setup failure releases the player and
	 * leaves it null, so playBeepAndVibrate then skips the sound.
	 */
	private void initBeep() {
		if ( playBeep && mediaPlayer == null ) {
			getActivity().setVolumeControlStream( AudioManager.STREAM_MUSIC );
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
			mediaPlayer.setOnCompletionListener( completionListener );
			AssetFileDescriptor file = getResources().openRawResourceFd( R.raw.beep );
			try {
				mediaPlayer.setDataSource( file.getFileDescriptor(), file.getStartOffset(), file.getLength() );
				// The descriptor can be closed once setDataSource has taken the offset and length.
				file.close();
				mediaPlayer.setVolume( 0.1f, 0.1f );
				mediaPlayer.prepare();
			} catch ( IOException e ) {
				mediaPlayer.release();
				mediaPlayer = null;
			} catch ( IllegalStateException e ) {
				Log.e( "test", "IllegalStateException" );
				mediaPlayer.release();
				mediaPlayer = null;
			} catch ( IllegalArgumentException e ) {
				Log.e( "test", "IllegalArgumentException" );
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion( MediaPlayer player ) {
			// Rewinding on completion lets the same prepared player play again on the next scan.
			player.seekTo( 0 );
		}
	};

	private void playBeepAndVibrate() {
		if ( playBeep && mediaPlayer != null ) {
			mediaPlayer.start();
		}
		if ( vibrate ) {
			Vibrator vibrate = (Vibrator) getActivity().getSystemService( Context.VIBRATOR_SERVICE );
			// Vibrates for 200 ms.
			vibrate.vibrate( 200 );
		}
	}

	@Override
	protected void onClosed() {
		// Cleared first so a camera start still pending from restartPreview finds the fragment
		// inactive.
		active = false;
		if ( captureHandler != null ) {
			captureHandler.shutdown();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		if ( mediaPlayer != null ) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onClosed();
	}

	/**
	 * Reopens the camera after 300 ms when a surface is available; the delayed task checks active
	 * before it runs.
	 */
	final void restartPreview() {
		active = true;
		if ( hasSurface && active && surfaceHolder != null ) {
			initCamera( surfaceHolder, 300 );
		}
	}

	private void verifyLogin( String homeId ) {
		// When start reports failure the progress dialog shown by the authorize button is
		// dismissed here; on success it stays up.
		boolean success = new QrLoginTask( this, homeId ).start();
		if ( !success )
			dismissProgress();
	}
}
