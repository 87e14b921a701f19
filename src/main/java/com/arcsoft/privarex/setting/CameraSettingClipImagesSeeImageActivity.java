/*
 * Shows one clip image from a camera and lets the user share, save, rename or delete it. On the
 * first layout pass, the image view is sized to the screen width at 16:9. It is then filled from a
 * local JPEG named after the image id, or else from the photo URL in the intent, downloaded on a
 * background task. The decoded bitmap is kept in a field that the save action reads. Rename and
 * delete call the cloud API on background tasks using the camera's region URL, and report success
 * to the caller through setResult.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.share.SharePhotoDialog;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CameraSettingClipImagesSeeImageActivity extends ForegroundAwareActivity {

	private static final String TAG = "CameraSettingClipImagesSeeImageActivity";

	/**
	 * Folder for saved and cached images. File paths are built by appending the image id and
	 * ".jpg" directly, so this value must end with a path separator.
	 */
	private static final String imageDir = StoragePaths.getPicturePath();

	TextView tvTitle;
	ImageView mivImage;
	/**
	 * Guards the global layout listener so sizing and image loading run once, even though the
	 * listener stays registered and is called on every layout pass.
	 */
	boolean widthApply = false;
	String imagePath;
	private TextView mtvShare;
	private TextView mtvDownload;
	private TextView mtvRename;
	private TextView mtvDelete;
	String imageName;
	private String imageURI_small;
	String imageId;
	/**
	 * Last code returned by SetImageName. It is -1 until a rename finishes, and 0 means success.
	 */
	int renameResult = -1;
	String cameraUid;
	String newName;
	ProgressBar mpbImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		this.setContentView(R.layout.activity_see_clip_image);

		// Camera uid used to look up the camera's region URL for rename and delete, and passed to
		// the share dialog.
		cameraUid = getIntent().getStringExtra("com.talmera.aws.src");
		initViews();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.activity_see_clip_image_tv_title);
		// A name such as "garage.jpg" becomes the title "garage". A name that fails this check
		// leaves the title unset and imageName unchanged, and the rename dialog is still prefilled
		// with it.
		imageName = getIntent().getStringExtra("com.talmera.aws.Setting_clip_image_name");
		if (!TextUtils.isEmpty(imageName) && imageName.contains(".jpg")
				&& imageName.length() > ".jpg".length()) {
			imageName = imageName.substring(0,
					imageName.length() - ".jpg".length());
			tvTitle.setText(imageName);
		}
		tvTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mivImage = (ImageView) findViewById(R.id.activity_see_clip_image_iv);
		imageURI_small = getIntent().getStringExtra(
				"com.talmera.aws.Setting_clip_image_thumbnail_url");
		imagePath = getIntent().getStringExtra(
				"com.talmera.aws.Setting_clip_image_photo_url");

		widthApply = false;
		final ViewTreeObserver vto = mivImage.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Runs on the first layout only. Loading here instead of in onCreate works because
				// imageId is read at the end of initViews, after this listener is registered, and
				// layout happens later.
				if (!widthApply) {
					MarginLayoutParams tp = null;
					tp = (MarginLayoutParams) mivImage.getLayoutParams();
					tp.width = DeviceUtils.getScreenWidth(getApplicationContext());
					// Keeps a 16:9 shape from the screen width. For example, 1080 px wide gives
					// 1080*9/16 = 607 px after integer division.
					tp.height = DeviceUtils.getScreenWidth(getApplicationContext()) * 9 / 16;
					mivImage.setLayoutParams(tp);

					Logger.debug(TAG, "mivImage width is " + mivImage.getWidth()
							+ " , mivImage height is " + mivImage.getHeight());
					widthApply = true;
					// A JPEG previously saved by the download button under this image id is shown
					// without any network call. Otherwise a loading drawable is centered and the
					// download starts.
					bitmap = loadLocalImage(imageId);
					if (bitmap != null) {
						mivImage.setScaleType(ScaleType.FIT_XY);
						mivImage.setImageBitmap(bitmap);
					}else{
						mivImage.setScaleType(ScaleType.CENTER);
						Drawable drawable = getResources().getDrawable(R.drawable.pic_loading);
						mivImage.setImageDrawable(drawable);
						startDownload();
					}
				}
			}
		});
		mShareDialog = new SharePhotoDialog(this, R.style.share_dialog_style);
		mtvShare = (TextView) findViewById(R.id.activity_see_clip_image_share);
		mtvShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each tap from the current image view, image id, photo
				// URL and camera uid.
				mShareDialog = new SharePhotoDialog(CameraSettingClipImagesSeeImageActivity.this, R.style.share_dialog_style);
				mShareDialog.setBitmap(mivImage);
				mShareDialog.setImageUID(imageId,imagePath,cameraUid);
				mShareDialog.show();
			}
		});
		mtvDownload = (TextView) findViewById(R.id.activity_see_clip_image_download);
		mtvDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a bitmap has been loaded from a local file or downloaded.
				if (bitmap != null) {
					saveImage(bitmap, imageId);
				}
			}
		});
		mtvRename = (TextView) findViewById(R.id.activity_see_clip_image_rename);
		mtvRename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog(imageName);
			}
		});

		mtvDelete = (TextView) findViewById(R.id.activity_see_clip_image_delete);
		mtvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation dialog that cannot be dismissed by touching outside it. Only the
				// yes button triggers the delete.
				AlertDialog.Builder builder = new AlertDialog.Builder(CameraSettingClipImagesSeeImageActivity.this);
				builder.setTitle(R.string.dialog_title_info);
				builder.setMessage(R.string.delete_clip_video_info);
				String btnStringYes = getResources().getString(
						R.string.button_text_yes);
				builder.setPositiveButton(btnStringYes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteImage(imageId);
							}
						});
				String btnStringCancel = getResources().getString(
						R.string.button_text_no);
				builder.setNegativeButton(btnStringCancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});
		mpbImage = (ProgressBar) findViewById(R.id.activity_see_clip_image_pb_loading);
		// Read last, because the layout listener and the click handlers use it only after onCreate
		// has returned.
		imageId = getIntent().getStringExtra(
				"com.talmera.aws.Setting_clip_image_id");
	}

	/**
	 * Written on the background thread in startDownload. Read on the main thread in onPostExecute,
	 * in the layout listener and in the download click handler.
	 */
	Bitmap bitmap;

	@SuppressWarnings("deprecation")
	private byte[] readStream(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int i = 0;
		while ((i = stream.read(buff)) != -1) {
			out.write(buff, 0, i);
		}
		out.close();
		stream.close();
		return out.toByteArray();
	}

	/**
	 * Sends a GET with a 5-second connect timeout and returns the whole body on HTTP 200, or null
	 * for other codes. Connection and read errors propagate as IOException.
	 */
	final byte[] downloadImage(String imagePath2) throws IOException {
		URL url = new URL(imagePath2);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inputStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inputStream);
		}
		return null;
	}

	@SuppressLint("ShowToast")
	final void saveImage(Bitmap bitmap, String imageID) {
		// Skips silently when the bitmap is null or the id is empty.
		if (null != bitmap && !TextUtils.isEmpty(imageID)) {
			try {
				File dir = new File(imageDir);
				if (!dir.exists()) {
					// mkdir creates only the last folder level, not any missing parents.
					dir.mkdir();
				}
				String name = imageDir + imageID + ".jpg";

				Logger.debug(TAG, "image save path is : " + name);

				File file = new File(name);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				// Re-encodes the bitmap as JPEG at quality 80, so the saved file is not
				// byte-for-byte the downloaded data.
				bitmap.compress(CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();

				// 通知图库更新
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(new File(name))));

			} catch (IOException e) {
				Logger.debug(TAG, "save image filed." + e.toString());
			}
			Toast toast = new Toast(getApplicationContext());
			View view = View.inflate(getApplicationContext(),
					R.layout.camera_setting_clip_image_save_success_toast_view,
					null);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Returns the decoded file at imageDir + name + ".jpg". It returns null when the file is
	 * absent, cannot be decoded, or access throws. Callers pass the image id, not the display
	 * name.
	 */
	final Bitmap loadLocalImage(String imageName) {
		Bitmap b = null;
		try {
			String path = imageDir + imageName + ".jpg";

			File f = new File(path);
			if (f.exists()) {
				b = BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			Logger.debug(TAG, "file not found." + e.toString());
		}
		return b;
	}

	SharePhotoDialog mShareDialog;

	final void startDownload() {
		// display progess bar meanwhile
		if (mDownloadTask != null) {
			// Any earlier download task is cancelled before a new one starts.
			mDownloadTask.cancel(true);
			mDownloadTask = null;
		}
		// The progress bar is hidden in onPostExecute only when a bitmap was decoded.
		mpbImage.setVisibility(View.VISIBLE);
		mDownloadTask = new BackgroundTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Errors are logged and leave bitmap null, so onPostExecute changes nothing.
				if (imagePath != null) {
					try {
						byte[] b = downloadImage(imagePath);
						if (b != null) {
							bitmap = BitmapFactory.decodeByteArray(b, 0,
									b.length);
						}
					} catch (Exception e) {
						Logger.debug(TAG,
								"download image error " + e.toString());
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (bitmap != null) {
					mivImage.setImageBitmap(bitmap);
					mivImage.setScaleType(ScaleType.FIT_XY);
					mpbImage.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	private BackgroundTask mDownloadTask;

	/**
	 * Builds a rename dialog prefilled with the current name and sends a changed name to the cloud
	 * API in the background.
	 */
	protected void showRenameDialog(final String itemName) {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = factory.inflate(R.layout.rename_dialog, null);

		final EditText et = (EditText) view
				.findViewById(R.id.rename_dlg_input_new_name);
		et.setTypeface(Typeface.DEFAULT);
		et.setText(itemName);
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			// 这里设置背景色
			view.setBackgroundColor(getResources().getColor(R.color.clr_white));
		}
		// 生成对话框
		AlertDialog renameDialog = DialogBuilder.newBuilder(this)
				.setTitle(getResources().getString(R.string.rename))
				.setView(view)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogBuilder.setDialogEnabled(dialog, false);

								newName = et.getText().toString().trim();
								// A blank name shows a toast and returns before dismiss, so the
								// dialog stays open for another try.
								if (newName == null
										|| newName.trim().equals("")) {
									DeviceUtils
											.showToast(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.clip_name_empty));
									return;
								}
								DialogBuilder.setDialogEnabled(dialog, true);
								// An unchanged name skips the network call and simply closes the
								// dialog.
								if (!newName.equals(itemName)) {
									// Looks up the user's own camera first. Only when
									// AppConfig.appMode is HemuPro is a shared camera tried next.
									// The camera's region URL selects the endpoint.
									CameraInfo c = CameraManager.getInstance()
											.findCameraById(cameraUid);
									if (null == c
											&& AppConfig.appMode == AppMode.HemuPro) {
										c = CameraManager.getInstance()
												.findSharedCameraById(cameraUid);
									}
									final String regionUrl = c.getRegionUrl();
									final String name = newName;
									new BackgroundTask<Void, Void, Integer>() {
										@Override
										protected Integer doInBackground(Void... params) {
											return CoreCloudAPI.getInstance()
													.SetImageName(imageId, cameraUid,
															name, regionUrl);
										}

										@Override
										protected void onPostExecute(Integer result) {
									renameResult = result;
									
									Logger.debug(
											TAG,
											"SetImageName result is "
													+ renameResult);
			
									// On result 0, the title and imageName update and the caller
									// receives RESULT_OK with the rename action. Any other code
									// only shows a toast.
									if (renameResult != 0) {
										DeviceUtils
												.showToast(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.clip_rename_failed));
									} else {
										imageName = newName;
										tvTitle.setText(imageName);
										Intent intent = new Intent();
										intent.setAction("com.talmera.aws.ResultActionSetClipImageRename");
										setResult(Activity.RESULT_OK, intent);
									}
										}
									}.execute();
								}

								// The dialog closes right after the task starts, not when it
								// finishes, so the outcome appears later as a toast or a title
								// change.
								DeviceUtils.hideKeyboard(
										getApplicationContext(), view);
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogBuilder.setDialogEnabled(dialog, true);
								DeviceUtils.hideKeyboard(
										getApplicationContext(), view);
								dialog.dismiss();
							}
						}).create();
		renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Selecting all the text lets typing replace the old name at once.
				et.selectAll();
				// 通过InputMethodManager显示输入法
				InputMethodManager imm = (InputMethodManager) et.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
		});
		// Not cancelable, so only the two buttons close the dialog.
		renameDialog.setCancelable(false);
		renameDialog.show();
	}

	/**
	 * Resolves the camera the same way rename does and calls DeleteImage in the background. On
	 * result 0, it sets RESULT_OK with the same action string used after a rename and closes the
	 * screen. Any other result shows a toast and the screen stays open.
	 */
	final void deleteImage(String imageID) {
		CameraInfo c = CameraManager.getInstance().findCameraById(cameraUid);
		if (null == c && AppConfig.appMode == AppMode.HemuPro) {
			c = CameraManager.getInstance().findSharedCameraById(cameraUid);
		}
		final String regionUrl = c.getRegionUrl();
		final String id = imageID;
		new BackgroundTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return CoreCloudAPI.getInstance().DeleteImage(id, cameraUid,
						regionUrl);
			}

			@Override
			protected void onPostExecute(Integer result) {
		int ret = result;
		Logger.debug(TAG, "deleteImage ret is " + ret);
		if (ret != 0) {
			DeviceUtils.showToast(getApplicationContext(),
					getResources().getString(R.string.clip_delete_failed));
		} else {
			Intent intent = new Intent();
			intent.setAction("com.talmera.aws.ResultActionSetClipImageRename");
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
			}
		}.execute();
	}
}
