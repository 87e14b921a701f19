/*
 * Runs a full-screen live-video player for one device, picked in onCreate from the intent's "src"
 * and share-id extras. The layout switches between portrait and landscape (full screen), and the
 * screen offers mute, snapshot and push-to-talk controls, with a tablet-only bottom panel variant.
 * onCreate sets the device time zone for formatting, builds the views, registers a network
 * receiver and applies the starting orientation. onResume then creates or reuses a
 * PublicPlayerController and binds it to the view tree. uiHandler runs all delayed UI work by
 * message code: the once-a-second clock, auto-hiding bars and tips, ending a talk, and pausing the
 * stream after talk. startAudioTalk and stopAudioTalk are a pair that share isAudioTalking,
 * savedVolume and the mute preference, and isLandscape is the orientation state every layout
 * method reads.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.course.ChangXingCourseActivity;
import com.arcsoft.privarex.h.ChangXingDataManager;
import com.arcsoft.privarex.course.ChangXingPeriodAnalysisActivity;
import com.arcsoft.privarex.course.ChangXingStageAnalysisActivity;
import com.arcsoft.privarex.h.CourseItem;
import com.arcsoft.privarex.h.CoursePeriodStore;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.DeviceBase;
import com.arcsoft.privarex.device.SnapshotManager;
import com.arcsoft.privarex.device.SnapshotCallback;
import com.arcsoft.privarex.device.SnapshotResult;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.player.RelayStateListener;
import com.arcsoft.privarex.player.TimeoutListener;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.OrientationHelper;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.AudioTalkBaseView;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.AudioTalkImageView;
import com.arcsoft.privarex.widget.TalkButtonListener;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PublicCameraPlayerActivity extends ForegroundAwareActivity {
    /**
     * Aspect pair from the app mode; in portrait the player height is the screen width times index
     * 1 divided by index 0.
     */
    static final int[] videoSize;
    private ImageButton sharePortraitButton;
    private ImageButton shareLandscapeButton;
    private ProgressDialog loadingDialog;

    static {
        videoSize = AppConfig.appMode.getVideoSize();
    }

    AudioTalkBaseView talkHoldView;
    PublicPlayerController player;
    private AudioTalkForHeMuView heMuTalkView;
    OrientationHelper orientationListener;
    LinearLayout refreshLayout;
    ProgressBar bufferProgressBar;
    RelativeLayout videoContainer;
    private View dividerView;
    private View changxingTimeView;
    private TextView changxingTimeText;
    private TextView changxingCourseText;
    private View changxingTimeView2;
    private TextView changxingTimeText2;
    private TextView changxingCourseText2;
    ImageView volumeIcon;
    DeviceBase camera;
    boolean isTablet;
    private View controlBarView;
    SurfaceView videoSurface;
    private TextView timeText;
    private TextView timeText2;
    View topBarView2;
    private LinearLayout controlBar;
    private LinearLayout topContainer;
    View topTipsView;
    TextView topTipsText;
    TextView messageText;
    TextView tipsText;
    TextView talkPromptText;
    ToggleButton voiceToggle;
    ImageButton screenshotButton;
    ToggleButton talkToggle;
    private ToggleButton fullscreenToggle;
    boolean featureEnabled = AppConfig.playerFeatureEnabled;
    /**
     * Screen size with the longer side at index 0 and the shorter at index 1, whatever the current
     * orientation; filled by initDisplayMetrics.
     */
    int[] screenDimensions = new int[2];
    /**
     * True while the landscape (full-screen) layout is applied; applyOrientation and
     * onConfigurationChanged keep it current, and the touch, Back and toggle handlers read it.
     */
    boolean isLandscape = false;
    boolean talkFlag = false;
    private boolean isTalkReleased = true;
    public boolean isAudioTalking = false;
    private AlertDialog reconnectDialog = null;
    private AlertDialog deleteDialog = null;
    /**
     * Renderer speed saved when a talk starts; stopAudioTalk reads it to decide whether the stream
     * goes back to muted. Speed 0 means muted, and the default of 1 means sound on.
     */
    private float savedVolume = 1.0f;
    boolean isResumed = false;
    /**
     * Reacts only to the app's two network broadcasts: with a network it reconnects (or warns
     * about mobile data first), without one it shows the lost-connection text and stops the
     * player. It is registered in onCreate and onResume and unregistered in onPause and onDestroy.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talmera.aws.NetworkStateChanged".equals(action)
                    || "com.talmera.aws.NetworkConnectedChanged".equals(action)) {
                if (NetworkChecker.isNetworkAvailable()) {
                    handleNetworkReconnect();
                } else {
                    handleNetworkLost();
                }
            }
        }
    };

    /**
     * Called by the relay when a talk session times out; message 2 ends the talk on the handler's
     * thread. It posts only when the calling thread has a Looper, so a timeout on a looper-less
     * thread is dropped.
     */
    private TimeoutListener talkCallback = new TimeoutListener() {
        public void onTimeout() {
            if (Looper.myLooper() != null) {
                uiHandler.sendEmptyMessage(2);
            }
        }
    };
    /**
     * Every timed UI action goes through this handler, keyed by msg.what. Senders cancel or
     * restart a code with removeMessages before rescheduling it, so at most one delayed message of
     * each kind is pending. onDestroy clears them all.
     */
    final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // updateTimeDisplay schedules message 0 again one second later, so once
                    // started the clock keeps ticking until onDestroy removes all messages.
                    updateTimeDisplay();
                    return;
                case 1:
                    // hide the landscape top bar after a few seconds
                    if (topBarView2.isShown()) {
                        crossFadeViews(null, topBarView2);
                    }
                    return;
                case 2:
                    // Sent by the talk timeout callback and by the relay going from busy to idle;
                    // either ends the current talk.
                    stopAudioTalk();
                    return;
                case 3:
                    // Sent 6 s after a talk stops; startAudioTalk cancels it when a new talk
                    // begins within that window.
                    hideLoading();
                    return;
                case 12:
                    hideTalkTips();
                    return;
                case 20:
                    hideTopTips();
                    return;
                case 30:
                    // Sent after a successful snapshot and 15 s after a talk request, so the
                    // loading dialog never stays up.
                    hideLoading();
                    return;
                case 31:
                    hideTip();
                    return;
                case 10013:
                    // Flow-saver pause: stopAudioTalk schedules this after
                    // AppConfig.flowSaverTimeout once the player has started, and startAudioTalk
                    // cancels it, so the stream stops only after that long with no talk.
                    pausePlayer();
                    return;
                default:
                    return;
            }
        }
    };
    EventCallback connectivityListener = new EventCallback() {
        @Override
        public void onComplete(String peerId) {
        }

        @Override
        public void onResult(EventType type, Object data) {
        }

        @Override
        public void onNotify(String peerId, int code, Object data) {
        }

        @Override
        public void onError(String peerId) {
        }
    };
    /**
     * Only the talk channel turning from busy (2) to idle (1) ends the talk, through message 2 on
     * the UI thread.
     */
    RelayStateListener talkListener = new RelayStateListener() {
        // Last state reported by the relay: 0 connecting, 1 idle, 2 busy.
        private int talkState = 0;

        @Override
        public void onConnecting() {
            onRelayStateChanged(talkState, 0);
        }

        @Override
        public void onIdle() {
            onRelayStateChanged(talkState, 1);
        }

        @Override
        public void onBusy() {
            onRelayStateChanged(talkState, 2);
        }

        @Override
        public void onTypeEvent(int eventType, int moveType) {
        }

        @Override
        public void onCommonEvent(String param) {
        }

        // The old state is read before talkState is overwritten and captured in the posted
        // Runnable, so each change is judged against the state just before it. For example, 2 then
        // 1 sends message 2, while 0 then 1 does nothing.
        private void onRelayStateChanged(final int oldState, final int newState) {
            talkState = newState;
            if (Looper.myLooper() != null) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        if (oldState == 2 && newState == 1) {
                            uiHandler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }
    };

    /**
     * Besides showing the message, this clears any pending refresh and redraws the refresh and
     * loading views before stopping playback, so the screen shows a stopped state and not a frozen
     * frame.
     */
    final void handleNetworkLost() {
        Logger.debug("PublicCameraPlayerActivity", "networkLost()");
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.lost_connection));
            Logger.debug("PublicCameraPlayerActivity", "messageText set visible");
        }
        if (player != null) {
            player.setRefreshPending(false);
            player.refreshClickToRefreshView();
            player.updateLoadingView();
            player.stopPlayer();
        }
    }

    final void handleNetworkReconnect() {
        // The stored flag means "don't warn again": when it is true, a mobile network reconnects
        // silently just like Wi-Fi.
        boolean noNotify = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("com.talmera.aws.warnninguse3gnetwork", false);
        Logger.debug("PublicCameraPlayerActivity", "networkReconnect()");
        if (NetworkChecker.isMobileNetwork(getApplicationContext()) && !noNotify) {
            showMobileDataWarning();
        } else {
            // Reconnect path without a warning: hide the lost-connection text and create or rebind
            // the player.
            messageText.setVisibility(View.GONE);
            getOrCreatePlayer(camera);
        }
    }

    /**
     * Any earlier warning dialog is dismissed first, so repeated network broadcasts never stack
     * dialogs.
     */
    private void showMobileDataWarning() {
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
            reconnectDialog = null;
        }
        View view = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater"))
                .inflate(R.layout.warnning_change_to_3g_network_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.warnning_change_to_3g_network_dialog_cb);
        reconnectDialog = DialogBuilder.newBuilder(this).setView(view)
                .setTitle(getString(R.string.change_wifi_to_3g_dialog_title))
                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        // Saves the checkbox as the don't-warn flag, then reconnects. The dialog
                        // has only this button and cannot be cancelled, so it is the only way out.
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                                    .putBoolean("com.talmera.aws.warnninguse3gnetwork", checkBox.isChecked()).apply();
                            if (reconnectDialog != null) {
                                reconnectDialog.dismiss();
                                reconnectDialog = null;
                            }
                            getOrCreatePlayer(camera);
                        }
            }).create();
        reconnectDialog.setCancelable(false);
        reconnectDialog.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("PublicCameraPlayerActivity", "onCreate");
        setContentView(R.layout.public_camera_player);
        String shareId = getIntent().getStringExtra("com.talmera.aws.PublicShareId");
        String srcId = getIntent().getStringExtra("com.talmera.aws.src");
        // With a share id the device comes from the shared-device list. Otherwise it comes from
        // the own-camera list, with the shared-camera list as a fallback only in HemuPro mode. The
        // lookup must succeed, because camera is dereferenced right after.
        if (!TextUtils.isEmpty(shareId)){
            camera = CameraManager.getInstance().findShareDeviceById(srcId);
        } else {
            camera = CameraManager.getInstance().findCameraById(srcId);
            if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
                camera = CameraManager.getInstance().findSharedCameraById(srcId);
            }
        }
        if (AppConfig.appMode.isEnabled()) {
            AppConfig.featureOverride = true;
        }

        // Sets the shared date formatters to the device's own time zone and the phone's 12/24-hour
        // setting, so updateTimeDisplay shows the camera's local time.
        DateFormats.applyTimeZoneAndHourMode(
                TimeZone.getTimeZone(TimeZoneUtils.toTimeZoneId(camera.getTimeZone())),
                TimeZoneUtils.formatTimeZone(this, TimeZoneUtils.toTimeZoneId(camera.getTimeZone())),
                DeviceUtils.is24Hour(this));

        PeerManager.addListener(connectivityListener);
        // isTablet must be set before initDisplayMetrics and initViews, which both branch on it.
        isTablet = !DeviceUtils.isPhone(this);
        initDisplayMetrics();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.NetworkStateChanged");
        filter.addAction("com.talmera.aws.NetworkConnectedChanged");
        // Registered here and again in onResume. The matching unregister calls in onPause and
        // onDestroy sit in try/catch, because unregistering a receiver that is not registered
        // throws.
        registerReceiver(networkReceiver, filter);
        if (isTablet) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; a tablet keeps whatever
            // orientation it starts in.
            if (getResources().getConfiguration().orientation == 2) {
                applyOrientation(6);
            } else {
                applyOrientation(1);
            }
        } else {
            // Phones are locked to sensor landscape here and only leave it through explicit
            // portrait requests (title tap, pinch, toggle, Back).
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            applyOrientation(6);
        }
        if (AppConfig.appMode == AppMode.ChangXing) {
            ChangXingDataManager.getInstance().fetchCourseData(camera.getSrcId(), getApplicationContext());
        }
    }

    /**
     * Builds the talk UI first (the bottom panel when isHeMuLayout(), otherwise the inflated
     * talk-tips overlay), then wires the title, video surface, buttons and touch areas. Most
     * lookups assume the ids exist in public_camera_player.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        dividerView = findViewById(R.id.divide_view);
        if (isTablet) {
            if (isHeMuLayout()) {
                initHeMuViews();
            } else {
                inflater.inflate(R.layout.player1bar_audiotalk, (ViewGroup) findViewById(R.id.public_player_controlBar_container_p), true);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.player1bar_ll_audio_talk_tips).getLayoutParams();
                params.width = -1; // ViewGroup.LayoutParams.MATCH_PARENT
                params.height = -2; // ViewGroup.LayoutParams.WRAP_CONTENT
                findViewById(R.id.player1bar_ll_audio_talk_tips).setLayoutParams(params);
            }
        } else {
            // On phones the talk overlay is a fixed 300 dp square, right-aligned and vertically
            // centred over the video; at a density of 2.0 that is 600 × 600 px.
            inflater.inflate(R.layout.player1bar_audiotalk, (RelativeLayout) findViewById(R.id.public_player_rl_parent), true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.player1bar_ll_audio_talk_tips).getLayoutParams();
            params.width = (int) (DeviceUtils.getDensity(this) * 300.0f);
            params.height = (int) (DeviceUtils.getDensity(this) * 300.0f);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            findViewById(R.id.player1bar_ll_audio_talk_tips).setLayoutParams(params);
        }
        TextView textView = (TextView) findViewById(R.id.public_player_tv_title);
        textView.setText(camera.getDisplayName());
        // Both titles act as a "back to portrait" control, but only while the landscape layout is
        // shown.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        TextView textView2 = (TextView) findViewById(R.id.public_player_tv_title2);
        textView2.setText(textView.getText());
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        timeText = (TextView) findViewById(R.id.public_player_tv_time);
        timeText2 = (TextView) findViewById(R.id.public_player_tv_time2);
        messageText = (TextView) findViewById(R.id.public_camera_text_msg);
        topBarView2 = findViewById(R.id.public_player_ll_topbar2);
        videoSurface = (SurfaceView) findViewById(R.id.public_player_videoview);
        SurfaceHolder holder = videoSurface.getHolder();
        holder.setSizeFromLayout();
        holder.setFormat(DeviceUtils.getPixelFormat());
        holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        sharePortraitButton = (ImageButton) findViewById(R.id.public_player_btn_share_cancel_p);
        sharePortraitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
        refreshLayout = (LinearLayout) findViewById(R.id.player1bar_ll_refresh);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getOrCreatePlayer(camera);
            }
        });
        bufferProgressBar = (ProgressBar) findViewById(R.id.videobufferbar);
        videoContainer = (RelativeLayout) findViewById(R.id.public_player_videoviewcontainer);
        ((LinearLayout) findViewById(R.id.player1)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (isAudioTalking) {
                    return true;
                }
                return false;
            }
        });
        shareLandscapeButton = (ImageButton) findViewById(R.id.public_player_btn_share_cancel_l);
        shareLandscapeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
        fullscreenToggle = (ToggleButton) findViewById(R.id.public_player_tbtn__fullscreen);
        // The full-screen toggle only makes sense where orientation is locked, so tablets hide it.
        if (DeviceUtils.isPhone(this)) {
            fullscreenToggle.setVisibility(View.VISIBLE);
        } else {
            fullscreenToggle.setVisibility(View.GONE);
        }
        fullscreenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean newValue) {
                // The comparison breaks a loop: applyOrientation sets isLandscape before calling
                // setChecked, so the listener sees equal values and requests nothing.
                if (newValue != isLandscape) {
                    setRequestedOrientation(newValue ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        // Pinch detector for the landscape video. It returns true for every event, so this view
        // consumes all touches it receives.
        findViewById(R.id.public_player_v_touch).setOnTouchListener(new View.OnTouchListener() {
            float spacing;

            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        float x = event.getX(0) - event.getX(1);
                        float y = event.getY(0) - event.getY(1);
                        // Distance between the first two pointers when another finger lands; a
                        // third finger records it again.
                        spacing = (float) Math.sqrt(x * x + y * y);
                        break;
                    // When a finger lifts, the new distance is compared with the saved one. Going
                    // from 300 px to 200 px shrinks by 100, which is over the 50 px threshold,
                    // while a spread or a small wobble does nothing.
                    case MotionEvent.ACTION_POINTER_UP:
                        float x2 = event.getX(0) - event.getX(1);
                        float y2 = event.getY(0) - event.getY(1);
                        float newSpacing = (float) Math.sqrt(x2 * x2 + y2 * y2);
                        // pinching in leaves full screen
                        if (spacing - newSpacing > 50.0f && isLandscape) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        talkPromptText = (TextView) findViewById(R.id.audio_talk_prompt);
        voiceToggle = (ToggleButton) findViewById(R.id.public_player_btn_voice);
        voiceToggle.setEnabled(false);
        if (AppConfig.voiceToggleEnabled) {
            final PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            // A checked toggle means muted; the preference restores the last choice across
            // sessions.
            if (prefs.getBoolean("LivePreviewMute", false)) {  // 获取音量关闭状态，设置音量按钮
                voiceToggle.setChecked(true);
            }
            voiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Mute is applied by setting the renderer speed to 0 and unmute by setting it back
                // to 1. The change is saved even when no renderer exists yet.
                public void onCheckedChanged(CompoundButton btn, boolean newValue) {
                    prefs.putBoolean("LivePreviewMute", newValue).apply();
                    if (player != null && player.player != null) {
                        player.player.setSpeed(newValue ? 0.0f : 1.0f);
                    }
                }
            });
        } else {
            voiceToggle.setVisibility(View.GONE);
        }
        screenshotButton = (ImageButton) findViewById(R.id.public_player_btn_screenshot);
        screenshotButton.setEnabled(false);
        if (AppConfig.screenshotEnabled) {
            topTipsView = findViewById(R.id.public_camera_ll_top_tips);
            topTipsText = (TextView) findViewById(R.id.public_camera_tv_tips);
            screenshotButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    // ACTION_DOWN stops a pending auto-hide of the top tips (message 20);
                    // ACTION_UP is the only event that can take a snapshot, and every event is
                    // consumed.
                    switch (event.getAction()) {
                        case 0: // MotionEvent.ACTION_DOWN
                            uiHandler.removeMessages(20);
                            screenshotButton.requestFocus();
                            return true;
                        case 1: // MotionEvent.ACTION_UP
                            break;
                        default:
                            return true;
                    }
                    if (player == null) {
                        return true;
                    }
                    VideoRenderer videoView = player.player;
                    // A snapshot is taken only from a renderer that is currently playing.
                    if (videoView == null || !videoView.isPlaying()) {
                        return true;
                    }
                    takeScreenshot();
                    return true;
                }
            });
        } else {
            screenshotButton.setVisibility(View.GONE);
        }
        final View talkTips = findViewById(R.id.player1bar_ll_audio_talk_tips);
        talkToggle = (ToggleButton) findViewById(R.id.public_player_tbtn_talk);
        if (AppConfig.audioTalkEnabled) {
            // Starts disabled and not clickable; the click handler also does nothing until the
            // player reports it has started.
            talkToggle.setEnabled(false);
            talkToggle.setClickable(false);
            talkToggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (player != null && player.isPlayerStarted()) {
                        // performClick has already flipped the checked state, so checked means
                        // "open the talk panel" and unchecked means "close it and stop talking".
                        if (talkToggle.isChecked()) {
                            showView(talkTips);
                        } else {
                            hideTalkTips();
                        }
                    }
                }
            });
        } else {
            talkToggle.setVisibility(View.GONE);
        }
        if (!isHeMuLayout()) {
            talkTips.setVisibility(View.INVISIBLE);
            findViewById(R.id.player1bar_audiotalk_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing goes through the toggle, so its checked state and the panel stay in
                    // step.
                    talkToggle.performClick();
                }
            });
            talkHoldView = (AudioTalkBaseView) findViewById(R.id.player1bar_talkback_hold);
            // Hold-to-talk: pressing starts the talk and releasing stops it.
            talkHoldView.setAudioTalkViewListener(new TalkButtonListener() {
                public void onTalkPressed() {
                    startAudioTalk();
                }

                public void onTalkReleased() {
                    stopAudioTalk();
                }
            });
        }
        controlBar = (LinearLayout) findViewById(R.id.public_player_control_bar);
        topContainer = (LinearLayout) findViewById(R.id.public_camera_ll_topContainer);
        topContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // A tap in landscape toggles the floating top bar. Showing it also schedules
                // message 1 to fade it out after 3 s, and hiding it by hand cancels that timer.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && isLandscape) {
                    if (topBarView2.isShown()) {
                        uiHandler.removeMessages(1);
                        crossFadeViews(null, topBarView2);
                    } else {
                        crossFadeViews(topBarView2, null);
                        uiHandler.sendEmptyMessageDelayed(1, 3000L);
                    }
                }
                return true;
            }
        });
        // A device opened through a share id loses the share-cancel, talk and snapshot controls.
        if (!TextUtils.isEmpty(camera.getShareId())) {
            findViewById(R.id.public_player_btn_share_cancel_p).setVisibility(View.GONE);
            findViewById(R.id.public_player_rl_audio_talk).setVisibility(View.GONE);
            findViewById(R.id.public_player_rl_snapshot).setVisibility(View.GONE);
            findViewById(R.id.public_player_btn_share_cancel_l).setVisibility(View.GONE);
            findViewById(R.id.public_player_v_divider).setVisibility(View.GONE);
        }
        if (AppConfig.appMode == AppMode.ChangXing) {
            // These views are looked up only in ChangXing mode; the code that uses them runs only
            // in that mode.
            changxingTimeView = findViewById(R.id.changxing_player1bar_text_time);
            changxingTimeText = (TextView) findViewById(R.id.changxing_player1bar_text_time_time);
            changxingCourseText = (TextView) findViewById(R.id.changxing_player1bar_text_time_course);
            changxingTimeView2 = findViewById(R.id.changxing_player1bar_text_time2);
            changxingTimeText2 = (TextView) findViewById(R.id.changxing_player1bar_text_time_time2);
            changxingCourseText2 = (TextView) findViewById(R.id.changxing_player1bar_text_time_course2);
        }
    }

    /**
     * Tablet bottom-panel variant: it replaces the portrait control bar, and each control starts
     * disabled.
     */
    private void initHeMuViews() {
        findViewById(R.id.public_player_rl_bottoms).setVisibility(View.VISIBLE);
        findViewById(R.id.public_player_controlBar_container_p).setVisibility(View.GONE);
        heMuTalkView = (AudioTalkForHeMuView) findViewById(R.id.player1bar_bottom_atv_talking);
        heMuTalkView.setEnabled(false);
        findViewById(R.id.player1bar_bottom_tv_volume).setEnabled(false);
        volumeIcon = (ImageView) findViewById(R.id.player1bar_bottom_iv_volume);
        final PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        if (prefs.getBoolean("LivePreviewMute", false)) {
            volumeIcon.setImageResource(R.drawable.hemu_mute_style);
        } else {
            volumeIcon.setImageResource(R.drawable.hemu_volume_style);
        }
        volumeIcon.setEnabled(false);
        volumeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (player != null && player.player != null) {
                    VideoRenderer videoView2 = player.player;
                    // The tap inverts the current state: a non-zero speed means sound is on, so
                    // the tap mutes it, and the icon and saved preference follow.
                    boolean mute = videoView2.getSpeed() != 0.0f;
                    videoView2.setSpeed(mute ? 0.0f : 1.0f);
                    volumeIcon.setImageResource(mute ? R.drawable.hemu_mute_style : R.drawable.hemu_volume_style);
                    prefs.putBoolean("LivePreviewMute", mute).apply();
                }
            }
        });
        findViewById(R.id.player1bar_bottom_tv_snapshot).setEnabled(false);
        View snapshotIcon = findViewById(R.id.player1bar_bottom_iv_snapshot);
        snapshotIcon.setEnabled(false);
        snapshotIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (player != null) {
                    VideoRenderer videoView = player.player;
                    if (videoView != null && videoView.isPlaying()) {
                        takeScreenshot();
                    }
                }
            }
        });
        findViewById(R.id.player1bar_bottom_tv_talk).setEnabled(false);
        AudioTalkImageView talkIcon = (AudioTalkImageView) findViewById(R.id.player1bar_bottom_iv_talk);
        talkIcon.setEnabled(false);
        talkIcon.setAudioTalkViewListener(new TalkButtonListener() {
            public void onTalkPressed() {
                // Unlike the hold view in the other layout, a press is ignored until the player
                // has started and while a talk is already running.
                if (player != null && player.isPlayerStarted() && !isAudioTalking) {
                    startAudioTalk();
                }
            }

            public void onTalkReleased() {
                stopAudioTalk();
            }
        });
        // Guest CameraInfo devices lose the centre (talk) section of the panel.
        if (CameraInfo.class.isInstance(camera) && !((CameraInfo) camera).isNotGuestDevice()) {
            findViewById(R.id.player1bar_bottom_rl_center).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the bottom-panel talk UI: ChinaMobile mode on a tablet, or whenever
     * AppConfig.forceAudioTalkPanel is set. Views that exist in only one layout are touched after
     * checking this.
     */
    final boolean isHeMuLayout() {
        return (AppConfig.appMode == AppMode.ChinaMobile && isTablet) || AppConfig.forceAudioTalkPanel;
    }

    final void takeScreenshot() {
        // The analytics service is chosen by the app mode's statistics type; the event names
        // differ only in spacing style.
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("screenshots taken");
        } else {
            UmengHelper.logEvent("screenshots_taken");
        }
        SnapshotManager.getInstance().snapshot(getApplicationContext(), player.player, buildSnapshotPath(), new SnapshotCallback() {
            @Override
            public void onSnapshotResult(SnapshotResult snapshot) {
                // Success means a result object with code 0; a null result counts as failure.
                boolean result = snapshot != null && snapshot.code == 0;
                if (Looper.myLooper() == null) {
                    return;
                }
                if (result) {
                    uiHandler.sendEmptyMessage(30);
                    return;
                }
                // On failure the screenshot button is enabled again and message 31 hides the tip.
                // A success instead sends message 30, which dismisses the loading dialog.
                screenshotButton.setEnabled(true);
                uiHandler.sendEmptyMessage(31);
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // On a tablet in landscape, outside Privarex mode, Back returns to portrait instead of
        // leaving.
        if (AppConfig.appMode == AppMode.Privarex || !isLandscape || !DeviceUtils.isPhone(getApplicationContext())) {
            super.onBackPressed();
        } else {
            // Reached only on a phone in landscape when the mode is not Privarex; requesting
            // portrait rotates the screen and keeps the activity open.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Fades either view in or out over 250 ms; pass null to skip a side.
     */
    final void crossFadeViews(View viewFadeIn, final View viewFadeOut) {
        if (viewFadeIn != null) {
            AlphaAnimation animate = new AlphaAnimation(0.0f, 1.0f);
            animate.setDuration(250);
            viewFadeIn.setVisibility(View.VISIBLE);
            viewFadeIn.startAnimation(animate);
        }
        if (viewFadeOut != null) {
            AlphaAnimation animate2 = new AlphaAnimation(1.0f, 0.0f);
            animate2.setDuration(250);
            animate2.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    viewFadeOut.setVisibility(View.GONE);
                }
            });
            // The outgoing view is made visible for the fade and set GONE only when the animation
            // ends, so it never disappears before it has faded.
            viewFadeOut.setVisibility(View.VISIBLE);
            viewFadeOut.startAnimation(animate2);
        }
    }

    private void initDisplayMetrics() {
        orientationListener = new OrientationHelper(this);
        if (!isTablet) {
            // The orientation helper runs only on tablets, because phones are locked to landscape
            // in onCreate.
            orientationListener.disable();
        } else {
            orientationListener.enable();
        }
        isLandscape = getResources().getConfiguration().orientation == 2;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stores the longer side first, so a 1080 × 1920 portrait display gives {1920, 1080}.
        if (metrics.heightPixels > metrics.widthPixels) {
            screenDimensions[0] = metrics.heightPixels;
            screenDimensions[1] = metrics.widthPixels;
        } else {
            screenDimensions[0] = metrics.widthPixels;
            screenDimensions[1] = metrics.heightPixels;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("PublicCameraPlayerActivity", "onPause()");
        isResumed = false;
        // Stopping on pause means playback restarts from onResume through getOrCreatePlayer.
        pausePlayer();
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("PublicCameraPlayerActivity", "onResume()");
        if (player != null) {
            player.setRefreshPending(false);
            player.refreshClickToRefreshView();
        }
        // The lost-connection text is set from the current network state, and the player is bound
        // either way; the receiver then handles later changes.
        if (!NetworkChecker.isNetworkAvailable()) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.lost_connection));
        } else {
            messageText.setVisibility(View.INVISIBLE);
        }
        getOrCreatePlayer(camera);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.NetworkStateChanged");
        filter.addAction("com.talmera.aws.NetworkConnectedChanged");
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Logger.info("PublicCameraPlayerActivity", "onDestroy()");
        // Clears every pending message, including the self-repeating clock and any flow-saver
        // pause, before the player reference is dropped.
        uiHandler.removeCallbacksAndMessages(null);
        PeerManager.removeListener(connectivityListener);
        SnapshotManager.getInstance().close();
        player = null;
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the controller only once, so later calls reuse it. On the first call mediaSource
     * must be non-null, since player is dereferenced right after.
     */
    private PublicPlayerController getOrCreatePlayer(Object mediaSource) {
        if (player == null && mediaSource != null) {
            Logger.info("PublicCameraPlayerActivity", "getOrCreatePlayer()");
            player = new PublicPlayerController(this, this, mediaSource);
        }
        player.updateVideoLayout(isLandscape);
        View parent = findViewById(R.id.player1);
        // Binds the video only when the device is both online and reachable. Otherwise it shows
        // "off" when the device is offline, or "disconnected" when it is online but unreachable,
        // and does not bind.
        if (!camera.isStatusOnline()) {
            messageText.setText(getResources().getString(R.string.camera_list_tips_off));
            messageText.setVisibility(View.VISIBLE);
        } else if (!camera.isOnlineOrReachable()) {
            messageText.setText(getResources().getString(R.string.camera_list_tips_disconnect));
            messageText.setVisibility(View.VISIBLE);
        } else {
            Logger.info("PublicCameraPlayerActivity", "getOrCreatePlayer() bindPlayView");
            if (parent != null) {
                player.bindPlayView(parent);
            }
        }
        return player;
    }

    final void pausePlayer() {
        if (player != null) {
            player.stopPlayer();
            player.updateLoadingView();
        }
    }
    
    /**
     * Runs only when the talking panel is hidden. It zooms the panel in, slides the volume and
     * snapshot sections out with fillAfter so they stay off-screen, and disables their clicks. The
     * talk icon's click is disabled only after its shrink animation ends.
     */
    private void showTalkPanel() {
        View talkingPanel = findViewById(R.id.player1bar_bottom_rl_talking);
        if (talkingPanel.getVisibility() != View.VISIBLE) {
            Animation animation;
            heMuTalkView.setAnimationEnabled(true);
            talkingPanel.clearAnimation();
            talkingPanel.setVisibility(View.VISIBLE);
            talkingPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out_to_normal));
            Logger.debug("TestAudioTalk", "Show talk");
            findViewById(R.id.player1bar_bottom_iv_volume).setClickable(false);
            View volumePanel = findViewById(R.id.player1bar_bottom_rl_volume);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_out);
            animation.setFillAfter(true);
            volumePanel.clearAnimation();
            volumePanel.startAnimation(animation);
            findViewById(R.id.player1bar_bottom_iv_snapshot).setClickable(false);
            View snapshotPanel = findViewById(R.id.player1bar_bottom_rl_snapshot);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
            animation.setFillAfter(true);
            snapshotPanel.clearAnimation();
            snapshotPanel.startAnimation(animation);
            View oldTalkPanel = findViewById(R.id.player1bar_bottom_rl_talk);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out_to_small);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.player1bar_bottom_iv_talk).setClickable(false);
                }
            });
            oldTalkPanel.startAnimation(animation);
        }
    }

    /**
     * Reverse of showTalkPanel. The panel stays VISIBLE while it zooms away and turns GONE at the
     * end of the animation, when the talk icon becomes clickable again.
     */
    final void hideTalkPanel() {
        final View talkingPanel = findViewById(R.id.player1bar_bottom_rl_talking);
        if (talkingPanel.getVisibility() == View.VISIBLE) {
            heMuTalkView.setAnimationEnabled(false);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_to_large);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    talkingPanel.setVisibility(View.GONE);
                    findViewById(R.id.player1bar_bottom_iv_talk).setClickable(true);
                }
            });
            talkingPanel.clearAnimation();
            talkingPanel.setVisibility(View.VISIBLE);
            talkingPanel.startAnimation(animation);
            Logger.debug("TestAudioTalk", "Hide talk");
            findViewById(R.id.player1bar_bottom_iv_volume).setClickable(true);
            View volumePanel = findViewById(R.id.player1bar_bottom_rl_volume);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
            animation.setFillAfter(true);
            volumePanel.clearAnimation();
            volumePanel.startAnimation(animation);
            findViewById(R.id.player1bar_bottom_iv_snapshot).setClickable(true);
            View snapshotPanel = findViewById(R.id.player1bar_bottom_rl_snapshot);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_in);
            animation.setFillAfter(true);
            snapshotPanel.clearAnimation();
            snapshotPanel.startAnimation(animation);
            findViewById(R.id.player1bar_bottom_rl_talk).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_to_normal));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("PublicCameraPlayerActivity", "onConfigurationChanged");
        isLandscape = newConfig.orientation == 2;
        // A running stream is rebound to its current container so the surface matches the new
        // size; a stopped one only updates its layout.
        if (player != null && !isFinishing()) {
            if (player.isPlayerStarted()) {
                player.bindPlayView(player.playContainer);
            } else {
                player.updateVideoLayout(isLandscape);
            }
        }
        // Maps the configuration values (1 portrait, 2 landscape) to the applyOrientation codes 1
        // and 6.
        if (newConfig.orientation == 1) { // Configuration.ORIENTATION_PORTRAIT
            applyOrientation(1);
        } else if (newConfig.orientation == 2) {
            applyOrientation(6);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs once a second: it feeds the controller's sent-byte count to the talk level view and
     * shows getRecvBytes() as a time when it is positive. A zero or missing player keeps the old
     * text.
     */
    final void updateTimeDisplay() {
        long playbackTime;
        if (player != null) {
            playbackTime = player.getRecvBytes();
            if (isHeMuLayout()) {
                heMuTalkView.setDecile(player.getSentBytes());
            } else {
                talkHoldView.setDecibel(player.getSentBytes());
            }
        } else {
            playbackTime = 0;
        }
        if (playbackTime > 0) {
            // AppConfig.useTimeZoneFormat adds the zone to the text; both labels get it, but the
            // landscape one shows only in landscape.
            String timeStr = AppConfig.useTimeZoneFormat ? DateFormats.formatDateTimeWithZone(this, playbackTime) : DateFormats.formatDateTime(this, playbackTime);
            timeText.setText(timeStr);
            timeText2.setText(timeStr);
            if (isLandscape) {
                timeText2.setVisibility(View.VISIBLE);
            }
            if (AppConfig.appMode == AppMode.ChangXing) {
                updateChangxingSchedule(playbackTime);
            }
        }
        uiHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Moves the one control bar between the portrait and landscape containers. It wraps its
     * content in landscape, fills the width in portrait, and goes first in the portrait container.
     */
    private void applyControlBarLayout(boolean landscape) {
        RelativeLayout oldLayout = (RelativeLayout) findViewById(R.id.public_player_controlBar_container_p);
        RelativeLayout newLayout = (RelativeLayout) findViewById(R.id.public_player_controlBar_container_l);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
        if (landscape) {
            oldLayout.removeView(controlBar);
            layoutParams.width = -2; // ViewGroup.LayoutParams.WRAP_CONTENT
            // The bar is removed from the other container first, and indexOfChild guards against
            // adding it twice when the orientation is applied again.
            if (newLayout.indexOfChild(controlBar) == -1) {
                newLayout.addView(controlBar);
            }
        } else {
            newLayout.removeView(controlBar);
            layoutParams.width = -1; // ViewGroup.LayoutParams.MATCH_PARENT
            if (oldLayout.indexOfChild(controlBar) == -1) {
                oldLayout.addView(controlBar, 0);
            }
        }
    }

    /**
     * Rebuilds the whole screen layout for one orientation and sets isLandscape first, because the
     * helpers it calls read it.
     */
    private void applyOrientation(int orientation) { // 1 = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; 6 = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        ViewGroup.LayoutParams layoutParams;
        if (orientation == 1) {
            isLandscape = false;
            dividerView.setVisibility(View.VISIBLE);
            View view = findViewById(R.id.public_camera_ll_topContainer);
            layoutParams = view.getLayoutParams();
            layoutParams.width = -1; // ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = -2; //ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);
            View playerLayout = findViewById(R.id.public_player_rl_parent);
            layoutParams = playerLayout.getLayoutParams();
            layoutParams.width = -1; // ViewGroup.LayoutParams.MATCH_PARENT;
            // Integer arithmetic: a 1080 px wide screen with a {1280, 720} size gives 1080 × 720 /
            // 1280 = 607 px.
            layoutParams.height = DeviceUtils.getScreenWidth(getApplicationContext()) * videoSize[1] / videoSize[0];
            playerLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            // -1 is RelativeLayout.TRUE; in landscape the same rule is cleared with 0 and the
            // container is centred.
            playerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            videoContainer.requestLayout();
            findViewById(R.id.public_player_ll_topbar).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_tv_time).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_rl_topcontrol).setVisibility(View.GONE);
            findViewById(R.id.public_player_v_touch).setVisibility(View.GONE);
            findViewById(R.id.public_player_rl_parent).setBackgroundColor(getResources().getColor(R.color.clr_camera_item_bg));
            if (fullscreenToggle != null) {
                fullscreenToggle.setChecked(false);
            }
            // 1024 is FLAG_FULLSCREEN: cleared in portrait and set in landscape.
            getWindow().clearFlags(1024); // WindowManager.LayoutParams.FLAG_FULLSCREEN
            applyControlBarLayout(isLandscape);
            if (player != null) {
                player.relayoutVideo();
            }
            uiHandler.removeMessages(1);
            if (AppConfig.appMode == AppMode.ChangXing) {
                findViewById(R.id.public_camera_player_changxing_bottom_btns).setVisibility(View.VISIBLE);
                findViewById(R.id.public_camera_player_divider).setVisibility(View.GONE);
                findViewById(R.id.public_player_rl_audio_talk).setVisibility(View.GONE);
                findViewById(R.id.public_player_rl_fullscreen).setVisibility(View.GONE);
                sharePortraitButton.setVisibility(View.GONE);
                // Each ChangXing button opens a course screen for this device's source id and
                // requests portrait for when the user returns.
                findViewById(R.id.public_camera_player_changxing_bottom_btn_syllabus).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ChangXingCourseActivity.class);
                        intent.putExtra("d_device_srcid", camera.getSrcId());
                        startActivity(intent);
                        PublicCameraPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
                findViewById(R.id.public_camera_player_changxing_bottom_btn_course_analysis).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ChangXingPeriodAnalysisActivity.class);
                        intent.putExtra("d_device_srcid", camera.getSrcId());
                        startActivity(intent);
                        PublicCameraPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
                findViewById(R.id.public_camera_player_changxing_bottom_btn_stage_analysis).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ChangXingStageAnalysisActivity.class);
                        intent.putExtra("d_device_srcid", camera.getSrcId());
                        startActivity(intent);
                        PublicCameraPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
            }
        } else if (orientation == 6) { // ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isLandscape = true;
            dividerView.setVisibility(View.GONE);
            // An empty clock text keeps the landscape time label hidden until the first tick fills
            // it.
            timeText2.setVisibility(TextUtils.isEmpty(timeText2.getText().toString()) ? View.GONE : View.VISIBLE);
            if (AppConfig.appMode == AppMode.ChangXing) {
                changxingTimeView.setVisibility(View.GONE);
                timeText2.setVisibility(View.GONE);
                changxingTimeView2.setVisibility(View.VISIBLE);
            }
            View view = findViewById(R.id.public_camera_ll_topContainer);
            layoutParams = view.getLayoutParams();
            layoutParams.width = -1; // ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = -1; // ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
            View playerLayout = findViewById(R.id.public_player_rl_parent);
            layoutParams = playerLayout.getLayoutParams();
            layoutParams.width = -1; // ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = -1; // ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            playerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            playerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            videoContainer.requestLayout();
            findViewById(R.id.public_player_ll_topbar).setVisibility(View.GONE);
            findViewById(R.id.public_player_tv_time).setVisibility(View.GONE);
            findViewById(R.id.public_player_rl_topcontrol).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_v_touch).setVisibility(View.VISIBLE);
            findViewById(R.id.public_player_rl_parent).setBackgroundColor(getResources().getColor(R.color.clr_black));
            if (fullscreenToggle != null) {
                fullscreenToggle.setChecked(true);
            }
            getWindow().setFlags(1024, 1024); // WindowManager.LayoutParams.FLAG_FULLSCREEN
            topBarView2.setVisibility(View.VISIBLE);
            applyControlBarLayout(isLandscape);
            if (player != null) {
                player.relayoutVideo();
            }
            // The floating top bar starts visible and fades out after 3 s unless the user taps.
            uiHandler.sendEmptyMessageDelayed(1, 3000L);
            if (AppConfig.appMode == AppMode.ChangXing) {
                findViewById(R.id.public_player_rl_audio_talk).setVisibility(View.GONE);
                findViewById(R.id.public_player_rl_fullscreen).setVisibility(View.GONE);
                shareLandscapeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a path for the next snapshot under the app's Snapshot folder on external storage. It
     * returns "" when storage is missing or has 1 MiB (1048576 bytes) or less free, and null when
     * the folder cannot be created.
     */
    private String buildSnapshotPath() {
        File sdcard = Environment.getExternalStorageDirectory();
        String snapshotPath = "";
        if (sdcard.exists() && sdcard.getFreeSpace() > 1048576) {
            String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DeviceUtils.getAppName(this) + "/Snapshot/";
            File baseDir = new File(basePath);
            boolean available = baseDir.exists();
            if (!available) {
                available = baseDir.mkdirs();
            }
            if (available) {
                // The name is a millisecond timestamp in Locale.US, so digits are always ASCII and
                // shots taken in the same second still get different names.
                String fileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".png";
                snapshotPath = basePath + fileName;
            } else {
                snapshotPath = null;
            }
        }
        return snapshotPath;
    }
    
    /**
     * Both branches restart the 3 s hide timer; only a hidden view is made visible again. The
     * timer is scheduled even when topTipsView is null, since hideTopTips checks for that.
     */
    public void showTopTips() {
        if (this.topTipsView == null || this.topTipsView.getVisibility() == View.VISIBLE) {
            this.uiHandler.removeMessages(20);
            this.uiHandler.sendEmptyMessageDelayed(20, 3000);
            return;
        }
        this.uiHandler.removeMessages(20);
        this.topTipsView.setVisibility(View.VISIBLE);
        this.uiHandler.sendEmptyMessageDelayed(20, 3000);
    }

    /**
     * Fades the tips out over 500 ms and sets them GONE when the animation ends.
     */
    public void hideTopTips() {
        if (this.topTipsView != null && this.topTipsView.getVisibility() != View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    topTipsView.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            animationSet.addAnimation(animation);
            this.topTipsView.startAnimation(animation);
        }
    }

    protected void showTip(String tip) {
        // A visible connection message takes priority: the tip shows only when messageText is
        // absent or not visible, and only once tipsText is set. It also cancels a pending hide
        // (message 31).
        if ((this.messageText == null || this.messageText.getVisibility() != View.VISIBLE) && this.tipsText != null) {
            this.uiHandler.removeMessages(31);
            this.tipsText.setText(tip);
            this.tipsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the user that the tapped feature is not available for this camera. The anchor is the
     * tapped view; the tip is shown in the usual tip area.
     */
    final void showFeatureNotSupported(View anchor) {
        showTip(getString(R.string.player_feature_not_supported));
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        updateTalkTipsBackground();
    }

    /**
     * Only for the overlay layout: closing a visible talk-tips view also ends any running talk, so
     * the talk never outlives its panel.
     */
    public void hideTalkTips() {
        if (!isHeMuLayout()) {
            View view = findViewById(R.id.player1bar_ll_audio_talk_tips);
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                stopAudioTalk();
            }
        }
    }

    public void showTalkTips() {
        findViewById(R.id.player1bar_ll_audio_talk_tips).setVisibility(View.VISIBLE);
        updateTalkTipsBackground();
        startAudioTalk();
    }

    protected void hideTip() {
        if (this.tipsText != null) {
            this.tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only while the talk tips are visible: a rounded background in landscape, plain white
     * (-1 is 0xFFFFFFFF) in portrait. The blur view is hidden in both cases.
     */
    private void updateTalkTipsBackground() {
        if (findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE) {
            if (this.isLandscape) {
                findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundResource(R.drawable.round_rectangle_bg);
                findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
                return;
            }
            View controlBarView = findViewById(R.id.player_controler_blow);
            if (controlBarView != null) {
                controlBarView.setDrawingCacheEnabled(true);
                controlBarView.getDrawingCache();
            }
            findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundColor(-1);
            findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
        }
    }

    protected void sendTalkRequest(boolean isStart) {
        // Schedules message 30 for 15 s later, so any loading dialog is dismissed even if no reply
        // arrives.
        this.uiHandler.sendEmptyMessageDelayed(30, 15000);
        String deviceId = InstallationId.getDeviceId(this);
        // Sends request code 1823 with this installation's device id to the camera's source id;
        // the reply is only logged when its result code is 0.
        XmppSender.send(this.camera.getSrcId(), new XmppValueMessage(1823, new XmppRequest(deviceId, 1)), new XmppResultListener() {
            public void onResult(String srcId, XmppMessage message, XmppResponse response) {
                if (response.getResultCode() == 0) {
                    Logger.debug("PublicCameraPlayerActivity", "MSG_REQUEST_RELAY : " + response);
                }
            }
        });
    }

    /**
     * Shows the talk UI, cancels the pending flow-saver pause and loading hide, and starts the
     * relay talker with the timeout callback. player must be non-null here.
     */
    public void startAudioTalk() {
        if (isHeMuLayout()) {
            showTalkPanel();
        } else {
            this.talkPromptText.setText(R.string.audio_talk_release_stop);
            this.talkPromptText.setTextColor(getResources().getColor( R.color.clr_bule_1));
        }
        this.isTalkReleased = false;
        this.uiHandler.removeMessages(10013);
        this.uiHandler.removeMessages(3);
        FullRelayProxy p = player.playerSource;
        if (p != null) {
            p.startAudioTalker(talkCallback, 0L);
            // isAudioTalking is set only when a relay source exists, so the touch blocker on the
            // player area stays off otherwise.
            isAudioTalking = true;
        }
        VideoRenderer v = player.player;
        if (v != null) {
            // The current speed is saved before the toggle is checked, because checking the voice
            // toggle mutes the stream through its listener.
            this.savedVolume = v.getSpeed();
            voiceToggle.setChecked(true);
        }
        Logger.info("PublicCameraPlayerActivity", "btn audio talk action: start");
    }

    /**
     * Ends a talk and restores the earlier sound state; it is safe to call when no talk is
     * running, because the relay is stopped only when it reports an active talk.
     */
    public void stopAudioTalk() {
        boolean mute = true;
        if (!isHeMuLayout()) {
            this.talkPromptText.setText(R.string.audio_talk_hold_talk);
            this.talkPromptText.setTextColor(getResources().getColor( R.color.videoEdit_color_gray));
        }
        this.isTalkReleased = true;
        isAudioTalking = false;
        // Starts the flow-saver countdown (message 10013) only when the player has started and a
        // positive timeout is configured.
        if (player.isPlayerStarted() && AppConfig.flowSaverTimeout > 0) {
            this.uiHandler.removeMessages(10013);
            this.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
        }
        this.uiHandler.sendEmptyMessageDelayed(3, 6000);
        FullRelayProxy p = player.playerSource;
        if (p != null && p.isAudioTalking()) {
            Map<String, String> params = new HashMap<>();
            if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                // Both analytics paths report the talk duration in milliseconds; the second one
                // also passes it as the event count.
                params.put("duration", p.getAudioTalkTime() + " ms");
                FlurryHelper.logEventWithParams("2-way talk tap end", params);
            } else {
                params.put("duration", p.getAudioTalkTime() + " ms");
                UmengHelper.logEventWithParamsCount("2_way_talk_tap_end", params, (int) p.getAudioTalkTime());
            }
            p.stopAudioTalker();
        }
        // Restores the sound state from before the talk: a saved speed of 1.0 gives mute false, so
        // the toggle is unchecked and sound comes back, while a saved speed of 0 keeps it muted.
        if (this.savedVolume != 0.0f) {
            mute = false;
        }
        PreferenceStore.open(getApplicationContext(), "GeneralInfo").putBoolean("LivePreviewMute", mute).apply();
        this.voiceToggle.setChecked(mute);
        Logger.info("PublicCameraPlayerActivity", "btn audio talk action: end");
    }

    /**
     * Replaces any dialog still showing; Continue calls loadSharedCamera and Cancel closes the
     * dialog without any other action.
     */
    final void showDeleteConfirm() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        deleteDialog = DialogBuilder.newBuilder(this).setTitle( getResources().getString(R.string.careful))
                .setMessage(getResources().getString(R.string.msg_confirm_to_delete_shared_camera))
                .setPositiveButton(getResources().getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadSharedCamera();
                    }
                }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        deleteDialog.show();
    }

    /**
     * Shows the loading dialog for the lifetime of an AsyncTask; onPostExecute runs on the UI
     * thread and dismisses it.
     */
    final void loadSharedCamera() {
        showLoading();
        final String srcId = this.camera.getSrcId();
        final String shareId = this.camera.getShareId();
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... voidArr) {
                return null;
            }

            protected void onPostExecute(Void result) {
                hideLoading();
            }
        }.execute(new Void[0]);
    }

    /**
     * The dialog is built once and shown again on later calls until hideLoading drops it. It
     * cannot be cancelled by the user.
     */
    private void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
            return;
        }
        this.loadingDialog.show();
    }

    /**
     * Dismisses the dialog and clears the field so the next showLoading builds a new one.
     * Exceptions from dismiss, such as a window that is already gone, are only printed.
     */
    final void hideLoading() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the device time in the ChangXing labels in place of the normal clock, and names the
     * course whose period contains the current time, or "" when none does.
     */
    private void updateChangxingSchedule(long time) {
        String courseText;
        this.timeText.setVisibility(View.GONE);
        this.timeText2.setVisibility(View.GONE);
        this.changxingTimeView.setVisibility(this.isLandscape ? View.GONE : View.VISIBLE);
        this.changxingTimeView2.setVisibility(this.isLandscape ? View.VISIBLE : View.GONE);
        this.changxingTimeText.setText(DateFormats.formatTime(getApplicationContext(), time));
        this.changxingTimeText2.setText(DateFormats.formatTime(getApplicationContext(), time));
        String shortTime = DateFormats.formatShortTime(getApplicationContext(), time);
        Date date = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Field 7 is Calendar.DAY_OF_WEEK, where Sunday is 1. Sunday maps to period list 6 and the
        // other days to week - 2, so Monday (2) is list 0 and Saturday (7) is list 5.
        int week = c.get(7);
        ArrayList<CourseItem> list;
        if (week == 1) {
            Logger.debug("PublicCameraPlayerActivity", "周日");
            list = CoursePeriodStore.getInstance().getPeriods(6);
        } else {
            Logger.debug("PublicCameraPlayerActivity", "周：" + (week - 1));
            list = CoursePeriodStore.getInstance().getPeriods(week - 2);
        }
        int index = 0;
        while (true) {
            if (index < list.size()) {
                String startTime = list.get(index).getStartTime();
                String entTime = list.get(index).getEndTime();
                // All three times are parsed with the same "HH:mm" pattern, so they compare on one
                // base, and the check is inclusive at both ends of a period.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(entTime)) {
                    try {
                        long curTimeL = sdf.parse(shortTime).getTime();
                        long startTimeL = sdf.parse(startTime).getTime();
                        long endTimeL = sdf.parse(entTime).getTime();
                        if (curTimeL >= startTimeL && curTimeL <= endTimeL) {
                            // The first matching period wins. A name longer than 4 characters is
                            // cut to its first 3 plus "...", so "Mathematics" becomes "Mat...",
                            // followed by the room in parentheses.
                            courseText = (list.get(index).getName().length() <= 4 ? list.get(index).getName() : list.get(index).getName().substring(0, 3) + "...") + " (" + list.get(index).getRoom() + ")";
                            break;
                        }
                    } catch (ParseException e) {
                        // A time that cannot be parsed clears the portrait course label and moves
                        // on to the next period.
                        this.changxingCourseText.setText("");
                        Logger.debug("PublicCameraPlayerActivity", "格式不正确");
                    }
                }
                index++;
            } else {
                // No period matched, so both labels are cleared.
                courseText = "";
                break;
            }
        }
        this.changxingCourseText.setText(courseText);
        this.changxingCourseText2.setText(courseText);
    }
}
