/*
 * Shows one camera's recorded videos in a swipeable pager, with one page per record mode, and
 * offers a DVR plan purchase when the camera has none. onCreate reads the camera and mode from
 * intent extras and may start a cloud video load. It then builds the menu and pages, checks the
 * DVR subscription and registers a broadcast receiver that refreshes the current page as video
 * loads report progress. Background plan loaders hand their results to the main-thread handler as
 * messages 2 and 3. State is shared with RecordedVideosPage through its static refreshing and
 * suppressRetry flags. onDestroy cancels the pending work, unregisters the receiver and marks the
 * screen destroyed so late callbacks are dropped.
 */
package com.arcsoft.ipcameratablet;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.DeviceSelectDialog;
import com.arcsoft.privarex.DeviceSelectListener;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.CloudVideoManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DvrPlanCallback;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.ui.DvrPlanListener;
import com.arcsoft.privarex.ui.VideoMultiSelectBar;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DataCleaner;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.recorded.DvrRecordDialog;
import com.arcsoft.ipcameratablet.recorded.RecordedVideoListener;
import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.ipcameratablet.recorded.VideoListCallback;
import com.arcsoft.ipcameratablet.recorded.VideoListLoader;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;

import java.util.ArrayList;
import java.util.List;

public class RecordedVideosWithModeActivityEx extends ForegroundAwareActivity implements View.OnTouchListener {

    final static String TAG = RecordedVideosWithModeActivityEx.class.getSimpleName();

    /**
     * Set to this activity in onCreate and used as the context for dialogs, toasts and receiver
     * registration.
     */
    Context context = null;

    CancelableViewPager viewPager = null;
    RecordPagerAdapter pagerAdapter = null;
    UnderlineTabPageIndicator tabIndicator = null;
    VideoMultiSelectBar popupMenu = null;

    /**
     * Pager pages in position order; mapPageToMode must agree with the order initViewPager adds
     * them in.
     */
    List<RecordedVideosPage> pages = null;
    CameraInfo cameraInfo = null;

    String cameraSrc = "";
    String macId = "";
    String deviceId = "";
    String deviceName = "";
    /**
     * -1 means the plan is unknown and starts a DvrPlanChecker query; 0 means the device has no
     * plan and prompts a subscription; other values are passed to the pages as they are.
     */
    int dvrServiceId = -1;

    private ProgressDialog progressDialog = null;
    private DeviceSelectDialog deviceSelectDialog;

    boolean isCloud = false;
    boolean isPlayback = false;
    long timestamp = -1;
    /**
     * Guards against calling finish twice and makes the receiver ignore broadcasts once leaving
     * has begun.
     */
    boolean finishing = false;
    private boolean destroyed = false;
    // Counts the screens opened, so the end of an older one leaves a newer one's flag alone.
    private static int opened = 0;
    /**
     * This screen's sequence number taken from opened; onDestroy compares it against opened to
     * tell whether a newer screen exists.
     */
    private int openedAs;
    /**
     * Index into pages read by the handler, the receiver and the click listeners; initViewPager
     * starts it at 0.
     */
    int currentPage = 0;
    private DeviceSelectListener cameraNameListener = null;
    private boolean fromPlayer = false;

    DvrPlanChecker purchaseChecker = null;

    /**
     * Built with the activity's looper, so work posted from loader threads runs on the UI thread;
     * handleMessage returns false either way.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 reloads the current page's groups for the mode that its position
                    // maps to.
                    pages.get(currentPage).refreshGroup(mapPageToMode(currentPage));
                    break;
                case 2:
                    dismissLoading();
                    // arg1 is 1 on success and -1 on failure, as set in the VideoListLoader
                    // callback.
                    final boolean isSuccessful = msg.arg1 == 1;
                    if (isSuccessful){
                        // gotoPurchasePage still shows the failure toast if the loaded plan list
                        // is empty.
                        gotoPurchasePage();
                    } else {
                    	Logger.info(TAG, "just test a bug 11111111111111111");
                        DeviceUtils.showToast(context, String.format(context.getString(R.string.dvr_get_plan_failed), DeviceUtils.getAppName(context)));
                    }
                    break;
                case 3:
                    // Message 3 is sent after DvrPlanChecker has stored dvrServiceId, so every
                    // page learns the service before a zero value prompts a subscription.
                    for (RecordedVideosPage k : pages) {
                        k.queryService(dvrServiceId);
                    }
                    if (dvrServiceId == 0) {
                        showSubscribeDialog();
                    }
                    break;
            }
            return false;
        }
    });
    
    /**
     * Shared by every page and by the subscribe dialog's positive button, so all purchase requests
     * go through one loading and plan-load path.
     */
    DvrPlanListener dialogCallback = new DvrPlanListener() {
        @Override
        public void onPurchaseRequested() {
            // The dialog stays up until message 2 dismisses it.
            RecordedVideosWithModeActivityEx.this.showLoading(null, getString(R.string.loading_message), false);
            new VideoListLoader(macId, deviceId, new VideoListCallback() {
                @Override
                public void onResult(boolean z, DeviceInfo deviceInfo, ServicePurInfo spi, List<ServicePurInfo> spis) {
                    // The loader thread may finish after the screen is gone, so results are
                    // dropped once onDestroy has set this screen's destroyed flag.
                    if (!destroyed) {
                        // Both fields are set before the message is sent, so gotoPurchasePage
                        // reads the fresh plan list when it handles message 2.
                        servicePurInfo = spi;
                        servicePurInfoList = spis;
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = z ? 1 : -1;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }

        @Override
        public void showLoading(boolean loading, int msgId) {
            if (loading) {
                RecordedVideosWithModeActivityEx.this.showLoading(null, getString(msgId), false);
            } else {
                dismissLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_recorded_videos_with_mode);
        // Reset for the new screen, since an earlier screen's onDestroy may have set it to true.
        RecordedVideosPage.suppressRetry = false;
        // Example: the first screen gets 1, and a second gets 2, which makes opened 2; when the
        // first is later destroyed, 1 != 2 so it leaves suppressRetry alone.
        openedAs = ++opened;
        // Passing 0 for both animations turns off the open transition.
        overridePendingTransition(0, 0);
        context = this;
        cameraSrc = (String) getIntent().getCharSequenceExtra("com.talmera.aws.src");
        isCloud = getIntent().getBooleanExtra("com.talmera.aws.iscloud", false);
        fromPlayer = getIntent().getBooleanExtra("com.talmera.aws.fromplayer", false);
        macId = (String) getIntent().getCharSequenceExtra("com.talmera.aws.macid");
        deviceId = (String) getIntent().getCharSequenceExtra("com.talmera.aws.did");
        deviceName = (String) getIntent().getCharSequenceExtra("com.talmera.aws.devicename");
        dvrServiceId = getIntent().getIntExtra("com.talmera.aws.dvrserviceid", -1);
        timestamp = getIntent().getLongExtra("com.talmera.aws.timestamp", -1);
        // A missing timestamp gives the default -1, so the screen is in playback mode only when a
        // positive time was passed.
        isPlayback = timestamp > 0;
        // In HemuPro mode a camera shared with the user is looked up when the user's own list has
        // no match; cameraInfo may still be null.
        cameraInfo = CameraManager.getInstance().findCameraById(cameraSrc);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            cameraInfo = CameraManager.getInstance().findSharedCameraById(cameraSrc);
        }

        if (isCloud) {
            // Set before posting; the videocompleted and videofailed broadcasts clear it.
            RecordedVideosPage.refreshing = true;
            // Posting defers the cloud load and loading dialog until onCreate returns, after the
            // views and pages exist.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ClipDbHelper.reset(context);
                    if (AppConfig.appMode == AppMode.HemuPro && cameraInfo != null) {
                        // This branch reads cameraInfo, so it is taken only when a lookup found
                        // the camera.
                        CloudVideoManager.loadVideosForUser(context, macId, null, cameraInfo.getHwOption());
                    } else {
                        CloudVideoManager.loadVideos(context, macId, null);
                    }
                    showLoading(null, getString(R.string.loading_message), false);
                }
            });
        }
        // initViews must run first because every page is built with the popupMenu it creates, and
        // checkDvrSubscription iterates the pages that initViewPager builds.
        initViews();
        initViewPager();
        ensureDefaultServicePurInfo();
        checkDvrSubscription();

        // Each action registered here is handled in receiver, which onDestroy unregisters.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.videochanged");
        filter.addAction("com.talmera.aws.videocompleted");
        filter.addAction("com.talmera.aws.videofailed");
        filter.addAction("com.talmera.aws.videodatechange");
        filter.addAction("com.talmera.aws.checknew");
        filter.addAction("recordedvideo.statuschanged");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Supplies a default plan record with service id -1, zero price and blank name and product
     * when none has been loaded; the field starts null, so onCreate always builds it.
     */
    private void ensureDefaultServicePurInfo() {
        if (servicePurInfo == null) {
            servicePurInfo = new ServicePurInfo();
            servicePurInfo.iServiceID=-1;
            servicePurInfo.dPrice=0;
            servicePurInfo.sServiceName=" ";
            servicePurInfo.sProductId=" ";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes the multi-select menu; a later one finishes the screen
        // once.
        if (popupMenu != null && popupMenu.isMenuShowing()) {
            popupMenu.hideMenu();
        } else if (!finishing) {
            finishing = true;
            finish();
        }
    }

    /**
     * Written by the VideoListLoader callback and read by gotoPurchasePage.
     */
    ServicePurInfo servicePurInfo = null;
    List<ServicePurInfo>servicePurInfoList = new ArrayList<ServicePurInfo>();

    private void checkDvrSubscription() {
        // Runs only when DVR is supported and purchasable; an unknown camera is treated as
        // billable.
        if (AppConfig.dvrSupported && AppConfig.dvrPurchaseEnabled) {
            CameraInfo ci = CameraManager.getInstance().findCameraById(cameraSrc);
            if (ci == null && AppConfig.appMode == AppMode.HemuPro) {
                ci = CameraManager.getInstance().findSharedCameraById(cameraSrc);
            }
            if (ci == null || ci.isBillingAllowed()) {
                // A service id passed in the intent is applied at once; otherwise DvrPlanChecker
                // queries it by deviceId.
                if (dvrServiceId != -1) {
                    for (RecordedVideosPage k : pages) {
                        k.queryService(dvrServiceId);
                    }
                    if (dvrServiceId == 0) {
                        showSubscribeDialog();
                    }
                } else {
                    purchaseChecker = new DvrPlanChecker(deviceId, new DvrPlanCallback() {
                        @Override
                        public void onDeviceInfo(DeviceInfo di) {
                            // The checker's callback may arrive after leaving has begun, so it is
                            // dropped once finishing is set.
                            if (!finishing) {
                                dvrServiceId = di.iServiceID;
                                // The id is stored here but applied to the pages in the handler,
                                // on the UI thread.
                                handler.sendEmptyMessage(3);
                            }
                        }
                    });
                    purchaseChecker.start();
                }
            }
        }
    }

    public void showSubscribeDialog() {
        // Returns early only when the screen is not visible and the SDK version is below 11; on
        // newer versions the dialog is built even in the background.
        if (!isVisble() && DeviceUtils.getSdkVersion() < 11) {
            return;
        }

        // Repeats the support and billing gate because message 3 also calls this method.
        if (AppConfig.dvrSupported && AppConfig.dvrPurchaseEnabled) {
            CameraInfo ci = CameraManager.getInstance().findCameraById(cameraSrc);
            if (ci == null && AppConfig.appMode == AppMode.HemuPro) {
                ci = CameraManager.getInstance().findSharedCameraById(cameraSrc);
            }
            if (ci == null || ci.isBillingAllowed()) {
                final AlertDialog dialog = DialogBuilder.newBuilder(context)
                        .setTitle(context.getResources().getString(R.string.bummer))
                        .setMessage(String.format(context.getResources().getString(R.string.recorded_new_dvr), DeviceUtils.getAppName(context)))
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.dvr_subscribe, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialogCallback != null) {
                                    // Starts the plan load that ends in message 2 and the purchase
                                    // screen.
                                    dialogCallback.onPurchaseRequested();
                                }
                                dialog.dismiss();
                            }
                        }).create();
                // Not cancelable, so only the Cancel or Subscribe buttons close it.
                dialog.setCancelable(false);
                dialog.show();

            }
        }
    }

    final void gotoPurchasePage() {
        // A null or empty plan list shows the failure toast and opens nothing.
        if (servicePurInfoList == null || servicePurInfoList.size() == 0) {
        	Logger.info(TAG, "just test a bug 22222222222222222");
        	DeviceUtils.showToast(context, String.format(context.getString(R.string.dvr_get_plan_failed), DeviceUtils.getAppName(context)));
            return;
        }

        Intent intent = new Intent();
        // Privarex mode takes priority over useHemuDvrPurchase; DVRPlanActivity is used when
        // neither applies.
        if (AppConfig.appMode == AppMode.Privarex) {
            intent.setClass(context, PrivarexServiceActivity.class);
        } else if (AppConfig.useHemuDvrPurchase) {
            intent.setClass(context, HemuDVRPlanPurchaseActivity.class);
        } else {
            intent.setClass(context, DVRPlanActivity.class);
        }
        
        // The src extra carries macId, not cameraSrc, to the purchase screen.
        intent.putExtra("com.talmera.aws.src", macId);
        intent.putExtra("com.talmera.aws.did", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {

        // Built before the pages, which each receive this same menu instance.
        popupMenu = new VideoMultiSelectBar(this, macId);
        deviceSelectDialog = new DeviceSelectDialog(context, cameraSrc);

        TextView tvTitle = (TextView) findViewById(R.id.ipcamera_name);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finishing) {
                    finishing = true;
                    finish();
                }
            }
        });

        tvTitle.setText(deviceName);
        tvTitle.setVisibility(View.VISIBLE);
        cameraNameListener = new DeviceSelectListener() {

            @Override
            public void onDeviceSelected(String deviceav, String devicename) {
                // Picking the device already shown changes nothing; a different one replaces
                // macId, and the adapter refresh reloads the pages for it.
                if (!macId.equals(deviceav)) {
                    macId = deviceav;
                    final TextView cameraName = (TextView) findViewById(R.id.camera_name);
                    cameraName.setText(devicename);
                    pagerAdapter.notifyDataSetChanged();
                }
            }

        };

        findViewById(R.id.divided_line).setVisibility(View.GONE);
        // The calendar button is hidden, but its click still opens a DvrRecordDialog for the
        // current page's mode and selected items.
        findViewById(R.id.calendar).setVisibility(View.GONE);
        findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DvrRecordDialog(context, cameraSrc, macId, deviceName, mapPageToMode(currentPage), System.currentTimeMillis(),
                        pages.get(currentPage).getSelectedItems()).show(view);
            }
        });

        findViewById(R.id.calendar_today).setVisibility(View.GONE);
        findViewById(R.id.calendar_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ExpandableListGridView) pages.get(currentPage).getPageView().findViewById(R.id.video_date_list)).setSelectedGroup(0);
            }
        });
    }

    // Maps a pager position to the record mode shown on that page
    final int mapPageToMode(int page) {
        // Example: schedule off and manual on gives pages for modes -1, 2 and 1, so position 2
        // maps to 1; with both flags off there is a single page, and every position maps to 2.
        if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
            switch (page) {
                case 0:
                    return -1;
                case 3:
                    return 1;
                case 2:
                    return AppConfig.scheduleEnabled ? 3 : 1;
                case 1:
                    return 2;
                default:
                    return -1;
            }
        }
        return 2;
    }

    private void initViewPager() {

        viewPager = (CancelableViewPager) findViewById(R.id.vPager);
        tabIndicator = (UnderlineTabPageIndicator) findViewById(R.id.icontitle);
        tabIndicator.setDrawLine(false);
        pages = new ArrayList<RecordedVideosPage>();
        // The all-modes page (-1) and the tab strip exist only when at least one extra mode page
        // will be added.
        if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
            pages.add(new RecordedVideosPage(this, -1, popupMenu, dialogCallback));
        } else {
            tabIndicator.setVisibility(View.GONE);
            findViewById(R.id.icontitle_bg).setVisibility(View.GONE);
        }

        pages.add(new RecordedVideosPage(this, 2, popupMenu, dialogCallback));

        if (AppConfig.scheduleEnabled) {
            pages.add(new RecordedVideosPage(this, 3, popupMenu, dialogCallback));
        }
        if (AppConfig.manualEnabled) {
            pages.add(new RecordedVideosPage(this, 1, popupMenu, dialogCallback));
        }

        // The adapter holds the same list, so its positions line up with pages and mapPageToMode.
        pagerAdapter = new RecordPagerAdapter(this, pages);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);

        // Both branches start on page 0; only the tab branch links the indicator and its
        // page-change listener.
        if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setOnPageChangeListener(new RecordPageChangeListener(this));
            viewPager.setCurrentItem(0);
            currentPage = 0;
        } else {
            viewPager.setCurrentItem(0);
            currentPage = 0;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch to the pager's own scrolling.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Set first so loader callbacks still running stop posting into this screen while it is
        // torn down, unless a newer screen was opened since.
        if (openedAs == opened) {
            RecordedVideosPage.suppressRetry = true;
        }
        // Read by the VideoListLoader callback, which discards results after this point.
        destroyed = true;
        dismissLoading();
        // Cancelling the checker keeps it from sending message 3 to a destroyed screen.
        if (purchaseChecker != null) {
            purchaseChecker.cancel();
            purchaseChecker = null;
        }
        if (deviceSelectDialog != null) {
            deviceSelectDialog.dismiss();
            deviceSelectDialog = null;
        }
        if (viewPager != null) {
            // The adapter is detached before refreshPageViews so the pager no longer shows the
            // pages being refreshed.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        if (pagerAdapter != null && pages != null) {
            pagerAdapter.refreshPageViews();
        }
        if (popupMenu != null) {
            popupMenu.hideMenu();
        }

        isPlayback = false;
        // Clears the shared cloud loading state so a later screen does not see a load as still
        // running.
        CloudVideoManager.setLoading(false);

        // Matches the registration in onCreate; it runs only once because onDestroy runs once per
        // instance.
        unregisterReceiver(receiver);

        DataCleaner.clearHomelinkDataAsync(this);
        
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads the pages when returning, for example from the purchase screen or a share.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        TimeZoneUtils.refresh(this);
        super.onResume();
    }

    /**
     * Dismisses any earlier dialog first so progressDialog tracks at most one; title may be null.
     */
    final void showLoading(String title, String msg, boolean allowCancel) {
        dismissLoading();
        progressDialog = ProgressDialog.show(context, title, msg, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        // setCancelable(false) overrides the cancelable flag passed to show.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the first back press, so the dialog stays until code
                // dismisses it.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    final void dismissLoading() {
        // The null check lets the receiver and handler call this repeatedly without a dialog
        // showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All broadcasts are ignored once the screen is finishing.
            if (finishing) return;

            String action = intent.getAction(), devid = null;
            // While the multi-select menu is open, list refreshes are skipped so the list under
            // the menu is not rebuilt.
            final boolean htvMenu = popupMenu != null && popupMenu.isMenuShowing();

            if (action.equals("com.talmera.aws.videochanged")) {
                dismissLoading();
                devid = intent.getStringExtra("com.talmera.aws.devid");
                // Only events for the device currently shown (macId) change the pages.
                if (macId.equals(devid) && !htvMenu) {
                    // A page being edited is not reloaded; clearing editing afterwards lets the
                    // next event reload it.
                    if (!pages.get(currentPage).isEditing()) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    pages.get(currentPage).setEditing(false);
                }
            } else if (action.equals("com.talmera.aws.videocompleted")) {
                dismissLoading();
                devid = intent.getStringExtra("com.talmera.aws.devid");
                if (macId.equals(devid) && !htvMenu) {
                    pagerAdapter.notifyDataSetChanged();
                    RecordedVideosPage.refreshing = false;
                }
                // In cloud playback each completed load schedules another load from the same
                // timestamp 5000 ms later, and marks the list as refreshing again.
                if (isPlayback && isCloud) {
                    RecordedVideosPage.refreshing = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed load is skipped if the screen started finishing while it
                            // waited.
                            if (!finishing) {
                                ClipDbHelper.reset(RecordedVideosWithModeActivityEx.this.context);
                                if (AppConfig.appMode == AppMode.HemuPro && cameraInfo != null) {
                                    CloudVideoManager.loadVideosFromForUser(RecordedVideosWithModeActivityEx.this.getApplicationContext(), macId, null, timestamp, cameraInfo.getHwOption());
                                } else {
                                    CloudVideoManager.loadVideosFrom(RecordedVideosWithModeActivityEx.this.getApplicationContext(), macId, null, timestamp);
                                }
                            }
                        }
                    }, 5000);
                }
            } else if (action.equals("com.talmera.aws.videofailed")) {
                dismissLoading();
                devid = intent.getStringExtra("com.talmera.aws.devid");
                if (macId.equals(devid) && !htvMenu) {
                    pagerAdapter.notifyDataSetChanged();
                    RecordedVideosPage.refreshing = false;
                    DeviceUtils.showToast(RecordedVideosWithModeActivityEx.this.context, RecordedVideosWithModeActivityEx.this.context.getResources().getString(R.string.msg_14));
                }
            } else if (action.equals("com.talmera.aws.videodatechange")) {
                // A missing position selects the first group.
                int pos = intent.getIntExtra("com.talmera.aws.grouppos", 0);
                final ExpandableListGridView dvl = (ExpandableListGridView) pages.get(currentPage).getPageView().findViewById(R.id.video_date_list);
                dvl.setSelectedGroup(pos);
            } else if (action.equals("recordedvideo.statuschanged")) {
                // openstatus true locks both swiping and tab taps; false unlocks them.
                boolean binit = intent.getBooleanExtra("openstatus", false);
                viewPager.setCanScroll(!binit);
                tabIndicator.setEnabled(!binit);
            } else if (action.equals("com.talmera.aws.checknew")) {
                devid = intent.getStringExtra("com.talmera.aws.devid");
                // Turns playback off, so later videocompleted broadcasts no longer schedule timed
                // reloads.
                isPlayback = false;
                // Unlike videochanged, this also requires the screen to be visible before
                // refreshing.
                if (macId.equals(devid) && !htvMenu && isVisble()){
                    if (!pages.get(currentPage).isEditing()) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    pages.get(currentPage).setEditing(false);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is RESULT_CANCELED and is ignored; only code 1 shares the returned video
        // through the current page.
        if (resultCode != 0) {
            if (resultCode == 1) {
                RecordVideoInfo tempInfo = data.getParcelableExtra("tempInfo");
                if (pages != null) {
                	pages.get(currentPage).shareVideo(tempInfo);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Anonymous RecordedVideoListener that overrides no methods.
     */
    private RecordedVideoListener pageListener = new RecordedVideoListener() {
    };
}
