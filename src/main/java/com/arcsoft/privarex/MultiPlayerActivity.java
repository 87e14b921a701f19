/*
 * Plays the cameras of the saved group in a full-screen, swipeable grid of pages, with a back
 * button, a date label and left and right arrows. One Handler on the main thread carries two
 * delayed jobs: message 1 passes a page index to the adapter 500 ms after a page change, and
 * message 2 slides the title bar away 5 seconds after it was last shown. Tapping an item shows the
 * arrows and the title bar and restarts both 5 second timers; entering full screen hides the
 * arrows and stops showControls from bringing them back. The activity finishes itself whenever it
 * pauses, and onDestroy releases the players and the date receiver.
 */
package com.arcsoft.privarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.camera.CameraGroupLoader;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.multiplayer.MultiPlayerAdapter;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.draggableviewpager.DraggableViewPager;
import com.arcsoft.privarex.widget.draggableviewpager.OnItemClickListener;
import com.arcsoft.privarex.widget.draggableviewpager.listener.OnPageChangedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import android.view.View.OnClickListener;

public class MultiPlayerActivity extends ForegroundAwareActivity {
    View titleBar;
    DraggableViewPager viewPager;
    ImageView leftArrow, rightArrow;
    MultiPlayerAdapter pagerAdapter;

    /**
     * True while the arrows are on screen, so a page change can refresh them for the new page and
     * restart their hide timer.
     */
    boolean controlsVisible = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the date label rolls over at
     * midnight while the screen stays open.
     */
    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                updateDate();
            }
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper. what 1 carries a page index in arg1; what 2 hides the title bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pagerAdapter.setCurrentPage(msg.arg1);
                    break;

                case 2:
                    hideTitleBar();
                    break;
            }
        }
    };
    /**
     * Posted by showControls 5000 ms after the last tap; it has the same effect as hideControls.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            controlsVisible = false;
        }
    };
    /**
     * For example, swiping onto the last page while the arrows are visible hides the right arrow
     * and restarts the 5 second timer.
     */
    private OnPageChangedListener pageChangeListener = new OnPageChangedListener() {

        @Override
        public void onPageChanged(DraggableViewPager viewPager, int position) {
            sendPageUpdate(position);
            if (controlsVisible) {
                showControls();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_player);

        // initViews must come first, because updateDate, sendPageUpdate and the handler jobs all
        // use the views and pagerAdapter it creates.
        initViews();
        updateDate();
        // Page 0 reaches the adapter 500 ms after creation.
        sendPageUpdate(0);
        // Unless an item is tapped before then, the title bar slides away 5 seconds after opening.
        handler.sendEmptyMessageDelayed(2, 5000);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(dateChangeReceiver, filter);

        // The Umeng event is skipped only for the "Flurry" channel.
        if (!"Flurry".equals(AppConfig.appMode.getChannel()))
            UmengHelper.logEvent("enter_multi_player");

        AppConfig.multiPlayerEntered = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The play duration event is paused in onPause, resumed in onResume and ended in onStop.
        IPCamApplication.getTracker().logEventFlag("1_MultiScreen_PlayDuration", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IPCamApplication.getTracker().resumeTimedEvent("1_MultiScreen_PlayDuration");
    }

    private void initViews() {
        titleBar = findViewById(R.id.multi_player_rl_title);
        findViewById(R.id.multi_player_iv_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (DraggableViewPager) findViewById(R.id.multi_player_drgvpg);
        pagerAdapter = new MultiPlayerAdapter(this, viewPager);
        // Cameras are set before setAdapter, so the pager sees a filled adapter from the start.
        pagerAdapter.setCameras(loadCameras());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setDragEnabled(true);
        // Double-tap full screen is turned on only when the app config allows it.
        if (AppConfig.doubleClickFullScreenEnabled) {
            viewPager.setItemDoubleClickFullScreenEnabled(true);
        }
        viewPager.setPageScrollAnimationEnabled(false);
        viewPager.setOnPageChangedListener(pageChangeListener);
        viewPager.setClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position, int cameraIndex) {
                showControls();
                showTitleBar();
            }

            @Override
            public void onItemLongClick(View v, int position, int cameraIndex) {

            }

            @Override
            public void onItemFullScreenChanged(View v, int position, int cameraIndex, boolean fullScreen) {
                // The arrows are hidden when entering full screen but are not shown again on exit;
                // the next tap brings them back.
                if (fullScreen) {
                    hideControls();
                    IPCamApplication.getTracker().logEvent("1_MultiScreen_FullScreen");
                } else
                    IPCamApplication.getTracker().logEvent("1_MultiScreen_NormalScreen");

                pagerAdapter.onItemFullScreen(position, cameraIndex, fullScreen);
            }
        });

        leftArrow = (ImageView) findViewById(R.id.navi_bar_left);
        leftArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IPCamApplication.getTracker().logEvent("1_MultiScreen_ClickLeft");
                viewPager.scrollToPreviousPage();
            }
        });

        rightArrow = (ImageView) findViewById(R.id.navi_bar_right);
        rightArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IPCamApplication.getTracker().logEvent("1_MultiScreen_ClickRight");
                viewPager.scrollToNextPage();
            }
        });
    }

    private List<CameraInfo> loadCameras() {
        // Only cameras in the group id saved by CameraGroupLoader are shown.
        return CameraManager.getInstance().getCamerasInGroup(getContentResolver(), CameraGroupLoader.getSavedGroupId(getApplicationContext()));
    }

    final void updateDate() {
        // The pattern comes from DeviceUtils for this device, so the label follows the user's date
        // settings.
        SimpleDateFormat dateFormat = DeviceUtils.getDateFormat(getApplicationContext());
        TextView tvDate = (TextView) findViewById(R.id.multi_player_tv_date);
        tvDate.setText(dateFormat.format(new Date()));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second back leaves the activity.
        if (viewPager.isFullScreen()) {
            viewPager.exitFullScreen();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IPCamApplication.getTracker().pauseTimedEvent("1_MultiScreen_PlayDuration");
        // Leaving the screen ends the activity so the players are released in onDestroy. The
        // isFinishing check avoids calling finish again when back already started it.
        if (!this.isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPCamApplication.getTracker().endTimedEvent("1_MultiScreen_PlayDuration");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released before the date receiver is unregistered.
        pagerAdapter.releaseAll();
        unregisterReceiver(dateChangeReceiver);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // getInt returns 0 when the key is absent. This runs after onCreate, so viewPager already
        // exists.
        int currentPage = state.getInt("CURRENT_PAGE_KEY");
        viewPager.setCurrentPage(currentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        // Written before super so the index is stored with the rest of the saved state.
        state.putInt("CURRENT_PAGE_KEY", viewPager.getCurrentPage());
        super.onSaveInstanceState(state);
    }

    final void sendPageUpdate(int position) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = position;
        // Pending updates are not cancelled, so fast swipes deliver each position in order and the
        // adapter ends on the latest one.
        handler.sendMessageDelayed(msg, 500);
    }

    final void showControls() {
        // In full screen nothing changes, including the hide timer and controlsVisible.
        if (!viewPager.isFullScreen()) {
            // Removing before posting restarts the timer, so the arrows stay while taps keep
            // coming less than 5 seconds apart.
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 5000);
            // An arrow shows only if there is a page in its direction; on the first page only the
            // right arrow appears.
            if (viewPager.hasPreviousPage()) {
                leftArrow.setVisibility(View.VISIBLE);
            } else {
                leftArrow.setVisibility(View.GONE);
            }
            if (viewPager.hasNextPage()) {
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                rightArrow.setVisibility(View.GONE);
            }
            controlsVisible = true;
        }
    }

    final void hideControls() {
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        controlsVisible = false;
    }

    final void showTitleBar() {
        // Any pending hide is dropped and rescheduled, pushing the hide 5 seconds past this call.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 5000);

        if (titleBar.getVisibility() != View.VISIBLE) {
            // The bar starts one bar-height above its place and slides down to 0 over 300 ms.
            Animation anim = new TranslateAnimation(0, 0, -titleBar.getHeight(), 0);
            anim.setDuration(300);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.startAnimation(anim);
        }
    }

    final void hideTitleBar() {
        if (titleBar.getVisibility() != View.GONE) {
            // The animation moves only the drawing, so the bar is kept VISIBLE while it slides up
            // and is set GONE when the animation ends.
            Animation anim = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
            anim.setDuration(300);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {}

                @Override
                public void onAnimationRepeat(Animation anim) {}

                @Override
                public void onAnimationEnd(Animation anim) {
                    titleBar.setVisibility(View.GONE);
                }
            });
            titleBar.setVisibility(View.VISIBLE);
            titleBar.startAnimation(anim);
        }
    }
}
