/*
 * Runs the tablet camera setup flow. It searches the local network for cameras, can ask the first
 * camera found for the Wi-Fi networks it sees and send it a network, can offer a choice of storage
 * destination (NAS devices or the cloud), and then logs in and opens the next screen. currentState
 * picks one of four screens: the camera grid, the Wi-Fi list, the NAS list or the ad-hoc panel.
 * The show methods switch view visibility, rebuild the shared adapter and may queue a search
 * through the handler. Discovery reports, broadcasts and peer events reach the UI through handler
 * messages or posted runnables. onCreate registers the observer and receivers; onDestroy
 * unregisters them, stops discovery and recycles the cached bitmaps.
 */
package com.arcsoft.ipcameratablet;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.account.DownloadConfigCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.NamedToggle;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.discovery.DeviceDiscovery;
import com.arcsoft.privarex.discovery.DeviceInfoMessage;
import com.arcsoft.privarex.discovery.DiscoveryListener;
import com.arcsoft.privarex.discovery.PrepareSearchActivity;
import com.arcsoft.privarex.discovery.ShowCallback;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.CheckableRelativeLayout;
import com.arcsoft.privarex.widget.PullToRefreshListView;
import com.arcsoft.privarex.widget.PullToRefreshListener;
import com.arcsoft.common.BitmapLoader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchDeviceTabletActivity extends ForegroundAwareActivity implements DiscoveryListener
{

    /**
     * Registered in onCreate for five broadcast actions. Name and record-device changes redraw the
     * list, Wi-Fi results are forwarded to wifiReceiver, and the login result decides whether to
     * show an error, move on or wait for a camera.
     */
    private BroadcastReceiver deviceReceiver;
    /** Takes the Wi-Fi list and the Wi-Fi account results for deviceReceiver. */
    private BroadcastReceiver wifiReceiver;
    /**
     * Signal icons for the highlighted background, decoded on first use by getWifiIcon and
     * recycled in onDestroy.
     */
    private Bitmap wifiSignal0Active;
    private Bitmap wifiSignal1Active;
    private Bitmap wifiSignal2Active;
    private Bitmap wifiSignal3Active;
    private Bitmap wifiSignal4Active;
    /**
     * Signal icons for the plain background, cached and recycled in the same way as the
     * highlighted ones.
     */
    private Bitmap wifiSignal0;
    private Bitmap wifiSignal1;
    private Bitmap wifiSignal2;
    private Bitmap wifiSignal3;
    private Bitmap wifiSignal4;
    /**
     * The one progress dialog: showProgress replaces it, and dismissProgress closes it and sets it
     * back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Hidden by all four screen methods; nothing in this activity makes it visible.
     */
    LinearLayout tipsLayout;
    /**
     * Looked up only when Wi-Fi configuration is supported, so it stays null otherwise, which is
     * why the screen methods check it first.
     */
    private LinearLayout wifiConfigTipsLayout;
    /**
     * Looked up only when NAS is supported or the storage is being changed; only the NAS screen
     * makes these two visible.
     */
    private LinearLayout storageDestinationLayout;
    private LinearLayout storageDestinationLayout2;
    /**
     * Looked up only when the SDK type is 2; only showAdHocView makes it visible.
     */
    private LinearLayout adHocLayout;
    /**
     * Added to PeerManager at the start of onCreate and removed in onDestroy.
     */
    EventCallback stateObserver;
    /** Hears the camera being set up join the account, while Done waits for it. */
    EventCallback joinObserver;
    /**
     * List of Wi-Fi networks on the settings screen; its header takes position 0, so row n maps to
     * wifiList index n - 1.
     */
    private PullToRefreshListView pullListView;
    /**
     * Hidden as soon as it is set up; its checked state only swaps the image of the cloud radio
     * button.
     */
    private ToggleButton storageToggle;
    /**
     * Taken from the default display's metrics in onCreate.
     */
    int screenWidth;
    float density;
    private final int ACTION_NONE = 0;
    /**
     * Sent as handler message 1, which the handler answers by calling startSearch.
     */
    private final int ACTION_DEVICE = 1;
    private final int ACTION_WIFI = 2;
    private final int ACTION_NAS = 4;
    private final int ACTION_RETRY = 5;
    private final int ACTION_CANCEL = 6;
    /**
     * Sent as handler message 7, which the handler answers by redrawing the adapter.
     */
    private final int ACTION_DONE = 7;
    /**
     * The four values currentState takes, one for each screen; Back and Next move between them.
     */
    private final int STATE_DEVICES = 1001;
    private final int STATE_SETTINGS = 1002;
    private final int STATE_NAS = 1003;
    private final int STATE_ADHOC = 1004;
    /**
     * selectedIndex holds this while no NAS row is chosen: at start and after the cloud row is
     * tapped.
     */
    private final int NO_SELECTION = -1;
    private final int MODE_NORMAL = 0;
    private final int MODE_EXTRA = 1;
    private final String logTag = "SearchDeviceActivity";
    /**
     * Tapping it runs startSearch again without clearing devices; addDevice drops cameras that are
     * already listed.
     */
    View refreshView;
    private GridView deviceGridView;
    /**
     * The one alert dialog on screen; each dialog method dismisses the previous one before
     * building the next.
     */
    private AlertDialog dialog;
    /**
     * Length of the id list passed in the intent; it stays 0 when that extra is absent.
     */
    private int deviceIdCount;
    /**
     * Set when a Wi-Fi row is tapped or when OK is pressed on the dialog for a connected network;
     * searchWifi and a tap on the cloud row clear it.
     */
    String selectedWifiName;
    /**
     * Credentials and ids taken from the starting intent; Back hands them on to the prepare
     * screen, and login passes them to PeerManager and UserSession.
     */
    String username;
    String password;
    String cloudToken;
    String unifiedId;
    /**
     * Shared by the grid, the Wi-Fi list and the NAS list. The three list screens each build a new
     * one, and refreshAdapter notifies whichever is current.
     */
    DeviceListAdapter adapter;
    /**
     * uid of the camera tapped last in the grid; a tap past the end of devices leaves it
     * unchanged.
     */
    String deviceId;
    /** Source id of the camera being added, once it reports online. */
    String srcId;
    /** Source id the cloud reports for the first found camera, while setup waits for it. */
    String pendingSrcId;
    /**
     * Read from the intent. When true, the activity opens on the NAS screen, a network change
     * shows no confirmation, and Back on the NAS screen falls through to the default key handling.
     */
    boolean changeStorage;
    LinearLayout nextLayout;
    ListView nasListView;
    /**
     * Shows the cloud choice as a radio image; it is not clickable itself, so taps go to the
     * surrounding cloud row.
     */
    ImageButton cloudChooseButton;
    /**
     * Screen now shown; the show methods set it before doing anything else, so work they queue
     * sees the new state.
     */
    int currentState;
    /**
     * Decides in gotoNextScreen whether setup ends on LoginActivity or on MainActivity.
     */
    boolean fromSignUp;
    /**
     * Most recent background task, either the empty search task or the poll task started after
     * login; onDestroy cancels whichever is stored.
     */
    BackgroundTask<?, ?, ?> searchTask;
    /**
     * Passed in through the intent and sent back unchanged when the user returns to the prepare
     * screen.
     */
    String deviceIdList[];
    /**
     * Created only when the storage is being changed.
     */
    HashMap<String, Integer> deviceCacheMap;
    private boolean firstSearch;
    /**
     * Decoded in onCreate and recycled in onDestroy.
     */
    Bitmap placeholderBitmap;

    /**
     * Cameras found on the network. addDevice, onDeviceFound, onThumbReady and the clears all hold
     * the activity's lock while they use it.
     */
    ArrayList<DeviceItem> devices;
    /**
     * NAS devices found; it is read and changed on the main thread only, through posted runnables
     * and showNasView.
     */
    ArrayList<DeviceItem> nasDevices;
    /**
     * Rows of the Wi-Fi list; showListView empties it and searchWifi seeds it with one row that
     * has an empty SSID.
     */
    ArrayList<WifiSignalInfo> wifiList;
    Map<String, NamedToggle> deviceMap;

    /**
     * Position of the NAS row the user chose, or NO_SELECTION.
     */
    int selectedIndex;
    /**
     * Incremented once for each camera addDevice accepts, and reset to 0 whenever devices is
     * cleared.
     */
    int foundCount;
    /**
     * Makes sure finish is called only once across the back logo, the Back key and gotoNextScreen.
     */
    boolean finished;
    boolean searchStarted;
    /**
     * Created on first use by startSearch or searchWifi, stopped before it is reused, and stopped
     * again in onDestroy.
     */
    DeviceDiscovery wifiSearcher;

    Handler handler;

    /**
     * Built here; the settings icon of a found camera carries its DeviceItem as tag.
     */
    View.OnClickListener itemClickListener;
    /**
     * Answers network-state broadcasts according to the screen that is showing.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Builds the collections and the callbacks only. Views are looked up later in onCreate, and
     * the receivers and observer are registered there too.
     */
    public SearchDeviceTabletActivity()
    {
        currentState = STATE_DEVICES;
        fromSignUp = false;
        devices = new ArrayList <DeviceItem>();
        nasDevices = new ArrayList <DeviceItem>();
        wifiList = new ArrayList<WifiSignalInfo>();
        firstSearch = true;
        deviceMap = new HashMap<String, NamedToggle>();
        // No NAS row is chosen at first, which matches a cloud destination.
        selectedIndex = NO_SELECTION;
        finished = false;
        searchStarted = false;

        // Created before deviceReceiver, which forwards the Wi-Fi broadcasts to it.
        wifiReceiver = new SearchDeviceTabletActivity$SetupResultReceiver(this);
        deviceReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();

                // A camera name change only needs the list redrawn.
                if ("com.talmera.aws.SetDeviceName".equals(action))
                {
                    refreshAdapter();
                } else if ("com.talmera.aws.GetWifiInfoCompleted".equals(action)
                        || "com.talmera.aws.SetWifiAccountCompleted".equals(action))
                {
                    // The Wi-Fi list the camera reports (WifiInfoList) and each camera's Wi-Fi
                    // account result are handled by the setup receiver.
                    wifiReceiver.onReceive(context, intent);
                } else if ("com.talmera.aws.logincompleted".equals(action))
                {
                    // Closes the progress that login() opened, whatever the result.
                    dismissProgress();

                    // A missing result code also counts as a failed login here.
                    if (intent.getIntExtra("com.talmera.aws.resultcode", -1) != 0)
                    {
                        showMessageDialog(getString(R.string.info_title), getString(R.string.login_failed));
                    } else if (devices.isEmpty())
                    {
                        // With no camera found there is nothing to wait for, so setup moves
                        // straight on.
                        gotoNextScreen();
                    } else
                    {
                        // Done waits for the first found camera to join the account (the lookup
                        // ends early once it is announced), then adds it and goes on.
                        showProgress(null, getString(R.string.updating));
                        searchTask = new SearchDeviceTabletActivity$NewCameraPollTask(SearchDeviceTabletActivity.this).execute();
                        // Kept in a field so that onDestroy can remove it from PeerManager.
                        PeerManager.addListener(joinObserver = new SearchDeviceTabletActivity$NewCameraJoinCallback(SearchDeviceTabletActivity.this));
                    }
                } else if ("com.talmera.aws.SetRecordDevice".equals(action))
                {
                    refreshAdapter();
                }
            }
        };

        // A Handler built with no looper binds to the thread that creates the activity, so these
        // cases run on the main thread, where the views and the adapter may be touched.
        handler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Sent by stateObserver and onThumbReady to redraw after a peer event or a new
                    // thumbnail.
                    case 0:
                        refreshAdapter();
                        break;

                    // ACTION_DEVICE, queued by showDeviceView and showNasView for a new search.
                    case 1:
                        startSearch();
                        break;

                    // Sent by onScanTimeout: closes the updating progress, stamps the list and
                    // offers to search again if nothing was found.
                    case 2:
                        dismissProgress();
                        refreshList();

                        // The list checked depends on the screen: nasDevices on the NAS screen,
                        // devices on any other. For example, a timeout on the grid with zero
                        // cameras opens the retry dialog.
                        if ((currentState == STATE_NAS ? nasDevices : devices).isEmpty())
                        {
                            showSearchFailedDialog();
                        }
                        break;

                    // Sent by onDeviceFound with the new DeviceItem, so the list is changed on the
                    // main thread.
                    case 6:
                        addDevice((DeviceItem) msg.obj);
                        break;

                    case 7:
                        refreshAdapter();
                        break;

                    // Other codes, including any ACTION constant not listed above, are ignored.
                    default:
                        break;
                }
            }
        };

        // A camera coming online and a typed result redraw the list; a camera going offline and
        // notifications change nothing here.
        stateObserver = new EventCallback()
        {
            @Override
            public void onError(String deviceId)
            {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onComplete(String deviceId)
            {
            }

            @Override
            public void onResult(EventType type, Object param)
            {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onNotify(String deviceId, int type, Object param)
            {
            }
        };

        networkReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                //do not change storage activity if connected to IP camera
                if (currentState == STATE_NAS && !changeStorage)
                {
                    // During first setup, a network change on the NAS screen asks to log in: OK
                    // logs in and Cancel finishes the activity.
                    showConfirmDialog(getString(R.string.confirm_check_cloud));
                } else if (currentState == STATE_SETTINGS)
                {
                    // On the Wi-Fi list a network change only informs the user that Wi-Fi
                    // switched.
                    showInfoDialog(getString(R.string.wifi_auto_switched));
                }
            }
        };

        // The settings icon of a found camera (its tag is the DeviceItem) opens its settings.
        itemClickListener = new SearchDeviceTabletActivity$CameraSettingsClickListener(this);
    }

    /**
     * Runs on the main thread through handler message 6 and adds a camera unless one with the same
     * address is already listed.
     */
    void addDevice(DeviceItem deviceItem)
    {
        // The activity's lock, which the discovery callbacks hold while they go through devices,
        // guards the duplicate check and the add as one step. The counter and the list therefore
        // stay in step.
        synchronized (this)
        {
            // A message sent without an object adds nothing.
            if (deviceItem == null)
            {
                return;
            }

            // Addresses are compared ignoring case, so "AA:01" and "aa:01" count as the same
            // camera.
            for (DeviceItem existingDevice : devices)
            {
                if (existingDevice.getAddress().equalsIgnoreCase(deviceItem.getAddress()))
                {
                    // existed
                    return;
                }
            }

            // The counter rises only for cameras actually added, so it matches the number of rows
            // since the last clear.
            foundCount++;
            devices.add(deviceItem);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Added first and removed in onDestroy; its events reach the UI only through handler
        // message 0.
        PeerManager.addListener(stateObserver);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_device);

        // Placeholder used for cameras that have no thumbnail yet, decoded once for the life of
        // the activity.
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_loading);

        username = getIntent().getStringExtra("com.talmera.aws.username");
        password = getIntent().getStringExtra("com.talmera.aws.password");
        cloudToken = getIntent().getStringExtra("com.talmera.aws.cloudtoken");
        unifiedId = getIntent().getStringExtra("com.talmera.aws.unifiedID");
        fromSignUp = getIntent().getBooleanExtra("com.talmera.aws.FromSignUp", false);
        // The array may be absent, in which case deviceIdCount keeps its default of 0.
        deviceIdList = getIntent().getStringArrayExtra("com.talmera.aws.DeviceIdList");
        if (deviceIdList != null)
        {
            deviceIdCount = deviceIdList.length;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        density = metrics.density;

        // Must be read before initViews, which looks up the NAS and storage views when this flag
        // is set.
        changeStorage = getIntent().getBooleanExtra("com.talmera.aws.ChangeStorage", false);

        initViews();

        // Both branches pass true, so the first screen queues message 1 and the search starts as
        // soon as the handler runs.
        if (changeStorage)
        {
            deviceCacheMap = new HashMap<String, Integer>();

            showNasView(true);
        } else
        {
            showDeviceView(true);
        }

        // Receivers are registered after the first screen has built its adapter, because their
        // handlers call refreshAdapter.
        IntentFilter networkStateFilter = new IntentFilter();
        networkStateFilter.addAction("com.talmera.aws.NetworkStateChanged");
        registerReceiver(networkReceiver, networkStateFilter);

        IntentFilter deviceFilter = new IntentFilter();
        deviceFilter.addAction("com.talmera.aws.SetDeviceName");
        deviceFilter.addAction("com.talmera.aws.GetWifiInfoCompleted");
        deviceFilter.addAction("com.talmera.aws.SetWifiAccountCompleted");
        deviceFilter.addAction("com.talmera.aws.logincompleted");
        deviceFilter.addAction("com.talmera.aws.SetRecordDevice");
        registerReceiver(deviceReceiver, deviceFilter);
    }

    private void initViews()
    {
        // The back logo does what the Back key does on the grid: it reopens the prepare screen
        // with the same extras.
        findViewById(R.id.sign_up_back_logo).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("com.talmera.aws.username", username);
                intent.putExtra("com.talmera.aws.password", password);
                intent.putExtra("com.talmera.aws.cloudtoken", cloudToken);
                intent.putExtra("com.talmera.aws.unifiedID", unifiedId);
                intent.putExtra("com.talmera.aws.FromSignUp", fromSignUp);
                intent.putExtra("com.talmera.aws.DeviceIdList", deviceIdList);
                intent.setClass(SearchDeviceTabletActivity.this, PrepareSearchActivity.class);
                startActivity(intent);

                // Guards against a second finish if another exit path has already run.
                if (!finished)
                {
                    finished = true;
                    finish();
                }
            }
        });

        deviceGridView = (GridView) findViewById(R.id.device_list);
        deviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Positions past the end of devices are ignored, and deviceId keeps its
                        // earlier value.
                        if (position < devices.size())
                        {
                            deviceId = devices.get(position).uid;
                        }
                    }
                }

        );

        pullListView = (PullToRefreshListView) findViewById(R.id.list);
        pullListView.setDivider(null);
        // setOverScrollMode exists only from API level 9.
        if (DeviceUtils.getSdkVersion() >= 9)
        {
            pullListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // Labels the last refresh with the current date and time in the default locale's short
        // format.
        pullListView.setRefreshTime(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(System.currentTimeMillis()).toString());

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position 0 is the list header
                if (position >= 1 && position - 1 < wifiList.size())
                {
                    // For example, tapping position 3 opens the dialog for wifiList index 2.
                    WifiSignalInfo wifiInfo = wifiList.get(position - 1);
                    selectedWifiName = wifiInfo.getSsid();

                    showWifiDialog(wifiInfo);
                }
            }
        });

        pullListView.setXListViewListener(new PullToRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull only stops the refresh animation and updates the time label; it does not
                // start a new Wi-Fi query.
                refreshList();
            }

            @Override
            public void onLoadMore()
            {
            }
        });

        refreshView = findViewById(R.id.search_refresh);
        refreshView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A new search here keeps the cameras already found.
                startSearch();
            }
        });

        nextLayout = (LinearLayout) findViewById(R.id.search_next);
        nextLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Next goes forward while another step is configured and logs in otherwise. For
                // example, the grid with Wi-Fi configuration moves to the Wi-Fi list, while the
                // NAS or ad-hoc screen logs in.
                if ((currentState == STATE_DEVICES && (AppConfig.supportWifiConfig || AppConfig.supportNas))
                        || (currentState == STATE_SETTINGS && (AppConfig.supportNas || AppConfig.appMode.getSdkType() == 2)))
                {
                    updateViewForState(currentState);
                } else
                {
                    login();
                }
            }
        });

        tipsLayout = (LinearLayout) findViewById(R.id.search_tips_layout);

        // The NAS list, storage toggle and cloud row are looked up only here; without NAS support
        // or a storage change they stay null.
        if (AppConfig.supportNas || changeStorage)
        {
            nasListView = (ListView) findViewById(R.id.list_nas);
            nasListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The chosen row is stored by position and the list is redrawn.
                    selectedIndex = position;

                    refreshAdapter();
                }
            });

            storageToggle = (ToggleButton) findViewById(R.id.storage_destination);
            storageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The toggle's state is mirrored only in the cloud radio image.
                    if (isChecked)
                    {
                        cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
                    } else
                    {
                        cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
                    }
                }
            });
            // The toggle stays hidden; only its listener is used.
            storageToggle.setVisibility(View.GONE);

            CheckableRelativeLayout cloudLayout = (CheckableRelativeLayout) findViewById(R.id.arcsoft_cloud_layout);
            cloudLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The cloud row does nothing except on the NAS screen.
                    if (currentState != STATE_NAS)
                    {
                        return;
                    }

                    // Choosing the cloud clears both the NAS selection and the Wi-Fi name.
                    selectedIndex = NO_SELECTION;
                    selectedWifiName = null;
                    refreshAdapter();
                }
            });

            cloudChooseButton = (ImageButton) findViewById(R.id.choose_cloud);
            // Without its own clicks, the button lets taps reach cloudLayout's listener.
            cloudChooseButton.setClickable(false);

            PreferenceStore storage = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            // The saved destination defaults to an empty string, which leaves the radio
            // unselected; only the stored cloud value marks it selected.
            String currentStoragePlace = storage.getString("com.talmera.aws.StorageDestination", "");

            if (currentStoragePlace.equals("ArcSoftCloud"))
            {
                cloudChooseButton.setImageResource(R.drawable.setup_3_radio_c);
            } else
            {
                cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
            }

            storageDestinationLayout = (LinearLayout) findViewById(R.id.storage_destination_layout);
            storageDestinationLayout2 = (LinearLayout) findViewById(R.id.storage_destination_layout2);
        }

        // The ad-hoc panel and its button exist only when the SDK type is 2; the button opens the
        // system Wi-Fi settings.
        if (AppConfig.appMode.getSdkType() == 2)
        {
            adHocLayout = (LinearLayout) findViewById(R.id.ad_hoc_ll_completed);
            findViewById(R.id.search_device_rl_go_wifi).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }

        if (AppConfig.supportWifiConfig)
        {
            wifiConfigTipsLayout = (LinearLayout) findViewById(R.id.wifi_config_tips_layout);

            // Under the same SDK type the Wi-Fi prompt asks for the home network.
            if (AppConfig.appMode.getSdkType() == 2)
            {
                TextView message = (TextView) findViewById(R.id.search_tv_choose_wifi);
                message.setText(R.string.choose_home_network);
            }
        }
    }

    final void refreshList()
    {
        // Stops both pull animations. Called after a pull-to-refresh and after a scan timeout.
        pullListView.stopRefresh();
        pullListView.stopLoadMore();

        pullListView.setRefreshTime(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(System.currentTimeMillis()).toString());
    }

    /**
     * Starts the LAN search for cameras, or for NAS devices on the NAS screen, behind the updating
     * progress; the scan timeout dismisses it. The background step only redraws when it completes.
     */
    final void startSearch()
    {
        showProgress(null, getString(R.string.updating));
        // The LAN discovery reports back through this activity's DiscoveryListener methods; a
        // running one is stopped first. Its scan timeout dismisses the progress.
        if (wifiSearcher == null)
        {
            // Discovery starts with the current screen, so on the NAS screen currentState must
            // already be set before this runs.
            wifiSearcher = new DeviceDiscovery();
        } else
        {
            wifiSearcher.stop();
        }
        wifiSearcher.start(this, username, password, currentState == STATE_NAS);
        // Stored in searchTask so that onDestroy can cancel it; this replaces any task stored
        // earlier.
        searchTask = new BackgroundTask<Void, Void, Void>()
        {
            protected Void doInBackground(Void... vs)
            {
                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                refreshAdapter();
            }
        }

                .execute(new Void[0]);
    }

    final void loadDeviceConfig()
    {
        // Downloads into a config folder under the app cache, for example
        // <cache>/config/devices.xml.
        String path = getCacheDir().getAbsolutePath() + "/config/";

        // The list is redrawn whatever result code comes back.
        UserSession.downloadConfigFile(this, path, "devices.xml", new DownloadConfigCallback()
        {
            public void onResult(int result)
            {
                refreshAdapter();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
        // Back steps one screen back; any other key, or a state not handled below, goes to the
        // default handling.
        switch (keycode)
        {
            case KeyEvent.KEYCODE_BACK:
                boolean handled = true;
                switch (currentState)
                {
                    // On the grid, Back returns to the prepare screen with the original extras.
                    case STATE_DEVICES:
                    {
                        Intent intent = new Intent();
                        intent.putExtra("com.talmera.aws.username", username);
                        intent.putExtra("com.talmera.aws.password", password);
                        intent.putExtra("com.talmera.aws.cloudtoken", cloudToken);
                        intent.putExtra("com.talmera.aws.unifiedID", unifiedId);
                        intent.putExtra("com.talmera.aws.FromSignUp", fromSignUp);
                        intent.putExtra("com.talmera.aws.DeviceIdList", deviceIdList);
                        intent.setClass(SearchDeviceTabletActivity.this, PrepareSearchActivity.class);
                        startActivity(intent);

                        if (!finished)
                        {
                            finished = true;
                            finish();
                        }
                        return handled;
                    }
                    // While the storage is being changed, Back on the NAS screen uses the default
                    // handling; otherwise it falls through and steps back like the Wi-Fi list.
                    case STATE_NAS:
                        if (changeStorage)
                        {
                            break;
                        } //else fall through
                    case STATE_SETTINGS:
                        handleStateChange(currentState);
                        return handled;
                    // The ad-hoc panel steps back through handleStateChange.
                    case STATE_ADHOC:
                        handleStateChange(currentState);
                        return handled;
                    default:
                        break;
                }
        }

        // Reached for keys other than Back and for a NAS screen opened to change the storage.
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        // Two global flags are reset on each return to the foreground; the adhoc flag only under
        // SDK type 2.
        if ((AppConfig.appMode.getSdkType() == 2))
        {
            AppConfig.adHocConnected = false;
        }
        AppConfig.refreshPending = false;

        // The current list is redrawn on each resume.
        adapter.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Dialogs belong to this window, so they are closed before the activity goes away.
        dismissProgress();
        if (dialog != null)
        {
            dialog.dismiss();
        }

        // unregisterReceiver throws for a receiver that is not registered; the exception is
        // printed so that teardown goes on.
        try
        {
            unregisterReceiver(networkReceiver);

            unregisterReceiver(deviceReceiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The camera list is cleared under the same lock the discovery callbacks use.
        foundCount = 0;
        synchronized (this)
        {
            devices.clear();
        }
        wifiList.clear();
        nasDevices.clear();

        // Discovery and the background task are stopped so they stop calling back into this
        // activity.
        if (wifiSearcher != null)
        {
            wifiSearcher.stop();
        }

        if (searchTask != null)
        {
            searchTask.cancel(true);
        }

        // Cached bitmaps are recycled only if they were ever decoded.
        if (placeholderBitmap != null)
        {
            placeholderBitmap.recycle();
        }

        if (wifiSignal0Active != null)
        {
            wifiSignal0Active.recycle();
        }
        if (wifiSignal1Active != null)
        {
            wifiSignal1Active.recycle();
        }
        if (wifiSignal2Active != null)
        {
            wifiSignal2Active.recycle();
        }
        if (wifiSignal3Active != null)
        {
            wifiSignal3Active.recycle();
        }
        if (wifiSignal4Active != null)
        {
            wifiSignal4Active.recycle();
        }

        if (wifiSignal0 != null)
        {
            wifiSignal0.recycle();
        }
        if (wifiSignal1 != null)
        {
            wifiSignal1.recycle();
        }
        if (wifiSignal2 != null)
        {
            wifiSignal2.recycle();
        }
        if (wifiSignal3 != null)
        {
            wifiSignal3.recycle();
        }
        if (wifiSignal4 != null)
        {
            wifiSignal4.recycle();
        }

        if (arrowBitmap != null)
        {
            arrowBitmap.recycle();
        }

        for (DeviceItem deviceItem : devices)
        {
            try
            {
                deviceItem.getThumbnail().recycle();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Both observers are removed from PeerManager, ending the peer and join events.
        PeerManager.removeListener(stateObserver);
        PeerManager.removeListener(joinObserver);

        super.onDestroy();
    }

    private Bitmap arrowBitmap;

    /**
     * Decoded on the first call, cached after that and recycled in onDestroy.
     */
    final Bitmap getArrowBitmap()
    {
        if (arrowBitmap == null)
        {
            arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_2);
        }

        return arrowBitmap;
    }

    /**
     * Returns the cached icon for the background and signal level, decoding it once on first use;
     * the green flag picks the highlighted set.
     */
    Bitmap getWifiIcon(boolean greenBackground, int signalLevel)
    {
        Bitmap bitmap = null;

        if (greenBackground)
        {
            switch (signalLevel)
            {
                case 0:
                    if (wifiSignal0Active == null)
                    {
                        wifiSignal0Active = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
                    }
                    bitmap = wifiSignal0Active;
                    break;

                case 1:
                    if (wifiSignal1Active == null)
                    {
                        wifiSignal1Active = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1e);
                    }
                    bitmap = wifiSignal1Active;
                    break;

                case 2:
                    if (wifiSignal2Active == null)
                    {
                        wifiSignal2Active = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2e);
                    }
                    bitmap = wifiSignal2Active;
                    break;

                case 3:
                    if (wifiSignal3Active == null)
                    {
                        wifiSignal3Active = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3e);
                    }
                    bitmap = wifiSignal3Active;
                    break;

                // Levels 4 and 5 share the full-signal icon, so level 5 shows the same bitmap as
                // level 4.
                case 4:
                case 5:
                    if (wifiSignal4Active == null)
                    {
                        wifiSignal4Active = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4e);
                    }
                    bitmap = wifiSignal4Active;
                    break;

                // Any level outside 0 to 5, for example -1 or 7, shows the empty-signal icon.
                default:
                    if (wifiSignal0Active == null)
                    {
                        wifiSignal0Active = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0e);
                    }
                    bitmap = wifiSignal0Active;
                    break;
            }
        } else
        {
            switch (signalLevel)
            {
                case 0:
                    if (wifiSignal0 == null)
                    {
                        wifiSignal0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
                    }
                    bitmap = wifiSignal0;
                    break;

                case 1:
                    if (wifiSignal1 == null)
                    {
                        wifiSignal1 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi1);
                    }
                    bitmap = wifiSignal1;
                    break;

                case 2:
                    if (wifiSignal2 == null)
                    {
                        wifiSignal2 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi2);
                    }
                    bitmap = wifiSignal2;
                    break;

                case 3:
                    if (wifiSignal3 == null)
                    {
                        wifiSignal3 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi3);
                    }
                    bitmap = wifiSignal3;
                    break;

                case 4:
                case 5:
                    if (wifiSignal4 == null)
                    {
                        wifiSignal4 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi4);
                    }
                    bitmap = wifiSignal4;
                    break;

                default:
                    if (wifiSignal0 == null)
                    {
                        wifiSignal0 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi0);
                    }
                    bitmap = wifiSignal0;
                    break;
            }
        }

        return bitmap;
    }

    final void refreshAdapter()
    {
        // Notifies only the adapter that the current screen built.
        adapter.notifyDataSetChanged();
    }

    void updateViewForState(int state)
    {
        // Moves forward from the given screen; a NAS or ad-hoc state does nothing here, since Next
        // logs in from those screens.
        switch (state)
        {
            // From the grid: to the Wi-Fi list if Wi-Fi configuration is supported or the SDK type
            // is 2, and to the NAS list otherwise.
            case STATE_DEVICES:
            {
                if (AppConfig.supportWifiConfig || (AppConfig.appMode.getSdkType() == 2))
                {
                    showListView(true);
                } else
                {
                    showNasView(true);
                }

                break;
            }
            // From the Wi-Fi list: to the ad-hoc panel under SDK type 2, and to the NAS list
            // otherwise.
            case STATE_SETTINGS:
            {
                if (AppConfig.appMode.getSdkType() == 2)
                {
                    showAdHocView();
                } else
                {
                    showNasView(true);
                }

                break;
            }
            default:
                break;
        }
    }

    /*
        steps back from the given setup state
    */
    void handleStateChange(int state)
    {
        switch (state)
        {
            // From the Wi-Fi list back to the grid with a new search, which empties devices.
            case STATE_SETTINGS:
                showDeviceView(true);
                break;
            // From NAS back to the Wi-Fi list or the grid, with no new search; the grid keeps the
            // cameras already found.
            case STATE_NAS:
                if (AppConfig.supportWifiConfig)
                {
                    showListView(false);
                } else
                {
                    showDeviceView(false);
                }
                break;
            // From ad-hoc back to the Wi-Fi list with a fresh Wi-Fi query, or to the grid without
            // a search.
            case STATE_ADHOC:
                if (AppConfig.supportWifiConfig || (AppConfig.appMode.getSdkType() == 2))
                {
                    showListView(true);
                } else
                {
                    showDeviceView(false);
                }

                break;
            default:
                break;
        }
    }

    private void showDeviceView(Boolean newSearch)
    {
        // Set first, so the search queued at the end runs with the camera state.
        currentState = STATE_DEVICES;

        findViewById(R.id.rootview).setBackgroundColor(getResources().getColor(R.color.clr_camera_setting_bg));

        if (tipsLayout != null)
        {
            tipsLayout.setVisibility(View.GONE);
        }

        if (wifiConfigTipsLayout != null)
        {
            wifiConfigTipsLayout.setVisibility(View.GONE);
        }

        if (storageDestinationLayout != null)
        {
            storageDestinationLayout.setVisibility(View.GONE);
        }

        if (storageDestinationLayout2 != null)
        {
            storageDestinationLayout2.setVisibility(View.GONE);
        }

        if (adHocLayout != null)
        {
            adHocLayout.setVisibility(View.GONE);
        }

        if (deviceGridView != null)
        {
            deviceGridView.setVisibility(View.VISIBLE);
        }

        if (pullListView != null)
        {
            pullListView.setVisibility(View.GONE);
        }

        if (nasListView != null)
        {
            nasListView.setVisibility(View.GONE);
        }

        // The button reads Next when a Wi-Fi or NAS step follows, and Done when login comes next.
        if (AppConfig.supportWifiConfig || AppConfig.supportNas)
        {
            ((TextView) findViewById(R.id.search_tv_next)).setText(R.string.next);
        } else
        {
            ((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);
        }

        // A new search empties the camera list first; a visit without one keeps the cameras already
        // found. A new adapter is created either way.
        if (newSearch)
        {
            foundCount = 0;
            synchronized (this)
            {
                devices.clear();
            }
        }

        adapter = null;
        adapter = new DeviceListAdapter(this);

        deviceGridView.setAdapter(adapter);

        if (newSearch)
        {
            // Message 1 runs startSearch once the handler gets to it, after the grid has its new
            // adapter.
            handler.sendEmptyMessage(ACTION_DEVICE);
        }
    }

    private void showListView(boolean newSearch)
    {
        // Set before searchWifi runs, so a failed search offers a Wi-Fi retry.
        currentState = STATE_SETTINGS;

        findViewById(R.id.rootview).setBackgroundColor(getResources().getColor(R.color.setting_bg));

        if (tipsLayout != null)
        {
            tipsLayout.setVisibility(View.GONE);
        }

        if (wifiConfigTipsLayout != null)
        {
            wifiConfigTipsLayout.setVisibility(View.VISIBLE);
        }

        if (storageDestinationLayout != null)
        {
            storageDestinationLayout.setVisibility(View.GONE);
        }

        if (storageDestinationLayout2 != null)
        {
            storageDestinationLayout2.setVisibility(View.GONE);
        }

        if (adHocLayout != null)
        {
            adHocLayout.setVisibility(View.GONE);
        }

        if (pullListView != null)
        {
            pullListView.setVisibility(View.VISIBLE);
        }

        if (nasListView != null)
        {
            nasListView.setVisibility(View.GONE);
        }

        if (deviceGridView != null)
        {
            deviceGridView.setVisibility(View.GONE);
        }

        // Next remains on screen while a NAS or ad-hoc step follows; otherwise the button reads
        // Done.
        if (AppConfig.supportNas || AppConfig.appMode.getSdkType() == 2)
        {
            ((TextView) findViewById(R.id.search_tv_next)).setText(R.string.next);
        } else
        {
            ((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);
        }

        // Emptied before the new adapter is attached, so rows from an earlier visit are gone even
        // when no search follows.
        wifiList.clear();

        adapter = null;
        adapter = new DeviceListAdapter(this);

        pullListView.setAdapter(adapter);

        if (newSearch)
        {
            searchWifi();
        }
    }

    private void showNasView(boolean newSearch)
    {
        // Set first, so the search queued below asks discovery for NAS devices.
        currentState = STATE_NAS;

        if (tipsLayout != null)
        {
            tipsLayout.setVisibility(View.GONE);
        }

        if (wifiConfigTipsLayout != null)
        {
            wifiConfigTipsLayout.setVisibility(View.GONE);
        }

        if (storageDestinationLayout != null)
        {
            storageDestinationLayout.setVisibility(View.VISIBLE);
        }

        if (storageDestinationLayout2 != null)
        {
            storageDestinationLayout2.setVisibility(View.VISIBLE);
        }

        if (adHocLayout != null)
        {
            adHocLayout.setVisibility(View.GONE);
        }

        if (pullListView != null)
        {
            pullListView.setVisibility(View.GONE);
        }

        if (nasListView != null)
        {
            nasListView.setVisibility(View.VISIBLE);
        }

        if (deviceGridView != null)
        {
            deviceGridView.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);

        // NAS results from an earlier visit are discarded.
        nasDevices.clear();

        adapter = null;
        adapter = new DeviceListAdapter(this);

        nasListView.setAdapter(adapter);

        // Message 1 starts the NAS search through startSearch.
        if (newSearch)
        {
            handler.sendEmptyMessage(ACTION_DEVICE);
        }
    }

    private void showAdHocView()
    {
        // No adapter is built and no search is started; this screen is reached only from the Wi-Fi
        // list, where the grid is already hidden.
        currentState = STATE_ADHOC;
        if (tipsLayout != null)
        {
            tipsLayout.setVisibility(View.GONE);
        }

        if (wifiConfigTipsLayout != null)
        {
            wifiConfigTipsLayout.setVisibility(View.GONE);
        }

        if (storageDestinationLayout != null)
        {
            storageDestinationLayout.setVisibility(View.GONE);
        }

        if (storageDestinationLayout2 != null)
        {
            storageDestinationLayout2.setVisibility(View.GONE);
        }

        if (adHocLayout != null)
        {
            adHocLayout.setVisibility(View.VISIBLE);
        }

        if (pullListView != null)
        {
            pullListView.setVisibility(View.GONE);
        }

        if (nasListView != null)
        {
            nasListView.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.search_tv_next)).setText(R.string.done);
    }

    final void searchWifi()
    {
        // Only cameras already found can be asked for Wi-Fi networks; with none, the user gets a
        // toast and no progress opens.
        if (devices.size() > 0)
        {
            // A row with an empty SSID, which showWifiDialog titles as other, so a network can be
            // typed by hand.
            wifiList.add(WifiSignalInfo.createForSsid(this, ""));

            selectedWifiName = null;

            // Message 7 redraws the list, so the seeded row shows before any results come in.
            handler.sendEmptyMessage(ACTION_DONE);
            showProgress(null, getString(R.string.searching_wifi));

            // Only the first camera in the list is asked for its networks.
            String deviceId = devices.get(0).uid;

            if (wifiSearcher == null)
            {
                wifiSearcher = new DeviceDiscovery();
            } else
            {
                wifiSearcher.stop();
            }

            // The request goes to that camera through the discovery helper after any running
            // discovery is stopped.
            wifiSearcher.sendCommand(getApplicationContext(), deviceId);
        } else
        {
            DeviceUtils.showToast(this, getString(R.string.get_wifi_failed));
        }
    }

    void showWifiDialog(final WifiSignalInfo wifi)
    {
        // A dialog still showing is closed before this one replaces it.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = factory.inflate(R.layout.wifi_connect_dlg, null);

        // Wraps the inflated layout and the chosen network, and controls which parts of the form
        // show.
        final ShowCallback showCallback = new ShowCallback(this, layout, wifi);
        // For the network the camera is already on, the dialog only confirms it; OK makes it the
        // selected network.
        if (wifi.connected)
        {
            showCallback.setConnected(true);

            if (DeviceUtils.getSdkVersion() < 11)
            {
                layout.setBackgroundColor(getResources().getColor(R.color.clr_white));
            }

            dialog = DialogBuilder.newBuilder(this)
                    .setTitle(wifi.getSsid())
                    .setView(layout)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int whichButton)
                        {
                            selectedWifiName = wifi.getSsid();

                            refreshAdapter();
                        }
                    })
                    .create();

            dialog.setCancelable(false);
            dialog.show();

        } else
        {
            // A network with no known security type shows the security choices at once.
            if (TextUtils.isEmpty(wifi.getSecurityType()))
            {
                showCallback.showSecurityOptions();
            }
            if (DeviceUtils.getSdkVersion() < 11)
            {
                layout.setBackgroundColor(getResources().getColor(R.color.clr_white));
            }

            dialog = DialogBuilder.newBuilder(this)

                    .setTitle(TextUtils.isEmpty(wifi.getSsid()) ? getString(R.string.others) : wifi.getSsid())
                    .setView(layout)
                    // Connect sends the network and its password to every found camera.
                    .setPositiveButton(getResources().getString(R.string.connect), new SearchDeviceTabletActivity$WifiConnectButtonListener(this, layout, showCallback, wifi))

                    .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int whichButton)
                        {
                            // If the layout itself is hidden, the password field is looked up in
                            // its parent, and Cancel clears it.
                            View viewLayout = layout.getVisibility() == View.VISIBLE ? layout : ((View) layout.getParent());
                            EditText input = (EditText) viewLayout.findViewById(R.id.edtPwd);
                            input.setText("");
                        }
                    }).create();

            // The security button is found only once the dialog is showing, then wired to switch
            // between the security details and the password panel.
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                public void onShow(final DialogInterface dialogInterface)
                {
                    Button btn = (Button) dialog.findViewById(R.id.btn_security);
                    btn.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            RelativeLayout layoutDetail = (RelativeLayout) dialog.findViewById(R.id.security_expand_layout);
                            RelativeLayout layoutDialog = (RelativeLayout) dialog.findViewById(R.id.dialog_ll_password);

                            if (layoutDetail.getVisibility() == View.VISIBLE)
                            {
                                layoutDetail.setVisibility(View.GONE);
                                layoutDialog.setVisibility(View.VISIBLE);
                            } else
                            {
                                layoutDetail.setVisibility(View.VISIBLE);
                                layoutDialog.setVisibility(View.GONE);
                            }
                            showCallback.showSecurityOptions();
                        }
                    });
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }
    }

    final void showSearchFailedDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        // The message depends on the screen: a NAS text on the NAS screen, and otherwise a Wi-Fi
        // check text formatted with the app name.
        dialog = DialogBuilder.newBuilder(this)

                .setTitle(getResources().getString(R.string.oops))
                .setMessage((STATE_NAS == currentState) ? getString(R.string.oops_tips2) :
                        String.format(getString(R.string.confirm_check_wifi), AppConfig.appMode.getAppName(this)))
                .setPositiveButton(getResources().getString(R.string.search_again), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int whichButton)
                    {
                        // Search again repeats the Wi-Fi query on the Wi-Fi list and the LAN
                        // search on other screens.
                        if (currentState == STATE_SETTINGS)
                        {
                            searchWifi();
                        } else
                        {
                            startSearch();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int whichButton)
                    {
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    void showInfoDialog(String message)
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        dialog = DialogBuilder.newBuilder(SearchDeviceTabletActivity.this)
                .setTitle(getResources().getString(R.string.info_title))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int whichButton)
                    {
                    }
                })
                .create();

        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public synchronized void onDeviceFound(DeviceInfoMessage deviceInfo)
    {
        // Holds the activity's lock, like addDevice, while checking devices; addDevice checks
        // again when message 6 is handled, in case the same camera was queued twice.
        String macAddress = deviceInfo.macid;
        for (DeviceItem existingDevice : devices)
        {
            if (existingDevice.getAddress().equalsIgnoreCase(macAddress))
            {
                return;
            }
        }

        DeviceItem deviceItem = new DeviceItem(this, deviceInfo.macid, deviceInfo.name, deviceInfo.url, deviceInfo.ip);

        // A camera reported with an account is skipped when any online device id contains its MAC,
        // ignoring case; for example, MAC "AB12" matches the id "cam-ab12".
        if (deviceInfo.account != null)
        {
            ConcurrentHashMap<String, String> idList = PeerManager.onlineDevices;
            if (idList != null)
            {
                for (String existingId : idList.keySet())
                {
                    if (existingId.toLowerCase().contains(macAddress.toLowerCase()))
                    {
                        // already registered
                        return;
                    }
                }
            }
        }

        // Message 6 hands the new camera to the main thread, where addDevice adds it.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = deviceItem;
        handler.sendMessage(msg);
    }

    @Override
    public void onNasFound(DeviceInfoMessage deviceInfo)
    {
        // Built on the reporting thread; only the list check and the add are moved to the main
        // thread.
        final DeviceItem device = new DeviceItem(this, deviceInfo.macid, deviceInfo.name, deviceInfo.url, deviceInfo.ip);

        // The report arrives on a discovery thread. nasDevices is checked, changed and redrawn on
        // the main thread, where the adapter reads it.
        handler.post(new Runnable()
        {
            public void run()
            {
                for (DeviceItem nasDevice : nasDevices)
                {
                    // Unlike the camera check, this comparison is case-sensitive, so "aa" and "AA"
                    // are kept as two devices.
                    if (nasDevice.getAddress().compareTo(device.getAddress()) == 0)
                    {
                        return;
                    }
                }

                nasDevices.add(device);

                refreshAdapter();
            }
        });
    }

    @Override
    public synchronized void onScanTimeout()
    {
        // Message 2 closes the progress, updates the list stamp and may show the retry dialog.
        Message msg = new Message();
        msg.what = 2;

        handler.sendMessage(msg);
    }

    @Override
    public synchronized void onThumbReady(String macaddress, String filename)
    {
        // Only the first camera with a matching address gets the thumbnail; a null address matches
        // none.
        for (DeviceItem existingDevice : devices)
        {
            if ((macaddress != null) && macaddress.equalsIgnoreCase(existingDevice.getAddress()))
            {
                // If the file cannot be loaded, the old thumbnail stays and nothing is redrawn.
                Bitmap image = BitmapLoader.loadBitmap(getApplicationContext(), filename);

                if (image != null)
                {
                    existingDevice.setThumbnail(image);

                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
                break;
            }
        }
    }

    private void clearFirstLaunch()
    {
        // After this, gotoNextScreen treats later runs as not the first launch.
        PreferenceStore storage = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        storage.putBoolean("com.talmera.aws.FirstLaunch", false);

        storage.commit();
    }

    final void showProgress(String title, String message)
    {
        // A dialog still showing is closed first, so the stored field always holds the one dialog
        // that dismissProgress closes.
        dismissProgress();
        // Shown as indeterminate and cancelable, then made uncancelable, with Back swallowed by
        // the key listener below.
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
            {
                // Returning true for Back consumes the key, so the progress stays until code
                // dismisses it.
                return (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK);
            }
        });
    }

    final void dismissProgress()
    {
        // Setting the field to null makes a second call do nothing.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void login()
    {
        // deviceReceiver closes this progress when the login-completed broadcast arrives.
        showProgress(null, getString(R.string.loggin_in));

        PeerManager.login(this, LinkServiceUtils.getHandler(), cloudToken,
                username, password, unifiedId);

        // The account session logs in only if it is not logged in already.
        if (!UserSession.isLoggedIn())
        {
            UserSession.login(this, username, password, cloudToken, unifiedId, null);
        }
    }

    final void showMessageDialog(String title, String message)
    {
        // A dialog still showing is closed before this one replaces it.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        dialog = DialogBuilder.newBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int whichButton)
                    {
                    }
                })
                .create();

        dialog.setCancelable(false);

        dialog.show();
    }

    private void showConfirmDialog(String message)
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        // OK continues the setup by logging in; Cancel closes the dialog and finishes the
        // activity.
        dialog = DialogBuilder.newBuilder(SearchDeviceTabletActivity.this)
                .setTitle(getResources().getString(R.string.info_title))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialogInterface, int whichButton)
                            {
                                login();
                            }
                        }

                )
                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialogInterface, int whichButton)
                            {
                                dialogInterface.dismiss();
                                finish();
                            }
                        }

                )
                .create();

        dialog.setCancelable(false);

        dialog.show();
    }

    final void gotoNextScreen()
    {
        PreferenceStore storage = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        // A missing flag counts as the first launch.
        boolean firstLaunch = storage.getBoolean("com.talmera.aws.FirstLaunch", true);

        Intent intent = new Intent();
        // Sign-up always ends on LoginActivity. Otherwise setup ends on MainActivity, which is
        // reordered to the front except on the first launch; for example, a later run not from
        // sign-up brings the existing MainActivity forward.
        if (firstLaunch)
        {
            if (fromSignUp)
            {
                intent.setClass(this, LoginActivity.class);
            } else
            {
                intent.setClass(this, MainActivity.class);
            }

            // The first-launch flag is cleared as soon as it has been used.
            clearFirstLaunch();
        } else
        {
            if (fromSignUp)
            {
                intent.setClass(this, LoginActivity.class);
            } else
            {
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }

        startActivity(intent);

        // Guards against a second finish if another exit path has already run.
        if (!finished)
        {
            finished = true;
            finish();
        }
    }

}
