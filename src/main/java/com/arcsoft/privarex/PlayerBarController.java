/*
 * Drives the control overlay of one camera's player. The constructor inflates one of several bar
 * layouts by app mode and device type, then adds it and two small floating views, a timeline zoom
 * slider and a recording thumbnail, to the WindowManager. It binds every control and finishes with
 * applyOrientation, which recomputes sizes from location[1] and the video ratio in screenSize.
 * Timeline callbacks from TimelineDataManager and timers become uiHandler messages, while
 * playback, talk and renderer state are read through playbackController, with fixed defaults while
 * it is null. release() must run once to unregister the listeners and remove every window view
 * added.
 */
package com.arcsoft.privarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.CameraSession;
import com.arcsoft.ipcameratablet.RecordedVideosWithModeActivityEx;
import com.arcsoft.ipcameratablet.helper.ViewHelper;
import com.arcsoft.ipcameratablet.record.RecordingManager;
import com.arcsoft.privarex.account.DownloadThumbnailTask;
import com.arcsoft.privarex.account.RecordPlayTask;
import com.arcsoft.privarex.account.RecordQueryTask;
import com.arcsoft.privarex.account.SaveEventTask;
import com.arcsoft.privarex.account.TimelineDataManager;
import com.arcsoft.privarex.account.TimelineListener;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.control.ControllerListener;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraInfoListener;
import com.arcsoft.privarex.data.CloudVideoEvent;
import com.arcsoft.privarex.data.ContactInfo;
import com.arcsoft.privarex.data.DVRPlanInfo;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.device.SnapshotManager;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.event.TaggedInt;
import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.h.CourseItem;
import com.arcsoft.privarex.h.CoursePeriodStore;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.player.RelayStateListener;
import com.arcsoft.privarex.player.TimeoutListener;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.session.ClientConfig;
import com.arcsoft.privarex.setting.EventSaveEditActivity;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.support.SupportActivity;
import com.arcsoft.privarex.ui.AudioTalkBar;
import com.arcsoft.privarex.ui.PlaybackPanel;
import com.arcsoft.privarex.utils.ClickCounter;
import com.arcsoft.privarex.utils.CloudEventFormatter;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.OrientationHelper;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.widget.AudioTalkBaseView;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.AudioTalkImageView;
import com.arcsoft.privarex.widget.ContactPickerDialog;
import com.arcsoft.privarex.widget.FisheyeModePopup;
import com.arcsoft.privarex.widget.GestureHelper;
import com.arcsoft.privarex.widget.LayoutForTouch;
import com.arcsoft.privarex.widget.PrivarexAudioTalkView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.widget.VerticalImageSpan;
import com.arcsoft.privarex.widget.VerticalSeekBar;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.talmera.aws.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;



// Player bar controller: sets up the bottom bar controls, the video quality and highlights buttons,
// and shows or hides the control bars.

public class PlayerBarController implements TimelineListener, ControllerListener {
    /**
     * Reused by initZoomView and initTipView. The constructor calls them in that order, so
     * afterwards it holds the thumbnail view's params. showTimelineSelector declares its own local
     * params instead of touching this field.
     */
    WindowManager.LayoutParams windowParams;
    private ViewSwitcher viewSwitcher;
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
    private ImageButton moreButton;
    ImageButton snapshotButton;
    private ImageButton recordButton;
    private ImageButton zoomButton;
    boolean seeking;
    /**
     * Stopped and dropped in release() when present.
     */
    VideoInfoUpdater statusWatcher;
    private ViewHelper viewHelper;
    private TextView messageTitleText;
    private TextView messageTimeText;
    private TextView messageCountText;
    private TextView storageText;
    private LinearLayout messageLayout;
    LinearLayout controlBar;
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
    FullRelayProxy talkController;
    private ImageView flashImage;
    ShareDialog shareDialog;
    AlertDialog alertDialog;
    Dialog progressDialog;
    AudioTalkBaseView talkBaseView;
    private View ptzLayout;
    private View ptzPanel;
    private ImageButton ptzDownButton;
    private ImageButton ptzLeftButton;
    private ImageButton ptzRightButton;
    com.arcsoft.privarex.player.Mp4Recorder recordController;
    ImageButton cruiseButton;
    private ImageButton settingsButton;
    ImageButton shareButton;
    private long lastClickTime;
    ImageView thumbnailImage;
    Handler hostHandler;
    private RelativeLayout videoLayout;
    private RelativeLayout topBarLayout;
    private LinearLayout bottomLayout;
    private ViewGroup controlContainer;
    ToggleButton talkToggle;
    private ToggleButton soundToggle;
    ImageButton snapshotBarButton;
    private ToggleButton recordToggle;
    TextView recordTimeText;
    private ImageButton portraitTalkButton;
    ToggleButton landscapeSoundToggle;
    TextView speedText;
    final int[] productParams = AppConfig.appMode.getVideoSize();
    /**
     * Set only in the constructor, from the starting orientation. applyOrientation tracks rotation
     * through isFullscreen, so isTouchInView keeps using the orientation the controller was
     * created in.
     */
    public boolean isLandscape = false;
    /**
     * isTouchInView excludes the four PTZ arrow buttons from the video area only while this and
     * isLandscape are both true.
     */
    public boolean ptzVisible = false;
    public boolean talkStarted = false;
    public boolean zoomMode = false;
    /**
     * Together with isLandscape, makes isTouchInView use the strip between the video and the
     * control container as the touch area.
     */
    boolean controlsExpanded = false;
    private float zoomScale = 1.0F;
    private boolean fromEventPage = false;
    boolean userPaused = false;
    /**
     * Captured once from the system auto-rotate setting; when false, enableOrientationListener
     * leaves the orientation helper off.
     */
    boolean autoRotateEnabled = true;
    private boolean barHidden = false;
	// width/height ratio of the video, used to size the portrait player area
    int[] screenSize = new int[2];
    boolean isPlaying = false;
    /**
     * Passed by setLiveControlsVisible as the time bar background flag.
     */
    boolean timelineEnabled = AppConfig.showTimeline;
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
    private final XmppResultListener xmppListener = new PlayerBarController$CommandResultListener(this);
    private View guideView = null;
    private AlertDialog confirmDialog = null;
    boolean showGuide = true;
    private PurchaseListener purchaseListener = new QualityChangeCallback(this);
    /**
     * Only formats camera timestamps in the timeline-load log lines. updateTimeZone replaces it
     * with a 12- or 24-hour pattern set to the camera's time zone.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
    private TimeoutListener timeoutListener = new RefreshCallback(this);
    /**
     * onPause and release remove pending posts of this runnable. startKeepAliveThread runs a
     * separate RefreshRunnable instance on its own thread.
     */
    public Runnable refreshRunnable = new RefreshRunnable(this);
    final RelayStateListener relayStateListener = new PlayerBarController$RelayTalkStateListener(this);
    /**
     * Added to cameraInfo in the constructor and removed in release(); until then the camera keeps
     * notifying this controller.
     */
    private CameraInfoListener cameraInfoListener = new PlayerBarController$CameraInfoChangeListener(this);
    CameraInfo cameraInfo;
    private boolean cameraOnline;
    TimelineDataManager timelineManager;
    PlayerHost barListener;
    private GestureHelper gestureHelper;
    private boolean shareEnabled;
    /**
     * Assigned exactly once, in the constructor's layout choice. findView and nearly every lookup
     * below search inside it, so ids absent from the chosen layout come back null.
     */
    final View rootView;
    WindowManager windowManager;
    DisplayMetrics displayMetrics;
    private LayoutForTouch touchLayout;
    OrientationHelper orientationHelper;

    /**
     * Order matters here. Views are bound by initViews before the root view enters the window, and
     * applyOrientation runs last because it reads views bound by every earlier step. cameraInfo
     * must be non-null, since it is dereferenced at once.
     */
    public PlayerBarController(Activity activity, CameraInfo cameraInfo, GestureHelper gestureHelper,
            PlayerHost barListener, boolean isShareMode) {
        // Subscribes onEventMainThread(TaggedInt) to the default EventBus; release() is the only
        // place that unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);
        this.activity = activity;
        autoRotateEnabled = DeviceUtils.isAutoRotateOn(this.activity);
        // False when the launch intent carries no such extra.
        fromEventPage = this.activity.getIntent().getBooleanExtra("com.talmera.aws.FromEventPage", false);
        // Defaults to true when the preference has never been written; setDvrPlanSupported can
        // override it later.
        supportDvrPlan = PreferenceStore.open(this.activity, "GeneralInfo").getBoolean("SupportDVRPlan", true);
        this.cameraInfo = cameraInfo;
        // A snapshot taken once; later camera changes reach this controller through
        // cameraInfoListener.
        cameraOnline = cameraInfo.isOnlineOrReachable();
        this.cameraInfo.addListener(cameraInfoListener);
        // The manager comes from getInstance(). It is pointed at this camera's id before this
        // controller subscribes to its record and range callbacks, which release() removes.
        timelineManager = TimelineDataManager.getInstance();
        timelineManager.setDeviceId(this.cameraInfo.getSrcId());
        timelineManager.addListener(this);
        this.barListener = barListener;
        this.isShareMode = isShareMode;
        this.gestureHelper = gestureHelper;
        // Outside PrivarexAli and suite builds, shareEnabled keeps its default false. In those
        // builds, share mode turns sharing off unless shareAlwaysEnabled forces it on.
        if (AppConfig.appMode == AppMode.PrivarexAli || isSuiteDevice()) {
            shareEnabled = AppConfig.shareAlwaysEnabled || !this.isShareMode;
        }
        // The H5 pages, the settings, the day pager and the events/favourites row of the
        // PrivarexAli bar are a suite camera's.
        extendedUiEnabled = isSuiteDevice();
        LayoutInflater inflater = LayoutInflater.from(activity);
        duplexTalkSupported = this.cameraInfo.isFullDuplexTalk();
        Logger.debug("MediaPlayerController",
                String.format("audiotalk support duplex talk: %s : %s", cameraInfo.getSrcId(),
                        Boolean.valueOf(duplexTalkSupported)));
        // Pick the bar layout that matches the device type
        if (AppConfig.appMode != AppMode.PrivarexAli && !isSuiteDevice()) {
            // Only IP cameras, type code 1, choose between the duplex and plain layouts. Suite
            // builds and PrivarexAli get the suite layout for every device type, and anything else
            // falls through to the Hemu flag or the default bar.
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
        // The same window service is fetched again by initZoomView, initTipView and
        // showTimelineSelector, and each of them overwrites this field.
        windowManager = (WindowManager) activity.getSystemService("window");
        displayMetrics = new DisplayMetrics();
        // Metrics of the default display. Their density turns the dp constants used throughout
        // into pixels; for example, 73 dp is 219 px at density 3.0.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Store the screen size as {long side, short side}
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            screenSize[0] = displayMetrics.heightPixels;
            screenSize[1] = displayMetrics.widthPixels;
        } else {
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
        }
        // The gesture helper added here is taken off again in release().
        touchLayout = (LayoutForTouch) rootView.findViewById(com.talmera.aws.R.id.player1bar_viewcontainer);
        touchLayout.addGestureHelper(this.gestureHelper);
        // initViews binds nearly all controls and ends by calling the extra, bottom, player and
        // toolbar bind steps. The setup calls and applyOrientation that follow read fields it
        // sets, so it has to come first.
        initViews();
        initMessageViews();
        initUpdateView();
        // showControlBar only queues message 2 on uiHandler, so its work happens after the
        // constructor returns.
        showControlBar();
        Configuration configuration = activity.getResources().getConfiguration();
        // Orientation value 2 is the landscape case, as isLandscape records. Both branches add the
        // root view full-size and differ only in window flags, and applyOrientation later swaps
        // between the same two flag sets with updateViewLayout.
        if (configuration.orientation == 2) {
            isLandscape = true;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 1288, -3);
            // From here on the root view is attached to the window, and release() must remove it
            // exactly once.
            windowManager.addView(rootView, params);
        } else {
            isLandscape = false;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 2056, -3);
            windowManager.addView(rootView, params);
        }
        // Created but not enabled here. enableOrientationListener, stopTalk, hidePtzPanel and
        // exitTimelineManager turn it on.
        orientationHelper = new OrientationHelper(activity);
        // Each of these two calls adds one floating view to the window, hidden until used;
        // release() removes both.
        initZoomView(activity);
        initTipView(activity);
        // Binds the control-bar buttons, but only acts in control-bar layouts outside the suite
        // layout.
        initPlayerBar();
        initPlayerControls();
        setupSuiteButtons();
        setupVideoQualityControls();
        setupHighlightsButton(activity, this.cameraInfo);
        // Runs last because it reads views and buttons bound by every step above and resizes them
        // for the current orientation.
        applyOrientation(configuration);
    }

    /**
     * Syncs both HD toggles with the camera's quality string. "On", in any case, unchecks them,
     * while every other value, null included, checks them. Both hint messages are then hidden.
     * Nothing happens unless supportVideoQuality is set.
     */
    public void updateVideoQuality(String quality) {
        if (AppConfig.supportVideoQuality) {
            ToggleButton topToggle = (ToggleButton) rootView.findViewById(com.talmera.aws.R.id.player1bar_tb_video_quality);
            ToggleButton bottomToggle = (ToggleButton) rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_tb_video_quality);
            if ("On".equalsIgnoreCase(quality)) {
                topToggle.setChecked(false);
                bottomToggle.setChecked(false);
            } else {
                topToggle.setChecked(true);
                bottomToggle.setChecked(true);
            }
            rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_tv_video_quality_msg).setVisibility(View.GONE);
            rootView.findViewById(com.talmera.aws.R.id.player1bar_tv_video_quality_msg).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing once releaseOrientationListener has cleared the helper, or when auto-rotate was
     * off at construction.
     */
    private void enableOrientationListener(Activity activity) {
        if (orientationHelper != null && autoRotateEnabled) {
            orientationHelper.enable();
        }
    }

    /**
     * Disables and drops the helper; the null checks elsewhere then skip it.
     */
    private void releaseOrientationListener() {
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        orientationHelper = null;
    }

    public void setHandler(Handler hostHandler) {
        this.hostHandler = hostHandler;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later writes to it, including those
     * in onVideoSizeChanged, land in the caller's array. The ratio code divides by screenSize[1],
     * so both entries need to be non-zero.
     */
    public void setScreenSize(int[] screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * Whether the DVR plan offers are shown for this camera (the "SupportDVRPlan" preference).
     */
    public void setDvrPlanSupported(boolean supported) {
        // Only stores the flag; nothing on screen is refreshed here.
        supportDvrPlan = supported;
    }

    /**
     * Turns the button that captures the selected timeline entry on or off.
     */
    public void setCaptureEnabled(boolean enabled) {
        snapshotButton2.setEnabled(enabled);
    }

    /**
     * Live shows the live badge; otherwise the playback badge and the time of the timeline.
     */
    public void setLiveControlsVisible(boolean live) {
        // The time text shows only during playback. The time bar background follows
        // timelineEnabled, which starts from AppConfig.showTimeline.
        setTimeBarState(live, !live, timelineEnabled);
    }

    // Tells whether the touch point lies in the given view's area; with the PTZ
    // buttons shown in landscape, it is true anywhere except on those buttons.
    public boolean isTouchInView(float x, float y, View view, int width, int height) {
        int touchX = (int) x;
        int touchY = (int) y;
        int[] videoLocation = new int[2];
        // Every location is read in screen coordinates, so x and y are expected in screen
        // coordinates too.
        videoLayout.getLocationOnScreen(videoLocation);
        int[] controlLocation = new int[2];
        controlContainer.getLocationOnScreen(controlLocation);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int left = viewLocation[0];
        int right = left + width;
        int top;
        int bottom;
        // In landscape the horizontal span comes from the video layout's left edge rather than the
        // given view. With controls expanded, the vertical span becomes the strip from the video's
        // bottom edge down to the control container's top. For example, a video at y 0 with height
        // 600 and a container at y 900 accept touches with 600 < y < 900.
        if (isLandscape) {
            left = videoLocation[0];
            right = left + width;
            if (!controlsExpanded) {
                top = viewLocation[1];
                bottom = top + height;
            } else {
                int videoTop = videoLocation[1];
                top = videoLayout.getHeight() + videoTop;
                bottom = controlLocation[1];
            }
        } else {
            top = viewLocation[1];
            bottom = top + height;
        }
        boolean inside;
        if (isLandscape && ptzVisible) {
            int[] upLocation = new int[2];
            int[] leftLocation = new int[2];
            int[] downLocation = new int[2];
            int[] rightLocation = new int[2];
            ptzUpButton.getLocationOnScreen(upLocation);
            ptzLeftButton.getLocationOnScreen(leftLocation);
            ptzDownButton.getLocationOnScreen(downLocation);
            ptzRightButton.getLocationOnScreen(rightLocation);
            // A touch on the up, left or down button yields false at once, and the last case is
            // true only when the touch lies outside the right button. The view bounds computed
            // above play no part in this branch.
            inside = touchX > upLocation[0] && touchX < upLocation[0] + ptzUpButton.getWidth() && touchY > upLocation[1] && touchY < upLocation[1] + ptzUpButton.getHeight() ? false
                    : touchX > leftLocation[0] && touchX < leftLocation[0] + ptzLeftButton.getWidth() && touchY > leftLocation[1] && touchY < leftLocation[1] + ptzLeftButton.getHeight() ? false
                    : touchX > downLocation[0] && touchX < downLocation[0] + ptzDownButton.getWidth() && touchY > downLocation[1] && touchY < downLocation[1] + ptzDownButton.getHeight() ? false
                    : touchX <= rightLocation[0] || touchX >= rightLocation[0] + ptzRightButton.getWidth() || touchY <= rightLocation[1] || touchY >= rightLocation[1] + ptzRightButton.getHeight();
        } else {
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            inside = touchX > left && touchX < right && touchY > top && touchY < bottom;
        }
        return inside;
    }

    /**
     * Cancels any pending hide and queues message 2 at once, to run on the handler's next turn.
     */
    public void showControlBar() {
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Any earlier hide request is dropped first, so the latest delay wins; a delay of 0 queues the
     * hide for the next handler turn.
     */
    public void hideControlBarDelayed(int delayMillis) {
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, delayMillis);
    }

    /**
     * Clears delayed work that would otherwise fire in the background. That covers the flow-saver
     * timeout 10013 queued by stopAudioTalk, the immediate record hide, and the talk messages 29
     * and 30. stopTalk ends any talk session, and a shown playback panel is marked not playing.
     */
    public void onPause() {
        uiHandler.removeMessages(10013);
        uiHandler.removeMessages(MSG_HIDE_REC_WITHOUT_DELAY);
        stopTalk();
        uiHandler.removeMessages(29);
        uiHandler.removeMessages(30);
        uiHandler.removeCallbacks(refreshRunnable);
        if (isPlaybackActive()) {
            setPlaybackPlaying(false);
        }
    }

    /**
     * Unregisters from EventBus first, then stops the watcher, view helper and talk bar. Next it
     * removes the root view and gesture helper and releases the timeline, camera and orientation
     * listeners, and last it removes the two floating views. It must be called exactly once, since
     * removing views that are no longer attached throws.
     */
    public void release() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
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
        // Marks the controller as finished for any code that checks destroyed.
        destroyed = true;
        touchLayout.removeGestureHelper(gestureHelper);
        // WindowManager.removeView throws for a view that is not attached, so a second release()
        // would fail here.
        windowManager.removeView(rootView);
        uiHandler.removeCallbacks(refreshRunnable);
        timeline.release();
        playbackPanel.cancelThumbs();
        timelineManager.removeListener(this);
        cameraInfo.removeListener(cameraInfoListener);
        if (recordingManager != null) {
            recordingManager.close();
        }
        releaseOrientationListener();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Drops every remaining queued message and runnable, including delayed hides and talk
        // timeouts.
        uiHandler.removeCallbacksAndMessages(null);
        windowManager.removeView(bottomDivider);
        windowManager.removeView(bottomBar3);
        // The timeline selector exists only if showTimelineSelector was ever called.
        if (extraOverlayView != null) {
            windowManager.removeView(extraOverlayView);
        }
        SnapshotManager.getInstance().close();
    }

    private ViewSwitcher mainSwitcher;
    View archLoaderView;
    TextView timeText;
    TextView ptzTimeText;
    View changXingTimeView;
    private TextView changXingTimeText;
    private TextView changXingCourseText;
    ImageView motionEventIcon;
    ImageView faceEventIcon;
    ImageView soundEventIcon;
    private ImageButton goLiveButton;
    private View eventPlayView;
    private TextView shopText;
    private View favoritesView;
    private View helpView;
    private ImageButton faceRecognitionButton;
    ImageButton followButton;
    ImageButton shopButton;
    private ImageButton favoritesButton;
    private ImageButton helpButton;
    private TextView zoomPercentText;
    private TextView mainTitleText;
    private LinearLayout refreshLayout;
    LinearLayout replayLayout;
    TextView audioTalkPromptText;
    TextView surfaceZoomText;
    LinearLayout personListLayout;
    SettingsSwitch turnOnSwitch;
    View turnOnLayout;
    LinearLayout playPauseLayout;
    private ImageButton playPauseButton;
    ViewPager h5Pager;
    ImageButton saveButton;
    ImageButton timelineZoomButton;
    ImageButton back15sButton;
    ImageView settingButton;
    private View audioTalkTipsView;
    int viewMode;
    private ImageButton shareCancelLandButton;
    ImageView volumeImage;
    private View bottomRightView;
    private LinearLayout landContainer;
    private ImageButton fullscreenButton;
    private ImageView changeConfigButton;
    Dialog dialog;
    ImageButton fisheyeModeButton;
    private ImageButton shareCancelPortraitButton;
    private RelativeLayout toolbarLayout;
    private RelativeLayout controllerLayout;
    private LinearLayout buttonsLayout;
    private ViewGroup actionBar;
    ToggleButton voiceToggle;
    private ToggleButton fullscreenToggle;
    ImageButton screenshotButton;
    TextView recordingTimeText;
    private ImageButton ptzButton;
    ToggleButton magicZoomToggle;
    TextView tipsText;
    public boolean isFullscreen = false;
    public boolean hasDualButtons = false;
    public boolean activeFlag = false;
    private boolean limitedMode = false;
    /**
     * Starts true. With it, the day text uses the smaller size and the fullscreen row depends only
     * on the app flag.
     */
    boolean compactLayout = true;
    int[] location = new int[2];
    /**
     * Cleared by setTitleVisible; shop buttons and labels appear only while it is true.
     */
    private boolean shopEnabled = true;
    private boolean duplexTalk = false;
    private boolean isSharedCamera;
    private boolean extendedUiEnabled;

    /**
     * Looks up and wires the main bar's controls, hiding each feature row that the app flags or
     * the camera do not support. It reads cameraInfo, displayMetrics and activity, all set before
     * it runs, and ends by calling the remaining bind steps and updateLayout.
     */
    private void initViews() {
        View root = this.rootView;
        mainSwitcher = (ViewSwitcher) root.findViewById(com.talmera.aws.R.id.player1bar_vs_main);
        toolbarLayout = (RelativeLayout) root.findViewById(com.talmera.aws.R.id.player1bar_toolbar);
        controllerLayout = (RelativeLayout) root.findViewById(com.talmera.aws.R.id.player_controler);
        buttonsLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_btns);
        actionBar = (ViewGroup) root.findViewById(com.talmera.aws.R.id.player_actionbar);
        voiceToggle = (ToggleButton) root.findViewById(com.talmera.aws.R.id.voice);
        fullscreenToggle = (ToggleButton) root.findViewById(com.talmera.aws.R.id.player1bar_tb_fullscreen);
        screenshotButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.screenshot);
        recordToggle = (ToggleButton) root.findViewById(com.talmera.aws.R.id.record);
        recordingTimeText = (TextView) root.findViewById(com.talmera.aws.R.id.recording_time);
        timeline = (Timeline) root.findViewById(com.talmera.aws.R.id.timeline);
        // Subscribed cameras keep their plan's DVR days and unsubscribed free-trial cameras get
        // 29; any other camera keeps the timeline's default.
        if (cameraInfo.isSubscribed()) {
            timeline.setStorageDays(cameraInfo.getDvrDays());
        } else if (!cameraInfo.isSubscribed() && cameraInfo.isFreeTrial()) {
            timeline.setStorageDays(29);
        }
        bottomRightView = root.findViewById(com.talmera.aws.R.id.player1bar_bottom_ll_right);
        // The timeline draws in the camera's own time zone, not the phone's; updateTimeline
        // reapplies it later.
        timeline.setTimeZone(TimeZone.getTimeZone(
                com.arcsoft.privarex.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())));
        timeline.setIs24Hour(DeviceUtils.is24Hour(activity));
        timeline.setDelegate(new PlayerBarController$TimelineScrollDelegate(this, root));
        archLoaderView = root.findViewById(com.talmera.aws.R.id.loutArchLoader);
        // The voice toggle is checked when muted. A stored LivePreviewMute of true starts it
        // checked, and its listener writes later changes back to the same preferences.
        if (AppConfig.liveAudioEnabled && cameraInfo.isNotGuestDevice()) {
            com.arcsoft.privarex.utils.PreferenceStore preferences =
                    com.arcsoft.privarex.utils.PreferenceStore.open(activity, "GeneralInfo");
            if (preferences.getBoolean("LivePreviewMute", false)) {
                voiceToggle.setChecked(true);
            }
            voiceToggle.setOnCheckedChangeListener(new PlayerBarController$MuteCheckedChangeListener(this, preferences));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_voice).setVisibility(View.GONE);
        }
        // compactLayout is true here, so the fullscreen row hides only when
        // AppConfig.fullscreenEnabled is off.
        if (!AppConfig.fullscreenEnabled || !compactLayout) {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
        }
        talkToggle = (ToggleButton) root.findViewById(com.talmera.aws.R.id.player1bar_tb_talk);
        // The talk toggle starts disabled and not clickable; updateTalkButtons enables it once the
        // stream allows talking.
        if (AppConfig.audioTalkEnabled && cameraInfo.isNotGuestDevice()) {
            audioTalkTipsView = root.findViewById(com.talmera.aws.R.id.player1bar_ll_audio_talk_tips);
            audioTalkTipsView.setOnClickListener(new PlayerBarController$TalkTipClickListener(this));
            talkToggle.setEnabled(false);
            talkToggle.setClickable(false);
            talkToggle.setOnClickListener(new PlayerBarController$TalkToggleClickListener(this));
            root.findViewById(com.talmera.aws.R.id.player1bar_audiotalk_close)
                    .setOnClickListener(new PlayerBarController$TalkCloseClickListener(this));
            talkBaseView = (AudioTalkBaseView) root.findViewById(com.talmera.aws.R.id.player1bar_talkback_hold);
            // Tap-to-talk is the duplex case, and its tip text reads part one, the word icon, then
            // part two.
            if (isTapToTalk()) {
                String part1 = activity.getResources()
                        .getString(com.talmera.aws.R.string.audio_talk_tap_stop_tip_part1);
                String part2 = activity.getResources()
                        .getString(com.talmera.aws.R.string.audio_talk_tap_stop_tip_part2);
                SpannableString tip = new SpannableString(part1 + " icon " + part2);
                Drawable drawable = activity.getResources().getDrawable(com.talmera.aws.R.drawable.talk_back_p);
                // The icon is a 15 dp square, 45 by 45 pixels at density 3.0. The span that
                // follows covers the four letters of the placeholder: with a part one of "Tap", 3
                // characters long, it runs from index 4 to 8.
                drawable.setBounds(0, 0, (int) (displayMetrics.density * 15.0F), (int) (displayMetrics.density * 15.0F));
                // the "icon" placeholder between both parts is drawn as the talk icon
                tip.setSpan(new VerticalImageSpan(drawable, 1), part1.length() + 1, part1.length() + 5, 17);
                ((TextView) this.rootView.findViewById(com.talmera.aws.R.id.audio_talk_stop_tips))
                        .setText(tip);
                ((TextView) this.rootView.findViewById(com.talmera.aws.R.id.audio_talk_stop_land_tips))
                        .setText(tip);
            }
            // The hold panel is put back in its idle state before its listener is attached.
            talkBaseView.reset();
            talkBaseView.setAudioTalkViewListener(new PlayerBarController$TalkPanelHoldListener(this));
            if (isFisheyeCamera() && duplexTalk) {
                ImageView talkIcon = (ImageView) findView(com.talmera.aws.R.id.player1bar_bottom_iv_talk);
                talkIcon.setEnabled(false);
                talkIcon.setSelected(false);
                talkIcon.setOnClickListener(new DuplexTalkClickListener(this, talkIcon));
            }
        } else {
            // With talk off, the talk row goes, and control-bar layouts also hide the bottom talk
            // icon.
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_talk).setVisibility(View.GONE);
            if (isBottomBarLayout()) {
                findView(com.talmera.aws.R.id.player1bar_bottom_iv_talk).setVisibility(View.GONE);
            }
        }
        audioTalkPromptText = (TextView) root.findViewById(com.talmera.aws.R.id.audio_talk_prompt);
        // The prompt matches the talk style: tap to start for duplex cameras, hold to talk
        // otherwise. startAudioTalk and stopAudioTalk rewrite it later.
        audioTalkPromptText.setText(isTapToTalk() ? com.talmera.aws.R.string.audio_talk_tap_start
                : com.talmera.aws.R.string.audio_talk_hold_talk);
        if (AppConfig.screenshotEnabled) {
            // Looked up in the activity's layout, not in rootView.
            tipsText = (TextView) activity.findViewById(com.talmera.aws.R.id.player1bar_tv_tips);
            root.findViewById(com.talmera.aws.R.id.player1bar_ll_snapshot)
                    .setOnTouchListener(new TouchListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_screenshot).setVisibility(View.GONE);
        }
        // The features below follow one pattern: the button is wired when its flag, and any camera
        // check, holds; otherwise its whole row is hidden.
        if (AppConfig.manualRecordEnabled) {
            recordToggle.setOnCheckedChangeListener(new RecordToggleListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_manual_record).setVisibility(View.GONE);
        }
        if (AppConfig.dialEnabled) {
            root.findViewById(com.talmera.aws.R.id.player1bar_ib_dial)
                    .setOnClickListener(new PhoneCallClickListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_dial).setVisibility(View.GONE);
        }
        // PTZ needs both the app flag and the camera's PTZ feature bit, the one the layouts show the
        // PTZ row by; when it is not supported ptzButton stays null.
        if (AppConfig.ptzEnabled && StringUtils.isBit4ClearAlias(cameraInfo.getFeatureFlags())) {
            ptzButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_ptz);
            ptzButton.setOnClickListener(new PlayerBarController$ShowPtzPanelClickListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_ptz).setVisibility(View.GONE);
        }
        magicZoomToggle = (ToggleButton) root.findViewById(com.talmera.aws.R.id.magic_zoom);
        // Only cameras reporting magic zoom support get a click handler. The row is hidden for the
        // rest, and updateMagicZoom can show it again later.
        if (cameraInfo.isMagicZoomSupported()) {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_magic_zoom)
                    .setOnClickListener(new MagicZoomClickListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }
        followButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_follow);
        // Follow is shown only in PrivarexSMB mode, and its icon shows whether the camera is
        // currently followed.
        AppMode mode = AppConfig.appMode;
        AppMode sameMode = AppConfig.appMode;
        if (mode == AppMode.PrivarexSMB) {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_follow).setVisibility(View.VISIBLE);
            // The remove-favorite icon shows for cameras where isSmbTypeTwo() is true, and the add
            // icon for the rest.
            followButton.setImageResource(cameraInfo.isSmbTypeTwo() ? com.talmera.aws.R.drawable.btn_cancel_favorite_style
                    : com.talmera.aws.R.drawable.btn_add_favorite_style);
            followButton.setOnClickListener(new FavoriteClickListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_follow).setVisibility(View.GONE);
        }
        eventButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_event);
        eventButton.setOnClickListener(new EventClickListener(this));
        favoritesButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_favorites);
        favoritesButton.setOnClickListener(new PlayerBarController$FavoritesDialogClickListener(this));
        // Cruise and fisheye-mode buttons are bound only for fisheye cameras. Otherwise
        // cruiseButton and fisheyeModeButton stay null, until setupSuiteButtons possibly binds a
        // different cruise button.
        if (isFisheyeCamera()) {
            cruiseButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_cruise);
            cruiseButton.setOnClickListener(new ToggleClickListener(this));
        }
        if (isFisheyeCamera()) {
            fisheyeModeButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_fisheye_mode);
            fisheyeModeButton.setOnClickListener(new RefreshClickListener(this));
        }
        shopButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_shop);
        // The shop needs the app flag, shopEnabled, and billing allowed on the camera; the same
        // test guards the shop label further down.
        if (AppConfig.shopEnabled && shopEnabled && cameraInfo.isBillingAllowed()) {
            shopButton.setOnClickListener(new PlayOrSwitchClickListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_shop).setVisibility(View.GONE);
        }
        helpButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_help);
        if (!AppConfig.helpEnabled) {
            root.findViewById(com.talmera.aws.R.id.player1bar_help).setVisibility(View.GONE);
        } else {
            helpButton.setOnClickListener(new PlayerBarController$HelpClickListener(this));
        }
        // The toolbar is switched off app-wide when none of its feature buttons can appear. This
        // writes to shared AppConfig, so it affects later screens as well.
        if ((!AppConfig.liveAudioEnabled || !cameraInfo.isNotGuestDevice()) && !AppConfig.screenshotEnabled
                && !AppConfig.manualRecordEnabled && !AppConfig.dialEnabled
                && (!AppConfig.ptzEnabled || !StringUtils.isBit4ClearAlias(cameraInfo.getFeatureFlags()))) {
            AppConfig.toolbarButtonsEnabled = false;
        }
        mainTitleText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_tv_maintitle);
        mainTitleText.setText(cameraInfo.getDisplayName());
        // Tapping the camera name goes back.
        mainTitleText.setOnClickListener(new GoBackClickListener(this));
        if (isBottomBarLayout()) {
            // This button exists only in control-bar layouts and is hidden for shared cameras.
            changeConfigButton = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_ib_change_config);
            changeConfigButton.setVisibility(isSharedCamera ? View.GONE : View.VISIBLE);
            changeConfigButton.setOnClickListener(new CameraSettingsClickListener(this));
        }
        shareCancelPortraitButton = (ImageButton) findView(com.talmera.aws.R.id.player1bar_ib_share_cancel_p);
        shareCancelPortraitButton.setVisibility(isSharedCamera ? View.VISIBLE : View.GONE);
        shareCancelPortraitButton.setOnClickListener(new TimelineClickListener(this));
        fullscreenButton = (ImageButton) findView(com.talmera.aws.R.id.player1bar_ib_fullscreen);
        landContainer = (LinearLayout) findView(com.talmera.aws.R.id.player1bar_ll_container_l);
        shareCancelLandButton = (ImageButton) findView(com.talmera.aws.R.id.public_player_btn_share_cancel_l);
        shareCancelLandButton.setOnClickListener(new ToggleTimelineClickListener(this));
        settingButton = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_ib_setting);
        // Settings is hidden in limited mode, for shared cameras, when disabled, and in PrivarexAli
        // mode unless extendedUiEnabled is set.
        settingButton.setVisibility(!limitedMode && AppConfig.settingsEnabled
                && (AppConfig.appMode != AppMode.PrivarexAli || extendedUiEnabled) && !isSharedCamera ? 0 : 8);
        // Icon priority: the add icon wins when configured, then the update-hint icon that marks a
        // pending firmware update, and the generic more icon last.
        if (AppConfig.showAddInsteadOfSettings) {
            settingButton.setImageResource(com.talmera.aws.R.drawable.nav_add_n);
        } else if (AppConfig.firmwareUpdateHintEnabled) {
            if (cameraInfo.hasFirmwareUpdate()) {
                settingButton.setImageResource(com.talmera.aws.R.drawable.btn_menu_setting_update);
            } else {
                settingButton.setImageResource(com.talmera.aws.R.drawable.btn_menu_setting);
            }
        } else {
            settingButton.setImageResource(com.talmera.aws.R.drawable.btn_menu_more);
        }
        settingButton.setOnClickListener(new CameraSettingsClickListener(this));
        volumeImage = (ImageView) this.rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_iv_volume);
        zoomPercentText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_text_zoompercent);
        // A max of 0 gives empty text until a zoom range is known.
        setZoomText(zoomPercentText, 0, 0);
        surfaceZoomText = (TextView) root.findViewById(com.talmera.aws.R.id.tv_surface_zoom);
        // INVISIBLE keeps its space; setZoom shows it and hideZoomRunnable hides it again.
        surfaceZoomText.setVisibility(View.INVISIBLE);
        timeText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_text_time);
        changXingTimeView = root.findViewById(com.talmera.aws.R.id.changxing_player1bar_text_time);
        changXingTimeText = (TextView) root.findViewById(com.talmera.aws.R.id.changxing_player1bar_text_time_time);
        changXingCourseText = (TextView) root.findViewById(com.talmera.aws.R.id.changxing_player1bar_text_time_course);
        // ChangXing swaps the plain time for the schedule view, which updateScheduleText fills
        // with the time and the current course.
        if (AppConfig.appMode == AppMode.ChangXing) {
            timeText.setVisibility(View.GONE);
            changXingTimeView.setVisibility(View.VISIBLE);
        }
        ptzTimeText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_ptz_text_time);
        motionEventIcon = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_event_motion);
        faceEventIcon = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_event_face);
        soundEventIcon = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_event_sound);
        refreshLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_refresh);
        // A tap on the refresh prompt ends flow-saver mode; setFlowSaverMode shows and hides the
        // prompt.
        refreshLayout.setOnClickListener(new StopFlowSaverClickListener(this));
        turnOnLayout = root.findViewById(com.talmera.aws.R.id.player1bar_ll_turnon);
        turnOnSwitch = (SettingsSwitch) root.findViewById(com.talmera.aws.R.id.player1bar_ss_turnon);
        // The turn-on row doubles as selectorPanel, which toggleSelectorPanel shows and
        // hideSelectorPanel hides.
        turnOnLayout.setVisibility(View.GONE);
        turnOnSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));
        replayLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_replay);
        replayLayout.findViewById(com.talmera.aws.R.id.player_replay)
                .setOnClickListener(new PlayerBarController$ReplayClickListener(this));
        replayLayout.findViewById(com.talmera.aws.R.id.player_play)
                .setOnClickListener(new PlayerBarController$ResumePlaybackClickListener(this));
        currentDayText = (TextView) root.findViewById(com.talmera.aws.R.id.current_day);
        // The size is applied in pixels from a dimension resource, and compactLayout picks the
        // smaller of the two.
        currentDayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources()
                .getDimension(compactLayout ? com.talmera.aws.R.dimen.testSize12
                : com.talmera.aws.R.dimen.testSize20));
        String today = com.arcsoft.privarex.utils.DateFormats.formatDate(activity, System.currentTimeMillis());
        // Starts with today's date, formatted from the phone's clock.
        currentDayText.setText(today);
        currentDayText.setOnClickListener(new DateSelectClickListener(this));
        goLiveButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.goto_live);
        // Go-live starts disabled. updateControls and updateControlsEnabled enable it during
        // playback when no talk is running.
        goLiveButton.setEnabled(false);
        goLiveButton.setOnClickListener(new GoLiveClickListener(this));
        eventPlayView = root.findViewById(com.talmera.aws.R.id.player1bar_eventplay);
        eventPlayView.setVisibility(limitedMode ? View.GONE : View.VISIBLE);
        eventPlayView.setOnClickListener(new EventClickListener(this));
        favoritesView = root.findViewById(com.talmera.aws.R.id.player1bar_favorites);
        favoritesView.setVisibility(View.VISIBLE);
        favoritesView.setOnClickListener(new PlayerBarController$FavoritesDialogClickListener(this));
        shopText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_shop);
        if (AppConfig.appMode == AppMode.ChangXing) {
            shopText.setText(activity.getResources().getString(com.talmera.aws.R.string.changxing_dvr_plan_title));
        }
        if (AppConfig.shopEnabled && shopEnabled && cameraInfo.isBillingAllowed()) {
            shopText.setOnClickListener(new ChangXingOrDefaultClickListener(this));
        } else {
            shopText.setVisibility(View.GONE);
        }
        helpView = root.findViewById(com.talmera.aws.R.id.player1bar_help);
        if (!AppConfig.helpEnabled) {
            helpView.setVisibility(View.GONE);
        } else {
            helpView.setOnClickListener(new PlayerBarController$HelpClickListener(this));
        }
        faceRecognitionButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_fr);
        if (AppConfig.appMode != AppMode.ChangXing && AppConfig.appMode != AppMode.PrivarexAli) {
            // Outside ChangXing and PrivarexAli, the face icon marks whether a valid face is
            // registered; onEventMainThread and updateRecordIcon refresh it later.
            faceRecognitionButton.setImageResource(com.arcsoft.privarex.face.FaceManager.getInstance().hasValidFace()
                    ? com.talmera.aws.R.drawable.btn_player_fr_new
                    : com.talmera.aws.R.drawable.btn_player_fr);
        } else {
            faceRecognitionButton.setImageResource(com.talmera.aws.R.drawable.btn_player_fr_not_beta);
        }
        if (AppConfig.faceRecognitionEnabled) {
            // The face row is hidden in fullscreen restricted mode. Enabling face recognition also
            // hides the fullscreen row unconditionally.
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fr)
                    .setVisibility(isFullscreen && shouldHideFaceRecognition() ? View.GONE : View.VISIBLE);
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
            faceRecognitionButton.setOnClickListener(new PlayerBarController$FaceRecognitionClickListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fr).setVisibility(View.GONE);
        }
        saveButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_save);
        if (AppConfig.eventSaveEnabled) {
            // The save button starts disabled; updateControls enables it for recorded playback.
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(new PlayerBarController$EditEventClickListener(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_event_save).setVisibility(View.GONE);
        }
        back15sButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_back15s);
        playPauseLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_playpause);
        // The play/pause row starts hidden, and its button is wired only when the back-15s feature
        // is on.
        playPauseLayout.setVisibility(View.GONE);
        playPauseButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player_playpause);
        if (AppConfig.back15sEnabled) {
            back15sButton.setEnabled(false);
            back15sButton.setOnClickListener(new Rewind15sClickListener(this));
            playPauseButton.setSelected(true);
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
                playPauseButton.setOnClickListener(new PlayerBarController$PlayPauseClickListener(this));
            }
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_back15s).setVisibility(View.GONE);
        }
        timelineZoomButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.timeline_zoom);
        timelineZoomButton.setOnClickListener(new TimelineZoomInClickListener(this));
        // Control-bar layouts drop the timeline zoom button.
        if (isBottomBarLayout()) {
            timelineZoomButton.setVisibility(View.GONE);
        }
        if (AppConfig.bitrateSwitchEnabled) {
            root.findViewById(com.talmera.aws.R.id.player1_rl_hd_mask)
                    .setOnClickListener(new BitrateMaskClickListener(this));
            ((TextView) root.findViewById(com.talmera.aws.R.id.player1_tv_current_biterate))
                    .setOnClickListener(new CurrentBitrateClickListener(this));
            root.findViewById(com.talmera.aws.R.id.player1_tv_sd).setOnClickListener(new TurnOffClickListener(this));
            root.findViewById(com.talmera.aws.R.id.player1_tv_auto).setOnClickListener(new PlayerBarController$AutoBitrateClickListener(this));
            root.findViewById(com.talmera.aws.R.id.player1_tv_hd).setOnClickListener(new PlayerBarController$HdBitrateClickListener(this));
            // Marks the camera's current "On", "Off" or "Auto" setting; any other value leaves all
            // three unselected.
            updateBiterateSelection(cameraInfo.getHdVideo());
            showCurrentBiterate();
        } else {
            root.findViewById(com.talmera.aws.R.id.player1_rl_biterate).setVisibility(View.GONE);
        }
        if (AppConfig.faceRecognitionEnabled) {
            personListLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_person_list);
        }
        if (AppConfig.currentTimeClickEnabled) {
            findView(com.talmera.aws.R.id.player1_ll_current_time)
                    .setOnClickListener(new PlayerBarController$CurrentTimeClickListener(this));
        }
        // H5 pages appear only in PrivarexAli mode with the flag and extendedUiEnabled; otherwise
        // h5Pager stays null.
        if (AppConfig.appMode == AppMode.PrivarexAli && AppConfig.h5PagesEnabled && extendedUiEnabled) {
            h5Pager = (ViewPager) this.rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_vp_h5_pages);
            h5Pager.setOnPageChangeListener(new PlayerBarController$H5PageChangeListener(this));
            h5Pager.setVisibility(View.VISIBLE);
            h5Pager.setAdapter(new com.arcsoft.privarex.h5.H5PagerAdapter(activity, this, cameraInfo));
        }
        // Order matters: updateLayout styles fields that the steps above bind, including
        // talkToggle2 from initToolbarViews and nextButton from initPlayerViews.
        initExtraViews();
        initBottomViews();
        initPlayerViews(root);
        initToolbarViews(root);
        updateLayout();
    }

    boolean ptzShown;
    PlayerStateListener playbackState;
    /**
     * Created on first use by showRecordDetails and closed in release().
     */
    private RecordingManager recordingManager;
    /**
     * Set only by updateSelectedRecord and cleared by setSelectedRecord and loadRecordsAt;
     * hasSelectedRecord and onRecordSelected test it.
     */
    TimelineEntry selectedItem;
    View floatingView;
    LinearLayout bottomButtonsLayout;
    Dialog loadingDialog;
    /**
     * Holds the fisheye mode popup while it is shown; dismissFisheyePopup clears it.
     */
    FisheyeModePopup dayPicker;
    private RelativeLayout rootLayout;
    private View contentView;
    private LinearLayout actionBarLayout;
    ToggleButton audioToggle;
    public boolean isFullScreen = false;
    public boolean isPaused = false;
    boolean audioEnabled = true;
    boolean isLoading = false;
    boolean timelineShown = AppConfig.showTimelineDefault;
    boolean isChangingPage = false;
    boolean isSeeking = false;
    private boolean isFirstLoad = true;
    boolean timelineLoaded = false;
    /**
     * refreshTimeline removes pending posts before posting it again, so that path leaves at most
     * one queued copy.
     */
    public Runnable hideRunnable = new HideControlsRunnable(this);
    private PlayerHost controlBarListener;

    /**
     * Hides the four PTZ arrow images; nothing in this method shows them again.
     */
    final void hidePtzButtons() {
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_down).setVisibility(View.GONE);
    }

    // Sizes the PTZ panel to fill the screen below the video area
    public void adjustPtzLayout(int mPtzControlBarHeight) {
        // landscape is 1 only for fullscreen on a non-phone device, so phones use the portrait
        // sizing in fullscreen too.
        int landscape;
        int topMargin = 0;
        int value = 1;
        int[] deviceScreenSize = new int[2];
        DeviceUtils.getScreenSize(activity, deviceScreenSize);
        if (!this.isFullScreen || DeviceUtils.isPhone(activity)) {
            landscape = 0;
        } else {
            landscape = 1;
        }
        findView(com.talmera.aws.R.id.ll_ptz_tips_controlor).setVisibility(this.isFullScreen ? View.GONE : View.VISIBLE);
        findView(com.talmera.aws.R.id.bottom_ll_ptz_control).setBackgroundResource(
                this.isFullScreen ? com.talmera.aws.R.color.transparent : com.talmera.aws.R.color.clr_white);
        int sbh = DeviceUtils.getStatusBarHeight(activity);
        int cbh = DeviceUtils.getBottomBarHeight(activity);
        View ptz_control = findView(com.talmera.aws.R.id.bottom_ll_ptz_control);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ptz_control.getLayoutParams();
        // min(fScreen, 1/fScreen) gives the short-to-long ratio whichever order screenSize holds,
        // so 1280 by 720 gives 0.5625.
        float fScreen = ((float) this.screenSize[0]) * 1.0f / ((float) this.screenSize[1]);
        if (landscape == 0) {
            // In the portrait case the top margin is the video height, deviceScreenSize[1] times
            // that ratio; 73 dp is added below in both cases.
            topMargin = (int) (((float) deviceScreenSize[value]) * Math.min(fScreen, 1.0f / fScreen));
        }
        topMargin = (int) (((float) topMargin) + (73.0f * this.displayMetrics.density));
        // Worked case at density 3.0, with deviceScreenSize {1920, 1080}, a 16:9 video, a 72 px
        // status bar and no bottom bar. The top margin is 607 + 219 = 826, and the height is 1920
        // - 72 - 0 - 826 = 1022, plus the control bar height passed in.
        lp.height = (deviceScreenSize[0] - sbh) - cbh;
        lp.height -= topMargin;

        Logger.info("MediaPlayerController", "ptztest-----lp.height = " + lp.height);
        lp.height += mPtzControlBarHeight;
        Logger.info("MediaPlayerController", "ptztest-----after lp.height = " + lp.height);
        ptz_control.setLayoutParams(lp);

        View tips = findView(com.talmera.aws.R.id.ll_ptz_tips_controlor);
        lp = (ViewGroup.MarginLayoutParams) tips.getLayoutParams();
        // The tips area takes exactly the video height, with no added margin.
        lp.height = (int) (((float) deviceScreenSize[value]) * Math.min(fScreen, 1.0f / fScreen));
        tips.setLayoutParams(lp);

        View favorite_list = findView(com.talmera.aws.R.id.prl_favorite_list);
        lp = (ViewGroup.MarginLayoutParams) favorite_list.getLayoutParams();
        // value is reused here as a width: MATCH_PARENT (-1) in the portrait case, and 540 dp
        // otherwise, which is 1620 px at density 3.0.
        if (landscape == 0) {
            value = -1;
        } else {
            value = (int) (this.displayMetrics.density * 540.0f);
        }
        lp.width = value;
        favorite_list.setLayoutParams(lp);
    }

    /**
     * Each action has a portrait and a landscape button that share one listener instance, so both
     * behave the same. Nothing is bound unless the action bar is enabled.
     */
    private void bindActionButtons(View root) {
        if (AppConfig.actionBarEnabled) {
            View.OnClickListener shareListener = new PlayerBarController$ShareActionClickListener(this);
            root.findViewById(com.talmera.aws.R.id.player1bar_tv_action_share).setOnClickListener(shareListener);
            root.findViewById(com.talmera.aws.R.id.player1bar_tv_action_share_land).setOnClickListener(
                    shareListener);
            View.OnClickListener saveListener = new SaveActionListener(this);
            root.findViewById(com.talmera.aws.R.id.player1bar_tv_action_save).setOnClickListener(saveListener);
            root.findViewById(com.talmera.aws.R.id.player1bar_tv_action_save_land).setOnClickListener(saveListener);
            View.OnClickListener favoriteListener = new FavoriteActionListener(this);
            root.findViewById(com.talmera.aws.R.id.player1bar_tv_action_favorite).setOnClickListener(favoriteListener);
            root.findViewById(com.talmera.aws.R.id.player1bar_tv_action_favorite_land).setOnClickListener(
                    favoriteListener);
            View.OnClickListener dleteListener = new DeleteActionListener(this);
            root.findViewById(com.talmera.aws.R.id.player1bar_btn_action_detele).setOnClickListener(dleteListener);
            root.findViewById(com.talmera.aws.R.id.player1bar_btn_action_detele_land).setOnClickListener(
                    dleteListener);
            root.findViewById(com.talmera.aws.R.id.player1bar_iv_manager_play)
                    .setOnClickListener(new ManagerPlayListener(this));
        }
    }

    /**
     * Saves the range selected in the timeline manager. targetState tells what follows the save:
     * 0 shares the saved range, 1 marks it as a favorite and 2 only saves it.
     */
    void saveSelectedRange(final int targetState) {
        long selectedStartTime = this.timeline.getSelectedStartTime();
        long selectedEndTime = this.timeline.getSelectedEndTime();
        // An empty or inverted selection, with start not before end, does nothing and shows
        // nothing. Otherwise the host's connecting dialog comes up before the save task starts,
        // and targetState travels in the callback.
        if (selectedStartTime < selectedEndTime) {
            forwardStreamCommand(null, this.activity.getString(com.talmera.aws.R.string.connecting_message));
            new SaveEventTask(this.activity, this.cameraInfo, selectedStartTime, selectedEndTime, true,
                    new SaveRangeCallback(this, targetState)).execute(new Void[0]);
        }
    }

    /**
     * Cancel dismisses and the positive button runs DeleteConfirmListener; back or an outside
     * touch also close the dialog.
     */
    final void showDeleteConfirm() {
        AlertDialog dialog = DialogBuilder.newBuilder(this.activity).setTitle(
                activity.getString(com.talmera.aws.R.string.recorded_video_manager_delete_forever)).setMessage(
                        com.talmera.aws.R.string.recorded_video_manager_delete_tips).setNegativeButton(
                                activity.getString(com.talmera.aws.R.string.btn_cancel),
                                new DismissDialogListener(this)).setPositiveButton(
                                        activity.getString(com.talmera.aws.R.string.face_registration_delete),
                                        new DeleteConfirmListener(this)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final void loadSelectedRecords() {
        long selectedStartTime = this.timeline.getSelectedStartTime();
        long selectedEndTime = this.timeline.getSelectedEndTime();
        // Same guard as saveSelectedRange: the range must be non-empty before the play task
        // starts.
        if (selectedStartTime < selectedEndTime) {
            forwardStreamCommand(null, this.activity.getString(com.talmera.aws.R.string.connecting_message));
            new RecordPlayTask(this.cameraInfo, selectedStartTime, selectedEndTime,
                    new PlaySelectedCallback(this)).execute(new Void[0]);
        }
    }

    /**
     * Looks up the recording at the given time and downloads it. A cached lookup is accepted.
     */
    void downloadRecordAt(long timeStamp) {
        queryRecord(timeStamp, true);
    }

    /**
     * canUseCache goes to the callback, not to the query task itself.
     */
    private void queryRecord(long timeStamp, boolean canUseCache) {
        new RecordQueryTask(this.cameraInfo, timeStamp, new QueryRecordCallback(this, canUseCache)).execute(new Void[0]);
    }

    void downloadRecord(RecordVideoInfo info) {
        // The download directory doubles as the storage check. When it does not exist, a
        // no-SD-card toast shows and nothing downloads; with storage present, a null info is
        // ignored silently.
        if (!DownloadService.getDownloadDir().exists()) {
            DeviceUtils.showToast(this.activity, this.activity.getString(com.talmera.aws.R.string.no_sdcard_img));
        } else if (info != null) {
            String filePath = ClipPathUtil.getClipPath(UserSession.email, info, true);
            String thumbPath = ClipPathUtil.getClipPath(UserSession.email, info, false);
            String name = info.getName();
            // Falls back to this camera's id when the record carries no device id.
            String deviceSrc = !TextUtils.isEmpty(info.getDeviceId()) ? info.getDeviceId() : this.cameraInfo.getSrcId();
            // File type 100 is passed on as download type 1, and every other type as 0.
            int type = info.getFileType() == 100 ? 1 : 0;
            Logger.info("MediaPlayerController", String.format("download start, file=[%s], thumb=[%s], name=[%s], type=[%s]",
                    new Object[]{filePath, thumbPath, name, Integer.valueOf(type)}));
            DownloadService.startDownload(this.activity, type, name, filePath, thumbPath, deviceSrc, info.getDownloadServer());
        }
    }

    void editEvent(long timeStamp) {
        Intent intent = new Intent(this.activity, EventSaveEditActivity.class);
        Bundle bundle = new Bundle();
        // Only an event found at that exact time on this camera opens the editor; otherwise a
        // failure toast shows.
        CloudVideoEvent event = this.timeline.findEvent(this.cameraInfo.getSrcId(), timeStamp);
        if (event != null) {
            bundle.putSerializable("com.talmera.aws.eventinfo", event);
            bundle.putString("com.talmera.aws.timezone", this.cameraInfo.getTimeZone());
            bundle.putString("com.talmera.aws.src", this.cameraInfo.getSrcId());
            bundle.putString("com.talmera.aws.downloadserver", event.getOwner());
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            return;
        }
        DeviceUtils.showToast(this.activity, com.talmera.aws.R.string.setting_failed);
    }

    void showErrorDialog(String msg) {
        AlertDialog dialog = DialogBuilder.newBuilder(this.activity).setTitle(
                this.activity.getString(com.talmera.aws.R.string.uh_oh)).setMessage(
                        msg).setPositiveButton(this.activity.getString(com.talmera.aws.R.string.btn_ok),
                                new DismissListener(this)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    void showRecordDetails(long timeStamp) {
        CloudVideoEvent event = this.timeline.findEvent(this.cameraInfo.getSrcId(), timeStamp);
        if (event != null) {
            // Created once with the owner of the first event shown, and later events reuse it even
            // if their owner differs. release() closes it.
            if (this.recordingManager == null) {
                this.recordingManager = new RecordingManager(this.activity,
                        new CameraSession(this.activity, this.cameraInfo), event.getOwner());
            }
            this.recordingManager.show(event);
            return;
        }
        DeviceUtils.showToast(this.activity, com.talmera.aws.R.string.setting_failed);
    }

    final void openMyService() {
        try {
            // The class is resolved by name at run time. When it is not in the build, the failure
            // is only logged and nothing opens.
            Class<?> cls = Class.forName("com.privarex.changxing.MyServiceActivity");
            Intent service = new Intent(this.activity, cls);
            service.putExtra("com.talmera.aws.src", this.cameraInfo.getSrcId());
            this.activity.startActivity(service);
        } catch (ClassNotFoundException e) {
            Logger.debug("MediaPlayerController", "ClassNotFoundException com.privarex.changxing.MyServiceActivity");
        }
    }

    final void openDvrPlan() {
        Intent intent = new Intent(this.activity, DVRPlanActivity.class);
        // DVRPlanActivity is the default target; the Privarex provider takes precedence over the
        // Hemu plan flag.
        if (AppConfig.appMode == AppMode.Privarex) {
            intent.setClass(this.activity, PrivarexServiceActivity.class);
        } else if (AppConfig.hemuPlanEnabled) {
            intent.setClass(this.activity, HemuDVRPlanPurchaseActivity.class);
        }
        intent.putExtra("com.talmera.aws.src", this.cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.did", this.cameraInfo.getDid());
        // Plan details are attached only when the host has device info; without a host, the plan
        // screen gets just the ids.
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.talmera.aws.deviceinfo", new DVRPlanInfo(
                    deviceInfo.iServiceID,
                    deviceInfo.sStartTime, deviceInfo.sEndTime,
                    deviceInfo.iAutoPayment));
            intent.putExtras(bundle);
        }
        // Request code 0; the result goes to the activity's onActivityResult, not to this
        // controller.
        this.activity.startActivityForResult(intent, 0);
    }

    final void openSupport() {
        Intent intent = new Intent(this.activity, SupportActivity.class);
        intent.putExtra("com.talmera.aws.src", this.cameraInfo.getSrcId());
        this.activity.startActivity(intent);
    }

    final void openFaceRecognition() {
        // When isStatusOk() is true, the upgrade dialog shows instead of the face screen.
        if (this.cameraInfo.isStatusOk()) {
            showUpgradeDialog();
            return;
        }
        Intent intent = new Intent(this.activity, com.arcsoft.privarex.face.FaceRecognitionManagerActivity.class);
        intent.putExtra("com.talmera.aws.src", this.cameraInfo.getSrcId());
        this.activity.startActivity(intent);
    }

    final void openRecordedVideos() {
        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.src", "ArcSoftCloud");
        intent.putExtra("com.talmera.aws.iscloud", true);
        intent.putExtra("com.talmera.aws.fromplayer", true);
        intent.putExtra("com.talmera.aws.macid", this.cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.did", this.cameraInfo.getDid());
        intent.putExtra("com.talmera.aws.devicename", this.cameraInfo.getDisplayName());
        DeviceInfo device = getDeviceInfo();
        // -1 marks that no device info is available.
        intent.putExtra("com.talmera.aws.dvrserviceid", device == null ? -1 : device.iServiceID);
        Class<?> cls =  RecordedVideosWithModeActivity.class;
        // audioEnabled is false while the audio toggle is checked, and then the Ex variant of the
        // recorded videos screen opens.
        if (!this.audioEnabled) {
            cls = RecordedVideosWithModeActivityEx.class;
        }
        intent.setClass(this.activity, cls);
        this.activity.startActivity(intent);
    }

    public void openEventsScreen() {
        IPCamApplication.getTracker().logEvent("1_Video_Events");
        String flurryEnum = "tap on events";
        String umengEnum = "tap_on_events";
        Map<String, String> params = new HashMap<>();
        // One of two analytics helpers is chosen by the statistics type string. Each gets a tap
        // event and a view event tagged as coming from PhonePlayer, under its own event names.
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent(flurryEnum);
            params.put("from", "PhonePlayer");
            flurryEnum = "View events screen";
            FlurryHelper.logEventWithParams(flurryEnum, params);
        } else {
            UmengHelper.logEvent(umengEnum);
            params.put("from", "PhonePlayer");
            umengEnum = "View_events_screen";
            UmengHelper.logEventWithParams(umengEnum, params);
        }
        Intent intent = new Intent();
        intent.putExtra("com.talmera.aws.src", this.cameraInfo.getSrcId());
        // The events screen starts at the timeline's current camera time.
        intent.putExtra("com.talmera.aws.CameraTime", this.timeline.getCameraTime());
        intent.setClass(this.activity, EventsActivity.class);
        this.activity.startActivity(intent);
    }

    private void showFisheyePopup(View popupAnchorView) {
        if (AppConfig.fisheyeEnabled) {
            LayoutInflater inflator = (LayoutInflater) this.activity.getSystemService("layout_inflater");
            int viewId = com.talmera.aws.R.layout.popupwindow_fisheye_modes;
            ViewGroup root = null;
            View anchor = inflator.inflate(viewId, root, false);
            Logger.debug("MediaPlayerController", "4567----mCameraInfo.getFisheyeInstallPos() = " + this.cameraInfo.getExtraInfo());
            // Install position 2 offers only the rectangle mode
            if (this.cameraInfo.getExtraInfo().equalsIgnoreCase(String.valueOf(2))) {
                anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_round).setVisibility(View.GONE);
                anchor.findViewById(com.talmera.aws.R.id.fisheye_divider_left).setVisibility(View.GONE);
                anchor.findViewById(com.talmera.aws.R.id.fisheye_divide_right).setVisibility(View.GONE);
                anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_split).setVisibility(View.GONE);
            }
            // The popup is kept in dayPicker so dismissFisheyePopup can close it.
            this.dayPicker = new FisheyeModePopup(this.activity, popupAnchorView, anchor, this.isFullScreen);
            ImageView roundBtn = (ImageView) anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_round);
            ImageView rectBtn = (ImageView) anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_rectangle);
            ImageView splitBtn = (ImageView) anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_split);
            if (this.isFullScreen) {
                roundBtn.setImageResource(com.talmera.aws.R.drawable.suite_camera_round_land);
                rectBtn.setImageResource(com.talmera.aws.R.drawable.suite_camera_rectangle_land);
                splitBtn.setImageResource(com.talmera.aws.R.drawable.suite_camera_grid_land);
            }
            // controlBarState picks the selected mode: 7 marks round, 1 rectangle and 8 split. For
            // install position 2 the round button is hidden, and the rectangle takes state 7
            // together with its own single-rectangle listener.
            roundBtn.setSelected(this.controlBarState == 7);
            roundBtn.setOnClickListener(new FisheyeRoundListener(this));
            if (this.cameraInfo.getExtraInfo().equalsIgnoreCase(String.valueOf(2))) {
                rectBtn.setSelected(this.controlBarState == 7);
                rectBtn.setOnClickListener(new FisheyeSingleRectangleListener(this));
            } else {
                rectBtn.setSelected(this.controlBarState == 1);
                rectBtn.setOnClickListener(new FisheyeRectangleListener(this));
            }
            splitBtn.setSelected(this.controlBarState == 8);
            splitBtn.setOnClickListener(new FisheyeSplitListener(this));
            this.dayPicker.show();
        }
    }

    private void dismissFisheyePopup() {
        if (AppConfig.fisheyeEnabled && this.dayPicker != null) {
            this.dayPicker.dismiss();
            this.dayPicker = null;
        }
    }

    private void loadRecords(long startTime, long endTime, boolean hasEventIcon) {
        // The loading spinner shows only when hasEventIcon is set. The last argument asks for live
        // timeline data only when that feature is on and isStatusOk() holds.
        if (hasEventIcon) {
            this.archLoaderView.setVisibility(View.VISIBLE);
        }
        this.timelineManager.loadRange(startTime, endTime, 3000, hasEventIcon,
                AppConfig.liveTimelineEnabled && this.cameraInfo.isStatusOk());
    }

    /**
     * Same as loadRecords, but for two ranges in one request.
     */
    private void loadRecordsTwoRanges(long start1, long end1, long start2, long end2, boolean hasEvent) {
        if (hasEvent) {
            this.archLoaderView.setVisibility(View.VISIBLE);
        }
        this.timelineManager.loadTwoRanges(start1, end1, start2, end2, 3000, hasEvent,
                AppConfig.liveTimelineEnabled && this.cameraInfo.isStatusOk());
    }

    /**
     * silent is passed on inverted as the manager's third argument.
     */
    private void reloadTimeline(boolean reload, boolean silent) {
        // The host is refreshed instead of loading anything in two cases. One is while
        // isTalkingAllowed() is true, meaning the host's isFullScreen() or no host at all, and the
        // live timeline is off. The other is when the camera has a pending update or is paused.
        if ((isTalkingAllowed() && !AppConfig.liveTimelineEnabled) || this.cameraInfo.hasPendingUpdate() || this.cameraInfo.isStatusPaused()) {
            stopPlayback();
            return;
        }
        long cameraTime = this.timeline.getCameraTime();
        Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.timeFormat.format(
                Long.valueOf(cameraTime)) + " raw data : " + cameraTime);
        if (!this.isChangingPage) {
            // Step 1 is tracked only until the first record arrives, at which point onRecordAdded
            // sets isChangingPage.
            EventTracker.track(CameraAction.GetTimeLine, SetupStep.Step1);
        }
        long dayStart = DateFormats.getDayStart(cameraTime).longValue();
        // Loads DAY_COUNT whole days ending at the end of the camera's current day. 86400000 ms is
        // one day, so with DAY_COUNT 7 the start is midnight six days back.
        this.timelineManager.loadAllCloudRecords(dayStart - ((Timeline.DAY_COUNT - 1) * 86400000L),
                DateFormats.getDayEnd(cameraTime).longValue(), !silent);
    }

    public void reloadTimelineAt(long cameraTime) {
        // Unlike reloadTimeline, an empty manager also stops the reload. This method therefore
        // only refreshes a timeline that already holds data, and the !isEmpty() passed below is
        // then true.
        if (((isTalkingAllowed() && !AppConfig.liveTimelineEnabled) || this.cameraInfo.hasPendingUpdate() || this.cameraInfo.isStatusPaused() || this.timelineManager.isEmpty())) {
            return;
        }
        Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.timeFormat.format(
                Long.valueOf(cameraTime)) + " raw data : " + cameraTime);
        if (!this.isChangingPage) {
            EventTracker.track(CameraAction.GetTimeLine, SetupStep.Step1);
        }
        // One-day mode on SD-card cameras covers the previous and the given day, two calendar
        // days; otherwise the range is DAY_COUNT days, as in reloadTimeline.
        if (AppConfig.oneDayTimeline && this.cameraInfo.isSdCardSupported()) {
            loadRecords(DateFormats.getDayStart(cameraTime).longValue() - 86400000L, DateFormats.getDayEnd(cameraTime).longValue(),
                    !this.timelineManager.isEmpty());
        } else {
            loadRecords(DateFormats.getDayStart(cameraTime).longValue() - ((Timeline.DAY_COUNT - 1) * 86400000L),
                    DateFormats.getDayEnd(cameraTime).longValue(), !this.timelineManager.isEmpty());
        }
    }

    public void reloadTimelineNow() {
        if (((isTalkingAllowed() && !AppConfig.liveTimelineEnabled) || this.cameraInfo.hasPendingUpdate() || this.cameraInfo.isStatusPaused() || this.timelineManager.isEmpty())) {
            return;
        }
        long cameraTime = this.timeline.getCameraTime();
        Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.timeFormat.format(
                Long.valueOf(cameraTime)) + " raw data : " + cameraTime);
        if (!this.isChangingPage) {
            EventTracker.track(CameraAction.GetTimeLine, SetupStep.Step1);
        }
        if (AppConfig.oneDayTimeline && this.cameraInfo.isSdCardSupported()) {
            // Here one-day mode loads a rolling 24 hours ending at the current camera time, rather
            // than the whole days reloadTimelineAt loads.
            loadRecords(cameraTime - 86400000L, cameraTime, !this.timelineManager.isEmpty());
            return;
        }
        loadRecords(DateFormats.getDayStart(cameraTime).longValue() - ((Timeline.DAY_COUNT - 1) * 86400000L),
                DateFormats.getDayEnd(cameraTime).longValue(), !this.timelineManager.isEmpty());
    }

    /**
     * Posts hideRunnable at once. When talking is not allowed or the live timeline is on, it then
     * sends message 27 and enables the event buttons; otherwise it sends message 28 with the event
     * buttons disabled.
     */
    public void refreshTimeline() {
        this.uiHandler.removeCallbacks(this.hideRunnable);
        this.uiHandler.post(this.hideRunnable);
        if (!isTalkingAllowed() || AppConfig.liveTimelineEnabled) {
            this.uiHandler.sendEmptyMessage(0x1b);
            updateEventButtons(true);
            return;
        }
        this.uiHandler.sendEmptyMessage(0x1c);
        updateEventButtons(false);
    }

    @Override
    public void onRecordAdded(LecamCloudDef.OutTimeLineParam record) {
        // Acts when the camera has no pending update and is not paused, or when no peer connection
        // exists for it at all.
        if ((!this.cameraInfo.hasPendingUpdate() && !this.cameraInfo.isStatusPaused()) || !PeerManager.isConnected(this.cameraInfo.getSrcId())) {
            if (!this.isChangingPage) {
                EventTracker.track(CameraAction.GetTimeLine, SetupStep.Step2);
                // Set once, so step 2 is tracked for the first record only, and later timeline
                // loads stop tracking step 1.
                this.isChangingPage = true;
            }
            // sendTalkState(true) queues message 24 with arg1 0.
            sendTalkState(true);
        }
    }

    @Override
    public void onRangeAdded(long start, long end) {
        // Queues message 33 with arg1 0.
        sendMuteState(true);
    }

    @Override
    public void onRecordRemoved(LecamCloudDef.OutTimeLineParam param) {
        if ((!this.cameraInfo.hasPendingUpdate() && !this.cameraInfo.isStatusPaused()) || !PeerManager.isConnected(this.cameraInfo.getSrcId())) {
            if (!this.isChangingPage) {
                EventTracker.track(CameraAction.GetTimeLine, SetupStep.Step2);
                this.isChangingPage = true;
            }
            sendTalkState(false);
        }
    }

    @Override
    public void onRangeRemoved(long start, long end) {
        // Read before the message is queued. The records list is refreshed from start only when
        // isStreamStopped() is false, a segment exists and nothing is selected.
        boolean hasRecord = this.timelineManager.getFirstSegment() != null;
        sendMuteState(false);
        if (!isStreamStopped() && hasRecord && this.selectedItem == null) {
            refreshRecords(start);
        }
    }

    /**
     * Named message codes for uiHandler; other codes in this class are used as bare numbers.
     */
    private static final int MSG_HIDE_CONTROL = 3;
    private static final int MSG_DELAY_HIDE_SPEEK_BUTTON = 4;
    private static final int MSG_HIDE_DATE_TITLE = 20;
    private static final int MSG_HIDE_REC_WITHOUT_DELAY = 26;

    /**
     * The 6 s before the speak row hides in portrait; showControls() uses the same 6000 ms as a
     * literal.
     */
    private static final long DELAY_BEFORE_HIDDING_HINT_PANEL = 6000L;

    CameraPlayerHost playbackController;
    private GestureHelper controller;
    /**
     * Dismissed and cleared on every orientation change. updateControlsEnabled and
     * syncSettingsState update it while it exists.
     */
    MoreMenuPopup configHelper;
    private View adBannerView = null;
    TextView deviceNameText;
    boolean controlsVisible = false;
    boolean hasBottomBar = false;
    /**
     * Bound in initBottomViews: bottomBar4 is the hint panel, bottomBar the bottom button row and
     * bottomBar2 the speak row. bottomBar3 is the floating thumbnail view from initTipView.
     */
    private RelativeLayout bottomBar4;
    private View bottomBar;
    LinearLayout bottomBar2;
    View bottomBar3;
    ImageView fullscreenIconView;
    View centerView;
    int bannerHeight;
    private TextView playbackTitleText;
    TextView dateText;

    private TextView talkLabel;
    ToggleButton talkToggle2;
    ToggleButton audioToggle2;
    ImageView volumeButton;
    private ImageButton faceButton;
    AudioTalkBaseView layoutPanel;
    AudioTalkForHeMuView talkingView;

    private TextView backButtonText;
    private ImageButton favoriteButton;
    /**
     * Read by the PrivarexAli visibility checks and by the suite control bar; while it is false,
     * those keep the settings, timeline area and suite bar hidden.
     */
    private boolean deleting;

    boolean isReleased = false;

    /**
     * Like showControls(), but with the caller's hide delay and the showHintPanel flag deciding
     * the hint panel. In fullscreen the toolbar and hint panel fade in over 500 ms and the talk
     * bar is placed from location[1]; in portrait they appear without animation.
     */
    public void showControls(long delay) {
        autoHideEnabled = true;
        controlsVisible = true;
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, delay);
        if (isFullscreen) {
            final AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
            a.setDuration(500);
            toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(isStreamStopped(), true, true);
            bottomBar4.setVisibility(AppConfig.showHintPanel ? View.VISIBLE : View.INVISIBLE);
            toolbarLayout.startAnimation(a);
            if (AppConfig.showHintPanel) {
                bottomBar4.startAnimation(a);
            }
            audioTalkBar.setBarVisibility(View.VISIBLE);
            audioTalkBar.updateLayout(location[1]);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(isStreamStopped(), true, true);
            bottomBar4.setVisibility(AppConfig.showHintPanel ? View.VISIBLE : View.INVISIBLE);
        }

        // The speak row shows with the controls and, in portrait, hides again after 6 s.
        if (hasBottomBar) {
            bottomBar2.setVisibility(View.VISIBLE);
            if (!this.isFullscreen) {
                uiHandler.removeMessages(MSG_DELAY_HIDE_SPEEK_BUTTON);
                uiHandler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_SPEEK_BUTTON, DELAY_BEFORE_HIDDING_HINT_PANEL);
            }
        }

    }

    /**
     * Apart from hiding the speak row first, this only acts in fullscreen with auto-hide on;
     * portrait controls stay up.
     */
    public void hideControls() {
        if (hasBottomBar) {
            bottomBar2.setVisibility(View.GONE);
        }
        if (isFullscreen && autoHideEnabled) {
            // A scrolling timeline keeps the controls up, and the hide has to be requested again
            // afterwards.
            if (timeline.isScrolling()) {
                return ;
            }
            uiHandler.removeMessages(MSG_HIDE_CONTROL);
            // The date title is hidden right away, and pending hide requests are dropped so they
            // do not run again.
            uiHandler.sendEmptyMessage(MSG_HIDE_DATE_TITLE);
            uiHandler.removeMessages(MSG_HIDE_REC_WITHOUT_DELAY);
            final AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
            a.setDuration(500);
            toolbarLayout.setVisibility(View.GONE);
            setTimeBarState(isStreamStopped(), true, false);
            bottomBar4.setVisibility(View.INVISIBLE);
            bottomBar3.setVisibility(View.GONE);
            controlsVisible = false;
            autoHideEnabled = true;

            toolbarLayout.startAnimation(a);
            if (AppConfig.showHintPanel) {
                bottomBar4.startAnimation(a);
            }
            audioTalkBar.setBarVisibility(View.VISIBLE);
            audioTalkBar.updateLayout(location[1]);

            // The talk tips are repositioned for the new state of the bars.
            updateAudioTalkLayout();
        }
    }

    /**
     * isLiving picks the live or the playback badge, and showTime shows or hides the time text.
     * isShowTimeBar draws the bar background in the suite item color or grey, and transparent when
     * off.
     */
    public void setTimeBarState(boolean isLiving, boolean showTime, boolean isShowTimeBar) {
        // In PrivarexAli mode the time bar background is never drawn in fullscreen, whatever the
        // caller passed.
        isShowTimeBar = isShowTimeBar && (AppConfig.appMode != AppMode.PrivarexAli || !isFullscreen);
        rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(
                activity.getResources().getColor(isShowTimeBar ? (isSuiteLayout() ? R.color.clr_camera_setting_item_normal : R.color.clr_grey_19)
                        : R.color.transparent));

        TextView iv = (TextView) rootView.findViewById(R.id.player1bar_live_icon);

        // In PrivarexSMB mode the live badge uses its own string. Visibility is still set below for
        // every mode.
        if (AppConfig.appMode == AppMode.PrivarexSMB)
            iv.setText(R.string.live_smb);

        iv.setVisibility(isLiving ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.player1bar_playback_icon).setVisibility(isLiving ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.player1bar_text_time).setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the talk bar; nothing else is redrawn.
     */
    public void refreshPtzView() {
        audioTalkBar.refresh();
    }

    /**
     * Every control here is enabled exactly when no talk is running. A running talk also stops the
     * host, resets the timeline manager and moves the timeline to the current time. When talk
     * ends, refreshState rebuilds the enabled states from the stream.
     */
    public void updateControlsEnabled() {
        boolean isAudioTalking = audioTalkBar.isTalking();
        rootView.findViewById(R.id.player1_ll_current_time).setVisibility(isAudioTalking ? View.INVISIBLE : View.VISIBLE);
        audioToggle.setEnabled(!isAudioTalking);

        voiceToggle.setEnabled(!isAudioTalking);
        talkLabel.setEnabled(!isAudioTalking);

        bottomBar.setEnabled(!isAudioTalking);
        favoritesView.setEnabled(!isAudioTalking);

        // The shop button is touched only while hideShopButton is off.
        if (!AppConfig.hideShopButton)
            shopButton.setEnabled(!isAudioTalking);
        if (AppConfig.appMode != AppMode.ChangXing) {
            faceButton.setEnabled(!isAudioTalking);
        }

        favoriteButton.setEnabled(!isAudioTalking);
        // Go-live also stays disabled whenever isStreamStopped() is true, even with no talk running.
        goLiveButton.setEnabled(!isAudioTalking && !isStreamStopped());
        currentDayText.setEnabled(!isAudioTalking);

        if (configHelper != null)
            configHelper.setHdsdEnabled(!isAudioTalking);

        if (isAudioTalking) {
            talkToggle2.setEnabled(false);
            eventButton.setEnabled(false);
            disablePlaybackButtons();

            screenshotButton.setEnabled(false);
            if (playbackController != null) {
                playbackController.onStop();
            }
            timelineManager.reset();
            seekToTime(System.currentTimeMillis());
            timeline.stopScrolling();

            // Control-bar layouts disable their bottom icons too. Only the event and favorites
            // icons are switched back on when talk ends; the rest follow setControlsEnabled.
            if (isControlBarEnabled()) {
                findView(R.id.player1bar_bottom_tv_volume).setEnabled(false);
                if (volumeButton != null)
                    volumeButton.setEnabled(false);
                findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(false);
                findView(R.id.player1bar_bottom_tv_ptz).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_tv_talk).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_talk).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_event_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_favi_hemu).setEnabled(false);
            }
        } else {
            if (isControlBarEnabled()) {
                findView(R.id.player1bar_bottom_iv_event_hemu).setEnabled(true);
                findView(R.id.player1bar_bottom_iv_favi_hemu).setEnabled(true);
            }
            refreshState();
        }
    }

    public void fadeInHint() {
        // When the hint is already visible or missing, only the 4 s hide timer restarts. Otherwise
        // the hint fades in over 500 ms, and the hide is queued 4 s after the fade ends, 4.5 s in
        // all.
        if (dateText == null || dateText.getVisibility() == View.VISIBLE) {
            uiHandler.removeMessages(MSG_HIDE_DATE_TITLE);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_DATE_TITLE, 4000);
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_DATE_TITLE, 4000);
            }
        });
        animationSet.addAnimation(alphaAnimation);

        uiHandler.removeMessages(MSG_HIDE_DATE_TITLE);
        dateText.setVisibility(View.VISIBLE);
        dateText.startAnimation(alphaAnimation);
    }

    public void fadeOutHint() {
        if (dateText == null || dateText.getVisibility() == View.GONE)
            return;
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the fade-out ends, so the text stays laid out for those
                // 500 ms.
                dateText.setVisibility(View.GONE);
            }
        });
        animationSet.addAnimation(alphaAnimation);

        dateText.startAnimation(alphaAnimation);
    }

    private void showTalkPanel(final View panel) {
        panel.setVisibility(View.VISIBLE);
        // Only duplex talk in isReady() mode hides the hold panel and switches the prompt to the
        // duplex text in blue.
        if (isReady()) {
            if (duplexTalk) {
                if (layoutPanel != null)
                    layoutPanel.setVisibility(View.GONE);
                audioTalkPromptText.setText(R.string.ipc_duplex_talk);
                audioTalkPromptText.setTextColor(activity.getResources().getColor(R.color.clr_bule_1));
                panel.findViewById(R.id.player1bar_bottom_rl_talk).setVisibility(View.VISIBLE);
            }
        }
        updateTalkTipsBackground();
        if (layoutPanel != null) {
            layoutPanel.invalidate();
        }
    }

    /**
     * In the duplex suite layout, the talk icon is marked active and the end-duplex label shows.
     * Otherwise the talking view zooms in, and if it is already visible the method returns at
     * once, skipping the side animations.
     */
    private void showTalkButtons() {
        if (duplexTalk && isSuiteLayout()) {
            final ImageView icon = (ImageView) findView(R.id.player1bar_bottom_iv_talk);
            final TextView text = (TextView) findView(R.id.player1bar_bottom_tv_talk);
            if (!icon.isSelected()) {
                icon.setSelected(true);
                text.setText(R.string.ipc_end_duplex_talk);
            }
        } else {
            final View talk = findView(R.id.player1bar_bottom_rl_talking);
            if (talk.getVisibility() == View.VISIBLE) return;

            talkingView.setAnimationEnabled(true);
            talk.clearAnimation();
            talk.setVisibility(View.VISIBLE);
            talk.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out_to_normal));
        }
        Logger.debug("TestAudioTalk", "Show talk");
        volumeButton.setClickable(false);
        final View rl_volume = findView(R.id.player1bar_bottom_rl_volume);
        // The volume and snapshot buttons slide out with fillAfter and stop taking clicks. They
        // stay off-screen until hideTalkButtons slides them back.
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
        animation.setFillAfter(true);
        rl_volume.clearAnimation();
        rl_volume.startAnimation(animation);

        findView(R.id.player1bar_bottom_iv_snapshot).setClickable(false);
        final View rl_snapshot = findView(R.id.player1bar_bottom_rl_snapshot);
        final Animation snapshotAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        snapshotAnimation.setFillAfter(true);
        rl_snapshot.clearAnimation();
        rl_snapshot.startAnimation(snapshotAnimation);

        final View vtalk = findView(R.id.player1bar_bottom_rl_talk);
        final Animation talkAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_to_small);
        talkAnimation.setFillAfter(true);
        talkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The talk button shrinks only for half-duplex talk while isStreamStopped() is true.
        if (!duplexTalk && isStreamStopped()) {
            vtalk.startAnimation(talkAnimation);
        }
    }

    /**
     * Reverses showTalkButtons. The duplex suite layout resets the icon and label and stops the
     * elapsed timer. Otherwise a visible talking view zooms out while isStreamStopped() holds, and
     * is set GONE when the animation ends.
     */
    final void hideTalkButtons() {
        if (duplexTalk && isSuiteLayout()) {
            final ImageView icon = (ImageView) findView(R.id.player1bar_bottom_iv_talk);
            icon.setSelected(false);
            final TextView text = (TextView) findView(R.id.player1bar_bottom_tv_talk);
            text.setText(R.string.ipc_duplex_talk);
            stopElapsedTimer();
        } else {
            final View talk = findView(R.id.player1bar_bottom_rl_talking);
            if (talk.getVisibility() == View.VISIBLE && isStreamStopped()) {
                talkingView.setAnimationEnabled(false);
                final Animation animationFade = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_to_large);
                animationFade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        talk.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                talk.clearAnimation();
                talk.setVisibility(View.VISIBLE);
                talk.startAnimation(animationFade);
            }
        }
        Logger.debug("TestAudioTalk", "Hide talk");
        volumeButton.setClickable(true);
        final View rl_volume = findView(R.id.player1bar_bottom_rl_volume);
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        animation.setFillAfter(true);
        rl_volume.clearAnimation();
        rl_volume.startAnimation(animation);

        findView(R.id.player1bar_bottom_iv_snapshot).setClickable(true);
        final View rl_snapshot = findView(R.id.player1bar_bottom_rl_snapshot);
        final Animation snapshotAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
        snapshotAnimation.setFillAfter(true);
        rl_snapshot.clearAnimation();
        rl_snapshot.startAnimation(snapshotAnimation);

        // Guest cameras lose the center buttons instead of getting the talk button back.
        if (cameraInfo.isNotGuestDevice()) {
            if (!duplexTalk && isStreamStopped()) {
                final View vtalk = findView(R.id.player1bar_bottom_rl_talk);
                final Animation talkAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_to_normal);
                vtalk.startAnimation(talkAnimation);
            }
        } else {
            final View voiceBtn = findView(R.id.player1bar_bottom_rl_center_buttons);
            voiceBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Searches only rootView; views in the floating windows or in the activity need their own
     * lookups.
     */
    View findView(int id) {
        return rootView.findViewById(id);
    }

    final void updateTalkTipsBackground() {
        if (isReleased)
            return;
        // Only acts while the tips panel is visible; showTalkTips and applyOrientation lead here.
        if (rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE) {
            // Privarex layouts use plain colors. Other layouts get a rounded background in
            // fullscreen.
            if (isPrivarexLayout()) {
                rootView.findViewById(R.id.player1bar_ll_audio_talk_content).setBackgroundColor(
                        activity.getResources().getColor(isFullscreen ? R.color.clr_white : R.color.transparent));
            }
            if (isFullscreen) {
                if (isPrivarexLayout())
                    rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundColor(
                            activity.getResources().getColor(R.color.transparent));
                else
                    rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundResource(R.drawable.round_rectangle_bg);
                rootView.findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
            } else {
                View blur = rootView.findViewById(R.id.player_controler_blow);
                blur.setDrawingCacheEnabled(true);
                blur.getDrawingCache();
                rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundColor(0xffffffff);
                rootView.findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Control-bar layouts report the talking view, and the others report the tips panel.
     */
    public boolean isTalkPanelShown() {
        if (isControlBarEnabled()) {
            return findView(R.id.player1bar_bottom_rl_talking).getVisibility() == View.VISIBLE;
        } else {
            return rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Returns whether the talk bar is talking, whatever the panel's visibility.
     */
    public boolean isPanelHidden() {
        return audioTalkBar.isTalking();
    }

    /**
     * The panel is shown and styled before the talk starts.
     */
    public void showTalkTips() {
        rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setVisibility(View.VISIBLE);
        updateTalkTipsBackground();
        startAudioTalk();
    }

    public void stopTalk() {
        // Rotation is allowed again when audio is on and the timeline is not being dragged.
        if (audioEnabled && !timeline.isScrolling() && orientationHelper != null) {
            orientationHelper.enable();
        }
        // Control-bar duplex layouts stop from the buttons. Otherwise stopAudioTalk runs only if
        // the tips panel was visible, so a second stopTalk does not stop the talker again.
        if (isControlBarEnabled() && duplexTalk) {
            hideTalkButtons();
            stopAudioTalk();
        } else {
            if (duplexTalk && isReady()) {
                findView(R.id.player1bar_bottom_iv_talk).setSelected(false);
                audioTalkPromptText.setText(R.string.ipc_duplex_talk);
                audioTalkPromptText.setTextColor(activity.getResources().getColor(R.color.clr_bule_1));
                stopElapsedTimer();
            }

            final View talkTips = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            if (talkTips.getVisibility() == View.VISIBLE) {
                talkTips.setVisibility(View.GONE);
                stopAudioTalk();
            }
            if (layoutPanel != null)
                layoutPanel.reset();
        }
    }

    public void hideTalkBar() {
        rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
    }

    final void showPtzPanel() {
        IPCamApplication.getTracker().logEvent("1_Video_PTZ");
        // hasDualButtons makes this call idempotent and keeps showNext paired with the
        // showPrevious in hidePtzPanel.
        if (!hasDualButtons) {
            hasDualButtons = true;
            // Rotation is locked while the PTZ panel shows, unless lockOrientation is set;
            // hidePtzPanel enables it again.
            if (audioEnabled && !AppConfig.lockOrientation) {
                orientationHelper.setIsland(false);
                orientationHelper.disable();
            }
            viewSwitcher.showNext();

            if (playbackPanel != null) {
                // The playback panel is handed the current renderer, which is null without a host.
                playbackPanel.setVideoPlayer(getCameraState());
            }
        }
    }

    public void hidePtzPanel() {
        if (hasDualButtons) {
            if (audioEnabled && orientationHelper != null)
                orientationHelper.enable();
            // An open favorites list is closed by clicking its toggle before the switcher flips
            // back.
            if (playbackPanel != null && playbackPanel.isShown()) {
                rootView.findViewById(R.id.tv_ptz_favorite).performClick();
            }
            viewSwitcher.showPrevious();
            hasDualButtons = false;
        }
    }

    /**
     * The two window flags are set as a pair, so exactly one of them is active.
     */
    private void setFullscreenFlags(boolean fullscreen){
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public void onVideoSizeChanged(int[] widthHeightValue) {
        // Ignores null, wrong-length or non-positive sizes. The values go into screenSize, which
        // may be the array a caller passed to setScreenSize.
        if (widthHeightValue != null && widthHeightValue.length == 2 && widthHeightValue[0] > 0 && widthHeightValue[1] > 0) {
            screenSize[0] = widthHeightValue[0];
            screenSize[1] = widthHeightValue[1];
            if (!isFullscreen) {
                updateTopMargin(0);

                // place the bottom bar below the video, scaled by the shorter side of its aspect ratio
                float ratio = (1.0f * screenSize[0]) / screenSize[1];
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar4.getLayoutParams();
                float width = location[1];
                // A 1280 by 720 video with location[1] at 1080 puts the hint panel 607 px down,
                // 0.5625 times 1080, and control-bar layouts give the center bar the same height.
                params.topMargin = (int) (Math.min(ratio, 1.0f / ratio) * width);
                bottomBar4.setLayoutParams(params);

                if (isControlBarEnabled()) {
                    View bottomNewLayout = rootView.findViewById(R.id.player1bar_bottom_rl_center);
                    ViewGroup.MarginLayoutParams centerParams = (ViewGroup.MarginLayoutParams) bottomNewLayout.getLayoutParams();
                    centerParams.height = params.topMargin;
                    bottomNewLayout.setLayoutParams(centerParams);
                }
            }
        }
    }

    /**
     * useSimple is true when applyOrientation enters landscape and false in portrait.
     */
    private void updateBannerLayout(boolean useSimple) {
        if (adBannerView == null || timeline == null)
            return;
        View jumpURL = findView(R.id.player1bar_bottom_rl_middle_banner);
        if (jumpURL == null)
            return;
        View timelineArea = rootView.findViewById(R.id.player1bar_bottom_ll_timeline_area);
        if (useSimple) {
            adBannerView.setVisibility(View.GONE);
            // When the camera status is not ok, the timeline area shows instead of any banner. In
            // PrivarexAli mode this happens only while deleting.
            if (!cameraInfo.isStatusOk()) {
                if (AppConfig.appMode != AppMode.PrivarexAli || deleting) {
                    timelineArea.setVisibility(View.VISIBLE);
                } else {
                    timelineArea.setVisibility(View.GONE);
                }
            } else {
                timelineArea.setVisibility(View.GONE);
                // With an ok status the simple banner shows a tap target that only logs an
                // analytics event.
                jumpURL.setVisibility(View.VISIBLE);
                jumpURL.findViewById(R.id.player1bar_bottom_iv_middle_banner).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IPCamApplication.getTracker().logEvent("Video_GoCM");
                    }
                });
            }
        } else {
            if (!cameraInfo.isStatusOk()) {
                if (AppConfig.appMode != AppMode.PrivarexAli || deleting) {
                    timelineArea.setVisibility(View.VISIBLE);
                } else {
                    timelineArea.setVisibility(View.GONE);
                }
                adBannerView.setVisibility(View.GONE);
                jumpURL.setVisibility(View.GONE);
            } else {
                timelineArea.setVisibility(View.GONE);
                jumpURL.setVisibility(View.GONE);
                adBannerView.setVisibility(View.VISIBLE);
            }
        }
        // HemuPro hides both banners after the branches above, whatever they chose.
        if (AppConfig.appMode == AppMode.HemuPro) {
            adBannerView.setVisibility(View.GONE);
            jumpURL.setVisibility(View.GONE);
        }
    }

	TextView hemuNameText;
	/**
	 * initToolbarViews makes arrowImage the same view as settingButton, so showing or hiding one
	 * does the same to the other.
	 */
	ImageView arrowImage;
	View centerButtons;
	private boolean eventsDisabled = false;
	private boolean eventsAvailable = false;
	private boolean actionBarHidden;
	View bottomDivider;
	private View favoritePtzLayout;
	private View currentTimeView;
	private ImageButton ptzUpButton2;
	private ImageButton downButton;
	private LinearLayout bottomBar6;
	private ToggleButton micToggle;
	ClickCounter playerHelper;
	private TextView changeDayText;
	ViewPager dayPager;
	Timeline hemuDayTimeline;
	LinearLayout audioTalkTimeLayout;
	AudioTalkForHeMuView audioTalkView;

	/**
	 * Only for the arrow PTZ style. Fullscreen uses the landscape arrow icons and hides the time
	 * and favorites row, and portrait restores both.
	 */
	private void updatePtzButtons() {
		if (AppConfig.usePtzArrows) {
			if (isFullscreen) {
				this.currentTimeView.setVisibility(View.GONE);
				this.favoritePtzLayout.setVisibility(View.GONE);
				this.ptzLeftButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_left_land));
				this.ptzRightButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_right_land));
				this.ptzUpButton2.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_up_land));
				this.downButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_down_land));
			} else {
				this.ptzLeftButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_left));
				this.ptzRightButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_right));
				this.ptzUpButton2.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_up));
				this.downButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_down));
				this.currentTimeView.setVisibility(View.VISIBLE);
				this.favoritePtzLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Reapplies every orientation-dependent size, visibility and icon for the new configuration.
	 * It is also the last constructor step, so every bound view must exist before it runs.
	 */
	public void applyOrientation(final Configuration configuration) {
		if (configHelper != null) {
			configHelper.dismiss();
			configHelper = null;
		}
		if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing()) {
			shareDialog.resizeContentDialog();
		}
		// Orientation 2 is landscape and 1 is portrait. Any other value skips both blocks, and the
		// rest of the method runs with the previous isFullscreen.
		if (configuration.orientation == 2) {
			isFullscreen = true;
			// showControls restarts the 6 s auto-hide.
			showControls();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 1288, -3);
			setFullscreenFlags(true);
			windowManager.updateViewLayout(rootView, params);
			// Without the arrow style, the PTZ panel is closed on entering landscape.
			if (!AppConfig.usePtzArrows) {
				hidePtzPanel();
			}else{
				updatePtzButtons();
			}
			updateBannerLayout(true);
		} else if (configuration.orientation == 1) {
			isFullscreen = false;
			showControls();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 2056, -3);
			setFullscreenFlags(false);
			windowManager.updateViewLayout(rootView, params);
			if (AppConfig.usePtzArrows) {
				updatePtzButtons();
			}
			updateBannerLayout(false);
		}
		// min(aspectRatio, 1/aspectRatio) is always at most 1 whichever way the ratio is stored, so portrait heights
		// derived from location[1] never exceed it; for a 16:9 ratio the factor is 0.5625. A zero
		// in either screenSize entry makes this infinite or NaN.
		float aspectRatio = this.screenSize[0] * 1.0f / this.screenSize[1];
		int visibility = View.GONE;
		this.playPauseButton.setVisibility(!this.isFullscreen && actionBarHidden? View.VISIBLE: visibility);
		// Indexed by actionBarHidden: index 1, hidden, gives VISIBLE, so the fullscreen button
		// takes the action bar's place.
		this.fullscreenButton.setVisibility(new int[] {View.GONE, View.VISIBLE}[(this.actionBarHidden ? 1 : 0)]);
		// A new listener each time, which flips the requested orientation just as toggleFullscreen
		// does.
		this.fullscreenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				activity.setRequestedOrientation((isFullscreen) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		this.bottomRightView.setVisibility((!this.isFullscreen && !this.actionBarHidden) ? View.VISIBLE : visibility);
		this.bottomLayout.setVisibility((this.isFullscreen && this.actionBarHidden) ? View.VISIBLE : visibility);

		this.playPauseButton.setVisibility(!this.isFullscreen && this.actionBarHidden ? View.VISIBLE : View.GONE);

		if(!isReady()){
			findView(R.id.surface_between_timeline_divider).setVisibility(isFullscreen && actionBarHidden ? View.GONE : View.VISIBLE);
		}

		// Landscape layout: the bars fill the screen, the timeline area moves to the bottom and
		// the toolbar's feature rows appear.
		if (this.isFullscreen) {
			if ((AppConfig.appMode == AppMode.PrivarexAli) || isReady()) {
				this.rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
			}
			// The top bar lives in the activity's layout, not in rootView.
			this.activity.findViewById(R.id.player1_ll_video_view_topbar).setVisibility(View.GONE);
			if (this.isControlBarEnabled()) {
				// Indexed by actionBarHidden, so the action row shows unless the action bar is
				// hidden.
				this.rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(new int[] { View.VISIBLE, View.GONE }[this.actionBarHidden ? 1 : 0]);
				this.rootView.findViewById(R.id.player1bar_bottom_rl_center).setVisibility(View.GONE);
				this.findView(R.id.player1bar_bottom_rl_center).setVisibility(View.GONE);
			}
			if (((AppConfig.appMode == AppMode.PrivarexAli) || isReady()) && this.extendedUiEnabled) {
				this.rootView.findViewById(R.id.player1bar_bottom_rl_center_suite).setVisibility(View.GONE);
			}
			// The XOR inverts the index. Events enabled, not disabled and not restricted gives 1 ^
			// 1 = 0, which is VISIBLE; any failed check gives 1, which is GONE.
			this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(new int[] { View.VISIBLE, View.GONE }[((AppConfig.eventsEnabled && !this.eventsDisabled && !this.isRestrictedMode()) ? 1 : 0) ^ 0x1]);
			// Favorites hide only in restricted mode.
			this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(new int[] { View.VISIBLE, View.GONE }[this.isRestrictedMode() ? 1 : 0]);
			final ViewGroup.MarginLayoutParams bottomBar4Params = (ViewGroup.MarginLayoutParams) this.bottomBar4.getLayoutParams();
			bottomBar4Params.topMargin = 0;
			this.bottomBar4.setLayoutParams(bottomBar4Params);
			final ViewGroup.MarginLayoutParams bitrateParams = (ViewGroup.MarginLayoutParams) this.rootView.findViewById(R.id.player1_rl_biterate).getLayoutParams();
			// -1 is MATCH_PARENT, so the bitrate area fills its parent in landscape.
			bitrateParams.height = -1;
			this.rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(bitrateParams);
			final RelativeLayout.LayoutParams bottomBar6Params = (RelativeLayout.LayoutParams) this.bottomBar6.getLayoutParams();
			// The timeline area is pinned to the bottom here and to the top in portrait.
			bottomBar6Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bottomBar6Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			this.bottomBar6.setLayoutParams(bottomBar6Params);
			RelativeLayout.LayoutParams tipsParams;
			View view = this.rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
			final ViewGroup.MarginLayoutParams tipsMarginParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			// The audio-talk tips panel is either pushed 300 dp down and stretched in the Privarex
			// layout, or pinned right and centered as a 300 by 300 dp square otherwise; -1 is
			// RelativeLayout.TRUE here and MATCH_PARENT for width and height.
			tipsMarginParams.topMargin = isPrivarexLayout() ? ((int) (300.0F * displayMetrics.density)) : 0;
			view.setLayoutParams(tipsMarginParams);
			tipsParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
			tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, isPrivarexLayout() ? -1 : 0);
			tipsParams.addRule(RelativeLayout.CENTER_VERTICAL, isPrivarexLayout() ? 0 : -1);
			tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, isPrivarexLayout() ? 0 : -1);
			tipsParams.height = isPrivarexLayout() ? -1 : (int) (300.0F * displayMetrics.density);
			tipsParams.width = isPrivarexLayout() ? -1 : (int) (300.0F * displayMetrics.density);
			view.setLayoutParams(tipsParams);
			view.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
			final View talkView = this.rootView.findViewById(R.id.player1bar_ll_audio_talk);
			final RelativeLayout.LayoutParams talkParams = (RelativeLayout.LayoutParams)talkView.getLayoutParams();
			talkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			talkView.setLayoutParams(talkParams);
			// In landscape the talk bar sits at location[1] with no bottom offset.
			this.audioTalkBar.setBottomOffset(0);

			this.audioTalkBar.setTopOffset(this.location[1]);

			// PTZ reappears only with the app flag and the camera's PTZ bit, the same test
			// initViews used.
			if (AppConfig.ptzEnabled && StringUtils.isBit4ClearAlias(this.cameraInfo.getFeatureFlags())) {
				this.rootView.findViewById(R.id.player1bar_rl_ptz).setVisibility(View.VISIBLE);
			}
			this.rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
			// The face row shows when face recognition is on and not restricted, or in ChangXing
			// mode regardless.
			this.rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(new int[] { View.GONE, View.VISIBLE }[((AppConfig.frEnabled && !this.isRestrictedMode()) || AppConfig.appMode == AppMode.ChangXing) ? 1 : 0]);

			// Shop visibility depends on a feature-flag bit only in the PrivarexAli mode; other
			// modes require purchase support, shop enabled, no restricted mode and a mode outside
			// ChinaMobile, PrivarexAli and HemuPro.
			if(AppConfig.appMode == AppMode.PrivarexAli && AppConfig.aliShopEnabled && StringUtils.isBit11Clear(this.cameraInfo.getFeatureFlags()))
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(View.VISIBLE);
			else
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(new int[] { View.GONE, View.VISIBLE }[(AppConfig.purchaseEnabled && this.shopEnabled && this.cameraInfo.isBillingAllowed() && !this.isRestrictedMode() && AppConfig.appMode != AppMode.ChinaMobile && AppConfig.appMode != AppMode.PrivarexAli && AppConfig.appMode != AppMode.HemuPro) ? 1 : 0]);

			this.rootView.findViewById(R.id.player1bar_rl_help).setVisibility(new int[] { View.GONE, View.VISIBLE }[(AppConfig.helpEnabled && !this.isRestrictedMode()) ? 1 : 0]);
			// The grey shade follows audioEnabled: muted picks clr_grey_25 and unmuted
			// clr_grey_20.
			this.actionBar.setBackgroundColor(this.activity.getResources().getColor(new int[] { R.color.clr_grey_25, R.color.clr_grey_20 }[(this.audioEnabled ? 1 : 0)]));
			if (AppConfig.appMode == AppMode.HemuPro) {
				this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_list_bg));
			}
			else {
				this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(new int[] { R.color.clr_grey_25, R.color.clr_grey_20 }[(this.audioEnabled ? 1 : 0)]));
			}
			// The timeline is drawn at 98% width in landscape and at full width in portrait.
			this.timeline.setWidthRatio(0.98F);
			// In Privarex mode with audio on, the back label loses its arrow and its click and
			// gains a left padding of three title margins. arrowImage, which is the settings
			// button, is hidden.
			if (AppMode.Privarex == AppConfig.appMode && this.audioEnabled) {
				this.backButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				this.backButtonText.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.title_left_margin) * 3, 0, 0, 0);
				this.backButtonText.setClickable(false);
				this.arrowImage.setVisibility(View.GONE);
			}
			// MATCH_PARENT height with no top margin; portrait sets both from the video height.
			final RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) this.centerButtons.getLayoutParams();
			centerParams.height = -1;
			centerParams.topMargin = 0;
			this.centerButtons.setLayoutParams(centerParams);
			if(AppConfig.appMode == AppMode.PrivarexAli && AppConfig.aliDayPagerEnabled && extendedUiEnabled) {
				this.dayPager.setVisibility(View.GONE);
			}

			// isReady() mode shows its event, favorites and cruise rows in landscape, plus the
			// fisheye row unless hideFisheyeMode is set.
			if(isReady()){
				this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.player1bar_rl_fisheye_mode).setVisibility(new int[] { View.VISIBLE, View.GONE }[(AppConfig.hideFisheyeMode ? 1 : 0)]);
			}
		}
		else {
			// Portrait layout: heights come from the video height, so the bars sit just below the
			// video.
			if ((AppConfig.appMode == AppMode.PrivarexAli) || isReady()) {
				this.rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.VISIBLE);
			}
			// INVISIBLE keeps the activity's top bar space in portrait, where landscape uses GONE.
			this.activity.findViewById(R.id.player1_ll_video_view_topbar).setVisibility(View.INVISIBLE);
			final ViewGroup.MarginLayoutParams bottomBar4Params = (ViewGroup.MarginLayoutParams) this.bottomBar4.getLayoutParams();
			// The video height is location[1] times the short-to-long ratio, for example 607 px
			// when location[1] is 1080 and the video is 16:9.
			bottomBar4Params.topMargin = (int) (this.location[1] * Math.min(aspectRatio, 1.0f / aspectRatio));
			this.bottomBar4.setLayoutParams(bottomBar4Params);

			// Control-bar layouts give the center bar exactly the video height, and
			// showControlBar(false) schedules the bar message.
			if (this.isControlBarEnabled()) {
				this.rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
				final View centerBar = this.rootView.findViewById(R.id.player1bar_bottom_rl_center);
				centerBar.setVisibility(View.VISIBLE);
				final ViewGroup.MarginLayoutParams centerBarParams = (ViewGroup.MarginLayoutParams) centerBar.getLayoutParams();
				centerBarParams.height = bottomBar4Params.topMargin;
				centerBar.setLayoutParams(centerBarParams);
				showControlBar(false);
			}

			if (((AppConfig.appMode == AppMode.PrivarexAli) || isReady()) && this.extendedUiEnabled) {
				this.rootView.findViewById(R.id.player1bar_bottom_rl_center_suite).setVisibility(View.VISIBLE);
				this.showSuiteControlBar(false);
			}

			final ViewGroup.MarginLayoutParams bitrateParams = (ViewGroup.MarginLayoutParams)this.rootView.findViewById(R.id.player1_rl_biterate).getLayoutParams();
			bitrateParams.height = bottomBar4Params.topMargin;
			final ViewGroup.MarginLayoutParams centerParams = (ViewGroup.MarginLayoutParams)this.centerButtons.getLayoutParams();
			centerParams.height = bottomBar4Params.topMargin;
			// 73 dp below the top, which is 219 px at density 3.0; the same offset appears in
			// updateContentMargin and adjustPtzLayout.
			centerParams.topMargin = (int)(73.0f * this.displayMetrics.density);
			this.centerButtons.setLayoutParams(centerParams);
			this.rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(bitrateParams);
			final RelativeLayout.LayoutParams bottomBar6Params = (RelativeLayout.LayoutParams)this.bottomBar6.getLayoutParams();
			bottomBar6Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			bottomBar6Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			this.bottomBar6.setLayoutParams(bottomBar6Params);
			final View tipsView = this.rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
			final ViewGroup.MarginLayoutParams tipsMarginParams = (ViewGroup.MarginLayoutParams)tipsView.getLayoutParams();

			// In isReady() mode the tips start below the full location[1] height rather than the
			// scaled video height.
			if (!isReady()) {
				tipsMarginParams.topMargin = (int) (73.0f * this.displayMetrics.density + (int) (this.location[1] * Math.min(aspectRatio, 1.0f / aspectRatio)));
			} else {
				tipsMarginParams.topMargin = (int) (73.0f * this.displayMetrics.density + this.location[1]);
			}
			tipsView.setLayoutParams(tipsMarginParams);
			final RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams)tipsView.getLayoutParams();
			tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			tipsParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			tipsParams.height = -1;
			tipsParams.width = -1;
			tipsView.setLayoutParams(tipsParams);
			tipsView.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
			final View talkView = this.rootView.findViewById(R.id.player1bar_ll_audio_talk);
			final RelativeLayout.LayoutParams talkParams = (RelativeLayout.LayoutParams)talkView.getLayoutParams();
			talkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			talkParams.height = this.location[1];
			talkView.setLayoutParams(talkParams);

			// The bottom offset is 48 dp; the top offset is the video height plus 25 dp plus one
			// pixel.
			this.audioTalkBar.setBottomOffset((int)(48.0f * this.displayMetrics.density));

			if (isReady()) {
				this.audioTalkBar.setTopOffset(this.location[1] + (int)(25.0f * this.displayMetrics.density) + 1);
			}
			else {
				this.audioTalkBar.setTopOffset((int)(this.location[1] * Math.min(aspectRatio, 1.0f / aspectRatio))
						+ (int) (25.0f * this.displayMetrics.density) + 1);
			}

			if (AppConfig.ptzEnabled && StringUtils.isBit4ClearAlias(this.cameraInfo.getFeatureFlags())) {
				this.rootView.findViewById(R.id.player1bar_rl_ptz).setVisibility(View.VISIBLE);
			}

			// The bottom button row is only shown again when the timeline is collapsed; in
			// PrivarexAli mode or the ready state it stays as it was.
			if (!this.timeline.isExpanded() && AppConfig.appMode != AppMode.PrivarexAli && !isReady()) {
				this.rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.VISIBLE);
			}

			// Portrait shows the shop for PrivarexAli with the flag and the feature bit, or in
			// isReady() mode; every other case hides it, unlike landscape.
			if(AppConfig.appMode == AppMode.PrivarexAli && AppConfig.aliShopEnabled && StringUtils.isBit11Clear(this.cameraInfo.getFeatureFlags())
				|| isReady())
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(View.VISIBLE);
			else
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(View.GONE);

			// The landscape-only event, favorites and help rows go away in portrait.
			this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.player1bar_rl_help).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(new int[] { View.GONE, View.VISIBLE }[((AppConfig.frEnabled || AppConfig.appMode == AppMode.ChangXing) ? 1 : 0)]);

			this.actionBar.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_item_bg));
			// PrivarexSMB keeps the day row's existing background.
			if (AppConfig.appMode != AppMode.PrivarexSMB) {
				if (AppConfig.appMode == AppMode.HemuPro) {
					this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_list_bg));
				}
				else {
					this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
				}
			}
			this.timeline.setWidthRatio(1.0f);
			// Restores the back arrow and click that landscape removed, for Privarex mode with
			// audio on.
			if (AppMode.Privarex == AppConfig.appMode && this.audioEnabled) {
				this.backButtonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_style, 0, 0,
					0);
				this.backButtonText.setPadding(0, 0, 0, 0);
				this.backButtonText.setClickable(true);
				this.arrowImage.setVisibility(AppConfig.showArrowImage ? View.VISIBLE
					: View.GONE);
			}
			if (AppConfig.appMode == AppMode.PrivarexAli && AppConfig.aliDayPagerEnabled && this.extendedUiEnabled) {
				this.dayPager.setVisibility(View.VISIBLE);
			}

			if(isReady()){
				this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
				this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
				this.rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(View.GONE);
				this.rootView.findViewById(R.id.player1bar_rl_fisheye_mode).setVisibility(View.GONE);
			}
		}
		// With auto1 false, the current listener is detached, the toggle is checked when
		// fullscreen, and an empty listener is attached. Any listener the toggle had before is
		// therefore replaced.
		this.setToggleChecked(this.audioToggle, this.isFullscreen, false, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
			}
		});
		// Runs after the visibility work. It refreshes the enabled states, icons, heights and
		// manager actions, and applyLandscapeLayout is called again below even when updateLayout
		// already called it.
		this.updateControlsEnabled();
		// Both floating views, the thumbnail and the zoom slider, are hidden on every orientation
		// change.
		this.bottomBar3.setVisibility(View.GONE);
		this.bottomDivider.setVisibility(View.GONE);
		this.updateLayout();
		this.updateContainerHeight();
		this.updateContentMargin();
		this.adjustVideoHeight();
		this.resetLayoutState();
		this.updateAdBannerMargin();
		this.layoutManagerActions();
		this.refreshState();
		// The h5 pager, if it exists, goes back to its first page.
		setCurrentIndex(0);
		this.applyLandscapeLayout();
		updateBottomViews();
		// These modes hide the fullscreen row again and show the open or close fullscreen icon
		// instead.
		if (AppConfig.appMode == AppMode.ChinaMobile || AppConfig.appMode == AppMode.HemuPro || isSuiteLayout()) {
			findView(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
			updateFullscreenIcon(isFullscreen);
		}
		if(AppConfig.videoQualityEnabled){
			updateVideoQuality(cameraInfo.getHdVideo());
		}
	}

	/**
	 * The flag reaches setIsland only when audio is on; enableOrientationListener then turns the
	 * helper on if auto-rotate allows it.
	 */
	public void syncTimeline(boolean pantiltRangeEnabled) {
		if(audioEnabled)
			orientationHelper.setIsland(pantiltRangeEnabled);
		enableOrientationListener(activity);
	}

	/**
	 * The message layout fills the screen in landscape. In portrait, isReady() mode uses
	 * location[1] as it is and other modes use the video height, so location[1] 1080 with a 16:9
	 * video gives 607 px.
	 */
	private void updateContainerHeight() {
		float n;
		ViewGroup.LayoutParams layoutParams;
		float n2;
		n = 1.0f * this.screenSize[0] / this.screenSize[1];

		layoutParams = this.messageLayout.getLayoutParams();

		if (isFullscreen) {
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			if (isReady()) {
				layoutParams.height = this.location[1];
			} else {
				n2 = location[1];
				layoutParams.height = (int) (n2 * Math.min(n, 1f / n));
			}
		}
		messageLayout.setLayoutParams(layoutParams);
	}

	/**
	 * The manager's action row sits 25 dp down in landscape and 73 dp down in portrait, where its
	 * height follows the same rule as updateContainerHeight.
	 */
	private void updateContentMargin() {
		float n;
		ViewGroup.MarginLayoutParams marginLayoutParams;
		float n2;
		n = 1.0f * this.screenSize[0] / this.screenSize[1];
		marginLayoutParams = (ViewGroup.MarginLayoutParams) this.actionsLayout.getLayoutParams();
		if (isFullscreen) {
			marginLayoutParams.topMargin = (int) (25.0f * this.displayMetrics.density);
			marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			marginLayoutParams.topMargin = (int) (73.0f * this.displayMetrics.density);
			if (isReady()) {
				marginLayoutParams.height = this.location[1];
			} else {
				n2 = location[1];
				marginLayoutParams.height = (int) (n2 * Math.min(n, 1f / n));
			}
		}
		this.actionsLayout.setLayoutParams(marginLayoutParams);
	}

    /**
     * Set by startAudioTalk once a talker starts; while it is true, updateTalkButtons leaves the
     * talk buttons as they are.
     */
    public boolean isRecording = false;
    // Timeline related controls
    Timeline timeline;
    TextView clockText;
    // Action controls
    LinearLayout actionsLayout;
    ImageButton downloadButton;
    // Attrs for timeline and related controls
    private boolean autoHideEnabled = true;
    // Interactive and camera settings
    private float alpha = 1f;
    private TextView audioTalkMsg;
    private TextView hintText;
    private ImageButton cruiseButton2;
    ImageButton fisheyeButton;
    ToggleButton qualityToggle;
    ImageButton lockButton;
    private ImageButton ptzAdjustButton;
    View videoView;
    View loadingView;
    SettingsSwitch settingsSwitch;
    /**
     * Passed to startAudioTalker in startAudioTalk.
     */
    private TimeoutListener deviceListener = new RefreshCallback(this);
    // Worker to handle UI related messages
    Handler uiHandler = new PlayerMessageHandler(this);
    PlayerStateListener playerStateListener;
    /**
     * Cleared once the timeline has loaded with records; until then a tap on the timeline plays
     * from the time tapped.
     */
    boolean isPlayerVisible = true;
    TextView messageText;

    /**
     * Inverted encoding for message 24: enabled sends arg1 0, and disabled sends arg1 1.
     */
    private void sendTalkState(boolean enabled) {
        Message message = new Message();
        message.what = 24;
        if (enabled) {
            message.arg1 = 0;
        } else {
            message.arg1 = 1;
        }

        uiHandler.sendMessage(message);
    }

    /**
     * Same encoding for message 33: arg1 0 after ranges are added and 1 after removal.
     */
    private void sendMuteState(boolean enabled) {
        Message message = new Message();
        message.what = 33;
        if (enabled) {
            message.arg1 = 0;
        } else {
            message.arg1 = 1;
        }

        uiHandler.sendMessage(message);
    }

    @Override
    public void onRangeUpdated(long startTime, long endTime) {
        // The redraw (37) runs on the handler's thread, and the start and end times are not passed
        // on; then the host hears the timeline loaded with data (33).
        uiHandler.obtainMessage(37).sendToTarget();
        // arg1 1 here matches what sendMuteState(false) sends after a range removal.
        uiHandler.obtainMessage(33, 1, 0).sendToTarget();
    }

    /**
     * Builds an entry that starts at pts and runs to the segment's end. For example, a segment
     * starting at 1000 with duration 600 and pts 1300 gives an entry at 1300 lasting 300. Nothing
     * happens while the action panel is visible. The whole segment is returned rather than the
     * clipped entry, and the result is null when no segment covers pts.
     */
    public TimelineEntry selectRecordAt(long pts) {
        TimelineEntry list = timelineManager.getSegmentAt(pts);
        if (list != null && !isRecordPanelVisible()) {
            TimelineEntry e = new TimelineEntry(pts, list.getStartTime() + list.getDuration() - pts, list.getSectionInfo(), list.getTag());
            downloadButton.setTag(list);
            // Downloads are off for shared cameras.
            if (!cameraInfo.isSharedDevice())
                downloadButton.setEnabled(true);
            else
                downloadButton.setEnabled(false);
            shareButton.setEnabled(true);
            setSelectedRecord(e);
        }
        return list;
    }

    public boolean isRecordPanelVisible() {
        return actionsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The update path runs only after updateSelectedRecord has stored a record, and
     * setSelectedRecord clears that store again.
     */
    public void onRecordSelected(TimelineEntry e) {
        if (selectedItem != null) {
            updateSelectedRecord(e);
        } else {
            setSelectedRecord(e);
        }
    }

    public void loadRecordsAt(long curTime) {
        actionsLayout.setVisibility(View.GONE);
        selectedItem = null;

        // Offline, only the loading view is hidden; the selection stays cleared and the host is
        // not told.
        if (!NetworkChecker.isNetworkAvailable()) {
            loadingView.setVisibility(View.GONE);
        } else {
            List<TimelineEntry> list = timelineManager.getSegmentsAfter(curTime);
            if (playbackController != null && list != null && list.size() > 0) {
                TimelineEntry e = null;
                // The first segment after curTime is cloned and moved to start at curTime, so the
                // host plays from the tap rather than from the segment start. If cloning fails,
                // null is passed on together with the list.
                try {
                    e = (TimelineEntry) list.get(0).clone();
                    e.setStartTime(curTime);
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }
                playbackController.onCameraSwitched(e, list);
            }
            timeline.clearSelection();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears any stored selection, then hands the host the clip and every segment after its start.
     */
    public void setSelectedRecord(TimelineEntry clip) {
        actionsLayout.setVisibility(View.GONE);
        selectedItem = null;
        if (!NetworkChecker.isNetworkAvailable()) {
            loadingView.setVisibility(View.GONE);
        } else {
            List<TimelineEntry> list = timelineManager.getSegmentsAfter(clip.getStartTime());
            if (playbackController != null) {
                playbackController.onCameraSwitched(clip, list);
            }

            timeline.clearSelection();
            loadingView.setVisibility(View.GONE);
        }

    }

    public void updateSelectedRecord(TimelineEntry record) {
        if (record != null) {
            if (AppConfig.hideControlBarOnSelect) {
                controlBar.setVisibility(View.GONE);
            }
            actionsLayout.setVisibility(View.GONE);

            // A record with the same key as the stored one keeps the stored object.
            if (this.selectedItem == null || !this.selectedItem.getKey().equals(record.getKey())) {
                this.selectedItem = record;
            }

            if (!NetworkChecker.isNetworkAvailable()) {
                loadingView.setVisibility(View.GONE);
                loadingView.setTag(record);
            } else {
                List<TimelineEntry> list = timelineManager.getSegmentsAfter(record.getStartTime());
                // If the record starts no later than the end of the first segment at or after it,
                // the host seeks within that segment. Otherwise it is a full switch through
                // setSelectedRecord, which clears the stored selection.
                boolean isInRange = list != null && list.size() > 0 && record.getStartTime() <= list.get(0).getSectionInfo().llEndTime;
                if (isInRange) {
                    if (playbackController != null) {
                        playbackController.onCameraSelected(record);
                    }

                    timeline.clearSelection();
                    loadingView.setVisibility(View.GONE);
                } else {
                    setSelectedRecord(record);
                }
            }
        }
    }

    final void showRangeRecords(long startTime, long endTime) {
        List<TimelineEntry> list = timeline.getRecordsInRange(startTime, endTime);
        // Nothing happens for an empty range. Offline, only the loading view hides and the play
        // icon stays. Online, the host switches to the first record with the whole list and the
        // icon turns to pause.
        if (list.size() > 0) {
            actionsLayout.setVisibility(View.GONE);
            if (!NetworkChecker.isNetworkAvailable()) {
                loadingView.setVisibility(View.GONE);
            } else {
                if (playbackController != null) {
                    playbackController.onCameraSwitched(list.get(0), list);
                }

                timeline.clearSelection();
                ((ImageView) rootView.findViewById(R.id.player1bar_iv_manager_play)).setImageResource(R.drawable.btn_player_pause);
            }
        }
    }

    /**
     * Stops the host first, so the selection replays from its start.
     */
    final void restartPlayback() {
        pausePlayback();
        showRangeRecords(timeline.getSelectedStartTime(),timeline.getSelectedEndTime());
    }


    final void setPlaybackPlaying(boolean playing) {
        if(playbackController!=null) {
            playbackController.setMuted(playing);
        }
        ImageView playButton = (ImageView) rootView.findViewById(R.id.player1bar_iv_manager_play);
        // The icon shows pause while playing and play otherwise; the host is given the same flag
        // through setMuted.
        playButton.setImageResource(playing ? R.drawable.btn_player_pause : R.drawable.btn_player_play);
    }

    final void pausePlayback() {
        if(playbackController!=null) {
            playbackController.onStop();
        }
        ((ImageView) rootView.findViewById(R.id.player1bar_iv_manager_play)).setImageResource(R.drawable.btn_player_play);
    }

    /**
     * Pauses playback in timeline manager mode, otherwise shows the record action buttons.
     */
    public void toggleRecordPanel() {
        if (isTimelineManagerMode()) {
            pausePlayback();
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean hasSelectedRecord() {
        return selectedItem != null;
    }

    private void refreshRecords(long base) {
        // Every segment after base goes to the host's record list callback.
        List<TimelineEntry> list = timelineManager.getSegmentsAfter(base);
        if (playbackController != null) {
            playbackController.onRecordListLoaded(base, list);
        }
    }


    public long getCurrentPlayTime() {
        return timeline.getCurrentPlayTime();
    }

    public TimelineEntry getCurrentRecord() {
        // With a selection, the clipped record segment at the play time is used; otherwise the
        // clipped plain segment.
        return hasSelectedRecord() ?
                timelineManager.getClippedRecordSegmentAt(timeline.getCurrentPlayTime()) :
                timelineManager.getClippedSegmentAt(timeline.getCurrentPlayTime());
    }

    /**
     * Shows and enables the bar controls for the given mode; {@code enabled} applies to the
     * clip, snapshot and PTZ controls outside that mode.
     */
    public void updateControls(boolean isTalking, boolean enabled) {
        // Talk mode: the playback-only rows go and downloads and sharing are off. Center buttons
        // appear only when talk is supported and the camera is not a guest and is online.
        if (isTalking) {
            hasBottomBar = false;
            uiHandler.removeMessages(MSG_HIDE_REC_WITHOUT_DELAY);
            rootView.findViewById(R.id.player1bar_rl_talk)
                    .setVisibility(AppConfig.supportTalk && cameraInfo.isNotGuestDevice() ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(View.GONE);
            findView(R.id.goto_live).setVisibility(View.GONE);
            goLiveButton.setEnabled(false);
            downloadButton.setEnabled(false);
            shareButton.setEnabled(false);
            setTimeBarState(isTalking, true, controlsVisible);
            if (isControlBarEnabled()) {
                if (AppConfig.supportTalk && cameraInfo.isNotGuestDevice() && cameraInfo.isStatusOnline()) {
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);
                    findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
                    findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
                }
                findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_iv_ptz_hemu)
                        .setVisibility(isPtzHemuVisible() ? View.VISIBLE : View.GONE);
                applyTalkVisibility();
            }

        } else {
            // Playback mode: the talk row goes and save and back-15s follow their flags. The
            // remaining buttons follow enabled, except downloads on shared cameras.
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(AppConfig.supportEventSave ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(AppConfig.supportBack15s ? View.VISIBLE : View.GONE);
            findView(R.id.goto_live).setVisibility(View.VISIBLE);
            goLiveButton.setEnabled(!audioTalkBar.isActive());
            if (cameraInfo.isSharedDevice())
                downloadButton.setEnabled(false);
            else
                downloadButton.setEnabled(enabled);
            shareButton.setEnabled(enabled);
            screenshotButton.setEnabled(enabled);
            // The save row just shown acts on the recording played.
            saveButton.setEnabled(enabled);
            setTimeBarState(isTalking, true, controlsVisible);
            if (isControlBarEnabled()) {
                findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_rl_talking).setVisibility(View.GONE);
                if (AppConfig.supportEventSave) {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.VISIBLE);
                    if (AppConfig.clipRestrictionEnabled && cameraInfo.isSharedDevice())
                        findView(R.id.player1bar_bottom_iv_clip).setEnabled(false);
                    else
                        findView(R.id.player1bar_bottom_iv_clip).setEnabled(enabled);
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
                }
                findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(enabled);
                findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(enabled);
                findView(R.id.player1bar_bottom_tv_ptz).setEnabled(enabled);
                // In playback the PTZ icon is off and the PTZ panel closed, whatever enabled says.
                findView(R.id.player1bar_bottom_iv_ptz).setEnabled(false);
                hidePtzPanel();
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz_hemu)
                        .setVisibility(isPtzHemuVisible() ? View.VISIBLE : View.GONE);

            }
            // HemuPro loads its client config before asking whether clips are supported; without
            // clip support, both clip rows are hidden.
            if (AppConfig.appMode == AppMode.HemuPro) {
                ClientConfig.ensureLoaded();
                if (!ClientConfig.getInstance().isClipSupported()) {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                    rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
                }
            }
        }
    }

    public void setControlsEnabled(boolean enabled) {
        if (AppConfig.supportVoiceToggle && cameraInfo.isNotGuestDevice())
            voiceToggle.setEnabled(enabled);
        audioToggle.setEnabled(enabled);
        // Disabling also unchecks the audio toggle, while enabling leaves its check state alone.
        if (!enabled)
            audioToggle.setChecked(enabled);
        updateTalkButtons(enabled);
        if (AppConfig.supportScreenshot)
            screenshotButton.setEnabled(enabled);
        if (AppConfig.supportPtzAdjust && StringUtils.isBit4ClearAlias(cameraInfo.getFeatureFlags())) {
            if (!enabled)
                hidePtzPanel();
            // PTZ needs isStreamStopped() as well as enabled.
            ptzAdjustButton.setEnabled(isStreamStopped() && enabled);
        }

        if (AppConfig.supportSecondaryAudioToggle && cameraInfo.isFullDuplexTalk() && audioToggle2 != null) {
            audioToggle2.setEnabled(enabled);
        }
        if (AppConfig.showBitrate) {
            // The bitrate area shows only when enabled and both isStreamStopped() and
            // isStreamPaused() hold. The current label is refreshed only when the area was hidden.
            if (enabled && isStreamStopped() && isStreamPaused()) {
                View v = rootView.findViewById(R.id.player1_rl_biterate);
                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                    showCurrentBiterate();
                }
            } else {
                rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.GONE);
            }
        }
        if (isControlBarEnabled()) {
            findView(R.id.player1bar_bottom_tv_volume).setEnabled(enabled);
            volumeButton.setEnabled(enabled);
            findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(enabled);
            findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(enabled);
            findView(R.id.player1bar_bottom_tv_ptz).setEnabled(enabled);
            findView(R.id.player1bar_bottom_iv_ptz).setEnabled(isStreamStopped() && enabled);
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(isStreamStopped() && enabled);
            talkToggle.setEnabled(enabled);
            qualityToggle.setEnabled(enabled);
            lockButton.setEnabled(enabled);
        }
        if (AppConfig.appMode == AppMode.ChangXing) {
            faceButton.setEnabled(enabled);
        }
        // isReady() mode also covers the cruise, second cruise, shop and fisheye buttons.
        if (isReady()) {
            cruiseButton.setEnabled(enabled);
            cruiseButton2.setEnabled(enabled);
            shopButton.setEnabled(enabled);
            fisheyeButton.setEnabled(enabled);
        }
    }

    public void seekToTime(long pos) {
        // Live mode is set from isStreamStopped() before the timeline moves.
        timeline.setLiveMode(isStreamStopped());
        timeline.moveTo(pos);
    }

    public void updateEventButtons(boolean enabled) {
        // The save row needs enabled, the feature flag, and isStreamStopped() to be false.
        rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(
                enabled && AppConfig.supportEventSave && !isStreamStopped() ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(AppConfig.supportEvents && !eventsDisabled ? View.VISIBLE : View.GONE);
        if (!isReady())
            rootView.findViewById(R.id.player1bar_rl_event)
                    .setVisibility(isFullscreen && AppConfig.supportEvents && !isStandardModel() ? View.VISIBLE : View.GONE);
        timeline.setEnabled(enabled);
        // The day label is tappable only when enabled, the DVR plan has not expired and the camera
        // supports cloud storage; the double negation leaves the value unchanged.
        currentDayText.setEnabled(enabled && !cameraInfo.isDvrExpired() && !!cameraInfo.supportsCloudStorage());

        // Downloads follow only the shared-camera check, not enabled.
        if (!cameraInfo.isSharedDevice())
            downloadButton.setEnabled(true);
        else
            downloadButton.setEnabled(false);
    }

    public void updateTalkButtons(boolean enabled) {
        if (AppConfig.supportTalk && cameraInfo.isNotGuestDevice()) {
            // While isRecording is true the talk buttons are left unchanged.
            if (isRecording) {

            } else
                if (enabled && AppConfig.enableTalkButton && isStreamStopped()) {
                // Talk is possible when enabled, the talk button flag is on and isStreamStopped()
                // holds.
                talkToggle2.setEnabled(true);
                if (isControlBarEnabled() || (isReady() && duplexTalk)) {
                    findView(R.id.player1bar_bottom_tv_talk).setEnabled(true);
                    findView(R.id.player1bar_bottom_iv_talk).setEnabled(true);
                }
            } else {
                // In control-bar layouts, disabling also stops a running duplex talk.
                talkToggle2.setEnabled(false);
                if (isControlBarEnabled()) {
                    if (AppConfig.supportDuplexTalk && duplexTalk)
                        stopTalk();
                    findView(R.id.player1bar_bottom_tv_talk).setEnabled(false);
                    findView(R.id.player1bar_bottom_iv_talk).setEnabled(false);
                }
            }
        }
    }

    public void startAudioTalk() {
        // Duplex talk restarts its elapsed time from zero.
        if(duplexTalk)stopElapsedTimer();
        if (isControlBarEnabled()) {
            showTalkButtons();
        } else {
            if (!isReady() || !duplexTalk) {
                audioTalkPromptText.setText(isPrivarexLayout() ? R.string.audio_talk_tap_stop : R.string.audio_talk_release_stop);
                audioTalkPromptText.setTextColor(activity.getResources().getColor(isPrivarexLayout() ? R.color.privarex_bg : R.color.clr_bule_1));
                if (isPrivarexLayout()) {
                    rootView.findViewById(R.id.audio_talk_stop_tips).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
                    rootView.findViewById(R.id.audio_talk_stop_land_tips).setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
                }
            }
        }
        // Auto-hide and the flow-saver timeout are suspended for the whole talk, and stopAudioTalk
        // reschedules both.
        autoHideEnabled = false;
        uiHandler.removeMessages(10013);
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        FullRelayProxy playerController2 = getRecordingController();
        if (playerController2 != null) {
            long position = 0;
            // Duplex talk over a recording passes the renderer's position; otherwise the talker
            // starts at 0.
            if (AppConfig.supportDuplexTalk && duplexTalk && playbackController != null && playbackController.isRecording()) {
                position = playbackController.getRenderer().getPosition();
            }
            playerController2.startAudioTalker(deviceListener, position);
            isRecording = true;
        }
        VideoRenderer cameraState = getCameraState();
        if (cameraState != null) {
            // The renderer speed is kept in alpha, and stopAudioTalk treats a saved 0 as muted.
            // For half-duplex talk, the voice toggle is checked for the duration of the talk.
            alpha = cameraState.getSpeed();
            if (!duplexTalk) {
                voiceToggle.setChecked(true);
                if (isControlBarEnabled())
                    volumeButton.setImageResource(R.drawable.hemu_mute_style);
            }
        }
        Logger.info("MediaPlayerController", "btn audio talk action: start");
    }

    public void stopAudioTalk() {
        if (!isControlBarEnabled()) {
            if (!isReady() ||
                    !duplexTalk) {
                audioTalkPromptText.setText(isPrivarexLayout() ? R.string.audio_talk_tap_start : R.string.audio_talk_hold_talk);
                audioTalkPromptText.setTextColor(activity.getResources().getColor(isPrivarexLayout() ? R.color.privarex_bg : R.color.videoEdit_color_gray));
                if (isPrivarexLayout()) {
                    rootView.findViewById(R.id.audio_talk_stop_tips).setVisibility(View.GONE);
                    rootView.findViewById(R.id.audio_talk_stop_land_tips).setVisibility(isFullscreen ? View.INVISIBLE : View.GONE);
                }
            }
        }
        autoHideEnabled = true;
        // The flow-saver timeout restarts only while isStreamPaused() holds and a positive timeout
        // is configured; the controls hide 6 s later in any case.
        if (isStreamPaused() && AppConfig.flowSaverTimeout > 0) {
            uiHandler.removeMessages(10013);
            uiHandler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
        }
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 6000);
        FullRelayProxy playerController2 = getRecordingController();
        // Only a talker that is actually talking logs its duration and is stopped.
        if (playerController2 != null
                && playerController2.isAudioTalking()) {
            Map<String, String> params = new HashMap<>();
            if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                params.put("duration", playerController2.getAudioTalkTime() + " ms");
                FlurryHelper.logEventWithParams("2-way talk tap end", params);
            } else {
                params.put("duration", playerController2.getAudioTalkTime() + " ms ");
                UmengHelper.logEventWithParamsCount("2_way_talk_tap_end", params, (int) playerController2.getAudioTalkTime());
            }
            playerController2.stopAudioTalker();
        }
        boolean muted;
        // The speed saved at the talk's start decides the new state: 0 gives muted and any other
        // value unmuted. The result is written to LivePreviewMute.
        if (this.alpha == 0.0F) {
            muted = true;
        } else {
            muted = false;
        }
        PreferenceStore.open(activity, "GeneralInfo")
                .putBoolean("LivePreviewMute", muted).commit();
        voiceToggle.setChecked(muted);
        if (isControlBarEnabled() && !muted) {
            volumeButton.setImageResource(R.drawable.hemu_volume_style);
        }
        Logger.info("MediaPlayerController", "btn audio talk action: end");
    }
    /**
     * Makes the view visible and animates its alpha from one value to another.
     */
    private void fadeView(final View view, final int from, final int to) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(250);
        alphaAnimation.setAnimationListener(new FadeAnimationListener(this,to,view));
        view.startAnimation(alphaAnimation);
    }
    /**
     * Uses a fixed 6 s hide, lets showBottomToolbar decide the hint panel, and places the talk bar
     * with setOffsetX and setOffsetY rather than with updateLayout as showControls(long) does.
     */
    public void showControls() {
        autoHideEnabled = true;
        controlsVisible = true;
        // reset delay timer
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 6000);
        if (this.isFullscreen) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0F);
            alphaAnimation.setDuration(500);
            this.toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(isStreamStopped(), true, true);
            this.bottomBar4.setVisibility(AppConfig.showBottomToolbar ? View.VISIBLE : View.INVISIBLE);
            this.toolbarLayout.startAnimation(alphaAnimation);
            if (AppConfig.showBottomToolbar) {
                this.bottomBar4.startAnimation(alphaAnimation);
            }
            this.audioTalkBar.setOffsetX(0);
            this.audioTalkBar.setOffsetY(this.location[1]);
        } else {
            this.toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(isStreamStopped(), true, true);
            this.bottomBar4.setVisibility(AppConfig.showBottomToolbar ? View.VISIBLE : View.INVISIBLE);
        }
        if (hasBottomBar) {
            bottomBar2.setVisibility(View.VISIBLE);
            if (!isFullscreen) {
                uiHandler.removeMessages(MSG_DELAY_HIDE_SPEEK_BUTTON);
                uiHandler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_SPEEK_BUTTON, 6000);
            }
        }
    }

    ImageView alarmIcon;
    ImageView statusIcon;
    ImageView badgeIcon;
    View selectorPanel;
    private ImageButton menuButton;
    ImageButton snapshotButton2;
    private ImageView alarmIcon2;
    AlertDialog contactDialog;
    Dialog popupDialog;
    private View bottomBar5;
    private ImageButton muteButton;
    private ImageButton qualityButton;
    PlayerHost callback;
    private View topBar;
    private ToggleButton speakerToggle;
    public boolean isStarted = false;
    boolean firstShow = true;
    boolean isZoomed = false;
    int layoutMode = 7;
    /**
     * Holds the schedule warning from checkScheduleBeforeRequest, replaced on each call.
     */
    private AlertDialog errorDialog = null;

    /**
     * The speak row fills the screen in landscape and takes the video height in portrait, as the
     * other height helpers do.
     */
    private void adjustVideoHeight() {
        float aspectRatio = 1.0f * screenSize[0] / screenSize[1];
        ViewGroup.LayoutParams layoutParams = bottomBar2.getLayoutParams();
        if (this.isFullscreen) {
            layoutParams.height = -1;
        } else {
            layoutParams.height = (int) (Math.min(aspectRatio, 1.0f / aspectRatio) * location[1]);
        }
        bottomBar2.setLayoutParams(layoutParams);
    }

    private void resetLayoutState() {
    }

    private void updateAdBannerMargin() {
        // Margins are only adjusted when the timeline banner applies and the plain (non-ad) banner
        // is in use: the view updateTimelineBanner picks in that case.
        if (!AppConfig.timelineBannerEnabled || !AppConfig.recordEnabled || !cameraInfo.supportsCloudStorage() || AppConfig.timelineHidden || AppConfig.useAdBanner) {
            return;
        }
        adBannerView = rootView.findViewById(R.id.player1bar_expired_ads);
        // Only a visible banner is moved. Landscape gives it a 30 dp top margin and its parent 30
        // dp of bottom padding; portrait gives a 100 dp top margin and no bottom margin.
        if (adBannerView.getVisibility() == View.VISIBLE) {
            if (isFullscreen) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adBannerView.getLayoutParams();
                layoutParams.topMargin = (int) (30.0f * DeviceUtils.getDensity(activity));
                adBannerView.setLayoutParams(layoutParams);
                RelativeLayout parent = (RelativeLayout) adBannerView.getParent();
                if (parent != null) {
                    parent.setPadding(0, 0, 0, (int) (30.0f * DeviceUtils.getDensity(activity)));
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adBannerView.getLayoutParams();
                layoutParams.topMargin = (int) (100.0f * DeviceUtils.getDensity(activity));
                layoutParams.bottomMargin = 0;
                adBannerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The two checks are independent. When the touch is outside both, the second result overwrites
     * the first, so the return then tells whether the zoom slider was visible.
     */
    public boolean consumeTouchOutside(MotionEvent ev) {
        boolean consumed = false;
        if (!isPointInSelectorView(ev.getX(), ev.getY())) {
            // Outside the center buttons, the result is whether they were showing, the immediate
            // record hide is dropped and message 25 is queued.
            consumed = centerButtons.getVisibility() == View.VISIBLE;
            if (uiHandler.hasMessages(MSG_HIDE_REC_WITHOUT_DELAY)) {
                uiHandler.removeMessages(MSG_HIDE_REC_WITHOUT_DELAY);
            }
            uiHandler.sendEmptyMessage(25);
        }
        if (!isPointInBottomPanel(ev.getX(), ev.getY())) {
            // bottomDivider is the zoom slider window from initZoomView, and a touch outside it
            // hides it.
            consumed = bottomDivider.getVisibility() == View.VISIBLE;
            if (bottomDivider.getVisibility() == View.VISIBLE) {
                bottomDivider.setVisibility(View.GONE);
            }
        }
        return consumed;
    }

    public void onTouchUpShowControls(float x, float y, int distance, View view, int offsetX, int offsetY) {
        if (isTouchInView(x, y, view, offsetX, offsetY)) {
            // Moves under 100 count as taps. Fullscreen with auto-hide toggles the controls;
            // otherwise a speak row shows for 6 s while the renderer reports recording.
            if (distance < 100) {
                if (autoHideEnabled && isFullscreen) {
                    if (controlsVisible) {
                        hideControlBarDelayed(0);
                    } else {
                        showControls();
                    }
                } else if (hasBottomBar) {
                    VideoRenderer cameraState = getCameraState();
                    if (cameraState != null && cameraState.isRecording()) {
                        bottomBar2.setVisibility(View.VISIBLE);
                        uiHandler.removeMessages(MSG_DELAY_HIDE_SPEEK_BUTTON);
                        uiHandler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_SPEEK_BUTTON, 6000L);
                    }
                }
            }
        }
    }

    public void onTouchUpHideControls(float x, float y, int distance, View view, int offsetX, int offsetY) {
        // Same tap test as onTouchUpShowControls, without the speak-row case.
        if (isTouchInView(x, y, view, offsetX, offsetY) && distance < 100 && autoHideEnabled && isFullscreen) {
            if (controlsVisible) {
                hideControlBarDelayed(0);
            } else {
                showControls();
            }
        }
    }

    /**
     * Tests the center buttons, and only while they are visible; edges count as outside.
     */
    public boolean isPointInSelectorView(float x, float y) {
        if (centerButtons != null && centerButtons.getVisibility() == View.VISIBLE) {
            int[] screenPos = new int[2];
            centerButtons.getLocationOnScreen(screenPos);
            float left = screenPos[0];
            float top = screenPos[1];
            float width = centerButtons.getWidth();
            float height = centerButtons.getHeight();
            if (!(y <= top || y >= top + height || x <= left || x >= left + width)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the zoom slider window, and only while it is visible; edges count as outside.
     */
    public boolean isPointInBottomPanel(float x, float y) {
        if (bottomDivider != null && bottomDivider.getVisibility() == View.VISIBLE) {
            int[] screenPos = new int[2];
            bottomDivider.getLocationOnScreen(screenPos);
            float left = screenPos[0];
            float top = screenPos[1];
            float width = bottomDivider.getWidth();
            float height = bottomDivider.getHeight();
            if (!(y <= top || y >= top + height || x <= left || x >= left + width)) {
                return true;
            }
        }
        return false;
    }

    final void connectCamera() {
        if (playbackController != null) {
            // The connecting dialog shows only with a host, but the task runs either way.
            playbackController.showDialog(null, activity.getString(R.string.connecting_message));
        }
        new ConnectCameraTask(this).execute(new Void[0]);
    }

    private void showEmergencyContacts(List<ContactInfo> list) {
        // A picker opens when there is at least one contact; an empty list brings up a dialog
        // offering to set contacts instead.
        if (list.size() > 0) {
            ContactPickerDialog contactPicker = new ContactPickerDialog(activity, R.style.EmergencyCallDialog, list);
            contactPicker.setCancelable(true);
            contactPicker.setCanceledOnTouchOutside(true);
            contactPicker.show();
            return;
        }
        contactDialog = DialogBuilder.newBuilder(activity).setTitle(R.string.info_title).setMessage(activity.getString(R.string.set_contact_warning)).setNegativeButton(activity.getString(R.string.btn_cancel), new DismissDialogListener(this)).setPositiveButton(activity.getString(R.string.btn_ok), new ConfirmClickListener(this)).create();
        contactDialog.show();
    }

    /**
     * Returns the host's isRecording(), or false without a host.
     */
    private boolean isStreamPaused() {
        return playbackController != null ? playbackController.isRecording() : false;
    }

    /**
     * Returns the host's isPlaying(), or true without a host.
     */
    final boolean isStreamStopped() {
        return playbackController != null ? playbackController.isPlaying() : true;
    }

    /**
     * Returns the host's isFullScreen(), or true without a host.
     */
    final boolean isTalkingAllowed() {
        return playbackController != null ? playbackController.isFullScreen() : true;
    }

    /**
     * Returns the host's isLive(), or false without a host.
     */
    final boolean isPlaybackFinished() {
        return playbackController != null ? playbackController.isLive() : false;
    }

    final boolean isStreamConnected() {
        return playbackController != null ? playbackController.isConnected() : false;
    }

    /**
     * -1 without a host.
     */
    final long getStreamPosition() {
        return playbackController != null ? playbackController.getPlaybackPosition() : -1L;
    }

    /**
     * Both arguments go to the host's showDialog; without a host nothing shows.
     */
    void forwardStreamCommand(String cmdType, String cmdPayload) {
        if (playbackController != null) {
            playbackController.showDialog(cmdType, cmdPayload);
        }
    }

    /**
     * Calls the host's refresh(); reloadTimeline and onAudioStateChanged rely on it.
     */
    final void stopPlayback() {
        if (playbackController != null) {
            playbackController.refresh();
        }
    }

    private DeviceInfo getDeviceInfo() {
        return playbackController != null ? playbackController.getDeviceInfo() : null;
    }

    final VideoRenderer getCameraState() {
        return playbackController != null ? playbackController.getRenderer() : null;
    }

    final FullRelayProxy getRecordingController() {
        return playbackController != null ? playbackController.getProxy() : null;
    }

    /**
     * Cancels a pending speed hide (36) and queues the text for message 35 with one decimal, so
     * 1.5 becomes "1.5x". The default locale applies, so some locales show a comma instead.
     */
    public void showPlaybackSpeed(float speed) {
        uiHandler.removeMessages(36);
        Message message = new Message();
        message.what = 35;
        message.obj = String.format("%.1f", Float.valueOf(speed)) + "x";
        uiHandler.sendMessage(message);
    }

    public void scheduleSpeedHide(int delayMs) {
        uiHandler.sendEmptyMessageDelayed(36, (long) delayMs);
    }

    public void toggleSelectorPanel() {
        // While the talk bar is active, the panel is hidden instead of shown.
        if (audioTalkBar.isActive()) {
            hideSelectorPanel();
            return;
        }
        settingsSwitch.setChecked(false, false);
        selectorPanel.setVisibility(View.VISIBLE);
    }

    public void hideSelectorPanel() {
        selectorPanel.setVisibility(View.GONE);
    }

    public void syncSelectorSize(ViewGroup.MarginLayoutParams params) {
        // Only on phones, and only when the panel exists.
        if (!(selectorPanel == null || !DeviceUtils.isPhone(activity))) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) selectorPanel.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            selectorPanel.setLayoutParams(layoutParams);
        }
    }

    public boolean isTimelineManagerMode() {
        return timeline.isManagerMode();
    }

    final void enterTimelineManager() {
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("Timeline manager enter");
        } else {
            UmengHelper.logEvent("Timeline_manager_enter");
        }
        timeline.setManagerMode(true);
        // The selection starts 100 ms after the timeline's center.
        timeline.setSelectedStartTime(100 + timeline.getCenterTime());
        backButtonText.setText(R.string.recorded_video_manager);
        currentDayText.setVisibility(View.INVISIBLE);
        actionBar.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.GONE);
        goLiveButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.GONE);
        rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
        currentTimeText.setTextColor(activity.getResources().getColor(R.color.clr_black));
        rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.clr_camera_setting_item_normal));
        // The pending hide is dropped so the manager controls stay up; exitTimelineManager queues
        // it again.
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        layoutManagerActions();
        // Plays the new selection at once.
        restartPlayback();
    }

    /**
     * Reverses enterTimelineManager. On PrivarexAli the next button and bottom buttons stay hidden,
     * and settings stay hidden unless deleting is set.
     */
    public void exitTimelineManager() {
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("Timeline manager leave");
        } else {
            UmengHelper.logEvent("Timeline_manager_leave");
        }
        timeline.setManagerMode(false);
        backButtonText.setText(cameraInfo.getDisplayName());
        currentDayText.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        if (AppConfig.appMode != AppMode.PrivarexAli) {
            nextButton.setVisibility(View.VISIBLE);
        }
        goLiveButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.GONE);
        if (AppConfig.appMode != AppMode.PrivarexAli || deleting) {
            rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
        if (!isFullscreen && AppConfig.appMode != AppMode.PrivarexAli) {
            rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.VISIBLE);
        }
        currentTimeText.setTextColor(activity.getResources().getColor(R.color.clr_white));
        rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_19));
        // Auto-hide resumes 6 s later.
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 6000L);
        orientationHelper.enable();
        // The selector window is hidden, not removed; release() removes it.
        showTimelineSelector(false);
        pausePlayback();
    }

    private void layoutManagerActions() {
        if (!timeline.isManagerMode()) {
            return;
        }
        // Landscape on non-phone devices shows the side action row, with the start time left of
        // the play button and the end time right of it. Everything else uses the bottom row.
        if (isFullscreen && !DeviceUtils.isPhone(activity)) {
            rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
            View textView = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.player1bar_iv_manager_play);
            textView.setLayoutParams(params);
            // Padding moves from one side to the other only when the target side is empty, so left
            // 12 and right 0 become left 0 and right 12.
            if (textView.getPaddingRight() == 0) {
                textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingLeft(), textView.getPaddingBottom());
            }
            View endTimeText = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
            params = (RelativeLayout.LayoutParams) endTimeText.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.player1bar_iv_manager_play);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            endTimeText.setLayoutParams(params);
            if (endTimeText.getPaddingLeft() == 0) {
                endTimeText.setPadding(endTimeText.getPaddingRight(), endTimeText.getPaddingTop(), 0, endTimeText.getPaddingBottom());
            }
        } else {
            rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.VISIBLE);
            View textView = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, -1);
            textView.setLayoutParams(params);
            if (textView.getPaddingLeft() == 0) {
                textView.setPadding(textView.getPaddingRight(), textView.getPaddingTop(), 0, textView.getPaddingBottom());
            }
            View endTimeText = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
            params = (RelativeLayout.LayoutParams) endTimeText.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            endTimeText.setLayoutParams(params);
            if (endTimeText.getPaddingRight() == 0) {
                endTimeText.setPadding(0, endTimeText.getPaddingTop(), endTimeText.getPaddingLeft(), endTimeText.getPaddingBottom());
            }
        }
    }

    final void showTimelineSelector(boolean visible) {
        // Created and added to the window on first use only; later calls just change its
        // visibility.
        if (extraOverlayView == null) {
            extraOverlayView = LayoutInflater.from(activity).inflate(R.layout.timeline_selector, null);
            extraOverlayView.findViewById(R.id.selector_ll_from).setOnClickListener(new TimelineStartClickListener(this));
            extraOverlayView.findViewById(R.id.selector_tv_to).setOnClickListener(new TimelineEndClickListener(this));
            int[] location = new int[2];
            timeline.getLocationOnScreen(location);
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The selector floats just above the timeline, anchored to the bottom of the screen
            android.view.WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(-2, -2, 2, 8, -3);
            windowParams.gravity = 81;
            // The selector sits just above the timeline: y is the distance from the timeline's top
            // to the screen bottom plus 2 dp. A 1920 px screen with the timeline at 1500 and
            // density 3.0 gives 426.
            windowParams.y = (DeviceUtils.getScreenHeight(activity) - location[1]) + (int) (2.0f * DeviceUtils.getDensity(activity));
            windowManager.addView(extraOverlayView, windowParams);
        }
        extraOverlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateTimelineBanner() {
        // Applies only when the banner, recording and cloud storage are on and the timeline is not
        // hidden; useAdBanner picks which banner view is used.
        if (AppConfig.timelineBannerEnabled && AppConfig.recordEnabled && cameraInfo.supportsCloudStorage() && !AppConfig.timelineHidden) {
            if (AppConfig.useAdBanner) {
                adBannerView = findView(R.id.player1bar_bottom_rl_timeline_banner);
            } else {
                adBannerView = rootView.findViewById(R.id.player1bar_expired_ads);
            }
            View timeline_area = rootView.findViewById(R.id.player1bar_bottom_ll_timeline_area);
            // An ok status shows the banner in place of the timeline area, or returns early when
            // the timeline is missing.
            if (cameraInfo.isStatusOk()) {
                if (timeline == null) {
                    return;
                }
                timeline_area.setVisibility(View.GONE);
                if (adBannerView != null) {
                    adBannerView.setOnClickListener(new ShowPanelClickListener(this));
                }
                adBannerView.setVisibility(View.VISIBLE);
            } else {
                adBannerView.setVisibility(View.GONE);
                if (AppConfig.appMode != AppMode.PrivarexAli || deleting) {
                    timeline_area.setVisibility(View.VISIBLE);
                } else {
                    timeline_area.setVisibility(View.GONE);
                }
                // Otherwise the timeline area and its go-live button come back, and the next
                // button shows outside control-bar and PrivarexAli layouts.
                this.goLiveButton.setVisibility(View.VISIBLE);
                if (!isControlBarEnabled() && AppConfig.appMode != AppMode.PrivarexAli) {
                    this.nextButton.setVisibility(View.VISIBLE);
                }
                refreshControls();
                updateLayout();
                // The timeline that shows loads the camera's recordings, once.
                if (!timelineLoaded) {
                    timelineLoaded = true;
                    reloadTimeline(true, false);
                }
            }
            // HemuPro and fullscreen hide the banner after either branch.
            if (AppConfig.appMode == AppMode.HemuPro || this.isFullscreen) {
                adBannerView.setVisibility(View.GONE);
            }
        }
    }

    //cmd 1815
    final void sendSettingsRequest() {
        forwardStreamCommand(null, activity.getString(R.string.connecting_message));
        if (AppConfig.purchaseSdkEnabled) {
            // Sends value 1, as setCameraOn(true) does. It goes through the purchase service when
            // its SDK is on and over XMPP otherwise, after the connecting dialog shows.
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(1), new DeviceStatusCallback(this));
        } else {
            XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1815, -1, Integer.valueOf(1)), new DeviceStatusResponseListener(this));
        }
    }

    //cmd 1815; warns first when a schedule is stored for the camera
    final void checkScheduleBeforeRequest(boolean manual) {
        // Without the turn-on switch nothing is sent.
        if (settingsSwitch == null) {
            return;
        }
        if (!AppConfig.scheduleEnabled && !AppConfig.scheduleSupported) {
            sendSettingsRequest();
            return;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        // A non-empty stored schedule for this camera, keyed by its id, brings up the warning
        // instead of sending. Its buttons decide what follows, with manual passed to the cancel
        // side.
        if (!TextUtils.isEmpty(PreferenceStore.open(activity, "GeneralInfo").getString(cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", ""))) {
            errorDialog = DialogBuilder.newBuilder(activity).create();
            errorDialog.setTitle(activity.getString(R.string.heads_up));
            errorDialog.setMessage(activity.getString(R.string.setting_schedule_auto_turn_on_off_turn_off_camera_by_manual));
            errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.setting_face_got_it), new ConfirmActionDialogListener(this));
            errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new ToggleDialogListener(this, manual));
            errorDialog.show();
            return;
        }
        sendSettingsRequest();
    }

    final void showUpgradeFailedDialog() {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
        if (view != null && cameraInfo != null) {
            // Not cancelable, so one of its three buttons must close it.
            AlertDialog dialog = DialogBuilder.newBuilder(activity).setTitle(activity.getString(R.string.camera_setting_motionregion_more_tile)).setView(view).create();
            dialog.setCancelable(false);
            dialog.show();
            // The get-help button and its divider only appear for the Privarex provider.
            if (AppMode.Privarex == AppConfig.appMode) {
                ((Button) view.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp)).setOnClickListener(new NewIssueClickListener(this, dialog));
            } else {
                view.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp).setVisibility(View.GONE);
                view.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(View.GONE);
            }
            ((Button) view.findViewById(R.id.mandatory_upgrade_failed_btn_try_again)).setOnClickListener(new ResetDeviceClickListener(this, dialog));
            ((Button) view.findViewById(R.id.mandatory_upgrade_failed_btn_later)).setOnClickListener(new CancelDialogClickListener(this, dialog));
        }
    }

    private void updateFullscreenIcon(boolean fullscreen) {
        // alarmIcon2 shows the close icon in fullscreen and the open icon in portrait.
        if (alarmIcon2 != null) {
            if (fullscreen) {
                alarmIcon2.setImageResource(R.drawable.btn_fullscreen_close);
            } else {
                alarmIcon2.setImageResource(R.drawable.btn_fullscreen_open);
            }
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only for request code 3 with every permission granted, logging the event and laying
        // out audio talk except in the one mode the check excludes. Any denial goes to
        // PermissionUtils.
        if (PermissionUtils.allGranted(grantResults)) {
            switch (requestCode) {
                case 3:
                    if (AppMode.ChinaMobile != AppConfig.appMode) {
                        IPCamApplication.getTracker().logEvent("1_Video_AudioTalk");
                        updateAudioTalkLayout();
                    }
                    break;
                default:
                    break;
            }
        } else {
            PermissionUtils.onPermissionDenied(activity, permissions, requestCode);
        }
    }

    final void startKeepAliveThread() {
        // Each call starts a new thread, outside control-bar layouts.
        if (!isControlBarEnabled()) {
            new Thread(new RefreshRunnable(this)).start();
        }
    }

    // Repeats the refresh step roughly every 60 ms while active
    final void throttleLoop() {
        while (activeFlag) {
            // Sleeps whatever is left of a 60 ms slot: a step taking 20 ms sleeps 40, and one
            // taking 70 ms does not sleep. Interrupts are swallowed, so only clearing activeFlag
            // ends the loop.
            long delay = 60L - measureLoopDuration();
            try {
                Thread.sleep(Math.max(0L, delay));
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * activity.runOnUiThread only posts when called off the UI thread, so from the keep-alive
     * thread this measures the posting, not the refresh itself.
     */
    private long measureLoopDuration() {
        long startMillis = System.currentTimeMillis();
        runOnUiThread();
        return System.currentTimeMillis() - startMillis;
    }

    public void onEventMainThread(TaggedInt event) {
        // Value 1 refreshes the face button icon; other values are ignored.
        if (event.getValue() == 1) {
            if (faceButton != null) {
                faceButton.setImageResource(FaceManager.getInstance().hasValidFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);
            }
        }
    }

    private void runOnUiThread() {
        this.activity.runOnUiThread(new UiUpdateRunnable(this));
    }

    public boolean isPlaybackActive() {
        return playbackPanel != null && playbackPanel.isShown();
    }

    public void stopPlaybackMode() {
        if (playbackPanel != null && playbackPanel.isShown()) {
            playbackPanel.hide();
        }
    }

    // 显示课表
    private void updateScheduleText(long ts) {
        // Hides the plain time and shows the schedule view, with ts formatted as HH:mm:ss in the
        // default time zone.
        currentTimeText.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);

        Date curDate = new Date(ts);
        SimpleDateFormat dfFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dfFormat.format(curDate);
        scheduleTimeText.setText(time);

        String currentTime = new SimpleDateFormat("HH:mm").format(curDate);
        Logger.debug("MediaPlayerController", "current_time is " + currentTime);

        // 得到课表
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
        // DAY_OF_WEEK minus one runs from 0 for Sunday to 6 for Saturday. Sunday maps to list 6
        // and the other days to w - 1, so Monday is 0; a Wednesday gives w 3 and list 2.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        ArrayList<CourseItem> mCoursePeriods = null;
        if (w == 0) {
            Logger.debug("MediaPlayerController", "周日");
            mCoursePeriods = CoursePeriodStore.getInstance().getPeriods(6);
        } else {
            Logger.debug("MediaPlayerController", "周：" + w);
            mCoursePeriods = CoursePeriodStore.getInstance().getPeriods(w - 1);
        }

        String courseTextStr = "";
        for (int i = 0; i < mCoursePeriods.size(); i++) {
            String startTime = mCoursePeriods.get(i).getStartTime();
            String endTime = mCoursePeriods.get(i).getEndTime();

            SimpleDateFormat periodFormat = new SimpleDateFormat("HH:mm");
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                try {
                    // Times are compared as HH:mm parsed onto the same base day, inclusive at both
                    // ends, and the first period containing now wins.
                    long now = periodFormat.parse(currentTime).getTime();
                    long start = periodFormat.parse(startTime).getTime();
                    long end = periodFormat.parse(endTime).getTime();
                    Logger.debug("MediaPlayerController", "curTime is " + now);
                    Logger.debug("MediaPlayerController", "startTime is " + start);
                    Logger.debug("MediaPlayerController", "endTime is " + end);

                    if (now >= start && now <= end) { // 比较日期大小
                        String name = "";
                        // Names longer than four characters keep three and get an ellipsis, so
                        // "Science" becomes "Sci...".
                        if (mCoursePeriods.get(i).getName().length() <= 4) {
                            name = mCoursePeriods.get(i).getName();
                        } else {
                            name = mCoursePeriods.get(i).getName().substring(0, 3) + "...";
                        }
                        courseTextStr = name + " (" + mCoursePeriods.get(i).getDetail() + ")";
                        break;
                    }
                } catch (ParseException e) {
                    // A period that fails to parse clears the text, but the loop carries on and
                    // the final setText overwrites it.
                    scheduleCourseText.setText("");
                    Logger.debug("MediaPlayerController", "格式不正确");
                }
            }
        }
        scheduleCourseText.setText(courseTextStr);
    }

    final void adjustTimeMargin() {
        int addition = 0;

        // Counts the visible icons ahead of the schedule time text, which is then shifted right
        // past them.
        boolean isFaceEventVisible = faceEventIcon.getVisibility() == View.VISIBLE;
        boolean isAlarmVisible = alarmIcon.getVisibility() == View.VISIBLE;
        boolean isFullscreenVisible = fullscreenIconView.getVisibility() == View.VISIBLE;

        if (isFaceEventVisible) {
            addition++;
        }

        if (isAlarmVisible) {
            addition++;
        }

        if (isFullscreenVisible) {
            addition++;
        }

        int width = activity.getResources().getDrawable(R.drawable.ico_motion).getIntrinsicWidth();
        Logger.debug("MediaPlayerController", "motion width is " + width);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scheduleTimeText.getLayoutParams();
        if (addition == 0) {
            // Density is cast to int before multiplying, so 2.75 counts as 2. At density 3 with 48
            // px icons, no icons gives 30, two icons 96 + 72 = 168 and three icons 144 + 60 = 204.
            lp.leftMargin = (int) DeviceUtils.getDensity(activity) * 10;
        } else if (addition < 3) {
            lp.leftMargin = addition * width + (int) DeviceUtils.getDensity(activity) * 8 * (addition + 1);
        } else {
            lp.leftMargin = addition * width + (int) DeviceUtils.getDensity(activity) * 5 * (addition + 1);
        }
        scheduleTimeText.setLayoutParams(lp);
    }
    /**
     * One listener serves all five add-device entries.
     */
    View.OnClickListener clickListener = new AddDeviceClickListener(this);

    final void showAddDeviceDialog() {
        dialog = new AlertDialog.Builder(activity, R.style.PopupDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Pinned to the top just under the toolbar, and as wide as the display.
        win.setGravity(Gravity.TOP);
        params.y = this.toolbarLayout.getHeight();
        win.setAttributes(params);

        // 设置布局
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_add_device_dialog, null);
        bindAddDeviceClicks(view);
        // The content is set after show(), with the display's width and a wrapped height.
        dialog.setContentView(view, new RelativeLayout.LayoutParams(this.activity.getWindowManager().getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public boolean isAddDeviceDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismissAddDeviceDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    private void bindAddDeviceClicks(View view) {
        view.findViewById(R.id.dialog_tv_add_gateway).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_immersion_sensor).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_humiture_sensor).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_body_sensor).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_tv_add_guard_sensor).setOnClickListener(clickListener);
    }



    /**
     * The sensor screen is loaded by name; when it is absent, the error is printed and nothing
     * opens.
     */
    void openSensorActivity(String sensorType) {
        Intent intent = null;
        try {
            intent = new Intent(activity, Class.forName("com.privarex.ipc.iot.AddSensorActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra("com.talmera.aws.sensorType", sensorType);
        activity.startActivity(intent);
    }



    private boolean fingerMoved;

    // # Activity
    Activity activity;

    // # View
    private TextView titleText;
    private TextView scheduleTimeText;
    // 课程信息
    private TextView scheduleCourseText;

    /**
     * 播控控制区
     */
    View bottomBarView;

    // 回放View
    PlaybackPanel playbackPanel;



    /**
     * The play mode, starting at 7. The fisheye popup marks 7 as round, or as the single rectangle
     * for install position 2, 1 as rectangle and 8 as split.
     */
    int controlBarState = 7;


    /**
     * Toggled by the suite cruise button; updateRevolveButton and resetCruiseButton act on it.
     */
    boolean cruiseActive = false;

    /**
     * Returned by isReady(); the isReady() branches select the suite bar's layout and buttons when
     * it is true.
     */
    private boolean isSuiteMode = false;

    // # Action Listener
    StateListener playerSession;

    // Timer
    private Timer elapsedTimer = null;
    private TimerTask elapsedTask = null;
    private TextView elapsedView = null;
    private long lastActionTime;


    public void setRevolveListener(StateListener listener) {
        this.playerSession = listener;
    }

    public int getPlayMode() {
        return this.controlBarState;
    }

    public void setPlayMode(int playMode) {
        this.controlBarState = playMode;
    }

    final boolean isReady() {
        return isSuiteMode;
    }

    /**
     * Resets the start time and updates the text once before the task repeats every second on a
     * daemon Timer. The task object is reused, and a TimerTask can be scheduled only once, so
     * stopElapsedTimer has to run before another start.
     */
    private void startElapsedTimer() {
        if (this.elapsedView != null) {
            if (this.elapsedView.getVisibility() != View.VISIBLE) {
                this.elapsedView.setVisibility(View.VISIBLE);
            }
            this.lastActionTime = System.currentTimeMillis();
            updateElapsedTime();

            if (this.elapsedTask == null) {
                this.elapsedTask = new RefreshTimerTask(this);
            }
            if (this.elapsedTimer == null) {
                this.elapsedTimer = new Timer(true);
            }
            this.elapsedTimer.schedule(this.elapsedTask, 0L, 1000L);
        }
    }

    final void updateElapsedTime() {
        if (this.elapsedView != null) {
            // Whole seconds since lastActionTime are split into hours, minutes and seconds, so
            // 3725 s shows 01:02:05.
            int elapsedTime = (int) ((System.currentTimeMillis() - this.lastActionTime) / 1000L);
            int hh = elapsedTime / 3600;
            int mm = (elapsedTime - hh * 3600) / 60;
            int ss = (elapsedTime - hh * 3600) % 60;
            this.elapsedView.setText(String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hh), Integer.valueOf(mm), Integer.valueOf(ss)}));
        }
    }

    /**
     * Cancels and drops the task and timer; calling it again only hides the view again.
     */
    final void stopElapsedTimer() {
        if (this.elapsedView != null) {
            this.elapsedView.setVisibility(View.GONE);
        }

        if (this.elapsedTask != null) {
            this.elapsedTask.cancel();
            this.elapsedTask = null;
        }
        if (this.elapsedTimer != null) {
            this.elapsedTimer.cancel();
            this.elapsedTimer.purge();
            this.elapsedTimer = null;
        }
    }

    View getRevolveButton() {
        return this.shopButton;
    }
    View getRecordIconView(){
        return this.arrowImage;
    }
    void updateRevolveButton() {
        // Only in isReady() mode, and playerSession must have been set through setRevolveListener
        // before this runs.
        if (isReady()) {
            if (cruiseActive) {
                this.cruiseButton.setBackgroundResource(R.drawable.add_revolve_p);
            } else {
                this.cruiseButton.setBackgroundResource(R.drawable.add_revolve_n);
            }
            this.playerSession.onToggle(cruiseActive);
        }
    }


    /**
     * 删除共享相机
     */
    final void showDeleteSharedCameraDialog() {
        // An open confirm dialog is closed before the new one replaces it.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
        this.confirmDialog = DialogBuilder.newBuilder(this.activity)
                .setTitle(this.activity.getResources().getString(R.string.careful))
                .setMessage(this.activity.getResources().getString(R.string.msg_confirm_to_delete_shared_camera))
                .setPositiveButton(this.activity.getResources().getString(R.string.btn_continue), new DismissAndRunListener(this))
                .setNegativeButton(this.activity.getResources().getString(R.string.btn_cancel), new DismissListener(this))
                .create();
        this.confirmDialog.show();
    }

    final void deleteSharedCamera() {
        // A progress dialog shows before the share task runs with the camera id and the share id.
        DeviceUtils.showProgressDialog(this.activity);

        String deviceId = this.cameraInfo.getSrcId();
        String imei = this.cameraInfo.getShareId();
        new ShareTask(this, deviceId, imei).execute(new Void[0]);
    }

    /**
     * Guards updateAudioTalkLayout so the talk request is sent only once; onTalkTimeout clears it.
     */
    boolean audioTalking = false;
    /**
     * Taken from AUDIO_TALK_AUTO_START. When true, talk starts with a device request instead of
     * the tips panel.
     */
    boolean featureEnabled = AppConfig.AUDIO_TALK_AUTO_START;

    boolean isBannerShown = false;
    boolean isPtzEnabled = false;

    /**
     * Receives the results of sendCommand and sendPositionCommand over XMPP.
     */
    private final XmppResultListener connectionListener = new PlayerBarController$CommandResultListener(this);
    private PurchaseListener purchaseCallback = new QualityChangeCallback(this);
    /**
     * Both are bound in initZoomView to the zoom slider's zoom-in and zoom-out buttons.
     */
    ImageButton captureButton;
    ImageButton ptzUpButton;
    private ImageView favoriteIcon;

    final void updateAudioTalkLayout() {
        // The orientation helper only exists when audio is enabled. Its landscape mode follows
        // fullscreen only for the Privarex layout.
        if (audioEnabled && orientationHelper != null) {
            if (!isPrivarexLayout()) {
                orientationHelper.setIsland(false);
            } else {
                orientationHelper.setIsland(isFullscreen);
            }
            if (!isControlBarEnabled()) {
                orientationHelper.disable();
            } else {
                orientationHelper.enable();
            }
        }
        if (isFullscreen) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar6.getLayoutParams();
            bottomBar6.setLayoutParams(layoutParams);
            View view = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            ViewGroup.MarginLayoutParams tipsMarginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The tips start 20 dp above the timeline area's top: location[1] minus that area's
            // height minus 20 dp.
            tipsMarginParams.topMargin = (location[1] - bottomBar6.getHeight()) - ((int) (20.0f * displayMetrics.density));
            view.setLayoutParams(tipsMarginParams);
            RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            tipsParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            tipsParams.height = -1;
            tipsParams.width = -1;
            view.setLayoutParams(tipsParams);
        }
        if (!isControlBarEnabled()) {
            // Without auto-start the tips panel shows. With it, a start message shows and the
            // device request is sent only once per talk.
            if (!featureEnabled) {
                showTalkPanel(audioTalkTipsView);
            } else {
                if (audioTalkMsg != null) {
                    uiHandler.removeMessages(31);
                    audioTalkMsg.setText(activity.getResources().getString(R.string.audio_talk_start));
                    audioTalkMsg.setVisibility(View.VISIBLE);
                }
                if (!audioTalking) {
                    audioTalking = true;
                    sendTalkRequest(true);
                }
            }
        }
    }

    void updateBiterateSelection(String state) {
        // Case-insensitive. Each of the three known values selects its tab and sets the label, and
        // anything else, null included, changes nothing.
        if ("On".equalsIgnoreCase(state)) {
            ((TextView) rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_hd);
            rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_hd).setSelected(true);
            rootView.findViewById(R.id.player1_tv_auto).setSelected(false);
        } else if ("Off".equalsIgnoreCase(state)) {
            ((TextView) rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_sd);
            rootView.findViewById(R.id.player1_tv_sd).setSelected(true);
            rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_auto).setSelected(false);
        } else if ("Auto".equalsIgnoreCase(state)) {
            ((TextView) rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_auto);
            rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            rootView.findViewById(R.id.player1_tv_auto).setSelected(true);
        }
    }

    final void showBiterateMask() {
        // The mask hides the current label, and showCurrentBiterate reverses that.
        if (AppConfig.SHOW_BITRATE_SWITCH) {
            rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.GONE);
        }
    }

    final void showCurrentBiterate() {
        if (AppConfig.SHOW_BITRATE_SWITCH) {
            rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.VISIBLE);
        }
    }

    public boolean isBiterateTouched(MotionEvent event) {
        boolean result = false;
        if (AppConfig.SHOW_BITRATE_SWITCH) {
            // A visible mask counts as a touch wherever the event lands; otherwise the visible
            // label's screen bounds decide, edges excluded.
            boolean touched = result | (rootView.findViewById(R.id.player1_rl_hd_mask).getVisibility() == View.VISIBLE);
            View view = rootView.findViewById(R.id.player1_tv_current_biterate);
            if (view.getVisibility() == View.VISIBLE) {
                int[] x = new int[2];
                view.getLocationOnScreen(x);
                touched = touched | (event.getX() > ((float) x[0]) && event.getX() < ((float) (x[0] + view.getWidth())) && event.getY() > ((float) x[1]) && event.getY() < ((float) (x[1] + view.getHeight())));
            }
            result = touched;
        }
        return result;
    }

    final void updateSelectedState() {
        VideoRenderer cameraState = getCameraState();
        // True only with a renderer in state 7. The host and the more button receive the flag, and
        // portrait hides the speak row while it holds.
        boolean visible = (cameraState == null || cameraState.getState() != 7) ? false : true;
        if (playbackController != null) {
            playbackController.setMuted(visible);
        }
        moreButton.setSelected(visible);
        uiHandler.removeMessages(MSG_DELAY_HIDE_SPEEK_BUTTON);
        if (visible && !isFullscreen) {
            bottomBar2.setVisibility(View.GONE);
        }
    }

    private void showUpgradeDialog() {
        AlertDialog dialog = DialogBuilder.newBuilder(activity).setTitle(activity.getString(R.string.uh_oh)).setMessage(activity.getString(R.string.notification_need_service, com.arcsoft.privarex.utils.DeviceUtils.getAppName(activity))).setNegativeButton(activity.getString(R.string.btn_cancel), new PlayerBarController$UpgradeCancelButtonListener(this)).setPositiveButton(activity.getString(R.string.upgrade), new PlayerBarController$UpgradeButtonListener(this)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 提示是否重启的弹出框
     */
    protected void confirmRestart(boolean enable) {
        // With confirmation skipped, command 30 goes out at once with the flag.
        if (AppConfig.SKIP_RESTART_CONFIRM) {
            sendCommand(30, enable);
            return;
        }
        AlertDialog dialog = DialogBuilder.newBuilder(activity).setTitle(R.string.heads_up).setMessage(R.string.restart_camera_warning).setPositiveButton(R.string.btn_ok, new PlayerBarController$RestartConfirmButtonListener(this, enable)).setNegativeButton(R.string.btn_cancel, new PlayerBarController$RestartCancelButtonListener(this)).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    protected void sendCommand(int command, Object obj) {
        // Known commands go out quietly over XMPP in mode 0 with no dialog. Others show the
        // connecting dialog and use the purchase service when it is on and the command is not
        // XMPP-only. Everything else is wrapped in a 1793 XMPP message.
        boolean showTips = !com.arcsoft.privarex.utils.StringUtils.isKnownCommand(command);
        if (showTips) {
            forwardStreamCommand(null, activity.getString(R.string.connecting_message));
        }
        if (AppConfig.usePurchaseApi && !com.arcsoft.privarex.utils.StringUtils.isKnownCommand(command) && !com.arcsoft.privarex.utils.StringUtils.isXmppOnlyCommand(command)) {
            com.arcsoft.privarex.purchase.PurchaseManager.sendCommand(cameraInfo.getSrcId(), command, obj, purchaseCallback);
            return;
        }
        XmppMessage message = new XmppValueMessage(1793, command, obj);
        if (!showTips) {
            message.setMode(0);
        }
        com.arcsoft.privarex.xmpp.XmppSender.send(cameraInfo.getSrcId(), message, connectionListener);
    }

    void sendPositionCommand(int x, int y, int position) {
        forwardStreamCommand(null, activity.getString(R.string.connecting_message));
        if (AppConfig.usePurchaseApi) {
            // Command 68 carries the position as ProductInfo(position, x, y) for the purchase
            // service, and as x, y, position over XMPP.
            com.arcsoft.privarex.purchase.PurchaseManager.sendCommand(cameraInfo.getSrcId(), 68, new com.arcsoft.privarex.data.ProductInfo(position, x, y), purchaseCallback);
            return;
        }
        com.arcsoft.privarex.xmpp.XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1793, 68, x, y, position), connectionListener);
    }

    public void syncSettingsState(boolean z) {
        if (configHelper != null) {
            // Only the more menu's HD switch is synced, set when the camera's value is "On" in any
            // case, and only while the menu exists.
            configHelper.setHdsdChecked(cameraInfo.getHdVideo().equalsIgnoreCase("On"));
        }
    }

    public void setToggleChecked(ToggleButton toggle, boolean enable, boolean auto1, CompoundButton.OnCheckedChangeListener listener) {
        if (toggle != null) {
            // With auto1 true, the check changes through the current listener. With false, it is
            // set with no listener and the given one is installed, which may replace the old one.
            if (auto1) {
                toggle.setChecked(enable);
            } else {
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(enable);
                toggle.setOnCheckedChangeListener(listener);
            }
        }
    }

    public void setTitleVisible(boolean enable) {
        // Also gates the shop views in initViews and applyOrientation. Passing true does not bring
        // the time text back.
        shopEnabled = enable;
        if (!shopEnabled) {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定视频显示图层
     */
    public void bindVideoSurface(SurfaceView surface, int width, int height) {
        int i = ((ViewGroup.MarginLayoutParams) surface.getLayoutParams()).height;
        boolean audio = true;
        // p is the surface height per thousand of the given height, so 1200 px against 1000 gives
        // 1200. An unchecked toggle is enabled only when p exceeds 1000 and the host reports
        // recording; a checked one stays enabled.
        int p = (i * 1000) / height;
        ToggleButton toggleButton = audioToggle2;
        if (!audioToggle2.isChecked()) {
            if (p <= 1000 || playbackController == null || !playbackController.isRecording()) {
                audio = false;
            }
        }
        toggleButton.setEnabled(audio);
        // The size is kept in the toggle's tag, reusing any existing holder, for updateTalkToggle.
        SurfaceViewHolder viewHolder = SurfaceViewHolder.class.isInstance(audioToggle2.getTag()) ? (SurfaceViewHolder) audioToggle2.getTag() : new SurfaceViewHolder(this);
        viewHolder.surfaceView = surface;
        viewHolder.width = width;
        viewHolder.height = height;
        audioToggle2.setTag(viewHolder);
    }

    /**
     * 重置按钮
     */
    public void updateTalkToggle() {
        boolean enable = true;
        // Quality 1 checks the toggle. It is enabled only while the host records and the camera is
        // online, reachable, not updating and not paused.
        if (cameraInfo.getQuality() == 1) {
            audioToggle2.setChecked(true);
        } else {
            audioToggle2.setChecked(false);
        }
        if (cameraInfo.getQuality() == 1) {
            ToggleButton toggleButton = audioToggle2;
            if (playbackController == null || !playbackController.isRecording()) {
                enable = false;
            } else if (!cameraInfo.isStatusOnline() || !cameraInfo.isOnlineOrReachable() || cameraInfo.hasPendingUpdate() || cameraInfo.isStatusPaused()) {
                enable = false;
            }
            toggleButton.setEnabled(enable);
        } else if (audioToggle2.getTag() != null) {
            SurfaceViewHolder viewHolder = (SurfaceViewHolder) audioToggle2.getTag();
            int p = (((ViewGroup.MarginLayoutParams) viewHolder.surfaceView.getLayoutParams()).height * 1000) / viewHolder.height;
            ToggleButton toggleButton2 = audioToggle2;
            if (p <= 1000 || playbackController == null || !playbackController.isRecording()) {
                enable = false;
            } else if (!cameraInfo.isStatusOnline() || !cameraInfo.isOnlineOrReachable() || cameraInfo.hasPendingUpdate() || cameraInfo.isStatusPaused()) {
                enable = false;
            }
            toggleButton2.setEnabled(enable);
        } else {
            audioToggle2.setEnabled(false);
        }
    }

    public void onAudioStateChanged(int state) {
        // State 1 checks and enables the toggle; any other state unchecks and disables it.
        if (state == 1) {
            audioToggle2.setChecked(true);
            audioToggle2.setEnabled(true);
        } else {
            audioToggle2.setChecked(false);
            audioToggle2.setEnabled(false);
        }
        // isPtzEnabled is set right here, so the host is refreshed now whenever isBannerShown was
        // set, and both flags are reset.
        isPtzEnabled = true;
        if (isPtzEnabled && isBannerShown) {
            isPtzEnabled = false;
            isBannerShown = false;
            stopPlayback();
        }
    }

    public void updateMagicZoom(boolean requested) {
        if (!isReleased) {
            // The row shows only when the camera supports full resolution and the caller asked for
            // it; showing it also resyncs the toggle.
            if (cameraInfo.supportsFullResolution() && requested) {
                rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.VISIBLE);
                updateTalkToggle();
                return;
            }
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }
    }

    public void updateTimeZone() {
        com.arcsoft.privarex.utils.DateFormats.applyTimeZoneAndHourMode(TimeZone.getTimeZone(com.arcsoft.privarex.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())), com.arcsoft.privarex.utils.TimeZoneUtils.formatTimeZone(activity, com.arcsoft.privarex.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())), com.arcsoft.privarex.utils.DeviceUtils.is24Hour(activity));
        // The time zone comes from the camera's setting and the 12- or 24-hour choice from the
        // phone. Locale.US keeps the digits and the am/pm marker fixed.
        if (DateFormat.is24HourFormat(activity)) {
            timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
        } else {
            timeFormat = new SimpleDateFormat("MM-dd hh:mm:ss a ", Locale.US);
        }
        timeFormat.setTimeZone(TimeZone.getTimeZone(com.arcsoft.privarex.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())));
    }

    public void updateRecordIcon() {
        faceButton.setImageResource(FaceManager.getInstance().hasValidFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);
    }

    public void setStatusText(String text) {
        backButtonText.setText(text);
    }

    public void setMessageVisible(boolean visible) {
        // Stays hidden while the manager's action panel is visible.
        if (!visible || actionsLayout.getVisibility() == View.VISIBLE) {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateTimeline() {
        timeline.setTimeZone(TimeZone.getTimeZone(com.arcsoft.privarex.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())));
        timeline.setIs24Hour(com.arcsoft.privarex.utils.DeviceUtils.is24Hour(activity));
        timeline.invalidate();
    }

    public long getTimelineTimestamp() {
        return timeline.getCurrentTimestamp();
    }

    public com.arcsoft.privarex.data.TimelineEntry seekRecording(long seekTime) {
        com.arcsoft.privarex.data.TimelineEntry entry = timeline.entryAt(seekTime);
        if (entry != null) {
            snapshotButton2.setTag(entry);
            // Capture is enabled only when isStatusOk() is false. The entry goes into the capture
            // button's tag and back-15s is enabled. When no entry covers that time, null is
            // returned and nothing changes.
            if (!cameraInfo.isStatusOk()) {
                snapshotButton2.setEnabled(true);
            } else {
                snapshotButton2.setEnabled(false);
            }
            back15sButton.setEnabled(true);
        }
        return entry;
    }

    public com.arcsoft.privarex.data.TimelineEntry seekRecordingTo(long timestamp, String type) {
        // As seekRecording, but only entries of the given type match.
        com.arcsoft.privarex.data.TimelineEntry entry = timeline.entryOfType(timestamp, type);
        if (entry != null) {
            snapshotButton2.setTag(entry);
            if (!cameraInfo.isStatusOk()) {
                snapshotButton2.setEnabled(true);
            } else {
                snapshotButton2.setEnabled(false);
            }
            back15sButton.setEnabled(true);
        }
        return entry;
    }

    private void initUpdateView() {
        // The talk bar wraps the update layout and shows at once; release() dismisses it.
        audioTalkBar = new com.arcsoft.privarex.ui.AudioTalkBar(activity, rootView.findViewById(R.id.player1bar_ll_update), cameraInfo, new AudioUpdateListener(this));
        audioTalkBar.show();
    }

    private void initMessageViews() {
        // Both are looked up in the activity's layout and start hidden, so they must exist there.
        hintText = (TextView) activity.findViewById(R.id.player1bar_text_msg);
        hintText.setVisibility(View.GONE);
        audioTalkMsg = (TextView) activity.findViewById(R.id.player1bar_audiotalk_text_msg);
        audioTalkMsg.setVisibility(View.GONE);
    }

    private void initTipView(Context context) {
        // The thumbnail view doubles as loadingView and is added hidden, 100 dp above the bottom;
        // showRecordThumbnail fills it.
        bottomBar3 = LayoutInflater.from(context).inflate(R.layout.timeline_recorded_video_thumbnail, null);
        loadingView = bottomBar3;
        bottomBar3.setClickable(true);
        bottomBar3.setOnClickListener(new PlayerBarController$RecordThumbnailClickListener(this));
        bottomBar3.setVisibility(View.GONE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams(-2, -2, 2, 8, -3);
        windowParams.gravity = 81;
        windowParams.y = (int) (100.0f * displayMetrics.density);
        windowManager.addView(bottomBar3, windowParams);
    }

    private void initZoomView(Context context) {
        bottomDivider = LayoutInflater.from(context).inflate(R.layout.timeline_zoom_view, null);
        captureButton = (ImageButton) bottomDivider.findViewById(R.id.timeline_zoomin);
        captureButton.setOnClickListener(new PlayerBarController$TimelineStepZoomInClickListener(this));
        ptzUpButton = (ImageButton) bottomDivider.findViewById(R.id.timeline_zoomout);
        ptzUpButton.setOnClickListener(new PlayerBarController$TimelineStepZoomOutClickListener(this));
        volumeSeekBar = (VerticalSeekBar) bottomDivider.findViewById(R.id.vertical_Seekbar);
        // The slider starts at 10.
        volumeSeekBar.setProgress(10);
        ((VerticalSeekBar) bottomDivider.findViewById(R.id.vertical_Seekbar)).setOnSeekBarChangeListener(new PlayerBarController$TimelineZoomSliderListener(this));
        bottomDivider.setVisibility(View.GONE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams(-2, -2, 2, 8, -3);
        windowParams.gravity = 83;
        windowParams.y = (int) (100.0f * displayMetrics.density);
        // Same 100 dp offset as the thumbnail, with its own gravity; release() removes it.
        windowManager.addView(bottomDivider, windowParams);
    }

    private void initPlayerBar() {
        // Only control-bar layouts outside the suite layout; initPlayerControls covers the suite
        // layout.
        if (isControlBarEnabled() && !isSuiteLayout()) {
            audioTalkView = (AudioTalkForHeMuView) findView(R.id.player1bar_bottom_atv_talking);
            if (isFullscreen) {
                findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
            }
            findView(R.id.player1bar_bottom_iv_event_hemu).setOnClickListener(new EventClickListener(this));
            findView(R.id.player1bar_bottom_iv_favi_hemu).setOnClickListener(new FavoriteClickListener(this));
            com.arcsoft.privarex.utils.PreferenceStore audioPrefs = com.arcsoft.privarex.utils.PreferenceStore.open(activity, "GeneralInfo");
            // The volume icon starts from LivePreviewMute, and its listener gets the same
            // preferences.
            if (audioPrefs.getBoolean("LivePreviewMute", false)) {
                volumeButton.setImageResource(R.drawable.hemu_mute_style);
            } else {
                volumeButton.setImageResource(R.drawable.hemu_volume_style);
            }
            volumeButton.setOnClickListener(new PlayerBarController$VolumeButtonClickListener(this, audioPrefs));
            // The control bar's screenshot button, as the suite bar's is in initPlayerControls.
            lockButton = (ImageButton) findView(R.id.player1bar_bottom_iv_snapshot);
            lockButton.setOnClickListener(new SnapshotClickListener(this));
            findView(R.id.player1bar_bottom_iv_ptz).setOnClickListener(new PlayerBarController$ShowPtzPanelClickListener(this));
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setOnClickListener(new PlayerBarController$HemuShowPtzPanelClickListener(this));
            findView(R.id.player1bar_bottom_tv_talk).setEnabled(false);
            AudioTalkImageView imageView = (AudioTalkImageView) findView(R.id.player1bar_bottom_iv_talk);
            imageView.setEnabled(false);
            imageView.setAudioTalkViewListener(new PlayerBarController$BottomTalkHoldListener(this, imageView));
            // At 480 px wide or less, the bottom buttons get fixed pixel paddings, the talking
            // view the largest.
            if (com.arcsoft.privarex.utils.DeviceUtils.getScreenWidth(activity) <= 480) {
                Logger.debug("MediaPlayerController", "screen width is less 480 pixel, resize button size");
                View talkView = audioTalkView;
                View snapshotView = findView(R.id.player1bar_bottom_iv_snapshot);
                volumeButton.setPadding(20, 20, 20, 20);
                talkView.setPadding(50, 50, 50, 50);
                imageView.setPadding(40, 40, 40, 40);
                snapshotView.setPadding(20, 20, 20, 20);
            }
            findView(R.id.player1bar_bottom_iv_clip).setOnClickListener(new ClipClickListener(this));
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(isPtzHemuVisible() ? View.VISIBLE : View.GONE);
            applyHemuProVisibility();
        }
    }

    /**
     * 10 s, used for the control bar and for the video quality hint.
     */
    private static final long CONTROL_DISPLAY_TIMEOUT = 10000;

    /**
     * Queued by showControlBar(boolean) and showControlBarDelayed, to fire after their timeout.
     */
    protected static final int MSG_SHOW_CONTROL_BAR = 39;
    private static final int MSG_SHOW_SUITE_CONTROL_BAR = 42;
    View centerBarView;
    int screenOrientation;
    View topBarView;
    /**
     * The public player's empty-state panel; this bar has none, so it stays unset.
     */
    View noContentsPanel;
    ToggleButton audioButton;
    private ToggleButton talkButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    ImageView volumeView;
    private View actionBarView;
    final int[] modeResourceIds = AppConfig.appMode.getGridSize();
    boolean talking = false;
    private float scaleFactor = 1.0F;
    private boolean layoutChanged = false;
    private TextView talkElapsedView = null;
    private PlaybackPanel controlPanelView;
    
    /*
     * Initialize hemu bottom control bar
     */
	private void initPlayerControls()
	{
	    // Suite layout only: binds the action bar and bottom bar buttons with inline listeners.
	    if (isSuiteLayout())
	    {
            actionBarView = findView(R.id.rl_action_bar);
            actionBarView.setVisibility(actionBarHidden ? View.GONE : View.VISIBLE);
            
            lockButton = (ImageButton) findView(R.id.public_player_btn_screenshot);
            if (AppConfig.screenshotEnabled)
            {
                lockButton.setOnTouchListener(new OnTouchListener()
                {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {
                        // Acts on touch-down with the pressed background, a toast and the
                        // snapshot; move, up and cancel restore the normal background. Returning
                        // true consumes every event, so no click follows.
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                view.setBackgroundResource(R.drawable.public_player_btn_screenshot_press);
                                DeviceUtils.showToast(activity, activity.getResources().getString(R.string.snapshot_tips));
                                takeSnapshot();
                                if (noContentsPanel!=null)
                                	noContentsPanel.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                view.setBackgroundResource(R.drawable.public_player_btn_screenshot_normal);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
            }
            else
                lockButton.setVisibility(View.GONE);

            audioButton = (ToggleButton) findView(R.id.public_player_btn_voice);
            if (AppConfig.muteEnabled)
            {
                final PreferenceStore store = PreferenceStore.open(activity, "GeneralInfo");
                if (store.getBoolean("LivePreviewMute", false))
                    audioButton.setChecked(true);

                audioButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // audioEnabled also feeds isControlBarEnabled and isStandardModel, so in
                        // the suite layout this toggle changes which layout branches run. The
                        // choice is saved and applied to the player at once.
                        audioEnabled = !isChecked;
                        store.putBoolean("LivePreviewMute", isChecked).apply();
                        applyAudioEnabled();
                    }
                });
            }
            else
                audioButton.setVisibility(View.GONE);

            talkButton = (ToggleButton) findView(R.id.public_player_tbtn_talk);
            if (AppConfig.talkEnabled)
                talkButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        talkPage();
                    }
                });
            else
                talkButton.setVisibility(View.GONE);
            
            audioTalkView=(AudioTalkForHeMuView)findView(R.id.player1bar_bottom_atv_talking);

	        if(isFullscreen){
	            findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.VISIBLE);
	        }else{
	            findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
	        }

	        findView(R.id.player1bar_bottom_iv_event_hemu).setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View view)
	            {
	                openEventsScreen();
	            }
	        });
	        findView(R.id.player1bar_bottom_iv_favi_hemu).setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View view)
	            {
	                showFavoriteDialog();
	            }
	        });
	        
	        volumeView = (ImageView) findView(R.id.player1bar_bottom_iv_volume);
	        final PreferenceStore store = PreferenceStore.open(activity, "GeneralInfo");
    		if (store.getBoolean("LivePreviewMute", false))
    			volumeView.setImageResource(R.drawable.hemu_mute_style);
    		else
    			volumeView.setImageResource(R.drawable.hemu_volume_style);
	        
	        volumeView.setOnClickListener(new View.OnClickListener()
			{
	        	@Override
	        	 public void onClick(View view)
				{
					// Flips the stored mute flag and the icon, then redraws the layout; the
					// player's audio is not changed here.
					if (store.getBoolean("LivePreviewMute", false))
					{
						store.putBoolean("LivePreviewMute", false).apply();
						volumeView.setImageResource(R.drawable.hemu_volume_style);
						
					}
					else
					{
						store.putBoolean("LivePreviewMute", true).apply();
						volumeView.setImageResource(R.drawable.hemu_mute_style);
						
					}
					updateLayout();
				}
			});
	                        
            
            findView(R.id.player1bar_bottom_iv_snapshot)
            .setOnClickListener(new View.OnClickListener()
	        {
	           public void onClick(View view)
	            {
	                // A snapshot is taken only while isStreamPaused() holds; taps at other times
	                // do nothing.
	                if (isStreamPaused())
	                {
	                	takeSnapshot();
	                }
	            }
	        });
            
            findView(R.id.player1bar_bottom_iv_ptz).setOnClickListener(new View.OnClickListener()
	        {
                @Override
                public void onClick(View v)
                {
                    showPtzPanel();
                }
	        });
            
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setOnClickListener(new View.OnClickListener()
	        {
                @Override
                public void onClick(View v)
                {
                    showPtzPanel();
                }
	        });
            
            if (duplexTalk)
            {
                final ImageView talkButton = (ImageView) findView(R.id.player1bar_bottom_iv_talk);
                TextView clickButton = (TextView) findView(R.id.player1bar_bottom_tv_talk);
                
                clickButton.setText(R.string.ipc_duplex_talk);
                clickButton.setEnabled(false);
                talkButton.setEnabled(false);
                talkButton.setSelected(false);
                talkButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Taps are ignored unless the stream is playing.
                        if (!isStreamPaused())
                            return;
                        // disable talk click while switching to the talk page
                        talkButton.setEnabled(false);
                        Logger.debug("MediaPlayerController", "start audio talk");
                        startAudioTalk();
                        talkButton.setSelected(true);
                    }
                });
            }
            else
            {
                AudioTalkImageView aTalkButton = (AudioTalkImageView) findView(R.id.player1bar_bottom_iv_talk);
                aTalkButton.setEnabled(false);
                aTalkButton.setAudioTalkViewListener(new PlayerBarController$BottomTalkHoldListener(this, aTalkButton));
                
                // resize bottom buttons on narrow screens
                if (DeviceUtils.getScreenWidth(activity) <= 480) {
                	Logger.debug("MediaPlayerController", "screen width is less 480 pixel, resize button size");
					
                	View audioTalkView = this.audioTalkView; 
                	View snapShotView = findView(R.id.player1bar_bottom_iv_snapshot);
                	//set size to audio volume view
                	volumeView.setPadding(20, 20, 20, 20);
					//set size to audio talk view
                	audioTalkView.setPadding(50, 50, 50, 50);
                	//set size to talk button
                	aTalkButton.setPadding(40, 40, 40, 40);
                	snapShotView.setPadding(20, 20, 20, 20);
        		}
            }
            
            findView(R.id.player1bar_bottom_iv_clip).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openRecordedVideos();
                }
            });
            
            // The Hemu PTZ icon shows only with its flag, the PTZ feature bit and
            // isStreamStopped().
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(isPtzHemuVisible() ? View.VISIBLE
            			: View.GONE);
            
            if (duplexTalk) {
                talkElapsedView = (TextView) findView(R.id.tv_player1bar_bottom_talk_time);
                talkElapsedView.setVisibility(View.GONE);
            }
        }
	}
	
	/*
	 * Hemu pro apply permission strategy
	 */
	private void applyHemuProVisibility()
	{
	    AppMode mode=AppConfig.appMode;
        // HemuPro hides each feature whose permission the client config denies: talk, events with
        // favorites, video quality, event saving and settings.
        if(AppConfig.appMode==AppMode.HemuPro)
        {
            if (!ClientConfig.getInstance().getCameraPermissions().canTalk())
            {
                 findView(R.id.player1bar_rl_talk).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_tv_talk).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_iv_talk).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canEvent())
            {
                 findView(R.id.player1bar_rl_event).setVisibility(View.GONE);
                 findView(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_iv_event_hemu).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_iv_favi_hemu).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canVideoQuality())
            {
                 findView(R.id.player1bar_rl_video_quality).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_tb_video_quality).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSaveEvent())
            {
                 findView(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetting())
            {
                 findView(R.id.player1bar_ib_setting).setVisibility(View.GONE);
            }
        }
    }
	
	private void setupSuiteButtons()
    {
        // The suite bar's buttons are bound wherever applyLandscapeLayout restyles them.
        if (AppConfig.appMode == AppMode.PrivarexAli || isReady())
        {        	
            View lefView = rootView.findViewById(R.id.player1bar_bottom_iv_favi_suite);
            lefView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Intent intent = new Intent(activity, FavoritesActivity.class);
                    intent.putExtra(FavoritesActivity.FAVORITES_FROM_PAGE, "FromPreviewPage");               
                    intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                    activity.startActivity(intent);
                }
            });
            
            View rightView = rootView.findViewById(R.id.player1bar_bottom_iv_event_suite);
            rightView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Intent intent = new Intent(activity, EventsActivity.class);
                    intent.putExtra(EventsActivity.EVENTS_FROM_PAGE, "FromPreviewPage");               
                    activity.startActivity(intent);
                }
            });
            
            cruiseButton = (ImageButton) rootView.findViewById(R.id.player1bar_bottom_iv_cruise);
            // Cruise toggles only while isStreamPaused(). The icon and cruiseActive change, but
            // unlike updateRevolveButton, playerSession is not told here.
            cruiseButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (!isStreamPaused())
                        return;
                    
                    if(!cruiseActive)
                    {
                        cruiseButton.setBackgroundResource(R.drawable.add_revolve_f);
                        cruiseActive=true;
                    }
                    else
                    {
                        cruiseButton.setBackgroundResource(R.drawable.add_revolve_n);
                        cruiseActive=false;
                    }
                }
            });
            
            favoriteIcon = (ImageView) rootView.findViewById(R.id.player1bar_ib_normal_screen);
            favoriteIcon.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                	Intent intent = new Intent(activity, FavoritesActivity.class);
                    intent.putExtra(FavoritesActivity.FAVORITES_FROM_PAGE, "FromPreviewPage");               
                    intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                    activity.startActivity(intent);
                }
            });
            
            // Duplex talk in isReady() mode keeps a hidden elapsed-time label.
            if (isReady() && duplexTalk)
            {
                talkElapsedView = (TextView) findView(R.id.tv_player1bar_bottom_talk_time);
                talkElapsedView.setVisibility(View.GONE);
            }
            
        }
    }

	/**
	 * x and y are taken relative to the toolbar and shifted by its screen position, then compared
	 * with the button's screen bounds, edges included. A missing or hidden button gives false.
	 */
	public boolean isPointOnCruiseButton(int x,int y){
	    boolean bRet = true;
	    int[] playBuntonPos = new int[2];
	    int[] toolBarPos = new int[2];
	    toolbarLayout.getLocationOnScreen(toolBarPos);
	    if(cruiseButton!=null){
	        cruiseButton.getLocationOnScreen(playBuntonPos);
	        if((toolBarPos[0]+x)<playBuntonPos[0])
	              bRet = false;
	        if((toolBarPos[0]+x)>(playBuntonPos[0]+cruiseButton.getWidth()))
	              bRet = false;
	        if((toolBarPos[1]+y)<playBuntonPos[1])
	              bRet = false;
	        if((toolBarPos[1]+y)>(playBuntonPos[1]+cruiseButton.getHeight()))
	              bRet = false;
	    }        
	    
	    if(bRet==false || cruiseButton==null || cruiseButton.getVisibility()!=View.VISIBLE){
	        return false;
	    }
	    return true;
	}
	
    public void resetCruiseButton(boolean sendstop)
    {
        // Only sendstop false resets the icon and the state.
        if (cruiseButton !=null && !sendstop )
        {
            cruiseButton.setBackgroundResource(R.drawable.add_revolve_n);
            cruiseActive = false;
        }
    }
	
    public boolean isCruising()
    {
        return cruiseActive;
        
    }
    
	private void applyTalkVisibility()
	{
	    AppMode mode=AppConfig.appMode;
        if(AppConfig.appMode==AppMode.HemuPro)
        {
            // HemuPro also hides talk for guest cameras, and the save rows when the save
            // permission is missing.
            if (!ClientConfig.getInstance().getCameraPermissions().canTalk()||!cameraInfo.isNotGuestDevice())
            {
                 rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSaveEvent())
            {
                 rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
                 findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
            }
        }
        
	}
	
	private void setupVideoQualityControls()
    {   
        // Both toggles and both hint messages get their own listener instances of the same
        // classes.
        if(AppConfig.videoQualityEnabled)
        {   
            rootView.findViewById(R.id.player1bar_rl_video_quality).setVisibility(View.VISIBLE);
            ToggleButton btn = (ToggleButton) rootView.findViewById(R.id.player1bar_tb_video_quality);
            btn.setOnCheckedChangeListener(new HdCheckedListener(this));
            btn.setOnClickListener(new PageClickListener(this));  
            btn = (ToggleButton) rootView.findViewById(R.id.player1bar_bottom_tb_video_quality);
            btn.setVisibility(View.VISIBLE);
            btn.setOnCheckedChangeListener(new HdCheckedListener(this));
            btn.setOnClickListener(new PageClickListener(this));   
            TextView tv = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_video_quality_msg);
            tv.setOnClickListener(new PageClickListener(this));
            tv = (TextView) rootView.findViewById(R.id.player1bar_tv_video_quality_msg);
            tv.setOnClickListener(new PageClickListener(this));
        }
    }

	public void showVideoQualityMessage()
    {
		if(AppConfig.videoQualityEnabled)
		{
            final TextView view = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_video_quality_msg);
            final TextView fullview = (TextView) rootView.findViewById(R.id.player1bar_tv_video_quality_msg);
            // In fullscreen the controls stay for 10 s and the hint appears under the HD button,
            // shifted by half of its x. After 10 s the hint is recentred on the button and hidden;
            // a button spanning 600 to 700 with a 200 px hint gives a left margin of 550.
            if(isFullscreen){
                showControls(CONTROL_DISPLAY_TIMEOUT);
                int[] pos = new int[2];
                View hdbtn = rootView.findViewById(R.id.player1bar_tb_video_quality);
                hdbtn.getLocationInWindow(pos);
                fullview.setTranslationX(pos[0]/2);
                view.setVisibility(View.GONE);
                fullview.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(new Runnable(){
                    public void run()
                    {
                        if(fullview.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) fullview.getLayoutParams();
                            Rect rect = new Rect();
                            rootView.findViewById(R.id.player1bar_tb_video_quality).getGlobalVisibleRect(rect);
                            rl.setMargins((rect.left + rect.right - fullview.getWidth()) / 2, 0, 0, 0);
                            fullview.setLayoutParams(rl);
                        }
                        fullview.setVisibility(View.GONE);
                    }
                },  CONTROL_DISPLAY_TIMEOUT);
            }
            else{
                // Portrait keeps the control bar up for 10 s and shows the bottom hint for the
                // same time.
                showControlBarDelayed(false,CONTROL_DISPLAY_TIMEOUT);
                fullview.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(new Runnable(){
                    public void run()
                    {
                        view.setVisibility(View.GONE);
                    }
                },  CONTROL_DISPLAY_TIMEOUT);
            }
		}
    }
	
	public void hideVideoQualityMessage()
    {
        if(AppConfig.videoQualityEnabled)
        {
            TextView view = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_video_quality_msg);
            TextView fullview = (TextView) rootView.findViewById(R.id.player1bar_tv_video_quality_msg);
            view.setVisibility(View.GONE);
            fullview.setVisibility(View.GONE);
            // Fullscreen hides all controls, and portrait only the control bar.
            if(isFullscreen)
                hideControls();
            else
                hideControlBar();
        }
    }
		
	private void setupHighlightsButton(final Context context, final CameraInfo cameraInfo)
    {
        if(AppConfig.highlightsEnabled)
        {
            View view = rootView.findViewById(R.id.player1bar_highlights);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                	// Auto-hide is cancelled while the playback panel opens.
                	uiHandler.removeMessages(MSG_HIDE_CONTROL);
                	playbackPanel.show();
                }});
        }        
    }

	private boolean isPtzHemuVisible()
    {
        return (AppConfig.ptzHemuEnabled && StringUtils.isBit4ClearAlias(cameraInfo.getFeatureFlags()) && isStreamStopped() );
    }

	/**
	 * True in two fixed app modes, and in the suite layout only while audio is enabled.
	 */
	final boolean isControlBarEnabled()
	{
		return AppConfig.appMode == AppMode.ChinaMobile
				|| (AppConfig.appMode == AppMode.HemuPro)
				|| (isSuiteLayout() && audioEnabled);
	}

	/**
	 * True only outside every special mode and layout, with audio enabled.
	 */
	private boolean isStandardModel() {
		return AppConfig.appMode != AppMode.CloseliuCloud && AppConfig.appMode != AppMode.ChangXing
				&& AppConfig.appMode != AppMode.PuJiangHuaShu
				&& !AppConfig.altLayout && AppConfig.appMode != AppMode.PrivarexAli
				&& !isSuiteLayout() && AppConfig.appMode != AppMode.ChinaMobile && (AppConfig.appMode != AppMode.HemuPro)
				&& !isSuiteLayout() && audioEnabled;
	}

	final boolean isPrivarexLayout()
	{
		// With no control bar and a talk panel present, the panel's class decides; otherwise the
		// Privarex app mode does.
		return !isControlBarEnabled() && layoutPanel != null ?
				layoutPanel instanceof PrivarexAudioTalkView
				: AppConfig.appMode == AppMode.Privarex;
	}

	private boolean isSuiteLayout()
    {
        // isReady() mode never counts as the suite layout.
        return (AppConfig.suiteLayout || AppConfig.altLayout) && !isReady();
    }

    public void showControlBar(boolean fade)
    {
        // Portrait control-bar layouts only. The bar message is rescheduled for 10 s before the
        // early return, even when the bar is already visible.
        if (isControlBarEnabled() && !isFullscreen)
        {
            final View view;

            uiHandler.removeMessages(MSG_SHOW_CONTROL_BAR);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROL_BAR, CONTROL_DISPLAY_TIMEOUT);

            view = findView(R.id.player1bar_bottom_rl_center);
            if (view.getVisibility() == View.VISIBLE)
                return;
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            if (fade)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }
    
    /**
     * As showControlBar, but with the caller's timeout.
     */
    public void showControlBarDelayed(boolean fade,long timeout)
    {
        if (isControlBarEnabled() && !isFullscreen)
        {
            final View view;

            uiHandler.removeMessages(MSG_SHOW_CONTROL_BAR);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROL_BAR, timeout);

            view = findView(R.id.player1bar_bottom_rl_center);
            if (view.getVisibility() == View.VISIBLE)
                return;
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            if (fade)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }

    final void hideControlBar()
    {
        final View view;
        view = findView(R.id.player1bar_bottom_rl_center);
        // The view stays visible while it fades out and is set GONE when the animation ends.
        if (view.getVisibility() != View.VISIBLE)
            return;
        {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            view.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationStart(Animation animation)
                {
                }
            });

            view.startAnimation(animation);
        }
    }

    public void showSuiteControlBar(boolean fade)
    {
        // The bar shows only while deleting is true, in PrivarexAli mode or when isReady() holds,
        // and never in fullscreen.
        if ((AppConfig.appMode == AppMode.PrivarexAli || isReady()) && !isFullscreen && deleting)
        {
            final View view;

            uiHandler.removeMessages(MSG_SHOW_SUITE_CONTROL_BAR);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_SUITE_CONTROL_BAR, CONTROL_DISPLAY_TIMEOUT);

            view = findView(R.id.player1bar_bottom_rl_center_suite);
            if (view.getVisibility() == View.VISIBLE)
                return;
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            if (fade)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        }
    }

    final void hideSuiteControlBar()
    {
        // Same conditions as showSuiteControlBar.
        if ((AppConfig.appMode == AppMode.PrivarexAli || isReady()) && !isFullscreen && deleting)
        {
            final View view;
            view = findView(R.id.player1bar_bottom_rl_center_suite);
            if (view.getVisibility() != View.VISIBLE)
                return;

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            view.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationStart(Animation animation)
                {
                }
            });

            view.startAnimation(animation);
        }
    }

	/**
	 * The timeline selector window, null until showTimelineSelector builds it.
	 */
	View extraOverlayView;
	
	private void showRecordThumbnail(TimelineEntry timelineEntry, final long timestamp) {
		// The event and section ids go into the callback and the tracking events.
		final String cameraId = timelineEntry.getTag();
		final String eventId = CloudEventFormatter.getId(timelineEntry.getEventInfo());
		final String sectionId = CloudEventFormatter.getId(timelineEntry.getSectionInfo());
        DownloadThumbnailTask task = null;
        ThumbnailCallback callback = new ThumbnailCallback(this, cameraId,
				timelineEntry, timestamp, eventId, sectionId);
        
        ((ImageView)bottomBar3.findViewById(R.id.image)).setImageBitmap(null);
        ((TextView)bottomBar3.findViewById(R.id.date)).setText(DateFormats.formatDate(activity, timestamp));
        ((TextView)bottomBar3.findViewById(R.id.time)).setText(DateFormats.formatTime(activity, timestamp));
        		
        if (timelineEntry.isEvent()) {
        	// Event type "1", "2" or "3" shows the motion, sound or face mark.
        	bottomBar3.findViewById(R.id.record_mode_motion).setVisibility("1".equals(timelineEntry.getEventInfo().szType)?View.VISIBLE:View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_sound).setVisibility("2".equals(timelineEntry.getEventInfo().szType)?View.VISIBLE:View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_face).setVisibility("3".equals(timelineEntry.getEventInfo().szType)?View.VISIBLE:View.GONE);
        	        	
        	// Events whose status is not 4 use the section thumbnail at timestamp. Without section
        	// info, a grey placeholder with a no-data hint shows and the view stops taking clicks.
        	// Status 4 uses the event thumbnail, and HemuPro URLs carry the session token.
        	if( timelineEntry.getEventInfo().lStatus != 4){ 
		        if (timelineEntry.getSectionInfo() != null) {
		        	if (AppConfig.appMode == AppMode.HemuPro) {
			           task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSectionInfo()),
			               UserSession.getSectionThumbnailUrlWithToken(cameraInfo.getRegionUrl(), timestamp, cameraInfo.getDid(), UserSession.getToken()), callback);
		        	} else {
				       task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSectionInfo()),
				               UserSession.getSectionThumbnailUrl(cameraInfo.getRegionUrl(), timestamp, cameraInfo.getDid()), callback);
		        	}
		        } else {
		        	((ImageView)bottomBar3.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
		        	bottomBar3.setClickable(false);
		        	bottomBar3.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
		        	bottomBar3.findViewById(R.id.icon_play).setVisibility(View.GONE);
		        }
        	}else{
        		if (AppConfig.appMode == AppMode.HemuPro) {
			        task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSectionInfo()),
			             UserSession.getEventThumbnailUrlWithToken(cameraInfo.getRegionUrl(), timelineEntry.getEventInfo(), UserSession.getToken()), callback);
        		} else {
			        task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getEventInfo()),
			             UserSession.getEventThumbnailUrl(cameraInfo.getRegionUrl(), timelineEntry.getEventInfo()), callback);
        		}
        	}
        } else {
        	bottomBar3.findViewById(R.id.record_mode_motion).setVisibility(View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_sound).setVisibility(View.GONE);
        	bottomBar3.findViewById(R.id.record_mode_face).setVisibility(View.GONE);
        	if (AppConfig.appMode == AppMode.HemuPro) {
            	task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSectionInfo()),
                        UserSession.getSectionThumbnailUrlWithToken(cameraInfo.getRegionUrl(), timestamp, cameraInfo.getDid(), UserSession.getToken()), callback);
        	} else {
            	task = new DownloadThumbnailTask(activity, CloudEventFormatter.getId(timelineEntry.getSectionInfo()),
                        UserSession.getSectionThumbnailUrl(cameraInfo.getRegionUrl(), timestamp, cameraInfo.getDid()), callback);
        	}
        }
        
        // Only when a task was created: pending message 25 is dropped, the spinner shows, the task
        // runs and the fetch is tracked as an event or a section.
        if (task != null) {
            if( uiHandler.hasMessages(25) ) uiHandler.removeMessages(25);
        	bottomBar3.findViewById(R.id.thumbnail_loading).setVisibility(View.VISIBLE);
        	bottomBar3.findViewById(R.id.icon_play).setVisibility(View.GONE);
            task.execute();
            if (timelineEntry.isEvent()) {
                EventTracker.track(CameraAction.GetEventThumbnail,
                    SetupStep.Step1, "EventId=" + eventId);
            } else {
                EventTracker.track(CameraAction.GetSectionThumbnail,
                    SetupStep.Step1, "SectionId=" + sectionId);
            }
        }
    }
	

	final void takeSnapshot() {
	    IPCamApplication.getTracker().logEvent("1_Video_Snapshot");
        // The path may be empty or null, as createSnapshotPath describes; the result arrives in
        // SnapshotSavedCallback.
        SnapshotManager.getInstance().snapshot(activity, getCameraState(),
            createSnapshotPath(), new SnapshotSavedCallback(this));

	}

    private String createSnapshotPath() {
        String path = "";
        File fileSdcard = Environment.getExternalStorageDirectory();
        // Needs external storage present with more than 1 MiB free, or the path stays empty. The
        // file goes in a folder named after the app and is named with the time to the millisecond
        // plus .png. If the folder cannot be made, the path is null.
        if (fileSdcard.exists() && Environment.getExternalStorageDirectory().getFreeSpace() > 1024 * 1024) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String tempStr = "/" + DeviceUtils.getAppName(activity);
            path = path + tempStr + "/Snapshot/";
            File dir = new File(path);
            boolean pathExists = dir.exists();
            if (!pathExists) {
                pathExists = dir.mkdirs();
            }
            if (pathExists) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
                String tmpPath = sdf.format(new Date());
                tmpPath = tmpPath + ".png";
                path = path + tmpPath;
            } else {
                path = null;
            }
        }
        return path;
    }
	


	private AlertDialog createDayPickerDialog(long time, int day, AdapterView.OnItemClickListener listener) {
	       
        // DAY_COUNT days, newest first, each one day before the last: time, time minus 86400000,
        // and so on.
        ArrayList<Long> weekData = new ArrayList<Long>(Timeline.DAY_COUNT);

        for (int i = 0; i <= Timeline.DAY_COUNT - 1; i++) {
            weekData.add(time - i * 24L * 60 * 60 * 1000);
        }

        ListView listView = new ListView(activity);
        
        listView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white) );
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
        listView.setOnItemClickListener(listener);
        listView.setAdapter(new DayPickerAdapter(this, day, weekData));

        AlertDialog.Builder builder = DialogBuilder.newBuilder(activity);
        builder.setTitle(R.string.switch_to);
        
        builder.setView(listView);
        builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new DismissDialogListener(
            this));
        builder.setCancelable(true);
        
        return builder.create();
    }

	protected void showDayPicker() {
		AdapterView.OnItemClickListener listener = new DayPickListener(this);
		long currentMillsec = timeline.getCurrentTimestamp();
		
		// list position of the focused day, the list starts with the newest day
		int nDefIndex = (int)(Timeline.DAY_COUNT - 1 - timeline.getFocusDayIndex()) ;
		
		// With DAY_COUNT 7, a focus day index of 6 becomes list position 0, the first row.
		contactDialog = createDayPickerDialog(currentMillsec, nDefIndex, listener);
        contactDialog.setCanceledOnTouchOutside(true);
        contactDialog.show();        
        WindowManager.LayoutParams p = contactDialog.getWindow().getAttributes();       
        
        // The dialog is 300 dp tall, 900 px at density 3.0, and centred.
        p.height = (int)((300)*displayMetrics.density);
        contactDialog.getWindow().setGravity(Gravity.CENTER);
        contactDialog.getWindow().setAttributes(p);        
	}
	
    protected void sendTalkRequest(boolean status) {
        // Message 30 is queued 15 s ahead, and requestDeviceStatus and onPause remove it. Request
        // 1823 carries this installation's id and flag 1, and status goes to the callback.
        uiHandler.sendEmptyMessageDelayed(30, 15000L);
        String appsign=InstallationId.getDeviceId(activity);
        XmppSender.send(cameraInfo.getDid(), new XmppValueMessage(1823,new XmppRequest(appsign, 1)), new MuteResultCallback(this, status));
    }

    protected void showTalkTip(String message) {
        // Skipped while the general hint text is visible; otherwise any pending message 31 is
        // dropped before the tip shows.
        if (hintText != null && hintText.getVisibility() == View.VISIBLE)
        	return ;
        if (audioTalkMsg != null) {
            uiHandler.removeMessages(31);
            audioTalkMsg.setText(message);
            audioTalkMsg.setVisibility(View.VISIBLE);

        }
    }

    protected void hideTalkTip() {
        if (audioTalkMsg != null) {
            audioTalkMsg.setVisibility(View.GONE);
        }
    }

    protected void onTalkTimeout() {
    	// Clears the request guard so the next talk can ask again, then shows the timeout tip,
    	// queues message 31 for 5 s later and stops the talk.
    	audioTalking = false;
    	
        showTalkTip(activity.getResources().getString(R.string.audio_talk_timeout));
        uiHandler.sendEmptyMessageDelayed(31, 5000L);
        stopTalk();
    }

    protected void requestDeviceStatus() {
        // Only with auto-start: pending 29 and 30 are dropped, TalkRunnable is posted, and request
        // 1823 goes out with flag 0.
        if (featureEnabled) {
            uiHandler.removeMessages(30);
            uiHandler.removeMessages(29);
            uiHandler.post(new TalkRunnable(this));
            String appsign=InstallationId.getDeviceId(activity);
            XmppSender.send(cameraInfo.getDid(), new XmppValueMessage(1823,new XmppRequest(appsign, 0)), new TalkResultCallback(this));
        }
    }
    
    private void applyPortraitIcons() {
    	// The portrait icon set for the standard bar; duplex cameras get the dial icon on the talk
    	// toggle.
    	if (isSuiteLayout()) {
    		voiceToggle.setBackgroundResource(R.drawable.btn_player_voice_style);
    	} else {
    		voiceToggle.setBackgroundResource(R.drawable.btn_player_voice);
    	}
    	if (duplexTalk) {
    		talkToggle2.setBackgroundResource(R.drawable.btn_player_dial);
    	} else {
    		talkToggle2.setBackgroundResource(R.drawable.btn_talk_normal_style);
    	}
    	
    	snapshotButton2.setImageResource(R.drawable.btn_make_clip);
    	screenshotButton.setImageResource(R.drawable.btn_player_screenshot);
    	eventButton.setImageResource(R.drawable.btn_event_play);
    	favoriteButton.setImageResource(R.drawable.btn_favorite_style);
    	shopButton.setImageResource(R.drawable.btn_shop);

    	nextButton.setImageResource(R.drawable.btn_zoom);
    	goLiveButton.setImageResource(R.drawable.btn_golive);
    	helpButton.setImageResource(R.drawable.btn_help);
    }
    
    private void applySuiteIcons() {
    	// The suite icons are only applied in PrivarexAli mode or when isReady() is true. Otherwise
    	// the current icons stay unchanged.
    	if ((AppConfig.appMode==AppMode.PrivarexAli) || isReady()) {
    		voiceToggle.setBackgroundResource(R.drawable.suite_btn_player_voice);
    		talkToggle2.setBackgroundResource(R.drawable.suite_btn_talk_normal_style);

    		snapshotButton2.setImageResource(R.drawable.suite_btn_make_clip);
    		screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot);
    		eventButton.setImageResource(R.drawable.suite_btn_event_play);
    		favoriteButton.setImageResource(R.drawable.suite_btn_favorite_style);
    		shopButton.setImageResource(R.drawable.suite_btn_shop);
    	    nextButton.setImageResource(R.drawable.btn_zoom);
    	    goLiveButton.setImageResource(R.drawable.suite_btn_golive);
    	    faceButton.setImageResource(R.drawable.suite_btn_face);    
    	    helpButton.setImageResource(R.drawable.btn_help);

    		
    	}

    }
    
    
    private void applyLandscapeLayout() {
    	// Acts only in PrivarexAli or isReady() mode; in other modes the icons stay as they are.
    	if ((AppConfig.appMode==AppMode.PrivarexAli) || isReady()) {
    		if (this.isFullscreen) {
    			voiceToggle.setBackgroundResource(R.drawable.suite_btn_player_voice_land);
    			if (duplexTalk) {
            		talkToggle2.setBackgroundResource(R.drawable.btn_player_dial);
            	} else {
            		talkToggle2.setBackgroundResource(R.drawable.suite_btn_talk_normal_style_land);
            	}
    			
    			screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot_land);
    			snapshotButton2.setImageResource(R.drawable.suite_btn_make_clip_land);
    			faceButton.setImageResource(R.drawable.suite_btn_player_face_land);    			
    			
    			favoriteIcon.setVisibility(View.GONE);
    			rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
    			// arrowImage is the settings button, and in landscape it follows actionBarHidden.
    			arrowImage.setVisibility(actionBarHidden?View.GONE:View.VISIBLE);

    			Drawable leftIconImageDrawable = activity.getResources().getDrawable(R.drawable.arrow_left_style_land_suite);
    			leftIconImageDrawable.setBounds(0, 0, leftIconImageDrawable.getMinimumWidth(), leftIconImageDrawable.getMinimumHeight());
    			backButtonText.setCompoundDrawables(leftIconImageDrawable, null, null, null);
        		shopButton.setImageResource(R.drawable.suite_btn_shop_land);
    		} else {
    			voiceToggle.setBackgroundResource(R.drawable.suite_btn_player_voice);
    			if (duplexTalk) {
            		talkToggle2.setBackgroundResource(R.drawable.btn_talk_duplex_dial_style);
            	} else {
            		talkToggle2.setBackgroundResource(R.drawable.suite_btn_talk_normal_style);
            	}
    			
    			screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot);
    			snapshotButton2.setImageResource(R.drawable.suite_btn_make_clip);
    			faceButton.setImageResource(R.drawable.suite_btn_face);

    			rootView.findViewById(R.id.current_day_ll).setVisibility(View.VISIBLE);
    			
    			// In PrivarexAli mode the arrow stays hidden unless deleting is set. In every other
    			// case it follows actionBarHidden.
    			if ((AppConfig.appMode==AppMode.PrivarexAli)&&deleting==false)
    			{
    				arrowImage.setVisibility(View.GONE);    
    			}else{
    				arrowImage.setVisibility(actionBarHidden?View.GONE:View.VISIBLE);
    			}
    			
    			favoriteIcon.setVisibility(View.GONE);
    			backButtonText.setTextColor(activity.getResources().getColor(R.color.clr_black));

    			Drawable leftIconImageDrawable = activity.getResources().getDrawable(R.drawable.arrow_left_style_suite);
    			leftIconImageDrawable.setBounds(0, 0, leftIconImageDrawable.getMinimumWidth(), leftIconImageDrawable.getMinimumHeight());
    			backButtonText.setCompoundDrawables(leftIconImageDrawable, null, null, null);
        		shopButton.setImageResource(R.drawable.suite_btn_shop);
    		}
    	}

    }
	

	/**
	 * Wires every PTZ panel button the camera's hardware model supports and hides the others. It
	 * then binds the arrow fields and creates the playback panel on the PTZ control area.
	 */
	private void setupPtzControls(View ptzLayout){
		//PTZ控制界面上的返回到正常界面按钮	
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_back_logo).setOnClickListener(new PlayerBarController$HidePtzPanelClickListener(this));

		//PTZ控制界面上的复位按钮
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_reset).setOnClickListener(new ModeSwitchClickListener(this));

		//PTZ控制界面上的巡视按钮
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_patrol).setOnClickListener(new PlayClickListener(this));

		//上下翻转
		if( StringUtils.supportsFlip( cameraInfo.getHwModel()) ){			
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_flip).setOnClickListener(new SecondModeClickListener(this));
		} else {

			View flipImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_flip);
			flipImageButton.setVisibility(View.GONE);
		}
		
		//镜像
		if( StringUtils.supportsFlip( cameraInfo.getHwModel()) ){
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_mirror).setOnClickListener(new PtzMirrorClickListener(this));
		} else{
			
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_mirror);
			mitrrorImageButton.setVisibility(View.GONE);
		}
		
		//转向左边
		if( StringUtils.supportsPanTilt(cameraInfo.getHwModel()) ){
			// Each arrow gets its own PtzButtonListener for click, long click and touch.
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_left).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_left).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_left).setOnTouchListener(ptzListener);
		} else {
			
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_left);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//转向右边
		if( StringUtils.supportsPanTilt(cameraInfo.getHwModel()) ){
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_right).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_right).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_right).setOnTouchListener(ptzListener);
		} else{

			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_right);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//转向上面
		if( StringUtils.supportsPanTilt(cameraInfo.getHwModel())){
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_up).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_up).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_up).setOnTouchListener(ptzListener);
		}else{

			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_up);
			mitrrorImageButton.setVisibility(View.GONE);
		}
		
		//转向下面
		if( StringUtils.supportsPanTilt(cameraInfo.getHwModel()) ){
			PtzButtonListener ptzListener = new PtzButtonListener(this);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_down).setOnClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_down).setOnLongClickListener(ptzListener);
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_down).setOnTouchListener(ptzListener);
		} else{
			
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_ib_ptz_down);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//zoom in
		if( StringUtils.supportsZoom(cameraInfo.getHwModel()) ){
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_zoom_in).setOnClickListener(new PtzZoomInClickListener(this));
		} else{
		
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_zoom_in);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//zoom out
		if( StringUtils.supportsZoom(cameraInfo.getHwModel()) ){
			ptzLayout.findViewById(R.id.player1bar_ib_ptz_zoom_out).setOnClickListener(new PtzZoomOutClickListener(this));
		} else{
	
			View mitrrorImageButton = ptzLayout.findViewById(R.id.player1bar_rl_ptz_zoom_out);
			mitrrorImageButton.setVisibility(View.GONE);
		}

		//PTZ控制界面上的返回按钮	
		ptzLayout.findViewById(R.id.player1bar_ll_ptz_back).setOnClickListener(new PlayerBarController$HidePtzPanelClickListener(this));
		
		//PTZ控制界面上的收藏按钮	
		if( !cameraInfo.isSharedDevice() ){
			ptzLayout.findViewById(R.id.tv_ptz_favorite).setOnClickListener(new PlayerBarController$PtzFavoritesToggleClickListener(this,ptzLayout));
		} else{
			
			ptzLayout.findViewById(R.id.ll_favorite_ptz).setVisibility(View.GONE);
		}

		// Bound here so updatePtzButtons and isTouchInView can reach these views.
		favoritePtzLayout = ptzLayout.findViewById(R.id.ll_favorite_ptz);
		currentTimeView = ptzLayout.findViewById(R.id.player1_ptz_ll_current_time);
		ptzLeftButton = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_left);
		ptzRightButton = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_right);
		ptzUpButton2 = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_up);
		downButton = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_down);

		// The playback panel lives in the PTZ control area, and release() cancels its thumbnails.
		this.playbackPanel = new PlaybackPanel(activity, ptzLayout.findViewById(R.id.bottom_ll_ptz_control), cameraInfo);
	}

    /**
     * Suite builds show every camera with the suite bar.
     */
    private boolean isSuiteDevice() {
        return AppConfig.suiteLayout;
    }

    /**
     * IP cameras (type 1) get their own bar, with duplex talk when the camera has it.
     */
    private boolean isIpcDevice() {
        return cameraInfo.getCameraTypeCode() == 1;
    }

    private boolean isHeMuDevice() {
        return AppConfig.isHemu;
    }

    /**
     * Duplex talk starts and stops with a tap; half-duplex talk lasts while the button is held.
     */
    private boolean isTapToTalk() {
        return duplexTalkSupported;
    }

    /**
     * The same feature bit that makes the player draw through the fisheye (GL) view.
     */
    private boolean isFisheyeCamera() {
        return StringUtils.isBit11Clear(cameraInfo.getFeatureFlags());
    }

    /**
     * Layouts with the control bar have their buttons in the bottom bar.
     */
    private boolean isBottomBarLayout() {
        return isControlBarEnabled();
    }

    /**
     * Shows zoom as a percentage of max; nothing while there is no zoom range.
     */
    private void setZoomText(TextView view, int zoom, int max) {
        // Integer percent, so zoom 3 of max 4 shows "75%".
        view.setText(max > 0 ? (zoom * 100 / max) + "%" : "");
    }

    private boolean isRestrictedMode() {
        return limitedMode;
    }

    /**
     * Posted by hideZoomDelayed. setZoom cancels it, so the factor stays until the next hide
     * request.
     */
    private final Runnable hideZoomRunnable = new Runnable() {
        @Override
        public void run() {
            if (surfaceZoomText != null) {
                surfaceZoomText.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Shows the pinch zoom factor over the video, for example "2.5x".
     */
    void setZoom(float zoom) {
        if (isReleased || surfaceZoomText == null) {
            return;
        }
        uiHandler.removeCallbacks(hideZoomRunnable);
        // Locale.US keeps a dot as the decimal mark.
        surfaceZoomText.setText(String.format(java.util.Locale.US, "%.1fx", zoom));
        surfaceZoomText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the zoom factor after delayMs; 0 hides it at once.
     */
    void hideZoomDelayed(int delayMs) {
        uiHandler.removeCallbacks(hideZoomRunnable);
        uiHandler.postDelayed(hideZoomRunnable, delayMs);
    }

    /**
     * Shows or hides the controls, as a tap on the video does.
     */
    void setControlsVisible(boolean visible) {
        if (visible) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * A finger left the video: while the controls are up, their auto-hide countdown starts again.
     */
    void setTouchActive(boolean active) {
        if (active && controlsVisible && autoHideEnabled) {
            hideControlBarDelayed(6000);
        }
    }

    /**
     * In flow-saver mode the stream is stopped to save data and the "tap to refresh" prompt is
     * shown; a tap on it ends the mode.
     */
    void setFlowSaverMode(boolean on) {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    private boolean shouldHideFaceRecognition() {
        return isRestrictedMode();
    }

    /**
     * Shows the buttons of the current layout: landscape in fullscreen, the suite icons in the
     * suite layout and the portrait icons otherwise.
     */
    void updateLayout() {
        // applyLandscapeLayout and applySuiteIcons act only in PrivarexAli or isReady() mode, so
        // in fullscreen the other modes keep their icons.
        if (isFullscreen) {
            applyLandscapeLayout();
        } else if (isSuiteLayout()) {
            applySuiteIcons();
        } else {
            applyPortraitIcons();
        }
    }

    /**
     * Recorded playback cannot be controlled while talking.
     */
    private void disablePlaybackButtons() {
        // The play/pause button may be null, so it is checked first.
        back15sButton.setEnabled(false);
        saveButton.setEnabled(false);
        if (playPauseButton != null) {
            playPauseButton.setEnabled(false);
        }
    }

    /**
     * After a talk the controls follow the playing state again.
     */
    void refreshState() {
        // isStreamPaused() here is the host's isRecording(), and false without a host.
        setControlsEnabled(isStreamPaused());
    }

    void refreshControls() {
        // isStreamStopped() is true without a host.
        updateControls(isStreamStopped(), true);
    }

    private void updateTopMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarLayout.getLayoutParams();
        params.topMargin = margin;
        toolbarLayout.setLayoutParams(params);
    }

    private void setCurrentIndex(int index) {
        if (h5Pager != null) {
            h5Pager.setCurrentItem(index);
        }
    }

    private void updateBottomViews() {
        bottomBar2.setVisibility(hasBottomBar ? View.VISIBLE : View.GONE);
    }

    /**
     * Mutes the player or gives it its sound back, as the audio toggle says.
     */
    private void applyAudioEnabled() {
        if (playbackController != null) {
            playbackController.setMuted(!audioEnabled);
        }
    }

    private void talkPage() {
        startAudioTalk();
    }

    /**
     * Opens the camera's favorite positions.
     */
    final void showFavoriteDialog() {
        if (playbackPanel != null) {
            playbackPanel.show();
        }
    }

    /**
     * A click passed on from another control: the fisheye button opens the mode popup and the shop
     * button the DVR plans.
     */
    final void handleViewClick(View view) {
        if (view == fisheyeButton) {
            showFisheyePopup(view);
        } else if (view == shopButton) {
            openDvrPlan();
        }
    }

    final boolean hasCloudService() {
        return cameraInfo.supportsCloudStorage();
    }

    /**
     * Binds the toolbar's controls, several of them also known under a second name.
     */
    private void initToolbarViews(View root) {
        // Several fields name the same view: arrowImage and settingButton, audioToggle2 and
        // magicZoomToggle, talkToggle2 and talkToggle. cruiseButton2 takes cruiseButton as it is
        // now, null for non-fisheye cameras, and does not follow the later rebinding in
        // setupSuiteButtons.
        viewSwitcher = mainSwitcher;
        moreButton = (ImageButton) root.findViewById(R.id.player1bar_ib_more);
        deviceNameText = mainTitleText;
        backButtonText = (TextView) root.findViewById(R.id.player1bar_tv_back);
        arrowImage = settingButton;
        faceButton = faceRecognitionButton;
        favoriteButton = favoritesButton;
        fisheyeButton = fisheyeModeButton;
        cruiseButton2 = cruiseButton;
        ptzAdjustButton = (ImageButton) root.findViewById(R.id.player1bar_ib_ptz);
        shareButton = (ImageButton) root.findViewById(R.id.player1bar_ib_share);
        snapshotButton = (ImageButton) root.findViewById(R.id.player1bar_ib_snapshot);
        qualityToggle = (ToggleButton) root.findViewById(R.id.player1bar_tb_video_quality);
        alarmIcon = (ImageView) root.findViewById(R.id.player1bar_iv_alarm);
        alarmIcon2 = (ImageView) root.findViewById(R.id.player1bar_iv_alarm2);
        audioToggle = (ToggleButton) root.findViewById(R.id.player1bar_tb_audio);
        audioToggle2 = magicZoomToggle;
        talkToggle2 = talkToggle;
        talkLabel = (TextView) root.findViewById(R.id.player1bar_bottom_tv_talk);
    }

    /**
     * Binds the views around the video: times, panels, the timeline manager's actions and the PTZ
     * panel.
     */
    private void initPlayerViews(View root) {
        currentTimeText = (TextView) root.findViewById(R.id.player1bar_tv_current_time);
        messageText = (TextView) root.findViewById(R.id.player1bar_text_msg);
        dateText = (TextView) root.findViewById(R.id.player1bar_tv_date);
        clockText = recordingTimeText;
        messageLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_message);
        controlBar = (LinearLayout) root.findViewById(R.id.player1bar_ll_controlbar);
        nextButton = (ImageButton) root.findViewById(R.id.player1bar_ib_next);
        suiteLayout = root.findViewById(R.id.player1bar_rl_suite);
        videoLayout = (RelativeLayout) root.findViewById(R.id.player1bar_rl_video);
        controlContainer = controllerLayout;
        bottomLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_bottom);
        contentView = touchLayout;
        // The panel shown while the camera is off is the turn-on row, whose switch it resets.
        selectorPanel = turnOnLayout;
        centerButtons = root.findViewById(R.id.player1bar_bottom_rl_center_buttons);
        actionsLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_manager_actions);
        downloadButton = (ImageButton) root.findViewById(R.id.player1bar_ib_download);
        snapshotButton2 = (ImageButton) root.findViewById(R.id.player1bar_ib_capture);
        // The schedule views are the ChangXing time views bound in initViews.
        bottomBarView = changXingTimeView;
        scheduleTimeText = changXingTimeText;
        scheduleCourseText = changXingCourseText;
        settingsSwitch = turnOnSwitch;
        dayPager = (ViewPager) root.findViewById(R.id.player1bar_vp_day);
        ptzLayout = root.findViewById(R.id.player1bar_ll_ptz);
        ptzDownButton = (ImageButton) ptzLayout.findViewById(R.id.player1bar_ib_ptz_down);
        // Also creates playbackPanel, which many later calls expect to exist.
        setupPtzControls(ptzLayout);
    }

    /**
     * Binds the bottom bars: events, the talk button bar, the hint panel, the timeline area and
     * the talk views.
     */
    private void initBottomViews() {
        bottomBar = findView(R.id.player1bar_bottombtns);
        bottomBar2 = (LinearLayout) findView(R.id.player1bar_ll_speak);
        bottomBar4 = (RelativeLayout) findView(R.id.player1bar_rl_hint);
        bottomBar6 = (LinearLayout) findView(R.id.player1bar_bottom_ll_timeline_area);
        // volumeButton is volumeImage. layoutPanel is the hold panel, which is null when talk is
        // off, so isPrivarexLayout then falls back to the app mode.
        volumeButton = volumeImage;
        layoutPanel = talkBaseView;
        talkingView = (AudioTalkForHeMuView) findView(R.id.player1bar_bottom_atv_talking);
        fullscreenIconView = fullscreenButton;
    }

    /**
     * Wires the timeline manager's action buttons (share, save, favorite, delete, play).
     */
    private void initExtraViews() {
        bindActionButtons(rootView);
    }

    /**
     * Turns the camera on or off (command 1815), through the purchase service when it is used.
     */
    void setCameraOn(boolean on) {
        forwardStreamCommand(null, activity.getString(R.string.connecting_message));
        if (AppConfig.purchaseSdkEnabled) {
            // Value 1 turns the camera on and 0 off, over the same route as sendSettingsRequest.
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(on ? 1 : 0), new DeviceStatusCallback(this));
        } else {
            XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1815, -1, Integer.valueOf(on ? 1 : 0)), new DeviceStatusResponseListener(this));
        }
    }

    /**
     * Hides the banner saying the camera's service has expired.
     */
    void closeServicePrompt() {
        rootView.findViewById(R.id.player1bar_expired_ads).setVisibility(View.GONE);
    }

    void toggleFullscreen() {
        // Only requests the new orientation; applyOrientation does the layout once the
        // configuration changes.
        activity.setRequestedOrientation(isFullscreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Pauses a playing recording, plays a paused one.
     */
    void togglePlayback() {
        // isStreamPaused() is the host's isRecording(), and its inverse goes to
        // setPlaybackPlaying.
        setPlaybackPlaying(!isStreamPaused());
    }

    /**
     * Opens the dialler for an emergency call.
     */
    void startPhoneCall() {
        // ACTION_DIAL with no number opens the dialler empty and needs no call permission.
        activity.startActivity(new Intent(Intent.ACTION_DIAL));
    }

    void showClipActions(TimelineEntry entry) {
        if (entry != null) {
            // A null entry does nothing.
            showRecordDetails(entry.getStartTime());
        }
    }

    /**
     * Offers the camera to share with others.
     */
    void shareCamera() {
        // A new share dialog opens on each call, for this camera's id.
        new ShareDialog(activity, R.style.PopupDialog, cameraInfo.getSrcId()).show();
    }
}
