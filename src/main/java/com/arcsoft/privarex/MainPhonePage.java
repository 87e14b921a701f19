/*
 * Runs the phone's camera list page. onInit copies the session, starts a refresh HandlerThread,
 * binds the list and notification drawer, registers a broadcast receiver and listeners, and starts
 * the local and server loads. Camera data is kept in step in three places: the shared
 * CameraManager registry, cameraItems (the rows shown, possibly only one group) and the local
 * database. Server reloads and filterCameras pass their lists through mergeCameraList, and
 * scheduleListRefresh then posts message 1 to mainHandler for a single redraw. Prompts share one
 * slot, currentDialog, which showDialog replaces, and onRelease undoes the registrations and stops
 * the thread.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.CameraProviderHelper;
import com.arcsoft.privarex.database.CameraSyncManager;
import com.arcsoft.privarex.device.GetDevicePreviewManager;
import com.arcsoft.privarex.discovery.DeviceSetupActivity;
import com.arcsoft.privarex.player.TcpBuffer;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.player.TcpConfigFactory;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.OnUpdateStateListener;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.widget.MultiDirectionSlidingDrawer;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.homelink.LinkService;
import com.arcsoft.ui.panel.ViewPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's camera list page: loads the account's cameras from the local database and the
 * server, shows them with previews and update state, and reacts to camera, account and network
 * events. {@code ipcameratablet.MainTabletPage} is the tablet's page.
 */
public class MainPhonePage extends ViewPanel {

    /**
     * Start code from the constructor, replaced by the startresult extra in onIntent, where a
     * value of 1 reloads the list.
     */
    int startResult;
    /**
     * Read once from the FirstShow preference with a default of true. setFirstShow writes the
     * preference but not this field.
     */
    boolean firstShow;
    /**
     * Set by each method that opens another activity and cleared in onPause. While it is true,
     * showUpdateDialog shows nothing.
     */
    boolean ignoreResume = false;
    boolean resumeCheck = false;
    /**
     * Set by showSignInAgain and never cleared here, so the sign-out and its dialog happen at most
     * once per page.
     */
    boolean needsRefresh = false;
    boolean exitRequested = false;
    /**
     * While this is false, onRelease calls exitApp(false) if the activity is finishing.
     */
    boolean finishOnClose = false;
    /**
     * Set by openAddCameraPage. onPause clears it and then posts one server reload.
     */
    boolean addCameraPending = false;

    /**
     * Copied from UserSession in onInit, where accountId holds UserSession.password. All four
     * values are passed to the logins in onPause and to the setup intents.
     */
    String accountName;
    String accountId;
    String accountCloudToken;
    String accountKey;

    /**
     * The registry holds the account's whole list, while cameraItems below may show only one group
     * of it.
     */
    final CameraManager cameraRegistry = CameraManager.getInstance();
    CameraSyncManager cameraDatabase;
    GetDevicePreviewManager previewManager;

    /**
     * Holds one row per shown camera, matched by srcId ignoring case. Merge and remove are
     * synchronized on the page.
     */
    final List<CameraViewHolder> cameraItems = new ArrayList<CameraViewHolder>();
    /** The whole camera list of the last load, before any group filter. */
    private List<CameraInfo> cachedCameras = new ArrayList<CameraInfo>();
    final CameraListAdapter cameraAdapter = new CameraListAdapter(this);
    CameraListView cameraListView;
    View addCameraFooter;

    MultiDirectionSlidingDrawer notificationDrawer;
    /**
     * Warnings shown in the notification drawer. updateWarningState hides the drawer handle while
     * this list is empty.
     */
    final ArrayList<NotificationItem> warningItems = new ArrayList<NotificationItem>();
    private NotificationListAdapter warningAdapter;

    final ArrayList<ClientUpdateInfo> eventList = new ArrayList<ClientUpdateInfo>();
    /**
     * Rebuilt on every startCameraTasks call, with one PendingRequest per listed non-empty srcId.
     */
    final Map<String, PendingRequest> sessionMap = new HashMap<String, PendingRequest>();

    /**
     * tcpBufferCache receives the buffers that loadPreviews keeps. cameraChannels is where
     * loadPreviews looks for an existing buffer before making a new one, and onRelease and exitApp
     * release its buffers.
     */
    final HashMap<String, TcpBuffer> tcpBufferCache = new HashMap<String, TcpBuffer>();
    final HashMap<String, TcpBuffer> cameraChannels = new HashMap<String, TcpBuffer>();

    /**
     * Drops messages once the activity is finishing or the page is destroyed, and handles what 14.
     */
    final Handler uiHandler = new MainPhonePage$UpdateCheckRetryHandler(this);
    /**
     * Takes message 1 from scheduleListRefresh, 8 from hideNoDeviceView and 10013 from onPause,
     * plus the runnables the page posts.
     */
    final Handler mainHandler = new MainPhonePage$CameraListHandler(this);
    /**
     * Started in onInit and quit in onRelease. refreshHandler runs server refreshes on this thread
     * instead of the UI thread.
     */
    private HandlerThread refreshThread;
    Handler refreshHandler;

    final CheckCameraUpdateCallback syncCallback = new MainPhonePage$UpdateCheckCallback(this);
    final OnUpdateStateListener connectionTaskHelper = new MainPhonePage$UpdateStateListener(this);
    final LoginCallback cloudLoginCallback = new MainPhonePage$LoginListener(this);
    private final MainPhonePage$EventHandler eventHandler = new MainPhonePage$EventHandler(this);
    private final AppStateListener appStateCallback = new MainPhonePage$AppStateCallback(this);
    private final BroadcastReceiver networkReceiver = new MainPhonePage$PreviewNetworkStateReceiver(this);
    private final BroadcastReceiver commandReceiver = new MainPhonePage$CameraCommandReceiver(this);

    /**
     * The one dialog slot that showDialog fills. Showing a new dialog dismisses the old one, and
     * the update dialog's buttons clear the slot.
     */
    AlertDialog currentDialog;
    /**
     * Kept outside currentDialog so onResume can dismiss it without touching other dialogs.
     */
    AlertDialog bindPhoneDialog;
    Dialog upgradeFailedDialog;
    private ProgressDialog loadingDialog;
    /**
     * Set by setInBackground. While it is true, onPause does not restart previews.
     */
    private boolean inBackground = false;

    public MainPhonePage(Activity activity, View view, int startResult) {
        super(activity, view);
        this.startResult = startResult;
        this.firstShow = PreferenceStore.open(activity, "GeneralInfo").getBoolean("com.talmera.aws.FirstShow", true);
    }

    @Override
    protected void onInit() {
        accountName = UserSession.email;
        accountId = UserSession.password;
        accountCloudToken = UserSession.getToken();
        accountKey = UserSession.unifiedId;

        // The thread starts before anything is posted to refreshHandler: LoadGroupsRunnable below,
        // and later the camera refresh runnables.
        refreshThread = new HandlerThread("MainPhonePageRefresh");
        refreshThread.start();
        refreshHandler = new Handler(refreshThread.getLooper());
        cameraDatabase = CameraSyncManager.getInstance();
        previewManager = new GetDevicePreviewManager(activity);

        // bindViews uses the adapter fields and sets notificationDrawer, which updateWarningState
        // reads at its end.
        bindViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.NetworkStateChanged");
        filter.addAction("com.talmera.aws.SetDeviceName");
        filter.addAction("com.talmera.aws.GetDevicePreview");
        filter.addAction("com.talmera.aws.DeleteCamera");
        filter.addAction("com.talmera.aws.AddCamera");
        filter.addAction("com.talmera.aws.logincompleted");
        filter.addAction("init.cameralist.completed");
        filter.addAction("com.talmera.aws.close.activities");
        filter.addAction("com.talmera.aws.UpdateCameraStubStatus");
        filter.addAction("com.talmera.aws.UpdateCameraFirmware");
        filter.addAction("com.talmera.aws.DeviceStatusChange");
        filter.addAction("com.talmera.aws.SmbFollowChanged");
        filter.addAction("com.talmera.aws.SetDeviceTimeZone");
        filter.addAction("com.talmera.aws.ReceivedNotification");
        filter.addAction("com.talmera.aws.InvalidToken");
        filter.addAction("com.talmera.aws.RefreshCamearList");
        // Every action listed here goes to commandReceiver until onRelease unregisters it. The
        // network action is also handled by networkReceiver between onPause and onResume.
        activity.registerReceiver(commandReceiver, filter);

        // Both listeners are removed again in onRelease.
        PeerManager.addListener(eventHandler);
        ApplicationManager.getInstance().addListener(appStateCallback);

        // The local load, the campaign popup task and the full server load with its loading dialog
        // all start here, and none waits for another.
        new MainPhonePage$LocalCamerasLoadTask(this).execute(new Void[0]);
        new CampaignPopupTask(this, activity).execute(new Void[0]);
        loadCameraList();
        // Groups are loaded on the refresh thread only when camera groups are supported.
        if (AppConfig.supportCameraGroup) {
            refreshHandler.post(new MainPhonePage$LoadGroupsRunnable(this));
        }
    }

    private void bindViews() {
        cameraListView = (CameraListView) findView(R.id.main_dslv_camera_list);
        LayoutInflater inflater = LayoutInflater.from(activity);
        addCameraFooter = inflater.inflate(R.layout.main_list_footer, null);
        addCameraFooter.findViewById(R.id.main_footer_rl_add_camera).setOnClickListener(new MainPhonePage$AddCameraClickListener(this));
        View storeButton = addCameraFooter.findViewById(R.id.main_footer_rl_store);
        // The store entry is hidden when AppConfig.supportStore is false, but its listener is set
        // either way.
        storeButton.setVisibility(AppConfig.supportStore ? View.VISIBLE : View.GONE);
        storeButton.setOnClickListener(new MainPhonePage$StoreClickListener(this));
        PreferenceStore prefs = PreferenceStore.open(activity, "GeneralInfo");
        View experienceVideo = addCameraFooter.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl);
        // The experience entry shows until the ExperienceHemuRecordedVideo flag is false, and its
        // close listener receives the same preference store.
        if (prefs.getBoolean("com.talmera.aws.ExperienceHemuRecordedVideo", true)) {
            experienceVideo.setVisibility(View.VISIBLE);
            experienceVideo.setOnClickListener(new MainPhonePage$ExperienceVideoClickListener(this));
            addCameraFooter.findViewById(R.id.iv_footer_experience_hemu_recorded_video_close)
                    .setOnClickListener(new MainPhonePage$ExperienceVideoCloseClickListener(this, prefs));
        } else {
            experienceVideo.setVisibility(View.GONE);
        }
        cameraListView.addFooterView(addCameraFooter);
        cameraListView.setAdapter(cameraAdapter);
        cameraListView.setDropListener(new MainPhonePage$ListOrderListener(this));
        cameraListView.setRemoveListener(new MainPhonePage$ListRemoveListener(this));
        cameraListView.setDragScrollProfile(new MainPhonePage$ZoomScaleListener(this));
        cameraListView.setCameraListListener(new MainPhonePage$ListListener(this));
        cameraListView.setOnScrollListener(new MainPhonePage$ScrollListener(this));
        cameraListView.setOnItemClickListener(new MainPhonePage$LiveItemClickListener(this));

        findView(R.id.main_btn_add_first_camera).setOnClickListener(new MainPhonePage$RefreshClickListener(this));
        findView(R.id.main_freeze_view).setOnTouchListener(new UserActivityTouchListener(this));

        notificationDrawer = (MultiDirectionSlidingDrawer) findView(R.id.main_notification_drawer);
        warningAdapter = new NotificationListAdapter(this);
        ListView warningList = (ListView) findView(R.id.main_lv_notification);
        warningList.setAdapter(warningAdapter);
        warningList.setOnItemClickListener(new MainPhonePage$ItemClickListener(this));
        findView(R.id.main_iv_notification_open).setOnClickListener(new MainPhonePage$NotificationOpenClickListener(this));
        findView(R.id.main_iv_notification_close).setOnClickListener(new MainPhonePage$NotificationCloseClickListener(this));
        findView(R.id.main_iv_notification_clear).setOnClickListener(new MainPhonePage$NotificationClearClickListener(this));
        // warningItems is still empty here, so the notification handle starts hidden.
        updateWarningState();
    }

    @Override
    protected void onRelease() {
        dismissLoadingDialog();
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        // This must follow onInit's registration, or unregisterReceiver throws
        // IllegalArgumentException.
        activity.unregisterReceiver(commandReceiver);
        PeerManager.removeListener(eventHandler);
        ApplicationManager.getInstance().removeListener(appStateCallback);
        // Resets the flag that showUpdateDialog set, so a later page is not blocked by it.
        UpdateHelper.setUpdateDialogShowing(false);
        // Clearing both handlers drops the pending redraw, the 30-minute message and any posted
        // reload or update check before the page is torn down.
        mainHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (previewManager != null) {
            previewManager.stopAll();
        }
        // Each channel buffer is asked to release before both maps are emptied.
        for (TcpBuffer buffer : cameraChannels.values()) {
            buffer.requestRelease(false);
        }
        cameraChannels.clear();
        tcpBufferCache.clear();
        // Pending refresh runnables are removed before the thread's looper quits.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshThread.quit();
        cameraItems.clear();
        // Leaving the page while the activity is finishing also logs out, unless finishOnClose is
        // set. The false argument keeps LinkService running.
        if (!finishOnClose && activity.isFinishing()) {
            exitApp(false);
        }
    }

    /**
     * The host came to the foreground: the panel's pause() is called from the host's onResume
     * (MyCamerasFragment.stopCameras), as MainTabletPage also reads it.
     */
    @Override
    protected void onPause() {
        // onResume unregisters this receiver, so pause and resume calls must alternate or
        // unregisterReceiver throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter("com.talmera.aws.NetworkStateChanged");
        activity.registerReceiver(networkReceiver, filter);
        // The phone logs on for its P2P sessions here, as MainTabletPage does; the result comes
        // back as the logincompleted broadcast.
        if (!PeerManager.isLoggedIn()) {
            PeerManager.login(activity, LinkServiceUtils.getHandler(), accountCloudToken, accountName, accountId, accountKey);
        }
        if (!UserSession.isLoggedIn()) {
            UserSession.login(activity, accountName, accountId, accountCloudToken, accountKey, cloudLoginCallback);
        }
        // Previews restart only when setInBackground has not marked the page as in the background.
        if (!inBackground) {
            previewManager.restartAll();
        }
        // Removing first leaves a single 10013 message, due 1,800,000 ms (30 minutes) after the
        // latest call.
        mainHandler.removeMessages(10013);
        mainHandler.sendEmptyMessageDelayed(10013, 1800000L);
        // The flag is cleared before the post, so a second call does not post another reload.
        if (addCameraPending) {
            addCameraPending = false;
            mainHandler.post(new MainPhonePage$ReloadAndSaveCamerasRunnable(this));
        }
        // Activities opened by the page set ignoreResume; clearing it here lets the update dialog
        // show again.
        ignoreResume = false;
        scheduleListRefresh();
    }

    /**
     * The host went to the background (resume() is called from the host's onPause).
     */
    @Override
    protected void onResume() {
        // Matches the registration in onPause.
        activity.unregisterReceiver(networkReceiver);
        previewManager.pauseAll();
        // The bind-phone prompt from checkBindPhone lives outside currentDialog, so it is closed
        // here through its own field.
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }
    }

    @Override
    protected boolean onKeyEvent(int keyCode, KeyEvent event) {
        // The back key is always consumed: an open drawer closes first, otherwise the exit
        // confirmation shows. Other keys return false to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (notificationDrawer.isOpened()) {
                notificationDrawer.close();
            } else {
                showExitConfirm();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onIntent(Intent intent) {
        // A missing extra gives 0, which is only stored; only 1 starts loadCameraList.
        startResult = intent.getIntExtra("com.talmera.aws.startresult", 0);
        if (startResult == 1) {
            loadCameraList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A shared camera's player returns the id of a camera the user stopped following.
        if (requestCode == 1 && data != null) {
            // Request code 1 is the one openCameraSetupPage uses for shared cameras. resultCode is
            // not checked, and a missing src extra gives null, which removeCameraBySrcId only
            // logs.
            removeCameraBySrcId(data.getStringExtra("com.talmera.aws.src"));
        }
    }

    /**
     * Asks for one list redraw; calls made while a redraw is pending add nothing.
     */
    final void scheduleListRefresh() {
        // For example, three calls before the handler runs find the message pending on the second
        // and third and post nothing, giving one redraw.
        if (!mainHandler.hasMessages(1)) {
            mainHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Reloads the camera list from the server after delaySeconds.
     */
    final void postListRefresh(int delaySeconds) {
        // The multiplication is done in long, so 5 gives 5,000 ms. Each call posts its own reload,
        // and earlier ones are not removed.
        mainHandler.postDelayed(new MainPhonePage$ReloadAndSaveCamerasRunnable(this), delaySeconds * 1000L);
    }

    /**
     * Reloads the list from the server shortly after, e.g. after a pull to refresh or a firmware
     * message.
     */
    final void postDelayedRefresh() {
        // The class object is the token, so this removes a reload posted here that has not run
        // yet: calls at 0 and 600 ms give one reload at about 1,600 ms. LoadCamerasRunnable posts
        // from showCameraDeleted carry no token and are not affected.
        mainHandler.removeCallbacksAndMessages(MainPhonePage$LoadCamerasRunnable.class);
        mainHandler.postAtTime(new MainPhonePage$LoadCamerasRunnable(this), MainPhonePage$LoadCamerasRunnable.class,
                android.os.SystemClock.uptimeMillis() + 1000L);
    }

    static void postUpdateMessage(MainPhonePage page, int what) {
        // Sends a bare message with that what value to mainHandler, which works from any thread.
        page.mainHandler.sendEmptyMessage(what);
    }

    /**
     * Full reload from the server with the loading dialog; the result is handled by the page's
     * first-show logic.
     */
    final void loadCameraList() {
        // ProgressDialog.show with cancelable false keeps the loading dialog up until
        // dismissLoadingDialog runs.
        showLoadingDialog(R.string.loading_message);
        new MainPhonePage$CameraListLoadTask(this).execute(new Void[0]);
    }

    /**
     * Rebuilds the list from the cameras stored locally for the saved group.
     */
    final void initCameraList() {
        new MainPhonePage$GroupCamerasLoadTask(this).execute(new Void[0]);
    }

    /**
     * Keeps the whole list of a load, so that a group filter can be applied to it later.
     */
    final void cacheCameras(List<CameraInfo> cameras) {
        // The list is copied, so later changes to the passed list leave the cache as it was,
        // though the CameraInfo objects are shared.
        cachedCameras = new ArrayList<CameraInfo>(cameras);
    }

    /**
     * Shows only the cameras of the group with groupId; an empty id shows all of them.
     */
    public void filterCameras(String groupId) {
        // Falls back to the registry's list while nothing is cached.
        List<CameraInfo> all = cachedCameras.isEmpty() ? cameraRegistry.getCameras() : cachedCameras;
        // An empty id shows the whole list. A group with no listed cameras gives an empty list,
        // which the merge turns into no rows at all.
        List<CameraInfo> filtered = TextUtils.isEmpty(groupId) ? null
                : filterCamerasByGroup(groupId, new ArrayList<CameraInfo>(all));
        mergeCameraList(filtered != null ? filtered : all);
        // Previews follow the new rows, then one redraw is requested.
        updateDevicePreviewTask(0, 0);
        scheduleListRefresh();
    }

    /**
     * Returns the cameras of cameras that belong to the group, or null for an empty group id.
     */
    final List<CameraInfo> filterCamerasByGroup(String groupId, ArrayList<CameraInfo> cameras) {
        // An empty id gives null rather than an empty list, and callers treat null as "use
        // everything".
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // Group members come from the content resolver and are matched by srcId ignoring case. The
        // result keeps the order of cameras and takes each camera once, so cameras A, B, C with
        // members c, b give [B, C].
        List<CameraInfo> inGroup = cameraRegistry.getCamerasInGroup(activity.getContentResolver(), groupId);
        List<CameraInfo> result = new ArrayList<CameraInfo>();
        for (CameraInfo camera : cameras) {
            for (CameraInfo member : inGroup) {
                if (member.getSrcId().equalsIgnoreCase(camera.getSrcId())) {
                    result.add(camera);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Makes the shown list match cameras: known cameras keep their row and get the new info, new
     * ones are appended and missing ones removed.
     */
    final synchronized void mergeCameraList(List<CameraInfo> cameras) {
        // In the first pass, a known srcId keeps its row and position and takes the new info, and
        // a new one is appended. For example, rows [A, B] and input [b2, C] end as [B with b2's
        // info, C] once the second pass removes A. A srcId given twice keeps one row with the last
        // info.
        for (CameraInfo info : cameras) {
            CameraViewHolder holder = findHolder(info.getSrcId());
            if (holder != null) {
                holder.camera = info;
            } else {
                cameraItems.add(new CameraViewHolder(this, info));
                // A camera whose online message came before it was listed opens its P2P session
                // now, as that message does for a listed one (MainPhonePage$EventHandler$CameraOnlineRunnable).
                if (PeerManager.isConnected(info.getSrcId()) && !info.isFirstUse()) {
                    PeerManager.onDeviceOnline(info.getSrcId());
                }
            }
        }
        // Stale rows are collected first and removed after the loop, so cameraItems is not changed
        // while it is being iterated.
        List<CameraViewHolder> stale = new ArrayList<CameraViewHolder>();
        for (CameraViewHolder holder : cameraItems) {
            boolean found = false;
            for (CameraInfo info : cameras) {
                if (info.getSrcId().equalsIgnoreCase(holder.camera.getSrcId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                stale.add(holder);
            }
        }
        cameraItems.removeAll(stale);
    }

    private CameraViewHolder findHolder(String srcId) {
        // A null id matches nothing; otherwise the first row whose srcId equals it, ignoring case,
        // is returned.
        if (srcId == null) {
            return null;
        }
        for (CameraViewHolder holder : cameraItems) {
            if (srcId.equalsIgnoreCase(holder.camera.getSrcId())) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Returns the listed camera with srcId, ignoring case, or null.
     */
    final CameraInfo findCameraInfo(String srcId) {
        CameraViewHolder holder = findHolder(srcId);
        return holder == null ? null : holder.camera;
    }

    /**
     * Returns the camera with srcId from the whole account list, also when it is filtered out of
     * the shown group.
     */
    final CameraInfo getCameraByCode(String srcId) {
        CameraInfo camera = findCameraInfo(srcId);
        // A camera hidden by a group filter has no row, so the registry lookup finds it.
        return camera != null ? camera : cameraRegistry.findCameraById(srcId);
    }

    public int getCameraCount() {
        // Counts shown rows, whereas showUpdateDialog uses the registry's count.
        return cameraItems.size();
    }

    /**
     * Removes the camera from the list, the account list and the local database.
     */
    final synchronized boolean removeCameraBySrcId(String srcId) {
        CameraViewHolder holder = findHolder(srcId);
        // A srcId with no row changes nothing, even if the registry or database still holds that
        // camera.
        if (holder == null) {
            Logger.info("MainPhonePage", "can not find srcId to remove: " + srcId);
            return false;
        }
        // The preview request is cancelled before the row goes. Then the camera leaves the
        // registry's list and its database row under accountName is deleted.
        previewManager.cancelTask(holder.camera.getSrcId());
        cameraItems.remove(holder);
        cameraRegistry.getCameras().remove(holder.camera);
        // The holder's srcId is used, so the stored spelling is passed even when the caller's
        // differs in case.
        CameraProviderHelper.deleteCamera(activity.getContentResolver(), accountName, holder.camera.getSrcId());
        scheduleListRefresh();
        return true;
    }

    /**
     * Sets the player's stub status of the listed camera with srcId, streaming when it is 1 (as
     * the tablet reads it), and redraws the list.
     */
    final void setCameraStatus(String srcId, int status) {
        CameraInfo camera = findCameraInfo(srcId);
        if (camera != null) {
            // Any status other than 1 clears streaming, and an unlisted srcId does nothing.
            camera.setStreaming(status == 1);
            scheduleListRefresh();
        }
    }

    /**
     * Re-reads the device status of every listed camera from the server, off the UI thread.
     */
    final void refreshDeviceStatus() {
        // A copy is iterated, so rows merged or removed meanwhile do not disturb the loop. One
        // refresh runnable per camera goes to the refresh thread, and the redraw is requested now,
        // before they finish.
        for (CameraViewHolder holder : new ArrayList<CameraViewHolder>(cameraItems)) {
            refreshHandler.post(new MainPhonePage$EventHandler$CameraInfoRefreshRunnable(eventHandler, holder.camera.getDid(), holder.camera));
        }
        scheduleListRefresh();
    }

    /**
     * Gives each listed camera a fresh retry count and asks for its update state.
     */
    final void startCameraTasks(boolean showDialog, boolean silent) {
        // Earlier pending requests are dropped each time. Rows with an empty srcId get none and
        // are not checked.
        sessionMap.clear();
        ArrayList<String> srcIds = new ArrayList<String>();
        for (CameraViewHolder holder : cameraItems) {
            String srcId = holder.camera.getSrcId();
            if (!TextUtils.isEmpty(srcId)) {
                srcIds.add(srcId);
                sessionMap.put(srcId, new PendingRequest(this, srcId));
            }
        }
        // With no usable srcId, nothing is sent.
        if (srcIds.size() > 0) {
            UpdateHelper.handleUpdateList(srcIds, syncCallback, showDialog, silent);
        }
    }

    /**
     * Checks whether the app and the listed cameras' firmware are compatible; the result may offer
     * an app update.
     */
    final void checkCameraFirmware() {
        // No check runs while the activity is finishing or while UpdateHelper is already updating
        // or checking.
        if (activity.isFinishing() || UpdateHelper.isUpdating() || UpdateHelper.isChecking()) {
            return;
        }
        // The ids are copied in row order. The callback gets the same array and the version, which
        // getAppVersion may return as null.
        String[] srcIds = new String[cameraItems.size()];
        for (int i = 0; i < srcIds.length; i++) {
            srcIds[i] = cameraItems.get(i).camera.getSrcId();
        }
        if (srcIds.length > 0) {
            String appVersion = getAppVersion();
            UpdateHelper.checkForUpdates(appVersion, srcIds, new CompatibilityCheckCallback(this, srcIds, appVersion));
        }
    }

    /**
     * Asks for previews of the listed cameras from index start to end; an end of 0 or less means
     * the rows on screen.
     */
    final synchronized void updateDevicePreviewTask(int start, int end) {
        // Visible positions 5 to 9 give start 4 and end 9. A caller's own range is kept when end
        // is above 0.
        if (end <= 0 && cameraListView != null) {
            start = Math.max(0, cameraListView.getFirstVisiblePosition() - 1);
            end = cameraListView.getLastVisiblePosition();
        }
        // End is raised to at least 3, so 1 becomes 3 and, with start 0, the first four rows are
        // requested.
        end = Math.max(end, 3);
        Map<CameraInfo, String> previews = new HashMap<CameraInfo, String>();
        // The size bound stops at the last camera row, even when the visible range reaches the
        // footer; a start above end requests nothing.
        for (int i = start; i <= end && i < cameraItems.size(); i++) {
            CameraInfo camera = cameraItems.get(i).camera;
            // Keys are CameraInfo objects, each mapped to its thumbnail URL.
            previews.put(camera, camera.getThumbnailUrl());
        }
        if (previewManager != null) {
            previewManager.updatePreviews(previews);
        }
    }

    /**
     * Keeps a relay buffer for each camera near the visible rows, for a fast start of live view.
     */
    final void loadPreviews(List<CameraInfo> cameras) {
        for (CameraInfo camera : cameras) {
            // Cameras that are offline and unreachable get no buffer.
            if (!camera.isOnlineOrReachable()) {
                continue;
            }
            // An existing buffer in cameraChannels moves to tcpBufferCache; otherwise a new relay
            // buffer is made from the camera's local config.
            TcpBuffer buffer = cameraChannels.remove(camera.getSrcId());
            if (buffer == null) {
                buffer = TcpBufferManager.getRelayBufferFrom(TcpConfigFactory.createLocalConfigSource(activity, camera),
                        false, "MainPhonePage loadPreviews");
            }
            tcpBufferCache.put(camera.getSrcId(), buffer);
        }
    }

    /**
     * Stores the server time of each camera, used by the DVR expiry reminder.
     */
    final void updateSystemTime(ArrayList<CameraInfo> cameras) {
        // Whole seconds since the epoch as a decimal string, so 123,456,789 ms gives "123456".
        // Only cameras with an empty sysTime take this value.
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        for (CameraInfo camera : cameras) {
            if (TextUtils.isEmpty(camera.getSysTime())) {
                camera.setSysTime(now);
            }
        }
    }

    final void startBackgroundSync() {
        // Unlike onInit, this posts LoadGroupsRunnable whether or not camera groups are supported.
        refreshHandler.post(new MainPhonePage$LoadGroupsRunnable(this));
    }

    final void refreshWarnings() {
        // The adapter redraws first, then the handle and drawer are updated to match whether
        // warnings remain.
        warningAdapter.notifyDataSetChanged();
        updateWarningState();
    }

    final void refreshNotifications() {
        refreshWarnings();
        // open() is called only when the drawer is closed.
        if (!notificationDrawer.isOpened()) {
            notificationDrawer.open();
        }
    }

    /**
     * Shows the notification handle only while there are warnings.
     */
    final void updateWarningState() {
        findView(R.id.main_iv_notification_open).setVisibility(warningItems.isEmpty() ? View.GONE : View.VISIBLE);
        // An open drawer closes when the last warning goes.
        if (warningItems.isEmpty() && notificationDrawer.isOpened()) {
            notificationDrawer.close();
        }
    }

    /**
     * The clear button of the notification drawer asks before it clears all warnings.
     */
    final void onHeaderActionClick() {
        // Goes through showDialog, so any dialog in currentDialog is dismissed first.
        showDialog(DialogBuilder.newBuilder(activity)
                .setMessage(R.string.clear_notifications)
                .setPositiveButton(R.string.btn_ok, new ClearCacheConfirmListener(this))
                .setNegativeButton(R.string.btn_cancel, new MainPhonePage$DismissDialogListener(this))
                .create());
    }

    /**
     * Clears the warnings and, with reset, the cameras' alert marks.
     */
    final void refreshCameraList(boolean reset) {
        // With reset, every listed camera loses its recording-on and low-power marks. warningItems
        // itself is not changed here; the adapter is only told to redraw.
        if (reset) {
            for (CameraViewHolder holder : cameraItems) {
                holder.camera.setRecordingOn(false);
                holder.camera.setLowPower(false);
            }
        }
        warningAdapter.notifyDataSetChanged();
        scheduleListRefresh();
    }

    public void hideNoDeviceView() {
        // Message 8 is handled on mainHandler's thread, so this may be called from any thread.
        mainHandler.sendEmptyMessage(8);
    }

    public void setInBackground(boolean inBackground) {
        // The flag also decides whether onPause restarts previews.
        this.inBackground = inBackground;
        if (inBackground) {
            previewManager.pauseAll();
        } else {
            previewManager.restartAll();
        }
    }

    /**
     * Expands the touch area of view by the given margins in dp once it is laid out.
     */
    final void postViewLayout(TextView view, int top, int bottom, int left, int right) {
        View parent = (View) view.getParent();
        if (parent != null) {
            // Posting to the parent runs the expander after the current layout pass, when the view
            // has bounds. A view without a parent is left as it is.
            parent.post(new TouchDelegateExpander(this, view, top, bottom, left, right));
        }
    }

    private void showDialog(AlertDialog dialog) {
        // The old dialog is dismissed before the slot is reused. Callers that call setCancelable
        // or setOnKeyListener afterwards rely on currentDialog already holding the new one.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = dialog;
        currentDialog.show();
    }

    private void showLoadingDialog(int messageId) {
        // Any earlier loading dialog is closed first, so at most one exists. The last two
        // arguments make it indeterminate and not cancelable.
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(activity, null, getString(messageId), true, false);
    }

    final void dismissLoadingDialog() {
        // Calling this with no loading dialog does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    final void showLoadCameraFailed() {
        // Nothing is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        showDialog(DialogBuilder.newBuilder(activity)
                .setTitle(R.string.info_title)
                .setMessage(R.string.load_camera_failed)
                .setPositiveButton(R.string.btn_retry, new MainPhonePage$LoadFailedRetryButtonListener(this))
                .setNegativeButton(R.string.btn_cancel, new MainPhonePage$LoadFailedCancelButtonListener(this))
                .create());
        // Not cancelable, so only retry or cancel closes it.
        currentDialog.setCancelable(false);
    }

    private void showExitConfirm() {
        // Same finishing guard. This dialog keeps the default cancelable setting, unlike the
        // load-failure one.
        if (activity.isFinishing()) {
            return;
        }
        showDialog(DialogBuilder.newBuilder(activity)
                .setTitle(R.string.careful)
                .setMessage(R.string.confirm_exit2)
                .setPositiveButton(R.string.Exit, new MainPhonePage$ExitConfirmButtonListener(this))
                .setNegativeButton(R.string.btn_cancel, new MainPhonePage$ExitCancelButtonListener(this))
                .create());
    }

    /**
     * Leaves the app: releases streams, logs out and, with stopService, stops the link service and
     * the process.
     */
    final void exitApp(boolean stopService) {
        // Channel buffers are released before the session logs out. LinkService stops only when
        // stopService is true; onRelease passes false.
        for (TcpBuffer buffer : cameraChannels.values()) {
            buffer.requestRelease(false);
        }
        cameraChannels.clear();
        UserSession.logout();
        if (stopService) {
            activity.stopService(new Intent(activity, LinkService.class));
        }
        // finish is called in both cases.
        activity.finish();
    }

    /**
     * The account's password was changed elsewhere: the user must sign in again.
     */
    final void onPasswordChanged() {
        showSignInAgain(R.string.password_changed_message);
    }

    /**
     * The account was removed: the user must sign in again.
     */
    final void onAccountRemoved() {
        showSignInAgain(R.string.account_removed_message);
    }

    /**
     * Signs the phone out as MainTabletPage.logoutForPasswordChange does, so that the next start
     * does not come back here; the message's OK opens the login, told of a password change only
     * when that was the message.
     */
    private void showSignInAgain(int messageId) {
        // needsRefresh lets this run once, so a second call, such as a password change after an
        // account removal, shows nothing.
        if (needsRefresh || activity.isFinishing()) {
            return;
        }
        needsRefresh = true;
        // Stored credentials and VIP keys are cleared and RateTimestamp is set to -1, all in one
        // commit before the logouts.
        PreferenceStore sp = PreferenceStore.open(activity, "GeneralInfo");
        sp.putString("com.talmera.aws.password", null);
        sp.remove("com.talmera.aws.SmbLoginPassword");
        sp.remove("VipNumber");
        sp.remove("NeedSetVip");
        sp.putString("com.talmera.aws.cloudtoken", null);
        sp.putLong("RateTimestamp", -1L);
        sp.commit();
        // Session, peers and push service log out, then buffers, the camera registry and stored
        // data are cleared.
        UserSession.logout();
        PeerManager.logout((Context) null, LinkServiceUtils.getHandler());
        com.arcsoft.privarex.upns.UPNSManager.logout();
        TcpBufferManager.clear();
        CameraManager.releaseInstance();
        com.arcsoft.privarex.utils.DataCleaner.clearAll(activity.getApplicationContext());
        showDialog(DialogBuilder.newBuilder(activity)
                .setTitle(R.string.info_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.btn_ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The close-activities broadcast goes out before the login starts, and
                        // this page's own receiver listens for that action too.
                        activity.sendBroadcast(new Intent("com.talmera.aws.close.activities"));
                        Intent intent = new Intent();
                        // messageId is effectively final, so the listener can read it. Only the
                        // password message adds the passwordchanged extra.
                        if (messageId == R.string.password_changed_message) {
                            intent.putExtra("com.talmera.aws.passwordchanged", true);
                        }
                        intent.setClass(activity, com.arcsoft.privarex.ui.login.LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .create());
        // Not cancelable and with the first back press consumed, the dialog closes through OK.
        currentDialog.setOnKeyListener(new MainPhonePage$SignInAgainBackKeyListener(this));
        currentDialog.setCancelable(false);
    }

    /**
     * Handles a message that a camera may be gone: kind is 4 (already bound to another account)
     * or 5 (removed), which the user is told, or 6 (went offline) or 13 (new firmware state),
     * after which the list is only reloaded: a camera that is gone drops out of it.
     */
    final void showCameraDeleted(int kind) {
        // Kinds 13 and 6 only post a reload to mainHandler, with no message.
        if (kind == 13 || kind == 6) {
            mainHandler.post(new MainPhonePage$LoadCamerasRunnable(this));
            return;
        }
        // Any kind other than 4 gets the removed message, e.g. 5 or 7.
        final int messageId = kind == 4 ? R.string.camera_bound_by_other : R.string.camera_removed_message;
        // The dialog is built on mainHandler's thread, so callers may be on any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                showDialog(DialogBuilder.newBuilder(activity)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.btn_ok, new MainPhonePage$ConfirmDismissListener(MainPhonePage.this))
                        .create());
                // run() is called directly, so the server reload task starts inside this runnable
                // instead of being posted again.
                new MainPhonePage$ReloadAndSaveCamerasRunnable(MainPhonePage.this).run();
            }
        });
    }

    /**
     * Offers the firmware update of the cameras that can update now; with pendingCamera the
     * dialog is about that camera, with silent only forced updates are offered.
     */
    final void showUpdateDialog(CameraInfo pendingCamera, boolean silent) {
        // Nothing is shown while the activity is finishing, while an update dialog is marked as
        // showing, or until onPause clears ignoreResume.
        if (activity.isFinishing() || UpdateHelper.isUpdateDialogShowing() || ignoreResume) {
            return;
        }
        ArrayList<CameraInfo> updatable = new ArrayList<CameraInfo>();
        for (CameraViewHolder holder : cameraItems) {
            // If A can update and has a pending update while B can update without one, silent
            // gives [A] and otherwise [A, B].
            if (holder.camera.canUpdateNow() && (!silent || holder.camera.hasPendingUpdate())) {
                updatable.add(holder.camera);
            }
        }
        // A named camera still gets its dialog when the list is empty; without one, an empty list
        // shows nothing.
        if (pendingCamera == null && updatable.isEmpty()) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.update_dialog, null);
        ((TextView) content.findViewById(R.id.update_dialog_tv_message)).setText(UpdateHelper.getUpdateMessage(activity));
        View updateAll = content.findViewById(R.id.update_dialog_btn_all);
        View updateThis = content.findViewById(R.id.update_dialog_btn_this);
        View later = content.findViewById(R.id.update_dialog_btn_later);
        // Without a named camera, update-all takes the collected list. With one, it rescans the
        // rows when clicked and shows only when more than one camera is updatable.
        if (pendingCamera == null) {
            updateThis.setVisibility(View.GONE);
            updateAll.setOnClickListener(new MainPhonePage$UpdateAllOfferedClickListener(this, updatable));
            later.setOnClickListener(new MainPhonePage$UpdateAllLaterClickListener(this));
        } else {
            updateThis.setOnClickListener(new MainPhonePage$UpdateThisCameraClickListener(this, pendingCamera));
            updateAll.setVisibility(updatable.size() > 1 ? View.VISIBLE : View.GONE);
            updateAll.setOnClickListener(new MainPhonePage$UpdateAllReachableClickListener(this));
            later.setOnClickListener(new MainPhonePage$UpdateThisCameraLaterClickListener(this));
        }
        // A single camera with a forced update cannot be postponed.
        if (cameraRegistry.getCameraCount() == 1 && updatable.size() == 1 && updatable.get(0).hasPendingUpdate()) {
            later.setVisibility(View.GONE);
        }
        showDialog(DialogBuilder.newBuilder(activity).setTitle(R.string.update_camera).setView(content).create());
        currentDialog.setCancelable(false);
        // Set after the dialog shows; later calls return early while UpdateHelper reports it, and
        // onRelease resets it.
        UpdateHelper.setUpdateDialogShowing(true);
    }

    /**
     * Starts a forced update of camera at once and tells the user.
     */
    final void startForceFirmwareUpdate(CameraInfo camera) {
        camera.startFirmwareUpdate();
        scheduleListRefresh();
        // String.format puts the display name into the camera_force_update text.
        DeviceUtils.showToast(activity, String.format(getString(R.string.camera_force_update), camera.getDisplayName()));
    }

    /**
     * Asks whether camera's available update should be installed now.
     */
    final void promptFirmwareUpdate(CameraInfo camera) {
        // Goes through showDialog, so it replaces whatever currentDialog held.
        showDialog(DialogBuilder.newBuilder(activity)
                .setTitle(R.string.update_camera)
                .setMessage(UpdateHelper.getUpdateMessage(activity))
                .setPositiveButton(R.string.update_this, new MainPhonePage$UpdateDialogListener(this, camera))
                .setNegativeButton(R.string.update_later, new MainPhonePage$DismissAlertListener(this))
                .create());
    }

    /**
     * After an update, checks the camera's state again until it reports the new firmware; a camera
     * that does not come back is offered the update again.
     */
    final void startUpdateDeviceCheckCycle(final CameraInfo camera) {
        // One check runs 60,000 ms (one minute) later, and nothing here posts it again.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // Still having an update while reachable counts as failed and opens the retry
                // dialog; otherwise the camera's info is fetched again on the refresh thread.
                if (camera.hasFirmwareUpdate() && camera.isOnlineOrReachable()) {
                    showUpgradeFailed(camera);
                } else {
                    refreshHandler.post(new MainPhonePage$EventHandler$CameraInfoRefreshRunnable(eventHandler, camera.getDid(), camera));
                    scheduleListRefresh();
                }
            }
        }, 60000L);
    }

    private void showUpgradeFailed(CameraInfo camera) {
        View content = LayoutInflater.from(activity).inflate(R.layout.upgrade_failed_dialog, null);
        content.findViewById(R.id.upgrade_failed_btn_retry).setOnClickListener(new MainPhonePage$UpdateConfirmListener(this, camera));
        content.findViewById(R.id.upgrade_failed_btn_cancel).setOnClickListener(new MainPhonePage$UpgradeDialogDismissListener(this));
        // A plain Dialog kept outside currentDialog, so showDialog does not dismiss it. Each call
        // replaces the field with a new dialog.
        upgradeFailedDialog = new Dialog(activity, R.style.PopupDialog);
        upgradeFailedDialog.setContentView(content);
        upgradeFailedDialog.show();
    }

    /**
     * Cancels camera's pending update; without silent the user is told.
     */
    static void cancelUpdate(MainPhonePage page, CameraInfo camera, boolean silent) {
        // Progress is cancelled and a redraw requested in both cases; silent only skips the toast.
        camera.cancelUpdateProgress();
        page.scheduleListRefresh();
        if (!silent) {
            DeviceUtils.showToast(page.activity, R.string.update_cancelled);
        }
    }

    /**
     * Turns a camera on from its list switch, through the purchase service or XMPP; turning off
     * is done from the camera's settings.
     */
    static void setCameraTurnOn(MainPhonePage page, CameraInfo camera, CameraListItemView item, boolean on) {
        // Turning off returns at once, with no dialog and no command.
        if (!on) {
            return;
        }
        page.showLoadingDialog(R.string.connecting_message);
        // The same command, 1815 with -1 and 1, goes through PurchaseManager or XMPP as
        // AppConfig.usePurchaseApi chooses. Each path gets its own callback holding the page, item
        // and camera.
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(camera.getSrcId(), 1815, -1, Integer.valueOf(1),
                    new CameraPurchaseCallback(page, item, camera));
        } else {
            XmppSender.send(camera.getSrcId(), new XmppValueMessage(1815, -1, Integer.valueOf(1)),
                    new CameraXmppCallback(page, item, camera));
        }
    }

    /**
     * Removes camera from the account after the user confirmed it.
     */
    final void confirmDelete(final CameraInfo camera, CameraListItemView item) {
        showLoadingDialog(R.string.loading_message);
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The server unregistration runs in doInBackground. The row and local data are
                // removed only when it returns TRUE.
                return PurchaseManager.unregisterDevice(camera.getDid(), camera.getSrcId(), false);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                dismissLoadingDialog();
                // Both null and false show the msg_18 toast and leave the camera listed.
                if (result != null && result) {
                    removeCameraBySrcId(camera.getSrcId());
                } else {
                    DeviceUtils.showToast(activity, R.string.msg_18);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Clears an online camera's stored history of events and warnings.
     */
    final void clearHistoryWhenOnline(CameraInfo camera) {
        if (!camera.isOnlineOrReachable()) {
            return;
        }
        List<NotificationItem> remove = new ArrayList<NotificationItem>();
        for (NotificationItem item : warningItems) {
            // srcId is compared with equals, so case matters here, unlike in the row lookups.
            if (camera.getSrcId().equals(item.cameraId)) {
                remove.add(item);
            }
        }
        warningItems.removeAll(remove);
        // The camera's recording-on and low-power marks are cleared too, then the drawer state and
        // the list are refreshed.
        camera.setRecordingOn(false);
        camera.setLowPower(false);
        refreshWarnings();
        scheduleListRefresh();
    }

    final void openAddCameraPage() {
        // ignoreResume holds off update dialogs while setup runs, and addCameraPending makes the
        // next onPause post a server reload.
        ignoreResume = true;
        addCameraPending = true;
        Intent intent = new Intent(activity, DeviceSetupActivity.class);
        intent.putExtra("com.talmera.aws.username", accountName);
        intent.putExtra("com.talmera.aws.password", accountId);
        intent.putExtra("com.talmera.aws.cloudtoken", accountCloudToken);
        intent.putExtra("com.talmera.aws.unifiedID", accountKey);
        intent.putExtra("com.talmera.aws.FromMain", true);
        activity.startActivity(intent);
    }

    /**
     * Opens the Wi-Fi setup for a camera that cannot be reached, to connect it again.
     */
    final void showTroubleShoot(CameraInfo camera) {
        // Sets ignoreResume but not addCameraPending, and passes the camera's src with the account
        // extras instead of FromMain.
        ignoreResume = true;
        Intent intent = new Intent(activity, DeviceSetupActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        intent.putExtra("com.talmera.aws.username", accountName);
        intent.putExtra("com.talmera.aws.password", accountId);
        intent.putExtra("com.talmera.aws.cloudtoken", accountCloudToken);
        intent.putExtra("com.talmera.aws.unifiedID", accountKey);
        activity.startActivity(intent);
    }

    final void openCameraSetupPage(CameraInfo camera) {
        ignoreResume = true;
        // AppConfig.currentDeviceId is set before either player starts.
        AppConfig.currentDeviceId = camera.getSrcId();
        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        if (camera.isSharedDevice()) {
            intent.setClass(activity, PublicCameraPlayerActivity.class);
            // Only shared cameras start for a result, with request code 1, which onActivityResult
            // checks.
            activity.startActivityForResult(intent, 1);
        } else {
            intent.setClass(activity, Player1Activity.class);
            activity.startActivity(intent);
        }
    }

    final void openEventPlayer(CameraInfo camera, long startTime) {
        ignoreResume = true;
        AppConfig.currentDeviceId = camera.getSrcId();
        Intent intent = new Intent(activity, Player1Activity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        // The start time is passed as a long extra alongside the src.
        intent.putExtra("com.talmera.aws.EventStartTime", startTime);
        activity.startActivity(intent);
    }

    /**
     * Opens the store page of the drawer.
     */
    final void openSimplicamStore() {
        // With any other host activity, a tap does nothing.
        if (activity instanceof DrawerMainActivity) {
            ((DrawerMainActivity) activity).navigateTo("simplicam_store");
        }
    }

    /**
     * Asks an account without a phone number to bind one; the prompt is shown once per
     * NoticeBindPhone flag.
     */
    final void checkBindPhone() {
        PreferenceStore prefs = PreferenceStore.open(activity, "GeneralInfo");
        AccountBean account = new AccountBean(UserSession.accountInfo, null);
        // The prompt is skipped once NoticeBindPhone is false or the account has a phone number.
        if (!prefs.getBoolean("NoticeBindPhone", true) || !TextUtils.isEmpty(account.getPhone())) {
            return;
        }
        // The flag is committed before showing, so the prompt does not come back even if it is
        // never answered.
        prefs.putBoolean("NoticeBindPhone", false).commit();
        // Kept in bindPhoneDialog rather than currentDialog, and not cancelable.
        bindPhoneDialog = DialogBuilder.newBuilder(activity)
                .setTitle(R.string.bind_phone)
                .setMessage(R.string.bind_phone_notice)
                .setPositiveButton(R.string.bind_phone_immediate, new MainPhonePage$BindPhoneNowButtonListener(this))
                .setNegativeButton(R.string.bind_phone_later, new MainPhonePage$BindPhoneLaterButtonListener(this))
                .create();
        bindPhoneDialog.setCancelable(false);
        bindPhoneDialog.show();
    }

    /**
     * Asks, at most once a week, to rate the camera whose rating time came first.
     *
     * @return whether the prompt is shown.
     */
    final boolean checkRateAmazon() {
        PreferenceStore prefs = PreferenceStore.open(activity, "GeneralInfo");
        long now = System.currentTimeMillis();
        // The default -1 plus 604,800,000 ms (seven days) is below now, so a first run goes on,
        // while a stamp from three days ago returns false.
        if (prefs.getLong("RateInAmazon", -1L) + 604800000L > now) {
            return false;
        }
        CameraInfo rateCamera = null;
        // Among cameras whose rating is due, the smallest create time wins, and on a tie the
        // earlier row stays.
        for (CameraViewHolder holder : cameraItems) {
            if (holder.camera.isRateExpired()
                    && (rateCamera == null || holder.camera.getCreateTimeMillis() < rateCamera.getCreateTimeMillis())) {
                rateCamera = holder.camera;
            }
        }
        if (rateCamera == null) {
            return false;
        }
        showDialog(DialogBuilder.newBuilder(activity)
                .setTitle(R.string.rate_amazon)
                .setMessage(R.string.rate_content)
                .setPositiveButton(R.string.rate_now, new MainPhonePage$RateNowButtonListener(this, rateCamera, prefs))
                .setNeutralButton(R.string.rate_later, new MainPhonePage$RateLaterButtonListener(this))
                .setNegativeButton(R.string.rate_cancel, new MainPhonePage$RateDeclineButtonListener(this, rateCamera, prefs))
                .create());
        currentDialog.setOnShowListener(new MainPhonePage$RateDialogButtonHeightListener(this));
        // The stamp is written when the prompt shows, so closing it with the later button also
        // waits seven days.
        prefs.putLong("RateInAmazon", now).commit();
        return true;
    }

    /**
     * Tells the server that camera's rating prompt was answered.
     */
    final void markRateAmazonDone(CameraInfo camera) {
        // Returns at once, while the task makes up to three calls.
        new MainPhonePage$RateStatusReportTask(this, camera).execute(new Void[0]);
    }

    /**
     * Shows the VIP prompt once.
     *
     * @return whether the prompt is shown.
     */
    final boolean showVipPrompt() {
        PreferenceStore prefs = PreferenceStore.open(activity, "GeneralInfo");
        // A missing flag reads as true, so the first call shows the prompt. The flag is committed
        // as false first, so it shows only once.
        if (!prefs.getBoolean("ShowVipPrompt", true)) {
            return false;
        }
        prefs.putBoolean("ShowVipPrompt", false).commit();
        showDialog(DialogBuilder.newBuilder(activity)
                .setTitle(R.string.vip_surprise)
                .setMessage(R.string.vip_section_available)
                .setPositiveButton(R.string.vip_go_look, new MainPhonePage$VipGoLookButtonListener(this))
                .setNegativeButton(R.string.vip_not_now, new MainPhonePage$VipNotNowButtonListener(this))
                .create());
        // Not cancelable, so one of its two buttons closes it.
        currentDialog.setCancelable(false);
        return true;
    }

    final void onVipPromptConfirmed() {
        // The VIP area is found through the activity, not the page's view. Its OK button gets a
        // listener that hides the area again.
        View vipArea = activity.findViewById(R.id.main_rl_vip_area);
        vipArea.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.main_btn_vip_ok).setOnClickListener(new MainPhonePage$VipAreaOkClickListener(this, vipArea));
    }

    final void showVipNoProblem() {
        showDialog(DialogBuilder.newBuilder(activity)
                .setMessage(R.string.vip_no_problem)
                .setPositiveButton(R.string.btn_ok, new MainPhonePage$VipNoProblemOkButtonListener(this))
                .create());
        // Not cancelable, so its OK button, which also flips the app icon, is the way to close it.
        currentDialog.setCancelable(false);
    }

    final void setFirstShow(Context context, boolean firstShow) {
        // Writes and commits only the preference; this page's firstShow field keeps its value.
        PreferenceStore.open(context, "GeneralInfo").putBoolean("com.talmera.aws.FirstShow", firstShow).commit();
    }

    /**
     * Returns the app's version name, or null when it cannot be read.
     */
    final String getAppVersion() {
        try {
            // Flag 0 asks for no extra package details, and versionName is returned as stored.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when current is equal to or below version in character order; false when either is
     * null.
     */
    final boolean isVersionAtMost(String current, String version) {
        // Strings are compared character by character, so "1.2" against "1.3" gives true, and
        // "1.10" against "1.9" also gives true because '1' sorts before '9'.
        return current != null && version != null && current.compareTo(version) <= 0;
    }
}
