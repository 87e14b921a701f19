/*
 * Runs a camera Wi-Fi setup screen. It asks the first device in the list passed by the caller for
 * the Wi-Fi networks it can see, lets the user pick one, and sends those network credentials to
 * every device in the list. It then registers the cameras with the user's account and moves to the
 * next screen. Results come back asynchronously: setupReceiver and networkStateReceiver handle
 * broadcasts, deviceListener handles PeerManager events, and discovery callbacks post to handler,
 * which updates views on the main thread. currentState switches between the network-list state and
 * the done state, and the back key, list clicks and next button all branch on it. Several flags
 * (sourceId, networkDisconnected, addFailed) are written on worker or callback threads and read on
 * others. onCreate must receive the device list before it builds the views and starts the first
 * scan. onDestroy unregisters the receivers and the PeerManager listener.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.arcsoft.privarex.account.DownloadConfigCallback;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.account.UploadConfigCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.data.NamedToggle;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.SetRecordDeviceTask;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.ActivityStatus;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.LifecycleStatus;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.CheckableRelativeLayout;
import com.arcsoft.privarex.widget.PullToRefreshListView;
import com.arcsoft.privarex.widget.PullToRefreshListener;
import com.arcsoft.esd.DeviceInfo;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class SearchDeviceAdhocActivity extends ForegroundAwareActivity implements
		com.arcsoft.privarex.discovery.DiscoveryListener {
	/**
	 * Read from the launching intent in onCreate. They are passed to the UserSession and
	 * PeerManager login calls and put into the account message sent to each device during Wi-Fi
	 * setup.
	 */
	String userName, password, cloudToken, unifiedId;
	/**
	 * When true, tapping the cloud row asks every online device to change its recording
	 * destination. When false, the tap only stores the cloud choice locally and sends a credential
	 * to each listed device.
	 */
	boolean changeStorage;

	/**
	 * Replaced in onCreate by the list from the intent. Element 0 supplies the address used for
	 * the Wi-Fi scan and the id matched against camera ids reported later, so most flows assume
	 * the list is non-empty.
	 */
	ArrayList<AdhocDeviceInfo> deviceList = new ArrayList<AdhocDeviceInfo>();
	/**
	 * Storage targets reported by onNasFound, with no duplicate ids. nasListView click positions
	 * index into this list.
	 */
	ArrayList<AdhocDeviceInfo> storageList = new ArrayList<AdhocDeviceInfo>();
	/**
	 * Networks reported by the device, always followed by one entry with an empty SSID. That
	 * trailing entry is the "other network" item, and index checks against size() - 1 rely on it
	 * being last.
	 */
	ArrayList<WifiSignalInfo> wifiList = new ArrayList<WifiSignalInfo>();
	WifiSignalInfo selectedWifi;
	final static int STATE_IDLE = 0;
	final static int STATE_SEARCHING = 1;
	final static int STATE_CONNECTING = 2;

	private final static int MSG_NOTIFY_ADAPTER = 6;
	private final static int MSG_UPDATE_ICON = 7;
	private final static int MSG_SHOW_WIFI_LIST = 8;

	private final static int STATE_WIFI_LIST = 1002;
	private final static int STATE_DONE = 1004;
	/**
	 * In the shown code this only ever holds STATE_WIFI_LIST or STATE_DONE.
	 */
	int currentState = STATE_WIFI_LIST;

	private final static int RESULT_NONE = -1;
	private final static int RESULT_OK_CODE = 0;
	private final static int RESULT_FLAG = 1;

	private final static String logTag = SearchDeviceAdhocActivity.class
			.getSimpleName();
	private final static String activityTag = "SearchDeviceExActivity";

	/**
	 * Holds the BSSID of the network picked in the connect dialog, compared with getBssid() when
	 * results arrive. loadWifiList resets it to null.
	 */
	String connectingSsid;
	/**
	 * Id of the camera being added once it is known. It is set by PeerManager.getSourceId or by
	 * the deviceListener matches, and once it is non-empty, later events are only logged.
	 */
	String sourceId;
	AdhocWifiAdapter wifiAdapter;
	private PullToRefreshListView deviceListView;
	private LinearLayout searchTipsLayout, wifiConfigTipsLayout,
			storageDestinationLayout, storageDestinationLayout2,
			adHocCompletedLayout;
	private ToggleButton storageToggle;
	ListView nasListView;
	LinearLayout searchNextButton;
	ImageButton cloudChooseImage;
	private ProgressDialog progressDialog;

	AlertDialog alertDialog;
	/**
	 * Per-device outcome of the last Wi-Fi send, keyed by device id. The summary runs once the map
	 * holds as many entries as deviceList.
	 */
	Map<String, NamedToggle> wifiConnectResults = new HashMap<String, NamedToggle>();
	final static String ItemImagePath = "ItemImagePath";
	/**
	 * Created lazily by loadWifiList. Every requestThumb call elsewhere relies on a scan having
	 * run first, so the field is non-null.
	 */
	DeviceDiscovery adHocController;

	/**
	 * Each bitmap is decoded on first use by getWifiIcon or pause, cached in its field, and
	 * recycled in onDestroy.
	 */
	private Bitmap loadingBitmap,

	// Images
	wifiSignalLocked0, wifiSignalLocked1, wifiSignalLocked2,
			wifiSignalLocked3, wifiSignalLocked4,
			// Images
			wifiSignalOpen0, wifiSignalOpen1, wifiSignalOpen2, wifiSignalOpen3,
			wifiSignalOpen4,

			arrowBitmap;

	/**
	 * When set from the intent, navigateNext always opens LoginActivity instead of returning a
	 * result or opening the main screen.
	 */
	private boolean fromSignUp = false;
	private Object lock = new Object();
	/**
	 * Set before finish() so navigateNext does not call finish() a second time after handleBack
	 * already did.
	 */
	private boolean finished = false;
	/**
	 * networkDisconnected is set by networkStateReceiver, cleared before each credential send, and
	 * polled by the wait thread. addFailed decides which dialog the final device check shows.
	 */
	boolean networkDisconnected = false, addFailed = false;
	/**
	 * -1 means the cloud row is chosen; otherwise it is the chosen index into storageList.
	 */
	int selectedStorageIndex = -1;

	/**
	 * Handles the five setup actions registered in onCreate: device rename, scan results, Wi-Fi
	 * credential results, login completion (ignored) and record-destination results.
	 */
	final private BroadcastReceiver setupReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceName")) {
				String srcId = (String) intent
						.getCharSequenceExtra("com.talmera.aws.src");
				boolean configed = intent.getBooleanExtra(
						"com.talmera.aws.ConfigResult", false);
				String deviceName = (String) intent
						.getCharSequenceExtra("com.talmera.aws.devicename");
				// Only a successful rename carrying a source id is applied. The id is matched
				// case-insensitively and the first match is renamed and redrawn.
				if (configed && srcId != null) {
					for (AdhocDeviceInfo device : deviceList) {
						if (srcId.equalsIgnoreCase(device.getId())) {
							device.setName(deviceName);
							isPlaying();
							break;
						}
					}
				}
			} else if (action
					.equalsIgnoreCase("com.talmera.aws.GetWifiInfoCompleted")) {
				// The pull-to-refresh spinner and the progress dialog are stopped before the
				// payload is checked, so both end even when the scan failed.
				onRefreshComplete();
				dismissProgress();

				Bundle bdn = intent.getExtras();
				ArrayList<DiscoveryMessage.WifiInfo> tempList = (ArrayList<DiscoveryMessage.WifiInfo>) bdn
						.getSerializable("com.talmera.aws.WifiInfoList");

				if (tempList != null) {
					// The old list is replaced only when results exist, so a failed scan keeps the
					// networks already shown.
					wifiList.clear();
					for (DiscoveryMessage.WifiInfo wifiInfo : tempList) {
						WifiSignalInfo wisi = new WifiSignalInfo(
								SearchDeviceAdhocActivity.this, wifiInfo);
						wifiList.add(wisi);
					}

					// Re-adds the empty-SSID entry at the end so the "other network" row stays
					// last after every refresh.
					wifiList.add(WifiSignalInfo.createForSsid(
							SearchDeviceAdhocActivity.this, ""));

					handler.sendEmptyMessage(MSG_UPDATE_ICON);
				} else {
					// refresh wifi list failed
					DeviceUtils.showToast(SearchDeviceAdhocActivity.this,
							getString(R.string.get_wifi_failed));
				}
			} else if (action
					.equalsIgnoreCase("com.talmera.aws.SetWifiAccountCompleted")) {
				// Everything below reads and changes wifiConnectResults under its own monitor.
				synchronized (wifiConnectResults) {
					String srcId = (String) intent
							.getCharSequenceExtra("com.talmera.aws.src");
					String deviceName = (String) intent
							.getCharSequenceExtra("com.talmera.aws.Title");
					boolean connected = intent.getBooleanExtra(
							"com.talmera.aws.ConfigResult", false);
					// SDK type 2 waits for one answer. A success is confirmed only if the phone
					// reports losing its network within the wait window; otherwise a failure
					// dialog is shown.
					if (AppConfig.appMode.getSdkType() == 2) {
						if (!connected) {
							// On immediate failure the sending tip is hidden but the next button
							// stays hidden, because false is passed.
							setMuted(false);
							open(getString(R.string.set_wifi_failed));
						} else {
							Thread t = new Thread(
									new Runnable() {
										@Override
										public void run() {
											// 10 × 60 = 600 sleeps of 100 ms, about 60 seconds in
											// all, ending early as soon as networkDisconnected
											// turns true.
											int maxWaitSec = 60;
											for (int index = 0; index < 10 * maxWaitSec; index++) {
												if (networkDisconnected)
													break;
												SystemClock.sleep(100);
											}

											if (networkDisconnected) {
												for (WifiSignalInfo wifinfo : wifiList) {
													if (wifinfo
															.getBssid()
															.equalsIgnoreCase(
																	connectingSsid)) {
														// Marks the picked network as connected unless it is
														// the trailing "other" entry. For example, with five
														// entries the one at index 4 is never marked.
														wifinfo.setConnected(wifiList
																.indexOf(wifinfo) != wifiList
																.size() - 1);
														handler.sendEmptyMessage(MSG_UPDATE_ICON);
														break;
													}
												}
											} else {
												// no changes
												handler.post(new Runnable() {

													@Override
													public void run() {
														open(getString(R.string.set_wifi_failed));
													}
												});

											}

											// Runs after either outcome. It hides the sending tip
											// and shows the next button, which is the only path
											// that reveals that button.
											setMuted(true);
										}
									});
							t.setName("WaitWifiDisconnect");
							t.start();

						}
					} else {
						// Other SDK types collect one result per device. For example, with three
						// devices the third answer triggers the summary, whatever order they
						// arrive in.
						wifiConnectResults.put(srcId, new NamedToggle(
								deviceName, connected));

						if (wifiConnectResults.size() == deviceList.size()) {
							dismissProgress();
							StringBuilder successNameList = new StringBuilder();
							StringBuilder failedNameList = new StringBuilder();
							// Each device name goes on its own indented line, in either the
							// success list or the failure list.
							for (String key : wifiConnectResults.keySet()) {
								if (wifiConnectResults.get(key).isEnabled()) {
									successNameList.append("\n\t"
											+ wifiConnectResults.get(key)
													.getName());
								} else {
									failedNameList.append("\n\t"
											+ wifiConnectResults.get(key)
													.getName());
								}
							}
							// With no failures, the picked network is marked connected. The map is
							// left as is and is cleared when the next connect attempt starts.
							if (failedNameList.length() == 0) {
								for (WifiSignalInfo wifinfo : wifiList) {
									if (wifinfo.getBssid().equalsIgnoreCase(
											connectingSsid)) {
										wifinfo.setConnected(wifiList
												.indexOf(wifinfo) == wifiList
												.size() - 1 ? false : true);
										handler.sendEmptyMessage(MSG_UPDATE_ICON);
										break;
									}
								}

							} else {
								// With at least one failure, both lists get a heading, are shown
								// together in one dialog, and the map is cleared.
								successNameList.insert(0, getString(R.string.connected) + ":");
								failedNameList.insert(0, getString(R.string.disconnected) + ":");
								String msg = successNameList.toString() + "\n\n"
										+ failedNameList.toString();
								open(msg);
								wifiConnectResults.clear();
							}
						}
					}

				}
			} else if (action.equals("com.talmera.aws.logincompleted")) {

			} else if (action.equals("com.talmera.aws.SetRecordDevice")) {
				String srcId = intent.getStringExtra("com.talmera.aws.src");
				// Ignores answers for devices that were not part of the current destination-change
				// round.
				if (pendingRecordDevices == null
						|| !pendingRecordDevices.containsKey(srcId)) {
					return;
				}

				boolean configResult = intent.getBooleanExtra(
						"com.talmera.aws.ConfigResult", false);
				if (configResult) {
					// Values in pendingRecordDevices are 0 while waiting, 1 after success and -1
					// after failure.
					pendingRecordDevices.put(srcId, 1);
				} else {
					pendingRecordDevices.put(srcId, -1);
				}

				// A round is finished when no entry is still 0, and succeeds when no entry is -1.
				// For example, {a:1, b:-1} is finished but failed, so only the toast is shown.
				boolean finished = true;
				boolean succeed = true;
				for (String peerid : pendingRecordDevices.keySet()) {
					if (pendingRecordDevices.get(peerid) == 0) {
						finished = false;
						break;
					} else if (pendingRecordDevices.get(peerid) == -1) {
						succeed = false;
					}
				}

				if (finished) {
					if (succeed) {
						// The destination saved is the one reported by the broadcast, and the
						// cloud radio image is updated to match it.
						String storage = intent
								.getStringExtra("com.talmera.aws.StorageDestination");
						if (storage != null) {
							PreferenceStore
									.open(getApplicationContext(),
											"GeneralInfo")
									.putString("com.talmera.aws.StorageDestination",
											storage).commit();

							if (cloudChooseImage != null) {
								if (storage.equals("ArcSoftCloud")) {
									cloudChooseImage
											.setImageResource(R.drawable.setup_3_radio_c);
								} else {
									cloudChooseImage
											.setImageResource(R.drawable.setup_3_radio_n);
								}
							}
						}

						// The map is cleared only after full success. After a failure the next
						// cloud tap resends only to devices not yet at 1.
						pendingRecordDevices.clear();
					} else {
						DeviceUtils.showToast(SearchDeviceAdhocActivity.this,
								getString(R.string.set_storage_failed));
					}

					// The progress dialog closes once every device has answered, whatever the
					// outcome.
					dismissProgress();
				}
			}
		}
	};
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as connected. A loss is only recorded while the network list
			// is showing, which is when the wait thread polls it.
			boolean connected = intent.getBooleanExtra(
					"com.talmera.aws.NetworkCurrentState", true);
			if (!connected) {
				if (currentState == SearchDeviceAdhocActivity.STATE_WIFI_LIST) {
					networkDisconnected = true;
				}
			}
		}
	};

	/**
	 * Created on the main thread with the activity, so posted work and messages run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 0 only redraws the network list.
			case 0:
				isPlaying();
				break;
			case MSG_UPDATE_ICON:
				wifiAdapter.notifyDataSetChanged();
				break;
			case MSG_SHOW_WIFI_LIST:
				// Thumbnail message from onThumbReady. It decodes the file and sets the icon on
				// the device with the matching id, then requests a redraw. A file that fails to
				// decode leaves the old icon.
				Bundle data = msg.getData();
				if (data != null) {
					String src = data.getString("com.talmera.aws.src");
					String path = data.getString(ItemImagePath);
					if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(path)) {
						for (AdhocDeviceInfo device : deviceList) {
							if (src.equalsIgnoreCase(device.getId())) {
								Bitmap bitmap = BitmapFactory.decodeFile(path);

								if (bitmap != null) {
									device.setIcon(bitmap);
									handler.sendEmptyMessage(0);
								}
								break;
							}
						}
					}
				}

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Receives PeerManager events for the camera being added. The first match fills sourceId and
	 * cancels checkTask, which ends the polling loop and triggers the final check.
	 */
	EventCallback deviceListener = new EventCallback() {

		@Override
		public void onResult(EventType type, Object data) {
			// The payload's string form is the reported id. It matches when it contains
			// deviceList[0].id, compared in lower case, and only while sourceId is still empty.
			if (type == EventType.AddNewCamera) {
				String deviceId = String.valueOf(data);
				if (TextUtils.isEmpty(deviceId)) {
					Logger.info(activityTag,
							"onAddNewCamera invalid deviceId: " + deviceId);
					return;
				}

				Logger.info(activityTag, "onAddNewCamera deviceId: " + deviceId);
				if (!TextUtils.isEmpty(sourceId)) {
					Logger.info(activityTag, "already get srcId: " + sourceId);
				} else {
					if (deviceId.toLowerCase().contains(
							deviceList.get(0).id.toLowerCase())) {
						sourceId = deviceId;
						if (checkTask != null)
							checkTask.cancel(true);
					}
				}
			} else if (type == EventType.AddNewCameraError) {
				Logger.error(activityTag, "AddNewCameraError, mSrcId="
						+ sourceId);
				// Errors are acted on only before an id is known. Code 1112 takes the payload's
				// deviceid as sourceId, and any other code sets addFailed and stops the polling.
				if (TextUtils.isEmpty(sourceId)) {
					int errorCode = Integer.valueOf(((JSONObject) data)
							.optString("errorcode"));
					Logger.error(activityTag, "AddNewCameraError, errorCode="
							+ errorCode);
					if (errorCode == 1112) {
						sourceId = ((JSONObject) data).optString("deviceid");
						Logger.debug(
								activityTag,
								String.format(
										"Received new camera error xmpp message, id=[%s]",
										sourceId));
					} else {
						addFailed = true;
						if (checkTask != null)
							checkTask.cancel(true);
					}

				} else {
					// Once an id is known, later errors are only logged.
					Logger.debug(
							activityTag,
							String.format(
									"Still in procss of add %s, skip to process error %s",
									sourceId, data));
				}
			} else if (type == EventType.CameraMessage) {
			}
		}

		@Override
		public void onNotify(String arg0, int arg1, Object arg2) {
		}

		// Same lower-case containment match as AddNewCamera, but guarded against a null id and an
		// empty list. A match also records setup step 4.
		@Override
		public void onError(String srcId) {
			Logger.info(activityTag, "onPeerConnected srcId: " + srcId);
			if (!TextUtils.isEmpty(sourceId)) {
				Logger.error(activityTag, "already get srcId: " + sourceId);
				return;
			}

			String deviceId = srcId;
			Logger.info(
					activityTag,
					"onPeerConnected mDeviceList.get(0).sourceId : "
							+ (deviceList.size() > 0 ? deviceList.get(0).id
									: null));
			if (deviceId != null
					&& deviceList.size() > 0
					&& deviceId.toLowerCase().contains(
							deviceList.get(0).id.toLowerCase())) {

				Logger.info(activityTag, "loginObject notifyAll mSrcId = : "
						+ deviceId);
				EventTracker.track(CameraAction.AddNewCamera,
						SetupStep.Step4);
				sourceId = deviceId;
				if (checkTask != null)
					checkTask.cancel(true);
			}
		}

		@Override
		public void onComplete(String arg0) {
		}
	};

	/**
	 * The clicked view's tag holds the device. Its name, model, id and version are handed to
	 * CameraSettingActivity, with the version sent under the IP-address key.
	 */
	private View.OnClickListener deviceSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AdhocDeviceInfo device = (AdhocDeviceInfo) view.getTag();
			if (device != null) {
				Intent intent = new Intent();
				intent.putExtra("com.talmera.aws.Title", device.getName());
				intent.putExtra("com.talmera.aws.path", device.getModel());
				intent.putExtra("com.talmera.aws.src", device.getId());
				intent.putExtra("com.talmera.aws.IpAddress", device.getVersion());
				intent.setClass(SearchDeviceAdhocActivity.this, CameraSettingActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Maps device id to 0, 1 or -1 for the current destination-change round. It stays null until
	 * the first cloud tap made with changeStorage.
	 */
	HashMap<String, Integer> pendingRecordDevices;

	/**
	 * Set by startDeviceCheck. Cancelled by a deviceListener match, by an unknown add error and by
	 * onDestroy.
	 */
	BackgroundTask<?, ?, ?> checkTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with removeListener in onDestroy.
		PeerManager.addListener(deviceListener);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_device_adhoc);
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera_loading);
		userName = getIntent().getStringExtra("com.talmera.aws.username");
		password = getIntent().getStringExtra("com.talmera.aws.password");
		cloudToken = getIntent().getStringExtra("com.talmera.aws.cloudtoken");
		unifiedId = getIntent().getStringExtra("com.talmera.aws.unifiedID");

		fromSignUp = getIntent().getBooleanExtra("com.talmera.aws.FromSignUp",
				false);

		// Replaces the empty default list. The caller must supply it, because the views, scan and
		// matching below all read it.
		deviceList = (ArrayList<AdhocDeviceInfo>) getIntent().getSerializableExtra(
				"com.talmera.aws.DeviceList");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		changeStorage = getIntent().getBooleanExtra(
				"com.talmera.aws.ChangeStorage", false);

		// initViews has to run before showSearchState, which sets the adapter on deviceListView
		// and starts the first scan.
		initViews();

		currentState = STATE_WIFI_LIST;
		showSearchState(true);

		IntentFilter networkIntentFilter = new IntentFilter();
		networkIntentFilter
				.addAction("com.talmera.aws.NetworkStateChanged");
		// The network receiver feeds networkDisconnected, and the setup receiver handles results
		// from the device tasks and the destination change.
		registerAppReceiver(networkStateReceiver, networkIntentFilter);

		IntentFilter adhocIntentFilter = new IntentFilter();
		adhocIntentFilter.addAction("com.talmera.aws.SetDeviceName");
		adhocIntentFilter.addAction("com.talmera.aws.GetWifiInfoCompleted");
		adhocIntentFilter
				.addAction("com.talmera.aws.SetWifiAccountCompleted");
		adhocIntentFilter.addAction("com.talmera.aws.logincompleted");
		adhocIntentFilter.addAction("com.talmera.aws.SetRecordDevice");
		registerAppReceiver(setupReceiver, adhocIntentFilter);
		
	}

	/**
	 * Chooses how receivers are registered: from API 33 they are not exported, so outside apps
	 * cannot deliver these actions; earlier versions use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initViews() {
		// The on-screen back logo behaves exactly like the hardware back key handled in onKeyDown.
		findViewById(R.id.sign_up_back_logo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (currentState) {
						case STATE_WIFI_LIST:
							handleBack(currentState);
							break;
						case STATE_DONE:
							handleBack(currentState);
							break;
						default:
							break;
						}
					}
				});
		deviceListView = (PullToRefreshListView) findViewById(R.id.list);
		deviceListView.setDivider(null);
		if (DeviceUtils.getSdkVersion() >= 9) {
			deviceListView
					.setOverScrollMode(PullToRefreshListView.OVER_SCROLL_NEVER);
		}
		// The refresh label shows the current time as a short date and time in the device locale.
		String pattern = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT, Locale.getDefault()).format(
				System.currentTimeMillis());
		deviceListView.setRefreshTime(pattern);
		deviceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						switch (currentState) {
						case STATE_WIFI_LIST:
							// List positions are one ahead of wifiList indexes. For example, with
							// four networks plus "other", the size is 5 and tapping position 5
							// gives index 4, the "other" entry, whose SSID is cleared so the
							// dialog asks for a name.
							WifiSignalInfo wifinfo = wifiList.get(position - 1);
							if (wifinfo != null) {
								if (position == wifiList.size()) {
									wifinfo.ssid = "";
								}
								showWifiConnectDialog(wifinfo);
							}
							break;
						case STATE_DONE:
							break;

						default:
							break;
						}

					}
				});
		deviceListView.setXListViewListener(new PullToRefreshListener() {

			@Override
			public void onLoadMore() {
			}

			@Override
			public void onRefresh() {
				// Pull-to-refresh rescans only while the network list is showing.
				switch (currentState) {
				case STATE_WIFI_LIST:
					loadWifiList();
					break;
				case STATE_DONE:
					break;
				}
			}
		});

		searchNextButton = (LinearLayout) findViewById(R.id.search_next);
		searchNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cleared on every tap so an error from an earlier attempt cannot pick the dialog
				// for this one.
				addFailed = false;
				switch (currentState) {
				case STATE_WIFI_LIST:
					// In the list state without NAS support and without SDK type 2, the app logs
					// in if needed and then downloads and updates the account device config.
					// Otherwise handleStateUpdate runs, which for type 2 switches to the done
					// screen.
					if (!AppConfig.supportNas
							&& AppConfig.appMode.getSdkType() != 2) {
						
						showProgressDialog(null,
								getString(R.string.msg_22));
						// Login state 0 or 2 triggers a new login first; any other value goes
						// straight to the config download.
						if (UserSession.loginState != 0
								&& UserSession.loginState != 2) {
							downloadDeviceConfig();
						} else {
							UserSession.login(SearchDeviceAdhocActivity.this,
									userName, password, cloudToken, unifiedId,
									new LoginCallback() {

										@Override
										public void onLoginResult(int resultCode,
												AccountBean account) {
											// Login failure closes the progress dialog and shows a
											// toast. The screen stays open so the user can retry.
											if (resultCode != 0
													|| account == null) {
												dismissProgress();
												DeviceUtils
														.showToast(getBaseContext(),
																getString(R.string.msg_25));
											} else {
												downloadDeviceConfig();
											}
										}
									});
						}
					} else {
						handleStateUpdate(currentState);
					}
					break;
				case STATE_DONE:
					// The done state needs Wi-Fi. With devices, it starts polling for the new
					// camera and logs in to PeerManager if needed. With an empty list it navigates
					// at once, passing true.
					if (NetworkChecker
							.isWifiConnected(SearchDeviceAdhocActivity.this)) {
						EventTracker.track(
								CameraAction.AddNewCamera, SetupStep.Step1);
						if (deviceList.size() > 0) {
							startDeviceCheck();

							if (!PeerManager.isLoggedIn()) {
								getWidth();
							}
						} else {
							navigateNext(true);
						}
					} else {
						showResetWifiDialog();
					}
					break;

				default:
					break;
				}
			}
		});
		searchNextButton.setVisibility(View.GONE);
		searchTipsLayout = (LinearLayout) findViewById(R.id.search_tips_layout);

		// These storage views are wired only with NAS support or changeStorage. Otherwise
		// nasListView, storageToggle and cloudChooseImage stay null, which is why the layout
		// methods check them for null.
		if (AppConfig.supportNas
				|| changeStorage) {
			nasListView = (ListView) findViewById(R.id.list_nas);
			nasListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Choosing a storage target clears the cloud radio, saves the target
							// id as the destination, and sends each device a credential using the
							// target's id as username and its version as password.
							cloudChooseImage
									.setImageResource(R.drawable.setup_3_radio_n);
							nasListView.setSelection(position);
							selectedStorageIndex = position;
							nasListView.invalidateViews();
							// Any exception here is printed and ignored, for example an index
							// outside storageList, so the list click does nothing.
							try {
								AdhocDeviceInfo storage = storageList
										.get(selectedStorageIndex);
								if (storage != null) {
									PreferenceStore
											.open(getApplicationContext(),
													"GeneralInfo")
											.putString("com.talmera.aws.StorageDestination",
													storage.getId()).commit();
								}

								CredentialMessage credential = new CredentialMessage();
								credential.password = storage.getVersion();
								credential.username = storage.getId();

								for (AdhocDeviceInfo device : deviceList) {
									adHocController.requestThumb(
											device.getId(),
											device.getVersion(), 9005,
											credential);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			storageToggle = (ToggleButton) findViewById(R.id.storage_destination);
			storageToggle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean checked) {
					// The on/off labels swap with the checked state, and unchecking also empties
					// storageList.
					if (checked) {
						findViewById(R.id.btn_on).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_off).setVisibility(
								View.GONE);

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						findViewById(R.id.btn_on).setVisibility(
								View.GONE);
						findViewById(R.id.btn_off).setVisibility(
								View.VISIBLE);
						storageList.clear();
						wifiAdapter.notifyDataSetChanged();
					}

				}
			});
			storageToggle.setVisibility(View.GONE);


			CheckableRelativeLayout cloudLayout = (CheckableRelativeLayout) findViewById(R.id.arcsoft_cloud_layout);
			cloudLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The requested destination flips the stored one: if it is the cloud value the
					// new value is empty, otherwise it becomes the cloud value.
					if (changeStorage) {
						String storage = PreferenceStore
								.open(getApplicationContext(),
										"GeneralInfo")
								.getString("com.talmera.aws.StorageDestination", "");

						final String newValue = storage
								.equals("ArcSoftCloud") ? ""
										: "ArcSoftCloud";
						// A fresh round, either the first or after a fully successful one, targets
						// every device in PeerManager.onlineDevices and marks each as 0. If the
						// map is empty, the dialog closes at once.
						if (pendingRecordDevices == null
								|| pendingRecordDevices.size() <= 0) {
							ConcurrentHashMap<String, String> data = PeerManager.onlineDevices;
							if (data != null) {
								if (pendingRecordDevices == null) {
									pendingRecordDevices = new HashMap<String, Integer>();
								} else {
									pendingRecordDevices.clear();
								}

								boolean send = false;
								showProgressDialog(null, getString(R.string.connecting_message));
								for (String key : data.keySet()) {
									SetRecordDeviceTask task = new SetRecordDeviceTask(SearchDeviceAdhocActivity.this,
									PeerManager.getP2PWrapper(), key,
									newValue, "0.0.0.0", 10);
									task.start();
									pendingRecordDevices.put(key, 0);
									send = true;
								}

								if (send == false) {
									dismissProgress();
								}
							} else {
								DeviceUtils.showToast(
										SearchDeviceAdhocActivity.this,
										getString(R.string.set_storage_failed));
							}
						} else {
							// An unfinished or failed round resends only to devices not yet at 1.
							// For example, {a:1, b:-1} resends to b alone and marks it 0 again.
							showProgressDialog(null, getString(R.string.connecting_message));

							boolean send = false;
							for (String deviceId : pendingRecordDevices.keySet()) {
								if (pendingRecordDevices.get(deviceId) != 1) {
									SetRecordDeviceTask task = new SetRecordDeviceTask(SearchDeviceAdhocActivity.this,
									PeerManager.getP2PWrapper(), deviceId,
									newValue, "0.0.0.0", 10);
									task.start();
									pendingRecordDevices.put(deviceId, 0);
									send = true;
								}
							}

							if (!send) {
								dismissProgress();
							}
						}
					} else {
						selectedStorageIndex = -1;
						nasListView.invalidateViews();
						try {
							PreferenceStore
									.open(getApplicationContext(),
											"GeneralInfo")
									.putString("com.talmera.aws.StorageDestination",
											"ArcSoftCloud")
									.commit();

							CredentialMessage credentialMessage = new CredentialMessage();
							credentialMessage.password = "0.0.0.0";
							credentialMessage.username = "ArcSoftCloud";

							for (AdhocDeviceInfo device : deviceList) {
								adHocController.requestThumb(
										device.getId(),
										device.getVersion(), 9005,
										credentialMessage);
							}
							// cloudChooseImage is assigned further down in initViews, before any
							// click can run this.
							cloudChooseImage.setImageResource(R.drawable.setup_3_radio_c);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			cloudChooseImage = (ImageButton) findViewById(R.id.choose_cloud);
			cloudChooseImage.setClickable(false);
			// The radio starts from the stored destination, and an empty default counts as not
			// cloud.
			String currentChoiceStorage = PreferenceStore
					.open(getApplicationContext(),
							"GeneralInfo").getString(
									"com.talmera.aws.StorageDestination", "");
			if (currentChoiceStorage
					.equals("ArcSoftCloud")) {
				cloudChooseImage
						.setImageResource(R.drawable.setup_3_radio_c);
			} else {
				cloudChooseImage
						.setImageResource(R.drawable.setup_3_radio_n);
			}

			storageDestinationLayout = (LinearLayout) findViewById(R.id.storage_destination_layout);
			storageDestinationLayout2 = (LinearLayout) findViewById(R.id.storage_destination_layout2);
		}
		// SDK type 2 adds the completed layout and a button that opens the system Wi-Fi picker.
		if (AppConfig.appMode.getSdkType() == 2) {
			adHocCompletedLayout = (LinearLayout) findViewById(R.id.ad_hoc_ll_completed);
			findViewById(R.id.search_device_rl_go_wifi).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(
									"android.net.wifi.PICK_WIFI_NETWORK"));
						}
					});
		}
		if (AppConfig.showWifiConfigTips) {
			wifiConfigTipsLayout = (LinearLayout) findViewById(R.id.wifi_config_tips_layout);
			if (AppConfig.appMode.getSdkType() == 2) {
				((TextView) findViewById(R.id.search_tv_choose_wifi))
						.setText(R.string.choose_camera_network);
			}
		}

	}

	/**
	 * Stops both refresh indicators and stamps the label with the current time.
	 */
	final void onRefreshComplete() {
		deviceListView.stopRefresh();
		deviceListView.stopLoadMore();
		String pattern = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT, Locale.getDefault()).format(
				System.currentTimeMillis());
		deviceListView.setRefreshTime(pattern);
	}

	// Polls the cloud for the new camera until it shows up or the timeout passes.
	final void startDeviceCheck() {
		showProgressDialog(null,
				getString(R.string.updating));

		checkTask = new BackgroundTask<Void, Void, Void>() {
			private Thread thread;
			boolean last = false;

			@Override
			protected Void doInBackground(Void... params) {
				// If PeerManager already knows the id, the loop is skipped and onPostExecute runs
				// a single final check.
				sourceId = PeerManager
						.getSourceId(deviceList.get(0).id);
				if (TextUtils.isEmpty(sourceId)) {
					final Object mWaitObject = new Object();
					long ts = 0;
					final long waitSpan = 10 * 1000;
					final long MAX_TIMEOUT = 5 * 60 * 1000;
					// 10-second waits up to a 5-minute cap give at most 30 rounds, each followed
					// by a check. Cancelling interrupts the wait; the exception is caught, ts
					// still advances, and isCancelled() then ends the loop.
					while (ts < MAX_TIMEOUT && !isCancelled()) {
						synchronized (mWaitObject) {
							try {
								mWaitObject.wait(waitSpan);
								checkCameraListInThread();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							ts += waitSpan;
						}
					}
				}

				return null;
			}

			// Keeps at most one worker thread. The final call (last true) interrupts a running
			// worker and starts a new one, so the outcome always comes from a fresh lookup.
			private void checkCameraListInThread() {
				Logger.info(activityTag,
						String.format("checkCameraListInThread, last=[%s]",
								last));
				if (last && thread != null && thread.isAlive()) {
					thread.interrupt();
					thread = null;
				}

				if (thread == null || !thread.isAlive()) {
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Fetches the account's device list. A worker interrupted during
								// the fetch quits without reporting.
								LinkedHashMap<String, DeviceInfo> cameras = PurchaseManager
										.getDeviceInfoList(true);
								if (Thread.currentThread().isInterrupted()) {
									Logger.info(
											activityTag,
											String.format(
													"checkCameraListInThread, interrupted=[%s]",
													Thread.currentThread()
															.isInterrupted()));
									return;
								}

								if (cameras != null) {
									for (DeviceInfo camera : cameras.values()) {
										// A camera whose id contains deviceList[0].id, compared in
										// lower case, counts as added. Its details are broadcast
										// and navigateNext(true) runs, skipping the timeout
										// dialog.
										if (camera != null
												&& deviceList != null
												&& deviceList.size() > 0
												&& camera.sDeviceID
														.toLowerCase()
														.contains(
																deviceList
																		.get(0).id
																		.toLowerCase())) {
											Intent intent = new Intent(
													"com.talmera.aws.AddCamera");
											intent.putExtra(
													"com.talmera.aws.src",
													camera.sDeviceID);
											intent.putExtra(
													"com.talmera.aws.Title",
													camera.sDeviceName);
											intent.putExtra(
													"com.talmera.aws.did",
													camera.sDid);
											intent.putExtra(
													"com.talmera.aws.feature",
													camera.sComment);
											intent.putExtra(
													"com.talmera.aws.DvrServiceId",
													camera.iServiceID);
											intent.putExtra(
													"com.talmera.aws.DvrServiceName",
													camera.sServiceName);
											intent.putExtra(
													"com.talmera.aws.ConfigResult",
													true);
											sendBroadcast(intent);
											navigateNext(true);

											EventTracker.track(
													CameraAction.AddNewCamera,
													SetupStep.Step6);
											return;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Only the final worker reports a miss, on the main thread: a confirm
							// dialog after a timeout, or an error dialog when addFailed was set.
							if (last
									&& !Thread.currentThread().isInterrupted()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										EventTracker.track(CameraAction.AddNewCamera,
												SetupStep.Step6);
										dismissProgress();
										if (!addFailed) {
											showConfirmDialog(getString(R.string.adhoc_timeout));
										} else {
											showErrorDialogWithCode(
													getString(R.string.uh_oh),
													R.string.already_registered);
										}
									}
								});
							}
						}
					}, "GetDeviceListFromPurchase");
					thread.start();
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				// The normal end and cancellation both mark the next check as the final one before
				// running it.
				last = true;
				checkCameraListInThread();
			}

			@Override
			protected void onCancelled() {
				last = true;
				checkCameraListInThread();
			}
		}.execute();
	}

	final void downloadDeviceConfig() {
		// The account's devices.xml is downloaded here and rewritten beside it as temp.xml.
		final String configPath = getCacheDir().getAbsolutePath() + "/config/";
		UserSession.downloadConfigFile(this, configPath, "devices.xml",
				new DownloadConfigCallback() {
					@Override
					public void onResult(int rc) {
						// rc 0 is success. Every path below, success or failure, ends with
						// navigateNext(false).
						if (rc == 0) {
							try {
								File fileDevices = new File(configPath
										+ "devices.xml");
								FileInputStream input = new FileInputStream(
										fileDevices);

								DocumentBuilderFactory dbf = DocumentBuilderFactory
										.newInstance();
								DocumentBuilder db = dbf.newDocumentBuilder();
								Document doc = db.parse(input);

								Element element = doc.getDocumentElement();

								element.getElementsByTagName("device");

								File fileTemp = new File(configPath + "temp.xml");
								FileOutputStream output = new FileOutputStream(
										fileTemp);

								XmlSerializer xmlSerializer = Xml
										.newSerializer();
								xmlSerializer.setOutput(output, "UTF-8");

								xmlSerializer.startDocument("UTF-8", true);
								xmlSerializer.text("\n");
								xmlSerializer.startTag(null, "device-list");

								// Each existing device is copied with its id and only its first
								// name child. Whitespace text is written to keep the output
								// indented.
								NodeList oldDevices = element
										.getElementsByTagName("device");
								List<String> oldIds = new ArrayList<String>();
								for (int index = 0; index < oldDevices
										.getLength(); index++) {
									Element oldDevice = (Element) oldDevices
											.item(index);

									xmlSerializer.text("\n\t");
									xmlSerializer.startTag(null, "device");
									xmlSerializer.attribute(null, "id",
											oldDevice.getAttribute("id"));
									oldIds.add(oldDevice.getAttribute("id"));

									NodeList childrenNodes = oldDevice
											.getChildNodes();
									for (int idx = 0; idx < childrenNodes
											.getLength(); idx++) {
										if (childrenNodes.item(idx)
												.getNodeName()
												.equalsIgnoreCase("name")) {
											xmlSerializer.text("\n\t\t");
											xmlSerializer.startTag(null, "name");
											xmlSerializer
													.text(childrenNodes
															.item(idx)
															.getTextContent());
											xmlSerializer.endTag(null, "name");
											break;
										}
									}

									xmlSerializer.text("\n\t");
									xmlSerializer.endTag(null, "device");
								}

								boolean upload = false;
								AdhocDeviceInfo device;
								// Devices not already in the file are appended and announced with
								// an AddCamera broadcast. For example, old ids {A, B} and list {B,
								// C} append C and set upload.
								for (int index = 0; index < deviceList.size(); index++) {
									device = deviceList.get(index);
									if (!oldIds.contains(device.id)) {
										xmlSerializer.text("\n\t");
										xmlSerializer.startTag(null, "device");
										xmlSerializer.attribute(null, "id",
												device.id);

										xmlSerializer.text("\n\t\t");
										xmlSerializer.startTag(null, "name");
										xmlSerializer.text(device.name);
										xmlSerializer.endTag(null, "name");

										xmlSerializer.text("\n\t");
										xmlSerializer.endTag(null, "device");

										Intent intent = new Intent(
												"com.talmera.aws.AddCamera");
										intent.putExtra("com.talmera.aws.src",
												device.id);
										intent.putExtra(
												"com.talmera.aws.Title",
												device.name);
										intent.putExtra(
												"com.talmera.aws.ConfigResult",
												true);
										sendBroadcast(intent);

										upload = true;
										Logger.error(
												activityTag,
												"Send broadcast to add new device, srcId="
														+ device.id);
									}

									// Runs for every listed device, new or not, except under SDK
									// type 2. It sends the account login, plus the cloud
									// credential when there is no NAS support.
									if (AppConfig.appMode.getSdkType() != 2) {
										AuthRequest authRequest = new AuthRequest(
												userName, password);
										adHocController.requestThumb(
												device.id, device.version,
												9005, authRequest);

										if (!AppConfig.supportNas) {
											CredentialMessage credential = new CredentialMessage();
											credential.password = "0.0.0.0";
											credential.username = "ArcSoftCloud";
											adHocController
													.requestThumb(
															device.getId(),
															device.getVersion(),
															9005, credential);
										}
									}
								}

								xmlSerializer.text("\n");
								xmlSerializer.endTag(null, "device-list");
								xmlSerializer.endDocument();

								// The output is flushed and closed before uploading so the
								// uploaded file is complete.
								output.flush();
								output.close();
								input.close();

								// Upload happens only when something was added. The temp file is
								// deleted in both branches.
								if (upload) {
									UserSession.uploadConfigFile(
											fileTemp.getAbsolutePath(),
											new UploadConfigCallback() {
												@Override
												public void onUploadResult(int rc) {
													if (fileTemp.exists())
														fileTemp.delete();

													if (rc == 0) {
														// On success the dialog is closed and navigation
														// runs through runOnUiThread, on the main thread.
														new Thread(new Runnable() {
															@Override
															public void run() {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		dismissProgress();
																		navigateNext(false);
																	}
																});
															}
														}).start();
													} else {
														// A failed upload still moves on after the toast,
														// because the devices were already announced by
														// broadcast.
														dismissProgress();
														Logger.error(
																activityTag,
																"Upload config file failed.");
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																DeviceUtils.showToast(getBaseContext(), getString(R.string.msg_25));
															}
														});
														navigateNext(false);
													}
												}
											});
								} else {
									dismissProgress();
									if (fileTemp.exists())
										fileTemp.delete();
									navigateNext(false);
								}
							} catch (Exception e) {
								// Any parse or write error closes the dialog, shows a toast and
								// still moves on.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										DeviceUtils.showToast(getBaseContext(), getString(R.string.msg_25));
									}
								});
								e.printStackTrace();
								navigateNext(false);
							}
						} else {
							// A failed download skips the rewrite and moves on the same way.
							Logger.error(activityTag, "Download config file failed.");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									DeviceUtils.showToast(getBaseContext(), getString(R.string.msg_25));
								}
							});
							navigateNext(false);
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both screen states. Other keys go to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (currentState) {
			case STATE_WIFI_LIST:
				handleBack(currentState);
				break;
			case STATE_DONE:
				handleBack(currentState);
				break;
			default:
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Records the resumed status that the dialog helpers check before showing, and clears the
		// pending setup flags.
		ActivityStatus.setActivityStatus(logTag, LifecycleStatus.Status_OnResume);
		if (AppConfig.appMode.getSdkType() == 2) {
			AppConfig.adhocPending = false;
		}

		AppConfig.setupPending = false;
		wifiAdapter.notifyDataSetChanged();

		// A dialog built while the activity was not resumed was left unshown, so it is shown here.
		if (alertDialog != null) {
			alertDialog.show();
		}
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
		// Tears down the dialogs, receivers, discovery and polling before releasing bitmaps, so no
		// late callback updates this screen.
		setMuted(false);
		dismissProgress();

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		// Unregistering is wrapped so an error from one receiver is only printed.
		try {
			unregisterReceiver(networkStateReceiver);
			unregisterReceiver(setupReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		deviceList.clear();
		wifiList.clear();
		storageList.clear();
		if (adHocController != null) {
			adHocController.stop();
		}
		if (checkTask != null) {
			checkTask.cancel(true);
		}

		// Each bitmap may never have been decoded, hence the null checks.
		if (loadingBitmap != null) {
			loadingBitmap.recycle();
		}
		if (wifiSignalLocked0 != null) {
			wifiSignalLocked0.recycle();
		}
		if (wifiSignalLocked1 != null) {
			wifiSignalLocked1.recycle();
		}
		if (wifiSignalLocked2 != null) {
			wifiSignalLocked2.recycle();
		}
		if (wifiSignalLocked3 != null) {
			wifiSignalLocked3.recycle();
		}
		if (wifiSignalLocked4 != null) {
			wifiSignalLocked4.recycle();
		}

		if (wifiSignalOpen0 != null) {
			wifiSignalOpen0.recycle();
		}
		if (wifiSignalOpen1 != null) {
			wifiSignalOpen1.recycle();
		}
		if (wifiSignalOpen2 != null) {
			wifiSignalOpen2.recycle();
		}
		if (wifiSignalOpen3 != null) {
			wifiSignalOpen3.recycle();
		}
		if (wifiSignalOpen4 != null) {
			wifiSignalOpen4.recycle();
		}

		if (arrowBitmap != null) {
			arrowBitmap.recycle();
		}

		for (AdhocDeviceInfo device : deviceList) {
			try {
				device.getIcon().recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Logger.info(activityTag, "removePeerChangedListener");
		// Matches the addListener call at the start of onCreate.
		PeerManager.removeListener(deviceListener);

		ActivityStatus.setActivityStatus(logTag, LifecycleStatus.Status_OnDestroy);
		super.onDestroy();
	}

	/**
	 * Decodes the arrow image once and reuses it until onDestroy recycles it.
	 */
	final Bitmap pause() {
		if (arrowBitmap == null) {
			arrowBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.arrow_2);
		}
		return arrowBitmap;
	}

	/**
	 * Locked networks use the "e" drawables. Levels 0 to 3 each have an icon, 4 and 5 share the
	 * strongest one, and any other level falls back to level 0. For example, (false, 5) gives
	 * wifi4 and (true, -1) gives wifi0e.
	 */
	Bitmap getWifiIcon(boolean locked, int level) {
		Bitmap bitmap;
		if (locked) {
			switch (level) {
			case 0:
				if (wifiSignalLocked0 == null) {
					wifiSignalLocked0 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi0e);
				}
				bitmap = wifiSignalLocked0;
				break;
			case 1:
				if (wifiSignalLocked1 == null) {
					wifiSignalLocked1 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi1e);
				}
				bitmap = wifiSignalLocked1;
				break;
			case 2:
				if (wifiSignalLocked2 == null) {
					wifiSignalLocked2 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi2e);
				}
				bitmap = wifiSignalLocked2;
				break;
			case 3:
				if (wifiSignalLocked3 == null) {
					wifiSignalLocked3 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi3e);
				}
				bitmap = wifiSignalLocked3;
				break;
			case 4:
			case 5:
				if (wifiSignalLocked4 == null) {
					wifiSignalLocked4 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi4e);
				}
				bitmap = wifiSignalLocked4;
				break;
			default:
				if (wifiSignalLocked0 == null) {
					wifiSignalLocked0 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi0e);
				}
				bitmap = wifiSignalLocked0;
				break;
			}

		} else {
			switch (level) {
			case 0:
				if (wifiSignalOpen0 == null) {
					wifiSignalOpen0 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi0);
				}
				bitmap = wifiSignalOpen0;
				break;
			case 1:
				if (wifiSignalOpen1 == null) {
					wifiSignalOpen1 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi1);
				}
				bitmap = wifiSignalOpen1;
				break;
			case 2:
				if (wifiSignalOpen2 == null) {
					wifiSignalOpen2 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi2);
				}
				bitmap = wifiSignalOpen2;
				break;
			case 3:
				if (wifiSignalOpen3 == null) {
					wifiSignalOpen3 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi3);
				}
				bitmap = wifiSignalOpen3;
				break;
			case 4:
			case 5:
				if (wifiSignalOpen4 == null) {
					wifiSignalOpen4 = BitmapFactory.decodeResource(
							getResources(), R.drawable.wifi4);
				}
				bitmap = wifiSignalOpen4;
				break;
			default:
				if (wifiSignalOpen0 == null) {
					wifiSignalOpen0 = BitmapFactory.decodeResource(
						getResources(), R.drawable.wifi0);
				}
				bitmap = wifiSignalOpen0;
				break;
			}
		}
		return bitmap;
	}

	/**
	 * Records setup step 2, swaps the progress text to the login message, and starts the
	 * PeerManager login whose events reach deviceListener. The UserSession login is started too,
	 * with no callback, if it is not already logged in.
	 */
	final void getWidth() {
		EventTracker.track(CameraAction.AddNewCamera,
				SetupStep.Step2);

		dismissProgress();
		showProgressDialog(null, getString(R.string.loggin_in));

		PeerManager.login(this,
				LinkServiceUtils.getHandler(), cloudToken,
				userName, password, unifiedId);
		if (!UserSession.isLoggedIn()) {
			UserSession.login(this, userName, password, cloudToken,
					unifiedId, null);
		}
	}

	/**
	 * Only redraws the network list. The handler's message 0 and the rename broadcast both use it.
	 */
	final void isPlaying() {
		wifiAdapter.notifyDataSetChanged();
	}

	private void handleStateUpdate(int state) {
		switch (state) {
		case STATE_WIFI_LIST:
			// Only SDK type 2 moves from the list to the done screen here. Other setups never
			// reach this call from the next button.
			if (AppConfig.appMode.getSdkType() == 2) {
				stop();
			}
			break;
		}
	}

	private void handleBack(int state) {
		switch (state) {
		case STATE_WIFI_LIST:
			// Leaving from the list state ends the activity. From the done state, the network list
			// is shown again and rescanned.
			finished = true;
			finish();
			break;
		case STATE_DONE:
			showSearchState(true);
			break;
		default:
			break;
		}
	}

	private void showSearchState(boolean search) {

		// Always returns to the list state, whatever the argument is.
		currentState = STATE_WIFI_LIST;
		findViewById(R.id.rootview).setBackgroundColor(
				getResources().getColor(
				R.color.setting_bg));
		if (searchTipsLayout != null) {
			searchTipsLayout.setVisibility(View.GONE);
		}
		if (wifiConfigTipsLayout != null) {
			wifiConfigTipsLayout.setVisibility(View.VISIBLE);
		}
		if (storageDestinationLayout != null) {
			storageDestinationLayout.setVisibility(View.GONE);
		}
		if (storageDestinationLayout2 != null) {
			storageDestinationLayout2.setVisibility(View.GONE);
		}
		if (adHocCompletedLayout != null) {
			adHocCompletedLayout.setVisibility(View.GONE);
		}
		if (deviceListView != null) {
			deviceListView.setVisibility(View.VISIBLE);
		}
		if (nasListView != null) {
			nasListView.setVisibility(View.GONE);
		}

		if (AppConfig.showWifiConfigTips) {
			((TextView) findViewById(R.id.search_tv_choose_wifi))
					.setText(R.string.choose_camera_network);
		}
		// The next label reads "next" when another step follows (NAS support or SDK type 2) and
		// "done" otherwise.
		if (AppConfig.supportNas
				|| AppConfig.appMode.getSdkType() == 2) {
			((TextView) findViewById(R.id.search_tv_next))
					.setText(R.string.next);
		} else {
			((TextView) findViewById(R.id.search_tv_next))
					.setText(R.string.done);
		}

		findViewById(R.id.complete_devide_line).setVisibility(
				View.VISIBLE);
		// A fresh adapter over the emptied list drops the previous scan. With search true, the
		// scan refills it.
		wifiList.clear();
		wifiAdapter = null;
		wifiAdapter = new AdhocWifiAdapter(this);
		deviceListView.setAdapter(wifiAdapter);
		if (search) {
			loadWifiList();
		}
	}

	private void stop() {
		// Shows the completed layout and hides both lists.
		currentState = STATE_DONE;
		if (searchTipsLayout != null) {
			searchTipsLayout.setVisibility(View.GONE);
		}
		if (wifiConfigTipsLayout != null) {
			wifiConfigTipsLayout.setVisibility(View.VISIBLE);
		}
		if (storageDestinationLayout != null) {
			storageDestinationLayout.setVisibility(View.GONE);
		}
		if (storageDestinationLayout2 != null) {
			storageDestinationLayout2.setVisibility(View.GONE);
		}
		if (adHocCompletedLayout != null) {
			adHocCompletedLayout.setVisibility(View.VISIBLE);
		}
		if (deviceListView != null) {
			deviceListView.setVisibility(View.GONE);
		}
		if (nasListView != null) {
			nasListView.setVisibility(View.GONE);
		}
		// Reads selectedWifi. It is set before any credential send, and the next button only
		// appears after one, so it is filled by the time this runs.
		if (AppConfig.appMode.getSdkType() == 2) {
			((TextView) findViewById(R.id.search_tv_choose_wifi)).setText(String
					.format(getString(R.string.done_camera_network),
							selectedWifi.getSsid()));
		}
		((TextView) findViewById(R.id.search_tv_next))
				.setText(R.string.done);
		findViewById(R.id.complete_devide_line).setVisibility(
				View.INVISIBLE);
	}

	/**
	 * Load device's wifi list.
	 */
	final void loadWifiList() {

		// Needs a non-empty device list. The "other" entry is appended without clearing the list;
		// the scan-result broadcast clears it. Any earlier scan is stopped, then the command goes
		// to the first device's version as the address.
		if (deviceList.size() > 0) {
			// Add a default 'create Other' wifi network info item.
			wifiList.add(WifiSignalInfo.createForSsid(
					SearchDeviceAdhocActivity.this, ""));
			connectingSsid = null;
			handler.sendEmptyMessage(MSG_UPDATE_ICON);

			showProgressDialog(null, getString(R.string.searching_wifi));

			String address = deviceList.get(0).version;
			if (adHocController == null) {
				adHocController = new DeviceDiscovery();
			} else {
				adHocController.stop();
			}

			adHocController.sendCommand(getApplicationContext(), address);
		} else {
			DeviceUtils.showToast(
					SearchDeviceAdhocActivity.this,
					getString(R.string.get_wifi_failed));
		}
	}

	/**
	 * One shared alertDialog field: any dialog already showing is closed first. A connected
	 * network gets a read-only dialog; any other network gets the connect form.
	 */
	private void showWifiConnectDialog(final WifiSignalInfo signalInfo) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = layoutInflater.inflate(
				R.layout.wifi_connect_dlg, null);

		final ShowCallback wifiDialog = new ShowCallback(SearchDeviceAdhocActivity.this,
				dialogView, signalInfo);
		if (signalInfo.connected) {
			wifiDialog.setConnected(true);

			if (DeviceUtils.getSdkVersion() < 11) {
				dialogView.setBackgroundColor(getResources().getColor(
						R.color.clr_white));
			}

			alertDialog = DialogBuilder
					.newBuilder(SearchDeviceAdhocActivity.this)
					.setTitle(signalInfo.getSsid())
					.setView(dialogView)
					.setPositiveButton(
							getResources().getString(R.string.btn_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									alertDialog = null;
								}
							}).create();
			alertDialog.setCancelable(false);
			if (ActivityStatus.isResumed(logTag)) {
				alertDialog.show();
			}
		} else {
			// An empty security type means an open network, so the password fields are hidden.
			if (TextUtils.isEmpty(signalInfo.getSecurityType()))
				wifiDialog.hidePasswordInput();

			if (DeviceUtils.getSdkVersion() < 11) {
				dialogView.setBackgroundColor(getResources().getColor(
						R.color.clr_white));
			}

			dialogView.setBackgroundColor(getResources().getColor(
					R.color.clr_white));

			alertDialog = DialogBuilder
					.newBuilder(SearchDeviceAdhocActivity.this)
					.setTitle(
							TextUtils.isEmpty(signalInfo.getSsid()) ? getString(R.string.others)
									: signalInfo.getSsid())
					.setView(dialogView)
					.setPositiveButton(
							getResources().getString(R.string.connect),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									DeviceUtils.hideKeyboard(
											SearchDeviceAdhocActivity.this,
											dialogView);
									dialog.dismiss();
									alertDialog = null;

									// Empty SSID or mismatched password confirmation shows a toast
									// and reopens the dialog for the same network.
									if (wifiDialog.isSsidEmpty()) {
										DeviceUtils.showToast(
												SearchDeviceAdhocActivity.this,
												getString(R.string.network_empty));

										showWifiConnectDialog(signalInfo);

									} else if (!wifiDialog.isPasswordConfirmed()) {
										DeviceUtils
												.showToast(SearchDeviceAdhocActivity.this,
														getString(R.string.confirm_password_failed));

										showWifiConnectDialog(signalInfo);
									} else {
										// Clearing the map restarts the per-device count for this
										// attempt.
										wifiConnectResults.clear();
										// Unmarks the previously picked network. If there was
										// none, it unmarks the first entry flagged connected.
										if (connectingSsid != null) {
											for (WifiSignalInfo wisi : wifiList) {
												if (wisi.bssid
														.equalsIgnoreCase(connectingSsid)) {
													wisi.setConnected(false);
													handler.sendEmptyMessage(MSG_UPDATE_ICON);
													break;
												}
											}
										} else {
											for (WifiSignalInfo wisi : wifiList) {
												if (wisi.connected) {
													wisi.setConnected(false);
													break;
												}
											}
										}

										selectedWifi = signalInfo;
										connectingSsid = signalInfo.bssid;
										showSendingConfig(signalInfo.getSsid());

										for (AdhocDeviceInfo device : deviceList) {
											// SDK type 2 without NAS support sends the cloud
											// credential before the Wi-Fi settings.
											if (AppConfig.appMode.getSdkType() == 2) {
												if (!AppConfig.supportNas) {
													CredentialMessage credential = new CredentialMessage();
													credential.password = "0.0.0.0";
													credential.username = "ArcSoftCloud";
													adHocController
															.requestThumb(
																	device.id,
																	device.version,
																	9005,
																	credential);
												}
											}
											// Cleared before each send so the wait thread only
											// reacts to a loss that follows this attempt.
											networkDisconnected = false;
											ExtendedAccountMessage msg = new ExtendedAccountMessage(
													wifiDialog.getNetwork(),
													wifiDialog.getPassword(),
													userName, password,
													wifiDialog.getSecurityMode());
											// Each device gets its own thread. Its result comes
											// back as a SetWifiAccountCompleted broadcast handled
											// by setupReceiver.
											SetWifiAccountTask configTask = new SetWifiAccountTask(
													SearchDeviceAdhocActivity.this,
													device.version,
													9005,
													msg,
													device.id, device.getName());
											Thread t = new Thread(configTask);
											t.start();
										}
									}
								}
							})
					.setNegativeButton(getResources().getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							DeviceUtils.hideKeyboard(
									SearchDeviceAdhocActivity.this,
									dialogView);
							dialog.dismiss();
							alertDialog = null;
						}
					}).create();
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					wifiDialog.onDialogShown();
				}
			});

			alertDialog.setCancelable(false);
			// Shown only when resumed; otherwise onResume shows it later.
			if (ActivityStatus.isResumed(logTag)) {
				alertDialog.show();
			}
		}
	}

	/**
	 * Shows a one-button info dialog. When the screen is not visible on SDK below 11, a toast is
	 * shown instead.
	 */
	private void open(String message) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (!isVisble() && DeviceUtils.getSdkVersion() < 11) {
			DeviceUtils.showToast(SearchDeviceAdhocActivity.this, message);
		} else {
			alertDialog = DialogBuilder
					.newBuilder(SearchDeviceAdhocActivity.this)
					.setTitle(getResources().getString(R.string.info_title))
					.setMessage(message)
					.setPositiveButton(getResources().getString(R.string.btn_ok),
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							alertDialog = null;
						}
					}).create();
			alertDialog.setCancelable(false);
			if (ActivityStatus.isResumed(logTag)) {
				alertDialog.show();
			}
		}
	}

	// Adhoc Callbacks

	@Override
	public synchronized void onDeviceFound(DeviceInfoMessage deviceInfo) {
		// Ignores ids already in deviceList, compared case-insensitively.
		for (AdhocDeviceInfo device : deviceList) {
			if (device.getId().equalsIgnoreCase(deviceInfo.macid)) {
				return;
			}
		}

		AdhocDeviceInfo device = new AdhocDeviceInfo(deviceInfo.macid, deviceInfo.name,
				deviceInfo.url, deviceInfo.ip);
		// A device that reports an account is skipped when its MAC appears inside any online
		// device key, compared in lower case.
		if (deviceInfo.account != null) {
			ConcurrentHashMap<String, String> map = PeerManager.onlineDevices;
			if (map != null) {
				Iterator<String> keySet = map.keySet().iterator();
				while (keySet.hasNext()) {
					String key = keySet.next();
					if (key.toLowerCase().contains(
							deviceInfo.macid.toLowerCase())) {
						return;
					}
				}
			}
		}

		Message msg = new Message();
		msg.what = MSG_NOTIFY_ADAPTER;
		msg.obj = device;
		handler.sendMessage(msg);
	}

	@Override
	public synchronized void onScanTimeout() {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public synchronized void onThumbReady(String src, String path) {
		// Path and id travel in a bundle so the file decode and the deviceList change happen on
		// the main thread.
		Bundle bundle = new Bundle();
		bundle.putString("com.talmera.aws.src", src);
		bundle.putString(ItemImagePath, path);

		Message msg = new Message();
		msg.what = MSG_SHOW_WIFI_LIST;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void markFirstLaunchDone() {
		PreferenceStore store = PreferenceStore
				.open(getApplicationContext(),
						"GeneralInfo");
		// Stores the flag that navigateNext checks, so the first-launch branch runs once.
		store.putBoolean("com.talmera.aws.FirstLaunch", false);
		store.commit();
	}

	final void showProgressDialog(String title, String message) {
		progressDialog = ProgressDialog.show(SearchDeviceAdhocActivity.this,
				title, message, true, true);
		// The loading animation replaces the default spinner, and setCancelable(false) overrides
		// the cancelable value passed to show().
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));

		progressDialog.setCancelable(false);

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// consume the first back key press while loading
				return (keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0);
			}
		});
	}

	/**
	 * Closing is safe to repeat: the field is nulled after the first call.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * OK moves on with navigateNext(false); Cancel leaves the user on this screen.
	 */
	private void showConfirmDialog(String text) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		alertDialog = DialogBuilder
				.newBuilder(SearchDeviceAdhocActivity.this)
				.setTitle(getResources()
						.getString(R.string.info_title))
				.setMessage(text)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								navigateNext(false);
								alertDialog = null;
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								alertDialog = null;
							}
						}).create();
		alertDialog.setCancelable(false);
		try {
			if (ActivityStatus.isResumed(logTag)) {
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void navigateNext(boolean configResult) {
		boolean firstLaunch = PreferenceStore
				.open(getApplicationContext(),
						"GeneralInfo")
				.getBoolean("com.talmera.aws.FirstLaunch", true);
		Intent intent = new Intent();
		// Both branches send a sign-up flow to LoginActivity. Otherwise a true result returns
		// RESULT_OK to the caller and a false one opens the phone or tablet main screen. The first
		// branch also clears the first-launch flag.
		if (firstLaunch) {
			markFirstLaunchDone();
			if (fromSignUp) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (configResult) {
					setResult(RESULT_OK);
					
				} else {
					intent.setClass(this, DeviceUtils.isPhone(this) ? DrawerMainActivity.class
							: com.arcsoft.ipcameratablet.DrawerMainActivity.class);
					startActivity(intent);
				}
			}
		} else {
			if (fromSignUp) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (configResult) {
					setResult(RESULT_OK);
					
				} else {
					intent.setClass(this, DeviceUtils.isPhone(this) ? DrawerMainActivity.class
							: com.arcsoft.ipcameratablet.DrawerMainActivity.class);
					startActivity(intent);
				}
			}
		}
		
		// Finishes only once, even if handleBack or an earlier call already did.
		if (!finished) {
			finished = true;
			
			finish();
		}
	}
	

	@Override
	public void onNasFound(DeviceInfoMessage deviceInfo) {
		boolean found = false;
		AdhocDeviceInfo temp = new AdhocDeviceInfo(deviceInfo.macid,
				deviceInfo.name, deviceInfo.url, deviceInfo.ip);
		// Duplicates are found by exact, case-sensitive id. A new target is added and message 0
		// redraws the list.
		for (AdhocDeviceInfo adhocDeviceInfo : storageList) {
			if (adhocDeviceInfo.getId().compareTo(temp.getId()) == 0) {
				found = true;
				break;
			}
		}

		if (!found) {
			storageList.add(temp);
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}

	}

	private void showSendingConfig(String ssid) {

		// Posted so worker threads can call it; it shows the sending-config tip.
		handler.post(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.setnetwork_tips).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.progress_txt))
						.setText(getString(R.string.send_config));
			}
		});
	}

	private void setMuted(final boolean result) {
		// Posted so the wait thread can call it. It hides the sending tip, and only true reveals
		// the next button.
		handler.post(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.setnetwork_tips).setVisibility(
						View.GONE);

				if (result) {
					searchNextButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	final void showResetWifiDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		// Offers to open the system Wi-Fi picker. Unlike the other dialogs it can be cancelled and
		// is shown without checking the resumed state.
		alertDialog = DialogBuilder
				.newBuilder(SearchDeviceAdhocActivity.this)
				.setTitle(getResources().getString(R.string.oops))
				.setMessage(getString(R.string.check_wifi_done))
				.setPositiveButton(getResources().getString(R.string.reset_wifi),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								startActivity(new Intent(
										"android.net.wifi.PICK_WIFI_NETWORK"));
								dialog.dismiss();
								alertDialog = null;
							}
						}).create();

		if (alertDialog != null) {
			alertDialog.setCancelable(true);
			alertDialog.show();
		}
	}

	private void showErrorDialogWithCode(String title, int strId) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		// OK moves on with navigateNext(false). The resumed check decides whether it is shown now
		// or later in onResume.
		alertDialog = DialogBuilder
				.newBuilder(SearchDeviceAdhocActivity.this)
				.setTitle(title)
				.setMessage(strId)
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								navigateNext(false);
								alertDialog = null;
							}
						}).create();
		alertDialog.setCancelable(false);
		try {
			if (ActivityStatus.isResumed(logTag)) {
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
