/*
 * Static facade over the update tasks: each method builds one task object, starts it, and wraps
 * the caller's callback so shared state is updated before the caller hears back. Camera check
 * results go to the given callback first, then to every registered listener. The app update path
 * runs from a prompt to either a browser page or a download with a progress dialog, a checksum
 * test and an install intent. The updating flag guards that path from start to end. All state is
 * static and shared by every screen in the process.
 */
package com.arcsoft.privarex.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.esd.CheckCompatibilityRet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the update work. It starts the camera firmware checks (CheckCameraUpdate), the
 * app compatibility and client version checks (CheckAppUpdate, CheckClientUpdate), the activation
 * of a camera update (ActiveUpdate), and the download and install of a new app package
 * (PackageDownloader). It also keeps the flags the screens share: an app update running, a check
 * running, an update dialog open.
 */
public class UpdateHelper {
	private static final String TAG = "UpdateHelper";

	/**
	 * The checks never ask the server for disabled versions.
	 */
	private static final boolean INCLUDE_DISABLED = false;

	/**
	 * Status sent with Update.UpdateCameraStatus to activate a camera's update.
	 */
	private static final int STATUS_ACTIVE = 1;

	/**
	 * Hear every camera check result, besides the callback the check was started with.
	 */
	private static final List<CheckCameraUpdateCallback> listeners = new CopyOnWriteArrayList<CheckCameraUpdateCallback>();

	/**
	 * Set from the app update prompt until the package is installed, refused, cancelled or failed.
	 */
	private static boolean updating = false;

	/**
	 * Set while a compatibility or client version check is waiting for its answer.
	 */
	private static boolean checking = false;

	/**
	 * No method here sets it except setUpdateDialogShowing, so it holds whatever the last call to
	 * that setter gave.
	 */
	private static boolean updateDialogShowing = false;

	public static void addListener(CheckCameraUpdateCallback listener) {
		// Null and duplicate listeners are ignored, so adding the same listener twice still
		// delivers each result once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(CheckCameraUpdateCallback listener) {
		listeners.remove(listener);
	}

	/**
	 * Checks one camera's firmware, with no dialog asked for.
	 */
	public static void checkCameraUpdate(String srcId, CheckCameraUpdateCallback callback) {
		// A one-element list reuses the batch path, so a single-camera check also reaches the
		// registered listeners.
		List<String> srcIds = new ArrayList<String>();
		srcIds.add(srcId);
		handleUpdateList(srcIds, callback, false, false);
	}

	/**
	 * Checks the firmware of the listed cameras. showDialog and silent come back unchanged to the
	 * callback and the listeners, with the results in the order of srcIds.
	 */
	public static void handleUpdateList(List<String> srcIds, final CheckCameraUpdateCallback callback, boolean showDialog, boolean silent) {
		Logger.info(TAG, String.format("check camera update, cameras=[%s], show=[%s], silent=[%s]", srcIds, showDialog, silent));
		new CheckCameraUpdate(srcIds, INCLUDE_DISABLED).checkCameras(new CheckCameraUpdateCallback() {
			@Override
			public void onResult(List<String> cameraList, CheckCameraRet[] result, boolean disabled, boolean includeDisabledFlag) {
				if (callback != null) {
					callback.onResult(cameraList, result, disabled, includeDisabledFlag);
				}
				for (CheckCameraUpdateCallback listener : listeners) {
					listener.onResult(cameraList, result, disabled, includeDisabledFlag);
				}
			}
		}, showDialog, silent);
	}

	/**
	 * Asks whether this app version and the cameras work together.
	 */
	public static void checkForUpdates(String appVersion, String[] srcIds, final CheckAppUpdateCallback callback) {
		// One boolean is shared with checkClientVersion, so whichever of the two answers arrives
		// clears it.
		checking = true;
		new CheckAppUpdate(appVersion, srcIds, INCLUDE_DISABLED, new CheckAppUpdateCallback() {
			@Override
			public void onResult(CheckCompatibilityRet result) {
				// Cleared before the caller's callback runs, so isChecking already reads false
				// inside it.
				checking = false;
				if (callback != null) {
					callback.onResult(result);
				}
			}
		}).start();
	}

	/**
	 * Asks for the newest client for each camera, in the order of srcIds.
	 */
	public static void checkClientVersion(String[] srcIds, String appVersion, final CheckClientUpdateCallback callback) {
		checking = true;
		new CheckClientUpdate(srcIds, appVersion, INCLUDE_DISABLED).start(new CheckClientUpdateCallback() {
			@Override
			public void onResult(CheckClientRet[] result) {
				checking = false;
				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
	}

	public static boolean isChecking() {
		return checking;
	}

	/**
	 * Tells the update server to activate the camera's update for this install.
	 */
	public static void requestActiveUpdate(String srcId, ActiveUpdateCallback callback) {
		// The device id identifies this install to the server; the callback is passed straight to
		// ActiveUpdate.
		new ActiveUpdate(srcId, DeviceIdUtils.getDeviceId(), STATUS_ACTIVE, callback).start();
	}

	/**
	 * Starts the camera's firmware update; the camera does nothing unless it is waiting for one.
	 */
	public static void requestUpdate(Context context, CameraInfo camera) {
		Logger.info(TAG, "request firmware update: " + camera.getSrcId());
		camera.startFirmwareUpdate();
	}

	/**
	 * The message of the firmware update dialog; it names the phone's current network.
	 */
	public static String getUpdateMessage(Context context) {
		return context.getString(R.string.update_camera_match, DeviceUtils.getNetworkName(context));
	}

	public static boolean isUpdateDialogShowing() {
		return updateDialogShowing;
	}

	public static void setUpdateDialogShowing(boolean showing) {
		updateDialogShowing = showing;
	}

	public static void showUpdateError(Context context, String cameraName, int errorCode) {
		// The camera name and error code fill the message's two format arguments; OK just closes
		// the dialog.
		DialogBuilder.newBuilder(context)
				.setTitle(R.string.update_failed_title)
				.setMessage(context.getString(R.string.update_failed_message, cameraName, errorCode))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static boolean isUpdating() {
		return updating;
	}

	/**
	 * Offers the app's new version. urlType 0 is a package that is downloaded, checked against
	 * checksum (MD5) and installed; any other type is a page opened in the browser. A forced update
	 * can be neither put off nor cancelled. Nothing happens while another update runs.
	 */
	public static void startUpdate(final Context context, final String version, final String url, final int urlType,
			final String checksum, final boolean force) {
		// A call while an update is already offered, downloading or installing returns without
		// showing anything, so repeated version checks show one prompt.
		if (updating) {
			return;
		}
		updating = true;
		// Not cancelable, so the prompt can only be left through a button, which keeps a back
		// press from leaving the updating flag set.
		AlertDialog.Builder builder = DialogBuilder.newBuilder(context)
				.setTitle(R.string.app_update_title)
				.setMessage(context.getString(R.string.app_update_message, version))
				.setCancelable(false)
				.setPositiveButton(R.string.app_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: urlType 0 goes to downloadPackage, which keeps updating set
						// until the download ends. urlType 1 clears the flag at once and opens the
						// url in the browser.
						if (urlType == 0) {
							downloadPackage(context, version, url, checksum, force);
						} else {
							updating = false;
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
		// A forced update gets no later button, so the prompt can only be closed by updating.
		if (!force) {
			builder.setNegativeButton(R.string.app_update_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updating = false;
				}
			});
		}
		builder.show();
	}

	/**
	 * A package already downloaded with the same checksum is installed without downloading again.
	 */
	private static void downloadPackage(final Context context, String version, String url, String checksum, boolean force) {
		// The external cache is preferred; the internal cache is used when getExternalCacheDir
		// returns null.
		File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// Example: version 2.1 gives <cache>/update/update_2.1.apk, so each version has its own
		// file and a finished download can be reused.
		final File target = new File(new File(cacheDir, "update"), "update_" + version + ".apk");
		final PackageDownloader downloader = new PackageDownloader();
		// A file that matches the checksum skips the download. The flag is cleared before the
		// install because the installer runs as a separate activity.
		if (downloader.isFileExists(target.getPath(), checksum)) {
			updating = false;
			installPackage(context, target);
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.app_update_downloading);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// The cancel button is the only way to stop the download from the dialog; forced updates
		// get none.
		progressDialog.setCancelable(false);
		if (!force) {
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only calls the downloader; the dialog and the updating flag
							// are handled in the progress callback, not here.
							downloader.cancel();
						}
					});
		}
		progressDialog.show();

		// The downloader reports on its own thread; the dialog is handled on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		downloader.download(url, target.getPath(), checksum, new DownloadProgressListener() {
			@Override
			public void onProgress(final int status, final int progress) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Status 2 updates the bar and keeps the dialog open. Any other status
						// ends the download, closing the dialog and clearing the flag.
						if (status == 2) {
							progressDialog.setProgress(progress);
							return;
						}
						progressDialog.dismiss();
						updating = false;
						// Status 3 installs the downloaded file and status 5 shows the failure
						// toast; other final statuses end silently.
						if (status == 3) {
							installPackage(context, target);
						} else if (status == 5) {
							DeviceUtils.showToast(context, R.string.app_update_download_failed);
						}
					}
				});
			}
		});
	}

	private static void installPackage(Context context, File apk) {
		Logger.info(TAG, "install update package: " + apk.getPath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file Uri together with the package archive MIME type hands the apk to the system
		// installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
