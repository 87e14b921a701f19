/*
 * Runs a multi-stage camera setup screen. The stages are a LAN search for cameras, the Wi-Fi
 * networks a found camera reports, a storage destination choice with NAS devices and, when the SDK
 * type is 2, an ad-hoc completion step. Discovery callbacks arrive on other threads and are turned
 * into handler messages or posted runnables, so wifiItems, networkInfos and nasItems change on the
 * main thread, where the adapter reads them. Each show*View method sets stage, changes which
 * layouts are visible and attaches a fresh SearchListAdapter. Next moves forward through
 * switchStage, the back key moves back through handleStage, and the storage stage ends with a
 * login. Receivers and the peer listener registered in onCreate are released in onDestroy, which
 * also recycles the cached bitmaps.
 */
package com.arcsoft.privarex.discovery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.data.NamedToggle;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.ActivityStatus;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.LifecycleStatus;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.CheckableRelativeLayout;
import com.arcsoft.privarex.widget.PullToRefreshListView;
import com.arcsoft.privarex.widget.PullToRefreshListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the DiscoveryListener for LAN scans. onDeviceFound, onScanTimeout and onThumbReady
 * forward results to handler, and onNasFound posts a runnable that updates nasItems.
 */
public class SearchDeviceActivity extends ForegroundAwareActivity implements DiscoveryListener {

	private LinearLayout tipsLayout;
	/**
	 * The storage, ad-hoc and Wi-Fi tips layouts are looked up only when their feature flag or SDK
	 * type applies. Otherwise they stay null, which is why every show*View method null-checks
	 * them.
	 */
	private LinearLayout storageDestinationLayout;
	private LinearLayout storageDestinationLayout2;
	private LinearLayout wifiConfigTipsLayout;
	private LinearLayout adHocLayout;
	private PullToRefreshListView deviceListView;
	private ProgressDialog progressDialog;
	private ToggleButton storageToggle;
	private int screenWidth;

	/**
	 * These come from the launching intent. They are handed back to PrepareSearchActivity when the
	 * user backs out of the search stage, and loginAndSave passes them to both logins.
	 */
	String username;
	String password;
	String cloudToken;
	String unifiedId;
	/**
	 * Null when the intent carries no list, in which case deviceIdCount stays 0.
	 */
	String[] deviceIdList;
	private int deviceIdCount;

	/**
	 * Cleared at the start of every Wi-Fi search. It is set only when the user confirms a network
	 * the camera is already connected to.
	 */
	String selectedSsid;
	String selectedDeviceId;
	String selectedDeviceName;
	/**
	 * Created on the first Wi-Fi search and reused afterwards. Each new search stops the running
	 * scan before it sends a command, and onDestroy stops it for good.
	 */
	DeviceDiscovery wifiScanner;
	/**
	 * Allocated only when the screen opens in change-storage mode.
	 */
	HashMap<String, Integer> storageMap;

	LinearLayout nextButton;
	View refreshView;
	AlertDialog alertDialog;
	ListView nasListView;
	ImageButton cloudButton;

	/**
	 * Decoded once in onCreate. The Wi-Fi and arrow icons below are decoded lazily by their
	 * getters, and all of them are recycled in onDestroy.
	 */
	Bitmap loadingBitmap;
	private Bitmap wifi0eBitmap;
	private Bitmap wifi1eBitmap;
	private Bitmap wifi2eBitmap;
	private Bitmap wifi3eBitmap;
	private Bitmap wifi4eBitmap;
	private Bitmap wifi0Bitmap;
	private Bitmap wifi1Bitmap;
	private Bitmap wifi2Bitmap;
	private Bitmap wifi3Bitmap;
	private Bitmap wifi4Bitmap;
	private Bitmap arrowBitmap;

	/**
	 * The MSG_ codes are the "what" values for handler. SearchHandler and the senders in other
	 * classes use the bare numbers, so a renumbered constant must also be changed there.
	 */
	private final int MSG_NAS_FOUND = 0;
	private final int MSG_START_SEARCH = 1;
	private final int MSG_SEARCH_COMPLETED = 2;
	private final int MSG_LOADING_DONE = 4;
	private final int MSG_SETUP_FAILED = 5;
	private final int MSG_DEVICE_FOUND = 6;
	private final int MSG_WIFI_SEARCH_STARTED = 7;
	private final int MSG_IMAGE_READY = 8;

	/**
	 * Stage codes. SearchHandler, SearchListAdapter and the listener classes compare stage with the
	 * bare numbers, so these values must stay as they are.
	 */
	private final int STAGE_SEARCH_DEVICE = 1001;
	private final int STAGE_WIFI_LIST = 1002;
	private final int STAGE_STORAGE = 1003;
	private final int STAGE_AD_HOC = 1004;
	/**
	 * Every show*View method sets this value before it touches any view. The Next button, the back
	 * key and showSearchFailedDialog all branch on it, so it has to match the layout currently
	 * shown.
	 */
	int stage = STAGE_SEARCH_DEVICE;

	private final int STORAGE_NONE = -1;
	private final int STORAGE_CLOUD = 0;
	private final int STORAGE_NAS = 1;

	/**
	 * ActivityStatus records lifecycle state under this key, and each dialog builder calls show
	 * only while isResumed reports this key as resumed.
	 */
	private final String logTag = SearchDeviceActivity.class.getSimpleName();
	private final String TAG = "SearchDeviceActivity";
	private final String KEY_ITEM_IMAGE_PATH = "ItemImagePath";
	/**
	 * Counts the cameras added through addDevice. It is reset to 0 when a new search starts and in
	 * onDestroy, and fetchDeviceList adds items without increasing it.
	 */
	int foundCount;
	boolean changeStorage;
	/**
	 * Decides in openNextScreen whether the flow ends at the login screen or at the main screen.
	 */
	boolean fromSignUp = false;
	SearchListAdapter adapter;
	/**
	 * Holds the cameras found on the LAN or loaded from the saved device list. addDevice and
	 * fetchDeviceList change it while holding its own monitor. startWifiSearch takes the first
	 * entry as the camera it asks for Wi-Fi networks.
	 */
	ArrayList<DeviceItem> wifiItems = new ArrayList<DeviceItem>();
	ArrayList<DeviceItem> nasItems = new ArrayList<DeviceItem>();
	/**
	 * Holds the networks shown in the Wi-Fi stage. showResultView empties it, and each call to
	 * startWifiSearch appends an entry created for an empty SSID.
	 */
	ArrayList<WifiSignalInfo> networkInfos = new ArrayList<WifiSignalInfo>();
	private boolean firstLoad = true;

	Map<String, NamedToggle> deviceMap = new HashMap<String, NamedToggle>();
	Object lock = new Object();
	/** Source id and device id of the camera just set up, once the peer or the cloud reports it. */
	String newDeviceSrcId;
	String newDeviceDid;
	/**
	 * Stays -1 until the user taps a row. Taps on tagged rows in either list, or on a view tagged
	 * with an Integer, set it to that row's position.
	 */
	int selectedIndex = -1;
	/**
	 * Lets the back-key path and openNextScreen call finish only once, even if both run.
	 */
	boolean finishing = false;
	boolean searchStarted = false;

	/**
	 * Takes the setup broadcasts (names set, the camera's Wi-Fi list, Wi-Fi accounts set, login
	 * completed, storage set) into this screen's lists.
	 */
	private BroadcastReceiver actionReceiver = new SearchDeviceActivityReceiver(this);

	/**
	 * Created on the thread that builds the activity, so discovery callbacks from other threads
	 * reach the lists and adapter through this handler; message 1 starts the LAN search.
	 */
	Handler handler = new SearchHandler(this);

	/**
	 * Registered with PeerManager at the top of onCreate and removed in onDestroy, so peer events
	 * stop once this screen is destroyed.
	 */
	EventCallback deviceListener = new PeerEventCallback(this);

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a network-state broadcast whose connection_lost extra is true leaves the
			// screen. It calls onBackPressed directly, so the stage handling in onKeyDown is
			// bypassed and the superclass back action runs.
			if ("com.talmera.aws.NetworkStateChanged".equals(intent.getAction()) && intent.getBooleanExtra("connection_lost", false)) {
				onBackPressed();
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// A view tagged with an Integer selects that index. Any other view only triggers a
			// redraw.
			if (view.getTag() instanceof Integer) {
				selectedIndex = (Integer) view.getTag();
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Ignores null items and cameras already listed. Ids are compared case-insensitively, so
	 * "AB:CD" and "ab:cd" count as one camera. The count, the list and the redraw change together
	 * while the list monitor is held.
	 */
	final void addDevice(DeviceItem deviceItem) {
		synchronized (wifiItems) {
			if (deviceItem == null) {
				return;
			}
			for (DeviceItem existing : wifiItems) {
				if (existing.getDeviceId().equalsIgnoreCase(deviceItem.getDeviceId())) {
					return;
				}
			}
			foundCount++;
			wifiItems.add(deviceItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		PeerManager.addListener(deviceListener);
		super.onCreate(bundle);
		setContentView(R.layout.search_device);
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_loading);
		username = getIntent().getStringExtra("com.talmera.aws.username");
		password = getIntent().getStringExtra("com.talmera.aws.password");
		cloudToken = getIntent().getStringExtra("com.talmera.aws.cloudtoken");
		unifiedId = getIntent().getStringExtra("com.talmera.aws.unifiedID");
		fromSignUp = getIntent().getBooleanExtra("com.talmera.aws.FromSignUp", false);
		deviceIdList = getIntent().getStringArrayExtra("com.talmera.aws.DeviceIdList");
		// getStringArrayExtra returns null when the extra is absent, so the count is read only
		// after this check.
		if (deviceIdList != null) {
			deviceIdCount = deviceIdList.length;
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		changeStorage = getIntent().getBooleanExtra("com.talmera.aws.ChangeStorage", false);
		initViews();
		// In change-storage mode the screen opens directly at the storage stage, with its own map
		// and a fresh search. Otherwise it starts at the LAN search with an empty camera list.
		if (changeStorage) {
			storageMap = new HashMap<String, Integer>();
			showStorageView(true);
		} else {
			showSearchView(Boolean.valueOf(true));
		}
		// Both receivers are registered after the first view and its adapter exist, and both are
		// unregistered in onDestroy.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.talmera.aws.NetworkStateChanged");
		registerReceiver(networkReceiver, intentfilter);
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.talmera.aws.SetDeviceName");
		actionFilter.addAction("com.talmera.aws.GetWifiInfoCompleted");
		actionFilter.addAction("com.talmera.aws.SetWifiAccountCompleted");
		actionFilter.addAction("com.talmera.aws.logincompleted");
		actionFilter.addAction("com.talmera.aws.SetRecordDevice");
		registerReceiver(actionReceiver, actionFilter);
	}

	private void initViews() {
		findViewById(R.id.sign_up_back_logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		deviceListView = (PullToRefreshListView) findViewById(R.id.list);
		deviceListView.setDivider(null);
		// setOverScrollMode exists only from API level 9, so older devices skip this call.
		if (DeviceUtils.getSdkVersion() >= 9)
			deviceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Labels the pull-down header with the current time in the locale's short date and time
		// format. refreshList stamps it again after each refresh.
		deviceListView.setRefreshTime(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(Long.valueOf(System.currentTimeMillis())).toString());
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows that carry a tag can be selected. The row position becomes
				// selectedIndex, and a row tagged with a WifiSignalInfo also opens the connect
				// dialog for that network.
				if (view.getTag() != null) {
					selectedIndex = position;
					if (view.getTag() instanceof WifiSignalInfo) {
						showWifiConnectDialog((WifiSignalInfo) view.getTag());
					}
				}
			}
		});
		deviceListView.setXListViewListener(new PullToRefreshListener() {

			@Override
			public void onLoadMore() {
			}

			@Override
			public void onRefresh() {
				// A pull-down always restarts the Wi-Fi network search, whatever the current stage
				// is.
				startWifiSearch();
			}
		});
		refreshView = findViewById(R.id.search_refresh);
		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reloads the saved camera list on a worker thread while a progress dialog is
				// shown.
				refreshDevices();
			}
		});
		nextButton = (LinearLayout) findViewById(R.id.search_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Passes the current stage, and switchStage decides which stage comes next.
				switchStage(stage);
			}
		});
		tipsLayout = (LinearLayout) findViewById(R.id.search_tips_layout);
		// NAS rows and the storage controls exist only in builds that support NAS or when the
		// screen opens to change storage. In every other case nasListView and the storage fields
		// stay null.
		if (AppConfig.supportNas || changeStorage) {
			nasListView = (ListView) findViewById(R.id.list_nas);
			nasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (view.getTag() != null) {
						selectedIndex = position;
						adapter.notifyDataSetChanged();
					}
				}
			});
			storageToggle = (ToggleButton) findViewById(R.id.storage_destination);
			storageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					adapter.notifyDataSetChanged();
				}
			});
			// The toggle stays hidden, and changing it only redraws the list.
			storageToggle.setVisibility(View.GONE);
			((CheckableRelativeLayout) findViewById(R.id.arcsoft_cloud_layout)).setOnClickListener(new SearchDeviceActivity$CloudStorageClickListener(this));
			cloudButton = (ImageButton) findViewById(R.id.choose_cloud);
			// The radio image is not clickable itself, because clicks go to the surrounding cloud
			// layout's listener.
			cloudButton.setClickable(false);
			// The radio shows as checked only when the saved destination is the cloud value. Any
			// other saved value, or none at all, shows it unchecked.
			String destination = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.StorageDestination", "");
			if (destination.equals("ArcSoftCloud")) {
				cloudButton.setImageResource(R.drawable.setup_3_radio_c);
			} else {
				cloudButton.setImageResource(R.drawable.setup_3_radio_n);
			}
			storageDestinationLayout = (LinearLayout) findViewById(R.id.storage_destination_layout);
			storageDestinationLayout2 = (LinearLayout) findViewById(R.id.storage_destination_layout2);
		}
		// SDK type 2 adds the ad-hoc completion layout and a shortcut to the system Wi-Fi
		// settings. The openedWifiSettings flag set before leaving is cleared again in onResume.
		if (AppConfig.appMode.getSdkType() == 2) {
			adHocLayout = (LinearLayout) findViewById(R.id.ad_hoc_ll_completed);
			findViewById(R.id.search_device_rl_go_wifi).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppConfig.openedWifiSettings = true;
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
			});
		}
		if (AppConfig.supportWifiConfig) {
			wifiConfigTipsLayout = (LinearLayout) findViewById(R.id.wifi_config_tips_layout);
			// With SDK type 2 the Wi-Fi prompt asks for the home network instead.
			if (AppConfig.appMode.getSdkType() == 2)
				((TextView) findViewById(R.id.search_tv_choose_wifi)).setText(R.string.choose_home_network);
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the header with the current time.
	 */
	final void refreshList() {
		deviceListView.stopRefresh();
		deviceListView.stopLoadMore();
		deviceListView.setRefreshTime(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(Long.valueOf(System.currentTimeMillis())).toString());
	}

	/**
	 * The progress dialog is shown on the calling thread before the worker starts. The ready
	 * callback in fetchDeviceList dismisses it.
	 */
	final void refreshDevices() {
		showProgress(null, getString(R.string.updating));
		(new Thread(new Runnable() {

			@Override
			public void run() {
				fetchDeviceList();
			}
		})).start();
	}

	/**
	 * Reads devices.xml from the config folder under the app cache directory. On success, entries
	 * are merged into wifiItems unless equals reports them as already present, so this path
	 * neither increases foundCount nor uses addDevice's case-insensitive id check.
	 */
	final void fetchDeviceList() {
		final String configDir = getCacheDir().getAbsolutePath() + "/config/";
		UserSession.loadDeviceList(this, configDir, "devices.xml", new IDeviceListReadyCallback() {

			@Override
			public void onDeviceListReady(boolean success, List<DeviceItem> list) {
				dismissProgress();
				if (!success) {
					// A failed load shows an info dialog, and that dialog's OK still moves on
					// through openNextScreen.
					showInfoDialog(getString(R.string.failed_retrieve_device));
				} else {
					for (DeviceItem di : list) {
						synchronized (wifiItems) {
							if (!wifiItems.contains(di)) {
								wifiItems.add(di);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled per stage. In the search stage it relaunches PrepareSearchActivity with
		// the same extras and finishes. The Wi-Fi, ad-hoc and normal storage stages step back
		// through handleStage. In change-storage mode the storage stage falls through to the
		// default back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (stage) {
			case STAGE_SEARCH_DEVICE:
				Intent intent = new Intent();
				intent.putExtra("com.talmera.aws.username", username);
				intent.putExtra("com.talmera.aws.password", password);
				intent.putExtra("com.talmera.aws.cloudtoken", cloudToken);
				intent.putExtra("com.talmera.aws.unifiedID", unifiedId);
				intent.putExtra("com.talmera.aws.FromSignUp", fromSignUp);
				intent.putExtra("com.talmera.aws.DeviceIdList", deviceIdList);
				intent.setClass(this, PrepareSearchActivity.class);
				startActivity(intent);
				if (!finishing) {
					finishing = true;
					finish();
				}
				return true;
			case STAGE_WIFI_LIST:
				handleStage(stage);
				return true;
			case STAGE_STORAGE:
				if (!changeStorage) {
					handleStage(stage);
					return true;
				}
				break;

			case STAGE_AD_HOC:
				handleStage(stage);
				return true;

			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// The screen is marked resumed before anything else here, so that isResumed is true again.
		// A dialog that was built while the screen was paused was created but never shown, and it
		// is shown at this point.
		ActivityStatus.setActivityStatus(logTag, LifecycleStatus.Status_OnResume);
		if (AppConfig.appMode.getSdkType() == 2)
			AppConfig.openedWifiSettings = false;
		AppConfig.isInBackground = false;
		// The adapter always exists by now, because onCreate ends with either showStorageView or
		// showSearchView, and both create it.
		adapter.notifyDataSetChanged();
		if (alertDialog != null)
			alertDialog.show();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		ActivityStatus.setActivityStatus(logTag, LifecycleStatus.Status_OnPause);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Open dialogs are closed before the window goes away. Each close sets its reference to
		// null.
		dismissProgress();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		try {
			unregisterReceiver(networkReceiver);
			unregisterReceiver(actionReceiver);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		foundCount = 0;
		wifiItems.clear();
		networkInfos.clear();
		nasItems.clear();
		// Stops any Wi-Fi scan that is still running before the lists are gone.
		if (wifiScanner != null)
			wifiScanner.stop();
		// Every cached bitmap is recycled, but the fields keep their references. After this point
		// getArrowBitmap and getWifiIcon return recycled bitmaps rather than decoding new ones.
		if (loadingBitmap != null)
			loadingBitmap.recycle();
		if (wifi0eBitmap != null)
			wifi0eBitmap.recycle();
		if (wifi1eBitmap != null)
			wifi1eBitmap.recycle();
		if (wifi2eBitmap != null)
			wifi2eBitmap.recycle();
		if (wifi3eBitmap != null)
			wifi3eBitmap.recycle();
		if (wifi4eBitmap != null)
			wifi4eBitmap.recycle();
		if (wifi0Bitmap != null)
			wifi0Bitmap.recycle();
		if (wifi1Bitmap != null)
			wifi1Bitmap.recycle();
		if (wifi2Bitmap != null)
			wifi2Bitmap.recycle();
		if (wifi3Bitmap != null)
			wifi3Bitmap.recycle();
		if (wifi4Bitmap != null)
			wifi4Bitmap.recycle();
		if (arrowBitmap != null)
			arrowBitmap.recycle();
		for (DeviceItem deviceItem : wifiItems) {
			try {
				deviceItem.getQrBitmap().recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Logger.info("SearchDeviceActivity", "removePeerChangedListener");
		// Removing the listener stops PeerManager from calling back into a destroyed activity.
		PeerManager.removeListener(deviceListener);

		ActivityStatus.setActivityStatus(logTag, LifecycleStatus.Status_OnDestroy);
		super.onDestroy();
	}

	/**
	 * Decoded on the first call and cached until onDestroy recycles it.
	 */
	final Bitmap getArrowBitmap() {
		if (arrowBitmap == null)
			arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_2);
		return arrowBitmap;
	}

	/**
	 * Returns the Wi-Fi strength icon. secured picks the "e" set of icons over the plain set. Levels
	 * 4 and 5 share the strongest icon, and any level outside 0-5 gets the level-0 icon. Each
	 * bitmap is decoded once, then reused until onDestroy recycles it.
	 */
	final Bitmap getWifiIcon(boolean secured, int level) {
		Bitmap bitmap;
		if (secured) {
			switch (level) {
			case 0:
				if (wifi0eBitmap == null)
					wifi0eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
				bitmap = wifi0eBitmap;
				break;
			case 1:
				if (wifi1eBitmap == null)
					wifi1eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1e);
				bitmap = wifi1eBitmap;
				break;
			case 2:
				if (wifi2eBitmap == null)
					wifi2eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2e);
				bitmap = wifi2eBitmap;
				break;
			case 3:
				if (wifi3eBitmap == null)
					wifi3eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3e);
				bitmap = wifi3eBitmap;
				break;
			case 4:
			case 5:
				if (wifi4eBitmap == null)
					wifi4eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4e);
				bitmap = wifi4eBitmap;
				break;
			default:
				if (wifi0eBitmap == null)
					wifi0eBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
				bitmap = wifi0eBitmap;
				break;
			}
		} else {
			switch (level) {
			case 0:
				if (wifi0Bitmap == null)
					wifi0Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
				bitmap = wifi0Bitmap;
				break;
			case 1:
				if (wifi1Bitmap == null)
					wifi1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1);
				bitmap = wifi1Bitmap;
				break;
			case 2:
				if (wifi2Bitmap == null)
					wifi2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2);
				bitmap = wifi2Bitmap;
				break;
			case 3:
				if (wifi3Bitmap == null)
					wifi3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3);
				bitmap = wifi3Bitmap;
				break;
			case 4:
			case 5:
				if (wifi4Bitmap == null)
					wifi4Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4);
				bitmap = wifi4Bitmap;
				break;
			default:
				if (wifi0Bitmap == null)
					wifi0Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
				bitmap = wifi0Bitmap;
				break;
			}
		}
		return bitmap;
	}

	final void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Moves forward from the given stage. From the search stage, builds without Wi-Fi
	 * configuration and not on SDK type 2 go straight to storage, and all others go to the Wi-Fi
	 * list and start scanning. From the Wi-Fi stage, SDK type 2 goes to ad-hoc and all others go
	 * to storage. The ad-hoc stage has no case, so Next does nothing there.
	 */
	final void switchStage(int currentStage) {
		switch (currentStage) {
		case STAGE_SEARCH_DEVICE:
			if (!AppConfig.supportWifiConfig && AppConfig.appMode.getSdkType() != 2) {
				showStorageView(true);
			} else {
				showResultView(true);
			}
			break;

		case STAGE_WIFI_LIST:
			if (AppConfig.appMode.getSdkType() == 2) {
				showAdHocView();
			} else {
				showStorageView(true);
			}
			break;

		// Done on the storage step ends the setup with the login.
		case STAGE_STORAGE:
			loginAndSave();
			break;

		default:
			break;
		}
	}

	/**
	 * Moves back from the given stage. Going from the Wi-Fi list to search starts a fresh LAN
	 * search. Going back from storage starts no new search: it reopens the Wi-Fi list without
	 * rescanning, or the search view keeping the cameras already found. Going back from ad-hoc
	 * reopens the Wi-Fi list with a new scan.
	 */
	private void handleStage(int currentStage) {
		switch (currentStage) {
		case STAGE_WIFI_LIST:
			showSearchView(Boolean.valueOf(true));
			break;

		case STAGE_STORAGE:
			if (AppConfig.supportWifiConfig) {
				showResultView(false);
			} else {
				showSearchView(Boolean.valueOf(false));
			}
			break;

		case STAGE_AD_HOC:
			if (!AppConfig.supportWifiConfig && AppConfig.appMode.getSdkType() != 2) {
				showSearchView(Boolean.valueOf(false));
			} else {
				showResultView(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The Boolean argument is unboxed in both checks below, so it must not be null.
	 */
	private void showSearchView(Boolean startSearch) {
		stage = STAGE_SEARCH_DEVICE;
		findViewById(R.id.rootview).setBackgroundColor(getResources().getColor(R.color.clr_camera_setting_bg));
		if (tipsLayout != null)
			tipsLayout.setVisibility(View.GONE);
		if (wifiConfigTipsLayout != null)
			wifiConfigTipsLayout.setVisibility(View.GONE);
		if (storageDestinationLayout != null)
			storageDestinationLayout.setVisibility(View.GONE);
		if (storageDestinationLayout2 != null)
			storageDestinationLayout2.setVisibility(View.GONE);
		if (adHocLayout != null)
			adHocLayout.setVisibility(View.GONE);
		if (deviceListView != null)
			deviceListView.setVisibility(View.VISIBLE);
		if (nasListView != null)
			nasListView.setVisibility(View.GONE);
		// The label reads Next when a Wi-Fi or NAS step can follow, and Done otherwise.
		if (AppConfig.supportWifiConfig || AppConfig.supportNas) {
			((TextView) findViewById(R.id.search_tv_next)).setText(R.string.next);
		} else {
			((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);
		}
		// A new search empties the camera list first; going back without one keeps the cameras
		// already found. Swapping in a new adapter keeps the list and the adapter in step.
		if (startSearch) {
			foundCount = 0;
			wifiItems.clear();
		}
		adapter = null;
		adapter = new SearchListAdapter(this);
		deviceListView.setAdapter(adapter);
		if (startSearch) {
			// Sent after the new adapter is attached, so results handled from this message reach
			// the current adapter.
			handler.sendEmptyMessage(MSG_START_SEARCH);
		}
	}

	/**
	 * Shows the Wi-Fi stage in the same list view used for cameras. networkInfos is emptied before
	 * the new adapter is attached, so no networks from a previous scan remain.
	 */
	private void showResultView(boolean startSearch) {
		stage = STAGE_WIFI_LIST;
		findViewById(R.id.rootview).setBackgroundColor(getResources().getColor(R.color.setting_bg));
		if (tipsLayout != null)
			tipsLayout.setVisibility(View.GONE);
		if (wifiConfigTipsLayout != null)
			wifiConfigTipsLayout.setVisibility(View.VISIBLE);
		if (storageDestinationLayout != null)
			storageDestinationLayout.setVisibility(View.GONE);
		if (storageDestinationLayout2 != null)
			storageDestinationLayout2.setVisibility(View.GONE);
		if (adHocLayout != null)
			adHocLayout.setVisibility(View.GONE);
		if (deviceListView != null)
			deviceListView.setVisibility(View.VISIBLE);
		if (nasListView != null)
			nasListView.setVisibility(View.GONE);
		// The label reads Next when a NAS or ad-hoc step follows, and Done otherwise.
		if (AppConfig.supportNas || AppConfig.appMode.getSdkType() == 2) {
			((TextView) findViewById(R.id.search_tv_next)).setText(R.string.next);
		} else {
			((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);
		}
		networkInfos.clear();
		adapter = null;
		adapter = new SearchListAdapter(this);
		deviceListView.setAdapter(adapter);
		if (startSearch) {
			startWifiSearch();
		}
	}

	/**
	 * Replaces the camera list with the NAS list. nasItems is cleared and a new adapter is
	 * attached only if the NAS list exists. The LAN search restarts so that onNasFound can fill
	 * the list again.
	 */
	private void showStorageView(boolean startSearch) {
		stage = STAGE_STORAGE;
		if (tipsLayout != null)
			tipsLayout.setVisibility(View.GONE);
		if (wifiConfigTipsLayout != null)
			wifiConfigTipsLayout.setVisibility(View.GONE);
		if (storageDestinationLayout != null)
			storageDestinationLayout.setVisibility(View.VISIBLE);
		if (storageDestinationLayout2 != null)
			storageDestinationLayout2.setVisibility(View.VISIBLE);
		if (adHocLayout != null)
			adHocLayout.setVisibility(View.GONE);
		if (deviceListView != null)
			deviceListView.setVisibility(View.GONE);
		if (nasListView != null)
			nasListView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);
		nasItems.clear();
		adapter = null;
		adapter = new SearchListAdapter(this);
		if (nasListView != null)
			nasListView.setAdapter(adapter);
		if (startSearch) {
			handler.sendEmptyMessage(MSG_START_SEARCH);
		}
	}

	/**
	 * Changes only visibility and the button label. It attaches no adapter and starts no search.
	 */
	private void showAdHocView() {
		stage = STAGE_AD_HOC;
		if (tipsLayout != null)
			tipsLayout.setVisibility(View.GONE);
		if (wifiConfigTipsLayout != null)
			wifiConfigTipsLayout.setVisibility(View.GONE);
		if (storageDestinationLayout != null)
			storageDestinationLayout.setVisibility(View.GONE);
		if (storageDestinationLayout2 != null)
			storageDestinationLayout2.setVisibility(View.GONE);
		if (adHocLayout != null)
			adHocLayout.setVisibility(View.VISIBLE);
		if (deviceListView != null)
			deviceListView.setVisibility(View.GONE);
		if (nasListView != null)
			nasListView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);
	}

	/**
	 * Needs at least one camera, because the command sent is the first camera's cloudContent. With
	 * an empty wifiItems the method only shows a toast. Otherwise it clears the chosen SSID, shows
	 * progress, stops any previous scan and sends the command through wifiScanner.
	 */
	final void startWifiSearch() {
		if (wifiItems.size() > 0) {
			WifiSignalInfo wifiSignalInfo = WifiSignalInfo.createForSsid(this, "");
			networkInfos.add(wifiSignalInfo);
			selectedSsid = null;
			handler.sendEmptyMessage(MSG_WIFI_SEARCH_STARTED);
			showProgress(null, getString(R.string.searching_wifi));
			String content = wifiItems.get(0).cloudContent;
			if (wifiScanner == null) {
				wifiScanner = new DeviceDiscovery();
			} else {
				wifiScanner.stop();
			}
			wifiScanner.sendCommand(getApplicationContext(), content);
		} else {
			DeviceUtils.showToast(this, getString(R.string.get_wifi_failed));
		}
	}

	/**
	 * Replaces any open dialog. For a network the camera is already connected to, OK only records
	 * the SSID. For any other network, Connect goes to ConnectButtonListener and Cancel hides the
	 * keyboard. The password field is hidden when the security type is empty, and an empty SSID is
	 * titled with the others string.
	 */
	final void showWifiConnectDialog(final WifiSignalInfo wifiSignalInfo) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
		final View dialogView = layoutInflater.inflate(R.layout.wifi_connect_dlg, null);
		ShowCallback visibilityHandler = new ShowCallback(this, dialogView, wifiSignalInfo);
		if (wifiSignalInfo.connected) {
			visibilityHandler.setConnected(true);
			if (DeviceUtils.getSdkVersion() < 11)
				dialogView.setBackgroundColor(getResources().getColor(R.color.clr_white));
			alertDialog = DialogBuilder.newBuilder(this).setTitle(wifiSignalInfo.getSsid()).setView(dialogView)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedSsid = wifiSignalInfo.getSsid();
							adapter.notifyDataSetChanged();
						}
					}).create();
			releaseOnDismiss(alertDialog);
			alertDialog.setCancelable(false);
			if (ActivityStatus.isResumed(logTag))
				alertDialog.show();
		} else {
			if (TextUtils.isEmpty(wifiSignalInfo.getSecurityType()))
				visibilityHandler.hidePasswordInput();
			if (DeviceUtils.getSdkVersion() < 11)
				dialogView.setBackgroundColor(getResources().getColor(R.color.clr_white));
			dialogView.setBackgroundColor(getResources().getColor(R.color.clr_white));
			String title;
			if (TextUtils.isEmpty(wifiSignalInfo.getSsid())) {
				title = getString(R.string.others);
			} else {
				title = wifiSignalInfo.getSsid();
			}
			alertDialog = DialogBuilder.newBuilder(this).setTitle(title).setView(dialogView).setPositiveButton(getResources().getString(R.string.connect), new SearchDeviceActivity$ConnectButtonListener(this, dialogView, visibilityHandler, wifiSignalInfo)).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(dialogView.getWindowToken(), 2);
				}
			}).create();
			// Opens the soft keyboard as soon as the dialog appears, so the password can be typed
			// without first tapping the field.
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0, 2);
				}
			});
			releaseOnDismiss(alertDialog);
			alertDialog.setCancelable(false);
			if (ActivityStatus.isResumed(logTag))
				alertDialog.show();
		}
	}

	/**
	 * The message depends on the stage: the storage stage gets its own tip, and the others ask the
	 * user to check Wi-Fi using the app's name. Search again rescans networks in the Wi-Fi stage
	 * and restarts the LAN search elsewhere, and Cancel finishes the activity.
	 */
	final void showSearchFailedDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// On API levels below 11, when the screen is not visible, a toast replaces the dialog and
		// no retry is offered.
		if (!isVisble() && DeviceUtils.getSdkVersion() < 11) {
			DeviceUtils.showToast(
					this,
					STAGE_STORAGE == stage ? getString(R.string.oops_tips2) : String.format(getString(R.string.confirm_check_wifi),
							AppConfig.appMode.getAppName(this)));
		} else {
			alertDialog = DialogBuilder.newBuilder(this)
					.setTitle(getResources().getString(R.string.oops))
					.setMessage(
							STAGE_STORAGE == stage ? getString(R.string.oops_tips2) : String.format(getString(R.string.confirm_check_wifi),
									AppConfig.appMode.getAppName(this)))
					.setPositiveButton(getResources().getString(R.string.search_again), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if (stage == STAGE_WIFI_LIST) {
								startWifiSearch();
							} else {
								handler.sendEmptyMessage(MSG_START_SEARCH);
							}
						}
					}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					}).create();
			releaseOnDismiss(alertDialog);
			alertDialog.setCancelable(false);
			if (ActivityStatus.isResumed(logTag))
				alertDialog.show();
		}
	}

	/**
	 * OK always continues to openNextScreen. On the toast path, which is taken below API level 11
	 * while the screen is not visible, nothing moves on.
	 */
	final void showInfoDialog(String message) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (!isVisble() && DeviceUtils.getSdkVersion() < 11) {
			DeviceUtils.showToast(this, message);
		} else {
			alertDialog = DialogBuilder.newBuilder(this).setTitle(getResources().getString(R.string.info_title)).setMessage(message)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							openNextScreen();
						}
					}).create();
			releaseOnDismiss(alertDialog);
			alertDialog.setCancelable(false);
			if (ActivityStatus.isResumed(logTag))
				alertDialog.show();
		}
	}

	@Override
	public synchronized void onDeviceFound(DeviceInfoMessage device) {
		for (DeviceItem deviceItem : wifiItems) {
			if (deviceItem.getDeviceId().equalsIgnoreCase(device.macid)) {
				return;
			}
		}
		DeviceItem deviceItem = new DeviceItem(this, device.macid, device.name, device.url, device.ip);
		// Devices that are already known as peers are not listed again
		if (device.account != null) {
			ConcurrentHashMap<String, String> peers = PeerManager.onlineDevices;
			if (peers != null) {
				for (String key : peers.keySet()) {
					// The match is a case-insensitive substring test. For example, a macid of
					// "ab12" is skipped if any online key contains "AB12" anywhere in it.
					if (key.toLowerCase().contains(device.macid.toLowerCase())) {
						return;
					}
				}
			}
		}
		Message message = new Message();
		message.what = MSG_DEVICE_FOUND;
		message.obj = deviceItem;
		handler.sendMessage(message);
	}

	@Override
	public synchronized void onScanTimeout() {
		Message message = new Message();
		message.what = MSG_SEARCH_COMPLETED;
		handler.sendMessage(message);
	}

	@Override
	public synchronized void onThumbReady(String src, String imagePath) {
		Bundle bundle = new Bundle();
		bundle.putString("com.talmera.aws.src", src);
		bundle.putString("ItemImagePath", imagePath);
		Message message = new Message();
		message.what = MSG_IMAGE_READY;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * After this commit the FirstLaunch preference reads false, so openNextScreen takes its
	 * first-launch branch only once.
	 */
	private void clearFirstLaunch() {
		PreferenceStore preferenceStore = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
		preferenceStore.putBoolean("com.talmera.aws.FirstLaunch", false);
		preferenceStore.commit();
	}

	/**
	 * The dialog is indeterminate and uses the large loading animation. setCancelable(false)
	 * overrides the cancelable flag passed to show, so back cannot close it.
	 */
	final void showProgress(String title, String message) {
		progressDialog = ProgressDialog.show(this, title, message, true, true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			// Swallows the search key while the progress dialog is shown
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
	}

	/**
	 * Does nothing when no progress dialog is open, so onDestroy and the load callback can both
	 * call it.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The field is cleared only while it still points at this dialog. If a newer dialog has
	 * already replaced it, dismissing the old one leaves the reference to the new dialog in place.
	 */
	private void releaseOnDismiss(final AlertDialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				if (alertDialog == dialog)
					alertDialog = null;
			}
		});
	}

	final void loginAndSave() {
		// Records the add-camera event as setup step 2 before the login starts.
		EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step2);
		showProgress(null, getString(R.string.loggin_in));
		// The PeerManager login always runs. The UserSession login runs only when no session
		// exists yet. Completion comes back as the logincompleted broadcast, which closes the
		// progress dialog.
		PeerManager.login(this, LinkServiceUtils.getHandler(), cloudToken, username, password, unifiedId);
		if (!UserSession.isLoggedIn()) {
			UserSession.login(this, username, password, cloudToken, unifiedId, null);
		}
	}

	/**
	 * Unlike showInfoDialog, OK here only closes the dialog and the user stays on this screen.
	 */
	final void showMessageDialog(String title, String message) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (!isVisble() && DeviceUtils.getSdkVersion() < 11) {
			DeviceUtils.showToast(this, message);
		} else {
			alertDialog = DialogBuilder.newBuilder(this).setTitle(title).setMessage(message)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			releaseOnDismiss(alertDialog);
			alertDialog.setCancelable(false);
			if (ActivityStatus.isResumed(logTag))
				alertDialog.show();
		}
	}

	/**
	 * Always builds a dialog and has no toast fallback. OK continues to the next screen, and
	 * Cancel leaves the user here.
	 */
	final void showConfirmDialog(String message) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = DialogBuilder.newBuilder(this).setTitle(getResources().getString(R.string.info_title)).setMessage(message)
				.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openNextScreen();
					}
				}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		releaseOnDismiss(alertDialog);
		alertDialog.setCancelable(false);
		if (ActivityStatus.isResumed(logTag))
			alertDialog.show();
	}

	/**
	 * The destination depends on the FirstLaunch flag and fromSignUp. For example, on a first
	 * launch from sign-up the login screen opens and the flag is cleared. On a later launch that
	 * did not come from sign-up, the main screen opens with the reorder flag. The activity then
	 * finishes, once.
	 */
	final void openNextScreen() {
		boolean firstLaunch = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("com.talmera.aws.FirstLaunch", true);
		Intent intent = new Intent();
		if (firstLaunch) {
			if (fromSignUp) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, DrawerMainActivity.class);
			}
			clearFirstLaunch();
		} else if (fromSignUp) {
			intent.setClass(this, LoginActivity.class);
		} else {
			intent.setClass(this, DrawerMainActivity.class);
			// The running main screen is only brought to the front on a launch that is not the
			// first one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		startActivity(intent);
		if (!finishing) {
			finishing = true;
			finish();
		}
	}

	@Override
	public void onNasFound(DeviceInfoMessage device) {
		final DeviceItem deviceItem = new DeviceItem(this, device.macid, device.name, device.url, device.ip);
		// The report arrives on a discovery thread. nasItems is checked, changed and redrawn on
		// the main thread, where the adapter reads it.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Duplicates are found by exact, case-sensitive id comparison, unlike the
				// case-insensitive test used for cameras.
				for (DeviceItem existing : nasItems) {
					if (existing.getDeviceId().compareTo(deviceItem.getDeviceId()) == 0) {
						return;
					}
				}
				nasItems.add(deviceItem);
				refreshAdapter();
			}
		});
	}
}
