/*
 * Runs a camera setup screen: it takes the cameras handed over in the launching intent, has the
 * first camera report the Wi-Fi networks it sees, and lets the user send network credentials to
 * every camera. viewState switches the screen between the network list page (stateNextFromList)
 * and the done page (stateDone), and the back key, back button and Next button all dispatch on it.
 * Results arrive asynchronously as broadcasts in mainReceiver, as peer events in
 * mPeerChangedListener and as DiscoveryListener callbacks, and worker threads hand UI work to
 * uiHandler. Finishing either merges the cameras into a downloaded devices.xml and uploads it, or
 * polls until the first camera appears online, and then navigateNext routes onward and finishes
 * the activity once.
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
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.data.NamedToggle;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.SetRecordDeviceTask;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class AdHocSearchActivity extends ForegroundAwareActivity implements DiscoveryListener {
    /**
     * Also used as a uiHandler message code, in which case it only refreshes the device list.
     */
    private final int stateInitial = 0;

    private final int stateSearch = 1;

    private final int stateConnect = 2;

    /**
     * uiHandler message codes; only msgWifiListUpdated and msgImageLoaded have matching handler
     * branches.
     */
    private final int msgWifiLoaded = 6;

    /**
     * Posted whenever wifiList changes so the list adapter redraws.
     */
    private final int msgWifiListUpdated = 7;

    /**
     * Message carries a Bundle holding the source id and the thumbnail file path (see
     * onThumbReady).
     */
    private final int msgImageLoaded = 8;

    private final String logTag = AdHocSearchActivity.class.getSimpleName();

    /**
     * Holds the BSSID, not the SSID, of the network whose credentials were last sent (set from
     * info.bssid); scanWifi resets it to null, and the connect dialog and result handler compare
     * it against each entry's BSSID.
     */
    String connectingSsid;

    /**
     * Created lazily by scanWifi; every requestThumb call elsewhere relies on scanWifi having run
     * first with a non-empty device list.
     */
    DeviceDiscovery wifiScanner;

    /**
     * Lazily decoded signal-strength icons filled by getSignalIcon and recycled in onDestroy; the
     * "e" set is used for secured networks.
     */
    private Bitmap wifi0eIcon, wifi1eIcon, wifi2eIcon, wifi3eIcon, wifi4eIcon;
    private Bitmap wifi0Icon, wifi1Icon, wifi2Icon, wifi3Icon, wifi4Icon;
    private Bitmap arrowBitmap;
    /**
     * Replaced in onCreate by the list from the intent; element 0 is the camera that scanWifi
     * addresses and that online and peer ids are matched against.
     */
    ArrayList<AdhocDeviceInfo> devices = new ArrayList<AdhocDeviceInfo>();
    /**
     * Filled by onNasFound with one entry per distinct id; selectedNasIndex indexes into it.
     */
    ArrayList<AdhocDeviceInfo> nasDevices = new ArrayList<AdhocDeviceInfo>();
    /**
     * Scan results followed by one trailing entry with an empty SSID, which the UI treats as the
     * manual "others" network.
     */
    ArrayList<WifiSignalInfo> wifiList = new ArrayList<WifiSignalInfo>();
    AlertDialog dialog;
    /**
     * Per-camera outcomes of the credential send, keyed by source id; a summary is shown once it
     * has as many keys as devices has entries.
     */
    Map<String, NamedToggle> wifiConnectResults = new HashMap<String, NamedToggle>();
    private Object lockObject = new Object();
    /**
     * -1 means no storage device is selected, which is also the value set when the cloud option is
     * chosen.
     */
    int selectedNasIndex = -1;

    private LinearLayout searchTipsLayout;
    private LinearLayout wifiConfigTipsLayout;
    private LinearLayout storageDestinationLayout, storageDestinationLayout2;
    private LinearLayout completedLayout;
    LinearLayout nextLayout;
    ListView nasListView;

    private ToggleButton storageToggle;
    ImageButton cloudChooseButton;

    private Bitmap loadingBitmap;
    private boolean fromSignUp = false;

    String username;
    String password;
    String cloudToken;
    String unifiedId;
    WifiSignalInfo selectedWifi;
    /**
     * Per-device storage change status: 0 pending, 1 succeeded, -1 failed; kept after a partial
     * failure so a retry resends only the unfinished ones.
     */
    HashMap<String, Integer> storageResults;

    private PullToRefreshListView deviceListView;
    WifiListAdapter deviceAdapter;

    String sourceId;

    /**
     * The polling task started by startSearch; cancelled from the peer listener once the first
     * camera is seen, and in onDestroy.
     */
    BackgroundTask<?, ?, ?> searchTask;
    /**
     * Read from the intent; together with AppConfig.directSetup it decides whether the storage
     * views are wired up at all.
     */
    boolean changeStorage;
    private final int noSelection = -1;

    private final int stateNone = 0;

    private final int stateOne = 1;

    /**
     * Page states: 1002 is the network list page and 1004 the done page; every back and Next
     * handler switches on viewState against these two.
     */
    private final int stateNextFromList = 1002;

    private final int stateDone = 1004;

    int viewState = stateNextFromList;

    private final String logTagName = "SearchDeviceTbActivity";

    /**
     * Bundle key for the thumbnail path passed from onThumbReady to uiHandler.
     */
    private final String ItemImagePath = "ItemImagePath";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before anything else and removed in onDestroy; until then peer events may
        // update sourceId and cancel searchTask.
        com.arcsoft.privarex.core.PeerManager.addListener(mPeerChangedListener);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_device_adhoc_tbl);
        loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_loading);
        username = getIntent().getStringExtra("com.talmera.aws.username");
        password = getIntent().getStringExtra("com.talmera.aws.password");
        cloudToken = getIntent().getStringExtra("com.talmera.aws.cloudtoken");
        unifiedId = getIntent().getStringExtra("com.talmera.aws.unifiedID");
        fromSignUp = getIntent().getBooleanExtra("com.talmera.aws.FromSignUp", false);
        // The intent must carry this list, since later code calls size and get(0) on it without a
        // null check.
        devices = (ArrayList<AdhocDeviceInfo>)getIntent().getSerializableExtra("com.talmera.aws.DeviceList");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        changeStorage = getIntent().getBooleanExtra("com.talmera.aws.ChangeStorage", false);
        // initViews must come before showDevicePage, which reads deviceListView and the layouts
        // that initViews looks up.
        initViews();
        viewState = stateNextFromList;
        showDevicePage(true);

        // Both receivers are unregistered in onDestroy; mainReceiver handles every setup result
        // broadcast this screen waits for.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("com.talmera.aws.NetworkStateChanged");
        registerReceiver(networkReceiver, networkFilter);
        IntentFilter mainFilter = new IntentFilter();
        mainFilter.addAction("com.talmera.aws.SetDeviceName");
        mainFilter.addAction("com.talmera.aws.GetWifiInfoCompleted");
        mainFilter.addAction("com.talmera.aws.SetWifiAccountCompleted");
        mainFilter.addAction("com.talmera.aws.logincompleted");
        mainFilter.addAction("com.talmera.aws.SetRecordDevice");
        registerReceiver(mainReceiver, mainFilter);

    }

    /**
     * The storage views (NAS list, cloud radio, storage layouts) are looked up only when
     * directSetup or changeStorage is set, so those fields stay null otherwise, which is why the
     * page switches null-check them.
     */
    private void initViews() {
        View backBtn = findViewById(R.id.sign_up_back_logo);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same dispatch as onKeyDown, so the on-screen back button and the hardware back
                // key behave alike.
                switch (viewState) {
                    case stateNextFromList:
                        handleBack(viewState);
                        break;
                    case stateDone:
                        handleBack(viewState);
                        break;
                }
            }
        });
        deviceListView = (PullToRefreshListView)findViewById(R.id.list);

        deviceListView.setDivider(null);
        // Over-scroll mode exists only from SDK level 9 on, hence the version check.
        if (DeviceUtils.getSdkVersion() >= 9) {
            deviceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        deviceListView
                .setRefreshTime(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
                        .format(System.currentTimeMillis()).toString());
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (viewState) {
                    case stateNextFromList:
                        // List positions run one ahead of wifiList indexes, so position p maps to
                        // entry p-1; the last row (position equal to wifiList.size()) is the
                        // trailing manual entry. Example: with 3 scanned networks plus the manual
                        // one, size is 4 and tapping position 4 picks index 3, whose SSID is
                        // blanked so the dialog is titled "others".
                        WifiSignalInfo info = wifiList.get(position - 1);
                        if (info != null) {
                            // The last entry is the manual "others" network
                            if (position == wifiList.size()) {
                                info.ssid = "";
                            }
                            showWifiConnectDialog(info);
                        }
                        break;
                }
            }

        });
        // Pull-to-refresh rescans only while the network list page is showing; onLoadMore does
        // nothing.
        deviceListView.setXListViewListener(new PullToRefreshListener() {
            public void onRefresh() {
                if (stateNextFromList == viewState) {
                    scanWifi();
                }
            }

            public void onLoadMore() {
            }
        });

        nextLayout = (LinearLayout)findViewById(R.id.search_next);
        nextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (viewState) {
                    case stateNextFromList:
                        // With directSetup or SDK type 2 Next moves to the done page through
                        // handleState; otherwise it logs the account in when needed and then
                        // merges the cameras into the cloud device list via downloadConfig.
                        if (AppConfig.directSetup || AppConfig.appMode.getSdkType() == 2) {
                            handleState(viewState);
                        }
                        else {
                            showProgress(null, getString(R.string.msg_22));
                            // Login states 0 and 2 trigger a fresh login first; any other state
                            // goes straight to downloadConfig.
                            if (UserSession.loginState == 0 || UserSession.loginState == 2) {
                                UserSession.login(AdHocSearchActivity.this, username, password,
                                        cloudToken, unifiedId, new LoginCallback() {

                                            @Override
                                            public void onLoginResult(int result, AccountBean account) {
                                                // Only a zero result with an account continues; on
                                                // failure the progress dialog closes, a toast is
                                                // shown and the user stays on the page.
                                                if (result == 0 && account != null) {
                                                    downloadConfig();
                                                }
                                                else {
                                                    dismissProgress();
                                                    DeviceUtils.showToast(getBaseContext(),
                                                            getString(R.string.msg_25));
                                                }
                                            }

                                        });
                            }
                            else {
                                downloadConfig();
                            }
                        }
                        break;
                    case stateDone:
                        // Without a network the user is sent to reset Wi-Fi; with cameras,
                        // startSearch polls for the first one and a peer login is started if
                        // needed; with no cameras the screen navigates on directly.
                        if (!NetworkChecker.isNetworkAvailable()) {
                            showResetWifiDialog();
                        }
                        else {
                            EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step1);
                            if (devices.size() > 0) {
                                startSearch();

                                if (!com.arcsoft.privarex.core.PeerManager.isLoggedIn()) {
                                    startLogin();
                                }
                            }
                            else {
                                navigateNext(true);
                            }
                        }
                        break;
                }
            }
        });
        nextLayout.setVisibility(View.GONE);
        searchTipsLayout = (LinearLayout)findViewById(R.id.search_tips_layout);
        if (AppConfig.directSetup || changeStorage) {
            nasListView = (ListView)findViewById(R.id.list_nas);
            // Choosing a storage device clears the cloud radio, saves the device id as the storage
            // destination and sends each camera a CredentialMessage carrying that device's id and
            // version; an out-of-range index or other failure is caught and only printed.
            nasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
                    nasListView.setSelection(position);
                    selectedNasIndex = position;
                    nasListView.invalidateViews();
                    try {
                        AdhocDeviceInfo info = nasDevices.get(selectedNasIndex);
                        if (info != null) {
                            PreferenceStore storage = PreferenceStore.open(getApplicationContext(),
                                    "GeneralInfo");
                            storage.putString("com.talmera.aws.StorageDestination", info.getId()).apply();
                        }
                        CredentialMessage request = new CredentialMessage();
                        request.password = info.getVersion();
                        request.username = info.getId();
                        String srcId;
                        for (AdhocDeviceInfo src : devices) {
                            srcId = src.getId();

                            wifiScanner.requestThumb(srcId, src.getVersion(), 9005, request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            });
            storageToggle = (ToggleButton)findViewById(R.id.storage_destination);
            // Checking shows the "on" indicator and posts a stateOne message; unchecking shows
            // "off", clears nasDevices and redraws the adapter.
            storageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        findViewById(R.id.btn_on).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_off).setVisibility(View.GONE);
                        Message msg = new Message();
                        msg.what = stateOne;
                        uiHandler.sendMessage(msg);
                    }
                    else {
                        findViewById(R.id.btn_on).setVisibility(View.GONE);
                        findViewById(R.id.btn_off).setVisibility(View.VISIBLE);
                        nasDevices.clear();
                        deviceAdapter.notifyDataSetChanged();
                    }
                };
            });
            storageToggle.setVisibility(View.GONE);

            CheckableRelativeLayout cloudChooseLayout = (CheckableRelativeLayout)findViewById(R.id.arcsoft_cloud_layout);
            cloudChooseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The new destination is the opposite of the saved one: the cloud value if the
                    // saved one is empty, otherwise an empty string.
                    if (changeStorage) {
                        // Toggle between cloud storage and none
                        String storageDestination = "";
                        if (PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.StorageDestination", "")
                                .equals("ArcSoftCloud")) {
                            storageDestination = "";
                        }
                        else {
                            storageDestination = "ArcSoftCloud";
                        }

                        // A retry after an earlier attempt resends only to devices whose status is
                        // not 1, resetting each to 0. Example: {A:1, B:-1} resends to B only and
                        // makes it {A:1, B:0}; if every entry is already 1 nothing is sent and the
                        // progress dialog closes at once.
                        if (storageResults != null && storageResults.size() > 0) {
                            AdHocSearchActivity activity = AdHocSearchActivity.this;
                            showProgress(null, getString(R.string.connecting_message));

                            boolean hasSendOut = false;
                            for (String tmp : storageResults.keySet()) {
                                if (storageResults.get(tmp) != 1) {
                                    new SetRecordDeviceTask(activity, com.arcsoft.privarex.core.PeerManager.getP2PWrapper(), tmp, storageDestination, "0.0.0.0", 10)
                                            .start();
                                    storageResults.put(tmp, 0);
                                    hasSendOut = true;
                                }
                            }
                            if (!hasSendOut)
                                dismissProgress();
                        }
                        else {
                            // First attempt: one SetRecordDeviceTask per online device id, each
                            // tracked as 0 until its SetRecordDevice broadcast arrives; with no
                            // online map a failure toast is shown instead.
                            Map<String, String> deviceIdList = com.arcsoft.privarex.core.PeerManager.onlineDevices;
                            if (deviceIdList != null) {
                                AdHocSearchActivity activity = AdHocSearchActivity.this;
                                if (storageResults == null)
                                    storageResults = new HashMap<String, Integer>();
                                else
                                    storageResults.clear();
                                showProgress(null, getString(R.string.connecting_message));

                                boolean hasSendOut = false;
                                for (String tmp : deviceIdList.keySet()) {
                                    new SetRecordDeviceTask(activity, com.arcsoft.privarex.core.PeerManager.getP2PWrapper(), tmp,
                                            storageDestination, "0.0.0.0", 10).start();
                                    storageResults.put(tmp, 0);
                                    hasSendOut = true;
                                }
                                if (!hasSendOut)
                                    dismissProgress();
                            }
                            else {
                                DeviceUtils.showToast(AdHocSearchActivity.this, getString(R.string.set_storage_failed));
                            }
                        }
                    }
                    else {
                        // Outside changeStorage, choosing the cloud clears any storage device
                        // selection, saves the cloud value at once and sends every camera the
                        // matching CredentialMessage.
                        selectedNasIndex = -1;
                        nasListView.invalidateViews();
                        try {
                            PreferenceStore storage = PreferenceStore.open(getApplicationContext(),
                                    "GeneralInfo");

                            storage.putString("com.talmera.aws.StorageDestination", "ArcSoftCloud").apply();

                            CredentialMessage request = new CredentialMessage();
                            request.password = "0.0.0.0";
                            request.username = "ArcSoftCloud";
                            String srcId;
                            for (AdhocDeviceInfo src : devices) {
                                srcId = src.getId();
                                wifiScanner.requestThumb(srcId, src.getVersion(), 9005, request);
                            }

                            cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The radio image is not clickable itself; clicks go to its parent layout. Its initial
            // image reflects the saved storage destination.
            cloudChooseButton = ((ImageButton)findViewById(R.id.choose_cloud));
            cloudChooseButton.setClickable(false);

            if (PreferenceStore.open(getApplicationContext(), "GeneralInfo").getString("com.talmera.aws.StorageDestination", "")
                    .equals("ArcSoftCloud")) {
                cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
            }
            else {
                cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
            }
            storageDestinationLayout = (LinearLayout)findViewById(R.id.storage_destination_layout);
            storageDestinationLayout2 = (LinearLayout)findViewById(R.id.storage_destination_layout2);
        }
        // With SDK type 2 the completion layout exists and a button opens the system Wi-Fi picker
        // so the phone can rejoin a normal network.
        if (AppConfig.appMode.getSdkType() == 2) {
            completedLayout = (LinearLayout)findViewById(R.id.ad_hoc_ll_completed);
            findViewById(R.id.search_device_rl_go_wifi).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                }
            });
        }

        if (AppConfig.showWifiConfigTips) {

            wifiConfigTipsLayout = (LinearLayout)findViewById(R.id.wifi_config_tips_layout);
            if (AppConfig.appMode.getSdkType() == 2) {
                ((TextView)findViewById(R.id.search_tv_choose_wifi)).setText(R.string.choose_camera_network);
            }

        }
    }

    /**
     * Stops both pull animations and stamps the current time as the last refresh; called when the
     * network list broadcast arrives.
     */
    final void onRefreshComplete() {
        deviceListView.stopRefresh();
        deviceListView.stopLoadMore();
        deviceListView
                .setRefreshTime(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
                        .format(System.currentTimeMillis()).toString());
    }

    /**
     * Shows a progress dialog and runs a background poll until the first camera is seen online,
     * then routes on or shows a timeout dialog.
     */
    final void startSearch() {
        showProgress(null, getString(R.string.updating));
        searchTask = new BackgroundTask<Void, Void, Void>() {

            // lastCheck marks the final check run when the task ends; checkThread is the one query
            // thread allowed to run at a time.
            boolean lastCheck = false;
            private Thread checkThread;

            @Override
            protected Void doInBackground(Void... params) {
                return fetchDeviceList(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                finishTask(result);
            }

            protected Void fetchDeviceList(Void... unused) {
                // If the peer manager already knows a source id for the first camera, the loop is
                // skipped and the task finishes at once with a single final check.
                sourceId = com.arcsoft.privarex.core.PeerManager.getSourceId(devices.get(0).id);
                if (TextUtils.isEmpty(sourceId)) {
                    // Check the camera list every 10 seconds for up to 5 minutes
                    Object o = new Object();
                    // Each pass waits 10 s and then checks, up to 5 minutes: 300000 ms / 10000 ms
                    // gives 30 passes, ending early once the task is cancelled. Nothing notifies
                    // o, so each wait runs its full 10 s unless interrupted; an interruption is
                    // printed and still counts as a pass.
                    long timeCount = 0;
                    while (timeCount < 5 * 60 * 1000 && !isCancelled()) {
                        synchronized (o) {
                            try {
                                o.wait(10 * 1000);
                                checkCameraList();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            timeCount += 10 * 1000;
                        }
                    }
                }
                return null;
            }


            // Both normal completion and cancellation end with one final check in lastCheck mode.
            protected void finishTask(Void result) {
                stopChecking();
            }

            @Override
            protected void onCancelled() {
                stopChecking();
            }

            // Setting lastCheck first makes the following check interrupt a running query and, if
            // nothing matches, show the timeout dialog.
            private void stopChecking() {
                lastCheck = true;
                checkCameraList();
            }

            private void checkCameraList() {
                Logger.info(logTagName,
                        String.format("checkCameraListInThread, last=[%s]", lastCheck));
                // In final mode an in-flight query is interrupted and dropped so a fresh one
                // replaces it.
                if (lastCheck && checkThread != null && checkThread.isAlive()) {
                    checkThread.interrupt();
                    checkThread = null;
                }
                // Outside final mode a tick is skipped while a previous query is still running, so
                // slow queries never pile up.
                if (checkThread == null || !checkThread.isAlive()) {
                    checkThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean completed = false;
                            try {
                                LinkedHashMap<String, DeviceInfo> deviceInfoList = PurchaseManager.getDeviceInfoList(true);
                                // A query that was interrupted while running exits quietly, so a
                                // superseded check never broadcasts or navigates.
                                if (Thread.currentThread().isInterrupted()) {
                                    Logger.info(logTagName,
                                            String.format("checkCameraListInThread, interrupted=[%s]", Thread.currentThread().isInterrupted()));
                                    return;
                                }

                                if (deviceInfoList != null) {
                                    for (DeviceInfo info : deviceInfoList.values()) {
                                        // Matches by case-insensitive substring: the online id
                                        // only has to contain the first camera's id. On a match an
                                        // AddCamera broadcast with the device details goes out,
                                        // navigation runs with calledFromResult true and the
                                        // thread returns.
                                        if (info != null && devices != null && devices.size() > 0 && info.sDeviceID.toLowerCase().contains(devices.get(0).id.toLowerCase())) {
                                            Intent intent = new Intent("com.talmera.aws.AddCamera");
                                            intent.putExtra("com.talmera.aws.src", info.sDeviceID);
                                            intent.putExtra("com.talmera.aws.Title", info.sDeviceName);
                                            intent.putExtra("com.talmera.aws.did", info.sDid);
                                            intent.putExtra("com.talmera.aws.feature", info.sComment);
                                            intent.putExtra("com.talmera.aws.DvrServiceId", info.iServiceID);
                                            intent.putExtra("com.talmera.aws.DvrServiceName", info.sServiceName);
                                            intent.putExtra("com.talmera.aws.ConfigResult", true);
                                            sendBroadcast(intent);

                                            navigateNext(true);
                                            EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step6);
                                            completed = true;
                                            break;
                                        }
                                    }
                                    if (completed)
                                        return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Reached when no device matched or the query threw; only the final,
                            // uninterrupted check reports the timeout on the UI thread.
                            if (lastCheck && !Thread.currentThread().isInterrupted()) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step6);
                                        dismissProgress();
                                        showConfirmDialog(getString(R.string.adhoc_timeout));
                                    }
                                });
                            }
                        }
                    }, "GetDeviceListFromPurchase");
                    checkThread.start();
                }
            }

        }.execute(new Void[0]);
    }

    /**
     * Downloads devices.xml into the cache's config folder, writes temp.xml with every listed
     * device plus any camera not yet listed, uploads it only if something was added, and in every
     * outcome, failures included, calls navigateNext(false).
     */
    final void downloadConfig() {
        final String cacheDir = getCacheDir().getAbsolutePath() + "/config/";

        UserSession.downloadConfigFile(this, cacheDir, "devices.xml", new DownloadConfigCallback() {

            @Override
            public void onResult(int result) {
                if (result == 0) {

                    try {
                        File configFile = new File(cacheDir + "devices.xml");
                        FileInputStream fi = new FileInputStream(configFile);
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = factory.newDocumentBuilder();
                        Document docment = db.parse(fi);
                        Element root = docment.getDocumentElement();
                        NodeList deviceList = root.getElementsByTagName("device");

                        final File file = new File(cacheDir + "temp.xml");
                        FileOutputStream fos = new FileOutputStream(file);
                        XmlSerializer xmlSerializer = Xml.newSerializer();
                        xmlSerializer.setOutput(fos, "UTF-8");
                        xmlSerializer.startDocument("UTF-8", true);
                        xmlSerializer.text("\n");

                        xmlSerializer.startTag(null, "device-list");
                        Element device;
                        NodeList nl = root.getElementsByTagName("device");
                        ArrayList<String> list = new ArrayList<String>();
                        // Each existing device keeps its id and only its first name child; a
                        // device without a name element is written with its id alone.
                        for (int i = 0; i < nl.getLength(); i++) {
                            device = (Element)nl.item(i);
                            xmlSerializer.text("\n\t");

                            xmlSerializer.startTag(null, "device");
                            xmlSerializer.attribute(null, "id", device.getAttribute("id"));
                            list.add(device.getAttribute("id"));
                            NodeList nlDev = device.getChildNodes();
                            for (int j = 0; j < nlDev.getLength(); j++) {
                                if (nlDev.item(j).getNodeName().equalsIgnoreCase("name")) {
                                    xmlSerializer.text("\n\t\t");
                                    xmlSerializer.startTag(null, "name");
                                    xmlSerializer.text(nlDev.item(j).getTextContent());
                                    xmlSerializer.endTag(null, "name");
                                    break;
                                }
                            }
                            xmlSerializer.text("\n\t");
                            xmlSerializer.endTag(null, "device");
                        }
                        boolean needUpload = false;
                        for (AdhocDeviceInfo camera : devices) {
                            // list.contains is an exact, case-sensitive comparison. Example: with
                            // "A1" listed, a camera id "a1" is treated as new, appended and
                            // announced by an AddCamera broadcast.
                            if (!list.contains(camera.id)) {
                                needUpload = true;
                                xmlSerializer.text("\n\t");
                                xmlSerializer.startTag(null, "device");
                                xmlSerializer.attribute(null, "id", camera.id);
                                xmlSerializer.text("\n\t\t");
                                xmlSerializer.startTag(null, "name");
                                xmlSerializer.text(camera.name);
                                xmlSerializer.endTag(null, "name");
                                xmlSerializer.text("\n\t");
                                xmlSerializer.endTag(null, "device");

                                Intent intent = new Intent("com.talmera.aws.AddCamera");
                                intent.putExtra("com.talmera.aws.src", camera.id);
                                intent.putExtra("com.talmera.aws.Title", camera.name);
                                intent.putExtra("com.talmera.aws.ConfigResult", true);
                                sendBroadcast(intent);
                                Logger.error(logTagName, "Send broadcast to add new device, srcId=" + camera.id);
                            }
                            // These requests go to every camera, already listed or not: the
                            // account credentials in an AuthRequest and, without directSetup, the
                            // cloud storage destination.
                            if (AppConfig.appMode.getSdkType() != 2) {
                                AuthRequest request = new AuthRequest(username, password);
                                wifiScanner.requestThumb(camera.id, camera.version, 9005, request);

                                if (!AppConfig.directSetup) {
                                    CredentialMessage storageRequest = new CredentialMessage();
                                    storageRequest.password = "0.0.0.0";
                                    storageRequest.username = "ArcSoftCloud";
                                    wifiScanner.requestThumb(camera.getId(), camera.getVersion(), 9005, storageRequest);
                                }
                            }
                        }
                        xmlSerializer.text("\n");
                        xmlSerializer.endTag(null, "device-list");

                        xmlSerializer.endDocument();
                        fos.flush();
                        fos.close();
                        fi.close();
                        // The temporary file is deleted once the upload reports back, or right
                        // away when no upload is needed.
                        if (needUpload) {
                            UserSession.uploadConfigFile(file.getAbsolutePath(), new UploadConfigCallback() {

                                @Override
                                public void onUploadResult(int result) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // On success dismissal and navigation are marshalled onto the
                                    // UI thread; on failure a toast is posted but the screen still
                                    // navigates on.
                                    if (result == 0) {
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                AdHocSearchActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        dismissProgress();
                                                        navigateNext(false);
                                                    }
                                                });
                                            }

                                        }).start();

                                    }
                                    else {
                                        dismissProgress();
                                        Logger.error(logTagName, "Upload config file failed.");
                                        AdHocSearchActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                DeviceUtils.showToast(getBaseContext(), getString(R.string.msg_25));
                                            }
                                        });
                                        navigateNext(false);
                                    }
                                }

                            });
                        }
                        else {
                            dismissProgress();
                            if (file.exists()) {
                                file.delete();
                            }
                            navigateNext(false);
                        }

                    } catch (final Exception e) {
                        AdHocSearchActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgress();
                                DeviceUtils.showToast(getBaseContext(), getString(R.string.msg_25));
                            }
                        });
                        e.printStackTrace();
                        navigateNext(false);
                    }
                }
                else {
                    Logger.error(logTagName, "Download config file failed.");
                    AdHocSearchActivity.this.runOnUiThread(new Runnable() {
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

        // Back is consumed on both pages: the list page finishes the activity, the done page
        // returns to the list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (viewState) {
                case stateNextFromList:
                    handleBack(viewState);
                    return true;
                case stateDone:
                    handleBack(viewState);
                    return true;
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
        ActivityStatus.setActivityStatus(logTag, LifecycleStatus.Status_OnResume);
        // Clears the global resume and refresh flags while this screen is in front.
        if (AppConfig.appMode.getSdkType() == 2) {
            AppConfig.resumeFlag = false;
        }
        AppConfig.refreshFlag = false;
        deviceAdapter.notifyDataSetChanged();
        // Dialogs are created while paused but shown only when resumed (the isResumed checks), so
        // a pending one is shown here.
        if (dialog != null) {
            dialog.show();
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

    /**
     * Tears down in order: hides the tips, closes dialogs, unregisters both receivers (a failure
     * there is only printed), clears the lists, stops the scanner, cancels the poll, recycles the
     * cached bitmaps and removes the peer listener.
     */
    @Override
    public void onDestroy() {

        hideSendConfigTips(false);
        dismissProgress();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        try {
            unregisterReceiver(networkReceiver);
            unregisterReceiver(mainReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        devices.clear();
        wifiList.clear();
        nasDevices.clear();
        if (wifiScanner != null) {
            wifiScanner.stop();
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        // Only bitmaps that were actually decoded are recycled; the lazy getters leave the others
        // null.
        if (loadingBitmap != null)
            loadingBitmap.recycle();
        if (wifi0eIcon != null)
            wifi0eIcon.recycle();
        if (wifi1eIcon != null)
            wifi1eIcon.recycle();
        if (wifi2eIcon != null)
            wifi2eIcon.recycle();
        if (wifi3eIcon != null)
            wifi3eIcon.recycle();
        if (wifi4eIcon != null)
            wifi4eIcon.recycle();
        if (wifi0Icon != null)
            wifi0Icon.recycle();
        if (wifi1Icon != null)
            wifi1Icon.recycle();
        if (wifi2Icon != null)
            wifi2Icon.recycle();
        if (wifi3Icon != null)
            wifi3Icon.recycle();
        if (wifi4Icon != null)
            wifi4Icon.recycle();
        if (arrowBitmap != null)
            arrowBitmap.recycle();
        for (AdhocDeviceInfo device : devices) {
            try {
                device.getIcon().recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.info(logTagName, "removePeerChangedListener");
        com.arcsoft.privarex.core.PeerManager.removeListener(mPeerChangedListener);
        ActivityStatus.setActivityStatus(logTag, LifecycleStatus.Status_OnDestroy);

        super.onDestroy();
    }

    /**
     * Decoded once on first use and reused until onDestroy recycles it.
     */
    final Bitmap getArrowBitmap() {
        if (arrowBitmap == null)
            arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_2);
        return arrowBitmap;
    }

    /**
     * Returns the cached icon for the security flag and level, decoding it on first use. Levels 4
     * and 5 share the strongest icon; any other value falls back to level 0. Example: (true, 5)
     * gives wifi4e and (false, 7) gives wifi0.
     */
    final Bitmap getSignalIcon(boolean secure, int level) {
        Bitmap result;
        if (secure) {
            switch (level) {
                case 0:
                    if (wifi0eIcon == null)
                        wifi0eIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
                    result = wifi0eIcon;
                    break;
                case 1:
                    if (wifi1eIcon == null)
                        wifi1eIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1e);
                    result = wifi1eIcon;
                    break;
                case 2:
                    if (wifi2eIcon == null)
                        wifi2eIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2e);
                    result = wifi2eIcon;
                    break;
                case 3:
                    if (wifi3eIcon == null)
                        wifi3eIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3e);
                    result = wifi3eIcon;
                    break;
                case 4:
                case 5:
                    if (wifi4eIcon == null)
                        wifi4eIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4e);
                    result = wifi4eIcon;
                    break;
                default:
                    if (wifi0eIcon == null)
                        wifi0eIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
                    result = wifi0eIcon;
                    break;
            }
        }
        else {
            switch (level) {
                case 0:
                    if (wifi0Icon == null)
                        wifi0Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
                    result = wifi0Icon;
                    break;
                case 1:
                    if (wifi1Icon == null)
                        wifi1Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1);
                    result = wifi1Icon;
                    break;
                case 2:
                    if (wifi2Icon == null)
                        wifi2Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2);
                    result = wifi2Icon;
                    break;
                case 3:
                    if (wifi3Icon == null)
                        wifi3Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3);
                    result = wifi3Icon;
                    break;
                case 4:
                case 5:
                    if (wifi4Icon == null)
                        wifi4Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4);
                    result = wifi4Icon;
                    break;
                default:
                    if (wifi0Icon == null)
                        wifi0Icon = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
                    result = wifi0Icon;
                    break;
            }
        }
        return result;
    }

    final void refreshDeviceList() {
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Only the list-page state does anything, and only with SDK type 2, where it switches to the
     * done page.
     */
    private void handleState(int state) {
        switch (state) {
            case stateNextFromList:
                if (AppConfig.appMode.getSdkType() == 2) {
                    showDoneState();
                }
                break;

        }
    }

    /**
     * Setting finishing first stops navigateNext from calling finish a second time; from the done
     * page back returns to the list and rescans.
     */
    private void handleBack(int state) {
        switch (state) {
            case stateNextFromList:
                finishing = true;
                finish();
                break;
            case stateDone:
                showDevicePage(true);
                break;
        }
    }

    private boolean finishing = false;

    /**
     * Resets to the list page: shows the network list, hides storage and completion views, labels
     * Next as "next" or "done", and installs a fresh adapter over an emptied wifiList before
     * optionally rescanning.
     */
    private void showDevicePage(boolean needSearching) {
        viewState = stateNextFromList;
        findViewById(R.id.rootview).setBackgroundColor(getResources().getColor(R.color.setting_bg));
        if (searchTipsLayout != null)
            searchTipsLayout.setVisibility(View.GONE);
        if (wifiConfigTipsLayout != null)
            wifiConfigTipsLayout.setVisibility(View.VISIBLE);
        if (storageDestinationLayout != null)
            storageDestinationLayout.setVisibility(View.GONE);
        if (storageDestinationLayout2 != null)
            storageDestinationLayout2.setVisibility(View.GONE);
        if (completedLayout != null)
            completedLayout.setVisibility(View.GONE);
        if (deviceListView != null)
            deviceListView.setVisibility(View.VISIBLE);
        if (nasListView != null)
            nasListView.setVisibility(View.GONE);
        if (AppConfig.showWifiConfigTips) {
            ((TextView)findViewById(R.id.search_tv_choose_wifi)).setText(R.string.choose_camera_network);
        }
        if (AppConfig.directSetup || AppConfig.appMode.getSdkType() == 2) {
            ((TextView)findViewById(R.id.search_tv_next)).setText(R.string.next);
        }
        else {
            ((TextView)findViewById(R.id.search_tv_next)).setText(R.string.done);
        }
        findViewById(R.id.complete_devide_line).setVisibility(View.VISIBLE);

        wifiList.clear();
        deviceAdapter = null;
        deviceAdapter = new WifiListAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        if (needSearching)
            scanWifi();
    }

    /**
     * Shows the completion view. With SDK type 2 it reads selectedWifi, which is set by the
     * connect dialog; Next only becomes visible after a successful send
     * (hideSendConfigTips(true)), so it is set by then.
     */
    private void showDoneState() {
        viewState = stateDone;
        if (searchTipsLayout != null)
            searchTipsLayout.setVisibility(View.GONE);
        if (wifiConfigTipsLayout != null)
            wifiConfigTipsLayout.setVisibility(View.VISIBLE);
        if (storageDestinationLayout != null)
            storageDestinationLayout.setVisibility(View.GONE);
        if (storageDestinationLayout2 != null)
            storageDestinationLayout2.setVisibility(View.GONE);
        if (completedLayout != null)
            completedLayout.setVisibility(View.VISIBLE);
        if (deviceListView != null)
            deviceListView.setVisibility(View.GONE);
        if (nasListView != null)
            nasListView.setVisibility(View.GONE);
        if (AppConfig.appMode.getSdkType() == 2) {
            ((TextView)findViewById(R.id.search_tv_choose_wifi)).setText(String.format(
                    getString(R.string.done_camera_network), selectedWifi.getSsid()));
        }
        ((TextView)findViewById(R.id.search_tv_next)).setText(R.string.done);
        findViewById(R.id.complete_devide_line).setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the manual "others" entry first so the list is not empty while scanning, stops any
     * earlier scanner, and asks the first camera (by its version field) for networks; the real
     * list replaces wifiList when the GetWifiInfoCompleted broadcast arrives.
     */
    final void scanWifi() {
        if (devices.size() > 0) {
            WifiSignalInfo info = WifiSignalInfo.createForSsid(this, "");
            wifiList.add(info);
            connectingSsid = null;
            uiHandler.sendEmptyMessage(msgWifiListUpdated);
            showProgress(null, getString(R.string.searching_wifi));
            String did = devices.get(0).version;
            if (wifiScanner == null)
                wifiScanner = new DeviceDiscovery();
            else
                wifiScanner.stop();
            wifiScanner.sendCommand(getApplicationContext(), did);
        }
        else {
            DeviceUtils.showToast(this, getString(R.string.get_wifi_failed));
        }
    }

    /**
     * Keeps a single dialog in the dialog field. An already connected network gets an OK-only info
     * dialog; any other gets a form whose password input is hidden when the network has no
     * security type.
     */
    private void showWifiConnectDialog(final WifiSignalInfo info) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.wifi_connect_dlg, null);
        final ShowCallback showCallback = new ShowCallback(this, view, info);
        if (info.connected) {
            showCallback.setConnected(true);
            if (DeviceUtils.getSdkVersion() < 11) {
                view.setBackgroundColor(getResources().getColor(R.color.clr_white));
            }
            dialog = DialogBuilder
                    .newBuilder(this)
                    .setTitle(info.getSsid())
                    .setView(view)
                    .setPositiveButton(getResources().getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    AdHocSearchActivity.this.dialog = null;

                                }
                            }).create();

            dialog.setCancelable(false);
            if (ActivityStatus.isResumed(logTag)) {
                dialog.show();
            }
        }
        else {
            if (TextUtils.isEmpty(info.getSecurityType())) {
                showCallback.hidePasswordInput();
            }
            if (DeviceUtils.getSdkVersion() < 11) {
                view.setBackgroundColor(getResources().getColor(R.color.clr_white));
            }
            view.setBackgroundColor(getResources().getColor(R.color.clr_white));
            dialog = DialogBuilder
                    .newBuilder(this)
                    .setTitle(TextUtils.isEmpty(info.getSsid()) ? getString(R.string.others) : info.getSsid())
                    .setView(view)
                    .setPositiveButton(getResources().getString(R.string.connect),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DeviceUtils.hideKeyboard(AdHocSearchActivity.this, view);
                                    dialog.dismiss();
                                    AdHocSearchActivity.this.dialog = null;

                                    // Failed validation toasts and reopens the same dialog, so
                                    // input is re-entered from scratch.
                                    if (showCallback.isSsidEmpty()) {
                                        DeviceUtils.showToast(AdHocSearchActivity.this,
                                                getString(R.string.network_empty));
                                        showWifiConnectDialog(info);
                                    }
                                    else if (!showCallback.isPasswordConfirmed()) {
                                        DeviceUtils.showToast(AdHocSearchActivity.this,
                                                getString(R.string.confirm_password_failed));
                                        showWifiConnectDialog(info);
                                    }
                                    else {
                                        // Clears earlier per-camera results, then unmarks the
                                        // entry whose BSSID was last used, or the first connected
                                        // entry if none is tracked, before recording the new
                                        // choice.
                                        wifiConnectResults.clear();

                                        if (connectingSsid != null) {
                                            for (WifiSignalInfo item : wifiList) {
                                                if (item.bssid.equalsIgnoreCase(connectingSsid)) {
                                                    item.setConnected(false);
                                                    uiHandler.sendEmptyMessage(msgWifiListUpdated);
                                                    break;
                                                }
                                            }
                                        }
                                        else {
                                            for (WifiSignalInfo item : wifiList) {
                                                if (item.connected) {
                                                    item.setConnected(false);
                                                    break;
                                                }
                                            }
                                        }
                                        selectedWifi = info;
                                        connectingSsid = info.bssid;
                                        showSendConfigTips(info.getSsid());

                                        // One SetWifiAccountTask thread per camera. networkLost is
                                        // reset before each send so the later disconnect wait only
                                        // reacts to a loss after this point; with SDK type 2 and
                                        // no directSetup each camera is first sent the cloud
                                        // storage destination.
                                        for (AdhocDeviceInfo device : devices) {
                                            if (AppConfig.appMode.getSdkType() == 2 && !AppConfig.directSetup) {
                                                CredentialMessage request = new CredentialMessage();
                                                request.password = "0.0.0.0";
                                                request.username = "ArcSoftCloud";

                                                wifiScanner.requestThumb(device.id, device.version, 9005, request);
                                            }

                                            networkLost = false;
                                            ExtendedAccountMessage account = new ExtendedAccountMessage(showCallback.getNetwork(),
                                                    showCallback.getPassword(), username, password, showCallback.getSecurityMode());

                                            SetWifiAccountTask task = new SetWifiAccountTask(AdHocSearchActivity.this, device.version, 9005, account, device.id, device.getName());
                                            new Thread(task).start();
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DeviceUtils.hideKeyboard(AdHocSearchActivity.this, view);
                                    dialog.dismiss();
                                    AdHocSearchActivity.this.dialog = null;

                                }
                            }).create();
            // The form gets a hook once it is actually visible.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    showCallback.onDialogShown();
                }
            });
            dialog.setCancelable(false);
            if (ActivityStatus.isResumed(logTag)) {
                dialog.show();
            }
        }
    }

    /**
     * Below SDK 11 an invisible activity gets a toast instead of a dialog; otherwise the dialog
     * replaces any open one and is shown only while resumed.
     */
    private void showMessageDialog(String msg) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (isVisble() || DeviceUtils.getSdkVersion() >= 11) {
            dialog = DialogBuilder.newBuilder(this)
                    .setTitle(getResources().getString(R.string.info_title)).setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AdHocSearchActivity.this.dialog = null;
                            }

                    }).create();
            dialog.setCancelable(false);
            if (ActivityStatus.isResumed(logTag)) {
                dialog.show();
            }
        }
        else {
            DeviceUtils.showToast(this, msg);
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * posted work runs on the UI thread; background threads use it for every view update.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            switch (msg.what) {
                case stateInitial:
                    refreshDeviceList();
                    break;
                case msgWifiListUpdated:
                    deviceAdapter.notifyDataSetChanged();
                    break;
                // Decodes the thumbnail file and sets it on the first camera whose id matches
                // case-insensitively, then asks for a list refresh; a missing or undecodable file
                // changes nothing.
                case msgImageLoaded:
                    data = msg.getData();
                    if (data != null) {
                        String srcId = data.getString("com.talmera.aws.src");
                        String path = data.getString(ItemImagePath);
                        if (!TextUtils.isEmpty(srcId) && !TextUtils.isEmpty(path)) {
                            for (AdhocDeviceInfo item : devices) {
                                if (srcId.equalsIgnoreCase(item.getId())) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    if (bitmap != null) {
                                        item.setIcon(bitmap);
                                        uiHandler.sendEmptyMessage(stateInitial);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    EventCallback mPeerChangedListener = new EventCallback() {

        // Once sourceId is set later events are ignored. A peer id containing the first camera's
        // id, case-insensitively, becomes sourceId and cancels searchTask, whose onCancelled runs
        // the final check. Example: peer "XYZ-ABC123" matches camera "abc123".
        @Override
        public void onError(String srcId) {
            Logger.info(logTagName, "onPeerConnected srcId: " + srcId);
            if (!TextUtils.isEmpty(sourceId)) {
                Logger.error(logTagName, "already get srcId: " + sourceId);
                return;
            }

            Logger.info(logTagName, "onPeerConnected mDeviceList.get(0).sourceId : " + (devices.size() > 0 ? devices.get(0).id : null));

            if (srcId != null && devices.size() > 0 && srcId.toLowerCase().contains(devices.get(0).id.toLowerCase())) {
                Logger.info(logTagName, "loginObject notifyAll mSrcId = : " + srcId);
                EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step4);
                sourceId = srcId;
                if (searchTask != null)
                    searchTask.cancel(true);
            }
        }

        @Override
        public void onComplete(String srcId) {
        }

        @Override
        public void onResult(EventType msgid, Object data) {
            // An AddNewCamera event is matched the same way, using the string form of its data as
            // the id.
            if (msgid == EventType.AddNewCamera) {
                String deviceId = String.valueOf(data);
                if (TextUtils.isEmpty(deviceId)) {
                    Logger.info(logTagName, "onAddNewCamera invalid deviceId: " + deviceId);
                    return;
                }

                Logger.info(logTagName, "onAddNewCamera deviceId: " + deviceId);
                if (!TextUtils.isEmpty(sourceId)) {
                    Logger.info(logTagName, "already get srcId: " + sourceId);
                    return;
                }

                if (deviceId.toLowerCase().contains(devices.get(0).id.toLowerCase())) {
                    sourceId = deviceId;
                    if (searchTask != null)
                        searchTask.cancel(true);
                }
            }
        }

        @Override
        public void onNotify(String srcId, int bytes, Object data) {
        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A missing extra counts as connected; a loss is recorded only while the network list
            // page is showing.
            boolean state = intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true);
            if (!state) {
                if (viewState == stateNextFromList) {
                    networkLost = true;
                }
            }
        }
    }
            ;

    /**
     * Written by networkReceiver on the main thread and polled by the WaitWifiDisconnect thread.
     */
    boolean networkLost = false;

    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Renames the first matching camera when the name change succeeded.
            if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceName")) {
                String srcId = (String)intent.getCharSequenceExtra("com.talmera.aws.src");
                boolean result = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
                String deviceName = (String)intent.getCharSequenceExtra("com.talmera.aws.devicename");
                if (result) {
                    if (srcId != null) {
                        for (AdhocDeviceInfo item : devices) {
                            if (srcId.equalsIgnoreCase(item.getId())) {
                                item.setName(deviceName);
                                refreshDeviceList();
                                break;
                            }
                        }
                    }
                }
            }
            else if (action.equalsIgnoreCase("com.talmera.aws.GetWifiInfoCompleted")) {
                // Each result list rebuilds wifiList completely and appends the manual "others"
                // entry; a missing list leaves the old entries and shows a failure toast.
                onRefreshComplete();
                dismissProgress();
                Bundle bundle = intent.getExtras();
                @SuppressWarnings("unchecked")
                ArrayList<DiscoveryMessage.WifiInfo> list = (ArrayList<DiscoveryMessage.WifiInfo>)bundle
                        .getSerializable("com.talmera.aws.WifiInfoList");
                if (list != null) {
                    wifiList.clear();
                    for (DiscoveryMessage.WifiInfo item : list) {
                        WifiSignalInfo info = new WifiSignalInfo(AdHocSearchActivity.this, item);
                        wifiList.add(info);
                    }
                    WifiSignalInfo info = WifiSignalInfo.createForSsid(AdHocSearchActivity.this, "");
                    wifiList.add(info);

                    uiHandler.sendEmptyMessage(msgWifiListUpdated);
                }
                else {
                    DeviceUtils.showToast(AdHocSearchActivity.this, getString(R.string.get_wifi_failed));
                }

            }
            else if (action.equalsIgnoreCase("com.talmera.aws.SetWifiAccountCompleted")) {
                // Locking on wifiConnectResults serialises the result bookkeeping for this map.
                synchronized (wifiConnectResults) {
                    String srcId = (String)intent.getCharSequenceExtra("com.talmera.aws.src");
                    String title = (String)intent.getCharSequenceExtra("com.talmera.aws.Title");
                    boolean result = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
                    // With SDK type 2 a single reply decides: failure shows an error at once,
                    // success starts a thread that waits for the camera's network to drop.
                    if (AppConfig.appMode.getSdkType() == 2) {
                        if (!result) {
                            hideSendConfigTips(false);
                            showMessageDialog(getString(R.string.set_wifi_failed));
                        }
                        else {
                            Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wait up to 60 seconds for the camera to drop the ad-hoc network
                                        for (int num = 0; num < 600 && !networkLost; num++) {
                                            SystemClock.sleep(100);
                                        }
                                        if (networkLost) {
                                            for (WifiSignalInfo item : wifiList) {
                                                if (item.getBssid().equalsIgnoreCase(connectingSsid)) {
                                                    // The trailing manual entry is never marked
                                                    // connected. Example: with 4 entries a match at
                                                    // index 3 gives false, at index 1 gives true.
                                                    item.setConnected(wifiList.indexOf(item) != wifiList.size() - 1);
                                                    uiHandler.sendEmptyMessage(msgWifiListUpdated);
                                                    break;
                                                }
                                            }
                                        }
                                        else {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMessageDialog(getString(R.string.set_wifi_failed));
                                                }
                                            });
                                        }
                                        // Runs in both outcomes and reveals the Next button.
                                        hideSendConfigTips(true);
                                    }
                                });
                            thread.setName("WaitWifiDisconnect");
                            thread.start();
                        }
                    }
                    else {
                        // A second reply from the same camera overwrites its entry, so the count
                        // only grows per distinct camera. Example: with 2 cameras, the first reply
                        // leaves the map at size 1 and nothing happens; the second completes the
                        // set.
                        wifiConnectResults.put(srcId, new NamedToggle(title, result));
                        if (wifiConnectResults.size() == devices.size()) {
                            dismissProgress();
                            StringBuilder connectTitle = new StringBuilder();
                            StringBuilder disconnectTitle = new StringBuilder();
                            for (String sId : wifiConnectResults.keySet()) {
                                if (wifiConnectResults.get(sId).isEnabled()) {
                                    connectTitle.append("\n\t" + wifiConnectResults.get(sId).getName());
                                }
                                else {
                                    disconnectTitle.append("\n\t" + wifiConnectResults.get(sId).getName());
                                }
                            }
                            // All succeeded: mark the chosen entry connected. Otherwise list
                            // connected and failed camera names in a dialog and clear the map.
                            if (disconnectTitle.length() == 0) {
                                for (WifiSignalInfo item : wifiList) {
                                    if (item.getBssid().equalsIgnoreCase(connectingSsid)) {
                                        item.setConnected(wifiList.indexOf(item) != wifiList.size() - 1);
                                        uiHandler.sendEmptyMessage(msgWifiListUpdated);
                                        break;
                                    }
                                }
                            }
                            else {
                                connectTitle.insert(0, getString(R.string.connected) + ":");
                                disconnectTitle.insert(0, getString(R.string.disconnected) + ":");
                                String msg = connectTitle.toString() + "\n\n" + disconnectTitle.toString();
                                showMessageDialog(msg);
                                wifiConnectResults.clear();
                            }
                        }
                    }
                }
            }
            else if (action.equals("com.talmera.aws.logincompleted")) {
                // Login completion needs no handling on this screen
            }
            else if (action.equals("com.talmera.aws.SetRecordDevice")) {
                // Replies for ids not being tracked are ignored; others become 1 or -1.
                String srcId = intent.getStringExtra("com.talmera.aws.src");
                if (storageResults != null && storageResults.containsKey(srcId)) {
                    boolean result = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
                    if (result) {
                        storageResults.put(srcId, 1);
                    }
                    else {
                        storageResults.put(srcId, -1);
                    }
                    // Finished once no entry is 0. Example: {A:0, B:0}; A succeeds gives {A:1,
                    // B:0}, not finished; B fails gives {A:1, B:-1}, finished but not all
                    // succeeded, so a toast is shown and the map is kept for a retry that resends
                    // to B only.
                    boolean finished = true;
                    boolean allSucceed = true;
                    for (String sid : storageResults.keySet()) {
                        if (storageResults.get(sid) == 0) {
                            finished = false;
                            break;
                        }
                        else if (storageResults.get(sid) == -1) {
                            allSucceed = false;
                        }
                    }
                    if (finished) {
                        if (allSucceed) {
                            // Only a full success saves the destination reported in the broadcast
                            // and updates the cloud radio; the map is then cleared so the next
                            // change starts from the online device list.
                            String storageDestination = intent.getStringExtra("com.talmera.aws.StorageDestination");
                            if (storageDestination != null) {
                                PreferenceStore preference = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
                                preference.putString("com.talmera.aws.StorageDestination", storageDestination).apply();
                                if (cloudChooseButton != null) {
                                    if (storageDestination.equals("ArcSoftCloud")) {
                                        cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
                                    }
                                    else {
                                        cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
                                    }
                                }
                            }
                            storageResults.clear();
                        }
                        else {
                            DeviceUtils.showToast(AdHocSearchActivity.this, getString(R.string.set_storage_failed));
                        }
                        dismissProgress();
                    }
                }
            }
        }
    }
            ;

    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdhocDeviceInfo device = (AdhocDeviceInfo)view.getTag();
            if (device != null) {
                Intent intent = new Intent();
                intent.putExtra("com.talmera.aws.Title", device.getName());
                intent.putExtra("com.talmera.aws.path", device.getModel());
                intent.putExtra("com.talmera.aws.src", device.getId());
                intent.putExtra("com.talmera.aws.IpAddress", device.getVersion());
                intent.setClass(AdHocSearchActivity.this, CameraSettingActivity.class);
                startActivity(intent);
            }
        }
    };

    private ProgressDialog progressDialog;

    /**
     * Closes any earlier progress dialog so at most one exists; the dialog cannot be cancelled and
     * a first back press is consumed by its key listener.
     */
    final void showProgress(String title, String loadingMessage) {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, title, loadingMessage, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing when no progress dialog is showing, so it can be called on every path.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Starts the peer login with the link service handler and, if the account session is not
     * logged in, an account login with no callback.
     */
    final void startLogin() {
        EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step2);
        showProgress(null, getString(R.string.loggin_in));
        com.arcsoft.privarex.core.PeerManager.login(this, LinkServiceUtils.getHandler(), cloudToken, username, password, unifiedId);
        if(!UserSession.isLoggedIn())
        {
            UserSession.login(this, username, password, cloudToken, unifiedId, null);
        }
    }


    /**
     * OK navigates on with calledFromResult false; Cancel only closes the dialog and leaves the
     * user on this screen.
     */
    private void showConfirmDialog(String msg) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = DialogBuilder.newBuilder(this).setTitle(getResources().getString(R.string.info_title))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigateNext(false);
                        AdHocSearchActivity.this.dialog = null;
                    }

                }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AdHocSearchActivity.this.dialog = null;
                    }

                }).create();
        dialog.setCancelable(false);
        try {
            if (ActivityStatus.isResumed(logTag)) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the first-launch flag if set; both branches then route the same way: from sign-up to
     * login, a result-driven call returns RESULT_OK to the caller, otherwise the phone or tablet
     * main screen opens. Example: first launch, not from sign-up, calledFromResult true clears the
     * flag, sets RESULT_OK and finishes.
     */
    private void navigateNext(boolean calledFromResult) {
        PreferenceStore preference = PreferenceStore.open(getApplicationContext(),
                "GeneralInfo");
        boolean firstLaunch = preference.getBoolean("com.talmera.aws.FirstLaunch", true);
        Intent intent = new Intent();

        if (firstLaunch) {
            markFirstLaunchDone();
            if (fromSignUp) {
                intent.setClass(AdHocSearchActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            else {
                if (calledFromResult) {
                    setResult(RESULT_OK);
                }
                else {
                    if(DeviceUtils.isPhone(AdHocSearchActivity.this)){
                        intent.setClass(AdHocSearchActivity.this, DrawerMainActivity.class);
                    }else
                        intent.setClass(AdHocSearchActivity.this, com.arcsoft.ipcameratablet.DrawerMainActivity.class);
                    startActivity(intent);
                }
            }
        }
        else {
            if (fromSignUp) {
                intent.setClass(AdHocSearchActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            else {
                if (calledFromResult) {
                    setResult(RESULT_OK);
                }
                else {
                    if(DeviceUtils.isPhone(AdHocSearchActivity.this)){
                        intent.setClass(AdHocSearchActivity.this, DrawerMainActivity.class);
                    }else
                        intent.setClass(AdHocSearchActivity.this, com.arcsoft.ipcameratablet.DrawerMainActivity.class);
                    startActivity(intent);
                }
            }
        }
        // finishing guards against finishing twice when navigation follows a back press or runs
        // again from another callback.
        if(!finishing) {
            finishing = true;
            finish();
        }
    }

    private void markFirstLaunchDone() {
        PreferenceStore preference = PreferenceStore.open(getApplicationContext(),
                "GeneralInfo");
        // apply writes the flag asynchronously.
        preference.putBoolean("com.talmera.aws.FirstLaunch", false);
        preference.apply();
    }

    @Override
    public void onNasFound(DeviceInfoMessage device) {
        AdhocDeviceInfo dev = new AdhocDeviceInfo(device.macid, device.name, device.url,
                device.ip);

        boolean isFound = false;

        // Deduplicated by exact id; only a new device is added and triggers a list refresh.
        Iterator<AdhocDeviceInfo> it = nasDevices.iterator();
        while (it.hasNext()) {
            AdhocDeviceInfo item = it.next();
            if (item.getId().compareTo(dev.getId()) == 0)

            {
                isFound = true;
                break;
            }
        }

        if (!isFound) {

            nasDevices.add(dev);
            Message msg = new Message();
            msg.what = stateInitial;
            uiHandler.sendMessage(msg);

        }
    }

    @Override
    public synchronized void onDeviceFound(DeviceInfoMessage device) {

        // Deduplicated against devices by case-insensitive id comparison.
        boolean isFound = false;
        Iterator<AdhocDeviceInfo> it = devices.iterator();
        while (it.hasNext()) {
            AdhocDeviceInfo item = it.next();
            if (item.getId().equalsIgnoreCase(device.macid)) {
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            AdhocDeviceInfo dev = new AdhocDeviceInfo(device.macid, device.name, device.url, device.ip);
            // A camera that reports an account and whose id appears inside an online device id is
            // skipped.
            if (device.account != null) {
                // Skip cameras that are already bound to the account
                Map<String, String> deviceIdList = com.arcsoft.privarex.core.PeerManager.onlineDevices;
                if (deviceIdList != null) {
                    Iterator<String> itl = deviceIdList.keySet().iterator();
                    while (itl.hasNext()) {
                        String item = itl.next();
                        if (item.toLowerCase().contains(device.macid.toLowerCase())) {
                            return;
                        }
                    }
                }
            }
            Message msg = new Message();
            msg.what = msgWifiLoaded;
            msg.obj = dev;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public synchronized void onScanTimeout() {
        Message msg = new Message();
        msg.what = stateConnect;
        uiHandler.sendMessage(msg);
    }

    /**
     * The thumbnail path goes through uiHandler so decoding and the icon update happen on the UI
     * thread.
     */
    @Override
    public synchronized void onThumbReady(String srcId, String thumbLocalPath) {
        Bundle data = new Bundle();
        data.putString("com.talmera.aws.src", srcId);
        data.putString(ItemImagePath, thumbLocalPath);
        Message msg = new Message();
        msg.what = msgImageLoaded;
        msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    /**
     * Posted through uiHandler so it can be called from any thread; shows the "sending
     * configuration" banner.
     */
    private void showSendConfigTips(String ssid) {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.setnetwork_tips).setVisibility(View.VISIBLE);

                ((TextView)findViewById(R.id.progress_txt)).setText(getString(R.string.send_config));
            }
        });
    }

    /**
     * Hides the sending banner; only the disconnect-wait thread passes true, which also reveals
     * the Next button.
     */
    private void hideSendConfigTips(final boolean delayedNext) {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.setnetwork_tips).setVisibility(View.GONE);
                if (delayedNext) {
                    nextLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unlike the other dialogs this one can be cancelled and is shown without checking the resumed
     * state; its button opens the system Wi-Fi picker.
     */
    final void showResetWifiDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = DialogBuilder
                .newBuilder(this)
                .setTitle(getResources().getString(R.string.oops))
                .setMessage(getString(R.string.check_wifi_done))
                .setPositiveButton(getResources().getString(R.string.reset_wifi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                        dialog.dismiss();
                        AdHocSearchActivity.this.dialog = null;
                    }
                })
                .create();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.show();
        }

    }
}
