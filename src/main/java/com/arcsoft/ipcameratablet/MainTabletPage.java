/*
 * Runs the tablet main page. It loads the camera list from the local database and then from the
 * server, and merges it into cameraItems by case-insensitive source id. It splits the list into
 * pages of four grid cells held in cellLayouts and pageItems and shown through scrollLayout. It
 * keeps relay stream buffers and thumbnail previews matched to the visible page. Lifecycle hooks
 * register and release receivers, handler threads and services: onInit builds everything and
 * onRelease tears it down. Most dialogs share the alertDialog2 slot, and list redraws are
 * coalesced into a single message 1 on mainHandler.
 */
package com.arcsoft.ipcameratablet;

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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.EventsActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.GroupCamera;
import com.arcsoft.privarex.database.CameraInfoComparator;
import com.arcsoft.privarex.database.CameraProviderHelper;
import com.arcsoft.privarex.database.CameraSyncManager;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.device.GetDevicePreviewManager;
import com.arcsoft.privarex.discovery.AddNewDeviceActivity;
import com.arcsoft.privarex.discovery.AdhocSetupActivity;
import com.arcsoft.privarex.discovery.DeviceModels;
import com.arcsoft.privarex.discovery.DeviceSetupActivity;
import com.arcsoft.privarex.discovery.HemuAddCameraChooseTypeActivity;
import com.arcsoft.privarex.event.TaggedInt;
import com.arcsoft.privarex.player.TcpBuffer;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.player.TcpConfigFactory;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.CameraService;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.DataCleaner;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.OnUpdateStateListener;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.MultiDirectionSlidingDrawer;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.homelink.LinkService;
import com.arcsoft.ipcameratablet.config.MainPageConfig;
import com.arcsoft.ipcameratablet.widget.CellLayout;
import com.arcsoft.ipcameratablet.widget.ScrollLayout;
import com.arcsoft.ui.panel.ViewPanel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于主页面的逻辑控制
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainTabletPage extends ViewPanel {
    /**
     * Longer side of the display in pixels, set in onInit whatever the orientation at start.
     */
    private int screenWidthPixels;

    /**
     * Shorter side of the display in pixels, the counterpart of screenWidthPixels.
     */
    private int screenHeightPixels;

    private final int firstType = 1;

    private final int secondType = 2;

    /**
     * Lowest end index used by updateGetDevicePreviewTask, so a preview request always covers at
     * least positions up to 7.
     */
    private final int minPreviewIndex = 7;

    private final int thirdType = 8;

    private final int fourthType = 9;

    private final int fifthType = 10;

    private final int sixthType = 11;

    private final int seventhType = 12;

    /**
     * Bound in onInit and unbound in onRelease; the two calls must stay paired.
     */
    private CameraService cameraService = null;

    /**
     * The single loading dialog; showProgress dismisses any earlier one before storing a new one
     * here.
     */
    private ProgressDialog progressDialog7 = null;

    /**
     * Account credentials copied from UserSession in onInit; reused for the peer and cloud
     * re-login in onPause and for the local database lookup in mergeLocalCameraData.
     */
    String userName = null;

    String password = null;

    String cloudToken = null;

    String unifiedId = null;

    /**
     * Checked in onRelease: a finishing activity triggers exitApplication only while this is
     * false.
     */
    boolean exiting = false;

    /**
     * Set to false in onPause and to true in onResume.
     */
    boolean paused = false;

    /**
     * Master list with one entry per camera; merged by case-insensitive source id and sliced into
     * pageItems by updateGridViews.
     */
    ArrayList<CameraEntry> cameraItems = new ArrayList<CameraEntry>();

    /**
     * Replaced by showPage with the adapter of the current page, so its counts and indices refer
     * to that page only, not to the whole list.
     */
    CameraGridAdapter gridAdapter = new CameraGridAdapter(this, cameraItems, 0);

    CameraManager cameraInfoManager = CameraManager.getInstance();

    boolean skipNextResume = false;

    /**
     * Start code from the constructor or the latest intent; onIntent acts only on 1 and then sets
     * it to -1.
     */
    public int startResult = 0;

    /**
     * Set when a child activity is launched. The next onPause reads it to skip marking cameras
     * favorite and then clears it; while set, showUpdateDialog shows nothing.
     */
    boolean returningFromChild = false;

    boolean unusedFlag = false;

    /**
     * Set by startAddCamera; the next onPause clears it and refetches the camera list once.
     */
    boolean addCameraPending = false;
    
    /**
     * When set and both bind-phone config flags are on, onPause shows the bind-phone dialog.
     */
    boolean bindPhonePending = false;

    /**
     * Source id of the camera whose player was last opened; cleared in onPause.
     */
    private String lastSrcId = null;

    int pendingStart = 0;

    int pendingEnd = 0;

    /**
     * One CellLayout per page. Index i here, in pageItems and among scrollLayout's children always
     * names the same page.
     */
    ArrayList<CellLayout> cellLayouts = new ArrayList<CellLayout>();

    /**
     * Entries for each page, at most four per page, rebuilt on every updateGridViews call.
     */
    ArrayList<ArrayList<CameraEntry>> pageItems = new ArrayList<ArrayList<CameraEntry>>();

    private int currentPage = 0;

    private int pageCount = 0;

    /**
     * Replaced as a whole by refreshCameraTasks, keyed by source id.
     */
    HashMap<String, PreviewTask> previewTasks = new HashMap<String, PreviewTask>();

    /**
     * Records checked by onIntent to decide whether an event player may be opened.
     */
    final ArrayList<EventRecord> eventRecords = new ArrayList<EventRecord>();

    NotificationAdapter notificationAdapter = new NotificationAdapter(this);

    /**
     * Its size is the count handed to the notify runnable in refreshNotifications.
     */
    final ArrayList<NotificationItem> pendingNotifications = new ArrayList<NotificationItem>();

    private AlertDialog scheduleDialog = null;

    Handler uiHandler = new MainTabletPage$UpdateCheckRetryHandler(this);

    /**
     * Relay buffers held for the cameras on the visible page, keyed by source id; rebuilt by
     * cacheVisibleStreams.
     */
    private HashMap<String, TcpBuffer> streamBuffers = new HashMap<String, TcpBuffer>();

    /**
     * Scratch map filled by prepareStreamBuffers and then copied into streamBuffers.
     */
    HashMap<String, TcpBuffer> newStreamBuffers = new HashMap<String, TcpBuffer>();

    /**
     * Handles message 1, sent by scheduleListRefresh, and message 10013, which onPause re-arms for
     * 30 minutes later.
     */
    Handler mainHandler = new MainTabletPage$GridRefreshHandler(this);

    /**
     * Registered in onPause and unregistered in onResume.
     */
    private BroadcastReceiver networkReceiver = new MainTabletPage$NetworkStateReceiver(this);

    /**
     * Registered in onInit with the command action filter and unregistered in onRelease.
     */
    private BroadcastReceiver commandReceiver = new MainPageBroadcastReceiver(this);

    /**
     * Removed from PeerManager in onRelease.
     */
    EventCallback deviceListener = new MainPageMessageListener(this);

    CheckCameraUpdateCallback listCallback = new CheckCameraCallback(this);

    final OnUpdateStateListener eventCallback = new UpdateProgressListener(this);

    LoginCallback loginCallback = new AccountLoginListener(this);

    /**
     * Read once from the "GeneralInfo" preferences at construction.
     */
    boolean firstShow;

    /**
     * Background looper thread for thumbnail work; started in onInit and quit in onRelease.
     */
    private HandlerThread thumbnailThread;

    Handler thumbnailHandler;
    
    /**
     * At most one task runs: onInit stops any earlier task, and onResume and onPause pause and
     * resume it.
     */
    private AutoRefreshTask autoRefreshTask;

    CameraSyncManager cameraDatabase;
    /**
     * Grid of the visible page; its visible positions give the default preview range.
     */
    private CellLayout currentCellLayout;
    /**
     * Arrow views for the previous and next page; showPage hides whichever one cannot be used.
     */
    View viewBefore;
    View viewAfter;
    ScrollLayout scrollLayout;
    private LinearLayout notificationLayout;
    private TextView notificationTitle;
    private LinearLayout notificationClose;
    private ImageView notificationDelete;
    private RelativeLayout notificationTopBar;
    MultiDirectionSlidingDrawer notificationDrawer;
    private ListView notificationList;
    /**
     * Fill-parent parameters applied to each CellLayout inside its LinearLayout wrapper.
     */
    LinearLayout.LayoutParams cellLayoutParams;
    /**
     * Decoded in onInit and recycled in onRelease, so they cannot be drawn after release.
     */
    Bitmap disconnectedIcon;
    Bitmap standbyIcon;
    /**
     * Shared slot for most dialogs; most callers dismiss the one stored here before replacing it.
     */
    AlertDialog alertDialog2;
    /**
     * Dismissed and cleared in onResume.
     */
    AlertDialog bindPhoneDialog;
    /**
     * Set to null in onRelease; most callers check for null before using it.
     */
    GetDevicePreviewManager previewManager;

    private View freezeView;

    /**
     * Stores the start code and reads the first-show flag before onInit runs.
     */
    public MainTabletPage(Activity act, View parent, int startInfo) {
        super(act, parent);
        startResult = startInfo;
        firstShow = isFirstShow(act);
    }

    /**
     * Sets up the page in order: icons, screen size, credentials, thumbnail thread, views,
     * database, preview manager, service binding and command receiver. It then starts the local
     * and remote list loads and the optional contact sync and auto-refresh task.
     */
    @Override
    protected void onInit() {
        super.onInit();
        disconnectedIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ico_grid_disconnected);
        standbyIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ico_grid_standby);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);
        // The larger side is taken as width. A 800 by 1280 display gives width 1280 and height 800
        // in either orientation.
        screenWidthPixels = mDisplayMetrics.widthPixels >
        mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels
                : mDisplayMetrics.heightPixels;
        screenHeightPixels = mDisplayMetrics.widthPixels <
        mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels
                : mDisplayMetrics.heightPixels;
        Logger.error(
                "MainTabletPage",
                "mScreenWidthPixel : " + screenWidthPixels
                        + "mScreenHeightPixel : " + screenHeightPixels
                        + " mScreenDensity : " + DeviceUtils.getDensity(activity)
                        + " mDisplayMetrics.scaledDensity : "
                        + mDisplayMetrics.scaledDensity
                        + " mDisplayMetrics.densityDpi : "
                        + mDisplayMetrics.densityDpi);
        userName = UserSession.email;
        password = UserSession.password;
        cloudToken = UserSession.getToken();
        unifiedId = UserSession.unifiedId;
        // The handler is built from the thread's looper after start, because getLooper returns
        // null for a thread that has not started.
        thumbnailThread = new HandlerThread("UpdateThumbnailThread");
        thumbnailThread.start();
        thumbnailHandler = new Handler(thumbnailThread.getLooper());
        initLayoutParams();
        bindViews();
        cameraDatabase = CameraSyncManager.getInstance();
        previewManager = new GetDevicePreviewManager(activity);
        cameraService = LinkServiceUtils.bindToService(activity, null);
        // One filter gathers every command action for commandReceiver; the notification action is
        // added only when notifications are enabled.
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter
                .addAction("com.talmera.aws.SetDeviceName");
        refreshFilter
                .addAction("com.talmera.aws.SetDeviceTimeZone");
        refreshFilter
                .addAction("com.talmera.aws.GetDevicePreview");
        refreshFilter
                .addAction("com.talmera.aws.DeleteCamera");
        refreshFilter.addAction("com.talmera.aws.AddCamera");
        refreshFilter
                .addAction("com.talmera.aws.UpdateCameraFirmware");
        refreshFilter
                .addAction("com.talmera.aws.logincompleted");
        refreshFilter.addAction("init.cameralist.completed");
        refreshFilter
                .addAction("com.talmera.aws.close.activities");
        refreshFilter
                .addAction("com.talmera.aws.UpdateCameraStubStatus");
        refreshFilter
                .addAction("com.talmera.aws.DeviceStatusChange");
        refreshFilter
                .addAction("com.talmera.aws.InvalidToken");
        refreshFilter
                .addAction("com.talmera.aws.RefreshCamearList");
        if (AppConfig.notificationEnabled) {
            refreshFilter
                    .addAction("com.talmera.aws.ReceivedNotification");
        }

        // The receiver is registered before the loads start, so broadcasts sent while they run are
        // received.
        activity.registerReceiver(commandReceiver, refreshFilter);
        // The local database load is started first, then the server load, which covers the page
        // with the loading dialog; both run as async tasks.
        loadCamerasFromDb();
        refreshCameraList();
        if (AppConfig.contactsSyncEnabled) {
            startBackgroundThread();
        }
        if (AppConfig.autoRefreshEnabled) {
            // Any earlier task is stopped before a new one is made, so two refresh tasks never run
            // at once.
            if (autoRefreshTask != null) {
                autoRefreshTask.stop();
                autoRefreshTask = null;
            }
            autoRefreshTask = new AutoRefreshTask(this);
            autoRefreshTask.start();
        }
    }

    /**
     * Reloads the page configuration and builds the fill-parent parameters used for each page
     * grid.
     */
    private void initLayoutParams() {
        MainPageConfig.refresh(activity);
        cellLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Looks up the page views and wires their click listeners. The buy button is shown and wired
     * only when its config flag is set.
     */
    private void bindViews() {
        initNotificationViews();
        scrollLayout = (ScrollLayout) findView(R.id.views);
        viewBefore = findView(R.id.view_before);
        viewBefore.setOnClickListener(new MainTabletPage$PreviousPageClickListener(this));
        viewAfter = findView(R.id.view_after);
        viewAfter.setOnClickListener(new MainTabletPage$NextPageClickListener(this));
        findView(R.id.main_btn_more).setOnClickListener(
                new MainTabletPage$MoreButtonClickListener(this));
        findView(R.id.add_new_camera).setOnClickListener(
                new AddCameraListener(this));
        if (AppConfig.buySimplicamEnabled) {
            findView(R.id.rl_buy_simplicam).setVisibility(View.VISIBLE);
            findView(R.id.rl_buy_simplicam).setOnClickListener(
                    new RefreshClickListener(this));
        }
        freezeView = findView(R.id.main_freeze_view);
        // The freeze view gets a touch listener that receives touches on that view.
        freezeView.setOnTouchListener(new UserActivityTouchListener(this));
    }

    /**
     * Tears down what onInit and onPause set up. It unregisters the command receiver, unbinds the
     * service, removes the peer listener, stops previews, update progress, the thumbnail thread,
     * the database sync and the auto-refresh task. It exits the app when the activity is
     * finishing.
     */
    @Override
    protected void onRelease() {
        dismissProgress();
        clearClientUpdateInfo();
        // Dialogs are dismissed only while the activity is not finishing.
        if (!activity.isFinishing() && alertDialog2 != null) {
            alertDialog2.dismiss();
            alertDialog2 = null;
        }
        activity.unregisterReceiver(commandReceiver);
        LinkServiceUtils.unbindFromService(cameraService);
        PeerManager.removeListener(deviceListener);
        // Clears the shared update-dialog flag so a later page can show update dialogs again.
        UpdateHelper.setUpdateDialogShowing(false);
        if (previewManager != null) {
            previewManager.stopAll();
            previewManager = null;
        }
        // Update progress is cancelled for each camera before the list is cleared, while the
        // entries can still be reached.
        for (CameraEntry cameraItem : cameraItems) {
            cameraItem.camera.cancelUpdateProgress();
        }
        if (disconnectedIcon != null) {
            disconnectedIcon.recycle();
        }
        if (standbyIcon != null) {
            standbyIcon.recycle();
        }
        if (cameraItems != null) {
            cameraItems.clear();
        }
        // Pending thumbnail work is dropped first, then the looper thread is told to quit.
        if (thumbnailHandler != null) {
            thumbnailHandler.removeCallbacksAndMessages(null);
        }
        if (thumbnailThread != null) {
            thumbnailThread.quit();
        }
        if (cameraDatabase != null) {
            cameraDatabase.stop();
        }
        if (autoRefreshTask != null) {
            autoRefreshTask.stop();
            autoRefreshTask = null;
        }
        // An activity that is finishing with no exit already under way takes the whole application
        // down.
        if (!exiting && activity.isFinishing()) {
            exitApplication();
        }
    }

    /**
     * Marks the page active. It clears paused and the child-return flag, sets the global page
     * flags, checks the network, re-logs in to the peer and cloud sessions when they are offline,
     * restarts previews, re-arms the 30-minute message, and registers the network receiver.
     */
    @Override
    public void onPause() {
        paused = false;
        skipNextResume = false;
        // A refetch deferred by startAddCamera runs here, once, when the page comes back from the
        // add flow.
        if (addCameraPending) {
            addCameraPending = false;
            fetchCameraList();
        }
        AppConfig.mainPageResumed = true;
        AppConfig.mainPagePaused = false;
        AppConfig.mainPageActive = true;
        AppConfig.currentDeviceId = null;
        // With no network the peer layer is marked offline, a blocking dialog is shown and all
        // previews stop. With a network, each session that is not logged in starts a login.
        if (!NetworkChecker.isNetworkAvailable()) {
            PeerManager.setNetworkAvailable(false);
            showConnectFailedDialog();
            if (previewManager != null) {
                previewManager.stopAll();
            }
        } else {
            if (!PeerManager.isLoggedIn()) {
                Logger.info("MainTabletPage",
                        "P2p is now offline, try to login...");
                PeerManager
                        .login(activity, LinkServiceUtils.getHandler(), cloudToken, userName,
                                password, unifiedId);
            }
            if (!UserSession.isLoggedIn()) {
                Logger.info("MainTabletPage",
                        "cloud is now offline, try to login...");
                UserSession.login(activity, userName, password, cloudToken,
                        unifiedId, loginCallback);
            }
            if (previewManager != null) {
                previewManager.restartAll();
            }
        }
        Logger.error("MainTabletPage", "TimeTest MainActivity onResume start: "
                + System.currentTimeMillis());
        // Removing before sending keeps one pending message. 1800000 ms is 30 minutes, counted
        // again from every call.
        mainHandler.removeMessages(10013);
        mainHandler
                .sendEmptyMessageDelayed(10013,
                        1800000L);
        // Each camera is marked favorite unless the page is returning from a child activity it
        // opened.
        if (!returningFromChild && cameraItems != null) {
            for (CameraEntry cameraItem : cameraItems) {
                cameraItem.camera.setFavorite(true);
            }
        }
        returningFromChild = false;
        scheduleListRefresh();
        // The network receiver must be registered here and unregistered in onResume in strict
        // turn, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter
                .addAction("com.talmera.aws.NetworkStateChanged");
        activity
                .registerReceiver(networkReceiver, networkFilter);
        // The bind-phone prompt is shown only when it is pending and both bind-phone flags are on.
        if (bindPhonePending && AppConfig.bindPhoneEnabled && AppConfig.bindPhoneRequired) {
            showBindPhoneDialog();
        }
        if (autoRefreshTask != null) {
            autoRefreshTask.setPaused(false);
        }
        lastSrcId = null;
    }

    /**
     * Marks the page inactive. It sets paused and the global flags, unregisters the network
     * receiver, releases every stream buffer, pauses previews, drops the bind-phone dialog and
     * pauses auto-refresh, then calls super.
     */
    @Override
    public void onResume() {
        paused = true;
        AppConfig.mainPagePaused = true;
        AppConfig.mainPageActive = false;
        activity.unregisterReceiver(networkReceiver);
        releaseAllStreams();
        if (previewManager != null) {
            previewManager.pauseAll();
        }
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }
        if (autoRefreshTask != null) {
            autoRefreshTask.setPaused(true);
        }
        super.onResume();
    }

    /**
     * Dismisses the loading dialog before the base class deactivates the panel.
     */
    @Override
    public void onDeactivate() {
        dismissProgress();
        super.onDeactivate();
    }

    /**
     * Back shows the exit confirmation and is consumed; any other key returns false so it is
     * handled elsewhere.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            handled = true;
        }
        return handled;
    }

    /**
     * Acts only on start code 1. It looks up the camera named by the intent's source id (a
     * case-insensitive match) and opens its player at the event start time, which is -1 when the
     * extra is absent. An intent with no source id matches no camera.
     */
    @Override
    protected void onIntent(Intent intent) {
        startResult = intent.getIntExtra("com.talmera.aws.startresult", 0);
        if (startResult == 1) {
            startResult = -1;
            String src = null;
            src = intent.getStringExtra("com.talmera.aws.src");
            long eventStartTime = intent.getLongExtra(
                    "com.talmera.aws.EventStartTime", -1);
            for (CameraEntry info : cameraItems) {
                if (info.camera.getSrcId().equalsIgnoreCase(src)) {
                    // The event player is not opened when a matching type-2 record exists whose
                    // version is newer than the app version.
                    for (int index = 0; index < eventRecords.size(); index++) {
                        EventRecord record = eventRecords.get(index);
                        if (record != null && record.srcId.equals(info.camera.getSrcId())
                                && record.type == 2) {
                            // With app version "2.1" and record version "2.3", isVersionNotNewer
                            // gives true and the strings differ, so the method returns without
                            // opening. With "2.3" against "2.1", or equal versions, the player
                            // opens.
                            if (isVersionNotNewer(getAppVersion(), record.version)
                                    && !record.version.equals(getAppVersion())) {
                                return;
                            }
                        }
                    }
                    openPlayerAtEvent(info.camera, eventStartTime);
                    break;
                }
            }
        }
    }

    /**
     * Starts an async task that reads the cameras stored locally.
     */
    private void loadCamerasFromDb() {
        Logger.info("MainTabletPage", "start GetCameraList from local DB");
        new LocalCameraLoadTask(this).execute();
    }

    /**
     * Shows a loading dialog that cannot be cancelled, then starts the async server load. The
     * dialog stays until dismissProgress is called.
     */
    final void refreshCameraList() {
        showProgress(null,
                getString(R.string.loading_message), false);
        new RemoteCameraLoadTask(this).execute();
    }

    /**
     * Collects display names of cameras whose paid service is ending. It skips standby and trial
     * cameras and accepts status 1 or 2 with an end time. A camera counts when its system time
     * falls on or after the day three days before the end time. Names are joined with ", " and no
     * list gives an empty string.
     */
    String getRecentCameraNames(List<CameraInfo> cameras) {
        int index = 0;
        String names = "";
        ArrayList<String> arrayList = new ArrayList<String>();
        for (CameraInfo info : cameras) {
            if (info.getStandby() == 1 || info.isTrial()) {
                continue;
            }
            boolean isRecent = false;
            if ((info.getStatus() == 1 || info
                    .getStatus() == 2)
                    && !TextUtils
                            .isEmpty(info.getEndTime())) {
                // System and end times are numeric strings of seconds, multiplied by 1000 for
                // milliseconds. With system time on day 10 and end on day 12, the threshold is day
                // 9 and the camera counts. With system time on day 5 it does not.
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(new Date(Long.parseLong(info
                        .getSysTime()) * 1000L));
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(Long.parseLong(info
                        .getEndTime()) * 1000L);
                cal2.add(Calendar.DAY_OF_MONTH, -3);
                if ((cal1.get(Calendar.YEAR) == cal2
                        .get(Calendar.YEAR) && cal1
                        .get(Calendar.DAY_OF_YEAR) == cal2
                        .get(Calendar.DAY_OF_YEAR))
                        || cal1.after(cal2)) {
                    isRecent = true;
                }
            }
            if (isRecent) {
                arrayList.add(info.getDisplayName());
            }
        }
        // The separator is added after every name but the last, so ["A", "B"] gives "A, B".
        while (index < arrayList.size()) {
            if (index != arrayList.size() - 1) {
                names += arrayList.get(index);
                names += ", ";
            } else {
                names += arrayList.get(index);
            }
            index++;
        }
        return names;
    }

    /**
     * Shown only when both DVR flags are on. Any dialog in the shared slot is replaced, and the
     * new one cannot be cancelled, so it stays until the button is pressed.
     */
    void showDvrExpiredDialog(String recentCameraName) {
        if (AppConfig.dvrEnabled && AppConfig.dvrExpiredReminderEnabled) {
            if (alertDialog2 != null) {
                alertDialog2.dismiss();
                alertDialog2 = null;
            }
            alertDialog2 = DialogBuilder.newBuilder(activity)
                            .setTitle(R.string.heads_up)
                            .setMessage(
                                    String.format(
                                            getString(R.string.dvr_expired_reminder_new),
                                            recentCameraName))
                            .setPositiveButton(R.string.setting_face_got_it,
                                    new MainTabletPage$DvrExpiredGotItButtonListener(this)).create();
            alertDialog2.setCancelable(false);
            alertDialog2.show();
        }
    }

    /**
     * Starts an async task that reloads the camera list.
     */
    final void fetchCameraList() {
        new MainTabletPage$ReloadCameraListTask(this).execute();
    }

    /**
     * Merges a fresh list into cameraItems by case-insensitive source id. A matched entry keeps
     * its object and position and only swaps in the new CameraInfo, and an unmatched camera is
     * appended. Entries missing from the new list are then dropped. Items [A, B, C] merged with
     * [b, D] become [B, D].
     */
    void mergeCameraList(List<CameraInfo> cameras) {
        boolean found;
        for (CameraInfo info : cameras) {
            found = false;
            for (CameraEntry cameraItem : cameraItems) {
                if (info.getSrcId().equalsIgnoreCase(
                        cameraItem.camera.getSrcId())) {
                    found = true;
                    cameraItem.camera = info;
                    break;
                }
            }
            if (!found) {
                cameraItems.add(new CameraEntry(this, info));
                // A camera whose online message came before it was listed opens its P2P session
                // now, as that message does for a listed one (MainPageMessageListener$CameraOnlineRunnable).
                if (PeerManager.isConnected(info.getSrcId()) && !info.isFirstUse()) {
                    PeerManager.onDeviceOnline(info.getSrcId());
                }
            }
        }
        // The removal pass runs only when the sizes differ after the first pass. That covers any
        // stale entry, because each new camera is matched or added first.
        if (cameraItems.size() != cameras.size()) {
            List<CameraEntry> listforRemove = new ArrayList<CameraEntry>();
            for (CameraEntry cameraItem : cameraItems) {
                found = false;
                for (CameraInfo info : cameras) {
                    if (info.getSrcId().equalsIgnoreCase(
                            cameraItem.camera.getSrcId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    listforRemove.add(cameraItem);
                }
            }
            cameraItems.removeAll(listforRemove);
        }
        // The count posted on EventBus comes from gridAdapter, which holds only the current page,
        // not the whole list.
        TaggedInt event = new TaggedInt(2,
                Integer.valueOf(gridAdapter.getCount()));
        EventBus.getDefault().post(event);
    }

    /**
     * Only runs for a non-empty server list and a non-empty local list for this user;
     * copyLocalFields then copies the local fields across and sorts the server list.
     */
    void mergeLocalCameraData(List<CameraInfo> cameras) {
        List<CameraInfo> localCameras;
        if (cameras != null && cameras.size() > 0) {
            localCameras = CameraProviderHelper.getCameras(
                    activity.getContentResolver(), userName);
            if (localCameras.size() > 0) {
                copyLocalFields(cameras, localCameras);
            }
        }
    }

    /**
     * Copies camera mode and channel index from the stored cameras to the server cameras, then
     * sorts the server list in place. The match here is exact on source id and case-sensitive, and
     * for duplicate ids the later server camera wins.
     */
    private void copyLocalFields(List<CameraInfo> cameras,
            List<CameraInfo> localCameras) {
        Map<String, CameraInfo> camerasById = new HashMap<String, CameraInfo>();
        for (CameraInfo camera : cameras) {
            camerasById.put(camera.getSrcId(), camera);
        }
        for (CameraInfo localCamera : localCameras) {
            if (camerasById.containsKey(localCamera.getSrcId())) {
                camerasById.get(localCamera.getSrcId()).setCameraMode(
                        localCamera.getCameraMode());
                camerasById.get(localCamera.getSrcId()).setChannelIndex(
                        localCamera.getChannelIndex());
            }
        }
        Collections.sort(cameras, new CameraInfoComparator());
    }

    /**
     * Passing false sets returningFromChild, so the next onPause skips the favorite pass and
     * update dialogs wait until it clears.
     */
    public void setResumeRefreshEnabled(boolean isEnabled) {
        returningFromChild = !isEnabled;
    }

    /**
     * Does nothing while the activity is finishing or an update check or install is running.
     * Otherwise it clears the stored client update info and sends every camera's source id with
     * the app version to UpdateHelper; with no cameras no check starts.
     */
    final void checkFirmwareUpdates() {
        if (activity.isFinishing() || UpdateHelper.isUpdating()
                || UpdateHelper.isChecking()) {
            return;
        }
        clearClientUpdateInfo();
        ArrayList<String> srcIdList = clearProgress();
        if (srcIdList.size() > 0) {
            String appVer = getAppVersion();
            String[] srcIds = new String[srcIdList.size()];
            srcIdList.toArray(srcIds);
            UpdateHelper.checkForUpdates(appVer, srcIds,
                    new CheckCompatibilityCallback(this, srcIds,
                            appVer));
        }
    }

    /**
     * Removes the four stored client-update keys and commits them together.
     */
    private void clearClientUpdateInfo() {
        PreferenceStore
                .open(activity, "GeneralInfo")
                .remove("com.talmera.aws.ClientNewVersion")
                .remove("com.talmera.aws.ClientUrl")
                .remove("com.talmera.aws.ClientChecksum")
                .remove("com.talmera.aws.ClientUrlType")
                .commit();
    }

    /**
     * Returns the source ids of all entries that have a camera, in list order; nothing is cleared
     * here and an empty list gives an empty result.
     */
    public ArrayList<String> clearProgress() {
        ArrayList<String> srcIds = new ArrayList<String>();
        int i = 0;
        if (cameraItems != null) {
            for (i = 0; i < cameraItems.size(); i++) {
                CameraInfo info = cameraItems.get(i).camera;
                if (info != null) {
                    srcIds.add(info.getSrcId());
                }
            }
        }
        return srcIds;
    }

    /**
     * Returns the version name of this package, or null when the package lookup throws
     * NameNotFoundException.
     */
    protected String getAppVersion() {
        PackageInfo info = null;
        String packageName = null;
        PackageManager manager = null;
        String versionName = null;
        try {
            packageName = getActivity().getPackageName();
            manager = getActivity().getPackageManager();
            info = manager.getPackageInfo(packageName,
                    16384);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Compares versions as plain strings with compareTo. A positive result, meaning the current
     * version sorts after the other, gives false, and so does a null on either side. "2.1" against
     * "2.3" gives true and equal strings also give true.
     */
    protected boolean isVersionNotNewer(String currentVersion, String version) {
        boolean result = true;
        if (currentVersion != null && version != null) {
            if (currentVersion.compareTo(version) >= 1) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Posts a camera-list load runnable to mainHandler so it runs on that handler's thread.
     */
    final void scheduleRefresh() {
        mainHandler.post(new CameraListLoader(this));
    }

    /**
     * Touches any cached relay buffer for the camera and records it as the current device. It then
     * opens the player at the given event time in milliseconds and marks the page as returning
     * from a child.
     */
    void openPlayerAtEvent(CameraInfo info, long time) {
        TcpBuffer tcpBuffer = streamBuffers.get(info.getSrcId());
        if (tcpBuffer != null) {
            tcpBuffer.touch();
        }
        AppConfig.currentDeviceId = info.getSrcId();
        EventTracker.track(CameraAction.LivePreview, SetupStep.Step1);
        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.src", info.getSrcId());
        intent.putExtra("com.talmera.aws.EventStartTime", time);
        intent.setClass(activity, Player1Activity.class);
        activity.startActivity(intent);
        returningFromChild = true;
        lastSrcId = info.getSrcId();
    }

    /**
     * Shared cameras open the public player with request code 1, so onActivityResult removes the
     * camera whose source id comes back. Other cameras open the normal player with no result.
     */
    void openPlayer(CameraInfo info) {
        TcpBuffer tcpBuffer = streamBuffers.get(info.getSrcId());
        if (tcpBuffer != null) {
            tcpBuffer.touch();
        }
        AppConfig.currentDeviceId = info.getSrcId();
        EventTracker.track(CameraAction.LivePreview, SetupStep.Step1);
        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.src", info.getSrcId());
        if (info.isSharedDevice()) {
            intent.setClass(activity, PublicCameraPlayerActivity.class);
            activity.startActivityForResult(intent, 1);
        } else {
            intent.setClass(activity, Player1Activity.class);
            activity.startActivity(intent);
        }
        returningFromChild = true;
        lastSrcId = info.getSrcId();
    }

    /**
     * Sets the return flags before choosing the add flow, so the next onPause refetches the list
     * even if no activity starts. Some app modes load their add activity by class name and only
     * log when the class is absent. The default path starts the choose-type activity when its flag
     * is on, or else passes credentials to a setup activity chosen by the SDK type.
     */
    final void startAddCamera() {
        returningFromChild = true;
        addCameraPending = true;
        if (AppConfig.privarexIpcBuild || AppConfig.privarexIpcLiteBuild
                || AppConfig.appMode == AppMode.PrivarexAli) {
            try {
                Intent intent = new Intent(
                        activity,
                        Class.forName("com.privarex.ipc.discovery.ChooseCameraTypeActivity"));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_up_in, 0);
            } catch (ClassNotFoundException e) {
                Logger.debug("MainTabletPage",
                        "Not found AddCameraActivity class");
            }
        } else if (AppConfig.appMode == AppMode.PuJiangHuaShu) {
            try {
                Intent intent = new Intent(activity,
                        Class.forName("com.privarex.ipc.discovery.ChooseCameraTypeActivity"));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_up_in, 0);
            } catch (ClassNotFoundException e) {
                Logger.debug("MainTabletPage",
                        "Not found AddCameraActivity class");
            }
        } else if (AppConfig.appMode == AppMode.ChinaMobile) {
            try {
                Intent intent = new Intent(activity,
                        Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
                intent.putExtra("com.talmera.aws.qrcodeisforaddcamera", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_up_in, 0);
            } catch (ClassNotFoundException e) {
                Logger.debug("MainTabletPage",
                        "Not found AddCameraActivity class");
            }
        } else {
            if (AppConfig.hemuAddCameraEnabled) {
                Intent intent = new Intent(activity,
                        HemuAddCameraChooseTypeActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_up_in, 0);
            } else {
                // These locals shadow the fields of the same names. When the session has no email
                // they are read from preferences with "" as the default, and a login is started
                // with no callback.
                String userName, password, token = null;
                String unifiedId = null;
                if (TextUtils.isEmpty(UserSession.email)) {
                    PreferenceStore pref = PreferenceStore.open(activity,
                            "GeneralInfo");
                    userName = pref.getString(
                            "com.talmera.aws.username", "");
                    password = pref.getString(
                            "com.talmera.aws.password", "");
                    token = pref.getString(
                            "com.talmera.aws.cloudtoken", "");
                    unifiedId = pref.getString(
                            "com.talmera.aws.unifiedID", "");
                    UserSession.login(activity, userName, password,
                            token, unifiedId, null);
                } else {
                    userName = UserSession.email;
                    password = UserSession.password;
                    token = UserSession.getToken();
                    unifiedId = UserSession.unifiedId;
                }
                Intent intent = new Intent();
                // SDK type 2 uses the adhoc setup, 1 the add-new-device screen, and anything else
                // the device setup. That setup has its camera type preset when exactly one model
                // is supported.
                if (AppConfig.appMode.getSdkType() == 2) {
                    intent.setClass(activity, AdhocSetupActivity.class);
                } else if (AppConfig.appMode.getSdkType() == 1) {
                    intent.setClass(activity, AddNewDeviceActivity.class);
                } else {
                    intent.setClass(activity, DeviceSetupActivity.class);
                    if (DeviceModels.getSupportedTypes().length == 1) {
                        intent.putExtra(
                                "com.talmera.aws.AddHeMuCameraType",
                                DeviceModels.getSupportedTypes()[0]);
                    }
                }
                intent.putExtra("com.talmera.aws.username", userName);
                intent.putExtra("com.talmera.aws.password", password);
                intent.putExtra("com.talmera.aws.cloudtoken", token);
                intent.putExtra(
                        "com.talmera.aws.unifiedID", unifiedId);
                intent.putExtra("com.talmera.aws.FromMain", true);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Requires the hosting activity to be a DrawerMainActivity; the cast throws ClassCastException
     * for any other host.
     */
    final void openSimplicamStore() {
        ((DrawerMainActivity) activity)
                .selectMenuItem("simplicam_store");
    }

    /**
     * Sends thumbnail URLs for grid positions s through e inclusive to the preview manager. An end
     * of zero or less is replaced by the visible range of the current page, then raised to at
     * least 7. For example, (0, 0) with positions 0 to 3 visible becomes 0 to 7. Any exception is
     * caught and printed.
     */
    synchronized void updateGetDevicePreviewTask(int s, int e) {
        try {
            Logger.info("MainTabletPage",
                    String.format("updateGetDevicePreviewTask start: %s, %s", s, e));
            if (e <= 0) {
                if (currentCellLayout != null) {
                    s = currentCellLayout.getFirstVisiblePosition();
                    e = currentCellLayout.getLastVisiblePosition();
                    Logger.info("MainTabletPage",
                            String.format("updateGetDevicePreviewTask gv index: %s, %s", s, e));
                }
            }
            if (e <= minPreviewIndex) {
                e = minPreviewIndex;
            }
            Logger.info("MainTabletPage", String.format(
                    "updateGetDevicePreviewTask index inited: %s, %s", s, e));
            // Thumbnails are keyed by the camera object. The same camera is therefore sent only
            // once per call. The add cell, with an empty source id, has no thumbnail.
            Map<CameraInfo, String> cameras = new HashMap<CameraInfo, String>();
            for (int i = s; i <= e; i++) {
                CameraEntry entry = gridAdapter.getEntry(i);
                if (entry != null && !TextUtils.isEmpty(entry.camera.getSrcId())) {
                    cameras.put(entry.camera, entry.camera.getThumbnailUrl());
                }
            }
            if (previewManager != null) {
                previewManager.updatePreviews(cameras);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Removes the first entry whose source id matches without regard to case. It cancels its
     * preview, drops it from the list and from CameraManager, queues a redraw and deletes its
     * stored row. It returns false and changes nothing when no entry matches. previewManager must
     * still be set, which holds until onRelease.
     */
    synchronized boolean removeCameraBySrcId(String srcId) {
        Logger.info("MainTabletPage", "remove item by srcId begin: " + srcId);
        CameraEntry target = findItemBySrcId(srcId);
        boolean removed = false;
        if (target != null) {
            Logger.info("MainTabletPage", "item found and removed by srcId: "
                    + srcId);
            previewManager.cancelTask(target.camera.getSrcId());
            if (cameraItems != null) {
                cameraItems.remove(target);
            }
            CameraManager.getInstance().getCameras().remove(target.camera);
            scheduleListRefresh();
            CameraProviderHelper.deleteCamera(
                    activity.getContentResolver(), userName,
                    target.camera.getSrcId());
            removed = true;
        } else {
            Logger.info("MainTabletPage", "can not target srcId: " + srcId);
        }
        return removed;
    }

    /**
     * Sends message 1 only when none is queued, so a burst of calls produces one redraw.
     */
    final void scheduleListRefresh() {
        if (!mainHandler.hasMessages(1)) {
            mainHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Updates only the first case-insensitive match: status 1 sets streaming and any other value
     * clears it. With no match, nothing is set and no redraw is queued.
     */
    void updateCameraStatus(String srcId, int status) {
        boolean streaming = false;
        for (int i = 0; i < cameraItems.size(); i++) {
            CameraInfo info = cameraItems.get(i).camera;
            if (info.getSrcId().equalsIgnoreCase(srcId)) {
                streaming = (status == 1);
                info.setStreaming(streaming);
                scheduleListRefresh();
                break;
            }
        }
    }

    /**
     * Exit the application totally.
     */
    final void exitApplication() {
        // Streams and app-wide resources are released on both exit paths. When the cloud session
        // is logged out and the config keeps the process, the activity only finishes. Otherwise
        // the link service is stopped and System.exit(0) ends the process after finish.
        releaseAllStreams();
        IPCamApplication.releaseResources();
        if (!UserSession.isLoggedIn()
                && AppConfig.keepProcessOnExit) {
            UserSession.logout();
            UPNSManager.logout();
            activity.finish();
        } else {
            Intent intent = new Intent(activity, LinkService.class);
            activity.stopService(intent);
            UserSession.logout();
            UPNSManager.logout();
            activity.finish();
            System.exit(0);
        }
    }

    /**
     * Builds and shows the exit confirmation while the activity is not finishing. A show listener
     * is attached to adjust the dialog's buttons once shown.
     */
    private void showExitConfirm() {
        if (!activity.isFinishing()) {
            alertDialog2 = DialogBuilder
                            .newBuilder(activity)
                            .setTitle(getResources().getString(R.string.careful))
                            .setMessage(
                                    getResources().getString(
                                            R.string.confirm_exit2))
                            .setPositiveButton(
                                    getResources().getString(R.string.Exit),
                                    new ExitDialogClickListener(this))
                            .setNegativeButton(
                                    getResources().getString(R.string.btn_cancel),
                                    new DialogDismissListener(this)).create();
            alertDialog2.setOnShowListener(new DialogButtonHeightListener(this));
            alertDialog2.show();
        }
    }

    /**
     * Replaces any loading dialog. Although ProgressDialog.show is passed cancelable true,
     * setCancelable(false) follows, so only the attached key listener sees the back key.
     */
    private void showProgress(String title, String message, boolean canCancel) {
        dismissProgress();
        progressDialog7 = ProgressDialog.show(activity,
                title, message, true, true);
        progressDialog7.setCancelable(false);
        progressDialog7.setIndeterminateDrawable(getResources()
                .getDrawable(R.drawable.loading_anim_large));
        progressDialog7.setOnKeyListener(new DialogBackKeyListener(this));
    }

    /**
     * Skipped while the activity is finishing, in which case the reference is left set.
     */
    final void dismissProgress() {
        if (!activity.isFinishing() && progressDialog7 != null) {
            progressDialog7.dismiss();
            progressDialog7 = null;
        }
    }

    /**
     * Replaces the shared dialog with a connection-failure notice that cannot be cancelled; its
     * message includes the app name.
     */
    private void showConnectFailedDialog() {
        if (!activity.isFinishing()) {
            if (alertDialog2 != null) {
                alertDialog2.dismiss();
                alertDialog2 = null;
            }
            alertDialog2 = DialogBuilder
                            .newBuilder(activity)
                            .setTitle(
                                    getResources().getString(
                                            R.string.could_not_connect))
                            .setMessage(
                                    String.format(
                                            getString(R.string.wifi_3g_invalid),
                                            DeviceUtils.getAppName(activity)))
                            .setPositiveButton(
                                    getResources().getString(R.string.btn_ok),
                                    new MainTabletPage$ConnectFailedOkButtonListener(this)).create();
            alertDialog2.setCancelable(false);
            alertDialog2.show();
        }
    }

    /**
     * Replaces the shared dialog with a load-failure notice whose OK and Cancel buttons each get
     * their own listener.
     */
    final void showLoadFailedDialog() {
        if (!activity.isFinishing()) {
            if (alertDialog2 != null) {
                alertDialog2.dismiss();
                alertDialog2 = null;
            }
            alertDialog2 = DialogBuilder
                            .newBuilder(activity)
                            .setTitle(
                                    getResources().getString(R.string.info_title))
                            .setMessage(
                                    getString(R.string.load_camera_failed))
                            .setPositiveButton(
                                    getResources().getString(R.string.btn_ok),
                                    new MainTabletPage$LoadFailedRetryButtonListener(this))
                            .setNegativeButton(
                                    getString(R.string.btn_cancel),
                                    new MainTabletPage$LoadFailedCancelButtonListener(this)).create();
            alertDialog2.setCancelable(false);
            alertDialog2.show();
        }
    }

    /**
     * Rebuilds pages of four cells from cameraItems. When the add cell is enabled and at least one
     * camera exists, one extra cell is counted. For example, 5 cameras give 6 cells and 2 pages:
     * page 0 holds indices 0 to 3 and page 1 holds camera 4 and the add cell. With no cameras
     * there are zero pages.
     */
    final void updateGridViews() {
        final int itemCount = cameraItems.size();
        int count = itemCount;
        if (AppConfig.addCameraCellEnabled) {
            if (itemCount == 0) {
                count = 0;
            } else {
                count = itemCount + 1;
            }
        }
        final int fPagesCount = (int) Math
                .ceil((float) count / (float) 4);
        // The page index is clamped to the new range. With zero pages it goes to -1 and then back
        // to 0.
        if (currentPage >= fPagesCount) {
            currentPage = fPagesCount - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        pageCount = fPagesCount;
        MainPageConfig.pageCount = pageCount;
        pageItems.clear();
        for (int i = 0; i < MainPageConfig.pageCount; i++) {
            pageItems.add(new ArrayList<CameraEntry>());
            // Each page runs from i*4 up to the smaller of (i+1)*4 and count.
            for (int j = i * 4; j < ((i + 1) * 4 > count ? count : (i + 1) * 4); j++) {
                // Index cameraItems.size() is only reached when the add cell is counted, and it
                // gets a placeholder marked for refresh. That mark keeps prepareStreamBuffers from
                // opening a stream for it.
                if (j == 0 || j != cameraItems.size()) {
                    CameraInfo pendingCamera = cameraItems.get(j).camera;
                    if (pendingCamera != null) {
                        pendingCamera.setNeedRefresh(false);
                    }
                    pageItems.get(i).add(cameraItems.get(j));
                } else {
                    CameraEntry addEntry = new CameraEntry(this,
                            new CameraInfo(userName,
                                    1000));
                    addEntry.camera.setNeedRefresh(true);
                    pageItems.get(i).add(addEntry);
                }
            }
        }
        int oldcount = cellLayouts.size();
        Logger.error("MainTabletPage", "updateGridViews countPages : "
                + MainPageConfig.pageCount + " old count : " + oldcount
                + " mImageItemList.size() : " + cameraItems.size());
        // When pages shrink or stay the same, extra layouts are removed from the end of both lists
        // so the indices stay aligned. The remaining ones get their new items, and the view snaps
        // to the last page if the count dropped.
        if (oldcount >= MainPageConfig.pageCount) {
            for (int i = oldcount - 1; i >= MainPageConfig.pageCount; i--) {
                cellLayouts.remove(i);
                scrollLayout.removeViewAt(i);
            }
            for (int i = 0; i < cellLayouts.size(); i++) {
                ((CameraGridAdapter) cellLayouts.get(i).getAdapter()).setItems(
                        pageItems.get(i), i);
            }
            if (oldcount > MainPageConfig.pageCount)
                scrollLayout.snapToPage(MainPageConfig.pageCount - 1);
        } else {
            // When pages grow, only the new layouts are built and filled here, each wrapped in a
            // LinearLayout; existing pages get fresh items when showPage runs for them.
            for (int i = oldcount; i < MainPageConfig.pageCount; i++) {
                LinearLayout linearLayout = new LinearLayout(activity);
                CellLayout cellLayout = new CellLayout(activity);
                cellLayout.setAdapter(new CameraGridAdapter(this,
                        pageItems.get(i), i));
                cellLayout
                        .setOnItemClickListener(new MainTabletPage$CameraGridItemClickListener(this,
                                i));
                cellLayout.setOnScrollListener(new MainTabletPage$CameraGridScrollListener(
                        this));
                cellLayouts.add(cellLayout);
                linearLayout.addView(cellLayouts.get(i),
                        cellLayoutParams);
                scrollLayout.addView(linearLayout);
            }
        }
        scrollLayout.setPageListener(new MainTabletPage$GridPageChangeListener(this));
        // Page 0 is shown fully, which also caches streams; on any other page only the stream
        // buffers are rebuilt.
        if (currentPage == 0 && MainPageConfig.pageCount > 0) {
            showPage(0);
        } else {
            cacheVisibleStreams();
        }
    }

    /**
     * For a page in range it makes that page current, swaps in its adapter and items, and sets the
     * 1-based page labels and arrows. With three pages, page 0 hides the back arrow, page 2 hides
     * the forward arrow and page 1 shows both. Out-of-range pages change nothing but the stream
     * buffers.
     */
    void showPage(int page) {
        if (page >= 0 && page < cellLayouts.size()) {
            currentPage = page;
            currentCellLayout = cellLayouts.get(page);
            gridAdapter = (CameraGridAdapter) cellLayouts.get(page)
                    .getAdapter();
            ArrayList<CameraEntry> items = pageItems.get(page);
            gridAdapter.setItems(items, page);
            Logger.error("MainTabletPage",
                    "current page item count : " + gridAdapter.getCount());
            ((TextView) findView(R.id.page_index)).setText(""
                    + (page + 1));
            ((TextView) findView(R.id.page_count)). setText(""
                    + cellLayouts.size());
            int mPagesCount = cellLayouts.size();
            if (mPagesCount == 1) {
                viewBefore.setVisibility(View.GONE);
                viewAfter.setVisibility(View.GONE);
            } else if (page == 0) {
                viewBefore.setVisibility(View.GONE);
                viewAfter.setVisibility(View.VISIBLE);
            } else if (page == mPagesCount - 1) {
                viewBefore.setVisibility(View.VISIBLE);
                viewAfter.setVisibility(View.GONE);
            } else {
                viewBefore.setVisibility(View.VISIBLE);
                viewAfter.setVisibility(View.VISIBLE);
            }
            ((ImageButton) findView(R.id.before))
                    .setEnabled(scrollLayout.hasPrevious());
            ((ImageButton) findView(R.id.after))
                    .setEnabled(scrollLayout.hasNext());

            gridAdapter.notifyDataSetChanged();
        }
        // Stream buffers are rebuilt even when the page index is out of range.
        cacheVisibleStreams();
    }

    /**
     * Asks every held buffer to release and empties both maps.
     */
    private void releaseAllStreams() {
        newStreamBuffers.clear();
        for (TcpBuffer buffer : streamBuffers.values()) {
            buffer.requestRelease(false);
        }
        streamBuffers.clear();
    }

    /**
     * Swaps the buffer set to the current page. Buffers still visible are moved out of
     * streamBuffers by prepareStreamBuffers, so the release loop frees only the ones no longer
     * shown. Old {A, B} with page cameras B and C keeps B, opens C, releases A and ends as {B, C}.
     */
    private void cacheVisibleStreams() {
        newStreamBuffers.clear();
        if (pageCount > 0 && currentPage >= 0) {
            ArrayList<CameraEntry> items = pageItems.get(currentPage);
            prepareStreamBuffers(items);
        }
        for (TcpBuffer buffer : streamBuffers.values()) {
            buffer.requestRelease(false);
        }
        streamBuffers.clear();
        streamBuffers.putAll(newStreamBuffers);
    }

    /**
     * Picks cameras that are not marked for refresh and are online or reachable with an online
     * status. Each reuses its existing buffer or gets a new relay buffer from a local config, and
     * is stored in newStreamBuffers.
     */
    private void prepareStreamBuffers(List<CameraEntry> entries) {
        TcpBuffer buffer;
        Activity c = getActivity();
        for (CameraEntry entry : entries) {
            if (!entry.camera.isNeedRefresh()
                    && entry.camera.isOnlineOrReachable() && entry.camera.isStatusOnline()) {
                buffer = streamBuffers.remove(entry.camera.getSrcId());
                if (buffer == null) {
                    buffer = TcpBufferManager.getRelayBufferFrom(
                            TcpConfigFactory.createLocalConfigSource(c, entry.camera),
                            false, "MainTablePage cacheItemsTcpBuffer");
                }
                newStreamBuffers.put(entry.camera.getSrcId(), buffer);
            }
        }
    }

    /**
     * Logs the events tap through the Flurry helper when the mode's statistics type is "Flurry",
     * otherwise through the Umeng helper. It then opens the events screen for the camera, passing
     * the current time in milliseconds, and marks the page as returning from a child.
     */
    void openEvents(CameraInfo camera) {
        Intent eventsIntent = new Intent();
        Map<String, String> eventsParam = new HashMap<String, String>();
        if (AppConfig.appMode.getStatisticsType().equals(
                "Flurry")) {
            FlurryHelper.logEvent("tap on events");
            eventsParam.put("from", "MainTabletPage");
            FlurryHelper.logEventWithParams("View events screen",
                    eventsParam);
        } else {
            UmengHelper.logEvent("tap_on_events");
            eventsParam.put("from", "MainTabletPage");
            UmengHelper.logEventWithParams("View_events_screen",
                    eventsParam);
        }
        eventsIntent.putExtra("com.talmera.aws.src",
                camera.getSrcId());
        eventsIntent.putExtra("com.talmera.aws.CameraTime",
                System.currentTimeMillis());
        eventsIntent.putExtra("com.talmera.aws.FromPlayer", false);
        eventsIntent.setClass(activity, EventsActivity.class);
        activity.startActivity(eventsIntent);
        returningFromChild = true;
    }

    /**
     * Open update dialog.
     */
    void showUpdateDialog(CameraInfo pendingCamera, boolean autoUpdate) {
        // Returns early while the activity is finishing, another update dialog is showing, or the
        // page is returning from a child.
        if (activity.isFinishing() || UpdateHelper.isUpdateDialogShowing()
                || returningFromChild) {
            return;
        }
        try {
            // The current call stack is logged at debug level; any failure while building it is
            // only printed.
            StackTraceElement[] steArr = Thread.currentThread().getStackTrace();
            if (steArr != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("showUpdateDialog:");
                for (StackTraceElement ste : steArr) {
                    sb.append(String.format("\n    %s, %s, %s", ste
                            .getClassName(), ste.getFileName(), ste
                            .getLineNumber()));
                }
                Logger.debug("MainTabletPage", sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A camera qualifies when it can update now, and, for automatic offers, only when it also
        // has a pending update.
        ArrayList<CameraInfo> updatable = new ArrayList<CameraInfo>();
        if (cameraItems != null) {
            for (CameraEntry cameraItem : cameraItems) {
                if (cameraItem.camera.canUpdateNow()
                        && (!autoUpdate || cameraItem.camera.hasPendingUpdate())) {
                    updatable.add(cameraItem.camera);
                }
            }
        }
        // With no given camera a dialog appears only when something qualifies; the button reads
        // update-all for two or more cameras and update-this for one.
        if (pendingCamera == null) {
            if (updatable.size() > 0) {
                alertDialog2 = DialogBuilder
                                .newBuilder(activity)
                                .setTitle(
                                        getResources().getString(
                                                R.string.update_camera))
                                .setMessage(
                                        UpdateHelper.getUpdateMessage(activity))
                                .setPositiveButton(
                                        getString(updatable.size() > 1 ? R.string.update_all
                                                : R.string.update_this),
                                        new MainTabletPage$UpdateOfferedCamerasButtonListener(this,
                                                updatable)).create();
                // The later button is left out only when exactly one camera exists, exactly one
                // qualifies and it has a pending update, so that dialog offers only the update.
                if (CameraManager.getInstance().getCameraCount() != 1
                        || updatable.size() != 1
                        || !updatable.get(0).hasPendingUpdate()) {
                    alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.update_later),
                            new MainTabletPage$UpdateLaterButtonListener(this));
                }
                alertDialog2.setCancelable(false);
                alertDialog2.show();
                // The shared flag blocks further update dialogs until it is cleared, as onRelease
                // does.
                UpdateHelper.setUpdateDialogShowing(true);
            }
        } else {
            // For a given camera, update-this and later are always offered, and update-all is
            // added only when more than one camera qualifies.
            alertDialog2 = DialogBuilder
                            .newBuilder(activity)
                            .setTitle(
                                    getResources().getString(
                                            R.string.update_camera))
                            .setMessage(
                                    UpdateHelper.getUpdateMessage(activity))
                            .setNeutralButton(
                                    getString(R.string.update_this_simplicam),
                                    new MainTabletPage$UpdatePendingCameraButtonListener(
                                            this, pendingCamera))
                            .setNegativeButton(
                                    getString(R.string.update_later),
                                    new MainTabletPage$UpdateLaterButtonListener(this)).create();
            if (updatable.size() > 1) {
                alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.update_all),
                        new MainTabletPage$UpdateAllCamerasButtonListener(this));
            }
            alertDialog2.setCancelable(false);
            alertDialog2.show();
            UpdateHelper.setUpdateDialogShowing(true);
        }
    }

    /**
     * The success dialog is not stored in the shared slot and can be dismissed by back or by a
     * touch outside.
     */
    void showUpdateSuccessDialog(CameraInfo info) {
        AlertDialog successDialog = DialogBuilder.newBuilder(activity)
                .setTitle(R.string.update_success_title)
                .setMessage(R.string.update_success_desc)
                .setPositiveButton(getString(R.string.update_success_ok),
                        new MainTabletPage$UpdateSuccessOkButtonListener(this)).create();
        successDialog.setCancelable(true);
        successDialog.setCanceledOnTouchOutside(true);
        successDialog.show();
    }

    /**
     * Show tips for binding phone.
     */
    final void showBindPhoneDialog() {
        // Acts only when the account has no phone number, and records in preferences that the
        // notice was given. A required binding gets no later button and the dialog cannot be
        // cancelled, so the bind button is the only way out.
        AccountBean userBean = new AccountBean(UserSession.accountInfo, null);
        if (TextUtils.isEmpty(userBean.getPhone())) {
            PreferenceStore.open(activity, "GeneralInfo")
                    .putBoolean("NoticeBindPhone", false).commit();
            bindPhoneDialog = DialogBuilder
                    .newBuilder(getActivity())
                    .setTitle(R.string.bind_phone)
                    .setMessage(
                            !AppConfig.bindPhoneRequired ?
                                R.string.bind_phone_notice_xupuyi
                                : R.string.bind_phone_notice)
                    .setPositiveButton(R.string.bind_phone_immediate,
                            new MainTabletPage$BindPhoneNowButtonListener(this)).create();
            if (!AppConfig.bindPhoneRequired) {
                bindPhoneDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.bind_phone_later),
                                new MainTabletPage$BindPhoneLaterButtonListener(this));
            }
            bindPhoneDialog.setCancelable(false);
            bindPhoneDialog.show();
        }
    }

    /**
     * Tries to show a rate dialog.
     * 
     * @return true if the rate dialog is shown, otherwise false.
     */
    final boolean showRateDialog() {
        // Offers the rating prompt at most once every 7 days, which is 604800000 ms. The stored
        // default of -1 lets the first call through. Shown at time T, a call at T plus 6 days
        // returns false.
        PreferenceStore pref = PreferenceStore.open(activity,
                "GeneralInfo");
        long timeStamp = pref.getLong("RateInAmazon",
                -1L);
        long currentTime = System.currentTimeMillis();
        if (timeStamp + 604800000L > currentTime) {
            return false;
        }
        // Among cameras whose rate period has expired, the one created earliest is chosen.
        CameraInfo rateCamera = null;
        for (CameraEntry cameraItem : cameraItems) {
            if (cameraItem.camera.isRateExpired()
                    && (rateCamera == null || cameraItem.camera
                            .getCreateTimeMillis() < rateCamera
                            .getCreateTimeMillis())) {
                rateCamera = cameraItem.camera;
            }
        }
        if (rateCamera != null) {
            DialogBuilder
                    .newBuilder(activity)
                    .setTitle(R.string.rate_amazon)
                    .setMessage(R.string.rate_content)
                    .setCancelable(true)
                    .setPositiveButton(R.string.rate_now,
                            new MainTabletPage$RateNowButtonListener(this, rateCamera, pref))
                    .setNeutralButton(R.string.rate_later,
                            new MainTabletPage$RateLaterButtonListener(this))
                    .setNegativeButton(R.string.rate_cancel,
                            new MainTabletPage$RateCancelButtonListener(this, rateCamera, pref))
                    .create().show();
            // The time is stored only when the prompt was actually shown.
            pref.putLong("RateInAmazon",
                    currentTime).commit();
            return true;
        }
        return false;
    }

    /**
     * Show the VIP prompt dialog.
     * 
     * @return whether the prompt is shown.
     */
    final boolean showVipPrompt() {
        // One-shot prompt: the flag defaults to true and is written as false before the dialog
        // shows, so later calls return false.
        PreferenceStore pref = PreferenceStore.open(activity,
                "GeneralInfo");
        if (pref.getBoolean("ShowVipPrompt", true)) {
            pref.putBoolean("ShowVipPrompt", false).commit();
            DialogBuilder
                    .newBuilder(activity)
                    .setTitle(R.string.vip_surprise)
                    .setMessage(R.string.vip_section_available)
                    .setCancelable(false)
                    .setPositiveButton(R.string.vip_go_look,
                            new MainTabletPage$VipOpenAreaButtonListener(this))
                    .setNegativeButton(R.string.vip_not_now,
                            new MainTabletPage$VipNotNowButtonListener(this)).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show the layout of VIP area.
     */
    final void showVipArea() {
        // Looks the area up in the activity's own views, shows it and wires its OK button with the
        // area view.
        View vipArea = activity.findViewById(R.id.main_rl_vip_area);
        vipArea.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.main_btn_vip_ok).setOnClickListener(
                new MainTabletPage$VipAreaOkClickListener(this, vipArea));
    }

    /**
     * Show the alert dialog for not having problem.
     */
    final void showVipNoProblem() {
        // Shows an informational dialog that cannot be cancelled and closes through its OK
        // listener.
        DialogBuilder.newBuilder(activity).setMessage(R.string.vip_no_problem)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new MainTabletPage$VipNoProblemOkButtonListener(this))
                .show();
    }

    /**
     * Reports the camera's rate status in the background.
     */
    void reportRateStatus(CameraInfo camera) {
        // Starts an async task that reports the camera's rate status.
        new MainTabletPage$RateStatusReportTask(this, camera).execute();
    }

    /**
     * The count is read now but used when uiHandler runs the posted runnable, while the adapter is
     * told to redraw at once.
     */
    protected void refreshNotifications() {
        int count = pendingNotifications.size();
        uiHandler.post(new NotifyListRunnable(this, count));
        if (notificationAdapter != null) {
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Initialize notification views.
     */
    private void initNotificationViews() {
        // The notification area and its top bar both start hidden until updateNotificationBar
        // shows them.
        notificationLayout = (LinearLayout) findView(R.id.ll_main_notification);
        notificationLayout.setVisibility(View.GONE);

        notificationTitle = (TextView) findView(R.id.tv_notification_title);

        notificationClose = (LinearLayout) findView(R.id.ll_notification_close);
        notificationClose.setOnClickListener(new DrawerCloseListener(this));

        notificationDrawer = (MultiDirectionSlidingDrawer) findView(R.id.notification_sliding);

        notificationTopBar = (RelativeLayout) findView(R.id.main_notification_top_bar);
        notificationTopBar.setVisibility(View.GONE);
        notificationTopBar.setOnClickListener(new DrawerToggleListener(this));

        notificationDelete = (ImageView) findView(R.id.iv_notification_delete);
        notificationDelete.setOnClickListener(new DeleteClipListener(this));

        notificationList = (ListView) findView(R.id.notification_list);
        notificationList.setAdapter(notificationAdapter);
        notificationList.setOnItemClickListener(new NotificationClickListener(this));
    }

    /**
     * Shows the notification area by count. 0 hides it, 1 shows the single item, 2 to 4 add the
     * titled bar, and 5 or more also add the close button. It opens the drawer and sizes the list
     * to at most five rows.
     */
    void updateNotificationBar(int size) {
        if (size <= 0) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
            if (size == 1) {
                notificationTopBar.setVisibility(View.GONE);
                notificationClose.setVisibility(View.GONE);
            } else if (size > 1 && size < 5) {
                notificationTitle.setText(Integer.toString(size) + " Warnings!");
                notificationTopBar.setVisibility(View.VISIBLE);
                notificationClose.setVisibility(View.GONE);
            } else if (size >= 5) {
                notificationTitle.setText(Integer.toString(size) + " Warnings!");
                notificationTopBar.setVisibility(View.VISIBLE);
                notificationClose.setVisibility(View.VISIBLE);
            }
            if (!notificationDrawer.isOpened()) {
                notificationDrawer.open();
            }
            View view = null;
            int totalHeight = 0;
            int count = notificationAdapter.getCount();
            // Each row is measured with a zero spec, which is an unspecified size, and only the
            // first five rows are added up.
            if (count <= 5) {
                for (int i = 0; i < count; i++) {
                    view = notificationAdapter.getView(i, null, notificationList);
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    view = notificationAdapter.getView(i, null, notificationList);
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams layoutParams = notificationList.getLayoutParams();
            int listDividerHeight = notificationList.getDividerHeight();
            // Dividers sit between rows. Three 60 px rows with a 2 px divider give 180 + 4 = 184,
            // and seven such rows are capped at five, giving 300 + 8 = 308.
            if (count <= 5) {
                layoutParams.height = totalHeight + listDividerHeight * (count - 1);
            } else {
                layoutParams.height = totalHeight + listDividerHeight * 4;
            }
            notificationList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the delete confirmation with the holo light theme on SDK 11 and above; the dialog is
     * not stored in any field and cannot be cancelled.
     */
    @SuppressLint("NewApi")
    protected void showDeleteClipConfirm() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder cancelDialog = DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(
                            activity) : new AlertDialog.Builder(activity,
                                    AlertDialog.THEME_HOLO_LIGHT);
            cancelDialog
                    .setTitle(activity.getResources().getString(R.string.btn_delete))
                    .setMessage(
                            activity.getResources().getString(R.string.delete_clip_confirm))
                    .setPositiveButton(activity.getResources().getString(R.string.btn_delete),
                            new ClearNotificationsListener(this))
                    .setNegativeButton(activity.getResources().getString(R.string.btn_cancel),
                            new DismissListener(this));
            AlertDialog dialog = cancelDialog.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Does nothing unless the flag is true; then every camera's recording and low-power flags are
     * cleared and one redraw is queued.
     */
    protected void resetCameraFlags(boolean resetFlags) {
        if (resetFlags && cameraItems != null) {
            for (int i = 0; i < cameraItems.size(); i++) {
                CameraInfo info = cameraItems.get(i).camera;
                if (info != null) {
                    info.setRecordingOn(false);
                    info.setLowPower(false);
                }
            }
            scheduleListRefresh();
        }
    }

    /**
     * Looks the camera up through CameraManager, not in this page's list.
     */
    CameraInfo getCameraInfo(String srcId) {
        return cameraInfoManager.findCameraById(srcId);
    }

    /**
     * Returns the first entry whose source id matches without regard to case; a null id matches
     * nothing and gives null.
     */
    private CameraEntry findItemBySrcId(String srcId) {
        for (CameraEntry entry : cameraItems) {
            if (entry.camera.getSrcId().equalsIgnoreCase(srcId)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Matches the camera's did value without regard to case; a null or empty serial returns null
     * without searching.
     */
    CameraInfo findCameraBySerial(String serial) {
        if (!TextUtils.isEmpty(serial)) {
            for (CameraEntry entry : cameraItems) {
                if (serial.equalsIgnoreCase(entry.camera.getDid())) {
                    return entry.camera;
                }
            }
        }
        return null;
    }

    /**
     * Handles a password change pushed over XMPP. It first clears the stored password, token and
     * VIP keys and resets "RateTimestamp" to -1. It then logs out of the cloud, peer and push
     * sessions, drops cached buffers and cameras and clears app data. Finally it broadcasts the
     * close action to open activities and opens login flagged as a password change.
     */
    final void logoutForPasswordChange() {
        Logger.info("MainTabletPage", "process change password message sent by xmpp");
        PreferenceStore sp = PreferenceStore.open(
                activity, "GeneralInfo");
        sp.putString("com.talmera.aws.password", null);
        sp.remove("com.talmera.aws.SmbLoginPassword");
        sp.remove("VipNumber");
        sp.remove("NeedSetVip");
        sp.putString(
                "com.talmera.aws.cloudtoken", null);
        sp.putLong("RateTimestamp", -1L);
        sp.commit();
        UserSession.logout();
        PeerManager.logout((Context) null, LinkServiceUtils.getHandler());
        UPNSManager.logout();
        TcpBufferManager.clear();
        CameraManager.releaseInstance();
        DataCleaner.clearAll(activity.getApplicationContext());
        activity.sendBroadcast(new Intent(
                "com.talmera.aws.close.activities"));
        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.passwordchanged", true);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Replaces the task map with one preview task per camera that has a source id. Those ids go to
     * UpdateHelper with listCallback; an empty list leaves the map empty and sends nothing.
     */
    void refreshCameraTasks(boolean refreshInfo, boolean animated) {
        int initialCapacity = cameraItems == null ? 0 : cameraItems.size();
        previewTasks = new HashMap<String, PreviewTask>(initialCapacity);
        if (initialCapacity > 0) {
            ArrayList<String> srcIds = new ArrayList<String>();
            for (CameraEntry entry : cameraItems) {
                if (!TextUtils.isEmpty(entry.camera.getSrcId())) {
                    srcIds.add(entry.camera.getSrcId());
                    previewTasks.put(entry.camera.getSrcId(), new PreviewTask(this, entry.camera.getSrcId()));
                }
            }
            UpdateHelper.handleUpdateList(srcIds, listCallback,
                    refreshInfo, animated);
        }
    }

    /**
     * Re-adding over Wi-Fi needs the re-add flag and SDK type 3, else the Wi-Fi change tips are
     * shown. The target activity is chosen by app mode, with some modes loaded by class name.
     * Credentials are read from preferences, not from the session, and sent with the camera's
     * source id and type code.
     */
    void openDeviceSetup(CameraInfo camera) {
        if (AppConfig.reAddWifiEnabled
                && AppConfig.appMode.getSdkType() == 3) {
            Intent intent = new Intent();
            if (AppConfig.privarexIpcBuild || AppConfig.privarexIpcLiteBuild
                    || AppConfig.appMode == AppMode.PrivarexAli) {
                try {
                    intent.setClass(
                            activity,
                            Class.forName("com.privarex.ipc.discovery.ChooseCameraTypeActivity"));
                } catch (ClassNotFoundException e) {
                    Logger.debug("MainTabletPage",
                            "Not found AddCameraActivity class");
                }
            } else if (AppConfig.appMode == AppMode.PuJiangHuaShu) {
                try {
                    intent.setClass(
                            activity,
                            Class.forName("com.privarex.ipc.discovery.ChooseCameraTypeActivity"));
                } catch (ClassNotFoundException e) {
                    Logger.debug("MainTabletPage",
                            "Not found AddCameraActivity class");
                }
            } else if (AppConfig.appMode == AppMode.ChinaMobile) {
                try {
                    intent.setClass(activity,
                            Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
                } catch (ClassNotFoundException e) {
                    Logger.debug("MainTabletPage",
                            "Not found AddCameraActivity class");
                }
            } else {
                intent.setClass(activity, DeviceSetupActivity.class);
            }
            PreferenceStore pref = PreferenceStore.open(
                    activity, "GeneralInfo");
            String userName = pref.getString(
                    "com.talmera.aws.username", "");
            String password = pref.getString(
                    "com.talmera.aws.password", "");
            String token = pref.getString(
                    "com.talmera.aws.cloudtoken", "");
            intent.putExtra("com.talmera.aws.username", userName);
            intent.putExtra("com.talmera.aws.password", password);
            intent.putExtra("com.talmera.aws.src", camera.getSrcId());
            intent.putExtra("com.talmera.aws.cloudtoken", token);
            intent.putExtra("com.talmera.aws.qrcodeisforaddcamera", false);
            intent.putExtra("com.talmera.aws.AddHeMuCameraType",
                    camera.getCameraTypeCode());
            activity.startActivity(intent);
        } else {
            showWifiChangeTips();
        }
    }

    /**
     * Builds the tips text from a heading and three numbered steps and shows it as a dialog that
     * can be cancelled.
     */
    private void showWifiChangeTips() {
        if (!activity.isFinishing()) {
            AlertDialog alertDialog = DialogBuilder
                            .newBuilder(activity)
                            .setTitle(getResources().getString(R.string.change_wifi_network))
                            .setMessage(
                                    getString(R.string.change_wifi_network_tip)
                                            + "\n1." + getString(R.string.change_wifi_network_tip1)
                                            + "\n2." + getString(R.string.change_wifi_network_tip2)
                                            + "\n3." + getString(R.string.change_wifi_network_tip3))
                            .setPositiveButton(getResources().getString(R.string.btn_ok),
                                    new DismissDialogListener(this)).create();
            if (alertDialog != null) {
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        }
    }

    /**
     * Replaces the shared dialog with a troubleshooting view. Cameras without cloud storage get
     * the alternate messages and lose the re-add row. Width is set after show: on phones a 600 px
     * screen gives 480, 800 gives 720 and 1080 stays 1080. On tablets it is 465 dp times density
     * from SDK 15, so 930 px at density 2.
     */
    void showTroubleShootDialog(final CameraInfo camera) {
        if (activity.isFinishing()) {
            return;
        }
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
            alertDialog2 = null;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View videoLayout = inflater.inflate(R.layout.trouble_shoot_view, null);
        videoLayout.findViewById(R.id.re_adding_wifi).setOnClickListener(
                new CameraRemoveClickListener(this, camera));
        videoLayout.findViewById(R.id.btn_ok).setOnClickListener(
                new DismissClickListener(this));
        AlertDialog.Builder alertDialogBuilder = DeviceUtils.getSdkVersion() < 11 ? new AlertDialog.Builder(
                activity) : new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle(null)
                .setView(videoLayout);
        alertDialog2 = alertDialogBuilder.create();
        alertDialog2.setCancelable(false);
        alertDialog2.show();
        if (!camera.supportsCloudStorage()) {
            ((TextView) videoLayout.findViewById(R.id.trouble_shoot_tv_msg1))
                    .setText(R.string.trouble_shoot_no_wifi_msg1);
            ((TextView) videoLayout.findViewById(R.id.trouble_shoot_tv_msg2))
                    .setText(R.string.trouble_shoot_no_wifi_msg2);
            ((TextView) videoLayout.findViewById(R.id.trouble_shoot_tv_msg3))
                    .setText(R.string.trouble_shoot_no_wifi_msg3);
            videoLayout.findViewById(R.id.trouble_shoot_v_divide1)
                    .setVisibility(View.GONE);
            videoLayout.findViewById(R.id.re_adding_wifi).setVisibility(
                    View.GONE);
        }
        DisplayMetrics dm = new DisplayMetrics();
        alertDialog2.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        WindowManager.LayoutParams layoutParams2 = alertDialog2.getWindow().getAttributes();
        if (DeviceUtils.isPhone(activity)) {
            layoutParams2.width = dm.widthPixels;
            if (dm.widthPixels < 720
                    && dm.widthPixels > 480) {
                layoutParams2.width = 480;
            }
            if (dm.widthPixels < 1080
                    && dm.widthPixels > 720) {
                layoutParams2.width = 720;
            }
        } else {
            layoutParams2.width = (int) ((DeviceUtils.getSdkVersion() < 15 ? 510
                    : 465) * dm.density);
        }
        alertDialog2.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog2.getWindow().setGravity(Gravity.CENTER);
        alertDialog2.getWindow().setAttributes(layoutParams2);
    }

    /**
     * Request code 1 comes only from openPlayer's shared-camera path; the camera whose source id
     * comes back is removed, and a null result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            removeCameraBySrcId(data.getStringExtra("com.talmera.aws.src"));
        }
    }

    /**
     * Posts a {@link TouchAreaExpander} for the given view on its parent.
     */
    public void scheduleViewLayout(final View delegateView,
            final int topBound, final int buttomBound,
            final int rightBound, final int leftBound) {
        ((View) delegateView.getParent()).post(new TouchAreaExpander(this, delegateView, topBound,
                buttomBound, rightBound, leftBound));
    }

    /**
     * Shows the connecting dialog, then sends command 1815 with value 1 to the camera. It uses the
     * purchase API when configured and XMPP otherwise, and the callback gets the switch and camera
     * to finish the change.
     */
    void toggleCameraSwitch(CameraInfo camera, SettingsSwitch switchView) {
        showProgress(null,
                activity.getString(R.string.connecting_message),
                false);
        if (AppConfig.usePurchaseApi) {
            Object value = Integer.valueOf(1);
            PurchaseManager.sendCommand(camera.getSrcId(),
                    1815, -1, value, new PurchaseResultCallback(this, switchView, camera));
        } else {
            XmppValueMessage msg = new XmppValueMessage(1815,
                    -1, Integer.valueOf(1));
            XmppSender.send(camera.getSrcId(), msg,
                    new XmppResultCallback(this, switchView, camera));
        }
    }

    /**
     * Only a switch turned on acts, and a null camera or switch does nothing. With schedules
     * enabled and a stored schedule for this camera, a warning comes first. Its confirm button
     * goes on to the command and its cancel button gets the switch back with the checked value.
     */
    void applySwitchChange(CameraInfo camera, SettingsSwitch switchView, boolean checked) {
        if (camera == null || switchView == null) {
            return;
        }
        if (checked) {
            if (!AppConfig.scheduleEnabled) {
                toggleCameraSwitch(camera, switchView);
            } else {
                if (scheduleDialog != null) {
                    scheduleDialog.dismiss();
                    scheduleDialog = null;
                }
                PreferenceStore pref = PreferenceStore.open(
                        activity, "GeneralInfo");
                // The schedule is stored under the source id followed by the key suffix, so each
                // camera has its own entry.
                String scheduleStr = pref.getString(
                        camera.getSrcId()
                                + "com.talmera.aws.ScheduleListString", "");
                if (!TextUtils.isEmpty(scheduleStr)) {
                    scheduleDialog = DialogBuilder
                            .newBuilder(activity)
                            .create();
                    scheduleDialog.setTitle(activity.getString(R.string.heads_up));
                    scheduleDialog.setMessage(activity.getString(R.string.setting_schedule_auto_turn_on_off_turn_off_camera_by_manual));
                    scheduleDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            activity.getString(R.string.setting_face_got_it),
                            new ConfirmSwitchListener(this, camera, switchView));
                    scheduleDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity
                            .getString(R.string.cancel),
                            new CancelSwitchListener(this, switchView, checked));
                    scheduleDialog.show();
                } else {
                    toggleCameraSwitch(camera, switchView);
                }
            }
        }
    }

    /**
     * Reads the first-show flag from the preferences.
     */
    private boolean isFirstShow(Context c) {
        // The flag defaults to true when it was never stored.
        PreferenceStore sp = PreferenceStore.open(c,
                "GeneralInfo");
        boolean first = sp.getBoolean(
                "com.talmera.aws.FirstShow", true);
        return first;
    }

    /**
     * Stores the first-show flag in the preferences.
     */
    void setFirstShow(Context c, boolean first) {
        // Writes the flag and commits it at once.
        PreferenceStore sp = PreferenceStore.open(c,
                "GeneralInfo");
        if (sp != null) {
            sp.putBoolean(
                    "com.talmera.aws.FirstShow", first);
            sp.commit();
        }
    }

    /**
     * Shows the cameras of the given group, or all cameras when the id is empty.
     */
    public void filterCamerasByGroup(String groupId) {
        // With a group id, only that group's cameras, in group order, are merged in, and
        // mergeCameraList drops the rest. A missing or empty group changes nothing. With no id the
        // list is cleared and rebuilt from every camera in CameraManager's order.
        ArrayList<CameraInfo> triggerCameras = CameraManager
                .getInstance().getCameras();
        if (!TextUtils.isEmpty(groupId)) {
            CameraGroup group = GroupDbHelper.findGroup(
                    getActivity().getContentResolver(), groupId);
            if (group != null) {
                final ArrayList<GroupCamera> groupCameras = group.getCameras();
                if (groupCameras != null && groupCameras.size() > 0) {
                    List<CameraInfo> filterCameras = new ArrayList<CameraInfo>();
                    for (GroupCamera groupCamera : groupCameras) {
                        for (CameraInfo camera : triggerCameras) {
                            if (groupCamera.getSrcId().equalsIgnoreCase(
                                    camera.getSrcId())) {
                                filterCameras.add(camera);
                                break;
                            }
                        }
                    }
                    mergeCameraList(filterCameras);
                    scheduleListRefresh();
                }
            }
        } else {
            if (cameraItems != null) {
                cameraItems.clear();
            }
            mergeCameraList(triggerCameras);
            scheduleListRefresh();
        }
    }

    /**
     * Counts camera entries only; the add cell exists only in pageItems.
     */
    public int getCameraCount() {
        return cameraItems.size();
    }

    /**
     * Returns the given list itself when the id is empty or the list is null, so the result may be
     * null. An unknown or empty group gives an empty list, and matches follow the group's order.
     */
    List<CameraInfo> filterByGroup(String groupId,
            ArrayList<CameraInfo> mImageItemList) {
        List<CameraInfo> filterCameras = new ArrayList<CameraInfo>();
        if (!TextUtils.isEmpty(groupId) && mImageItemList != null) {
            CameraGroup group = GroupDbHelper.findGroup(
                    getActivity().getContentResolver(), groupId);
            if (group != null) {
                final ArrayList<GroupCamera> groupCameras = group.getCameras();
                if (groupCameras != null && groupCameras.size() > 0) {
                    for (GroupCamera groupCamera : groupCameras) {
                        for (CameraInfo camera : mImageItemList) {
                            if (groupCamera.getSrcId().equalsIgnoreCase(
                                    camera.getSrcId())) {
                                filterCameras.add(camera);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            filterCameras = mImageItemList;
        }
        return filterCameras;
    }

    /**
     * Each call starts a new plain thread that runs the contact sync.
     */
    final void startBackgroundThread() {
        new Thread(new ContactsSyncRunnable(this)).start();
    }
}
