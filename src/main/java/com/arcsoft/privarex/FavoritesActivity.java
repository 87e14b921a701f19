/*
 * Builds a pager of RecordedVideosPage tabs for one camera's cloud clips, one tab per enabled
 * record mode, all sharing a single VideoMultiSelectBar. onCreate picks the camera, builds the
 * title bar and then the pages, and registers a receiver for load and selection broadcasts. It
 * then posts the clip load. Load broadcasts dismiss the progress dialog and refresh the pages
 * unless a selection is open; the selection status broadcast locks paging. A settled page change
 * reaches the handler, which reloads the page shown. onDestroy tears down the pager, stops
 * loading, unregisters the receiver and clears cached data asynchronously.
 */
package com.arcsoft.privarex;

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
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.account.CloudVideoManager;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.ui.DvrPlanListener;
import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.ui.VideoMultiSelectBar;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DataCleaner;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "My favorites": the recorded clips in the cloud of all the user's cameras, one page per record
 * mode (all, events, schedule, manual), with the selection bar of the recorded-videos screen.
 */
public class FavoritesActivity extends ForegroundAwareActivity implements View.OnTouchListener {
    /** Extra naming the page the screen was opened from, such as "FromMainPage". */
    public static final String FAVORITES_FROM_PAGE = "com.talmera.aws.FavoritesFromPage";

    Context context;
    /**
     * Built once in initPages; list positions match the modes returned by getModeForPage.
     */
    List<RecordedVideosPage> pages;
    UnderlineTabPageIndicator tabIndicator;
    CancelableViewPager viewPager;
    FavoritesPagerAdapter pagerAdapter;
    /**
     * One selection bar shared by every page.
     */
    VideoMultiSelectBar multiSelectBar;
    /** Where the clips come from. */
    String cameraSrc = "ArcSoftCloud";
    /** The camera whose clips are shown: the one the screen is opened for, else the first one. */
    String macId = "";
    boolean isCloud = true;
    /**
     * The handler and onActivityResult act on the page at this index.
     */
    int currentPage = 0;
    /**
     * Set once the screen starts to close; it blocks further finish calls and makes the receiver
     * ignore broadcasts.
     */
    boolean finishing = false;
    /**
     * At most one dialog at a time: showLoadingDialog dismisses any previous one first.
     */
    private ProgressDialog loadingDialog;
    // Counts the screens opened, so the end of an older one leaves a newer one's flag alone.
    private static int opened = 0;
    /**
     * The value of opened when this screen was created, compared in onDestroy.
     */
    private int openedAs;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Sent by the page change listener once scrolling settles: the page now shown loads
            // its clips of its record mode again.
            if (msg.what == 1) {
                // Uses currentPage as it stands when the message runs, not when it was sent.
                pages.get(currentPage).refreshGroup(getModeForPage(currentPage));
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing on
            // a plain Handler; Runnables posted to this handler bypass this callback.
            return false;
        }
    });

    /**
     * Passed to every page, so a page can open the plan purchase screen for this camera and show
     * or hide this activity's progress dialog.
     */
    DvrPlanListener loadingListener = new DvrPlanListener() {
        @Override
        public void onPurchaseRequested() {
            Intent intent = new Intent();
            // Privarex mode opens its service screen; otherwise the Hemu plan screen opens when
            // enabled, else the generic plan screen, each given macId.
            if (AppConfig.appMode == AppMode.Privarex) {
                intent.setClass(context, PrivarexServiceActivity.class);
            } else if (AppConfig.hemuDvrPlanEnabled) {
                intent.setClass(context, HemuDVRPlanPurchaseActivity.class);
            } else {
                intent.setClass(context, DVRPlanActivity.class);
            }
            intent.putExtra("com.talmera.aws.src", macId);
            startActivity(intent);
        }

        @Override
        public void showLoading(boolean show, int messageId) {
            if (show) {
                showLoadingDialog(getString(messageId));
            } else {
                dismissLoadingDialog();
            }
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once closing starts, broadcasts are ignored, even though the receiver stays
            // registered until onDestroy.
            if (finishing) {
                return;
            }
            String action = intent.getAction();
            // While the selection bar is open the list is left as it is, so the rows being chosen
            // stay in place.
            boolean selecting = multiSelectBar != null && multiSelectBar.isMenuShowing();
            if (action.equals("com.talmera.aws.videochanged")) {
                dismissLoadingDialog();
                if (!selecting) {
                    pagerAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.talmera.aws.videocompleted")) {
                dismissLoadingDialog();
                if (!selecting) {
                    pagerAdapter.notifyDataSetChanged();
                    // Completion and failure clear the shared refreshing flag set in onCreate; a
                    // plain change leaves it set.
                    RecordedVideosPage.refreshing = false;
                }
            } else if (action.equals("com.talmera.aws.videofailed")) {
                dismissLoadingDialog();
                if (!selecting) {
                    pagerAdapter.notifyDataSetChanged();
                    RecordedVideosPage.refreshing = false;
                    DeviceUtils.showToast(FavoritesActivity.this, getString(R.string.msg_14));
                }
            } else if (action.equals("recordedvideo.statuschanged")) {
                // While the selection bar is open, neither swiping nor the tabs change the page.
                boolean open = intent.getBooleanExtra("openstatus", false);
                viewPager.setCanScroll(!open);
                tabIndicator.setEnabled(!open);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_recorded_videos_with_mode);
        // Clears the shared flag that onDestroy of the newest screen sets.
        RecordedVideosPage.suppressRetry = false;
        // Example: opening a second screen while the first exists makes opened 2; the first
        // screen, with openedAs 1, then leaves suppressRetry alone when destroyed.
        openedAs = ++opened;
        overridePendingTransition(0, 0);
        context = this;
        // The pages show one camera's clips; the menu opens the screen only when there is one.
        macId = getIntent().getStringExtra("com.talmera.aws.src");
        if (macId == null) {
            // With no extra the first camera is used, so at least one camera must exist.
            macId = CameraManager.getInstance().getCameras().get(0).getSrcId();
        }

        // The selection bar is created in initTitleBar before initPages, which hands it to every
        // page.
        initTitleBar();
        initPages();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.videochanged");
        filter.addAction("com.talmera.aws.videocompleted");
        filter.addAction("com.talmera.aws.videofailed");
        filter.addAction("recordedvideo.statuschanged");
        // Registered before the load is posted, so the load's completion broadcast cannot be
        // missed.
        registerReceiver(statusReceiver, filter);

        // The load starts once onCreate has built the pages; its end arrives by broadcast.
        RecordedVideosPage.refreshing = true;
        showLoadingDialog(getString(R.string.loading_message));
        // Posted rather than run directly, so the reset and the load run only after onCreate
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The clip database is reset before each load of this camera's clips.
                ClipDbHelper.reset(context);
                CloudVideoManager.loadVideos(getApplicationContext(), macId, null);
            }
        });
    }

    private void initTitleBar() {
        multiSelectBar = new VideoMultiSelectBar(this, macId);
        TextView title = (TextView) findViewById(R.id.recorded_video_tv_title);
        title.setText(R.string.my_favorites);
        // The title acts as the close button; the finishing flag keeps finish from being called
        // twice.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finishing) {
                    finishing = true;
                    finish();
                }
            }
        });
        // The favorites screen has no calendar, so its controls are hidden.
        findViewById(R.id.recorded_video_ib_calendar).setVisibility(View.GONE);
        findViewById(R.id.calendar).setVisibility(View.GONE);
        findViewById(R.id.calendar_today).setVisibility(View.GONE);
        findViewById(R.id.divided_line).setVisibility(View.GONE);
        findViewById(R.id.recorded_video_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RecordedVideosPage page : pages) {
                    page.resumeLoading();
                }
            }
        });
    }

    private void initPages() {
        viewPager = (CancelableViewPager) findViewById(R.id.vPager);
        tabIndicator = (UnderlineTabPageIndicator) findViewById(R.id.icontitle);
        pages = new ArrayList<RecordedVideosPage>();
        // The "all" page and the tab strip exist only when there is more than the event page.
        if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
            // Mode -1 is the all page; 2 is events, 3 schedule and 1 manual, the same values
            // getModeForPage returns.
            pages.add(new RecordedVideosPage(this, -1, multiSelectBar, loadingListener));
        } else {
            tabIndicator.setVisibility(View.GONE);
            findViewById(R.id.icontitle_bg).setVisibility(View.GONE);
        }
        // The events page always exists, whatever the settings.
        pages.add(new RecordedVideosPage(this, 2, multiSelectBar, loadingListener));
        if (AppConfig.scheduleEnabled) {
            pages.add(new RecordedVideosPage(this, 3, multiSelectBar, loadingListener));
        }
        if (AppConfig.manualEnabled) {
            pages.add(new RecordedVideosPage(this, 1, multiSelectBar, loadingListener));
        }
        pagerAdapter = new FavoritesPagerAdapter(this, pages);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Without tabs no page change listener is set, so the handler never gets its reload
        // message.
        if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setOnPageChangeListener(new FavoritesPageChangeListener(this));
        }
        // Starts on the first page and keeps currentPage in step with it.
        viewPager.setCurrentItem(0);
        currentPage = 0;
    }

    /**
     * The record mode of a tab, in the order initPages builds them: all (-1), events (2), then
     * schedule (3) and manual (1) when they are on. With only the event page every tab is 2.
     */
    final int getModeForPage(int position) {
        int mode = 2;
        if (AppConfig.scheduleEnabled || AppConfig.manualEnabled) {
            // Example: with schedule off and manual on, the tabs are all, events and manual, so
            // position 2 gives 1; any position past 3 falls to -1.
            switch (position) {
            case 0:
                mode = -1;
                break;
            case 1:
                // Position 1 keeps the default 2, the events page.
                break;
            case 2:
                mode = AppConfig.scheduleEnabled ? 3 : 1;
                break;
            case 3:
                mode = 1;
                break;
            default:
                mode = -1;
                break;
            }
        }
        return mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch to the pager's own handling.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the selection menu; only a second Back leaves the screen.
        if (multiSelectBar != null && multiSelectBar.isMenuShowing()) {
            multiSelectBar.hideMenu();
        } else if (!finishing) {
            finishing = true;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (RecordedVideosPage page : pages) {
            page.resetTransit();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the most recently opened screen sets suppressRetry when destroyed.
        if (openedAs == opened) {
            RecordedVideosPage.suppressRetry = true;
        }
        dismissLoadingDialog();
        if (viewPager != null) {
            // The pager's views and adapter are detached before the adapter refreshes its pages.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        if (pagerAdapter != null) {
            pagerAdapter.refreshPages();
        }
        if (multiSelectBar != null) {
            multiSelectBar.hideMenu();
        }
        // Marks cloud video loading as stopped, whether or not the load finished.
        CloudVideoManager.setLoading(false);
        // Matches the registration in onCreate.
        unregisterReceiver(statusReceiver);
        DataCleaner.clearHomelinkDataAsync(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The video editor returns 1 with the clip to share.
        if (resultCode == 1 && data != null) {
            RecordVideoInfo clip = (RecordVideoInfo) data.getParcelableExtra("tempInfo");
            // The clip is shared from the page currently shown.
            pages.get(currentPage).shareVideo(clip);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void showLoadingDialog(String message) {
        dismissLoadingDialog();
        // The dialog is indeterminate and cannot be cancelled; the key listener also consumes the
        // first Back press.
        loadingDialog = ProgressDialog.show(this, null, message, true, false);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    final void dismissLoadingDialog() {
        // Does nothing when no dialog is showing, and clears the reference so a later call does
        // not dismiss the same dialog again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
