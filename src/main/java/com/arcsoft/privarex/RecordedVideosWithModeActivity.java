/*
 * Shows one camera's recorded videos in a swipeable pager of RecordedVideosPage tabs, each tied to
 * a video mode that getModeForPage derives from the pager position. onCreate reads the camera from
 * the intent extras, builds the header and pages, checks the DVR subscription, registers a
 * broadcast receiver and, for cloud cameras, starts a delayed video load. Loader broadcasts come
 * back through the receiver, which hides the progress dialog and refreshes the adapter only for
 * the shown camera when no multi-select menu is open. Work that must run on the UI thread goes
 * through the handler's numbered messages. onDestroy stops the checker, polling and receiver.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.CloudVideoManager;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.calendar.MonthActivity;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DvrPlanCallback;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.ui.DvrPlanListener;
import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.ui.VideoMultiSelectBar;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DataCleaner;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordedVideosWithModeActivity extends ForegroundAwareActivity implements
		View.OnTouchListener {
	/**
	 * Used as the log tag for every Log call in this class.
	 */
	private final String logTag = "RecordedVideosActivity";

	Context context;
	List<RecordedVideosPage> pages;

	UnderlineTabPageIndicator tabIndicator;
	CancelableViewPager viewPager;
	RecordedVideosPagerAdapter pagerAdapter;
	VideoMultiSelectBar editManager;
	private TextView editButton;

	/**
	 * source drives the DVR camera lookups and the device dialog, while macId is the camera whose
	 * videos are shown and is replaced when another device is picked in cameraNameListener.
	 */
	String source = "", macId = "", deviceId = "", deviceName = "";
	/**
	 * -1 means the service id is not known yet; 0 leads to the subscribe dialog; any other value
	 * is only passed to the pages.
	 */
	int dvrServiceId = -1;
	private ProgressDialog progressDialog = null;
	/**
	 * needChecked becomes true in onCreate when a positive timestamp is given; while it stays
	 * true, each completed cloud load schedules another one 5 s later.
	 */
	boolean isCloud = false, needChecked = false;
	CameraInfo cameraInfo = null;
	long timestamp = -1;
	/**
	 * Set once the screen starts finishing, so finish runs only once and late broadcasts and
	 * callbacks are ignored.
	 */
	boolean activityFinished = false;
	// Counts the screens opened, so the end of an older one leaves a newer one's flag alone.
	private static int opened = 0;
	/**
	 * Example: screen A opens (opened=1, openedAs=1), then screen B opens (opened=2). A is
	 * destroyed, 1 != 2, so B's retry flag is left alone.
	 */
	private int openedAs;
	/**
	 * Index into pages of the tab now shown; every handler, receiver and calendar path reads this
	 * page.
	 */
	int currentPage = 0;
	private boolean fromPlayer = false;
	/**
	 * Group to scroll to, set by a date-change broadcast and used on the next onResume through
	 * message 3; -1 means none.
	 */
	int pendingGroupPosition = -1;
	// check purchase status for camera
	DvrPlanChecker purchaseChecker = null;

	/**
	 * This Handler takes the thread that builds the activity, so messages sent from the DVR
	 * checker callback are handled there. Returning false lets the Handler's own handleMessage run
	 * too, which does nothing here.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				pages.get(currentPage).refreshGroup(getModeForPage(currentPage));
				break;

			case 2:
				// Message 2 arrives once the DVR checker reports the service id, and passes it to
				// every page as checkDvrSubscription does for a known id.
				for (RecordedVideosPage page : pages) {
					page.queryService(dvrServiceId);
				}
				if (dvrServiceId == 0) {
					showDvrSubscribeDialog();
				}
				break;

			case 3:
				// Message 3 is sent from onResume: it selects the group stored from the
				// date-change broadcast, clears it and rebuilds the pages.
				if (pendingGroupPosition != -1) {
					ExpandableListGridView list = (ExpandableListGridView) (pages
							.get(currentPage)).getPageView().findViewById(
							R.id.video_date_list);
					list.setSelectedGroup(pendingGroupPosition);
				}
				pendingGroupPosition = -1;
				pagerAdapter.notifyDataSetChanged();
				break;

			case 6:
				// Message 6 is posted 400 ms after each onResume.
				updatePermissionTip();
				break;
				
			default:
				break;
			}
			return false;
		}
	});

	DvrPlanListener purchaseListener = new DvrPlanListener() {
		@Override
		public void onPurchaseRequested() {
			Intent intent = new Intent();
			// Picks the purchase screen by app mode. The Privarex mode takes priority over the Hemu
			// purchase flag.
			if (AppConfig.appMode == AppMode.Privarex) {
				intent.setClass(RecordedVideosWithModeActivity.this,
						PrivarexServiceActivity.class);
			} else if (AppConfig.useHemuDvrPurchase) {
				intent.setClass(RecordedVideosWithModeActivity.this,
						HemuDVRPlanPurchaseActivity.class);
			} else {
				intent.setClass(RecordedVideosWithModeActivity.this,
						DVRPlanActivity.class);
			}
			// Purchase screens receive macId as the source extra, together with the device id.
			intent.putExtra("com.talmera.aws.src", macId);
			intent.putExtra("com.talmera.aws.did", deviceId);
			startActivity(intent);
		}

		@Override
		public void showLoading(boolean show, int msgId) {
			if (show) {
				// showProgress replaces any dialog already shown, so repeated loading calls leave
				// a single dialog.
				showProgress(null, getString(msgId), false);
			} else {
				hideProgress();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recorded_videos_with_mode);

		// Cleared on each open so pages retry again; onDestroy may set it back to true.
		RecordedVideosPage.suppressRetry = false;
		openedAs = ++opened;
		overridePendingTransition(0, 0);

		context = this;
		// The char-sequence extras are cast to String, so each one must have been put as a String
		// or be absent, which gives null.
		source = (String) getIntent().getCharSequenceExtra(
				"com.talmera.aws.src");
		isCloud = getIntent().getBooleanExtra("com.talmera.aws.iscloud",
				false);
		fromPlayer = getIntent().getBooleanExtra(
				"com.talmera.aws.fromplayer", false);
		macId = (String) getIntent().getCharSequenceExtra(
				"com.talmera.aws.macid");
		deviceId = (String) getIntent().getCharSequenceExtra(
				"com.talmera.aws.did");
		deviceName = (String) getIntent().getCharSequenceExtra(
				"com.talmera.aws.devicename");
		dvrServiceId = getIntent().getIntExtra(
				"com.talmera.aws.dvrserviceid", -1);
		timestamp = getIntent().getLongExtra("com.talmera.aws.timestamp",
				-1);
		// Only a positive timestamp turns on the repeated reload for new videos; the default -1
		// does not.
		needChecked = timestamp > 0;
		cameraInfo = CameraManager.getInstance().findCameraById(macId);
		// In HemuPro mode a camera shared with the user is also accepted when no owned camera
		// matches.
		if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
			cameraInfo = CameraManager.getInstance().findSharedCameraById(
					macId);
		}

		// initHeader must come first because it creates editManager, which initPages hands to
		// every page; checkDvrSubscription needs pages to exist.
		initHeader();
		initPages();
		checkDvrSubscription();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talmera.aws.videochanged");
		filter.addAction("com.talmera.aws.videocompleted");
		filter.addAction("com.talmera.aws.videofailed");
		filter.addAction("com.talmera.aws.videodatechange");
		filter.addAction("com.talmera.aws.checknew");
		filter.addAction("recordedvideo.statuschanged");
		// Registered before the cloud load starts, so its first broadcasts are caught; onDestroy
		// unregisters it.
		context.registerReceiver(receiver, filter);

		if (isCloud) {
			// The shared refreshing flag stays true until a matching completed or failed broadcast
			// arrives while the screen is visible and no menu is open.
			RecordedVideosPage.refreshing = true;
			showProgress(null, getString(R.string.loading_message), false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i(logTag, "enter getRecordedVideo, showProgressCircle");
					// The clip database is reset before each load.
					ClipDbHelper.reset(context);
					if (AppConfig.appMode == AppMode.HemuPro && cameraInfo != null) {
						// cameraInfo is dereferenced here, so this path is taken only when the
						// camera lookup above found the camera.
						CloudVideoManager.loadVideosFromForUser(getApplicationContext(), macId,
								null, timestamp, cameraInfo.getHwOption());
					} else {
						CloudVideoManager.loadVideosFrom(getApplicationContext(), macId,
								null, timestamp);
					}
				}
			}, 1000);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open multi-select menu; only a later back press finishes, and only
		// once.
		if ((editManager != null) && editManager.isMenuShowing()) {
			editManager.hideMenu();
		} else if (!activityFinished) {
			activityFinished = true;
			finish();
		}
	}

	private void checkDvrSubscription() {
		// Nothing happens unless both DVR flags are on. The camera is looked up by source, not
		// macId, and a camera that is not found is treated like one that can subscribe.
		if (AppConfig.dvrEnabled && AppConfig.dvrPurchaseEnabled) {
			CameraInfo info = CameraManager.getInstance()
					.findCameraById(source);
			if (info == null && AppConfig.appMode == AppMode.HemuPro) {
				info = CameraManager.getInstance().findSharedCameraById(source);
			}
			if (info == null || info.canSubscribeDvr()) {
				// An id from the intent is applied at once; otherwise the checker fetches it and
				// the result comes back through message 2.
				if (dvrServiceId != -1) {
					for (RecordedVideosPage page : pages) {
						page.queryService(dvrServiceId);
					}
					if (dvrServiceId == 0) {
						showDvrSubscribeDialog();
					}
				} else {
					purchaseChecker = new DvrPlanChecker(deviceId,
							new DvrPlanCallback() {
								@Override
								public void onDeviceInfo(DeviceInfo info) {
									// Results that arrive after the screen started finishing are
									// dropped; onDestroy also cancels the checker.
									if (!activityFinished) {
										dvrServiceId = info.iServiceID;
										handler.sendEmptyMessage(2);
									}
								}
							});
					purchaseChecker.start();
				}
			}
		}
	}
	
	public void showDvrSubscribeDialog() {
		// The dialog is skipped only when the screen is hidden and the SDK is below 11; on newer
		// SDKs it is shown even when hidden.
		if ((!isVisble()) && (DeviceUtils.getSdkVersion() < 11)) {
			return;
		}
		if (AppConfig.dvrEnabled && AppConfig.dvrPurchaseEnabled && AppConfig.appMode != AppMode.HongTu) {
			CameraInfo info = CameraManager.getInstance()
					.findCameraById(source);
			if (info == null && AppConfig.appMode == AppMode.HemuPro) {
				info = CameraManager.getInstance().findSharedCameraById(source);
			}
			if (info == null || info.canSubscribeDvr()) {
				AlertDialog dialog = DialogBuilder.newBuilder(context)
						.setTitle(
								context.getResources().getString(
										R.string.bummer))
						.setMessage(
								String.format(
										context.getResources().getString(
												R.string.recorded_new_dvr),
										DeviceUtils.getAppName(context)))
						.setNegativeButton(R.string.btn_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(R.string.dvr_subscribe,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (purchaseListener != null) {
											purchaseListener.onPurchaseRequested();
										}
										dialog.dismiss();
									}
								}).create();
				// Not cancelable, so only the two buttons close it; the positive one opens the
				// purchase screen picked by purchaseListener.
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	private DeviceSelectDialog recordingDialog;
	private DeviceSelectListener cameraNameListener;
	private TextView permissionTipText;
	private ViewGroup rootLayout;

	private void initHeader() {
		editManager = new VideoMultiSelectBar(this, macId);
		recordingDialog = new DeviceSelectDialog(context, source);
		TextView recordedVideosHeaderTitle = (TextView) findViewById(R.id.recorded_video_tv_title);
		recordedVideosHeaderTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!activityFinished) {
					activityFinished = true;
					finish();
				}
			}
		});
		// The title text is set in both cases, but it is shown only when the screen was opened
		// from the player.
		if (fromPlayer) {
			recordedVideosHeaderTitle.setText(deviceName);
			recordedVideosHeaderTitle.setVisibility(View.VISIBLE);
		} else {
			recordedVideosHeaderTitle.setText(deviceName);
			recordedVideosHeaderTitle.setVisibility(View.GONE);
		}

		cameraNameListener = new DeviceSelectListener() {
			public void onDeviceSelected(String src, String cameraName) {
				// Picking the camera already shown does nothing; otherwise macId changes, so later
				// broadcasts are matched against the new camera.
				if (!macId.equals(src)) {
					macId = src;
					TextView titleText = (TextView) findViewById(R.id.camera_name);
					titleText.setText(cameraName);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		};

		rootLayout = (ViewGroup) findViewById(R.id.recorded_root_ll);

		findViewById(R.id.recorded_video_ib_calendar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("com.talmera.aws.src", source);
						intent.putExtra("com.talmera.aws.macid", macId);
						intent.putExtra("com.talmera.aws.devicename",
								deviceName);
						intent.putExtra(
								"com.talmera.aws.mode",
								getModeForPage(currentPage));
						// The start date is the current page's date, or the current time when that
						// page entry is null.
						intent.putExtra(
								"com.talmera.aws.fromdate",
								pages.get(currentPage) == null ? System
										.currentTimeMillis() : pages.get(
										currentPage).getDateTime());
						Bundle bundle = new Bundle();
						// getSelectedItems must return a Serializable list, or this cast throws.
						bundle.putSerializable(
								"com.talmera.aws.datelist",
								(Serializable) pages.get(currentPage)
										.getSelectedItems());
						intent.putExtras(bundle);
						intent.setClass(context, MonthActivity.class);
						context.startActivity(intent);
					}
				});

		editButton = (TextView) findViewById(R.id.recorded_video_edit);
		// In HongTu mode the edit button becomes a live-view button that opens the player for
		// macId.
		if (AppConfig.appMode == AppMode.HongTu) {
			recordedVideosHeaderTitle.setText(getString(R.string.hongtu_select_title));
			editButton.setText(getString(R.string.live));
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventTracker.track(CameraAction.LivePreview, SetupStep.Step1);
					Intent intent = new Intent();
					intent.putExtra("com.talmera.aws.src", macId);
					intent.setClass(RecordedVideosWithModeActivity.this,
							Player1Activity.class);
					startActivity(intent);
				}
			});
		} else {
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IPCamApplication.getTracker().logEvent("1_Favorite_EditList");

					// Otherwise the button tells every page to resume loading.
					if (pages != null) {
						for (RecordedVideosPage page : pages) {
							page.resumeLoading();
						}
					}
				}
			});
		}
	}

	/**
	 * Maps a pager position to a video mode. With no Motion, Event or Alarm tab there is a single
	 * page, and every position gives mode 2. With all three tabs: 0→-1, 1→2, 2→3, 3→1, 4→4, and
	 * any other position gives -1. With only the event tab: 0→-1 and 2→1.
	 */
	final int getModeForPage(int position) {
		// Position 1 keeps this default of 2 in every configuration. initPages builds pages in the
		// same order as these modes, so the two must be changed together.
		int mode = 2;
		if (!AppConfig.scheduleEnabled && !AppConfig.manualEnabled && !AppConfig.supportAlarmTab) {
			return mode;
		}
		switch (position) {
		case 0:
			mode = (AppConfig.supportAlarmTab && AppConfig.appMode == AppMode.HongTu) ? 4 : -1;
			break;
		case 1:
			break;
		case 2:
			mode = AppConfig.scheduleEnabled ? 3 : (AppConfig.manualEnabled ? 1 : 4);
			break;
		case 3:
			mode = (AppConfig.scheduleEnabled && AppConfig.manualEnabled) ? 1 : 4;
			break;
		case 4:
			mode = 4;
			break;
		default:
			mode = -1;
			break;
		}
		return mode;
	}

	private void initPages() {
		// HongTu has two pages, modes 4 then 2, switched by a radio group instead of the tab
		// indicator.
		if (AppConfig.appMode == AppMode.HongTu) {
			pages = new ArrayList<RecordedVideosPage>();
			pages.add(new RecordedVideosPage(this,
					4, editManager, purchaseListener));
			pages.add(new RecordedVideosPage(this,
					2, editManager, purchaseListener));
			pagerAdapter = new RecordedVideosPagerAdapter(this, pages);
			viewPager = (CancelableViewPager) findViewById(R.id.vPager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			RadioGroup hongtuGroup = (RadioGroup) findViewById(R.id.page_recorded_videos_with_mode_ll_trip_title);
			hongtuGroup.setVisibility(View.VISIBLE);
			hongtuGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							Log.d(logTag, "checkedId is :" + checkedId);
							// The multi-select menu is closed before the page changes, so it never
							// acts on a hidden page.
							if ((editManager != null) && editManager.isMenuShowing()) {
								editManager.hideMenu();
							}
							if (checkedId == R.id.page_recorded_videos_with_mode_ll_trip_tv_photo) {
								Log.d(logTag, "checkedId is :" + "photo");
								viewPager.setCurrentItem(0);
								currentPage = 0;
							} else if (checkedId == R.id.page_recorded_videos_with_mode_ll_trip_tv_video) {
								Log.d(logTag, "checkedId is :" + "video");
								viewPager.setCurrentItem(1);
								currentPage = 1;
							}
						}
					});
		} else {
			viewPager = (CancelableViewPager) findViewById(R.id.vPager);
			tabIndicator = (UnderlineTabPageIndicator) findViewById(R.id.icontitle);
			pages = new ArrayList<RecordedVideosPage>();
			// Without any optional tab, only the mode-2 page exists and the tab strip is hidden.
			if (!AppConfig.scheduleEnabled && !AppConfig.manualEnabled && !AppConfig.supportAlarmTab) {
				tabIndicator.setVisibility(View.GONE);
			} else {
				pages.add(new RecordedVideosPage(this, -1, editManager, purchaseListener));
			}
			pages.add(new RecordedVideosPage(this, 2, editManager, purchaseListener));
			if (AppConfig.scheduleEnabled) {
				pages.add(new RecordedVideosPage(this, 3, editManager, purchaseListener));
			}
			if (AppConfig.manualEnabled) {
				pages.add(new RecordedVideosPage(this, 1, editManager, purchaseListener));
			}
			if (AppConfig.supportAlarmTab) {
				pages.add(new RecordedVideosPage(this, 4, editManager, purchaseListener));
			}
			pagerAdapter = new RecordedVideosPagerAdapter(this, pages);
			viewPager.setOnTouchListener(this);
			viewPager.setAdapter(pagerAdapter);

			if (!AppConfig.scheduleEnabled && !AppConfig.manualEnabled && !AppConfig.supportAlarmTab) {
				viewPager.setCurrentItem(0);
				currentPage = 0;
			} else {
				tabIndicator.setViewPager(viewPager);
				// The indicator is given the pager and its own page listener, built with this
				// activity.
				tabIndicator.setOnPageChangeListener(new RecordedVideosPageListener(this));
				viewPager.setCurrentItem(0);
				currentPage = 0;
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(logTag, "onReceive: activityFinished=" + activityFinished
					+ ", " + intent.getAction());
			// Broadcasts arriving after finish starts are ignored, while teardown may still be
			// running.
			if (activityFinished) {
				return;
			}
			String action = intent.getAction();
			// While the multi-select menu is open the list is not refreshed, so the user's
			// selection stays in place.
			boolean bEdit = ((editManager != null) && editManager.isMenuShowing());
			if (action.equals("com.talmera.aws.videochanged")) {
				// The progress dialog is hidden for any camera, but the list is refreshed only
				// when the broadcast names the shown camera and the screen is visible.
				hideProgress();
				String devID = intent
						.getStringExtra("com.talmera.aws.devid");
				Log.i(logTag, "onReceive: Link_SERVER_VIDEOCHANGED, hideProgressCircle "
						+ "macId=" + macId + ", devID=" + devID + ", bEdit=" + bEdit
						+ ", isVisble()=" + isVisble());
				if (macId.equals(devID) && !bEdit && isVisble()) {
					if (!pages.get(currentPage).isEditing()) {
						pagerAdapter.notifyDataSetChanged();
					}
					pages.get(currentPage).setEditing(false);
				}
			} else if (action.equals("com.talmera.aws.videocompleted")) {
				hideProgress();
				String devID = intent
						.getStringExtra("com.talmera.aws.devid");
				Log.i(logTag, "onReceive: Link_SERVER_VIDEOCOMPLETED, hideProgressCircle "
						+ " needChecked=" + needChecked + ", macId=" + macId
						+ ", devID=" + devID + ", bEdit=" + bEdit + ", isVisble()="
						+ isVisble());
				if (macId.equals(devID) && !bEdit && isVisble()) {
					pagerAdapter.notifyDataSetChanged();
					RecordedVideosPage.refreshing = false;
				}
				// Polling: each completed load while needChecked is true posts a fresh load 5 s
				// later; the checknew broadcast or onDestroy clears needChecked and ends it.
				if (needChecked && isCloud) {
					RecordedVideosPage.refreshing = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!activityFinished) {
								Log.i(logTag, "enter getRecordedVideo");
								ClipDbHelper.reset(RecordedVideosWithModeActivity.this.context);
								if (AppConfig.appMode == AppMode.HemuPro && cameraInfo != null) {
									CloudVideoManager.loadVideosFromForUser(getApplicationContext(),
											macId, null, timestamp, cameraInfo.getHwOption());
								} else {
									CloudVideoManager.loadVideosFrom(getApplicationContext(),
											macId, null, timestamp);
								}
							}
						}
					}, 5000);
				}
			} else if (action.equals("com.talmera.aws.videofailed")) {
				Log.i(logTag, "onReceive: Link_SERVER_VIDEOFAILED, hideProgressCircle");
				hideProgress();
				String devID = intent
						.getStringExtra("com.talmera.aws.devid");
				if (macId.equals(devID) && !bEdit && isVisble()) {
					pagerAdapter.notifyDataSetChanged();
					RecordedVideosPage.refreshing = false;
					DeviceUtils.showToast(
							RecordedVideosWithModeActivity.this.context,
							getResources().getString(
									R.string.msg_14));
				}
			} else if (action
					.equals("com.talmera.aws.videodatechange")) {
				int groupPosition = intent.getIntExtra(
						"com.talmera.aws.grouppos", 0);
				// Defaults to group 0 when the extra is missing; used in the next onResume.
				pendingGroupPosition = groupPosition;
			} else if (action.equals("recordedvideo.statuschanged")) {
				boolean isOpened = intent.getBooleanExtra("openstatus", false);
				if (viewPager != null) {
					// While the status extra reports open, paging and tab switching are blocked;
					// they come back when it reports closed.
					viewPager.setCanScroll(!isOpened);
				}
				if (tabIndicator != null) {
					tabIndicator.setEnabled(!isOpened);
				}
			} else if (action.equals("com.talmera.aws.checknew")) {
				String devID = intent
						.getStringExtra("com.talmera.aws.devid");
				// A new-video check ends the 5 s reload loop started by the completed broadcast.
				needChecked = false;
				if (macId.equals(devID) && !bEdit && isVisble()) {
					if (!pages.get(currentPage).isEditing()) {
						pagerAdapter.notifyDataSetChanged();
					}
					pages.get(currentPage).setEditing(false);
				}
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the pager still gets every touch and swipe.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Set first, so pages stop retrying before the views and adapter are torn down below,
		// unless a newer screen was opened since.
		if (openedAs == opened) {
			RecordedVideosPage.suppressRetry = true;
		}
		// The dialog is dismissed before the activity goes, which drops the held dialog.
		hideProgress();
		Log.i(logTag, "OnDestroy isClosed = true");
		if (purchaseChecker != null) {
			purchaseChecker.cancel();
			purchaseChecker = null;
		}
		if (recordingDialog != null) {
			recordingDialog.dismiss();
			recordingDialog = null;
		}
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager.setAdapter(null);
		}
		if ((pagerAdapter != null) && (pages != null)) {
			pagerAdapter.refreshPages();
		}
		if (editManager != null) {
			editManager.hideMenu();
		}
		// Cleared before the receiver is removed, so a reload already posted but not yet run still
		// sees activityFinished only if it was set; the loader's flag is reset too.
		needChecked = false;
		CloudVideoManager.setLoading(false);
		unregisterReceiver(receiver);
		DataCleaner.clearHomelinkDataAsync(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (pagerAdapter != null) {
			// pagerAdapter exists after onCreate, so each resume applies any pending group and
			// rebuilds the pages.
			handler.sendEmptyMessage(3);
		}
		TimeZoneUtils.refresh(this);
		handler.sendEmptyMessageDelayed(6, 400);
		// Each page's transit state is reset on every resume.
		for (RecordedVideosPage page : pages) {
			page.resetTransit();
		}
		super.onResume();
	}

	final void updatePermissionTip() {
		if (PermissionUtils.checkPermissions(this, PermissionUtils.storagePermissions)) {
			// The root layout's child count stands for the tip state: 3 children means no tip, 4
			// means the tip sits at index 1. This relies on the layout having exactly three
			// children of its own.
			if (rootLayout.getChildCount() == 4) {
				rootLayout.removeViewAt(1);
			}
		} else {
			if (rootLayout.getChildCount() == 3) {
				// Inflated with no parent, then placed at index 1 under the header when storage
				// permission is missing.
				View tipView = LayoutInflater.from(this).inflate(R.layout.permission_tip, null);
				this.permissionTipText = (TextView) tipView.findViewById(R.id.permission_tip_tv);
				String appName = AppConfig.appMode.getAppName(this);
				String tipStr = String.format(getResources().getString(R.string.permission_storage_content_stub),
						getResources().getString(R.string.my_favorites), appName);
				this.permissionTipText.setText(tipStr);
				rootLayout.addView(tipView, 1);
			}
		}
	}

	final void showProgress(String title, String message, boolean bShowProgress) {
		hideProgress();
		// Any earlier dialog is dismissed first, so only one is ever held and none is lost.
		progressDialog = ProgressDialog.show(context, title, message, true, true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returns true only for the first back key event, which the dialog then consumes;
				// other keys and repeats go on to default handling.
				return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
			}
		});
	}

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries a video in the tempInfo extra, which the current page shares; data
		// must be non-null in that case.
		if (resultCode == 1) {
			RecordVideoInfo tempInfo = (RecordVideoInfo) data.getParcelableExtra("tempInfo");
			if (pages != null) {
				pages.get(currentPage).shareVideo(tempInfo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
