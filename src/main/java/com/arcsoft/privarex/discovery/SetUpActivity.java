/*
 * Drives a paged camera Wi‑Fi setup flow. The user works through preparation pages and enters or
 * picks a Wi‑Fi name and password. A QR code built from those values plus account credentials is
 * then shown, and after the user confirms, a waiting page leads to an overlay that reports
 * success, failure, timeout or tips. onInit reads intent extras and preferences and builds the
 * pages in initPages before initViews wires their buttons and fields, because initViews looks up
 * views inside the inflated pages and sizes the step indicator from the page list. On success the
 * user may edit the device name and time zone, and completeSetup may send the phone's time zone to
 * a local camera before the main or login screen opens. onRelease undoes what the constructor and
 * onInit set up.
 */
package com.arcsoft.privarex.discovery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.SoundPlayer;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.privarex.data.DeviceSession;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.setting.CameraSettingDeviceNameEditActivity;
import com.arcsoft.privarex.setting.CameraSettingTimezoneEditActivity;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.privarex.widget.IndicatorStyle;
import com.arcsoft.privarex.widget.ResizedRelativeLayout;
import com.arcsoft.privarex.widget.StepIndicator;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.ui.panel.ViewPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A ViewPanel living inside a host Activity that it reaches through activity for system services,
 * dialogs, results and finishing. The location flow only continues when onActivityResult and
 * onPermissionsResult are delivered here.
 */
@SuppressLint("NewApi")
public class SetUpActivity extends ViewPanel {

	private Button prepareNextButton;
	private Button checkNextButton;
	private Button generateQrButton;
	private Button registerButton;
	private View closeButton;
	private View redFlashingButton;
	private View noSoundButton;
	private View successView;
	/**
	 * Overlay container holding every result layout; showState makes it visible for any result
	 * except Init, and consumeBackPress hides it on back.
	 */
	View tipsView;
	private View timeoutView;
	private View prepareView;
	View scanTipView;
	private View scanFailedTipView;

	/**
	 * Inflated once per panel. step1Page is always inflated and wired in initViews, but is only
	 * added to the pager when adding a camera.
	 */
	View step1Page;
	View step2Page;
	View step5Page;
	View step6Page;
	View step7Page;

	/**
	 * Pager order is step1 (adding only), step2, step5, step6, step7, so every index shifts down
	 * by one when only the Wi‑Fi is changed.
	 */
	List<View> pages;

	private SetUpPagerAdapter pageAdapter;
	CancelableViewPager pager;
	private StepIndicator indicator;
	int stepIndex;

	/**
	 * Cancelled with interruption and cleared in onRelease.
	 */
	BackgroundTask<?, ?, ?> scanTask;
	/**
	 * Rebuilt by scanWifi each time the scan dialog opens, one entry per SSID. The dialog's item
	 * click reads it by position, so the list adapter must present it in the same order.
	 */
	List<WifiSignalInfo> wifiScanResults = new ArrayList<WifiSignalInfo>();
	/**
	 * Set by scanWifi only when asked to select the current network; isSelectedWifi5g reads its
	 * rank, which holds the frequency in MHz.
	 */
	WifiSignalInfo selectedWifi;
	private WifiManager wifiManager;
	/**
	 * Snapshot of the current connection, refreshed by scanWifi; while it is null refreshWifiName
	 * does nothing.
	 */
	private WifiInfo connectionInfo;
	private WifiDialogAdapter wifiDialogAdapter;

	private final int phaseCheck = 1;
	private final int phaseScan = 2;
	private final int phaseNoSound = 3;
	private final int phaseFailed = 4;
	private final int phaseSuccess = 5;
	private final int timeoutMillis = 120000;
	/**
	 * Cap on remembered Wi‑Fi names: addWifiNameHistory trims the list to this and
	 * saveWifiNameHistory writes at most this many.
	 */
	private final int maxWifiHistory = 5;
	private final int waitMillis = 15000;

	/**
	 * Account values put into the QR payload by sendSetupInfo; shortToken is used in preference to
	 * password whenever it is non-empty.
	 */
	private String userName;
	private String password;
	private String shortToken;

	private ProgressDialog progressDialog2;

	View setNetworkTitle;
	View wifiIcon;
	ListView wifiNameList;
	/**
	 * Most recent name first; filled from preferences by loadWifiNameHistory and reordered by
	 * addWifiNameHistory.
	 */
	List<String> wifiNameHistory = new ArrayList<String>();
	boolean wifiListOpened = false;

	/**
	 * Created lazily by the first sendSetupInfo and reused for later codes; released and cleared
	 * in onRelease.
	 */
	private QrCodeManager qrSetup = null;

	boolean waitingConnect = false;
	boolean isAddCamera = true;
	boolean allowScroll = true;
	/**
	 * Guards activity.finish so that every exit path finishes the host at most once.
	 */
	boolean finished = false;
	boolean wifiConfirmed = false;
	List<String> pendingNames = new ArrayList<String>();
	List<String> pendingNames2 = new ArrayList<String>();

	int retryLimit = 200;
	/**
	 * Names shown in the drop-down. filterWifiNames replaces its content from the history, and the
	 * show and hide methods decide visibility from its size.
	 */
	List<String> filteredWifiNames = new ArrayList<String>();
	/**
	 * True until the drop-down is first filtered or shown. While it is true, filtering hides the
	 * list instead of opening it, and refreshWifiName may overwrite the typed name with the
	 * connected SSID.
	 */
	private boolean initialFilter = true;
	boolean dropdownVisible = false;
	private String selectedTimeZone = "";
	/**
	 * Values shown on the success overlay; replaced from the edit screens' results in
	 * onActivityResult.
	 */
	String timeZoneId;
	String deviceName;

	int pendingIndex = 0;
	private boolean fromSignUp = false;

	/**
	 * Lazy cache for getWifiIcon, one bitmap per signal level 0 to 4, with the e variants used for
	 * secured networks; all are recycled in onRelease.
	 */
	private Bitmap bitmapWifi0e;
	private Bitmap bitmapWifi1e;
	private Bitmap bitmapWifi2e;
	private Bitmap bitmapWifi3e;
	private Bitmap bitmapWifi4e;
	private Bitmap bitmapWifi0;
	private Bitmap bitmapWifi1;
	private Bitmap bitmapWifi2;
	private Bitmap bitmapWifi3;
	private Bitmap bitmapWifi4;

	WifiNameAdapter wifiNameAdapter;
	EditText wifiNameEdit;

	/**
	 * Mirrors the hidden-network checkbox; picking a network from the scan dialog clears both.
	 */
	boolean hiddenNetworkSelected = false;
	TextView hiddenSecurityText;
	/**
	 * The single dialog slot. Every dialog method dismisses whatever is held here before replacing
	 * it, and onRelease dismisses it.
	 */
	AlertDialog dialog;
	CheckBox hiddenNetworkCheck;
	ListView wifiDialogList;
	View wifiNameListShadow;
	String pendingSsid;
	/**
	 * Set when the user picks a zone on the edit screen; completeSetup then does not send the
	 * phone's own zone.
	 */
	boolean timeZoneChanged = false;
	private boolean hasSaved = false;
	/**
	 * Registered with PeerManager in onInit and removed in onRelease; it does nothing with the
	 * events.
	 */
	EventCallback deviceListener = new EventCallback() {

		@Override
		public void onComplete(String srcId) {
		}

		@Override
		public void onResult(EventType type, Object data) {
		}

		@Override
		public void onNotify(String srcId, int code, Object data) {
		}

		@Override
		public void onError(String srcId) {
		}
	};
	EditText wifiPasswordEdit;
	/**
	 * Result of the time-zone command sent by connectCamera. Code 0 goes straight to
	 * openNextActivity; any other code shows a failure dialog whose OK button also calls
	 * openNextActivity.
	 */
	private final XmppResultListener xmppCallback = new XmppResultListener() {
		@Override
		public void onResult(String srcId, XmppMessage message, XmppResponse response) {
			dismissProgress();
			if (response.getResultCode() == 0) {
				openNextActivity();
			} else {
				showConnectResult(DeviceUtils.getAppName(activity),
						R.string.timezone_setfailed_tips);
			}
		}
	};
	/**
	 * Device id from the intent. PeerManager.isLocalDevice on it decides whether the name and
	 * time-zone rows appear and whether completeSetup sends the zone.
	 */
	String source = "";
	ArrayList<CameraInfo> cameras;
	int waitCount = 0;
	/**
	 * Intent extra, default 0. The value 1 swaps in alternate images and texts throughout, and it
	 * is the only case that loads voice prompts.
	 */
	int cameraType = 0;

	/**
	 * Same handling as xmppCallback, used when AppConfig.usePurchaseApi sends the command
	 * through PurchaseManager instead.
	 */
	private PurchaseListener purchaseCallback = new PurchaseListener() {

		@Override
		public void onResult(String srcId, int command, int subCommand, Object data, int errno) {
			dismissProgress();
			if (errno == 0) {
				openNextActivity();
			} else {
				showConnectResult(DeviceUtils.getAppName(activity),
						R.string.timezone_setfailed_tips);
			}
		}
	};

	/**
	 * Record which success-overlay values the user edited; reportSetDetails turns the pair into
	 * one of four analytics labels.
	 */
	private boolean timeZoneEdited = false;
	private boolean nameEdited = false;

	/**
	 * Message 1 is sent once the camera-online check is done, or right away when no update check
	 * runs, and shows the success overlay; 4 is the waiting page's timeout, 2, 3 and 5 the other
	 * results and the keyboard state (see SetUpActivity$UiHandler).
	 */
	Handler handler = new SetUpActivity$UiHandler(this);

	/**
	 * Gate for the Wi‑Fi scan dialog. When requestPermissionsIfNeeded returns false this returns
	 * at once, and onPermissionsResult calls it again under request code 4 once everything is
	 * granted. On API 23 and above, a disabled GPS provider leads to a dialog that opens the
	 * location settings under request code 1, which onActivityResult re-checks.
	 */
	final void checkLocationPermission() {
		if (!PermissionUtils.requestPermissionsIfNeeded(activity, PermissionUtils.locationPermissions, 4)) {
			return;
		}

		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (DeviceUtils.getSdkVersion() >= 23 && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			String content = String.format(
					activity.getResources().getString(R.string.location_service_content),
					AppConfig.appMode.getAppName(activity));
			dialog = DialogBuilder.newBuilder(activity)
					.setTitle(activity.getResources().getString(R.string.location_service_title))
					.setMessage(content)
					.setPositiveButton(activity.getResources().getString(R.string.permission_go_to_set),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								activity.startActivityForResult(intent, 1);
							}
						})
					.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					})
					.create();

			dialog.show();
		} else {
			// A disabled view takes no clicks, so a second tap cannot stack another dialog; the
			// dialog's dismiss listener enables the icon again.
			wifiIcon.setEnabled(false);
			showWifiDialog();
		}
	}

	/**
	 * Acts only when the drop-down is visible. With no matches it hides at once. Otherwise it
	 * slides the shadow container up by its own height (a relative Y of -1) over 300 ms and hides
	 * the list and shadow when the animation ends. In both cases the divider under the name field
	 * is shown again, which showWifiNameList hides while matches are listed.
	 */
	final void hideWifiNameList() {
		if (wifiNameList.getVisibility() == View.VISIBLE) {
			if (filteredWifiNames.size() == 0) {
				wifiNameList.setVisibility(View.GONE);
				wifiNameListShadow.setVisibility(View.GONE);
				step5Page.findViewById(R.id.edittext_divider)
						.setVisibility(View.VISIBLE);

			} else {
				Animation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1);
				anim.setDuration(300);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						wifiNameList.setVisibility(View.GONE);
						wifiNameListShadow.setVisibility(View.GONE);
						step5Page.findViewById(R.id.edittext_divider)
								.setVisibility(View.VISIBLE);
					}
				});
				wifiNameListShadow.startAnimation(anim);
			}
		}
	}

	/**
	 * Marks the drop-down as used by clearing initialFilter. When the only match equals the typed
	 * text exactly there is nothing to pick, so a visible list is closed: with history [HomeNet],
	 * typing HomeNet closes it while Home keeps it open. Otherwise the list and shadow are shown,
	 * and the divider is hidden only when at least one match exists.
	 */
	final void showWifiNameList() {
		initialFilter = false;
		if (filteredWifiNames.size() == 1
				&& wifiNameEdit.getText().toString()
						.equals(filteredWifiNames.get(0))) {
			if (wifiNameList.getVisibility() == View.VISIBLE) {
				wifiNameList.setVisibility(View.GONE);
				wifiNameListShadow.setVisibility(View.GONE);
				step5Page.findViewById(R.id.edittext_divider).setVisibility(
						View.VISIBLE);
			}
		} else {
			if (!filteredWifiNames.isEmpty()) {
				step5Page.findViewById(R.id.edittext_divider).setVisibility(
						View.GONE);
			} else {
				step5Page.findViewById(R.id.edittext_divider).setVisibility(
						View.VISIBLE);
			}
			wifiNameList.setVisibility(View.VISIBLE);
			wifiNameListShadow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds filteredWifiNames from the history with a case-insensitive substring test; for
	 * example, home matches HomeNet and MyHOME but not Office, and empty text keeps the whole
	 * history. The list height and adapter are updated before visibility is decided. A call made
	 * while initialFilter is still true only hides the list and clears the flag, so later calls
	 * open it whenever there are matches.
	 */
	synchronized void filterWifiNames(final String nameText) {
		List<String> filds = new ArrayList<String>();
		if (TextUtils.isEmpty(nameText)) {
			filds.clear();
			filds.addAll(wifiNameHistory);
		} else {
			for (int i = 0; i < wifiNameHistory.size(); i++) {
				String filed = wifiNameHistory.get(i);
				if (filed.toLowerCase().contains(nameText.toLowerCase())) {
					filds.add(filed);
				}
			}
		}
		filteredWifiNames.clear();
		filteredWifiNames.addAll(filds);
		wifiNameAdapter.adjustListHeight();
		wifiNameAdapter.notifyDataSetChanged();
		if (initialFilter) {
			hideWifiNameList();
			initialFilter = false;
		} else {
			if (filteredWifiNames.isEmpty()) {
				step5Page.findViewById(R.id.edittext_divider).setVisibility(
						View.VISIBLE);
			} else {
				showWifiNameList();
			}
		}
	}

	/**
	 * Registers networkReceiver for the two app-defined network broadcasts as soon as the panel
	 * exists; onRelease holds the only unregister call.
	 */
	public SetUpActivity(Activity activity, View view) {
		super(activity, view);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talmera.aws.NetworkStateChanged");
		filter.addAction("com.talmera.aws.NetworkConnectedChanged");

		activity.registerReceiver(networkReceiver, filter);
	}

	/**
	 * On either broadcast, compares the name field with the saved connection snapshot, except
	 * while the user is still on the two preparation steps.
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (step != SetupStep.Step_Prepare0
					&& step != SetupStep.Step_Prepare1) {
				refreshWifiName(true);
			}
		}
	};

	@Override
	protected void onInit() {
		PreferenceStore prefs = PreferenceStore.open(activity,
				"GeneralInfo");
		super.onInit();

		view.setBackgroundColor(getResources().getColor(R.color.privarex_bg));

		// PrivarexSMB always takes the user name from the intent. Other providers prefer a saved
		// SMB phone number and fall back to the intent extra when it is empty.
		if (AppConfig.appMode == AppMode.PrivarexSMB) {
			userName = getIntent().getStringExtra(
					"com.talmera.aws.username");
		} else {
			String phone = prefs.getString("SmbPhoneNumber", null);
			if (!TextUtils.isEmpty(phone)) {
				userName = phone;
			} else {
				userName = getIntent().getStringExtra(
						"com.talmera.aws.username");
			}
		}

		// The saved password becomes the QR token when no short token is stored.
		password = prefs.getString(
				"com.talmera.aws.password", "");

		source = getIntent().getStringExtra("com.talmera.aws.src");

		fromSignUp = getIntent().getBooleanExtra(
				"com.talmera.aws.FromSignUp", false);
		// Defaults to adding a camera. False means only the Wi‑Fi of an existing camera is being
		// changed, which leaves the first page out of the pager.
		isAddCamera = getIntent().getBooleanExtra(
				"com.talmera.aws.qrcodeisforaddcamera", true);
		shortToken = prefs
				.getString("com.talmera.aws.shorttoken", null);
		cameraType = getIntent().getIntExtra(
				"com.talmera.aws.AddHeMuCameraType", 0);
		stepIndex = 0;

		// Pages must exist before initViews, which looks up its controls inside them and sizes the
		// indicator from pages.
		initPages(!isAddCamera);
		initViews();

		// Must run before playVoiceStep(0). That call does nothing while soundPlayer is null, and
		// soundPlayer stays null for any camera type other than 1.
		initSoundPlayer();
		PeerManager.addListener(deviceListener);
		// The preparation tip shows unless its do-not-show box was ticked before, and never when
		// only changing Wi‑Fi.
		if (prefs.getBoolean("ShowPreparetip", true) && isAddCamera) {
			showState(SetUpResult.Check);
		}
		playVoiceStep(0);
	}

	/**
	 * Re-syncs the name field with the connection snapshot and replays the current voice step when
	 * one is recorded.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		refreshWifiName(true);
		resumeVoice();
	}

	/**
	 * Releases what the panel created: the constructor's receiver, the shared dialog, icon
	 * bitmaps, the QR manager, the indicator, the scan task, the PeerManager listener and both
	 * sound players. Removing all handler messages keeps a queued result from reaching views after
	 * release.
	 */
	@Override
	protected void onRelease() {
		super.onRelease();
		dismissProgress();
		activity.unregisterReceiver(networkReceiver);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// An exception while recycling is printed and skips the bitmaps after it, but the cleanup
		// after this block still runs.
		try {
			if (bitmapWifi0e != null) {
				bitmapWifi0e.recycle();
			}
			if (bitmapWifi1e != null) {
				bitmapWifi1e.recycle();
			}
			if (bitmapWifi2e != null) {
				bitmapWifi2e.recycle();
			}
			if (bitmapWifi3e != null) {
				bitmapWifi3e.recycle();
			}
			if (bitmapWifi4e != null) {
				bitmapWifi4e.recycle();
			}
			if (bitmapWifi0 != null) {
				bitmapWifi0.recycle();
			}
			if (bitmapWifi1 != null) {
				bitmapWifi1.recycle();
			}
			if (bitmapWifi2 != null) {
				bitmapWifi2.recycle();
			}
			if (bitmapWifi3 != null) {
				bitmapWifi3.recycle();
			}
			if (bitmapWifi4 != null) {
				bitmapWifi4.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (qrSetup != null) {
			qrSetup.release();
			qrSetup = null;
		}
		if (indicator != null) {
			indicator.release();
		}
		if (cameras != null) {
			cameras.clear();
			cameras = null;
		}
		if (scanTask != null) {
			scanTask.cancel(true);
			scanTask = null;
		}
		handler.removeCallbacksAndMessages(null);
		wifiScanResults.clear();
		Logger.info("SetUpHorizontalPage", "removePeerChangedListener");
		// Reports the duration in whole seconds since startDate, which initPages sets on this same
		// add-camera path; for example, 95,400 ms elapsed gives 95.
		if (isAddCamera) {
			if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
				FlurryHelper.endTimedEvent("Add camera button tapped");
			} else if (AppConfig.appMode.getStatisticsType().equals("Umeng")) {
				Date endDate = new Date();
				UmengHelper.logEventWithParamsCount("Add_camera_button_tapped", null, Integer.parseInt(String.valueOf((endDate.getTime() - startDate.getTime()) / 1000)));
			}
		}
		PeerManager.removeListener(deviceListener);
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Always reports the back press as handled. A visible overlay is closed first by
	 * consumeBackPress and nothing else happens. Otherwise the first page finishes the host, the
	 * waiting page ignores back, and any other page hides the keyboard and steps back one page.
	 */
	@Override
	public boolean handleBack() {
		boolean handled = true;
		if (consumeBackPress()) {
			if (step == SetupStep.Step_Prepare0
					|| (!isAddCamera && step == SetupStep.Step_Prepare1)) {
				if (!finished) {
					finished = true;
					activity.finish();
				}
			} else {
				if (step != SetupStep.Step_Waiting) {
					DeviceUtils.hideKeyboard(activity,
							activity.getCurrentFocus());
					previousPage();
				}
			}
		}
		return handled;
	}

	/**
	 * Builds the pager for one of two flows. The parameter is true when only an existing camera's
	 * Wi‑Fi changes; that flow leaves out the preparation page and installs SetUpWifiPageListener
	 * instead of SetUpHorizontalPageListener. Phone and tablet differ only in the layouts
	 * inflated. Each global-layout listener runs once and removes itself, using the older method
	 * name before API 16.
	 */
	private void initPages(boolean addnew) {
		// The timed analytics event and startDate start only when adding a camera, and onRelease
		// ends them under the same condition.
		if (!addnew) {
			if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
				FlurryHelper.logEventFlag("Add camera button tapped", true);
			} else if (AppConfig.appMode.getStatisticsType().equals("Umeng")) {
				UmengHelper.logEvent("Add_camera_button_tapped");
				startDate = new Date();
			}
		}
		pager = (CancelableViewPager) findView(R.id.hpager);
		pager.setOnTouchListener(touchListener);
		pager.setVisibility(View.VISIBLE);
		LayoutInflater inflater = activity.getLayoutInflater();
		pages = new ArrayList<View>();
		if (DeviceUtils.isPhone(activity)) {
			step1Page = inflater.inflate(R.layout.setup_smb_step1, null);
			step2Page = inflater.inflate(R.layout.setup_smb_step2, null);
			step5Page = inflater.inflate(R.layout.setup_smb_step5, null);
			step6Page = inflater.inflate(R.layout.setup_smb_step6, null);
			step7Page = inflater.inflate(R.layout.setup_smb_step7, null);
		} else {
			step1Page = inflater.inflate(R.layout.setup_smb_step1_tbl, null);
			step2Page = inflater.inflate(R.layout.setup_smb_step2_tbl, null);
			step5Page = inflater.inflate(R.layout.setup_smb_step5_tbl, null);
			step6Page = inflater.inflate(R.layout.setup_smb_step6_tbl, null);
			step7Page = inflater.inflate(R.layout.setup_smb_step7_tbl, null);
		}
		// When adding, step1Page is index 0 and step2Page index 1; when changing Wi‑Fi, step2Page
		// becomes index 0.
		if (!addnew) {
			pages.add(step1Page);
		}
		pages.add(step2Page);
		pages.add(step5Page);
		pages.add(step6Page);
		pages.add(step7Page);

		pageAdapter = new SetUpPagerAdapter(this);
		pager.setAdapter(pageAdapter);
		if (addnew) {
			pager.setOnPageChangeListener(new SetUpWifiPageListener(this));
		} else {
			pager.setOnPageChangeListener(new SetUpHorizontalPageListener(this));
		}

		// The animated image lives in step1Page and is started even when that page is not in the
		// pager.
		if (AppConfig.animatedSetupImages) {
			ImageView prepareImage = (ImageView) step1Page.findViewById(R.id.setup_img);
			if (cameraType == 1) {
				prepareImage.setBackgroundResource(R.drawable.image_add_camera_hemu);
			} else {
				prepareImage.setBackgroundResource(R.drawable.image_add_camera);
			}

			startBlinking(prepareImage);
		}

		if (cameraType == 1) {
			((TextView) step2Page.findViewById(R.id.setup_press_reset_content))
					.setText(getString(R.string.setup_press_reset_hemu_c12));

			View pressImage = step2Page.findViewById(R.id.setup_img2);
			pressImage
					.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.image_add_camera_press_hemu));
			startBlinking(pressImage);
		} else {
			step2Page.findViewById(R.id.setup_img2).setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.image_press));
		}
		if (!DeviceUtils.isPhone(activity)) {
			step2Page.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						@SuppressWarnings("deprecation")
						public void onGlobalLayout() {
							// On tablets, the press image gets three quarters of step1Page's
							// laid-out height, for example 600 px from 800 px; a zero height
							// leaves the layout height unchanged.
							int height = step1Page.getHeight();
							View pressImage = step2Page
									.findViewById(R.id.setup_img2);
							ViewGroup.LayoutParams params = pressImage.getLayoutParams();
							params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							if (height != 0) {
								params.height = height * 3 / 4;
							}
							pressImage.setLayoutParams(params);
							if (DeviceUtils.getSdkVersion() < 16) {
								step2Page.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								step2Page.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						}
					});
		}

		// Removes itself on the first layout pass without doing anything else.
		step5Page.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						if (DeviceUtils.getSdkVersion() < 16) {
							step5Page.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							step5Page.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});

		step6Page.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						// The QR image gets three fifths of step6Page's height once laid out, for
						// example 600 px from 1000 px, and its width wraps the content.
						int height = step6Page.getHeight();
						View qrCode = step6Page.findViewById(R.id.qrcode_image);
						ViewGroup.LayoutParams params = qrCode.getLayoutParams();
						params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						if (height != 0) {
							params.height = height * 3 / 5;
						}
						qrCode.setLayoutParams(params);
						if (DeviceUtils.getSdkVersion() < 16) {
							step6Page.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							step6Page.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});
		// Removes itself on the first layout pass of the QR image without doing anything else.
		final View qrCode = step6Page.findViewById(R.id.qrcode_image);
		qrCode.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						if (DeviceUtils.getSdkVersion() < 16) {
							qrCode.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							qrCode.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});
	}

	/**
	 * Wires every control on the pages and overlays, fills the Wi‑Fi fields from the current
	 * connection, and ends by clearing all overlays through showState(Init). It reads views inside
	 * the inflated pages, so initPages has to run first.
	 */
	private void initViews() {
		tipsView = findView(R.id.setup_tips);
		successView = findView(R.id.scan_qrcode_suc);
		timeoutView = findView(R.id.scan_qrcode_timeout);
		prepareView = findView(R.id.scan_qrcode_prepare);
		scanTipView = findView(R.id.scan_qrcode_tip);
		scanFailedTipView = findView(R.id.scanfailed_qrcode_tip);

		ImageView prepareBg = (ImageView) prepareView
				.findViewById(R.id.setup_oem_cam);
		if (AppConfig.appMode == AppMode.Privarex) {
			prepareBg.setBackgroundResource(R.drawable.icon_cam1);
		}

		closeButton = tipsView.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		View.OnClickListener tipCloseListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipsView.setVisibility(View.GONE);
			}
		};

		prepareView.findViewById(R.id.setup_btn_close).setOnClickListener(
				tipCloseListener);
		scanTipView.findViewById(R.id.setup_btn_close).setOnClickListener(
				tipCloseListener);
		scanFailedTipView.findViewById(R.id.setup_btn_close).setOnClickListener(
				tipCloseListener);

		// The checkbox means do not show again, so the preference stores its inverse. Both tip
		// checkboxes write the same key, which onInit and applyStep read.
		final CheckBox prepareCheckBox = (CheckBox) prepareView
				.findViewById(R.id.setup_prepare_check);
		prepareCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PreferenceStore prefs = PreferenceStore.open(
						activity, "GeneralInfo");
				prefs.putBoolean("ShowPreparetip", !prepareCheckBox.isChecked()).apply();
			}
		});

		final CheckBox scanCheckBox = (CheckBox) scanTipView
				.findViewById(R.id.setup_scan_check);
		scanCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PreferenceStore prefs = PreferenceStore.open(
						activity, "GeneralInfo");
				prefs.putBoolean("ShowPreparetip", !scanCheckBox.isChecked()).apply();
			}
		});

		findView(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!finished) {
					finished = true;
					activity.finish();
				}
			}
		});

		prepareNextButton = (Button) step1Page.findViewById(R.id.prepare_next);
		prepareNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves from the power-on page to the reset page.
				applyStep(SetupStep.Step_Prepare1);
			}
		});
		if (AppMode.Kenxen == AppConfig.appMode) {
			TextView tv = (TextView) step1Page.findViewById(R.id.page1_tv_message);
			tv.setText(R.string.setup_plugin_power_kenxen);
		} else if (AppConfig.oemBuild) {
			TextView tv = (TextView) step1Page.findViewById(R.id.page1_tv_message);
			tv.setText(R.string.setup_plugin_power_oem);
		}
		if (cameraType == 1) {
			TextView tv = (TextView) step1Page
					.findViewById(R.id.page1_tv_message);
			tv.setText(R.string.setup_plugin_power_hemu_c12);
		}
		checkNextButton = (Button) step2Page.findViewById(R.id.prepare_next);
		checkNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		generateQrButton = (Button) step5Page.findViewById(R.id.btn_generate_qr);
		generateQrButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DeviceUtils.hideKeyboard(activity, activity.getCurrentFocus());
				// The QR code is built from the field values at this moment, so edits made later
				// take effect only after this button is tapped again.
				sendSetupInfo();
				nextPage();
			}
		});
		registerButton = (Button) step6Page.findViewById(R.id.btn_register);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Setting Step_Waiting first makes handleBack ignore back presses from here on;
				// checkCameraOnline then leads to the result message.
				step = SetupStep.Step_Waiting;
				nextPage();
				checkCameraOnline();
			}
		});

		redFlashingButton = step7Page
				.findViewById(R.id.btn_red_flashing);
		redFlashingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The user reports the failure indicator, which opens the failed overlay.
				showState(SetUpResult.Failed);
			}
		});
		if (AppMode.Kenxen == AppConfig.appMode) {
			TextView msgTv = (TextView) step7Page.findViewById(R.id.tv_message);
			msgTv.setText(R.string.setup_waitfor_processing1_kenxen);
			TextView tv = (TextView) step7Page
					.findViewById(R.id.btn_red_flashing);
			tv.setText(R.string.setup_red_flashing_quickly_kenxen);
		} else if (AppConfig.oemBuild) {
			TextView msgTv = (TextView) step7Page.findViewById(R.id.tv_message);
			msgTv.setText(R.string.setup_waitfor_processing1_oem);
			TextView tv = (TextView) step7Page
					.findViewById(R.id.btn_red_flashing);
			tv.setText(R.string.setup_red_flashing_quickly_oem);
		}
		if (cameraType == 1) {
			TextView msgTv = (TextView) step7Page
					.findViewById(R.id.tv_message);
			msgTv.setText(R.string.setup_waitfor_processing1_hemu_c12);
		}
		noSoundButton = step6Page.findViewById(R.id.ll_btn_nosound);
		noSoundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the tips shown when the camera did not react to the QR code.
				showState(SetUpResult.NoSound);
			}
		});

		wifiIcon = step5Page.findViewById(R.id.wifi_icon);
		wifiIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLocationPermission();
			}
		});
		wifiDialogAdapter = new WifiDialogAdapter(this);

		// wifiNameList, wifiNameAdapter and wifiNameListShadow exist only when history is enabled.
		// Every use of them is guarded by AppConfig.wifiNameListEnabled.
		if (AppConfig.wifiNameListEnabled) {
			wifiNameAdapter = new WifiNameAdapter(this);
			initWifiNameList();
			wifiNameListShadow = step5Page
					.findViewById(R.id.wifi_name_list_shadow);
		} else {
			step5Page.findViewById(R.id.wifi_name_list_shadow).setVisibility(
					View.GONE);
		}

		wifiNameEdit = (EditText) step5Page.findViewById(R.id.wifi_name);
		wifiNameEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Losing focus closes the drop-down.
						if (!hasFocus && AppConfig.wifiNameListEnabled) {
							hideWifiNameList();
						}
					}
				});
		wifiNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					DeviceUtils.hideKeyboard(activity, v);
					return true;
				}
				return false;
			}
		});
		wifiNameEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A touch while initialFilter is still true and text is present runs the filter,
				// which with the flag set only hides the list and clears the flag, so the next
				// text change can open it. Returning false lets the field handle the touch
				// normally.
				if (AppConfig.wifiNameListEnabled && initialFilter
						&& wifiNameEdit.getText().length() > 0
						&& wifiNameEdit.isFocused()) {
					filterWifiNames(wifiNameEdit.getText().toString());
				}
				return false;
			}
		});
		wifiNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every text change refilters the drop-down.
				if (AppConfig.wifiNameListEnabled) {
					filterWifiNames(wifiNameEdit.getText().toString());
				}
			}
		});

		wifiPasswordEdit = (EditText) step5Page
				.findViewById(R.id.wifi_password);
		wifiPasswordEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Focusing the password field closes the drop-down.
						if (hasFocus && AppConfig.wifiNameListEnabled) {
							hideWifiNameList();
						}
					}
				});
		wifiManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		// Pre-fills the name with the connected SSID and clears the password; an empty SSID puts
		// focus on the name field instead.
		connectionInfo = wifiManager.getConnectionInfo();
		if (connectionInfo != null) {
			String ssid = getRealSsid(connectionInfo);

			wifiNameEdit.setText(ssid);
			wifiPasswordEdit.setText("");
			onSecurityChanged(hasSecurity(ssid), true);
			if (TextUtils.isEmpty(ssid)) {
				wifiNameEdit.requestFocus();
			}
		}
		refreshWifiName(true);
		setNetworkTitle = step5Page.findViewById(R.id.setup_set_network_title);

		ResizedRelativeLayout setup5Root = (ResizedRelativeLayout) step5Page
				.findViewById(R.id.setup5_root);
		setup5Root
				.setOnResizeListener(new ResizedRelativeLayout.OnResizeListener() {

					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh) {
						// Any height change, such as the keyboard opening, pads the hidden-network
						// label at the bottom by a quarter line, for example 10 px for a 40 px
						// line height.
						if (Math.abs(h - oldh) > 0) {
							int hidden = hiddenSecurityText.getLineHeight() / 4;
							hiddenSecurityText.setPadding(0, 0, 0, hidden);
						}
					}
				});
		setup5Root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.hideKeyboard(activity, v);
			}
		});

		ImageView showpasswordImage = (ImageView) step5Page
				.findViewById(R.id.setup5_showpassword);
		final Drawable bgShow = getResources().getDrawable(
				R.drawable.password_visible);
		final Drawable bgHide = getResources()
				.getDrawable(R.drawable.password_invisible);
		showpasswordImage.setImageDrawable(bgHide);
		showpasswordImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state doubles as the show-password flag and picks both the icon and
				// the transformation.
				boolean selected = !v.isSelected();
				((ImageView) v).setImageDrawable(selected ? bgShow : bgHide);
				v.setSelected(selected);
				if (selected) {
					wifiPasswordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					wifiPasswordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				// Changing the transformation resets the caret, so it is put back at the end of
				// the text.
				wifiPasswordEdit.setSelection(wifiPasswordEdit.length());
			}
		});

		hiddenSecurityText = (TextView) step5Page
				.findViewById(R.id.wifi_hidden_txt);
		// Without hidden-network support, the row and its tip are removed and hiddenNetworkCheck
		// stays null.
		if (!AppConfig.hiddenWifiEnabled) {
			step5Page.findViewById(R.id.wifi_hidden).setVisibility(View.GONE);
			step5Page.findViewById(R.id.wifi_hidden_tip).setVisibility(
					View.GONE);
		} else {
			hiddenSecurityText.setText(getString(R.string.wifi_security_none));
			hiddenNetworkCheck = (CheckBox) step5Page
					.findViewById(R.id.wifi_hidden_check);
			hiddenNetworkCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CheckBox checkBox = (CheckBox) view;
					hiddenNetworkSelected = checkBox.isChecked();
					// Ticking remembers the typed name and gives the security label a default of
					// none when it was empty.
					if (hiddenNetworkSelected) {
						pendingSsid = wifiNameEdit.getText().toString();

						if (TextUtils.isEmpty(hiddenSecurityText.getText())) {
							hiddenSecurityText
									.setText(getString(R.string.wifi_security_none));
						}
					}
					DeviceUtils.hideKeyboard(activity, view);
				}
			});

			step5Page.findViewById(R.id.wifi_hidden_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showSecurityDialog();
						}
					});

			// The wifi_hidden row stays hidden even in this branch; its click handler only ticks
			// the checkbox.
			step5Page.findViewById(R.id.wifi_hidden).setVisibility(
					View.GONE);

			step5Page.findViewById(R.id.wifi_hidden).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hiddenNetworkCheck.setChecked(true);
							hiddenNetworkSelected = true;
						}
					});
		}

		// Hidden for SDK type 3, but the indicator is still created and sized below.
		findView(R.id.step_ll_indicate)
				.setVisibility(
						AppConfig.appMode.getSdkType() == 3 ? View.GONE
								: View.VISIBLE);
		indicator = new StepIndicator(
				(ViewGroup) findView(R.id.step_ll_indicate),
				IndicatorStyle.GREY);
		// One dot per page, so four or five depending on the flow.
		indicator.setCount(pages.size());

		showState(SetUpResult.Init);

		// Retitles the first page for the change-Wi‑Fi flow.
		if (!isAddCamera) {
			showChangeWifiTitle();
		}
	}

	/**
	 * Restarts a frame animation from its first frame. Stopping first matters because start has no
	 * effect on an animation that is already running. Backgrounds that are not an
	 * AnimationDrawable are left alone.
	 */
	final void startBlinking(View imageView) {
		Drawable drawable = imageView.getBackground();
		if (AnimationDrawable.class.isInstance(drawable)) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			animationDrawable.stop();
			animationDrawable.start();
		}
	}

	private void stopBlinking(View imageView) {
		Drawable drawable = imageView.getBackground();
		if (AnimationDrawable.class.isInstance(drawable)) {
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			animationDrawable.stop();
		}
	}

	/**
	 * Stops the LED glow on the waiting page and, when animated images are on, the preparation
	 * animation.
	 */
	final void stopAnimations() {
		Drawable drawable = step7Page.findViewById(R.id.led_green_glowing)
				.getBackground();
		if (AnimationDrawable.class.isInstance(drawable)) {
			((AnimationDrawable) drawable).stop();
		}
		if (AppConfig.animatedSetupImages) {
			drawable = step1Page.findViewById(R.id.setup_img).getBackground();
			if (AnimationDrawable.class.isInstance(drawable)) {
				((AnimationDrawable) drawable).stop();
			}
		}
	}

	final void selectIndicatorStep(int index) {
		indicator.setSelected(index);
	}

	/**
	 * History is loaded before the adapter is bound so the list starts with the saved names.
	 */
	private void initWifiNameList() {
		loadWifiNameHistory(activity);
		wifiNameList = (ListView) step5Page.findViewById(R.id.wifi_name_list);
		wifiNameList.setAdapter(wifiNameAdapter);
	}

	/**
	 * Single entry point for the overlay. Each call rebinds button handlers and the success
	 * fields, hides every result layout and then, for any result other than Init, shows tipsView
	 * with only the layout for that result. Init therefore just clears the overlay content.
	 * Failed, Timeout and Successed reset both voice fields to -1, so resumeVoice will not replay
	 * a prompt.
	 */
	final void showState(SetUpResult result) {
		View prepareLayout = findView(R.id.scan_qrcode_prepare);
		View tipLayout = findView(R.id.scan_qrcode_tip);
		View scanFailedLayout = findView(R.id.scanfailed_qrcode_tip);
		View failedLayout = findView(R.id.addnew_failed);
		View timeoutLayout = findView(R.id.scan_qrcode_timeout);
		View successLayout = findView(R.id.scan_qrcode_suc);

		failedLayout.findViewById(R.id.btn_reset).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						applyStep(SetupStep.Step_Prepare0);
					}
				});
		failedLayout.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handleBack();
					}
				});
		failedLayout.findViewById(R.id.btn_conn_5g).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						show5gTipDialog();
					}
				});
		timeoutLayout.findViewById(R.id.btn_reset).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						applyStep(SetupStep.Step_Prepare0);
					}
				});

		// Name and time-zone rows appear only when adding a camera that PeerManager reports as
		// local; the time-zone row is dropped when time-zone setup is disabled.
		if (isAddCamera && PeerManager.isLocalDevice(source)) {
			successLayout.findViewById(R.id.ll_set_area).setVisibility(
					View.VISIBLE);
			if (!AppConfig.timeZoneSetupEnabled) {
				successLayout.findViewById(R.id.v_set_area_divide).setVisibility(
						View.GONE);
				successLayout.findViewById(R.id.ll_set_time_zone).setVisibility(
						View.GONE);
			}
		} else {
			successLayout.findViewById(R.id.ll_set_area).setVisibility(
					View.GONE);
		}

		((TextView) successLayout.findViewById(R.id.current_device_name))
				.setText(deviceName);
		((TextView) successLayout.findViewById(R.id.current_time_zone))
				.setText(TimeZoneUtils.formatTimeZone(activity, timeZoneId));

		successLayout.findViewById(R.id.ll_set_device_name).setOnClickListener(
				new SetUpActivity$DeviceNameRowClickListener(this));

		successLayout.findViewById(R.id.ll_set_time_zone).setOnClickListener(
				new SetUpActivity$TimeZoneRowClickListener(this));

		successLayout.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						completeSetup();
					}
				});
		// Adding another camera is offered only when no firmware upgrade is pending.
		successLayout.findViewById(R.id.btn_addnew).setVisibility((isAddCamera && !cameraNeedsUpgrade) ? View.VISIBLE
				: View.GONE);
		successLayout.findViewById(R.id.btn_addnew).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipsView.setVisibility(View.GONE);
						applyStep(SetupStep.Step_Prepare0);
					}
				});

		prepareLayout.setVisibility(View.GONE);
		tipLayout.setVisibility(View.GONE);
		scanFailedLayout.setVisibility(View.GONE);
		failedLayout.setVisibility(View.GONE);
		timeoutLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.GONE);

		if (result != SetUpResult.Init) {
			tipsView.setVisibility(View.VISIBLE);
			tipsView.findViewById(R.id.tip_close).setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.GONE);

			// Both failure images are stopped first; only the branch being shown restarts its own.
			if (AppConfig.animatedSetupImages) {
				stopBlinking(failedLayout.findViewById(R.id.simplicam_red_flashing));
				stopBlinking(timeoutLayout.findViewById(R.id.simplicam_red_flashing));
			}

			if (result == SetUpResult.Check) {
				prepareLayout.setVisibility(View.VISIBLE);
			} else if (result == SetUpResult.Scan) {
				TextView distanceCmTips = (TextView) tipLayout.findViewById(R.id.distance_cm_tips);
				distanceCmTips.setText(String.format(
						getString(R.string.qrc_dis_cm), 10, 20));
				if (AppConfig.appMode == AppMode.Privarex) {
					distanceCmTips.setVisibility(View.INVISIBLE);
				}
				TextView distanceIncTips = (TextView) tipLayout.findViewById(R.id.distance_inc_tips);
				distanceIncTips.setText(String.format(
						getString(R.string.qrc_dis_inch), 4, 8));
				tipLayout.setVisibility(View.VISIBLE);

				View scaning = tipLayout.findViewById(R.id.qrcode_scaning);
				if (cameraType == 1) {
					scaning.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.image_scan_type_c12));
				} else {
					scaning.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.simplicam_scanning_qrcode));
				}

				startBlinking(scaning);
			} else if (result == SetUpResult.NoSound) {
				TextView tvScanDistanceTip = (TextView) scanFailedLayout.findViewById(R.id.tv_scan_distance_tip);
				AppMode cpID = AppConfig.appMode;
				if (cpID == AppMode.Privarex || cpID == AppMode.LeCamPlus) {
					tvScanDistanceTip.setText(String.format(
							getString(R.string.setup_check_distance),
							4, 8));
				} else {
					tvScanDistanceTip.setText(String.format(
							getString(R.string.setup_check_distance_other),
							10, 20, 4, 8));
				}
				scanFailedLayout.setVisibility(View.VISIBLE);
				LinearLayout ll = (LinearLayout) scanFailedLayout.findViewById(R.id.ll_no4);
				if (AppConfig.appMode != AppMode.Privarex) {
					ll.setVisibility(View.GONE);
				}
				TextView view = (TextView) scanFailedLayout.findViewById(R.id.tv_scan_still_error);
				String firstLine = getString(R.string.setup_still_error1);
				String secondLine = getString(R.string.setup_still_error2);
				SpannableString contentSpan = new SpannableString(firstLine + "\n" + secondLine);
				URLSpan urlSpan = new URLSpan(getString(R.string.setup_still_link));
				// The link and color cover only the second line. The span starts after firstLine and
				// its newline, at firstLine.length() + 1. Example: "ab" and "cd" give the span 3 to 5.
				contentSpan.setSpan(urlSpan, firstLine.length() + 1, firstLine.length() + secondLine.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getColor(R.color.app_base));
				contentSpan.setSpan(foregroundColorSpan, firstLine.length() + 1, firstLine.length() + secondLine.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				view.setText(contentSpan);
				view.setMovementMethod(LinkMovementMethod.getInstance());
				if (AppMode.Kenxen == AppConfig.appMode) {
					((TextView) scanFailedLayout.findViewById(R.id.scanfailed_tv_light_flashing)).setText(R.string.setup_check_turn_on_kenxen);
				}
			} else if (result == SetUpResult.Failed) {
				voiceStreamId = -1;
				voiceStepIndex = -1;
				Map<String, String> params = new HashMap<String, String>();
				if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
					params.put("result", "unknown");
					FlurryHelper
							.logEventWithParams(
									"Error screen: Connecting failed", params);
				} else {
					params.put("result", "unknown");
					UmengHelper
							.logEventWithParams(
									"Error_screen_Connecting_failed", params);
				}

				closeButton.setVisibility(View.GONE);

				failedLayout.setVisibility(View.VISIBLE);

				if (AppConfig.animatedSetupImages) {
					if (AppMode.Kenxen == AppConfig.appMode) {
						if (cameraType == 1) {
							failedLayout.findViewById(R.id.simplicam_red_flashing)
									.setBackgroundResource(R.drawable.image_finish_03_hemu);
						} else {
							failedLayout.findViewById(R.id.simplicam_red_flashing)
									.setBackgroundResource(R.drawable.image_finish_03);
						}
					} else {
						if (cameraType == 1) {
							failedLayout.findViewById(R.id.simplicam_red_flashing)
									.setBackgroundResource(R.drawable.image_add_camera_failed_hemu);
						} else {
							failedLayout.findViewById(R.id.simplicam_red_flashing)
									.setBackgroundResource(R.drawable.image_add_camera_failed);
						}
						startBlinking(failedLayout.findViewById(R.id.simplicam_red_flashing));
					}
				}
			} else if (result == SetUpResult.Timeout) {
				voiceStreamId = -1;
				voiceStepIndex = -1;
				Map<String, String> params = new HashMap<String, String>();
				if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
					params.put("result", "timeout");
					FlurryHelper
							.logEventWithParams(
									"Error screen: Connecting failed", params);
				} else {
					params.put("result", "timeout");
					UmengHelper
							.logEventWithParams(
									"Error_screen_Connecting_failed", params);
				}
				timeoutLayout.setVisibility(View.VISIBLE);

				if (AppConfig.animatedSetupImages) {
					if (AppMode.Kenxen == AppConfig.appMode) {
						timeoutLayout.findViewById(R.id.simplicam_red_flashing)
								.setBackgroundResource(R.drawable.fail2);
					} else {
						if (cameraType == 1) {
							timeoutLayout.findViewById(R.id.simplicam_red_flashing)
									.setBackgroundResource(R.drawable.image_add_camera_timeout_hemu);
						} else {
							timeoutLayout.findViewById(R.id.simplicam_red_flashing)
									.setBackgroundResource(R.drawable.image_add_camera_timeout);
						}
						startBlinking(timeoutLayout.findViewById(R.id.simplicam_red_flashing));
					}
				}
			} else if (result == SetUpResult.Successed) {
				voiceStreamId = -1;
				voiceStepIndex = -1;
				if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
					FlurryHelper
							.logEvent("users successfully add camera");
				} else {
					UmengHelper
							.logEvent("users_successfully_add_camera");
				}

				closeButton.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);

				if (AppConfig.appMode == AppMode.ChinaMobile) {
					if (cameraType == 1) {
						successLayout.findViewById(R.id.setup_simplicam_suc_image)
								.setBackgroundResource(R.drawable.image_finish_01_hemu);
						((TextView) successLayout.findViewById(R.id.setup_simplicam_suc_tv_title)).setText(getString(R.string.setup_blue_glowing));
					} else {
						successLayout.findViewById(R.id.setup_simplicam_suc_image)
								.setBackgroundResource(R.drawable.image_finish_01);
						((TextView) successLayout.findViewById(R.id.setup_simplicam_suc_tv_title)).setText(getString(R.string.setup_green_glowing));
					}
				}

				if (AppConfig.wifiNameListEnabled) {
					addWifiNameHistory();
				}
			} else if (result == SetUpResult.Upgrade) {
				// Upgrade only logs analytics; every result layout stays hidden.
				if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
					FlurryHelper.logEvent("add camera upgrade");
				} else {
					UmengHelper.logEvent("add_camera_upgrade");
				}
			}
		}
	}

	/**
	 * Builds a DeviceSession from the account, the Wi‑Fi fields and the app key, and has the QR
	 * manager draw it into the step-6 image. The hidden-network value is a code from
	 * getWifiSecurityCode only when the box is ticked, and an empty string otherwise. Encryption
	 * follows DeviceModels.isSupportedType for the camera type.
	 */
	final void sendSetupInfo() {
		if (qrSetup == null) {
			qrSetup = new QrCodeManager(activity, (ImageView) step6Page.findViewById(R.id.qrcode_image));
		}
		CheckBox checkBox = (CheckBox) step5Page.findViewById(R.id.wifi_hidden_check);
		String hidden = checkBox.isChecked() ? getWifiSecurityCode(hiddenSecurityText.getText().toString()) : "";
		String token = !TextUtils.isEmpty(shortToken) ? shortToken : password;

		DeviceSession session = new DeviceSession(userName, token, wifiNameEdit.getText().toString(),
				wifiPasswordEdit.getText().toString(), AppConfig.appMode.getAppKey(), "", hidden);
		session.setEncrypted(DeviceModels.isSupportedType(cameraType));
		qrSetup.generate(session, isAddCamera);
	}

	/**
	 * Jumps the pager for the two preparation targets; any other target only re-enables scrolling.
	 * Prepare0 may reopen the preparation tip, replays the first voice prompt and shows page 0.
	 * Prepare1 targets page 1, the reset page when adding, but page 0 when changing Wi‑Fi, when
	 * the reset step is configured to be skipped, or for two app modes.
	 */
	final void applyStep(SetupStep targetStep) {
		int targetIndex = 1;
		pager.setCanScroll(true);
		if (targetStep == SetupStep.Step_Prepare0) {
			boolean hasUserSetupPrepare = PreferenceStore
					.open(activity, "GeneralInfo").getBoolean(
							"ShowPreparetip", true);
			if (hasUserSetupPrepare) {
				showState(SetUpResult.Check);
			}
			playVoiceStep(0);
			pager.setCurrentItem(0);
		} else if (targetStep == SetupStep.Step_Prepare1) {
			pager.setCurrentItem((!isAddCamera || AppConfig.skipResetStep
					|| AppConfig.appMode == AppMode.PuJiangHuaShu || AppConfig.appMode == AppMode.PrivarexAli) ? 0
					: targetIndex);
		}
	}

	private void showChangeWifiTitle() {
		((TextView) step1Page.findViewById(R.id.page1_title))
				.setText(R.string.change_wifi_network);
	}

	final void onSecurityChanged(boolean secured, boolean reset) {
	}

	/**
	 * Refreshes the scan through closeDialogList and shows the results in a cancelable list
	 * dialog. After show, the window is centered and its height is set to three quarters of the
	 * display height, for example 1440 px on a 1920 px display. Dismissal re-enables the Wi‑Fi
	 * icon that the caller disabled.
	 */
	private void showWifiDialog() {
		closeDialogList();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder;
		// Below API 11 the holo light theme constructor is not used.
		if (DeviceUtils.getSdkVersion() < 11) {
			builder = new AlertDialog.Builder(activity);
		} else {
			builder = new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
		}
		dialog = builder
				.setTitle(
						getResources().getString(R.string.change_wifi_network))
				.setView(wifiDialogList)
				.setNegativeButton(getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				wifiIcon.setEnabled(true);
			}
		});
		dialog.setCancelable(true);
		dialog.show();

		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.height = dm.heightPixels * 3 / 4;
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.getWindow().setAttributes(p);
	}

	final void show5gTipDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder;
		if (DeviceUtils.getSdkVersion() < 11) {
			builder = new AlertDialog.Builder(activity);
		} else {
			builder = new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
		}
		dialog = builder
				.setTitle(DeviceUtils.getAppName(activity))
				.setMessage(
						getResources().getString(R.string.setup_connect_5g_tip))
				.setNegativeButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Every path ends in openNextActivity. A panel that is not shown on API below 11 gets a toast
	 * and moves on at once; otherwise a non-cancelable dialog waits for OK.
	 */
	@TargetApi(11)
	final void showConnectResult(String title, int resourceId) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (!this.isShown() && DeviceUtils.getSdkVersion() < 11) {
			DeviceUtils.showToast(activity,
					getResources().getString(R.string.qrc_suc_tips));
			openNextActivity();
		} else {
			AlertDialog.Builder builder;
			if (DeviceUtils.getSdkVersion() < 11) {
				builder = new AlertDialog.Builder(activity);
			} else {
				builder = new AlertDialog.Builder(activity,
						AlertDialog.THEME_HOLO_LIGHT);
			}
			dialog = builder
					.setTitle(title)
					.setMessage(resourceId)
					.setPositiveButton(
							getResources().getString(R.string.btn_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									openNextActivity();
								}
							}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Rescans without selecting the current network, creates the list view once, and detaches it
	 * from any earlier dialog, since a view can have only one parent and the new dialog adds it
	 * again. Tapping an entry clears the hidden-network state, dismisses the dialog, fills the
	 * name from wifiScanResults at that position, empties the password and focuses it.
	 */
	private void closeDialogList() {
		scanWifi(false);
		if (wifiDialogList == null) {
			wifiDialogList = new ListView(activity);
		}
		if (wifiDialogList.getParent() instanceof ViewGroup) {
			((ViewGroup) wifiDialogList.getParent()).removeView(wifiDialogList);
		}
		wifiDialogList.setDivider(null);
		wifiDialogList.setCacheColorHint(getResources().getColor(
				android.R.color.transparent));
		wifiDialogList
				.setBackgroundColor(getResources().getColor(R.color.clr_white));

		if (DeviceUtils.getSdkVersion() >= 9) {
			wifiDialogList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		wifiDialogList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (hiddenNetworkCheck != null) {
							hiddenNetworkCheck.setChecked(false);
						}
						hiddenNetworkSelected = false;
						if (dialog != null) {
							dialog.dismiss();
						}
						WifiSignalInfo wifi = wifiScanResults.get(position);
						wifiNameEdit.setText(wifi.ssid);
						wifiPasswordEdit.setText("");
						onSecurityChanged(hasSecurity(wifi.ssid), true);
						wifiPasswordEdit.requestFocus();
					}
				});
		wifiDialogList.setAdapter(wifiDialogAdapter);
		wifiDialogAdapter.notifyDataSetChanged();
	}

	/**
	 * Compares the name field with the SSID of the saved connection snapshot. A mismatch
	 * overwrites the field and clears the password, unless showList is true and initialFilter is
	 * already false; in that case the typed text is kept and nothing else happens. Afterwards
	 * focus goes to the name field only when one of the two names is empty and the field is not
	 * focused yet.
	 */
	private void refreshWifiName(boolean showList) {
		if (connectionInfo == null) {
			return;
		}
		String newSsid = wifiNameEdit.getText().toString();
		String ssid = getRealSsid(connectionInfo);
		if (!newSsid.equals(ssid)) {
			if (!showList || initialFilter) {
				wifiNameEdit.setText(ssid);
				wifiPasswordEdit.setText("");
				onSecurityChanged(hasSecurity(ssid), true);
				wifiPasswordEdit.requestFocus();
			} else {
				return;
			}
		}
		if ((!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(newSsid))
				|| (wifiNameEdit.isFocused())) {
			return;
		}
		wifiNameEdit.requestFocus();
	}

	/**
	 * Rebuilds wifiScanResults. startScan only requests a scan, so getScanResults returns the
	 * latest completed results, not necessarily this scan's. An entry is skipped when its SSID is
	 * empty, contains the app name ignoring case, or sits above 4000 MHz. For an SSID seen on
	 * several access points, the entry with the higher encryptType (a 0 to 4 signal level from
	 * toWifiInfo) wins, so levels 2 and 4 keep the 4, and the winner's frequency becomes its rank.
	 */
	final void scanWifi(boolean selectCurrent) {
		wifiScanResults.clear();
		wifiManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
		List<ScanResult> list = wifiManager.getScanResults();

		connectionInfo = wifiManager.getConnectionInfo();

		HashMap<String, DiscoveryMessage.WifiInfo> hashMap = new HashMap<String, DiscoveryMessage.WifiInfo>();
		HashMap<String, Integer> hashMapRank = new HashMap<String, Integer>();
		if (list != null) {
			for (ScanResult scanResult : list) {
				// One faulty entry is logged and skipped without ending the loop.
				try {
					Logger.info("SetUpHorizontalPage",
							"Wi-Fi: " + scanResult.toString());
					// skip networks whose SSID contains the provider's SSID prefix
					String regex = AppConfig.appMode.getAppName(activity);
					boolean isAclWifi = (regex != null ? scanResult.SSID
							.toUpperCase().contains(regex.toUpperCase())
							: false);
					if (!isAclWifi && !TextUtils.isEmpty(scanResult.SSID)
							&& !isFrequency5g(scanResult.frequency)) {
						if (!hashMap.containsKey(scanResult.SSID)) {
							hashMap.put(scanResult.SSID,
									toWifiInfo(scanResult));
							hashMapRank.put(scanResult.SSID,
									scanResult.frequency);
						} else {
							DiscoveryMessage.WifiInfo wi = hashMap.get(scanResult.SSID);
							DiscoveryMessage.WifiInfo scan = toWifiInfo(scanResult);
							if (wi != null) {
								if (wi.encryptType < scan.encryptType) {
									hashMap.put(scanResult.SSID, scan);
									hashMapRank.put(scanResult.SSID,
											scanResult.frequency);
								}
							} else {
								hashMap.put(scanResult.SSID, toWifiInfo(scanResult));
								hashMapRank.put(scanResult.SSID,
										scanResult.frequency);
							}
						}
					}
				} catch (Exception e) {
					Logger.error("SetUpHorizontalPage",
							"Get Wi-Fi list occur unexpected error: "
									+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
		// HashMap iteration order is unspecified, so the dialog order is too; flags equal to 1
		// marks the connected SSID.
		for (DiscoveryMessage.WifiInfo networkAP : hashMap.values()) {
			WifiSignalInfo wifiInfo = new WifiSignalInfo(activity, networkAP);
			wifiInfo.rank = hashMapRank.get(wifiInfo.ssid);
			if (networkAP.flags == 1 && selectCurrent) {
				selectedWifi = wifiInfo;
			}
			wifiScanResults.add(wifiInfo);
		}
	}

	/**
	 * Maps one scan result onto the discovery record as its field names stand. deviceId takes the
	 * BSSID, password the capabilities string, and encryptType the signal level from
	 * calculateSignalLevel with 5 levels (0 to 4). flags is 1 only for the SSID of the current
	 * connection, and null input returns null.
	 */
	private DiscoveryMessage.WifiInfo toWifiInfo(ScanResult result) {
		DiscoveryMessage.WifiInfo wifiInfo = null;
		if (result != null) {
			wifiInfo = new DiscoveryMessage.WifiInfo();
			wifiInfo.deviceId = result.BSSID;
			wifiInfo.password = result.capabilities;
			wifiInfo.encryptType = WifiManager.calculateSignalLevel(result.level, 5);
			wifiInfo.ssid = result.SSID;

			if (result.SSID.equals(getRealSsid(connectionInfo))) {
				wifiInfo.flags = 1;
			} else {
				wifiInfo.flags = 0;
			}
		}

		return wifiInfo;
	}

	// frequencies above 4000 MHz belong to the 5 GHz band
	private boolean isFrequency5g(int frequency) {
		return frequency > 4000;
	}

	/**
	 * False when no network was selected.
	 */
	final boolean isSelectedWifi5g() {
		return selectedWifi != null ? isFrequency5g(selectedWifi.rank) : false;
	}

	Date startDate = null;

	/**
	 * Finds the first scan entry with exactly this SSID and reports whether its security type text
	 * is non-empty. The starting value makes an SSID absent from the scan count as secured; for
	 * example, before any scan has run, every name returns true.
	 */
	private boolean hasSecurity(String wifiName) {
		String security = "security";
		Iterator<WifiSignalInfo> itr = wifiScanResults.iterator();
		while (itr.hasNext()) {
			WifiSignalInfo info = itr.next();
			if (!info.ssid.equals(wifiName)) {
				continue;
			}
			security = info.getSecurityType();
			break;
		}
		return !TextUtils.isEmpty(security);
	}

	/**
	 * Returns the connected SSID, or an empty string for null info or info without a BSSID.
	 * Surrounding double quotes are removed only when that quoted form does not appear in the
	 * info's string form.
	 */
	private String getRealSsid(WifiInfo wifiInfo) {
		Logger.debug("SetUpHorizontalPage",
				String.format("get real SSID for: %s", wifiInfo));
		boolean valid = wifiInfo != null
				&& !TextUtils.isEmpty(wifiInfo.getBSSID());
		String ssid = valid ? wifiInfo.getSSID() : "";
		if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"")
				&& ssid.endsWith("\"") && !wifiInfo.toString().contains(ssid)) {
			ssid = ssid.substring(1, ssid.length() - 1);
			Logger.debug("SetUpHorizontalPage",
					String.format("SSID is surrounded by double quotation, real SSID=[%s]", ssid));
		} else if (TextUtils.isEmpty(ssid)) {
			ssid = "";
		}
		return ssid;
	}

	final void nextPage() {
		int pageIndex = pager.getCurrentItem();
		int pageCount = pager.getChildCount();
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}

	/**
	 * Does nothing on the first page.
	 */
	private void previousPage() {
		int index = pager.getCurrentItem();
		if (index > 0) {
			pager.setCurrentItem(index - 1, true);
		}
	}

	final void checkCameraOnline() {
		// Only Privarex with update checking enabled waits for the update check.
		// cameraCheckCallback then posts message 1. Every other case posts it right away.
		if (AppConfig.appMode == AppMode.Privarex && AppConfig.cameraUpdateCheck) {
			checkDone = false;
			UpdateHelper.checkCameraUpdate(source, cameraCheckCallback);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Returns false when the overlay was open, which tells handleBack to stop there. The scan
	 * animation is stopped, and the overlay is hidden unless the failure layout is showing, in
	 * which case it stays open.
	 */
	private boolean consumeBackPress() {
		boolean handled = true;
		if (tipsView.getVisibility() == View.VISIBLE) {
			stopBlinking(scanTipView.findViewById(R.id.qrcode_scaning));
			boolean failed = findView(R.id.addnew_failed).getVisibility() == View.VISIBLE;
			if (!failed) {
				tipsView.setVisibility(View.GONE);
			}
			handled = false;
		}
		return handled;
	}

	/**
	 * Marks the first launch as done, so later calls to openNextActivity reorder the main screen
	 * instead.
	 */
	private void clearFirstLaunch() {
		PreferenceStore prefs = PreferenceStore.open(activity,
				"GeneralInfo");
		prefs.putBoolean("com.talmera.aws.FirstLaunch", false);
		prefs.apply();
	}

	/**
	 * Writes the size and then up to maxWifiHistory names under numbered keys; for example, seven
	 * names store size 5 and items 0 to 4. Keys beyond the new size are not removed, but
	 * loadWifiNameHistory reads only as many as the size gives. Always returns true.
	 */
	public synchronized boolean saveWifiNameHistory() {
		PreferenceStore prefs = PreferenceStore.open(activity,
				"GeneralInfo");
		int size;
		if (wifiNameHistory.size() > maxWifiHistory) {
			size = maxWifiHistory;
		} else {
			size = wifiNameHistory.size();
		}
		prefs.putInt("wifi_name_history_size", size);
		Logger.info("SetUpHorizontalPage", "saveWifiNameHistory() : " + wifiNameHistory);
		for (int i = 0; i < size; i++) {
			prefs.remove("wifi_name_history_item_" + i);
			prefs.putString("wifi_name_history_item_" + i, wifiNameHistory.get(i));
		}
		prefs.apply();
		wifiNameAdapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Records the name in the field as the most recent one. An existing entry moves to the front.
	 * A new one is inserted at index 0, and when that makes six, the entry at index 5 leaves both
	 * the history and the drop-down, so [a,b,c,d,e] plus f gives [f,a,b,c,d]. Only a new name
	 * refilters; the history is saved either way.
	 */
	public synchronized void addWifiNameHistory() {
		String name = wifiNameEdit.getText().toString();
		Logger.info("SetUpHorizontalPage", "addWifiNameHistory() : name :" + name + "  " + wifiNameHistory);
		boolean found = false;
		for (int i = 0; i < wifiNameHistory.size(); i++) {
			if (name.equals(wifiNameHistory.get(i))) {
				moveWifiNameToFront(i);
				found = true;
				break;
			}
		}
		if (!found) {
			wifiNameHistory.add(0, name);
			if (wifiNameHistory.size() > maxWifiHistory) {
				String removed = wifiNameHistory.remove(maxWifiHistory);
				for (int i = 0; i < filteredWifiNames.size(); i++) {
					if (removed.equals(filteredWifiNames.get(i))) {
						filteredWifiNames.remove(i);
					}
				}
			}
			filterWifiNames(name);
		}
		saveWifiNameHistory();
	}

	/**
	 * Shifts the earlier entries down by one and puts the chosen entry first, keeping the others'
	 * order: [a,b,c] with index 2 gives [c,a,b]. Index 0 leaves the list as it is.
	 */
	public void moveWifiNameToFront(int index) {
		if (index > 0) {
			String name = wifiNameHistory.get(index);
			for (; index > 0; index--) {
				wifiNameHistory.set(index, wifiNameHistory.get(index - 1));
			}
			wifiNameHistory.set(0, name);
		}
	}

	/**
	 * Reads the size and then the numbered items from GeneralInfo, adding a missing item as null.
	 * The names are appended to filteredWifiNames without clearing it first.
	 */
	public void loadWifiNameHistory(Context context) {
		PreferenceStore prefs = PreferenceStore.open(activity,
				"GeneralInfo");
		wifiNameHistory.clear();
		int size = prefs.getInt("wifi_name_history_size", 0);
		for (int i = 0; i < size; i++) {
			wifiNameHistory.add(prefs.getString("wifi_name_history_item_" + i, null));
		}
		filteredWifiNames.addAll(wifiNameHistory);
	}

	final void dismissProgress() {
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
			progressDialog2 = null;
		}
	}

	/**
	 * Leaves setup. A sign-up flow goes to the login screen, otherwise the phone or tablet main
	 * screen opens. On first launch the flag is cleared; otherwise the main-screen intent brings
	 * an existing instance to the front instead of stacking a new one. The host finishes at most
	 * once.
	 */
	final void openNextActivity() {
		PreferenceStore prefs = PreferenceStore.open(activity,
				"GeneralInfo");
		boolean firstLaunch = prefs.getBoolean(
				"com.talmera.aws.FirstLaunch", true);
		Intent intent = new Intent();
		if (firstLaunch) {
			if (fromSignUp) {
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(
						activity,
						DeviceUtils.isPhone(activity) ? DrawerMainActivity.class
								: com.arcsoft.ipcameratablet.DrawerMainActivity.class);
			}
			clearFirstLaunch();
		} else {
			if (fromSignUp) {
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(
						activity,
						DeviceUtils.isPhone(activity) ? DrawerMainActivity.class
								: com.arcsoft.ipcameratablet.DrawerMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
		}
		activity.startActivity(intent);
		if (!finished) {
			finished = true;
			activity.finish();
		}
	}

	/**
	 * Decodes each icon on first use and keeps it until onRelease. Level 5 shares the level-4
	 * icons and any value outside 0 to 5 uses the level-0 ones; for example, a secured level 3
	 * returns wifi3e.
	 */
	final Bitmap getWifiIcon(boolean secure, int signalLevel) {
		switch (signalLevel) {
		case 0:
			return secure ? (bitmapWifi0e == null ? (bitmapWifi0e = BitmapFactory
					.decodeResource(getResources(), R.drawable.wifi0e))
					: bitmapWifi0e)
					: (bitmapWifi0 == null ? (bitmapWifi0 = BitmapFactory
							.decodeResource(getResources(), R.drawable.wifi0))
							: bitmapWifi0);
		case 1:
			return secure ? (bitmapWifi1e == null ? (bitmapWifi1e = BitmapFactory
					.decodeResource(getResources(), R.drawable.wifi1e))
					: bitmapWifi1e)
					: (bitmapWifi1 == null ? (bitmapWifi1 = BitmapFactory
							.decodeResource(getResources(), R.drawable.wifi1))
							: bitmapWifi1);
		case 2:
			return secure ? (bitmapWifi2e == null ? (bitmapWifi2e = BitmapFactory
					.decodeResource(getResources(), R.drawable.wifi2e))
					: bitmapWifi2e)
					: (bitmapWifi2 == null ? (bitmapWifi2 = BitmapFactory
							.decodeResource(getResources(), R.drawable.wifi2))
							: bitmapWifi2);
		case 3:
			return secure ? (bitmapWifi3e == null ? (bitmapWifi3e = BitmapFactory
					.decodeResource(getResources(), R.drawable.wifi3e))
					: bitmapWifi3e)
					: (bitmapWifi3 == null ? (bitmapWifi3 = BitmapFactory
							.decodeResource(getResources(), R.drawable.wifi3))
							: bitmapWifi3);
		case 4:
		case 5:
			return secure ? (bitmapWifi4e == null ? (bitmapWifi4e = BitmapFactory
					.decodeResource(getResources(), R.drawable.wifi4e))
					: bitmapWifi4e)
					: (bitmapWifi4 == null ? (bitmapWifi4 = BitmapFactory
							.decodeResource(getResources(), R.drawable.wifi4))
							: bitmapWifi4);
		default:
			return secure ? (bitmapWifi0e == null ? (bitmapWifi0e = BitmapFactory
					.decodeResource(getResources(), R.drawable.wifi0e))
					: bitmapWifi0e)
					: (bitmapWifi0 == null ? (bitmapWifi0 = BitmapFactory
							.decodeResource(getResources(), R.drawable.wifi0))
							: bitmapWifi0);
		}
	}

	/**
	 * Silences the current prompt before resuming: the sound stream is stopped and, on the scan
	 * step, the media player is paused.
	 */
	@Override
	protected void onResume() {
		if (voiceStreamId != -1) {
			soundPlayer.stop(voiceStreamId);
		}

		if (player != null && voiceStepIndex == 3) {
			player.pause();
		}

		super.onResume();
	}

	/**
	 * Replays the prompt of the recorded step when both voice fields are set, so the -1 values
	 * written by showState suppress it. The media player restarts only on the scan step, index 3.
	 */
	private void resumeVoice() {
		if (soundPlayer != null) {
			if (voiceStreamId != -1 && voiceStepIndex != -1) {
				voiceStreamId = soundPlayer.play(voiceStepIndex);
			}

			if (player != null && voiceStepIndex == 3) {
				player.start();
			}
		}
	}

	/**
	 * Applies only to camera type 1. It sets the music volume five steps below its maximum (15
	 * becomes 10) and loads each prompt under its array index, so play(i) matches voiceIndexPower
	 * through voiceIndexConnecting.
	 */
	private void initSoundPlayer() {
		if (1 == cameraType) {
			AudioManager am = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, am
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 5, 0);
			soundPlayer = SoundPlayer.getInstance(activity);
			for (int i = 0; i < voiceResIds.length; ++i) {
				soundPlayer.loadSound(i, voiceResIds[i]);
			}
		}
	}

	/**
	 * When a prompt stream exists, it is stopped and the new prompt plays at once. The first
	 * prompt instead plays on a new thread after (index + 1) × 100 ms, for example 100 ms for
	 * index 0, and that thread writes voiceStreamId and voiceStepIndex. Without a sound player
	 * nothing happens.
	 */
	final void playVoiceStep(final int index) {
		if (soundPlayer != null) {
			if (voiceStreamId != -1) {
				soundPlayer.stop(voiceStreamId);
				voiceStreamId = soundPlayer.play(index);
				voiceStepIndex = index;
			} else {
				// first voice is played off the UI thread after a short delay
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep((index + 1) * 100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						voiceStreamId = soundPlayer.play(index);
						voiceStepIndex = index;
					}
				});
				thread.start();
			}
		}
	}

	/**
	 * Paused and restarted on the scan step, and released in onRelease.
	 */
	MediaPlayer player;
	int voiceStreamId = -1;
	int voiceStepIndex = -1;
	SoundPlayer soundPlayer;
	/**
	 * Order matters: the index constants below and the ids passed to loadSound are positions in
	 * this array.
	 */
	private final int[] voiceResIds = new int[] {
			R.raw.setup_hemu_c12_power_is_red,
			R.raw.setup_hemu_c12_press_btn_set,
			R.raw.setup_hemu_c12_input_ssid, R.raw.setup_hemu_c12_scan_qr,
			R.raw.setup_hemu_c12_connecting };
	private final int voiceIndexPower = 0;
	private final int voiceIndexPress = 1;
	private final int voiceIndexSsid = 2;
	private final int voiceIndexScan = 3;
	private final int voiceIndexConnecting = 4;
	/**
	 * Starts at Prepare0 and is set to Step_Waiting by the register button; handleBack and
	 * networkReceiver read it.
	 */
	SetupStep step = SetupStep.Step_Prepare0;

	/**
	 * Cleared before an update check starts and set by onCameraChecked.
	 */
	boolean checkDone = false;
	/**
	 * Uses only the first check result, and a null or empty array counts as no information. The
	 * upgrade state is updated before message 1 is queued.
	 */
	private final CheckCameraUpdateCallback cameraCheckCallback = new CheckCameraUpdateCallback() {
		@Override
		public void onResult(List<String> cameraList, CheckCameraRet[] result, boolean disabled, boolean includeDisabledFlag) {
			onCameraChecked(result != null && result.length > 0 ? result[0] : null);
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Maps the two edit flags to one of four labels, so only a name edit gives change name only,
	 * and logs it with the analytics provider chosen by the app mode.
	 */
	private void reportSetDetails() {
		StringBuilder curResult = new StringBuilder();
		String result = "";
		if (timeZoneEdited && nameEdited) {
			result = "change name and timezone";
		} else if (!timeZoneEdited && !nameEdited) {
			result = "no change name and timezone";
		} else if (!timeZoneEdited && nameEdited) {
			result = "change name only";
		} else if (timeZoneEdited && !nameEdited) {
			result = "change timezone only";
		}
		curResult.append(result);
		Map<String, String> params = new HashMap<String, String>();
		if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
			params.put("result", curResult.toString());
			FlurryHelper.logEventWithParams("Screen: set camera details", params);
		} else {
			params.put("result", curResult.toString());
			UmengHelper.logEventWithParams("Screen_set_camera_details", params);
		}
	}

	/**
	 * Request code 0 returns from the name or time-zone edit screens; the result action says which
	 * one, and an empty value is ignored. A chosen zone is marked as user-changed, so
	 * completeSetup will not send the phone's own zone. Request code 1 returns from the location
	 * settings: GPS now on opens the scan dialog, and GPS still off shows a second prompt that can
	 * reopen the settings.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String action = data.getAction();
				if ("com.talmera.aws.ResultActionTimezone".equalsIgnoreCase(action)) {
					String timeZone = data.getStringExtra("com.talmera.aws.timezone");
					if (!TextUtils.isEmpty(timeZone)) {
						selectedTimeZone = timeZone;
						timeZoneId = timeZone;
						timeZoneChanged = true;
						timeZoneEdited = true;
						((TextView) findView(R.id.current_time_zone)).setText(
								TimeZoneUtils.formatTimeZone(activity, timeZoneId));
					}
				} else if ("com.talmera.aws.ResultActionDeviceName".equalsIgnoreCase(action)) {
					String deviceNameEx = data.getStringExtra("com.talmera.aws.devicename");
					if (!TextUtils.isEmpty(deviceNameEx)) {
						deviceName = deviceNameEx;
						nameEdited = true;
						((TextView) findView(R.id.current_device_name)).setText(deviceName);
					}
				}
			}
		} else if (requestCode == 1) {
			LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			// location service may have been switched on in the settings page
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				wifiIcon.setEnabled(false);
				showWifiDialog();
			} else {
				dialog = DialogBuilder.newBuilder(activity)
						.setTitle(activity.getResources().getString(R.string.location_service_deny_title))
						.setMessage(activity.getResources().getString(R.string.location_service_deny_content))
						.setPositiveButton(activity.getResources().getString(R.string.permission_go_to_set),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									activity.startActivityForResult(intent, 1);
								}
							})
						.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						})
						.create();
				dialog.show();
			}
		}
	}

	/**
	 * Request code 4 is the one checkLocationPermission uses, and that method runs again once
	 * every permission is granted. A denial for any code is passed to PermissionUtils.
	 */
	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (PermissionUtils.allGranted(grantResults)) {
			switch (requestCode) {
				case 4:
					checkLocationPermission();
					break;
				default:
					break;
			}
		} else {
			PermissionUtils.onPermissionDenied(activity, permissions, requestCode);
		}
	}

	/**
	 * Sends command 1824 with the given sub-value and payload to the device, through
	 * PurchaseManager or XMPP depending on configuration. A progress dialog stays up until the
	 * matching callback dismisses it. A null or empty id sends nothing and shows no progress.
	 */
	private void connectCamera(String docId, int type, Object payload) {
		if (docId != null && !"".equals(docId)) {
			showProgress(R.string.connecting_message);
			if (AppConfig.usePurchaseApi) {
				PurchaseManager.sendCommand(docId, 1824, type,
						payload, purchaseCallback);
			} else {
				XmppSender.send(docId, new XmppValueMessage(1824,
						type, payload), xmppCallback);
			}
		}
	}

	/**
	 * Maps a security label to a newline-terminated code by case-insensitive substring. wpa2 is
	 * tested before wpa because every wpa2 label also contains wpa: WPA2 PSK gives 2, WPA PSK
	 * gives 1 and WEP gives 3, and anything else, including none, gives 0.
	 */
	private String getWifiSecurityCode(String security) {
		String wifiSecurity = security.toLowerCase();
		String code = "0\n";
		if (!TextUtils.isEmpty(wifiSecurity) && wifiSecurity.contains("wpa2")) {
			code = "2\n";
		} else if (!TextUtils.isEmpty(wifiSecurity) && wifiSecurity.contains("wpa")) {
			code = "1\n";
		} else if (!TextUtils.isEmpty(wifiSecurity) && wifiSecurity.contains("wep")) {
			code = "3\n";
		}
		return code;
	}

	/**
	 * A null result clears cameraUpdateInfo; otherwise the existing info object is reused and
	 * updated. cameraNeedsUpgrade is only ever set here and never cleared, so one positive check
	 * keeps the add-another button hidden for this panel.
	 */
	public void onCameraChecked(CheckCameraRet info) {
		if (info != null) {
			if (cameraUpdateInfo == null) {
				cameraUpdateInfo = new CameraUpdateInfo();
			}
			cameraUpdateInfo.update(info);
		} else {
			cameraUpdateInfo = null;
		}
		if (cameraUpdateInfo != null && cameraUpdateInfo.hasNewVersion()) {
			cameraNeedsUpgrade = true;
		}
		checkDone = true;
	}

	/**
	 * Runs from the success OK button. When time-zone setup is on, the user has not picked a zone
	 * and the source is a local device, the phone's zone is sent to the camera and leaving happens
	 * in the command's callback; otherwise the host finishes directly. With limited zones, a phone
	 * zone missing from the supported list is replaced by America/Los_Angeles. The last-type
	 * preference is reset to -1 on every path.
	 */
	public void completeSetup() {
		reportSetDetails();
		if (AppConfig.timeZoneSetupEnabled && !timeZoneChanged && !TextUtils.isEmpty(source)
				&& PeerManager.isLocalDevice(source)) {
			TimeZone zone = TimeZone.getDefault();
			TimeZone timeZone = zone;
			if (AppConfig.limitedTimeZones) {
				List<HashMap<String, Object>> list = TimeZoneUtils
						.getTimeZoneList(activity, false);
				if (list.size() > 0) {
					boolean defaultZone = false;
					for (HashMap<String, Object> map : list) {
						if (zone.getID().equalsIgnoreCase(String.valueOf(map.get("id")))) {
							defaultZone = true;
							break;
						}
					}
					// zones outside the supported list fall back to Los Angeles
					if (!defaultZone) {
						TimeZone fallback = TimeZone.getTimeZone("America/Los_Angeles");
						if (fallback != null) {
							timeZone = fallback;
						}
					}
				}
			}
			// The payload is the id, the display name and the current offset in seconds; an offset
			// of -28,800,000 ms gives offset -28800.
			String timeZoneValue = timeZone.getID() + " "
					+ TimeZoneUtils.getDisplayName(timeZone)
					+ " offset "
					+ timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
			connectCamera(source, 1, timeZoneValue);
		} else if (!finished) {
			finished = true;
			activity.finish();
		}
		PreferenceStore.open(activity, "GeneralInfo")
				.putInt("com.talmera.aws.AddHeMuCameraLastType", -1).apply();
	}

	/**
	 * Preselects the option that matches the current label, or the first option. Picking a row
	 * updates the label at once, and OK and Cancel both only dismiss, so Cancel keeps the picked
	 * value.
	 */
	final void showSecurityDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		final SecurityTypeAdapter adapter = new SecurityTypeAdapter(this);
		final String securityOption = hiddenSecurityText.getText().toString();

		int selection = 0;
		for (int i = 0; i < adapter.getCount(); ++i) {
			if (securityOption.equals(adapter.getSecurityOption(i))) {
				selection = i;
				break;
			}
		}

		dialog = DialogBuilder
				.newBuilder(activity)
				.setTitle(R.string.setup_security)
				.setSingleChoiceItems(adapter, selection,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								hiddenSecurityText.setText(adapter
										.getSecurityOption(which));
							}
						})
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				})
				.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				}).create();

		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Holds the last update-check result; onCameraChecked replaces or clears it.
	 */
	private CameraUpdateInfo cameraUpdateInfo = null;
	boolean cameraNeedsUpgrade = false;
	/** Width of the QR tip views once laid out, passed on as the upgrade page's preview width. */
	int lastStep;

	/**
	 * Consumes pager touches while allowScroll is false, which stops swiping; touches on any other
	 * view pass through.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return !allowScroll && v.getId() == R.id.hpager;
		}
	};

}
