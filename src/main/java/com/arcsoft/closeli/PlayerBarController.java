package com.arcsoft.closeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.arcsoft.closeli.account.TimelineDataManager;
import com.arcsoft.closeli.account.TimelineListener;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.data.CameraInfoListener;
import com.arcsoft.closeli.data.TimelineEntry;
import com.arcsoft.closeli.device.SnapshotManager;
import com.arcsoft.closeli.player.RelayStateListener;
import com.arcsoft.closeli.player.TimeoutListener;
import com.arcsoft.closeli.purchase.PurchaseListener;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.ui.AudioTalkBar;
import com.arcsoft.closeli.ui.PlaybackPanel;
import com.arcsoft.closeli.utils.ClickCounter;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.OrientationHelper;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.AudioTalkBaseView;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.FisheyeModePopup;
import com.arcsoft.closeli.widget.GestureHelper;
import com.arcsoft.closeli.widget.LayoutForTouch;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.VerticalSeekBar;
import com.arcsoft.closeli.xmpp.XmppResultListener;
import com.arcsoft.ipcameratablet.helper.ViewHelper;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns a full-screen overlay added to the WindowManager in the constructor; release() must be
 * called to remove it and unregister the camera, timeline and event-bus listeners this class
 * attaches.
 */
public class PlayerBarController implements TimelineListener {
    WindowManager.LayoutParams windowParams;
    private ViewSwitcher viewSwitcher;
    Timeline timeline;
    View timelineLayout;
    TextView currentTimeText;
    TextView currentDayText;
    View infoLayout;
    private TextView tipText;
    private TextView tipDateText;
    ImageView recordIndicator;
    ImageView signalIndicator;
    ImageView batteryIndicator;
    TextView resolutionText;
    private ImageButton backButton;
    private View ptzControlView;
    private TextView dockTimeText;
    private View dockView;
    private View landscapeDockView;
    private ImageButton fullScreenButton;
    ImageButton talkButton;
    private ImageButton moreButton;
    ImageButton snapshotButton;
    private ImageButton recordButton;
    private ImageButton zoomButton;
    boolean seeking;
    StatusWatcher statusWatcher;
    private ViewHelper viewHelper;
    private TextView messageTitleText;
    private TextView messageTimeText;
    private TextView messageCountText;
    private TextView storageText;
    private LinearLayout messageLayout;
    LinearLayout controlBar;
    PlaybackPanel playbackPanel;
    TimelineEntry currentEntry;
    FisheyeModePopup fisheyePopup;
    AudioTalkForHeMuView heMuTalkView;
    TextView talkStatusText;
    TextView talkTimeText;
    LinearLayout talkLayout;
    AudioTalkBar audioTalkBar;
    SettingsSwitch audioTalkSwitch;
    View talkOverlay;
    LinearLayout pagerIndicatorLayout;
    private ImageButton closeButton;
    ViewPager viewPager;
    ImageButton playButton;
    ImageButton pauseButton;
    ImageButton nextButton;
    ImageButton prevButton;
    ImageButton liveButton;
    ImageView coverImage;
    private ImageView loadingImage;
    private View loadingView;
    VerticalSeekBar volumeSeekBar;
    int currentMode;
    View topOverlay;
    View bottomOverlay;
    private View extraOverlay;
    ClickCounter clickCounter;
    private ImageButton panoramaButton;
    ToggleButton muteToggle;
    ImageView snapshotPreview;
    private View suiteLayout;
    private LinearLayout suiteButtonLayout;
    ImageButton highlightsButton;
    private ImageButton eventButton;
    private ToggleButton nightVisionToggle;
    TalkController talkController;
    private ImageView flashImage;
    ShareDialog shareDialog;
    AlertDialog alertDialog;
    Dialog progressDialog;
    AudioTalkBaseView talkBaseView;
    private View ptzLayout;
    private View ptzPanel;
    private ImageButton ptzUpButton;
    private ImageButton ptzDownButton;
    private ImageButton ptzLeftButton;
    private ImageButton ptzRightButton;
    RecordController recordController;
    ImageButton cruiseButton;
    private ImageButton settingsButton;
    ImageButton shareButton;
    private long lastClickTime;
    ImageView thumbnailImage;
    private ImageButton fisheyeButton;
    Handler hostHandler;
    private RelativeLayout videoLayout;
    private RelativeLayout topBarLayout;
    private View bottomBarView;
    private LinearLayout bottomLayout;
    private ViewGroup controlContainer;
    ToggleButton talkToggle;
    private ToggleButton soundToggle;
    ImageButton snapshotBarButton;
    private ToggleButton recordToggle;
    TextView recordTimeText;
    private ImageButton portraitTalkButton;
    private ToggleButton qualityToggle;
    ToggleButton landscapeSoundToggle;
    TextView speedText;
    final int[] productParams = AppConfig.productType.getParams();
    public boolean isLandscape = false;
    public boolean ptzVisible = false;
    public boolean talkStarted = false;
    public boolean zoomMode = false;
    private boolean firstShow = true;
    boolean controlsExpanded = false;
    private float zoomScale = 1.0F;
    private boolean fromEventPage = false;
    boolean userPaused = false;
    boolean autoRotateEnabled = true;
    private boolean barHidden = false;
    int[] screenSize = new int[2];
    boolean isPlaying = false;
    boolean timelineEnabled = AppConfig.showTimeline;
    boolean isRecording = false;
    boolean destroyed = false;
    private boolean supportDvrPlan = true;
    boolean talkMuted = false;
    boolean isBuffering = false;
    int timelineDays = 7;
    boolean pendingSeek = false;
    private boolean isShareMode = false;
    private boolean duplexTalkSupported = false;
    private Timer talkTimer = null;
    private TimerTask talkTimerTask = null;
    private TextView talkTimerText = null;
    private AlertDialog talkDialog = null;
    private final XmppResultListener xmppListener = new PlayerXmppListener(this);
    private View guideView = null;
    private AlertDialog confirmDialog = null;
    boolean showGuide = true;
    private PurchaseListener purchaseListener = new PlayerPurchaseListener(this);
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
    private TimeoutListener timeoutListener = new PlayerTimeoutListener(this);
    Handler uiHandler = new PlayerUiHandler(this);
    public Runnable refreshRunnable = new RefreshRunnable(this);
    final RelayStateListener relayStateListener = new PlayerRelayStateListener(this);
    private CameraInfoListener cameraInfoListener = new PlayerCameraInfoListener(this);
    View.OnClickListener clickListener = new PlayerClickListener(this);
    Activity activity;
    CameraInfo cameraInfo;
    private boolean cameraOnline;
    TimelineDataManager timelineManager;
    PlayerBarListener barListener;
    private GestureHelper gestureHelper;
    private boolean shareEnabled;
    final View rootView;
    WindowManager windowManager;
    DisplayMetrics displayMetrics;
    private LayoutForTouch touchLayout;
    OrientationHelper orientationHelper;

    public PlayerBarController(Activity activity, CameraInfo cameraInfo, GestureHelper gestureHelper,
            PlayerBarListener barListener, boolean isShareMode) {
        a.a.a.c.a().a(this);
        this.activity = activity;
        autoRotateEnabled = DeviceUtils.isAutoRotateOn(this.activity);
        fromEventPage = this.activity.getIntent().getBooleanExtra("com.talmera.aws.FromEventPage", false);
        supportDvrPlan = PreferenceStore.get(this.activity, "GeneralInfo").getBoolean("SupportDVRPlan", true);
        this.cameraInfo = cameraInfo;
        cameraOnline = cameraInfo.isOnline();
        this.cameraInfo.addListener(cameraInfoListener);
        timelineManager = TimelineDataManager.getInstance();
        timelineManager.setSrcId(this.cameraInfo.getSrcId());
        timelineManager.addListener(this);
        this.barListener = barListener;
        this.isShareMode = isShareMode;
        this.gestureHelper = gestureHelper;
        // shareEnabled is only set for this product or suite devices; for others it keeps its
        // default of false.
        if (AppConfig.productType == ProductType.PrivarexAli || isSuiteDevice()) {
            shareEnabled = AppConfig.shareAlwaysEnabled || !this.isShareMode;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        duplexTalkSupported = this.cameraInfo.isDuplexTalkSupported();
        LogUtil.debug("MediaPlayerController",
                String.format("audiotalk support duplex talk: %s : %s", cameraInfo.getSrcId(),
                        Boolean.valueOf(duplexTalkSupported)));
        // Pick the bar layout that matches the device type
        if (AppConfig.productType != ProductType.PrivarexAli && !isSuiteDevice()) {
            if (isIpcDevice()) {
                if (duplexTalkSupported) {
                    rootView = inflater.inflate(com.talmera.aws.R.layout.player1bar_ipc_duplex, null);
                } else {
                    rootView = inflater.inflate(com.talmera.aws.R.layout.player1bar_ipc, null);
                }
            } else if (isHeMuDevice()) {
                rootView = inflater.inflate(com.talmera.aws.R.layout.player1bar_hemu, null);
            } else {
                rootView = inflater.inflate(com.talmera.aws.R.layout.player1bar, null);
            }
        } else {
            rootView = inflater.inflate(com.talmera.aws.R.layout.player1bar_suite, null);
        }
        windowManager = (WindowManager) activity.getSystemService("window");
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Store the screen size as {long side, short side}
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            screenSize[0] = displayMetrics.heightPixels;
            screenSize[1] = displayMetrics.widthPixels;
        } else {
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
        }
        // The gesture helper is attached here and detached in release(), so each controller
        // instance must be released exactly once.
        touchLayout = (LayoutForTouch) rootView.findViewById(com.talmera.aws.R.id.player1bar_viewcontainer);
        touchLayout.addGestureHelper(this.gestureHelper);
        initViews();
        initMessageViews();
        initUpdateView();
        // Runs before the view is attached to the window, so the handler message that shows the
        // bar is only handled once the constructor has returned.
        showControlBar();
        Configuration configuration = activity.getResources().getConfiguration();
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; the two window layouts
        // differ only in their flag bits.
        if (configuration.orientation == 2) {
            isLandscape = true;
            // The LayoutParams arguments are MATCH_PARENT width and height, window type 2, the
            // flag set, and pixel format -3, which is PixelFormat.TRANSLUCENT, so the video shows
            // through the bar.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 1288, -3);
            windowManager.addView(rootView, params);
        } else {
            isLandscape = false;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 2056, -3);
            windowManager.addView(rootView, params);
        }
        orientationHelper = new OrientationHelper(activity);
        initZoomView((Context) activity);
        initTipView(activity);
        initPlayerBar();
        initPlayerControls();
        setupSuiteButtons();
        setupVideoQualityControls();
        setupHighlightsButton(activity, this.cameraInfo);
        // Applied last so that every view created by the init calls above is already in place when
        // the current orientation is laid out.
        applyOrientation(configuration);
    }

    public void updateVideoQuality(String s1) {
        if (AppConfig.supportVideoQuality) {
            ToggleButton button = (ToggleButton) rootView.findViewById(com.talmera.aws.R.id.player1bar_tb_video_quality);
            ToggleButton button1 = (ToggleButton) rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_tb_video_quality);
            // "On" unchecks both toggles; any other value, null included, checks them. The
            // comparison ignores case.
            if ("On".equalsIgnoreCase(s1)) {
                button.setChecked(false);
                button1.setChecked(false);
            } else {
                button.setChecked(true);
                button1.setChecked(true);
            }
            // Visibility 8 is View.GONE, so the quality messages are hidden in both the top and
            // bottom bar.
            rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_tv_video_quality_msg).setVisibility(8);
            rootView.findViewById(com.talmera.aws.R.id.player1bar_tv_video_quality_msg).setVisibility(8);
        }
    }

    private void enableOrientationListener(Activity activity) {
        // The listener is only turned on when system auto-rotate was on when this controller was
        // built.
        if (orientationHelper != null && autoRotateEnabled) {
            orientationHelper.enable();
        }
    }

    private void releaseOrientationListener() {
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        // Nulled even when it was already null; once released the listener cannot be enabled
        // again.
        orientationHelper = null;
    }

    public void setHandler(Handler hostHandler) {
        this.hostHandler = hostHandler;
    }

    /**
     * The array is kept by reference, so later changes by the caller are visible here.
     */
    public void setScreenSize(int[] screenSize) {
        this.screenSize = screenSize;
    }

    // Tells whether the touch point lies in the given view's area; with the PTZ
    // buttons shown in landscape, it is true anywhere except on those buttons.
    public boolean isTouchInView(float f1, float f2, View view, int i1, int i2) {
        // Coordinates are truncated to whole pixels before comparison, so 10.9 is treated as 10.
        int i3 = (int) f1;
        int i4 = (int) f2;
        int[] is = new int[2];
        videoLayout.getLocationOnScreen(is);
        int[] is1 = new int[2];
        controlContainer.getLocationOnScreen(is1);
        int[] is2 = new int[2];
        view.getLocationOnScreen(is2);
        int i5 = is2[0];
        int i6 = i5 + i1;
        int i7;
        int i8;
        // In landscape the horizontal range is measured from the video layout's left edge, not
        // from the passed view's own position.
        if (isLandscape) {
            i5 = is[0];
            i6 = i5 + i1;
            // With the controls collapsed the vertical range comes from the passed view; when
            // expanded it runs from the bottom of the video area down to the top of the control
            // container.
            if (!controlsExpanded) {
                i7 = is2[1];
                i8 = i7 + i2;
            } else {
                int i9 = is[1];
                i7 = videoLayout.getHeight() + i9;
                i8 = is1[1];
            }
        } else {
            i7 = is2[1];
            i8 = i7 + i2;
        }
        boolean z;
        if (isLandscape && ptzVisible) {
            int[] is3 = new int[2];
            int[] is4 = new int[2];
            int[] is5 = new int[2];
            int[] is6 = new int[2];
            ptzUpButton.getLocationOnScreen(is3);
            ptzLeftButton.getLocationOnScreen(is4);
            ptzDownButton.getLocationOnScreen(is5);
            ptzRightButton.getLocationOnScreen(is6);
            // A touch counts as outside only when it lands strictly inside one of the four PTZ
            // buttons; points on a button's edge still count as inside the view.
            z = i3 > is3[0] && i3 < is3[0] + ptzUpButton.getWidth() && i4 > is3[1] && i4 < is3[1] + ptzUpButton.getHeight() ? false
                    : i3 > is4[0] && i3 < is4[0] + ptzLeftButton.getWidth() && i4 > is4[1] && i4 < is4[1] + ptzLeftButton.getHeight() ? false
                    : i3 > is5[0] && i3 < is5[0] + ptzDownButton.getWidth() && i4 > is5[1] && i4 < is5[1] + ptzDownButton.getHeight() ? false
                    : i3 <= is6[0] || i3 >= is6[0] + ptzRightButton.getWidth() || i4 <= is6[1] || i4 >= is6[1] + ptzRightButton.getHeight();
        } else {
            // Bounds are exclusive on all sides, so a touch exactly on an edge is reported as
            // outside.
            z = i3 > i5 && i3 < i6 && i4 > i7 && i4 < i8;
        }
        return z;
    }

    public void showControlBar() {
        // Any pending hide is cancelled first so that a delayed hide cannot undo this show.
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * The delay is in milliseconds, and each call restarts the hide countdown instead of queueing
     * a second hide.
     */
    public void hideControlBarDelayed(int i1) {
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, i1);
    }

    public void onPause() {
        uiHandler.removeMessages(10013);
        uiHandler.removeMessages(26);
        // Talk is stopped on pause so that audio capture does not keep running in the background.
        stopTalk();
        uiHandler.removeMessages(29);
        uiHandler.removeMessages(30);
        uiHandler.removeCallbacks(refreshRunnable);
        // Playback is paused when the activity pauses, but it is not resumed here.
        if (isPlaybackActive()) {
            setPlaybackPlaying(false);
        }
    }

    public void release() {
        a.a.a.c.a().b(this);
        if (statusWatcher != null) {
            statusWatcher.stop();
            statusWatcher = null;
        }
        if (viewHelper != null) {
            viewHelper.release();
            viewHelper = null;
        }
        if (audioTalkBar != null) {
            audioTalkBar.dismiss();
            audioTalkBar = null;
        }
        // Set before the views and listeners are torn down, so that callbacks arriving later can
        // check it and return early.
        destroyed = true;
        touchLayout.removeGestureHelper(gestureHelper);
        // removeView is called without any guard, so calling release() a second time would try to
        // remove views that are already gone.
        windowManager.removeView(rootView);
        uiHandler.removeCallbacks(refreshRunnable);
        timeline.release();
        playbackPanel.release();
        timelineManager.removeListener(this);
        cameraInfo.removeListener(cameraInfoListener);
        releaseOrientationListener();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Passing null clears every pending message and callback, including the hide and refresh
        // tasks queued earlier.
        uiHandler.removeCallbacksAndMessages(null);
        // The top and bottom overlays are always removed here, but the extra overlay only when it
        // was created.
        windowManager.removeView(topOverlay);
        windowManager.removeView(bottomOverlay);
        if (extraOverlay != null) {
            windowManager.removeView(extraOverlay);
        }
        SnapshotManager.getInstance().clear();
    }
}
