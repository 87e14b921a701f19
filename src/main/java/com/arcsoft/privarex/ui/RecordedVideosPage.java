/*
 * Drives one page of recorded cloud clips: it inflates the layout, fills a date-grouped grid from
 * the local clip database, and shows cloud and SD-card storage usage above it. createPage must run
 * first because it calls initViews, which looks up the camera and wires the grid, its adapters,
 * the selection bar and the footer notice. Row listeners and clipListener turn taps into downloads
 * through DownloadService, edits, playback, share and details dialogs, and cloud rename or delete
 * through UserSession; each server result reloads the list and the storage figures. A
 * DownloadChecker started in the constructor reports progress to onDownloadUpdated. messageHandler
 * retries failed storage queries, the static refreshing flag is shared by every instance, and
 * close must be called to stop the checker and drop late callbacks.
 */
package com.arcsoft.privarex.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.VideoDetailsDialog;
import com.arcsoft.privarex.account.CloudVideoManager;
import com.arcsoft.privarex.account.DeleteCloudFileCallback;
import com.arcsoft.privarex.account.RenameCallback;
import com.arcsoft.privarex.account.ServiceInfoTask;
import com.arcsoft.privarex.account.StorageInfoListener;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.download.DownloadCallback;
import com.arcsoft.privarex.download.DownloadChecker;
import com.arcsoft.privarex.download.DownloadInfo;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.player.TcpConfigFactory;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.ServiceInfoTaskListener;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.privarex.videoedit.VideoEditActivity;
import com.arcsoft.coreapi.sdk.LecamCloudDef.UserStorageInfo;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.AdapterViewExt;
import com.arcsoft.ipcameratablet.widget.DateGroupAdapter;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.ItemClickListener;
import com.arcsoft.ipcameratablet.widget.ItemLongClickListener;
import com.arcsoft.ipcameratablet.widget.ListCallback;
import com.arcsoft.ipcameratablet.widget.ListViewHost;
import com.arcsoft.media.data.MediaItem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements DownloadCallback so the DownloadChecker it starts can report through
 * onDownloadUpdated, and ListCallback so DateGroupAdapter can call onRefresh, onRefreshCancelled
 * and onStateChanged on it.
 */
@SuppressLint({ "NewApi" })
@TargetApi(9)
public class RecordedVideosPage implements DownloadCallback, ListCallback {
	private static final String TAG = "RecordedVideosPage";
	// Static, so it is shared by every page instance. onRefresh sets it to true; while it is true,
	// long-press and resumeLoading refuse to open the selection menu, and both wait loops in
	// onRefresh poll every 500 ms. This class only ever sets it to true, so those loops end only
	// once other code sets it back to false.
	public static boolean refreshing = false;
	// Static switch read by loadCloudStorage: when true, a failed cloud storage query is not
	// rescheduled on messageHandler.
	public static boolean suppressRetry = false;
	// 27 labels, the letters A to Z plus "#". initViews turns each into a centred TextView in
	// characterLayout, which is shown only while date groups exist and the mode is not
	// ChinaMobile.
	private static final String[] INDEX_LABELS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"  };
	
	final Activity activity;
	// -1 makes onSelectAll query every clip rather than one type; any other value is passed to
	// ClipDbHelper as a type filter and to adapter.reload. In HongTu mode, 4 gives a two-column
	// grid with photo empty text and 2 gives the video empty text.
	final int pageType;
	LayoutInflater inflater;

	View pageView;

	// storage statistics views
	LinearLayout storageLayout;
    LinearLayout hemuStorageLayout;
	View localStorageLayout;
	View localStorageNoCardLayout;
	
	TextView storagePercentText;
	TextView cloudStoragePercentText;
	TextView localStoragePercentText;
	
	ProgressBar storageProgress;
	ProgressBar cloudStorageProgress;
	ProgressBar localStorageProgress;
	
	// Row clicked through confirmDeleteListener; its tag is read as a DownloadTask when the stop
	// dialog is confirmed.
	View pendingView;
	// download info of the last clicked video
	DownloadInfo downloadInfo;
	// save the last clicked video info
	RecordVideoInfo clickedVideo;
	// thumbnail of the last clicked video
	Bitmap thumbnail;
    // Set on each child click that plays a clip: true when the row's error layout and progress
    // text are visible and its pause layout is not.
    boolean fromFavorite;

	ArrayList<String> nameList;
	ArrayList<String> pathList;
	// Refilled by every collectVideoPaths call with each row's file id, in the same order as the
	// returned paths.
	ArrayList<String> idList;

	RecordListAdapter adapter;
	View emptyView;
	private Button emptyListButton;

	int pendingCount;
	// originalName holds the clip name shown when the rename dialog opened, and newName the
	// trimmed input; the server is called only when they differ.
	String originalName;
	String newName;
	// Only one connecting dialog is tracked; dismissConnectingDialog dismisses it and clears the
	// reference.
	private ProgressDialog progressDialog;

	// Footer TipView created in initViews; it starts hidden and is hidden again by
	// onServiceUpdated once a service id above 0 is known.
	TipView noticeView;

	// onDownloadUpdated redraws the grid only for file paths this helper matches; close releases
	// it.
	final FilterHelper downloadTracker;
	// Keyed by the local clip path from ClipPathUtil. The delete click and a long-press that opens
	// the menu remove entries; close releases it.
	final FavoriteStore favoriteStore;
	// Started in the constructor and handed to selectionManager, so both use the same download
	// state; close removes this listener and stops it.
	final DownloadChecker downloadManager;    // retrieves download information
	// While its menu shows, a child tap toggles selection instead of playing, and the delete click
	// does nothing.
	final VideoMultiSelectBar selectionManager;
	// May be null; every use checks it first.
	final DvrPlanListener loadingCallback;
	CameraInfo camera;
	// Last non-null result of a cloud storage query, kept even when the storage views are missing.
	UserStorageInfo storageInfo;
	// Set only in HongTu mode, to half the screen width with a 16:9 height: a 1080 px screen gives
	// 540 by 303, because 540 * 9 / 16 = 303.75 truncates.
	int thumbWidth;
	int thumbHeight;

    Handler resultHandler;

	ExpandableListGridView videoGrid;
	DateGroupAdapter dateGroupAdapter;
	// Holds the inflated date group header; getDateTime reads its dateinfo text and its Date tag.
	LinearLayout topGroup;
	private LinearLayout characterLayout;
    private ShareDialog shareDialog;
    
	final Date now = new Date(System.currentTimeMillis());
	// Filled in place by querySdCardInfo on the background thread, then read on the main thread in
	// showLocalStorage.
	SDCardUsage sdCardUsage = new SDCardUsage();
	
	// The clicked view's tag is the clip. A clip the checker already knows as downloaded opens
	// VideoEditActivity with request code 0; otherwise a dialog offers to download it first.
	final OnClickListener editClickListener = new OnClickListener() {
		
		@SuppressLint("InlinedApi")
		@Override
		public void onClick(View v) {
			final RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
			String videoFilePath = ClipPathUtil.getClipPath(UserSession.email, tag, true);
			final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(videoFilePath);
			if(downloadInfo != null){
				Intent intent = new Intent(activity, VideoEditActivity.class);
				intent.putExtra("videoFilePath", downloadInfo.path);
				intent.putExtra("videoTime", downloadInfo.time);
				intent.putExtra("videoTimeZone",tag.getTimeZone());
				intent.putExtra("tempInfo", tag);
				activity.startActivityForResult(intent, 0);
			}
			else{
				int sdkVersion = DeviceUtils.getSdkVersion();
				AlertDialog dialog;
			    // The theme-taking AlertDialog.Builder constructor exists only from API 11, so
			    // older devices get the default theme.
			    if(sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
			        dialog = new AlertDialog.Builder(activity).create();
			    } else {
			        dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
			    }
				dialog.setTitle(R.string.video_edit_alertDialog_prompt);
				String message = activity.getResources().getString(R.string.video_edit_alertDialog_message);
				dialog.setButton(Dialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_download), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								File downloadDir = DownloadService.getDownloadDir();
								// If the download directory does not exist, a toast is shown and
								// no download starts.
								if(!downloadDir.exists()){					
									DeviceUtils.showToast(activity, activity.getResources().getString(R.string.no_sdcard_img));
								}else{
									
									String filePath = ClipPathUtil.getClipPath(UserSession.email, tag, true);
									String thumbPath = ClipPathUtil.getClipPath(UserSession.email, tag, false);
									String videoName = tag.getName();
									// File type 100 maps to download type 1 and every other type
									// to 0; downloadClickListener and clipListener.onEdit use the
									// same mapping.
									int type = tag.getFileType() == 100 ? 1 : 0;
									
									Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]",
											filePath, thumbPath, videoName, type)); 
									
									DownloadService.startDownload(activity, type,  videoName,
											filePath, thumbPath, tag.getDeviceId(), tag.getDownloadServer());
								}
							}
						});
				dialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								
							}
						});
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.show();
			}
		
		}
	};
	
	// The tag is the DownloadTask bound to the row; a null tag means no task is running, so there
	// is nothing to cancel. pauseClickListener below works the same way with pause.
	final OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final DownloadTask task = (DownloadTask) v.getTag();
			if (task != null) {
				task.cancel();
			}
		}
	};

	final OnClickListener pauseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final DownloadTask task = (DownloadTask) v.getTag();
			if (task != null) {
				task.pause();
			}
		}
	};

	final OnClickListener downloadClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same checks and download call as the edit dialog's positive button, but started
			// straight from the row; a row without a clip tag only logs a warning.
			File downloadDir = DownloadService.getDownloadDir();
			if(!downloadDir.exists()){					
				DeviceUtils.showToast(activity, activity.getResources().getString(R.string.no_sdcard_img));
			}else{
				RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
				if (tag != null) {
					String filePath = ClipPathUtil.getClipPath(UserSession.email, tag, true);
					String thumbPath = ClipPathUtil.getClipPath(UserSession.email, tag, false);
					String videoName = tag.getName();
					int type = tag.getFileType() == 100 ? 1 : 0;
					
					Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]",
							filePath, thumbPath, videoName, type)); 
					
					DownloadService.startDownload(activity, type,  videoName,
							filePath, thumbPath, tag.getDeviceId(), tag.getDownloadServer());
				} else {
					Logger.warn(TAG, "Download file failed, video info is null");
				}
			}
		}
	};
	
	// Opens a VideoDetailsDialog for the tagged clip; the share dialog is opened by
	// detailClickListen.
	final View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecordVideoInfo tag = (RecordVideoInfo)v.getTag();
			if(tag != null){
				VideoDetailsDialog videoInfo = new VideoDetailsDialog(activity, tag);
				videoInfo.show();
			}
		}
	};

	final OnClickListener deleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignored while the selection menu shows. Otherwise it only removes the clip's local
			// path from favoriteStore and redraws the grid; nothing is deleted on the server.
			if (!selectionManager.isMenuShowing()) {
				RecordVideoInfo video = (RecordVideoInfo) v.getTag();
				if (video != null) {
					String fileName = ClipPathUtil.getClipPath(UserSession.email, video , true);
					favoriteStore.remove(fileName);
					videoGrid.refreshViews();
				}
			}
				
		}
	};
	
	int selectedPosition = -1;

	final View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	// deviceId is passed to every ClipDbHelper query. An empty cameraUid turns filterByCamera off,
	// and isCameraRefresh decides whether a pull refresh also fetches clip lists from the cloud.
	String deviceId = "";
	String cameraUid = "";
	boolean filterByCamera = false;
	boolean isCameraRefresh = false;
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	// The initial pattern includes the zone; updateTimeFormat replaces it with "HH:mm:ss" or
	// "hh:mm:ss a" according to the system 24-hour setting.
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss z", Locale.US);
	// Given placeholder values (id -1) in the constructor, so queryService can write iServiceID
	// without a null check.
	private ServicePurInfo servicePurchaseInfo = null;
	private boolean is12Hour = false;
	boolean editing = false;
	// Set by close; async callbacks and handlers check it so they do not work on a torn-down page.
	boolean closed = false;

	// Does nothing without a camera. Otherwise it queries SD card usage through the camera's relay
	// buffer on a background thread and passes the status code to showLocalStorage on the main
	// thread. Code 0 shows usage, -39 switches to the ll_storage layout, and any other code shows
	// the no-card layout.
	private void loadLocalStorage() {
		
		if (camera == null){
			return;
		}
		
		new BackgroundTask() {
			
			@Override
			protected Object doInBackground(Object... params) {
				
				int result = queryLocalStorage((Void[]) params);

				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				
				showLocalStorage((Integer) result);
			}
			
			
			protected Integer queryLocalStorage(Void... params) {
				
				// querySdCardInfo writes free and total sizes into sdCardUsage and returns the
				// status code that showLocalStorage branches on.
				int ret = TcpBufferManager.getRelayBufferFrom(
						TcpConfigFactory.createLocalConfigSource(activity, camera),
						false, 
						"getC20ClipStorage").querySdCardInfo(sdCardUsage);
				Logger.debug(TAG, "sd_card_ret is" + ret);

				return ret;
			}
			
			protected void showLocalStorage(Integer result) {
				
				// The views exist only after initViews, and storageLayout may have been swapped,
				// so a result arriving without them is dropped.
				if (storageLayout == null 
						|| hemuStorageLayout == null 
						|| localStorageLayout == null
						|| localStorageNoCardLayout == null)
					return;
				
				// With an operator build and a camera whose status is OK, the local storage views
				// are left as they are.
				if (camera.isStatusOk() && AppConfig.operatorBuild){
					return;
				}
				
				localStorageLayout.setVisibility(View.VISIBLE);
				localStorageNoCardLayout.setVisibility(View.GONE);
				if(result == 0)
				{
					storageLayout.setVisibility(View.VISIBLE);
					long freeSize = sdCardUsage.freesize;
					long totalSize = sdCardUsage.totalsize;
					// Used size is total minus free, so a free size above the total gives a
					// negative value, which the checks below show as 0 %.
					long usedSize = totalSize-freeSize;
					Logger.debug(TAG, "freeSize is" + freeSize + "  ,totalSize is " + totalSize);
					
					String text = String.format(activity.getString(
							R.string.hemu_favourite_c20_storage_local_content), 
									Formatter.formatFileSize(activity, usedSize),
									Formatter.formatFileSize(activity, freeSize));
					
					localStoragePercentText.setText(text);
				
					float percent =0;
					
					// Integer percentage with clamping: total 8 GB and free 5 GB give used 3 GB,
					// and 100 * 3 / 8 in long division gives 37. A non-positive total or negative
					// used gives 0, and used above total gives 100.
					if (totalSize <= 0 || usedSize < 0)
					{
						percent = 0;
					}
					else if (usedSize > totalSize)
					{
						percent = (float) 100.0;
					}
					else
					{
						percent = (float) (100 * usedSize / totalSize);
					}
					localStorageProgress.setProgress((int)percent);
				} else if (result == -39) {
					// Hides the current storage layout, which may be the SD-card layout, and
					// points storageLayout at ll_storage and shows it, so later cloud storage
					// updates draw into that layout.
					storageLayout.setVisibility(View.GONE);
					storageLayout = (LinearLayout) pageView.findViewById(R.id.ll_storage);
					storageLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					storageLayout.setVisibility(View.VISIBLE);
					// Any other code replaces the usage bar with the no-card layout and a failure
					// message.
					Logger.debug(TAG, "get SDCardInfo error，" + " result is " + result);
					localStorageLayout.setVisibility(View.GONE);
					localStorageNoCardLayout.setVisibility(View.VISIBLE);
				
					TextView tvInfo = (TextView) activity.findViewById(R.id.ll_c20_local_storage_without_card_tv);
					if (tvInfo != null) {
						String infoStr = activity.getResources().getString(R.string.setting_block_hemu_c20_local_storage_status_get_info_failed);
						SpannableString spannableString = new SpannableString(infoStr);
						int textSize = (int) (DeviceUtils.getDensity(activity) * 9);
						// From character 9 to the end, the text is sized density * 9 px (27 px at
						// density 3). setSpan requires the string to be at least 9 characters
						// long.
						spannableString.setSpan(new AbsoluteSizeSpan(textSize), 9, infoStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvInfo.setText(spannableString);
						tvInfo.setCompoundDrawables(null, null, null, null);
					}
				}
			}
		}.execute(new Void[0]);
	
		
	}
	
	
	// Returns at once unless storage info is enabled. It finds the camera for cameraUid, falling
	// back to shared cameras in HemuPro mode, and runs ServiceInfoTask, whose callback formats the
	// used and maximum storage times into both text views and both progress bars. The local camera
	// variable shadows the field.
	final void loadCloudStorage() {
		
		if (!AppConfig.storageInfoEnabled){
			return;
		}
		
		CameraInfo camera = CameraManager.getInstance().findCameraById(cameraUid);
		if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
			camera = CameraManager.getInstance()
					.findSharedCameraById(cameraUid);
		}
		new ServiceInfoTask(
				cameraUid, 
				camera,
				new StorageInfoListener() {
					@Override
					public void onGetClipStorageCompleted(ServiceInfoTask task, UserStorageInfo usi) {
						if (usi == null) {
							// Any pending retry is removed first, so at most one delayed storage
							// query is queued at a time. The query is retried every 2 s until it
							// succeeds, unless the static suppressRetry flag is set or the page
							// has been closed.
							messageHandler.removeMessages(MSG_CLOUD_STORAGE_QUERY);
							if (suppressRetry == false && !closed) {
								messageHandler.sendEmptyMessageDelayed(MSG_CLOUD_STORAGE_QUERY, 2000);
							}
							return;
						}

						Logger.info("", "onGetClipStorageCompleted: Max=" + usi.llMaxStorageTime
								+ ", userd=" + usi.llUsedStorageTime + ", deviceId=" + usi.szDeviceId);
						// Stored before the view check, so the latest figures are kept even when
						// the layout is absent.
						storageInfo = usi;
						if (storageLayout == null) {
							return;
						}

						// A non-positive maximum storage time means there is nothing to show, so
						// the layout is hidden.
						if (storageInfo == null || storageInfo.llMaxStorageTime <= 0) {
							storageLayout.setVisibility(View.GONE);
						} else {
							if (AppConfig.appMode == AppMode.Privarex) {
								double storagePercent = 0;
								if (storageInfo.llUsedStorageTime != 0) {
									// Percentage rounded to two decimals: 1 second used of 7 gives
									// 14.2857, then 14.29; the text and bars later truncate it to
									// 14.
									storagePercent = storageInfo.llUsedStorageTime * 100.0 / storageInfo.llMaxStorageTime;
									storagePercent = Math.round(storagePercent * 100) / 100.0;
								}

								String tmpPercent = "0";
								if (storagePercent <= 0) {
									tmpPercent = "0";
								} else if (storagePercent >= 100) {
									tmpPercent = "100";
								} else {
									tmpPercent = Integer.toString((int) storagePercent);
								}

								// The cast applies before the division, so the maximum is
								// converted to int and then divided into whole hours: 5400 s gives
								// 1 (singular string), 7200 s gives 2 (plural string), and 3599 s
								// gives 0, which hides the layout.
								int totalTime = (int) storageInfo.llMaxStorageTime / 3600;

								if (totalTime <= 0) {
									storageLayout.setVisibility(View.GONE);
								} else {
									if (totalTime <= 1) {
										storagePercentText.setText(String.format(
												activity.getString(R.string.storage_percent_hour),
												tmpPercent + '%', totalTime));
										cloudStoragePercentText.setText(String.format(
												activity.getString(R.string.storage_percent_hour),
												tmpPercent + '%', totalTime));
									} else {
										storagePercentText.setText(String.format(
												activity.getString(R.string.storage_percent_hours),
												tmpPercent + '%', totalTime));
										cloudStoragePercentText.setText(String.format(
												activity.getString(R.string.storage_percent_hours),
												tmpPercent + '%', totalTime));
									}
									storageLayout.setVisibility(View.VISIBLE);
									storageProgress.setProgress((int) storagePercent);
									cloudStorageProgress.setProgress((int) storagePercent);
								}
							} else {
								// Non-Privarex modes show used and remaining time as text. Used
								// seconds are split into hours, minutes and seconds; when the
								// maximum exceeds one hour and both minutes and seconds are
								// non-zero, the time is rounded up to the next whole minute.
								boolean hasHour = storageInfo.llMaxStorageTime > 3600;
								// used:
								long usedHour = storageInfo.llUsedStorageTime / 3600;
								long remainingSeconds = storageInfo.llUsedStorageTime - (usedHour * 3600);
								long usedMinute = remainingSeconds / 60;
								long usedSecond = remainingSeconds - (usedMinute * 60);

								// Worked case: used 3725 s gives 1 h, 2 min, 5 s; the maximum is
								// above 3600, so this becomes 1 h 3 min 0 s, and usedTime is 3780.
								if (hasHour && (usedMinute > 0 && usedSecond > 0)) {
									usedMinute += 1;
									usedSecond = 0;
								}

								long usedTime = usedHour * 3600 + usedMinute * 60 + usedSecond;
								// remaining:
								long remainingHour = (storageInfo.llMaxStorageTime - usedTime) / 3600;
								long remainingMinute = ((storageInfo.llMaxStorageTime - usedTime) - (remainingHour * 3600)) / 60;
								long remainingSecond = (storageInfo.llMaxStorageTime - usedTime) - (remainingHour * 3600) - (remainingMinute * 60);

								if (remainingHour <= 0) {
									remainingHour = 0;
								}

								if (remainingMinute <= 0) {
									remainingMinute = 0;
								}

								if (remainingSecond <= 0) {
									remainingSecond = 0;
								}

								String usedTimeStr;
								// With any hours used, seconds are never shown and minutes only
								// when non-zero; used 3605 s rounds nothing (0 min) and shows only
								// the hour string.
								if (usedHour > 0) {
									if (usedMinute > 0) {
										usedTimeStr = activity.getString(R.string.storage_hour_min, usedHour, usedMinute);
									} else {
										usedTimeStr = activity.getString(R.string.storage_hour, usedHour);
									}
								} else {
									if (usedMinute > 0) {
										if (usedSecond > 0) {
											usedTimeStr = activity.getString(R.string.storage_min_sec, usedMinute, usedSecond);
										} else {
											usedTimeStr = activity.getString(R.string.storage_min, usedMinute);
										}
									} else {
										usedTimeStr = activity.getString(R.string.storage_second, usedSecond);
									}
								}

								String remainingTimeStr;
								// Picks the fullest resource string whose parts are non-zero. When
								// there are hours but zero minutes, seconds are dropped; with no
								// hours or minutes it falls back to seconds, possibly 0.
								if (remainingHour > 0) {
									if (remainingMinute > 0) {
										if (remainingSecond > 0) {
											remainingTimeStr = activity.getString(R.string.storage_hour_min_sec, remainingHour, remainingMinute, remainingSecond);
										} else {
											remainingTimeStr = activity.getString(R.string.storage_hour_min, remainingHour, remainingMinute);
										}
									} else {
										remainingTimeStr = activity.getString(R.string.storage_hour, remainingHour);
									}
								} else {
									if (remainingMinute > 0) {
										if (remainingSecond > 0) {
											remainingTimeStr = activity.getString(R.string.storage_min_sec, remainingMinute, remainingSecond);
										} else {
											remainingTimeStr = activity.getString(R.string.storage_min, remainingMinute);
										}
									} else {
										remainingTimeStr = activity.getString(R.string.storage_second, remainingSecond);
									}
								}

								storagePercentText.setText(activity.getString(R.string.storage_space_summary, usedTimeStr, remainingTimeStr));
								cloudStoragePercentText.setText(activity.getString(R.string.storage_space_summary, usedTimeStr, remainingTimeStr));

								// Same two-decimal percentage as the Privarex branch, truncated to
								// int for both progress bars.
								double storagePercent = 0;
								if (storageInfo.llUsedStorageTime != 0) {
									storagePercent = storageInfo.llUsedStorageTime * 100.0 / storageInfo.llMaxStorageTime;
									storagePercent = Math.round(storagePercent * 100) / 100.0;
								}
								storageProgress.setProgress((int) storagePercent);
								cloudStorageProgress.setProgress((int) storagePercent);
							}
						}
					}
				}
		).execute(new String[0]);
	}

	// Returns each row's local clip path and refills idList with the matching file ids. A null
	// cursor gives null and leaves idList empty. The do-while reads the first row before checking,
	// so the cursor must hold at least one row, and it is left open for the caller.
	final ArrayList<String> collectVideoPaths(Cursor cursor) {
		ArrayList<String> video_paths = new ArrayList<String>();
		idList = new ArrayList<String>();
		if (cursor == null) {
			video_paths = null;
		} else {
			cursor.moveToFirst();
			do {
				RecordVideoInfo video = ClipDbHelper.fromCursor(cursor);

				String processPath = ClipPathUtil.getClipPath(UserSession.email,
						video, true);
				video_paths.add(processPath);
				idList.add(video.getFileId());
			} while (cursor.moveToNext());
		}
		return video_paths;
	}

    // Returns the "name" column of every row without its extension. A null cursor gives null, and
    // the cursor must hold at least one row because the first row is read unconditionally.
    final ArrayList<String> collectFileNames(Cursor cursor)
    {
        ArrayList<String> names = new ArrayList<String>();
        if (cursor == null) {
            names = null;
        } else {
            cursor.moveToFirst();
            int nameIndex = cursor.getColumnIndex("name");
            do {
                names.add(stripExtension(cursor.getString(nameIndex)));
            }
            while (cursor.moveToNext());
        }
        return names;
    }

	// Cuts at the last dot: "clip.mp4" gives "clip", "a.b.mp4" gives "a.b", "clip" stays "clip",
	// and ".mp4" gives an empty string; null or empty input gives null.
	private String stripExtension(String fileName)
	{
		String file_name;

		if (fileName == null || fileName.isEmpty()) {
			file_name = null;
		}else{
			file_name = fileName;
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex != -1) {
				file_name = fileName.substring(0, dotIndex);
			}
		}

		return file_name;
	}

	// cameraId must not be null since equals is called on it; an empty id turns off per-camera
	// filtering of the clip queries.
	public void setCameraId(String cameraId) {
		cameraUid = cameraId;
		if (cameraId.equals("")) {
			filterByCamera = false;
		} else {
			filterByCamera = true;
		}
	}

	private void initServicePurchaseInfo() {
		if (servicePurchaseInfo == null) {
			servicePurchaseInfo = new ServicePurInfo();
			servicePurchaseInfo.iServiceID = -1;
			servicePurchaseInfo.dPrice = 0.0;
			servicePurchaseInfo.sServiceName = " ";
			servicePurchaseInfo.sProductId = " ";
		}
	}

	// A null result is ignored, so the previous purchase info, or the placeholder, stays.
	private void updateServicePurchase(ServiceInfo serviceInfo) {
		if (serviceInfo != null) {
			servicePurchaseInfo = PurchaseHelper.toPurInfo(serviceInfo);
		}
	}

	// Writes the requested id into the current info at once, then loads the full service info
	// asynchronously with the purchase package's ServiceInfoTask, a different class from the
	// account ServiceInfoTask used for storage.
	public void queryService(int serviceId) {
		servicePurchaseInfo.iServiceID = serviceId;
		com.arcsoft.privarex.purchase.ServiceInfoTask query = new com.arcsoft.privarex.purchase.ServiceInfoTask(serviceId, new ServiceInfoTaskListener() {
			@Override
			public void onServiceInfoLoaded(com.arcsoft.privarex.purchase.ServiceInfoTask query, ServiceInfo info) {
				// Results that arrive after close are dropped so they don't touch views that have
				// been torn down.
				if (!closed) {
					onServiceUpdated(info);
				}
			}
		});
		query.execute(new Void[0]);
	}

	// Once the service id is above 0, the purchase notice footer is hidden; before initViews,
	// noticeView is null and only the info is updated.
	public void onServiceUpdated(ServiceInfo serviceInfo) {
		updateServicePurchase(serviceInfo);
		if (servicePurchaseInfo.iServiceID > 0 && noticeView != null) {
			noticeView.setVisible(false);
		}
	}

	// Runs in the constructor and at the start of each pull refresh, so a change to the system
	// 24-hour setting takes effect on the next refresh.
	private void updateTimeFormat() {
		if (android.text.format.DateFormat.is24HourFormat(activity)) {
			is12Hour = false;
			timeFormat.applyPattern("HH:mm:ss");
		} else {
			is12Hour = true;
			timeFormat.applyPattern("hh:mm:ss a");
		}
	}

	// Needs pageView and inflater from createPage. The camera for cameraUid must be found, since
	// its service id, shared flag and SD-card support are read without null checks. Ends by
	// attaching the adapter to the grid and calling adapter.load.
	private void initViews() {

		camera = CameraManager.getInstance().findCameraById(cameraUid);
		if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
			camera = CameraManager.getInstance().findSharedCameraById(cameraUid);
		}

		// In these modes, a camera with service id 0 that is not shared uses the empty view whose
		// button opens a plan purchase screen, provided purchases are enabled.
		if ((AppConfig.appMode == AppMode.ChinaMobile
				|| AppConfig.appMode == AppMode.CloseliuCloud
				|| AppConfig.appMode == AppMode.ChangXing 
				|| AppConfig.operatorBuild
				|| AppConfig.appMode == AppMode.PuJiangHuaShu
				|| AppConfig.appMode == AppMode.PrivarexAli)
				&& camera.getServiceId() == 0 && !camera.isSharedDevice() && AppConfig.purchaseEnabled) {
			emptyView = pageView.findViewById(R.id.my_video_list_without_item);
			emptyListButton = (Button) emptyView.findViewById(R.id.my_video_list_without_item_btn);
			emptyListButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, DVRPlanActivity.class);
					// DVRPlanActivity is the default target. Privarex mode, or the hemu DVR plan
					// flag, redirects the same intent to another purchase screen.
					if (AppConfig.appMode == AppMode.Privarex) {
						intent.setClass(activity, PrivarexServiceActivity.class);
					} else if (AppConfig.hemuDvrPlanEnabled){
						intent.setClass(activity, HemuDVRPlanPurchaseActivity.class);
					}
					intent.putExtra("com.talmera.aws.src", camera.getSrcId());
					intent.putExtra("com.talmera.aws.did", camera.getDid());
					activity.startActivity(intent);
				}
			});
		} else {
			// Every other case uses the plain no-video layout; HongTu changes its image and text
			// for page types 4 and 2.
			emptyView = pageView.findViewById(R.id.no_video_layout);
			if(AppConfig.appMode == AppMode.HongTu && pageType == 4){
				ImageView imageview = (ImageView) pageView.findViewById(R.id.typeimage);
				imageview.setImageDrawable(activity.getResources().getDrawable(R.drawable.pic_no_photo));
			    TextView textview = (TextView) pageView.findViewById(R.id.nomediatext);
			    textview.setText(activity.getResources().getString(R.string.hongtu_photo_no_item));	
			}else if(AppConfig.appMode == AppMode.HongTu && pageType == 2){
				TextView textview = (TextView) pageView.findViewById(R.id.nomediatext);
				textview.setText(activity.getResources().getString(R.string.hongtu_video_no_item));
			}
		}
		// Starts hidden; isEmpty later reports whether it is visible.
		emptyView.setVisibility(View.GONE);
		
		characterLayout = (LinearLayout) pageView.findViewById(R.id.record_characters);
		for(int i = 0; i < INDEX_LABELS.length ; i++){
			TextView textView = new TextView(activity);
			textView.setText(INDEX_LABELS[i]);
			textView.setTextColor(activity.getResources().getColor(R.color.clr_bule_1));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.recorded_page_character_textSize));
			textView.setGravity(Gravity.CENTER);
			characterLayout.addView(textView);
		}
		characterLayout.setVisibility(View.GONE);
		
		storageLayout = (LinearLayout) pageView.findViewById(R.id.ll_storage);
		hemuStorageLayout = (LinearLayout) pageView.findViewById(R.id.ll_hemu_c20_storage);
		localStorageLayout = pageView.findViewById(R.id.ll_c20_local_storage);
		localStorageNoCardLayout = pageView.findViewById(R.id.ll_c20_local_storage_without_card);
		// For SD-card cameras with SD storage enabled, storageLayout is pointed at the layout
		// holding both cloud and local sections, and it stays hidden until a load shows it.
		if (camera.isSdCardSupported() && AppConfig.sdCardStorageEnabled){
			storageLayout = hemuStorageLayout;
			storageLayout.setVisibility(View.GONE);
		}
		storagePercentText = (TextView) pageView.findViewById(R.id.tv_storage_percent);
		cloudStoragePercentText = (TextView) pageView.findViewById(R.id.ll_c20_cloud_storage_tv_percent);
		localStoragePercentText = (TextView) pageView.findViewById(R.id.ll_c20_local_storage_tv_percent);
		storageProgress = (ProgressBar) pageView.findViewById(R.id.storage_progress);
		cloudStorageProgress = (ProgressBar) pageView.findViewById(R.id.ll_c20_cloud_storage_progress);
		localStorageProgress = (ProgressBar) pageView.findViewById(R.id.ll_c20_local_storage_progress);

		// process current group view
		topGroup = (LinearLayout) pageView.findViewById(R.id.top_group);
		int top_group_view  = AppConfig.newDateGroupStyle ? R.layout.p_video_date_group : R.layout.p_video_date_group_privarex;
		inflater.inflate(top_group_view, topGroup, true);
		
		videoGrid = (ExpandableListGridView) pageView.findViewById(R.id.video_date_list);
		// HongTu page type 4 shows two columns as wide as thumbWidth; every other page is a single
		// column list.
		if(AppConfig.appMode == AppMode.HongTu && pageType == 4){
			videoGrid.setNumColumns(2);
			videoGrid.setVerticalSpacing(10);
			videoGrid.setHorizontalSpacing(10);
			videoGrid.setPadding(10, 0, 0, 0);
			videoGrid.setVerticalScrollBarEnabled(false);
			videoGrid.setHorizontalScrollBarEnabled(false);
			videoGrid.setColumnWidth(thumbWidth);
			videoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		}else{
			videoGrid.setNumColumns(1);
			videoGrid.setHorizontalSpacing(0);
			videoGrid.setVerticalSpacing(2);
		}
		adapter = new RecordListAdapter(this);
		
		videoGrid
		.setOnChildClickListener(new ItemClickListener() {
			@Override
			public boolean onChildClick(ExpandableListGridView parent, View view,
					int groupPosition, int childPosition, long id) {
			
					boolean is_handle;
					// Each row's holder keeps the clip on its nameText tag.
					RecordVideoInfo tag = (RecordVideoInfo) ((DownloadViewHolder) view.getTag()).nameText.getTag();
					// Outside HongTu, file type 200 finishes the activity, and the rest of the
					// click handling below still runs.
					if(AppConfig.appMode != AppMode.HongTu && tag.getFileType() == 200) {
						Logger.debug(TAG, "filetype is 200");
						activity.finish();
					}
					
					// A negative clip id leaves the click unhandled (returns false); otherwise the
					// click toggles selection while the menu shows, or plays the clip.
					if(tag.getClipId() < 0){
						is_handle = false;
					}
					else{
						is_handle = true; 
						final VideoMultiSelectBar loadingStatus = selectionManager;
						if (loadingStatus.isMenuShowing()) {
							if (!loadingStatus.containsVideo(tag)) {
								loadingStatus.addVideo(tag);
								((DownloadViewHolder) view.getTag()).statusImage.setImageResource(R.drawable.btn_recorded_check);
								((DownloadViewHolder) view.getTag()).deleteImage.setVisibility(View.GONE);
							} else {
								loadingStatus.removeVideoAndRefresh(tag);
								((DownloadViewHolder) view.getTag()).statusImage.setImageResource(R.drawable.btn_recorded_uncheck);
								((DownloadViewHolder) view.getTag()).deleteImage.setVisibility(View.GONE);
							}
						} else {
                            fromFavorite = ((DownloadViewHolder) view.getTag()).errorLayout.getVisibility() == View.VISIBLE && ((DownloadViewHolder) view.getTag()).progressText.getVisibility() == View.VISIBLE && ((DownloadViewHolder) view.getTag()).pauseLayout.getVisibility() != View.VISIBLE;
							IPCamApplication.getTracker().logEvent("1_Favorite_PlayVideo");
							playVideo(tag);
						}
					}
					return is_handle;
				}
		});
		
		// Only rows with a DownloadViewHolder are handled, and they always return true, so the
		// long press is consumed even while refreshing. When allowed, it opens the menu sized to
		// the item count, toggles the pressed clip, drops its favorite entry, and disables pull
		// refresh until onMenuClosed turns it back on.
		videoGrid.setOnItemLongClickListener(new ItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterViewExt<?> parent, View view,
					int id, long position) {
				boolean isLong= false;
				Object viewTag = view.getTag();
				if (viewTag instanceof DownloadViewHolder) {
					RecordVideoInfo tag = (RecordVideoInfo) ((DownloadViewHolder) view.getTag()).nameText.getTag();
					if (!refreshing) {
						final VideoMultiSelectBar loadingStatus = selectionManager;
						if (!loadingStatus.isMenuShowing()) {
							loadingStatus.setMaxCount(getItemCount());
							loadingStatus.showMenu(listCallback);
							loadingStatus.setItemListener(clipListener);
							if (!loadingStatus.containsVideo(tag)) {
								loadingStatus.addVideo(tag);
							} else {
								loadingStatus.removeVideoAndRefresh(tag);
							}
							String filepath = ClipPathUtil.getClipPath(UserSession.email, tag, true);
							boolean isDownload = favoriteStore.contains(filepath);
							if(isDownload){
								favoriteStore.remove(filepath);
							}
							videoGrid.refreshViews();
							dateGroupAdapter.setRefreshEnabled(false);
						}
					}
					isLong = true;
				}
				
				return isLong;
			}
		});

		// Lets DateGroupAdapter add its header and footer views to the grid; in HongTu mode the
		// header's calendar sort control is hidden.
		ListViewHost listViewHost = new ListViewHost() {

			@Override
			public AbsListViewExt getListView() {
				return videoGrid;
			}

			@Override
			public void addHeader(View view) {
				videoGrid.addHeader(view);
				if (AppConfig.appMode == AppMode.HongTu) {
					View sortByCalendarLayout = view.findViewById(R.id.sort_video_by_calendar);
					sortByCalendarLayout.setVisibility(View.GONE);
				} 
			}

			@Override
			public void addFooter(View view) {
				videoGrid.addFooter(view);
			}
		};
		dateGroupAdapter = new DateGroupAdapter(activity, listViewHost);
		dateGroupAdapter.setListAdapter(adapter);
		dateGroupAdapter.setListCallback(this);

		int groupCount = dateGroupAdapter.getGroupCount();

		// Sets the initial empty state and index visibility from the group count; onStateChanged
		// keeps them current afterwards.
		if (groupCount == 0) {
			listEmpty = true;
			characterLayout.setVisibility(View.GONE);
		} else {
			listEmpty = false;
			if(AppMode.ChinaMobile != AppConfig.appMode){
				characterLayout.setVisibility(View.VISIBLE);
			}
		}
		// The notice footer is added, and hidden, before the adapter is attached, so it sits below
		// the loaded rows.
		noticeView = new TipView(activity, loadingCallback);
		videoGrid.addFooter(noticeView);
		noticeView.setVisible(false);
		videoGrid.setAdapter(adapter);
		adapter.load();
	}

	// Returns 0 before initViews creates the adapter.
	final int getItemCount() {
		return adapter != null ? adapter.getItemCount() : 0;
	}

	// The constructor starts the download checker right away, so close must be called to stop it
	// and unregister this listener.
	public RecordedVideosPage(Activity owner, final int pageType, VideoMultiSelectBar loadingState, DvrPlanListener loadingCallback) {
		this.activity = owner;
		this.pageType = pageType;
		selectionManager = loadingState;
		this.loadingCallback = loadingCallback;
		downloadTracker = new FilterHelper(this);
		favoriteStore = new FavoriteStore(this);
		// The checker is started here, before any view exists, and is shared with the selection
		// bar.
		downloadManager = new DownloadChecker(owner);
		downloadManager.addListener(this);
		downloadManager.start();
		selectionManager.setDownloadChecker(downloadManager);
		
		if(AppConfig.appMode == AppMode.HongTu){
			thumbWidth = DeviceUtils.getScreenWidth(activity) / 2;
			thumbHeight = thumbWidth * 9 / 16;
		}
		
		updateTimeFormat();
		initServicePurchaseInfo();
	}

	// Must run once, before any method that touches views. cameraId must not be null. It inflates
	// the layout, sets the filter fields, builds the views through initViews, and then chooses
	// which storage figures to load.
	public View createPage(String deviceId, boolean isCameraRefresh, String cameraId, boolean classifiedByCamera, Handler resultHandler) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pageView = inflater.inflate(R.layout.page_recorded_videos_child, null);
		this.deviceId = deviceId;
		this.isCameraRefresh = isCameraRefresh;
		cameraUid = cameraId;
		if (cameraId.equals("")) {
			filterByCamera = false;
		} else {
			filterByCamera = true;
		}
        this.resultHandler = resultHandler;
		initViews();

		// Storage is shown only for camera-classified pages with storage info enabled. SD-card
		// cameras hide the layout right away and rely on loadLocalStorage to show it again.
		if (classifiedByCamera && AppConfig.storageInfoEnabled) {
			storageLayout.setVisibility(View.VISIBLE);
			loadCloudStorage();
            if (camera.isSdCardSupported() && AppConfig.sdCardStorageEnabled) {
                storageLayout.setVisibility(View.GONE);
                loadLocalStorage();
            }
		} else {
			storageLayout.setVisibility(View.GONE);
		}
		 
		return pageView;
	}

	public View getPageView() {
		return pageView;
	}

	// Accepts null so callers need not check; stops the refresh animation and resets the header.
	private void finishRefresh(DateGroupAdapter dateGroupAdapter) {
		if (dateGroupAdapter != null) {
			dateGroupAdapter.stopRefresh();
			dateGroupAdapter.resetHeader();
		}
	}
	// detailClickListen opens the share dialog for the tagged clip, and renameClickListen the
	// rename dialog.
	final OnClickListener detailClickListen = new OnClickListener() {
		@Override
		public void onClick(View v) {
			RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
			if (tag != null) {
				showShareDialog(tag);
			}
		}
	};
	
	final OnClickListener renameClickListen = new OnClickListener() {
		@Override
		public void onClick(View v) {
			RecordVideoInfo tag = (RecordVideoInfo) v.getTag();
			if (tag != null) {
				showRenameDialog(tag);
			}
		}
	};

	protected void showShareDialog(RecordVideoInfo video) {
		// Takes the cached thumbnail from the adapter by the thumbnail path, and the download
		// state and local path by the clip path, so the share dialog can share a local file when
		// one exists. Hides the selection menu afterwards.
		if (video != null) {
			// for clip thumbnail
			String inTransitFileName = ClipPathUtil.getClipPath(UserSession.email, video, false);
			Bitmap memoryCacheBitmap = adapter.getThumbnail(inTransitFileName);
			
			// for clip local path
			String localFileName = ClipPathUtil.getClipPath(UserSession.email, video, true);
			boolean isDownload = downloadManager.isDownloaded(localFileName);
			// One ShareDialog is created lazily and reused. close dismisses it and clears the
			// reference.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(activity,
						R.style.share_dialog_style,cameraUid);
			}
			
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(localFileName);
			String localPath = null;
			if (downloadInfo != null) {
				localPath = downloadInfo.path;
			}
			shareDialog.setRecordVideoInfo(video, memoryCacheBitmap, isDownload, localPath);
			shareDialog.show();
			if (selectionManager != null) {
				selectionManager.hideMenu();
			}
		}
	}
	
	/*
	 * share video
	 */
	public void shareVideo(final RecordVideoInfo video){
		showShareDialog(video);
	}
	
	// rename Dialog
	@SuppressLint("NewApi")
	protected void showRenameDialog(final RecordVideoInfo video) {
		// Pre-fills the input with the current name; the dialog cannot be cancelled and closes
		// only through its buttons, each of which also hides the keyboard.
		if (video != null) {
			originalName = video.getName();
			LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = factory.inflate(R.layout.rename_dialog, null);
			final EditText text = (EditText) view
					.findViewById(R.id.rename_dlg_input_new_name);
			text.setTypeface(Typeface.DEFAULT);
			text.setText(originalName);
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				view.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
			}
	        AlertDialog dialog=DialogBuilder.newBuilder(activity)
					.setTitle(
							activity.getResources().getString(
									R.string.rename))
					.setView(view)
					.setPositiveButton(
							activity.getResources().getString(
									R.string.btn_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DialogBuilder.setDialogEnabled(dialog, false);
									newName = text
											.getText()
											.toString()
											.trim();
									
									// Empty or whitespace-only input shows a toast and returns
									// before the explicit dismiss, leaving the entered text in
									// place.
									if (newName == null || newName.trim().equals("")) {
										DeviceUtils.showToast(
												activity,
												activity.getResources()
														.getString(
																R.string.clip_name_empty));
										return;
									}
									DialogBuilder.setDialogEnabled(dialog, true);
									if(!newName.equals(originalName)){
										renameVideo(video, newName);
									}
									DeviceUtils.hideKeyboard(activity, view);
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							activity.getResources().getString(
									R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DialogBuilder.setDialogEnabled(dialog, true);
									DeviceUtils.hideKeyboard(activity, view);										
									dialog.dismiss();
								}

							}).create();
	        // A synthetic down and up touch 5 px inside the field's top-left corner focuses it
	        // when the dialog appears, and the caret is then moved to the end of the name.
	        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					text.onTouchEvent(MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN, text.getLeft() + 5, text
									.getTop() + 5, 0));
					text.onTouchEvent(MotionEvent.obtain(
							SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_UP, text.getLeft() + 5, text
									.getTop() + 5, 0));
					text.setSelection(text.getText().toString().length());
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	// Shows the connecting dialog and sends the clip id, device id and new name to
	// UserSession.renameDevice. Code 0 updates the clip's name locally, 30001 shows the not-found
	// toast and any other code the generic failure toast. Every outcome reloads the list and cloud
	// storage.
	protected void renameVideo(final RecordVideoInfo video, final String newName) {
		String clipId = Long.toString(video.getClipId());
		// The device id is passed as the second argument to renameDevice.
		String currentName = video.getDeviceId();
		showConnectingDialog();
		UserSession.renameDevice(clipId, currentName, newName,
				new RenameCallback() {
					
					@Override
					public void onResult(Integer resultCode) {
						dismissConnectingDialog();
						if(resultCode != 0){
							if(resultCode == 30001){
								DeviceUtils.showToast(activity, R.string.rename_failed_file_not_found);
							}else{
								DeviceUtils.showToast(activity, R.string.rename_failed);
							}
						} else {
							video.setName(newName);
						}
						refreshItem(pageType);
					}
				});		
	}

	
	// delete Dialog
	@SuppressLint("NewApi")
	final void showDeleteDialog(final RecordVideoInfo video) {
		// Confirmation dialog that cannot be cancelled; only the delete button calls deleteVideo.
		if (video != null) {
			AlertDialog dialog = DialogBuilder.newBuilder(activity)
					.setTitle(
							activity.getResources().getString(
									R.string.btn_delete))
					.setMessage(
							activity.getResources().getString(
									R.string.delete_clip_confirm))
					.setPositiveButton(
							activity.getResources().getString(
									R.string.btn_delete),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteVideo(video, newName);
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							activity.getResources().getString(
									R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	// Sends the clip id, its expire time and device id to UserSession.deleteCloudFile. The
	// callback always reloads the list and storage and re-enables pull refresh; codes 0 and 30001
	// show no toast, and any other code shows the failure toast.
	protected void deleteVideo(final RecordVideoInfo video, final String newName) {
		String clipId = Long.toString(video.getClipId());
		long expireTime = video.getExpireTime();
		
		showConnectingDialog();
		UserSession.deleteCloudFile(
				clipId, 
				expireTime,
				video.getDeviceId(),
				new DeleteCloudFileCallback() {
					
					@Override
					public void onResult(Integer errorCode) {
						dismissConnectingDialog();
						refreshItem(pageType);
						adapter.reload(pageType);
						dateGroupAdapter.setRefreshEnabled(true);
						if(errorCode != 0 && errorCode != 30001){
							DeviceUtils.showToast(activity, R.string.delete_clip_failed);
						}
					}
				});
	}

    // Does nothing before initViews creates the adapter; otherwise it reloads cloud storage and
    // the list for the given page type.
    public void refreshItem(int pageType)
    {
        if (adapter != null)
        {
            loadCloudStorage();
            adapter.reload(pageType);
        }
    }

    // Passes the group position to adapter.reload, notifies the group observer, and redraws the
    // grid; it needs both the grid and the adapter.
    public void refreshGroup(int groupPosition)
    {
        if ((videoGrid != null) && (adapter != null))
        {
            adapter.reload(groupPosition);
            adapter.groupObserver.onChanged();
            videoGrid.refreshViews();
        }
    }
    
    boolean listEmpty = true;

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public List<MediaItem> getSelectedItems() {
		return (adapter == null) ? null : adapter.getSelectedItems();
	}

	// Returns now when the header text contains the localized "today" string or has no date view,
	// otherwise the time of the Date stored as topGroup's tag. Any failure, such as a missing or
	// non-Date tag, also falls back to now.
	public long getDateTime() {

		long groupTime = System.currentTimeMillis();

		try {
			TextView dateText = (TextView) topGroup
					.findViewById(R.id.dateinfo);
			if (dateText == null) {
				groupTime = System.currentTimeMillis();
			} else {
				if (dateText.getText().toString()
						.contains(activity.getResources().getString(R.string.today))) {
					groupTime = System.currentTimeMillis();
				} else {
					Date pastData = (Date) topGroup.getTag();
					groupTime = pastData.getTime();
				}
			}

		} catch (Exception ex) {
			groupTime = System.currentTimeMillis();
		}

		return groupTime;
	}
	
	
	private static final int MSG_REFRESH_LIST = 1;
	private static final int MSG_CLOUD_STORAGE_QUERY = 2;
	long downloadingId = -1;

	// Created with the constructing thread's looper. MSG_REFRESH_LIST redraws the grid and
	// MSG_CLOUD_STORAGE_QUERY repeats the cloud storage load; close removes all pending messages.
	final Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_REFRESH_LIST: {
				videoGrid.refreshViews();
			}
				break;

			case MSG_CLOUD_STORAGE_QUERY: {
				loadCloudStorage();
			}
			break;
			
			default:
				break;
			}

			return false;
		}
	});
	
	// Only valid after initViews sets emptyView.
	public boolean isEmpty() {
		return emptyView.getVisibility() == View.VISIBLE;
	}
	
	// Opens the selection menu the same way a long press does, but without toggling a clip, and
	// also registers this page as the menu's state provider; it does nothing while refreshing or
	// when the menu is already open.
	public void resumeLoading() {
		if (!refreshing) {
			final VideoMultiSelectBar loadingStatus = selectionManager;
			if (!loadingStatus.isMenuShowing()) {
				loadingStatus.setMaxCount(getItemCount());
				loadingStatus.showMenu(listCallback);
				loadingStatus.setItemListener(clipListener);
				loadingStatus.setStateProvider(this);
				videoGrid.refreshViews();
				dateGroupAdapter.setRefreshEnabled(false);
			}
		}
	}

	final ClipActionListener clipListener = new ClipActionListener() {
		
		@SuppressLint("InlinedApi")
		@Override
		public void onEdit(final RecordVideoInfo video) {
			int sdkVersion = DeviceUtils.getSdkVersion();
			AlertDialog dialog;
			String filePath = ClipPathUtil.getClipPath(UserSession.email, video, true);
			final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(filePath);
			if (downloadInfo != null) {
				Intent intent =  new Intent(activity, VideoEditActivity.class);
				intent.putExtra("videoFilePath", downloadInfo.path);
				intent.putExtra("videoTime", downloadInfo.time);
				intent.putExtra("videoTimeZone",video.getTimeZone());
				intent.putExtra("tempInfo", video);
				activity.startActivityForResult(intent, 0);
				
			} else {
				boolean taskRunning = (downloadManager.getRunningTask(filePath) != null);
				if(!taskRunning){
		            if(sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
		                dialog = new AlertDialog.Builder(activity).create();
		            } else {
		                dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
		            }
					dialog.setTitle(R.string.video_edit_alertDialog_prompt);
					dialog.setButton(Dialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_download), 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									File downloadDir = DownloadService.getDownloadDir();
									if(!downloadDir.exists()){					
										DeviceUtils.showToast(activity, activity.getResources().getString(R.string.no_sdcard_img));
									}else{
										// Records which clip the edit flow started downloading.
										// close resets this to -1.
										downloadingId = video.getClipId();
										
										String filePath = ClipPathUtil.getClipPath(UserSession.email, video, true);
										String thumbPath = ClipPathUtil.getClipPath(UserSession.email, video, false);
										String videoName = video.getName();
										int type = video.getFileType() == 100 ? 1 : 0;
										
										Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]",
												filePath, thumbPath, videoName, type)); 
										
										DownloadService.startDownload(activity, type,  videoName,
												filePath, thumbPath, video.getDeviceId(), video.getDownloadServer());
									}
								}
							});
					dialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									
								}
							});
					dialog.setMessage(activity.getResources().getString(R.string.video_edit_alertDialog_message));
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		}
			
		@Override
		public void onShare(final RecordVideoInfo video) {
			showShareDialog(video);
		}

	};

	final OnClickListener confirmDeleteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Remembers the row so the stop dialog can read its DownloadTask when confirmed.
			pendingView = v;
			showStopDownloadDialog();
		}
	};

	final void playVideo(final RecordVideoInfo video) {

		// transitToNextView blocks further plays until resetTransit clears it, so a quick double
		// tap starts VideoQueryTask only once.
		Logger.info(TAG, "clickItemToPlay, transitToNextView=" + transitToNextView);
		if (transitToNextView) {
			return;
		}

		String path = ClipPathUtil.getClipPath(UserSession.email, video, true);
		String inTransitFileName = ClipPathUtil.getClipPath(UserSession.email, video, false);
		thumbnail = adapter.getThumbnail(inTransitFileName);

		downloadInfo = downloadManager.getDownloadInfo(path);
		clickedVideo = video;

		new VideoQueryTask(RecordedVideosPage.this).execute(new Void[0]);

		transitToNextView = true;
	}

	private void showConnectingDialog(){
		// Replaces any earlier reference, so only the latest connecting dialog can be dismissed.
		progressDialog = ProgressDialog.show(activity, null,activity.getString(R.string.connecting_message), true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.loading_anim_large));	
	}
	final void dismissConnectingDialog(){
		// Dismissal failures are caught and printed so a dialog whose window has gone does not
		// crash the callback.
		try{
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// Re-allows playVideo; in HongTu mode it also reloads the list and storage.
	public void resetTransit() {
		transitToNextView = false;
		if(AppConfig.appMode == AppMode.HongTu){
			refreshItem(pageType);
		}
	}

	boolean transitToNextView = false;

	public void close() {
		
		Logger.info(TAG, "close()");
		
		// closed is set before anything else, so callbacks that arrive during or after teardown
		// drop their results. Then pending handler messages are removed, grid listeners and
		// adapter detached, the checker stopped, both helpers released and the share dialog
		// dismissed.
		downloadingId = -1;
		closed = true;
		messageHandler.removeCallbacksAndMessages(null);
		videoGrid.setOnGroupClickListener(null);
		videoGrid.setOnChildClickListener(null);
		videoGrid.setOnScrollListener(null);
		videoGrid.setAdapter((ExpandableListAdapter)null);
		adapter.clear();
		adapter.setClosed(true);
		if (selectionManager != null) {
			selectionManager.hideMenu();
		}
		downloadManager.removeListener(this);
		downloadManager.stop();
		downloadTracker.release();
		favoriteStore.release();
        if (shareDialog != null) {
            shareDialog.dismissShareDialog();
            shareDialog = null;
        }
	}
	
	/**
	 * Asks whether to stop the download of the pending view.
	 */
	final void showStopDownloadDialog() {
		int sdkVersion = DeviceUtils.getSdkVersion();
		AlertDialog.Builder builder;
	    if(sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
	        builder = new AlertDialog.Builder(activity);
	    } else {
	        builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
	    }
		AlertDialog dialog = builder
				.setTitle(activity.getResources().getString(R.string.stop_downloading))
				.setMessage(activity.getResources().getString(
						R.string.stop_download_clip_confirm))
				.setPositiveButton(activity.getString(R.string.video_edit_progressDialog_btn_stop), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// pendingView must have been set by confirmDeleteListener; its
						// DownloadTask tag is read only when stop is pressed, and a missing task
						// is ignored.
						final DownloadTask task = (DownloadTask) pendingView.getTag();
						if (task != null) {
							task.stop();
						}
					}
				})
				.setNegativeButton(activity.getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onRefresh(final DateGroupAdapter dateGroupAdapter) {
		// If a refresh is already running, this call only waits in the background until refreshing
		// turns false and then ends the refresh animation. Otherwise it marks refreshing, resets
		// the clip database, reloads clip lists from the cloud when isCameraRefresh is set, waits
		// the same way, and reloads storage at once on the main thread.
		updateTimeFormat();
		if (refreshing) {
			new BackgroundTask() {
				
				@Override
				protected Object doInBackground(Object... params) {
					
					waitForRefresh((Void[]) params);

					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					
					finishRefreshAfterWait((Void) result);
				}

				protected Void waitForRefresh(Void... params) {
					
					try {
						while (refreshing) {
							Thread.sleep(500);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					return null;
				}
				
				protected void finishRefreshAfterWait(Void result) {
					
					finishRefresh(dateGroupAdapter);
				}
			}.execute(new Void[0]);
			
		} else {
			refreshing = true;
			
			new BackgroundTask() {
				
				@Override
				protected Object doInBackground(Object... params) {
					
					refreshRecords((Void[]) params);

					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					finishRefreshAfterLoad((Void) result);
				}
				
				protected Void refreshRecords(Void... params) {
					
					ClipDbHelper.reset(activity);
					if (isCameraRefresh) {
						Logger.info(TAG, "onRefresh: enter getRecordedVideo");
						// HemuPro loads per-user lists and passes the camera's hardware option, so
						// the camera must have been found.
						if (AppConfig.appMode == AppMode.HemuPro) {
							CloudVideoManager.loadVideosForUser(activity,
									cameraUid, null, 
									camera.getHwOption());
						} else {
							CloudVideoManager.loadVideos(activity, cameraUid,
									null);
						}
					}
					try {
						while (refreshing) {
							Thread.sleep(500);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					return null;
				}
				
				protected void finishRefreshAfterLoad(Void result) {
					
					finishRefresh(dateGroupAdapter);
				}
			}.execute(new Void[0]);

			loadCloudStorage();
		}
	}
	
	// Passed to the selection bar when its menu opens; the bar reports list changes, select-all,
	// menu close and loading state through it.
	final DataListener listCallback = new DataListener() {
		
		@Override
		public void onListChanged() {
			videoGrid.refreshViews();
		}
		
		@Override
		public void onSelectAll() {
			// Shows the loading indicator, reads every clip matching this page's filters on a
			// background thread, adds them all to the selection if the menu is still showing, then
			// refreshes the selection UI and grid and hides the indicator.
			new BackgroundTask() {
				@Override
				protected void onPreExecute() {
					if (loadingCallback != null) {
						loadingCallback.showLoading(true, R.string.loading_message);
					}
				}
				
				@Override
				protected Object doInBackground(Object... params) {
					loadRecords((Void[]) params);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					finishLoad((Void) result);
				}
				
				protected Void loadRecords(Void... params) {
					
					Cursor cursor = null;
					// Chooses one of four queries: all clips or clips of one camera, each either
					// every type (pageType -1) or one type.
					if (!filterByCamera) {
						if (pageType == -1) {
							cursor = ClipDbHelper.queryClips(activity, deviceId);
						} else {
							cursor = ClipDbHelper.queryClipsByType(activity, deviceId, pageType);
						}
					} else {
						if (pageType == -1) {
							cursor = ClipDbHelper.queryCameraClips(activity, deviceId, cameraUid);
						} else {
							cursor = ClipDbHelper.queryCameraClipsByType(activity, deviceId, cameraUid, pageType);
						}
					}
					// An empty cursor adds nothing; the cursor is closed in both cases.
					if (cursor != null){
						cursor.moveToFirst();
						if (cursor.getCount() > 0){
							List<RecordVideoInfo> videos = new ArrayList<RecordVideoInfo>();
							do{
								RecordVideoInfo recordVideoInfo = ClipDbHelper.fromCursor(cursor);
								videos.add(recordVideoInfo);
							}while(cursor.moveToNext());
							if (selectionManager.isMenuShowing()) {
								selectionManager.addVideos(videos);
							}
						}
						cursor.close();
					}
					
					return null;
				}
				
				protected void finishLoad(Void result) {
					final VideoMultiSelectBar loadingStatus = selectionManager;
					if (loadingStatus.isMenuShowing()) {
						loadingStatus.updateSelectionUi();
					}
					videoGrid.refreshViews();
					if (loadingCallback != null) {
						loadingCallback.showLoading(false, R.string.loading_message);
					}
				}
			}.execute(new Void[0]);
		}

		@Override
		public void onMenuClosed() {
			// Reloads the list and re-enables pull refresh, which the menu disabled, unless the
			// page has been closed.
			if (!closed) {
				adapter.reload(pageType);
				dateGroupAdapter.setRefreshEnabled(true);
			}
		}

        @Override
        public void onLoading(boolean loading, int messageId)
        {
            // Forwards the loading state to the host; once loading finishes, the list and storage
            // are reloaded.
            if (loadingCallback != null) {
                loadingCallback.showLoading(loading,
                        messageId);
            }

            if (loading)
            {
                return;
            }

            refreshItem(pageType);
        }
	};
	
	@Override
	public void onRefreshCancelled(DateGroupAdapter groupAdapter) {
	}

	@Override
	public void onStateChanged(DateGroupAdapter groupAdapter, int groupCount) {
		// A count of 0 marks the list empty and hides the index, and a count of 1 shows it outside
		// ChinaMobile mode; other counts leave both as they are. Every non-null call reloads the
		// list and storage.
		if (groupAdapter != null) {
			if (groupCount == 0) {
				listEmpty = true;
				characterLayout.setVisibility(View.GONE);
			} else if (groupCount == 1) {
				listEmpty = false;
				if(AppMode.ChinaMobile  != AppConfig.appMode){
					characterLayout.setVisibility(View.VISIBLE);
				}
			}
			refreshItem(pageType);
		}
	}

	@Override
	public void onDownloadUpdated(String filePath) {
		// A null path redraws the whole grid; other paths redraw it only when downloadTracker
		// matches them.
		if (videoGrid != null && (filePath == null || downloadTracker.matches(filePath))) {
			videoGrid.refreshViews();
		}
	}
}
