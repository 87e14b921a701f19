/*
 * Plays one camera's live stream or recorded timeline clips, and lets the user pinch, drag and
 * double-tap to zoom the video. onCreate finds the camera from the intent, chooses a GL view or a
 * plain SurfaceView, and registers listeners. onResume fits the surface and calls checkDvrStatus,
 * which updates the status text and may start a stream through a GetVideoPlayerTask. The player
 * then reports back through the PlayerListener methods, which drive the loading bar, analytics and
 * retries posted as handler messages. Zoom state lives in the surface sizes, the scaled sizes and
 * four offsets, shared by fitVideoToScreen, applyZoom, moveSurface and clampPosition.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.analytics.ShowtimeEvent;
import com.arcsoft.privarex.analytics.ShowtimeTracker;
import com.arcsoft.privarex.analytics.TimedShowtimeEvent;
import com.arcsoft.privarex.analytics.TimedShowtimeTracker;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.h.ChangXingDataManager;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.DVRPlanInfo;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.setting.BindPhoneActivity;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DvrPlanCallback;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.device.SetPreviewTotalNumTask;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.upns.OnQueryActivityListCallback;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.IdleTimer;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.utils.WarningDialog;
import com.arcsoft.privarex.widget.GL2JNIView;
import com.arcsoft.privarex.widget.GL2JNIViewCallBack;
import com.arcsoft.privarex.widget.GestureHelper;
import com.arcsoft.privarex.widget.GuideAlign;
import com.arcsoft.privarex.widget.GuideBuilder;
import com.arcsoft.privarex.widget.GuideShape;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.esd.ActivityInfo;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.Ret_GetActivityList;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Serves as the SurfaceHolder callback for its own video view and as the PlayerListener for
 * whichever player a GetVideoPlayerTask hands back. Surface lifecycle and playback events
 * therefore both land in this class, and each handler checks player for null before using it.
 */
public class Player1Activity extends ForegroundAwareActivity implements SurfaceHolder.Callback, PlayerListener {
    /**
     * Only one plan check is kept at a time. checkDvrStatus cancels the previous one before making
     * a new one, and onPause and onDestroy cancel it so that no result arrives for a screen that
     * is gone.
     */
    DvrPlanChecker purchaseChecker;
    /**
     * At most one stream-opening task is outstanding. Every start or seek path cancels the old
     * task before building a new one, so a slow earlier task cannot install a second player.
     */
    GetVideoPlayerTask videoPlayerTask;
    /**
     * Started with 20000 in onResume when the network is up. It is reset when playback restarts or
     * a player detaches, and stopped whenever the player is stopped or paused.
     */
    IdleTimer screenKeeper;
    /**
     * Arrives together with the player from the task callback. It is passed to close in stopPlayer
     * and nulled there, and onPause only clears its listener.
     */
    FullRelayProxy playbackSession;
    AlertDialog bindPhoneDialog;
    /**
     * Null whenever no stream is open. A task callback sets it, and stopPlayer clears it. Most
     * call sites cast it to VideoPlayer, so the player handed back must be one.
     */
    public VideoRenderer player;
    /**
     * Finger distance at the previous pinch step. Each move applies only the ratio since that
     * step, so zoom changes compound smoothly instead of jumping back to the pinch start.
     */
    float baseScale;
    GestureDetector gestureDetector;
    ImageView firstFrameImage;
    /**
     * Runs only for the first stream of the activity (see startFirstFrameTask), or for each relay
     * start that shows a stored preview. stopPlayer and the first render cancel it.
     */
    private ImageHideTimer firstFrameTask;
    TimerTask delayTask;
    TimelineEntry selectedClip;
    VideoInfoUpdater videoInfoUpdater;
    private ProductInfoLoader errorHandler;
    GuideView fisheyeGuide;
    GuideView settingGuide;
    View playerView;
    private int viewHeight;
    SurfaceView videoView;
    ImageView zoomMaskImage;
    ViewGroup videoContainer;
    ProgressBar loadingBar;
    TextView messageText;
    private TextView audioTalkText;
    RelativeLayout frozenLayout;
    PlayerBarController controller;
    private ProgressDialog progressDialog;
    AlertDialog infoDialog;
    DeviceInfo deviceInfo;
    CameraInfo cameraInfo;
    boolean destroyed = false;
    /**
     * Playback position saved by showConnectionLost before the player is stopped.
     * showStatusMessage seeks back to it when a timeline is resumed after the connection returns.
     */
    long lastTimelinePos = 0L;
    long playbackOffset = 0L;
    /**
     * Event start time in milliseconds, or -1 when none. onResume seeks the timeline bar to it
     * when positive. Live starts and new timeline starts reset it to -1.
     */
    long startTime = 0L;
    /**
     * -1 means the limit has not been queried yet. applyZoom asks EGL once and caches the answer.
     * A query that returns 0 leaves the value unset, so it is asked again on the next zoom.
     */
    private float maxTextureSize = -1.0F;
    /**
     * Stands in for the video view's layout params when the player has a fixed display. Zoom and
     * pan then change these numbers and pass them to setViewport, and the view's own size stays
     * put.
     */
    ViewGroup.MarginLayoutParams fullscreenParams = new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Always holds the longer display side first and the shorter second, whatever the current
     * orientation. The fit and clamp code relies on index 0 being the landscape width.
     */
    private int[] screenSize = new int[2];
    int[] windowLocation = new int[2];
    /**
     * Becomes true once a frame has rendered (onSeekChanged) or a prepared player restarts. Stop
     * and pause set it back to false. stopPlayer reads it to decide between reporting a failed
     * render and broadcasting the stream status.
     */
    boolean playing = false;
    /**
     * Follows the play state reported through onPlayChanged. While it is true, updateLoadingState
     * keeps the loading bar shown even if playing is set.
     */
    boolean audioTalking = false;
    /**
     * While true, dismissProgressDialog leaves the progress dialog open. The dialog's back-key
     * handler clears it before dismissing.
     */
    boolean keepProgressDialog = false;
    /**
     * checkDvrStatus starts live playback only when this is true. It is cleared in onPause and set
     * again in onResume or when a clip is chosen from the events screen.
     */
    boolean foreground = true;
    /**
     * Set in onPause and cleared in onResume. The plan-check callback drops its result while it is
     * set.
     */
    boolean paused = false;
    /**
     * When set, checkDvrStatus skips the plan request for a camera that is offline.
     */
    boolean checkPurchaseOnly = false;
    /**
     * Set from the intent in onNewIntent. It sends the next back press to the events screen once
     * and then clears itself.
     */
    private boolean fromEventPage = false;
    private boolean eventPageVisited = false;
    private boolean firstLoad = true;

    /**
     * Last touch point of a one-finger drag. Each move pans by the difference from this point and
     * then stores the new point, so the pan follows the finger.
     */
    float dragX = 0.0F;
    float dragY = 0.0F;
    float pinchX = 0.0F;
    float pinchY = 0.0F;

    /**
     * Target margins for the zoomed surface, kept as floats so that small pan and zoom steps add
     * up without integer rounding. clampPosition keeps them inside the visible box before they are
     * copied into the layout params.
     */
    float leftOffset = 0.0F;
    float topOffset = 0.0F;
    float rightOffset = 0.0F;
    float bottomOffset = 0.0F;

    /**
     * Width and height that set the video's aspect ratio. The GL view uses {1,1}, and
     * onConfigurationChanged may replace it with the screen size.
     */
    private int[] videoSize = AppConfig.appMode.getVideoSize();
    /**
     * Output of computeLiveFit, computeFitSize and the zoom methods. fitVideoToScreen copies it
     * into the layout params.
     */
    private final int[] fitSize = new int[2];
    /**
     * True for live and false for timeline playback. It decides whether pause stops or only pauses
     * the player, and which analytics events and retry paths are used.
     */
    boolean liveMode = true;
    /**
     * Clip to play again after a timeline error. onProgressRange stores it and schedules message
     * 23, restartPlayer selects it again, and resumePlayer rebuilds its range when no player
     * exists.
     */
    TimelineEntry pendingClip = null;
    /**
     * Width of the zoomed surface divided by the fitted width, so 1 means not zoomed. A double tap
     * and applyFitZoom both read it.
     */
    float zoomLevel = 1.0F;
    boolean livePreviewStarted = false;
    /**
     * Whether the network was mobile when the screen opened. checkCellularWarning shows its dialog
     * only when the phone has moved to mobile data since then.
     */
    private boolean onMobileNetwork = false;
    private AlertDialog cellularWarnDialog = null;
    /**
     * Set on each configuration change and cleared after fitVideoToScreen has resized the surface
     * buffer once.
     */
    private boolean surfaceNeedsResize = false;
    Ret_GetActivityList activityList = null;
    Dialog introDialog = null;
    boolean cmccDialogShown = false;
    boolean trackingDisabled = false;
    /**
     * Created on the first onPlayChanged while playing, and rescheduled on later calls. It is not
     * made when trackingDisabled is set.
     */
    private SdTipsChecker statusTask = null;
    private String timelineUrl = "";
    boolean useGLView = false;
    /**
     * Start times in milliseconds used to report live and timeline play time and time to first
     * render, in whole seconds.
     */
    long liveStartTime = 0L;
    long timelineStartTime = 0L;
    private long liveRenderStart = 0L;
    private long timelineRenderStart = 0L;
    /**
     * Once a frame has rendered, later play-state changes in live mode leave the loading bar
     * hidden.
     */
    boolean renderedOnce = false;

    // Handles drag and pinch gestures on the video view
    private GestureHelper viewCallback = new GestureHelper() {
        // Uses the first finger-down point as the drag anchor, and the second finger-down distance
        // as the pinch base. With two or more fingers, a move zooms by the distance ratio: a base
        // of 200 px and a current distance of 220 px calls applyZoom(1.1) and makes 220 the new
        // base. A one-finger move pans only when zoomed past 1.
        @Override
        public void onTouch(MotionEvent event) {
            if (player == null) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragX = event.getX();
                    dragY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    baseScale = distanceBetweenFingers(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() >= 2) {
                        float distance = distanceBetweenFingers(event);
                        // A zero base would divide by zero, for example when a move with two
                        // pointers arrives before any pointer-down event set it.
                        if (baseScale > 0.0F) {
                            applyZoom(distance / baseScale);
                            baseScale = distance;
                        }
                    } else if (zoomLevel > 1.0F) {
                        moveSurface(event.getX() - dragX, event.getY() - dragY);
                        dragX = event.getX();
                        dragY = event.getY();
                    }
                    break;
                default:
                    break;
            }
            // Every event also goes to the gesture detector, which turns double taps into a zoom
            // toggle (see onCreate).
            gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * A camera coming online, or this phone logging on, reaches the listeners as onError, a camera
     * going offline as onComplete; on each the screen checks the camera again and starts live when
     * it is online. Other cameras' online reports are ignored.
     */
    EventCallback connectionListener = new EventCallback() {
        @Override
        public void onError(String peerId) {
            // Ids that are not valid peer ids are taken as this phone's own connection events, so
            // they also lead to a recheck.
            if (!PeerManager.isValidId(peerId) || cameraInfo.getSrcId().equalsIgnoreCase(peerId)) {
                handler.sendEmptyMessage(22);
            }
        }

        @Override
        public void onComplete(String peerId) {
            handler.sendEmptyMessage(22);
        }

        @Override
        public void onResult(EventType type, Object data) {
        }

        @Override
        public void onNotify(String peerId, int code, Object data) {
        }
    };

    /**
     * The dialog is posted to the handler so that it is built on the handler's thread. A null
     * result means nothing to offer, and showCameraUpdateDialog still checks the camera's own
     * update flags.
     */
    private CheckCameraUpdateCallback updateListener = new CheckCameraUpdateCallback() {
        @Override
        public void onResult(List<String> cameraList, CheckCameraRet[] result, boolean disabled, boolean includeDisabledFlag) {
            if (result != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCameraUpdateDialog();
                    }
                });
            }
        }
    };

    /**
     * Registered in onCreate for network, screen, device and camera-setting actions, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver eventReceiver = new Player1Activity$PlayerEventReceiver(this);

    /**
     * The camera's own messages: its online state (1816), zoom ratio (4100) and removal.
     */
    private final EventCallback cameraListener = new Player1Activity$CallbackListener(this);

    /**
     * Runs on the thread that creates the activity. Code 15 refreshes status without starting
     * live, 22 refreshes and may start live, and 23 restarts or reselects the pending clip. Code
     * 10013 pauses playback when the flow-saver delay scheduled in resumePlayer, restartPlayer or
     * onSeekChanged runs out. Any other code does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued while the activity finishes are dropped, so no stream starts
            // on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 15:
                    checkDvrStatus(true);
                    break;
                case 22:
                    checkDvrStatus(false);
                    break;
                case 23:
                    restartPlayer();
                    break;
                case 10013:
                    pausePlayer();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 0 means fitVideoToScreen computes a new fit from the screen and video size. 1, set by
     * applyFitZoom, means it reuses the stored scaled size and offsets. resetFitState sets it back
     * to 0.
     */
    int fitMode = 0;
    /**
     * Fitted, unzoomed size of the video area. Zoom is bounded between 1x and 4x of it, and the
     * clamp keeps offsets within it.
     */
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    /**
     * Current zoomed size. It equals the surface size when not zoomed and is at most four times
     * it.
     */
    float scaledWidth = 0.0F;
    float scaledHeight = 0.0F;
    boolean pendingRestart = false;

    /**
     * Passes requests from the player bar to this activity's stream methods, so that the bar never
     * opens or closes players itself.
     */
    private PlayerHost controllerCallback = new PlayerHost() {
        @Override
        public void onPlayLive() {
            startLiveStream(cameraInfo.getSrcId());
        }

        @Override
        public void onPlayTimeline(String srcId, long[] range, String tag) {
            startTimelineStream(srcId, range, tag);
        }

        @Override
        public void onSeekTimeline(boolean isPlaying, long time) {
            seekTimeline(isPlaying, time);
        }

        @Override
        public void onShowNoVideo(String message) {
            showNoVideoMessage(message);
        }

        @Override
        public void onShowProgress(String title, String message) {
            showProgressDialog(title, message);
        }

        @Override
        public void onLoadingChanged(boolean active) {
            updateLoadingState(active);
        }
    };

    /**
     * Runs once after the next layout pass and then removes itself, so that the bar sees the
     * surface at its laid-out size. onResume and onConfigurationChanged add it again, and onPause
     * removes it.
     */
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing the listener first keeps later layout passes from binding the surface
            // again.
            DialogBuilder.removeLayoutListener(videoContainer, this);
            controller.bindVideoSurface(videoView, surfaceWidth, surfaceHeight);
        }
    };

    /**
     * When the app becomes active again, message 22 rechecks the camera and may restart live.
     */
    private AppStateListener networkListener = new AppStateListener() {
        @Override
        public void onActivated() {
            handler.sendEmptyMessage(22);
        }

        @Override
        public void onSuspended() {
        }
    };

    /**
     * Hears the player bar's auto tour (cruise) button and turns the fisheye view's tour on or off.
     */
    StateListener renderListener = new StateListener() {
        @Override
        public void onToggle(boolean touring) {
            // Only the GL view can tour. For a plain SurfaceView the toggle does nothing.
            if (useGLView && videoView != null) {
                ((GL2JNIView) videoView).setCruiseMode(touring);
            }
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Links the GL view's own events back to the screen: a change in its tour state resets the
     * bar's cruise button, and its first rendered frame hides the still preview image.
     */
    private GL2JNIViewCallBack glCallback = new GL2JNIViewCallBack() {
        @Override
        public void onStateChanged(boolean touring) {
            if (controller != null) {
                controller.resetCruiseButton(touring);
            }
        }

        @Override
        public void onFirstFrameRendered() {
            // Posted to the handler so that the view is changed on the handler's thread and not on
            // the thread that made the render callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (firstFrameImage != null) {
                        firstFrameImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Straight-line distance between pointers 0 and 1. Touches at (0,0) and (30,40) give 50. The
     * event must hold at least two pointers.
     */
    float distanceBetweenFingers(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Counts the EGL configs first with a null array, then fetches them and takes the largest
     * EGL_MAX_PBUFFER_WIDTH among them. The display is terminated before returning. With no
     * configs the result is 0, which applyZoom treats as not known.
     */
    public int queryMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] num_config = new int[1];
        egl.eglGetConfigs(display, null, 0, num_config);
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        egl.eglGetConfigs(display, configs, num_config[0], num_config);

        int[] v = new int[1];
        int max = 0;
        for (int i = 0; i < num_config[0]; i++) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, v);
            if (max < v[0])
                max = v[0];

            Logger.info("GLHelper", Integer.toString(v[0]));
        }
        egl.eglTerminate(display);
        Logger.info("GLHelper", "Maximum GL texture size: " + Integer.toString(max));
        return max;
    }

    /**
     * Multiplies the current size by a relative factor (2 doubles it, 0.5 halves it), then holds
     * the result between 1x and 4x of the fitted size. With a view-based player it also caps the
     * result at the GL texture limit. The margins move so that the point at the centre of the
     * fitted area stays in place. For a 1000x500 fit at zoom 1, applyZoom(2) gives 2000x1000 with
     * left and right margins of -500 and top and bottom margins of -250. It always returns true.
     */
    boolean applyZoom(float zoom) {
        Logger.debug("TestLayout", "1");
        // The 1e-05 tolerance keeps float noise from clamping a factor that is exactly at the
        // limit.
        if (zoom - 4.0F > 1e-05) {
            zoom = 4.0F;
        }
        if (0.25D - zoom > 1e-05) {
            zoom = 0.25F;
        }

        ViewGroup.MarginLayoutParams params;
        if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
            params = fullscreenParams;
        } else {
            params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
        }
        scaledWidth = (float) params.width * zoom;
        scaledHeight = (float) params.height * zoom;
        // A factor past either end still leaves a size at the 1x or 4x bound, so repeated pinches
        // at a bound do not change anything.
        if (scaledWidth >= 4 * surfaceWidth) {
            scaledWidth = 4 * surfaceWidth;
        } else if (scaledWidth <= surfaceWidth) {
            scaledWidth = surfaceWidth;
        }
        if (scaledHeight > 4 * surfaceHeight) {
            scaledHeight = 4 * surfaceHeight;
        } else if (scaledHeight < surfaceHeight) {
            scaledHeight = surfaceHeight;
        }

        // The texture limit is left out for fixed-display players, because these draw into a
        // viewport and the view's size stays the same.
        if (AppConfig.limitTextureSize && (player == null || !((VideoPlayer) player).isFixedDisplay())) {
            if (maxTextureSize <= 0) {
                maxTextureSize = queryMaxTextureSize();
            }
            // Shrinks both sides by the ratio of the side that is most over the limit, which keeps
            // the aspect ratio. With a 2048 limit and a 4000x2000 request, hScale is about 1.95,
            // so the result is 2048x1024.
            if (maxTextureSize > 0 && (scaledHeight > maxTextureSize || scaledWidth > maxTextureSize)) {
                float vScale = scaledHeight / maxTextureSize;
                float hScale = scaledWidth / maxTextureSize;
                if (vScale > hScale) {
                    scaledHeight = scaledHeight / vScale;
                    scaledWidth = scaledWidth / vScale;
                } else {
                    scaledHeight = scaledHeight / hScale;
                    scaledWidth = scaledWidth / hScale;
                }
            }
        }

        fitSize[0] = (int) scaledWidth;
        fitSize[1] = (int) scaledHeight;

        // Unchanged sizes skip all layout work, which makes a second pinch at the bound do
        // nothing.
        if (params.width != scaledWidth || params.height != scaledHeight) {
            int subTracWidth = (int) (surfaceWidth * 0.5);
            int subTracHeight = (int) (surfaceHeight * 0.5);

            // The centre's distance from the view's left edge, as a share of the width, times the
            // change in width. This moves the left edge by that share of the growth. A centre 500
            // px into a 1000 px view that grows by 1000 px moves the edge by -500.
            float deltaLeft = ((subTracWidth + params.leftMargin * -1) * 1.0f / params.width) * (params.width - scaledWidth);
            float deltaTop = ((subTracHeight + params.topMargin * -1) * 1.0f / params.height) * (params.height - scaledHeight);
            float deltaRight = ((subTracWidth + params.rightMargin * -1) * 1.0f / params.width) * (params.width - scaledWidth);
            float deltaBottom = ((subTracHeight + params.bottomMargin * -1) * 1.0f / params.height) * (params.height - scaledHeight);

            leftOffset = leftOffset + deltaLeft;
            topOffset = topOffset + deltaTop;
            rightOffset = rightOffset + deltaRight;
            bottomOffset = bottomOffset + deltaBottom;

            // Clamping comes before the params are written so that no frame shows the video pulled
            // off its box.
            clampPosition();

            // Uses the clamped width, so zoomLevel matches the size actually applied.
            zoomLevel = scaledWidth / surfaceWidth;
            params.width = (int) scaledWidth;
            params.height = (int) scaledHeight;
            params.leftMargin = (int) leftOffset;
            params.topMargin = (int) topOffset;
            params.rightMargin = (int) rightOffset;
            params.bottomMargin = (int) bottomOffset;

            // Fixed-display players take the new rectangle as a viewport. Other players get new
            // layout params on the view.
            if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
                player.setViewport(params.leftMargin, params.topMargin, params.width, params.height);
            } else {
                applyLayoutParams(params, "zoomSurfaceView");
            }
            // The bar is told the fitted size again after each change, so that overlays keep
            // lining up with the video.
            controller.bindVideoSurface(videoView, surfaceWidth, surfaceHeight);
        }

        return true;
    }

    /**
     * Sets the params on the video view and logs all four margins with the caller's tag for layout
     * tracing.
     */
    void applyLayoutParams(ViewGroup.MarginLayoutParams params, String tag) {
        videoView.setLayoutParams(params);
        Logger.debug("TestLayout", String.format("w=[%s], h=[%s], l=[%s], r=[%s], t=[%s], b=[%s], from %s",
                params.width, params.height, params.leftMargin, params.rightMargin, params.topMargin, params.bottomMargin, tag));
    }

    /**
     * Reapplies the zoom that was in effect after fitVideoToScreen has made a new fit. It is
     * called with the absolute zoomLevel on the freshly fitted size, so the earlier zoom is
     * reproduced. It differs from applyZoom in three ways: factors below 1 are raised to 1, there
     * is no texture cap, and it sets fitMode to 1 so that later fits keep the stored geometry.
     */
    private void applyFitZoom(float zoom) {
        Logger.debug("TestLayout", "2");
        if (zoom - 4.0F > 1e-05) {
            zoom = 4.0F;
        }
        // A factor below 1 would shrink the video under its fitted size, so it is raised to 1.
        if (1.0 - zoom > 1e-05) {
            zoom = 1.0F;
        }

        ViewGroup.MarginLayoutParams params;
        if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
            params = fullscreenParams;
        } else {
            params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
        }
        scaledWidth = (float) params.width * zoom;
        scaledHeight = (float) params.height * zoom;
        if (scaledWidth >= 4 * surfaceWidth) {
            scaledWidth = 4 * surfaceWidth;
        } else if (scaledWidth <= surfaceWidth) {
            scaledWidth = surfaceWidth;
        }
        if (scaledHeight > 4 * surfaceHeight) {
            scaledHeight = 4 * surfaceHeight;
        } else if (scaledHeight < surfaceHeight) {
            scaledHeight = surfaceHeight;
        }

        fitSize[0] = (int) scaledWidth;
        fitSize[1] = (int) scaledHeight;

        if (params.width != scaledWidth || params.height != scaledHeight) {
            int subMoveX = (int) (surfaceWidth * 0.5);
            int subMoveY = (int) (surfaceHeight * 0.5);

            float moveX = ((float) (subMoveX + params.leftMargin * -1) * 1.0f / params.width) * (params.width - scaledWidth);
            float moveY = (float) (subMoveY + params.topMargin * -1) * 1.0f / params.height * (params.height - scaledHeight);
            float moveX2 = (float) (subMoveX + params.rightMargin * -1) * 1.0f / params.width * (params.width - scaledWidth);
            float moveY2 = (float) (subMoveY + params.bottomMargin * -1) * 1.0f / params.height * (params.height - scaledHeight);

            leftOffset += moveX;
            topOffset += moveY;
            rightOffset += moveX2;
            bottomOffset += moveY2;

            clampPosition();

            zoomLevel = scaledWidth / surfaceWidth;
            params.width = (int) scaledWidth;
            params.height = (int) scaledHeight;
            params.leftMargin = (int) leftOffset;
            params.topMargin = (int) topOffset;
            params.rightMargin = (int) rightOffset;
            params.bottomMargin = (int) bottomOffset;

            if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
                player.setViewport(params.leftMargin, params.topMargin, params.width, params.height);
            } else {
                applyLayoutParams(params, "ReserveSurfaceView");
            }
            // With fitMode at 1, the next fitVideoToScreen copies the stored size and offsets and
            // does not fit again.
            fitMode = 1;
            controller.bindVideoSurface(videoView, surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Pans the zoomed video by the finger's movement. Left and top grow by the delta and right and
     * bottom shrink by it, so the size stays the same while the box slides. clampPosition then
     * stops it at the edges.
     */
    void moveSurface(float deltaX, float deltaY) {
        Logger.debug("TestLayout", "3");
        ViewGroup.MarginLayoutParams params;
        if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
            params = fullscreenParams;
        } else {
            params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
        }

        // Starts from the margins currently applied, not from the float offsets, so each drag step
        // works from what is on screen.
        leftOffset = params.leftMargin + deltaX;
        topOffset = params.topMargin + deltaY;
        rightOffset = params.rightMargin - deltaX;
        bottomOffset = params.bottomMargin - deltaY;

        clampPosition();

        params.leftMargin = (int) leftOffset;
        params.topMargin = (int) topOffset;
        params.rightMargin = (int) rightOffset;
        params.bottomMargin = (int) bottomOffset;

        if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
            player.setViewport(params.leftMargin, params.topMargin, params.width, params.height);
        } else {
            applyLayoutParams(params, "moveSurfaceView");
        }
        controller.bindVideoSurface(videoView, surfaceWidth, surfaceHeight);
    }

    /**
     * Keeps the zoomed video covering the fitted area. In fullscreen, a video wider than the
     * screen's aspect gets a bar above and below, and vertical movement may use that bar. A taller
     * video gets side bars and the same rule sideways. Otherwise, left and top must lie between
     * the fitted size minus the scaled size and 0. Each edge that is clamped also pins the
     * opposite margin.
     */
    public void clampPosition() {
        if (controller.isFullscreen && surfaceWidth * screenSize[1] > surfaceHeight * screenSize[0]) {
            // Example: a 2000x1000 screen and a 2000x900 fit give a 50 px bar. top may then range
            // from 900 - scaledHeight + 50 up to 50, so with scaledHeight at 1800 the range is
            // -850 to 50.
            if (topOffset > (screenSize[1] - surfaceHeight) / 2) {
                topOffset = (screenSize[1] - surfaceHeight) / 2;
                bottomOffset = surfaceHeight - scaledHeight + (screenSize[1] - surfaceHeight) / 2;
            }
            if (topOffset < surfaceHeight - scaledHeight + (screenSize[1] - surfaceHeight) / 2) {
                topOffset = surfaceHeight - scaledHeight + (screenSize[1] - surfaceHeight) / 2;
                bottomOffset = (screenSize[1] - surfaceHeight) / 2;
            }
            if (leftOffset > 0) {
                leftOffset = 0;
                rightOffset = surfaceWidth - scaledWidth;
            }
            if (leftOffset < surfaceWidth - scaledWidth) {
                leftOffset = surfaceWidth - scaledWidth;
                rightOffset = 0;
            }
        } else if (controller.isFullscreen && surfaceWidth * screenSize[1] < surfaceHeight * screenSize[0]) {
            if (leftOffset > (screenSize[0] - surfaceWidth) / 2) {
                leftOffset = (screenSize[0] - surfaceWidth) / 2;
                rightOffset = surfaceWidth - scaledWidth + (screenSize[0] - surfaceWidth) / 2;
            }
            if (leftOffset < surfaceWidth - scaledWidth + (screenSize[0] - surfaceWidth) / 2) {
                leftOffset = surfaceWidth - scaledWidth + (screenSize[0] - surfaceWidth) / 2;
                rightOffset = (screenSize[0] - surfaceWidth) / 2;
            }
            if (topOffset > 0) {
                topOffset = 0;
                bottomOffset = surfaceHeight - scaledHeight;
            }
            if (topOffset < surfaceHeight - scaledHeight) {
                topOffset = surfaceHeight - scaledHeight;
                bottomOffset = 0;
            }
        } else {
            if (leftOffset > 0) {
                leftOffset = 0;
                rightOffset = surfaceWidth - scaledWidth;
            }
            if (leftOffset < surfaceWidth - scaledWidth) {
                leftOffset = surfaceWidth - scaledWidth;
                rightOffset = 0;
            }
            if (topOffset > 0) {
                topOffset = 0;
                bottomOffset = surfaceHeight - scaledHeight;
            }
            if (topOffset < surfaceHeight - scaledHeight) {
                topOffset = surfaceHeight - scaledHeight;
                bottomOffset = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close the talk panel, leave timeline-manager mode,
        // leave fullscreen on phones, go back to the events screen, stop playback mode, hide the
        // PTZ panel. Only when none of these apply does the activity close.
        if (controller.isTalkPanelShown()) {
            controller.requestDeviceStatus();
            controller.stopTalk();
        } else if (controller.isTimelineManagerMode()) {
            controller.exitTimelineManager();
        } else if (AppConfig.appMode != AppMode.Privarex && controller.isFullscreen && DeviceUtils.isPhone(this.getApplicationContext())) {
            controller.syncTimeline(false);
        } else if (fromEventPage) {
            IPCamApplication.getTracker().logEvent("1_Events_BackFromVideo");
            controller.openEventsScreen();
            fromEventPage = false;
        } else if (controller.isPlaybackActive()) {
            controller.stopPlaybackMode();
        } else if (controller.hasDualButtons) {
            controller.hidePtzPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Finds the camera by the id extra, also looking in shared cameras in one mode, and finishes
     * at once when none is found. It then picks the render path and orientation, decides between
     * live and event playback, and registers the peer, app and broadcast listeners that onDestroy
     * removes. Streaming itself does not start here but from onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("Player1Activity", "Player1Activity oncreate");
        super.onCreate(savedInstanceState);

        EventTracker.track(CameraAction.LivePreview, SetupStep.Step2);
        String srcId = getIntent().getStringExtra("com.talmera.aws.src");
        Logger.error("Player1Activity", "Player1Activity oncreate srcId : " + srcId);
        cameraInfo = CameraManager.getInstance().findCameraById(srcId);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            cameraInfo = CameraManager.getInstance().findSharedCameraById(srcId);
        }

        // Returning before the receiver is registered is why onDestroy unregisters it inside a try
        // block.
        if (cameraInfo == null) {
            Logger.debug("Player1Activity", String.format("Activity finished because no cameara info found for %s", srcId));
            finish();
            return;
        }

        // The GL view is used when StringUtils.isBit11Clear reports true for the camera's feature
        // flags.
        if (StringUtils.isBit11Clear(cameraInfo.getFeatureFlags())) {
            useGLView = true;
        }
        // The GL view renders at a 1:1 aspect and switches the texture limit off. limitTextureSize
        // is a shared static, so it is set on both paths every time the activity is created.
        if (useGLView) {
            videoSize = new int[]{1, 1};
            AppConfig.limitTextureSize = false;
        } else {
            AppConfig.limitTextureSize = true;
        }
        if (AppConfig.appMode.isEnabled()) {
            getWindow().getAttributes().format = PixelFormat.YCbCr_420_SP;
        } else {
            getWindow().getAttributes().format = PixelFormat.RGBA_8888;
        }

        // Devices that are not phones are held in sensor landscape. Phones are held in portrait
        // unless AppConfig.allowPortrait is set.
        if (!DeviceUtils.isPhone(this)) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (!AppConfig.allowPortrait) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.player1);
        screenKeeper = new IdleTimer(this);

        // -1 marks the quality as unknown, so that the first setState only records it and does not
        // restart the player.
        cameraInfo.setQuality(-1);
        // When isStatusOk is true, any event time in the intent is ignored and the screen opens
        // live.
        if (cameraInfo.isStatusOk()) {
            startTime = -1L;
        } else {
            startTime = getIntent().getLongExtra("com.talmera.aws.EventStartTime", -1L);
        }
        // An event that started within the last 30 seconds plays live, not from the timeline. An
        // event 10 seconds old gives liveMode true, and one 60 seconds old gives false.
        long maxEventStart = System.currentTimeMillis() - 30000L;
        liveMode = (startTime < 0L || startTime > maxEventStart);
        Logger.debug("Player1Activity", String.format("start timeline, start=[%s], max=[%s], live=[%s]", startTime, maxEventStart, liveMode));

        PeerManager.addListener(connectionListener);
        PeerManager.addListener(cameraListener);
        // Dates are shown in the camera's time zone, not the phone's, with the phone's 12- or
        // 24-hour choice.
        String ntpId = TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone());
        TimeZone ntpTimezone = TimeZone.getTimeZone(ntpId);
        String localName = TimeZoneUtils.formatTimeZone(this, ntpId);
        boolean hour24 = DeviceUtils.is24Hour(this);
        DateFormats.applyTimeZoneAndHourMode(ntpTimezone, localName, hour24);

        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction("com.talmera.aws.NetworkStateChanged");
        eventFilter.addAction(Intent.ACTION_SCREEN_ON);
        eventFilter.addAction(Intent.ACTION_USER_PRESENT);
        eventFilter.addAction("com.talmera.aws.DeleteCamera");
        eventFilter.addAction("com.talmera.aws.DeviceStatusChange");
        eventFilter.addAction("com.talmera.aws.close.activities");
        eventFilter.addAction("com.talmera.aws.SetDeviceName");
        eventFilter.addAction("com.talmera.aws.SetDeviceTimeZone");
        eventFilter.addAction("com.talmera.aws.UpdateCameraFirmware");
        eventFilter.addAction("com.talmera.aws.ClientAvailable");
        eventFilter.addAction("com.talmera.aws.updatefaceimprove");
        // From API 33 on, the receiver is registered as not exported, so other apps cannot send it
        // these actions. System broadcasts such as screen-on still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(eventReceiver, eventFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, eventFilter);
        }
        ApplicationManager.getInstance().addListener(networkListener);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored with the long side first so that later fit code does not depend on the
        // orientation at startup.
        if (dm.heightPixels > dm.widthPixels) {
            screenSize[0] = dm.heightPixels;
            screenSize[1] = dm.widthPixels;
        } else {
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        }

        bindViews();
        adjustTopBarHeight();

        controller.updateTimeZone();
        controller.setScreenSize(screenSize);
        // A double tap while zoomed passes 1/zoomLevel, which returns to exactly 1x: zoomLevel 3
        // gives applyZoom(0.333). From 1x it doubles the size.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                applyZoom(zoomLevel > 1.0F ? 1.0F / zoomLevel : 2.0F);
                return true;
            }
        });

        // Both requests finish later on their own. The push query may show its dialog once it
        // returns.
        subscribePushAlerts();
        if (AppConfig.appMode == AppMode.ChangXing) {
            ChangXingDataManager.getInstance().fetchCourseData(cameraInfo.getSrcId(), getApplicationContext());
        }
        // The GL path tells the bar the 1:1 size here, because attach skips setSize for GL
        // players.
        if (useGLView && controller != null) {
            controller.onVideoSizeChanged(videoSize);
        }
    }

    /**
     * Builds the PlayerBarController with this activity's callbacks and finds the views, keeping
     * the GL or SurfaceView variant in the one videoView field. It shows the camera's last stored
     * frame or a loading bar, depending on whether the camera looks reachable. It must run before
     * adjustTopBarHeight and anything else in onCreate that uses controller.
     */
    private void bindViews() {
        if (useGLView) {
            firstFrameImage = (ImageView) findViewById(R.id.player1_first_show_image_glview);
        } else {
            firstFrameImage = (ImageView) findViewById(R.id.player1_first_show_image);
            firstFrameImage.setVisibility(View.VISIBLE);
        }
        controller = new PlayerBarController(this, cameraInfo, viewCallback, controllerCallback, useGLView);
        controller.playbackController = new Player1Activity$PlaybackControllerHost(this);
        controller.setHandler(handler);
        controller.setRevolveListener(renderListener);
        videoContainer = (ViewGroup) findViewById(R.id.player1_videoviewcontainer);
        playerView = findViewById(R.id.player1);
        // The height is usually 0 before the first layout. The listener below waits for a non-zero
        // height that differs from the stored one.
        viewHeight = playerView.getHeight();
        DeviceUtils.getScreenSize(this, windowLocation);
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = playerView.getHeight();
                // Each real change in height, for example when system bars appear or the window
                // resizes, runs the full orientation handling again with the current
                // configuration.
                if (height != 0 && height != viewHeight) {
                    viewHeight = height;
                    DeviceUtils.getScreenSize(Player1Activity.this, windowLocation);
                    onConfigurationChanged(getResources().getConfiguration());
                }
            }
        });
        if (useGLView) {
            videoView = (GL2JNIView) findViewById(R.id.player1_videoGL2JNIView);
            ((GL2JNIView) videoView).setGL2JNIViewCallBack(glCallback);
        } else {
            videoView = (SurfaceView) findViewById(R.id.player1_videoview1);
        }
        videoView.setVisibility(View.VISIBLE);
        SurfaceHolder holder = videoView.getHolder();
        // Registers this activity for surface created, changed and destroyed, which attach the
        // player to the surface or detach it.
        holder.addCallback(this);
        holder.setSizeFromLayout();
        holder.setFormat(DeviceUtils.getPixelFormat());
        if (AppConfig.appMode.isEnabled()) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
        this.zoomMaskImage = (ImageView) findViewById(R.id.player1_magic_zoom_mask);
        this.frozenLayout = (RelativeLayout) findViewById(R.id.player1_ll_freezed);
        this.messageText = (TextView) findViewById(R.id.player1bar_text_msg);
        this.messageText.setVisibility(View.GONE);
        this.audioTalkText = (TextView) findViewById(R.id.player1bar_audiotalk_text_msg);
        this.audioTalkText.setVisibility(View.GONE);
        this.loadingBar = (ProgressBar) findViewById(R.id.player1bar_progressbar);

        // The first-use check decides which test counts as reachable: the camera's own
        // reachability flag, or a live peer connection.
        boolean defaultVisible = cameraInfo.isFirstUse() ? cameraInfo.isOnlineOrReachable() : PeerManager.isConnected(cameraInfo.getSrcId());
        boolean defaultAvailable = cameraInfo.isStatusOnline();
        // The stored preview stands in for video only when the camera is both reachable and
        // switched on. Otherwise the loading bar shows until a frame arrives.
        if (AppConfig.showLastFrame && defaultVisible && defaultAvailable && cameraInfo.getPreview() != null) {
            firstFrameImage.setImageBitmap(cameraInfo.getPreview());
            if (!useGLView) {
                firstFrameImage.setVisibility(View.VISIBLE);
            }
            loadingBar.setVisibility(View.GONE);
        } else {
            firstFrameImage.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }

        // Captured once here. checkCellularWarning compares it with the current network.
        onMobileNetwork = NetworkChecker.isMobileNetwork(getApplicationContext());
        // The background popup fetch runs only in one app mode with cloud storage and DVR enabled,
        // and only while no value has been stored for this camera's key (-1 is the default for a
        // missing entry).
        if (AppConfig.appMode == AppMode.ChinaMobile && cameraInfo.supportsCloudStorage() && AppConfig.dvrEnabled
                && PreferenceStore.open(getApplicationContext(), "GeneralInfo").getInt("com.talmera.aws.CMCCActivityMacId" + cameraInfo.getSrcId(), -1) == -1) {
            startBackgroundTask();
        }
    }

    /**
     * In fullscreen the freeze, tips and talk overlays fill their parent (-1 is MATCH_PARENT).
     * Otherwise each gets the height of the fitted video, which is the shorter/longer ratio times
     * the short screen side. A 16:9 video on a 1080 px short side gives 0.5625 x 1080 = 607.
     */
    private void adjustTopBarHeight() {
        ViewGroup.LayoutParams params = this.frozenLayout.getLayoutParams();
        ViewGroup.LayoutParams tParams = this.videoContainer.findViewById(R.id.player1_ll_tips).getLayoutParams();
        ViewGroup.LayoutParams aParams = this.videoContainer.findViewById(R.id.player1_ll_audiotalk_tips).getLayoutParams();
        if (controller.isFullscreen) {
            params.height = -1;
            tParams.height = -1;
            aParams.height = -1;
        } else {
            float viewRatio = videoSize[0] * 1.0f / videoSize[1];
            float baseHeight = screenSize[1];
            int height = (int) (Math.min(viewRatio, 1.0f / viewRatio) * baseHeight);
            params.height = height;
            tParams.height = height;
            aParams.height = height;
        }
        this.frozenLayout.setLayoutParams(params);
        this.videoContainer.findViewById(R.id.player1_ll_tips).setLayoutParams(tParams);
        this.videoContainer.findViewById(R.id.player1_ll_audiotalk_tips).setLayoutParams(aParams);
    }

    /**
     * A new event chosen while this screen is open seeks the timeline to it. Without a start time
     * the bar's current timestamp is used. Nothing plays unless seekRecordingTo finds an entry.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("Player1Activity", "Player1Activity onNewIntent");
        super.onNewIntent(intent);
        fromEventPage = intent.getBooleanExtra("com.talmera.aws.FromEventPage", false);
        long timestamp = intent.getLongExtra("com.talmera.aws.EventStartTime", controller.getTimelineTimestamp());
        String eventId = intent.getStringExtra("com.talmera.aws.EVENTID");
        TimelineEntry entry = controller.seekRecordingTo(timestamp, eventId);
        if (entry != null) {
            if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                FlurryHelper.logEvent("clips played from events screen");
            } else {
                UmengHelper.logEvent("clips_played_from_events_screen");
            }
            // Setting foreground again lets the following status check start playback even if a
            // pause cleared it.
            foreground = true;
            controller.setSelectedRecord(entry);
        }
    }

    /**
     * Reads fullscreen from the orientation, fits the surface, and adds the one-shot layout
     * listener again. With the network up, live mode stops any old player and rechecks, which
     * starts a new live stream. Timeline mode resumes the paused player unless timeline manager
     * mode is open. Without the network it shows the lost-connection state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        foreground = true;

        ApplicationManager.getInstance().setSuspendAllowed(true);
        UpdateHelper.addListener(updateListener);
        AppConfig.playerVisible = false;
        Logger.info("Player1Activity", "Player1Activity onResume");

        controller.updateTimeZone();
        Configuration config = getResources().getConfiguration();
        controller.isFullscreen = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        fitVideoToScreen();
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (NetworkChecker.isNetworkAvailable()) {
            screenKeeper.start(20000);
            // Live is always reopened on resume, since onPause stopped it. The check with false
            // may start it.
            if (liveMode) {
                stopPlayer();
                checkDvrStatus(false);
            } else if (!controller.isTimelineManagerMode()) {
                resumePlayer();
            }
        } else {
            showConnectionLost();
        }

        // Controls are switched off until a prepared player exists. onSeekChanged switches them on
        // at the first frame.
        if (player == null || !player.isRecording()) {
            controller.setControlsEnabled(false);
        }
        // A positive start time from the intent moves the bar to the event and shows the loading
        // bar while the clip loads.
        if (startTime > 0L) {
            controller.seekToTime(startTime);
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        controller.updateControls(liveMode, true);
        controller.updateTimelineBanner();
        controller.updateVideoQuality(cameraInfo.getHdVideo());
        controller.setCaptureEnabled(false);
        controller.showSuiteControlBar(false);
        controller.resetCruiseButton(false);

        handler.removeMessages(19);
        handler.sendEmptyMessage(20);
        boolean show = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("SupportDVRPlan", true);
        controller.setDvrPlanSupported(show);

        Logger.info("Player1Activity", "Player1Activity onResume bExpired : " + cameraInfo.isStatusOk());

        // The bind-phone prompt shows when the flag is set and either the event page has not been
        // visited or binding may be skipped. It shows only if the account has no phone number.
        if (AppConfig.showBindPhone && (!eventPageVisited || AppConfig.bindPhoneSkippable)) {
            showPhoneBindDialog();
        }
        IPCamApplication.getTracker().onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        Logger.info("Player1Activity", "Player1Activity onStart");
        super.onStart();
        IPCamApplication.getTracker().onStart(this);
    }

    @Override
    protected void onStop() {
        Logger.info("Player1Activity", "Player1Activity onStop");
        FlurryHelper.onEnd(this);
        super.onStop();
        IPCamApplication.getTracker().onEnd(this);
    }

    @Override
    protected void onDestroy() {
        // Runs the opposite of onCreate and onResume: stops playback and dialogs, cancels the
        // checker, the delay and the updater, unregisters the receiver and listeners, and drops
        // all handler work.
        Logger.error("Player1Activity", "TimeTest Player1Activity onDestroy start: " + System.currentTimeMillis());
        videoView = null;
        if (screenKeeper != null) {
            screenKeeper.stop();
        }

        stopPlayer();
        dismissProgressDialog();
        if (controller != null) {
            controller.release();
        }

        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }

        if (purchaseChecker != null) {
            purchaseChecker.cancel();
            purchaseChecker = null;
        }

        if (delayTask != null) {
            delayTask.cancel();
            delayTask = null;
        }

        if (videoInfoUpdater != null) {
            videoInfoUpdater.stop();
            videoInfoUpdater = null;
        }

        // unregisterReceiver throws when the receiver was never registered, as when onCreate
        // finished early because no camera was found. The catch lets the rest of the teardown go
        // on.
        try {
            unregisterReceiver(eventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears every queued message and posted runnable, including delayed retries and the 50 ms
        // restart in setState, so none of them runs after destroy.
        handler.removeCallbacksAndMessages(null);
        UpdateHelper.removeListener(updateListener);
        PeerManager.removeListener(connectionListener);
        PeerManager.removeListener(cameraListener);
        ApplicationManager.getInstance().removeListener(networkListener);
        // Resets the full-relay flag that a peer timeout in onProgressRange may have set, so that
        // the next visit tries peer-to-peer first.
        if (cameraInfo != null) {
            cameraInfo.setFullRelay(false);
        }

        super.onDestroy();
        Logger.error("Player1Activity", "TimeTest Player1Activity onDestroy end: " + System.currentTimeMillis());
    }

    /**
     * Live streams are fully stopped, while timeline playback is only paused so that resumePlayer
     * can continue it. Pending rechecks and restarts are removed first so that none fires while
     * paused.
     */
    @Override
    protected void onPause() {
        paused = true;
        foreground = false;
        renderedOnce = false;
        handler.removeMessages(22);
        handler.removeMessages(23);
        DialogBuilder.removeLayoutListener(videoContainer, layoutListener);
        Logger.error("Player1Activity", "TimeTest Player1Activity onPause start: " + System.currentTimeMillis());
        controller.onPause();
        AppConfig.playerVisible = true;
        if (liveMode) {
            stopPlayer();
        } else {
            pausePlayer();
        }

        // An outstanding open would otherwise set a player on a paused screen.
        if (videoPlayerTask != null) {
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }
        if (purchaseChecker != null) {
            purchaseChecker.cancel();
            purchaseChecker = null;
        }

        if (playbackSession != null) {
            playbackSession.clearListener();
        }

        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }
        super.onPause();
        Logger.error("Player1Activity", "TimeTest Player1Activity onPause end: " + System.currentTimeMillis());
        IPCamApplication.getTracker().onPause(this);
    }

    /**
     * Request 0 comes back from openDvrPlan and related screens. An event result seeks the
     * timeline and selects the clip, and a service result refreshes the banner. Request 1 switches
     * to play mode 7 when the returned install position is 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                String action = data.getAction();
                if ("com.talmera.aws.ResultActionEventInfo".equals(action)) {
                    Logger.info("Player1Activity", "Player1Activity onActivityResult start to play timeline");
                    long timestamp = data.getLongExtra("com.talmera.aws.EventStartTime", controller.getTimelineTimestamp());
                    String eventId = data.getStringExtra("com.talmera.aws.EVENTID");
                    TimelineEntry entry = controller.seekRecordingTo(timestamp, eventId);
                    if (entry != null) {
                        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                            FlurryHelper.logEvent("clips played from events screen");
                        } else {
                            UmengHelper.logEvent("clips_played_from_events_screen");
                        }
                        foreground = true;
                        controller.setSelectedRecord(entry);
                    }
                } else if ("com.talmera.aws.ResultActionPrivarexService".equalsIgnoreCase(action)) {
                    controller.updateTimelineBanner();
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && AppConfig.fisheyeInstallEnabled && data != null) {
            int position = data.getIntExtra("com.talmera.aws.FisheyeInstallPos", 1);
            if (controller != null && position == 2) {
                controller.setPlayMode(7);
            }
        }
    }

    /**
     * Stops talk, releases the GL readers, cancels the first-frame timer and the flow-saver pause,
     * then closes the player. Before closing it records analytics: a failed render if no frame was
     * ever shown, or a status broadcast if it was playing. Any failure while closing is logged,
     * and the state fields may then be left as they were.
     */
    final void stopPlayer() {
        if (controller != null) {
            controller.stopTalk();
        }
        if (useGLView && videoView != null) {
            ((GL2JNIView) videoView).stopReaders();
            ((GL2JNIView) videoView).release();
        }
        Logger.info("Player1Activity", "Stop video player: start");
        String srcId;
        if (cameraInfo != null) {
            srcId = cameraInfo.getSrcId();
        } else {
            srcId = "";
        }

        if (firstFrameTask != null) {
            firstFrameTask.cancel();
            firstFrameTask = null;
        }
        // Removing the pending pause stops a stopped player from being paused later.
        handler.removeMessages(10013);
        if (player != null) {
            screenKeeper.stop();
            Logger.info("Player1Activity", "Stop video player: invoke thread to stop player, player = " + player);
            try {
                if (!playing) {
                    if (liveMode) {
                        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                            ShowtimeTracker.trackEventResult(ShowtimeEvent.RenderLiveStream, false);
                        } else {
                            TimedShowtimeTracker.trackEventResult(TimedShowtimeEvent.RenderLiveStream, false);
                        }
                    } else if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                        ShowtimeTracker.trackEventResult(ShowtimeEvent.RenderTimeline, false);
                    } else {
                        TimedShowtimeTracker.trackEventResult(TimedShowtimeEvent.RenderTimeline, false);
                    }
                }
                if (cameraInfo != null && !cameraInfo.isFirstUse() && playing) {
                    Intent intent = new Intent("com.talmera.aws.UpdateCameraStubStatus");
                    intent.putExtra("com.talmera.aws.src", srcId);
                    intent.putExtra("com.talmera.aws.CameraStubStatus", 0);
                    sendBroadcast(intent);
                }
                playing = false;
                audioTalking = false;
                // Speed 0 is set before close, while the player is still held, and the reference
                // is dropped only after close returns.
                player.setSpeed(0.0f);
                ((VideoPlayer) player).close(playbackSession);
                player = null;
                playbackSession = null;
                playbackOffset = 0L;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // For cameras past first use, SetPreviewTotalNumTask runs on every stop, whether
                // close threw or not and whether or not a player existed.
                if (cameraInfo != null && !cameraInfo.isFirstUse()) {
                    new SetPreviewTotalNumTask(null, LinkServiceUtils.getHandler(), srcId,
                            PeerManager.getP2PWrapper()).execute();
                }
                Logger.info("Player1Activity", "Stop video player: thread to stop player end, player = " + player);
            }
        } else {
            Logger.info("Player1Activity", "Stop video player: player == null");
            if (cameraInfo != null && !cameraInfo.isFirstUse()) {
                new SetPreviewTotalNumTask(null, LinkServiceUtils.getHandler(), srcId, PeerManager.getP2PWrapper())
                        .execute();
            }
        }
        Logger.info("Player1Activity", "Stop video player: end");
    }

    /**
     * A prepared player (isRecording true) is paused so that it can restart in place. Otherwise
     * the half-open player is stopped outright, since there is nothing to resume. The loading bar
     * is hidden in every case.
     */
    final void pausePlayer() {
        Logger.info("Player1Activity", "Pause video player: start");
        handler.removeMessages(10013);
        if (player != null) {
            screenKeeper.stop();
            try {
                playing = false;
                audioTalking = false;
                if (player.isRecording()) {
                    Logger.info("Player1Activity", "Pause video player: player = " + player);
                    ((VideoPlayer) player).pause2();
                    // For timeline playback with event seek on an ok camera, app suspension is
                    // blocked while paused. onResume allows it again.
                    if (!liveMode && AppConfig.eventSeekEnabled && cameraInfo.isStatusOk()) {
                        ApplicationManager.getInstance().setSuspendAllowed(false);
                    }
                } else {
                    Logger.info("Player1Activity", "Stop video player because the player is not prepared");
                    stopPlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.info("Player1Activity", "Pause video player: player == null");
        }
        loadingBar.setVisibility(View.GONE);
        Logger.info("Player1Activity", "Pause video player: end");
    }

    /**
     * Restarts a paused, prepared player and clears the status overlays. If there is no player but
     * a pending clip exists, it opens that clip again from its start to the end of its event or
     * section. Range index 0 is set to 1, as in the other timeline calls.
     */
    private void resumePlayer() {
        Logger.info("Player1Activity", "Resume video player: start");
        // Each resume starts the flow-saver countdown again, so playback pauses after
        // flowSaverTimeout with no further activity.
        if (AppConfig.flowSaverTimeout > 0) {
            handler.removeMessages(10013);
            handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
        }
        if (player != null && player.isRecording()) {
            screenKeeper.reset();
            try {
                playing = true;
                ((VideoPlayer) player).restart();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!audioTalking) {
                loadingBar.setVisibility(View.GONE);
            }
            messageText.setVisibility(View.GONE);
            controller.setMessageVisible(false);
            frozenLayout.setVisibility(View.GONE);
            controller.setControlsEnabled(true);
        } else {
            Logger.info("Player1Activity", "Resume video player: player == null");
            if (pendingClip != null) {
                long[] range = new long[3];
                range[0] = 1L;
                range[1] = pendingClip.getStartTime();
                if (pendingClip.getEventInfo() == null) {
                    range[2] = pendingClip.getSectionInfo().llEndTime;
                } else {
                    range[2] = pendingClip.getEventInfo().llEndTime;
                }
                startTimelineStream(cameraInfo.getSrcId(), range, pendingClip.getTag());
                controller.seekToTime(pendingClip.getStartTime().longValue());
            }
        }
        Logger.info("Player1Activity", "Resume video player: end");
    }

    /**
     * With a pending clip, the bar is asked to select it again, which goes back through the normal
     * timeline start. Otherwise a prepared player is restarted where it stands, and a missing
     * player only produces a log line.
     */
    final void restartPlayer() {
        if (pendingClip != null) {
            controller.setSelectedRecord(pendingClip);
        } else {
            Logger.info("Player1Activity", "Restart video player: start");
            if (AppConfig.flowSaverTimeout > 0) {
                handler.removeMessages(10013);
                handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
            }
            if (player != null && player.isRecording()) {
                screenKeeper.reset();
                try {
                    playing = true;
                    ((VideoPlayer) player).restart();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!audioTalking) {
                    loadingBar.setVisibility(View.GONE);
                }
                messageText.setVisibility(View.GONE);
                controller.setMessageVisible(false);
                frozenLayout.setVisibility(View.GONE);
                controller.setControlsEnabled(true);
            } else {
                Logger.info("Player1Activity", "Restart video player: player == null");
            }
            Logger.info("Player1Activity", "Restart video player: end");
        }
    }

    /**
     * Warns only when the phone was not on mobile data at startup, is on it now, and the user has
     * not ticked the do-not-ask box. In every other case it resumes straight away through
     * showStatusMessage.
     */
    final void checkCellularWarning() {
        boolean dontNotify = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("com.talmera.aws.warnninguse3gnetwork", false);
        if (onMobileNetwork || !NetworkChecker.isMobileNetwork(getApplicationContext()) || dontNotify) {
            showStatusMessage();
        } else {
            showCellularWarningDialog();
        }
    }

    /**
     * Saves the timeline position before stopping so that showStatusMessage can seek back to it.
     * Dismissing the progress dialog first keeps it from covering the lost-connection text.
     */
    final void showConnectionLost() {
        dismissProgressDialog();
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            if (AppConfig.appMode == AppMode.HongTu) {
                messageText.setBackgroundColor(getResources().getColor(R.color.clr_camera_list_bg));
                setHtmlImage(messageText, R.drawable.china_mobile_logo_splash);
            } else {
                messageText.setText(getResources().getString(R.string.lost_connection));
            }
        }
        if (!liveMode) {
            lastTimelinePos = controller.getCurrentPlayTime();
        }
        stopPlayer();
        controller.hideSelectorPanel();
        controller.hideTalkBar();
        controller.setMessageVisible(false);
        controller.setControlsEnabled(false);
        frozenLayout.setVisibility(View.GONE);
        handler.removeMessages(10013);
        updateLoadingState(false);
    }

    /**
     * Timeline mode seeks back to the saved position, or shows no-video if nothing is there. Live
     * mode starts again with a null id, which startLiveStream does not read.
     */
    final void showStatusMessage() {
        if (!liveMode) {
            TimelineEntry entry = controller.seekRecording(lastTimelinePos);
            if (entry == null) {
                showNoVideoMessage(getString(R.string.no_video_available));
                return;
            }
        } else {
            startLiveStream((String) null);
        }
        updateLoadingState(PeerManager.isConnected(cameraInfo.getSrcId()));
    }

    private void showCellularWarningDialog() {
        // Any earlier warning still showing is closed so that only one stays on screen.
        if (cellularWarnDialog != null && cellularWarnDialog.isShowing()) {
            cellularWarnDialog.dismiss();
            cellularWarnDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.warnning_change_to_3g_network_dialog, null);
        final CheckBox cb = (CheckBox) dialogView.findViewById(R.id.warnning_change_to_3g_network_dialog_cb);
        cellularWarnDialog = DialogBuilder.newBuilder(this)
                .setView(dialogView)
                .setTitle(getString(R.string.change_wifi_to_3g_dialog_title))
                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cb.isChecked()) {
                            PreferenceStore.open(getApplicationContext(), "GeneralInfo").putBoolean("com.talmera.aws.warnninguse3gnetwork", true).apply();
                        }
                        showStatusMessage();
                    }

                }).create();
        // Not cancelable, so the user must press OK, and that press is what resumes playback.
        cellularWarnDialog.setCancelable(false);
        cellularWarnDialog.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player that arrives before the surface exists is attached here. One that arrives after
        // is attached in the task callback when the surface is already valid.
        if (player != null) {
            if (videoView.getHolder().getSurface().isValid()) {
                Logger.error("Player1Activity", "Surface isValid");
                player.setSurface(holder);
                if (useGLView) {
                    ((GL2JNIView) videoView).setPlayer(player);
                }
            } else {
                Logger.error("Player1Activity", "Surface not isValid");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player must let go of the surface before it is destroyed, or it would draw into a
        // dead buffer.
        if (player != null) {
            player.setSurface((SurfaceHolder) null);
        }
    }

    /**
     * Passes the new surface size to the player. The GL path also sets the surface and player
     * again, since the GL view may hand over a new one.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.error("Player1Activity", "SurfaceView Changed: " + holder + " scW=" + width + " scH=" + height);
        try {
            if (player != null) {
                if (useGLView) {
                    player.setSurface(holder);
                    ((GL2JNIView) videoView).setPlayer(player);
                }
                ((VideoPlayer) player).setSurfaceRect(holder, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is told the aspect pair unless the GL view renders it. Then the overlays and the
     * surface are fitted again to match.
     */
    @Override
    public void attach(Playable player) {
        if (!useGLView) {
            ((VideoRenderer) player).setSize(this.videoSize);
        }
        if (controller != null) {
            controller.onVideoSizeChanged(videoSize);
        }
        adjustTopBarHeight();
        fitVideoToScreen();
    }

    /**
     * Clears the pending clip and fits again, so that a later retry does not reopen a clip the
     * player has already let go of.
     */
    @Override
    public void detach(Playable player) {
        screenKeeper.reset();
        pendingClip = null;
        fitVideoToScreen();
        stopRendering();
    }

    /**
     * this.playing, the stream state, gates everything, while the playing argument reports the
     * newer play state. When it is true the loading bar shows unless a live stream has already
     * rendered. Talk buttons are switched off unless duplex talk is supported. When it is false,
     * the overlays are hidden and the talk buttons follow the stream state.
     */
    @Override
    public void onPlayChanged(Playable player, boolean playing) {
        if (this.playing) {
            if (!trackingDisabled) {
                if (statusTask == null) {
                    statusTask = new SdTipsChecker(this, cameraInfo, handler);
                    statusTask.recordActivity();
                    statusTask.scheduleCheck(playing);
                } else {
                    statusTask.scheduleCheck(playing);
                }
            }
            if (playing) {
                audioTalking = true;
                if (NetworkChecker.isNetworkAvailable()) {
                    loadingBar.setVisibility(liveMode && renderedOnce ? View.GONE : View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                }
                if (!AppConfig.supportDuplexTalk || !cameraInfo.isFullDuplexTalk()) {
                    controller.updateTalkButtons(false);
                }
            } else {
                audioTalking = false;
                loadingBar.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                controller.updateTalkButtons(this.playing);
            }
        }
    }

    /**
     * When a timeline clip ends with nothing selected and timeline manager mode closed, live
     * starts again. Otherwise playback mode is left and the timers are stopped.
     */
    @Override
    public void release(Playable player) {
        if (!liveMode) {
            if (!controller.hasSelectedRecord() && !controller.isTimelineManagerMode()) {
                startLiveStream(cameraInfo.getSrcId());
            } else {
                controller.stopPlaybackMode();
                handler.removeMessages(10013);
                screenKeeper.stop();
            }
        }
    }

    @Override
    public void onProgress(Playable player, int progress) {
    }

    /**
     * Only direction 0 is acted on. A timeline error on an ok camera with event seek stops the
     * player, keeps the current clip and retries it after 5 seconds through message 23. A live
     * error picks a path from the error code and then schedules a recheck.
     */
    @Override
    public void onProgressRange(Playable player, int direction, int errorCode) {
        if (direction == 0) {
            if (!liveMode) {
                if (AppConfig.eventSeekEnabled && cameraInfo.isStatusOk()) {
                    stopPlayer();
                    pendingClip = controller.getCurrentRecord();
                    handler.sendEmptyMessageDelayed(23, 5000L);
                }
            } else {
                if (!cameraInfo.isFirstUse()) {
                    stopPlayer();
                    // This code shows the camera-in-use message, whose OK button closes the
                    // screen.
                    if (errorCode == 12897) {
                        loadingBar.setVisibility(View.GONE);
                        showErrorDialog(this, getString(R.string.in_use));
                    } else if (errorCode == 12898) {
                        Logger.info("Player1Activity", "should via full relay error");
                        if (!destroyed) {
                            checkDvrStatus(true);
                        }
                    } else if (errorCode == -29) {
                        Logger.info("Player1Activity", "should via stub error");
                        if (!destroyed) {
                            checkDvrStatus(true);
                        }
                    } else if (errorCode == 100017) {
                        Logger.info("Player1Activity", "p2p timeout");
                        Logger.info("Player1Activity", "set p2p to full relay");
                        cameraInfo.setFullRelay(true);
                        handler.sendEmptyMessageDelayed(22, 200L);
                    } else {
                        if (errorHandler == null) {
                            errorHandler = new ProductInfoLoader(this);
                        }
                        errorHandler.load();
                    }
                    // Every live error path for a camera past first use leads to a recheck 200 ms
                    // later through message 22, which may start live again.
                    handler.sendEmptyMessageDelayed(22, 200L);
                } else {
                    // First-use cameras wait 5 seconds before the recheck.
                    handler.sendEmptyMessageDelayed(22, 5000L);
                }
                handler.removeMessages(10013);
                if (controller != null) {
                    controller.setControlsEnabled(false);
                }
                if (cameraInfo.isFirstUse() && errorCode == -22) {
                    Logger.info("Player1Activity", "full relay match max client");
                    handler.sendEmptyMessageDelayed(22, 5000L);
                }
            }
        }
    }

    /**
     * A forward report counts as the first rendered frame. It hides the still preview after 200
     * ms, logs time to render, enables controls, starts the flow-saver timer, and marks the stream
     * as playing. The fisheye guide setup also runs on these calls when the guide flag is unset.
     */
    @Override
    public void onSeekChanged(Playable player, boolean forward) {
        if (isFinishing()) {
            Logger.debug("Player1Activity", "skip process player rendering because activity is finishing.");
            return;
        }
        // Both guides are built first and the first one is shown 500 ms later, which gives the
        // target buttons time to have a width.
        if (!PreferenceStore.open(this, "GeneralInfo").getBoolean("ShowMaskGuideFisheyeMode", false) && useGLView) {
            showFisheyeGuide();
            showSettingGuide();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFisheyeGuideNow();
                }
            }, 500L);
        }
        if (forward) {
            if (videoView != null && useGLView) {
                Logger.debug("Player1Activity", "reset player status");
                ((GL2JNIView) videoView).setFlag(false);
            }
            postHideImage();
            if (firstFrameTask != null) {
                firstFrameTask.cancel();
                firstFrameTask = null;
            }

            // The cast applies to the millisecond difference before dividing by 1000, so 4500 ms
            // gives 4 whole seconds.
            if (liveMode) {
                IPCamApplication.getTracker().endTimedEvent("1_Video_PlayLiveRenderDuration");
                IPCamApplication
                        .getTracker()
                        .logEventWithParams("1_Video_PlayLiveRenderDuration", null,
                                (int) (System.currentTimeMillis() - liveRenderStart) / 1000);
            } else {
                IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineRenderDuration");
                IPCamApplication
                        .getTracker()
                        .logEventWithParams("1_Video_PlayTimelineRenderDuration", null,
                                (int) (System.currentTimeMillis() - timelineRenderStart) / 1000);
            }

            if (!liveMode) {
                EventTracker.track(CameraAction.TimeLinePreview, SetupStep.Step2);
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    ShowtimeTracker.trackEventResult(ShowtimeEvent.RenderTimeline, true);
                } else {
                    TimedShowtimeTracker.trackEventResult(TimedShowtimeEvent.RenderTimeline, true);
                }
            } else {
                EventTracker.track(CameraAction.LivePreview, SetupStep.Step4);
                Map<String, String> attributes = new HashMap<String, String>();
                if (cameraInfo.isFirstUse()) {
                    attributes.put("streaming", "fullrelay");
                } else {
                    attributes.put("streaming", "p2p");
                }
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    ShowtimeTracker.trackEventWithParams(ShowtimeEvent.RenderLiveStream, attributes, true);
                } else {
                    TimedShowtimeTracker.trackEventWithParams(TimedShowtimeEvent.RenderLiveStream, attributes, true);
                }
            }

            // A fixed-display player gets its viewport fitted again once real frames arrive.
            if (this.player != null && ((VideoPlayer) this.player).isFixedDisplay()) {
                fitVideoToScreen();
            }
            playing = true;
            audioTalking = false;
            loadingBar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            Logger.info("Player1Activity", "StopFlowSaver from player");
            if (AppConfig.flowSaverTimeout > 0) {
                handler.removeMessages(10013);
                handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
            }
            if (controller != null) {
                controller.setControlsEnabled(true);
                controller.updateTalkToggle();
            }
            renderedOnce = forward;
        }
    }

    /**
     * The first report after create only records the quality, because -1 marks it unknown. A later
     * change pauses the player and shows a snapshot of the visible area as a mask. 50 ms later it
     * applies the layout again, restarts the player and hides the mask, so the switch shows no
     * black frame.
     */
    @Override
    public void setState(final int state) {
        if (cameraInfo != null && cameraInfo.getQuality() == -1) {
            cameraInfo.setQuality(state);
        } else if (cameraInfo == null || state != cameraInfo.getQuality()) {
            if (cameraInfo != null) {
                cameraInfo.setQuality(state);
            }
            pausePlayer();
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            // The offsets become per-mille of the zoomed size. A 2000 px wide view with a left
            // margin of -500 gives basex 250, and zoomFactor 2000 over a 1000 px surface means
            // half the frame is visible. A 1280 px frame is then cropped to 640 px from x = 320
            // and scaled up to the surface width.
            int basex = Math.abs(params.leftMargin * 1000 / params.width);
            int basey = Math.abs(params.topMargin * 1000 / params.height);
            int zoomFactor = params.width * 1000 / surfaceWidth;
            Bitmap curFrame = player != null ? player.snapshot() : null;
            Bitmap tempFrame = null;

            if (curFrame != null) {
                int width = curFrame.getWidth() * 1000 / zoomFactor;
                int height = curFrame.getHeight() * 1000 / zoomFactor;
                float scaleWidth = ((float) surfaceWidth) / width;
                float scaleHeight = ((float) surfaceHeight) / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                try {
                    curFrame = Bitmap.createBitmap(
                            curFrame,
                            basex * curFrame.getWidth() / 1000,
                            basey * curFrame.getHeight() / 1000, width, height);

                    tempFrame = Bitmap.createBitmap(curFrame, 0, 0, curFrame.getWidth(), curFrame.getHeight(), matrix, true);
                    curFrame.recycle();
                } catch (Exception e) {
                    curFrame.recycle();
                    Logger.error("Player1Activity", "fail to crate tempFrame before magic zoom shown!!!");
                }
            } else {
                Logger.error("Player1Activity", "fail to get curFrame before magic zoom shown!!!");
            }

            if (tempFrame != null && zoomMaskImage != null) {
                zoomMaskImage.setImageBitmap(tempFrame);
                zoomMaskImage.setVisibility(View.VISIBLE);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyLayoutParams(params, "setState " + state);
                    restartPlayer();
                    if (zoomMaskImage != null) {
                        zoomMaskImage.setVisibility(View.GONE);
                    }
                }
            }, 50L);
        }
    }

    /**
     * The first-frame timer runs only for the first stream of this activity. Later live starts
     * rely on the render callback alone.
     */
    private void startFirstFrameTask() {
        if (firstLoad) {
            firstLoad = false;
            firstFrameTask = new ImageHideTimer(this);
            firstFrameTask.start();
        }
    }

    private void stopRendering() {
        if (player != null) {
            ((VideoPlayer) player).stopRender();
        }
    }

    /**
     * In fit mode 0, it computes a fresh fit for fullscreen or portrait, optionally rounds to
     * multiples of 4, centres it with margins, and then applies the current zoom again. In fit
     * mode 1, it copies the stored zoom geometry. It then updates the player's viewport, and
     * resizes the surface buffer once after an orientation change. Any exception is logged and the
     * layout stays as it was.
     */
    private void fitVideoToScreen() {
        Logger.debug("TestLayout", "1");
        try {
            if (fitMode == 0) {
                resetOffsets();
                if (controller.isFullscreen) {
                    computeLiveFit();
                } else {
                    computeFitSize();
                }
                int mAlingW;
                int mAlingH;
                // Rounds each side down to a multiple of 4 and splits the trimmed pixels between
                // the margins: a width of 1366 becomes 1364 with margins of 1.
                if (AppConfig.alignToFour) {
                    mAlingW = fitSize[0] % 4;
                    mAlingH = fitSize[1] % 4;
                    if (mAlingW != 0) {
                        fitSize[0] = fitSize[0] - mAlingW;
                    }
                    if (mAlingH != 0) {
                        fitSize[1] = fitSize[1] - mAlingH;
                    }
                } else {
                    mAlingH = 0;
                    mAlingW = 0;
                }

                ViewGroup.MarginLayoutParams params;
                if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
                    params = fullscreenParams;
                } else {
                    params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                }
                if (params.width != fitSize[0] || params.height != fitSize[1]) {
                    params.width = fitSize[0];
                    params.height = fitSize[1];
                }
                // In fullscreen, an aspect wider than the screen is centred vertically and a
                // taller one horizontally. Otherwise only the alignment remainder sets the
                // margins.
                if (controller.isFullscreen && fitSize[0] * screenSize[1] > fitSize[1] * screenSize[0]) {
                    params.topMargin = params.bottomMargin = (screenSize[1] - fitSize[1]) / 2;
                } else {
                    params.topMargin = params.bottomMargin = mAlingH / 2;
                }
                if (controller.isFullscreen && fitSize[0] * screenSize[1] < fitSize[1] * screenSize[0]) {
                    params.rightMargin = params.leftMargin = (screenSize[0] - fitSize[0]) / 2;
                } else {
                    params.rightMargin = params.leftMargin = mAlingW / 2;
                }
                if (player == null || !((VideoPlayer) player).isFixedDisplay()) {
                    applyLayoutParams(params, "fitForCurrentSetting1");
                }
                controller.syncSelectorSize(params);

                // Zoom is applied again only if the user had zoomed and fitMode is still 0.
                // applyFitZoom then sets it to 1.
                if (Math.abs(zoomLevel - 1.0F) > 1e-05 && fitMode == 0) {
                    applyFitZoom(zoomLevel);
                }
                showTimelineIntroduce();
            } else {
                ViewGroup.MarginLayoutParams params;
                if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
                    params = fullscreenParams;
                } else {
                    params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                }
                params.width = (int) scaledWidth;
                params.height = (int) scaledHeight;
                params.leftMargin = (int) leftOffset;
                params.topMargin = (int) topOffset;
                params.rightMargin = (int) rightOffset;
                params.bottomMargin = (int) bottomOffset;

                if (player == null || !((VideoPlayer) player).isFixedDisplay()) {
                    applyLayoutParams(params, "fitForCurrentSetting2");
                }
                controller.syncSelectorSize(params);
            }
            // For fixed-display players the view itself stays the fitted size, and zoom is carried
            // only by the viewport set below.
            if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                params.width = surfaceWidth;
                params.height = surfaceHeight;
                videoView.setLayoutParams(params);
            }
            if (player != null && player.isRecording()) {
                ViewGroup.MarginLayoutParams params;
                if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
                    params = fullscreenParams;
                } else {
                    params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                }
                int playerWidth = params.width;
                int playerHeight = params.height;
                Logger.error("Player1Activity", "player size: width = " + playerWidth + "  height = " + playerHeight);
                if (player != null && ((VideoPlayer) player).isFixedDisplay()) {
                    player.setViewport(fullscreenParams.leftMargin, fullscreenParams.topMargin, fullscreenParams.width, fullscreenParams.height);
                } else if (surfaceNeedsResize) {
                    if (useGLView) {
                        videoView.getHolder().setFixedSize(playerWidth, playerHeight);
                    } else if (AppConfig.fixedSurfaceSize) {
                        videoView.getHolder().setFixedSize(player.getWidth(), player.getHeight());
                        player.setViewport(0, 0, playerWidth, playerHeight);
                    } else {
                        videoView.getHolder().setFixedSize(player.getWidth(), player.getHeight());
                        player.setViewport(0, 0, player.getWidth(), player.getHeight());
                    }
                    surfaceNeedsResize = false;
                } else {
                    player.setViewport(0, 0, playerWidth, playerHeight);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the video inside the landscape screen box, letterboxed along the tighter side, and
     * records the result as the surface size. It returns false, leaving the old sizes, when any
     * side is 0 or less. It also hides talk buttons for guest devices.
     */
    private boolean computeLiveFit() {
        int videoW = videoSize[0];
        int videoH = videoSize[1];
        // A container that is wider than the recorded long side, for example once the system bars
        // are hidden, becomes the new box.
        if (videoContainer.getWidth() > videoContainer.getHeight() && videoContainer.getWidth() > screenSize[0]) {
            screenSize[0] = videoContainer.getWidth();
            screenSize[1] = videoContainer.getHeight();
        }
        if (!cameraInfo.isNotGuestDevice()) {
            controller.hideTalkButtons();
        }
        int boxW = screenSize[0];
        int boxH = screenSize[1];
        boolean success = true;

        if (videoW <= 0 || videoH <= 0 || boxW <= 0 || boxH <= 0) {
            success = false;
        } else {
            // Example: a 2000x1000 box and a 16:9 video give 1000/9 ≈ 111 against 2000/16 = 125,
            // so the height limits the fit: 1777x1000.
            if ((float) boxH / videoH > (float) boxW / videoW) {
                fitSize[0] = boxW;
                fitSize[1] = videoH * boxW / videoW;
            } else {
                fitSize[0] = videoW * boxH / videoH;
                fitSize[1] = boxH;
            }
            // With a fixed surface size and no GL, the surface takes the whole box and the player
            // scales inside it.
            if (AppConfig.fixedSurfaceSize && !useGLView) {
                fitSize[0] = boxW;
                fitSize[1] = boxH;
            }
            surfaceWidth = fitSize[0];
            surfaceHeight = fitSize[1];
        }
        return success;
    }

    /**
     * Fits the video to the width of the short screen side in portrait. Example: a 16:9 video on
     * 1080 gives a 1080x607 box, and the height-limited branch then yields 1079 wide. Since that
     * is within 3 px of the box, the width snaps to 1080, which avoids a thin stripe.
     */
    private boolean computeFitSize() {
        int videoW = videoSize[0];
        int videoH = videoSize[1];
        boolean success = true;

        int realBoxW, realBoxH;
        float videoScaleRate = videoW * 1.0f / videoH;
        if (videoScaleRate >= 1) {
            realBoxW = screenSize[1];
            realBoxH = screenSize[1] * videoSize[1] / videoSize[0];
        } else {
            realBoxH = screenSize[1] * videoSize[0] / videoSize[1];
            realBoxW = videoSize[0] * realBoxH / videoSize[1];
        }

        if (realBoxW <= 0 || realBoxH <= 0 || videoW <= 0 || videoH <= 0) {
            success = false;
        } else {
            Logger.error("Player1Activity", "fit W = " + realBoxW + " fit H = " + realBoxH);
            float scaleH = (float) realBoxH / videoH;
            float scaleW = (float) realBoxW / videoW;
            if (scaleH > scaleW) {
                fitSize[0] = realBoxW;
                fitSize[1] = (int) (videoH * scaleW);
            } else {
                fitSize[1] = realBoxH;
                fitSize[0] = (int) (videoW * scaleH);
                int margin = realBoxW - fitSize[0];
                if (margin > 0 && margin <= 3) {
                    fitSize[0] = realBoxW;
                }
            }
            surfaceWidth = fitSize[0];
            surfaceHeight = fitSize[1];
        }
        return success;
    }

    /**
     * Skipped while finishing or destroyed, because showing a dialog then can fail. OK closes the
     * whole activity.
     */
    private void showErrorDialog(Context context, String message) {
        if (!isFinishing() && !destroyed) {
            try {
                if (infoDialog != null) {
                    infoDialog.dismiss();
                    infoDialog = null;
                }
                infoDialog = DialogBuilder.newBuilder(context)
                        .setTitle(getResources().getString(R.string.info_title))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                infoDialog.setCancelable(false);
                infoDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Updates the status text and panels from the camera's state. When autoPlay is false it also
     * starts live if the panel is shown, the camera is reachable and switched on, and the screen
     * is in the foreground. Message 15 calls it with true and message 22 with false. It ends by
     * starting a fresh plan check, whose callback may show the expiry dialog.
     */
    void checkDvrStatus(final boolean autoPlay) {
        try {
            Logger.info("Player1Activity", "start to check dvr");
            boolean bIsOnline;
            // Cameras past first use that are not shared count as online only with a live peer
            // connection. The others use the camera's own reachable flag.
            if (!cameraInfo.isFirstUse() && !cameraInfo.isSharedDevice()) {
                bIsOnline = PeerManager.isConnected(cameraInfo.getSrcId());
            } else {
                bIsOnline = cameraInfo.isOnlineOrReachable();
            }

            // The branches are tried in order: hidden panel, camera switched off, reachable, not
            // yet logged in (which only shows loading), and disconnected.
            if (controller.isPanelHidden()) {
                controller.hideTalkBar();
                controller.stopTalk();
                controller.hideSelectorPanel();
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            } else if (!cameraInfo.isStatusOnline()) {
                if (messageText != null) {
                    messageText.setVisibility(View.VISIBLE);
                    if (AppConfig.appMode == AppMode.HongTu) {
                        messageText.setBackgroundColor(getResources().getColor(R.color.clr_camera_list_bg));
                        setHtmlImage(messageText, R.drawable.china_mobile_logo_splash);
                    } else if (bIsOnline) {
                        messageText.setText(getResources().getString(R.string.camera_turned_off));
                    } else {
                        messageText.setText(getResources().getString(R.string.camera_list_tips_disconnect));
                    }
                    if (bIsOnline) {
                        controller.toggleSelectorPanel();
                    } else {
                        controller.hideSelectorPanel();
                    }
                    controller.hideTalkBar();
                    controller.stopTalk();
                }
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            } else if (bIsOnline) {
                if (firstLoad) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                }
                messageText.setVisibility(View.GONE);
                controller.setMessageVisible(false);
                frozenLayout.setVisibility(View.GONE);
                controller.hideSelectorPanel();
            } else if (!cameraInfo.isFirstUse() && !PeerManager.isLoggedIn()) {
                loadingBar.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
                controller.setMessageVisible(false);
                frozenLayout.setVisibility(View.GONE);
                controller.hideSelectorPanel();
            } else {
                if (messageText != null) {
                    controller.hideSelectorPanel();
                    controller.hideTalkBar();
                    controller.stopTalk();
                    messageText.setVisibility(View.VISIBLE);
                    if (AppConfig.appMode == AppMode.HongTu) {
                        messageText.setBackgroundColor(getResources().getColor(R.color.clr_camera_list_bg));
                        setHtmlImage(messageText, R.drawable.china_mobile_logo_splash);
                    } else {
                        messageText.setText(getResources().getString(R.string.camera_list_tips_disconnect));
                    }
                }
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            }

            // Reset before each check, and set again only if this call starts live.
            livePreviewStarted = false;
            if (!autoPlay) {
                if (!controller.isPanelHidden() && bIsOnline && foreground && cameraInfo.isStatusOnline()) {
                    startLiveStream(cameraInfo.getSrcId());
                    livePreviewStarted = true;
                } else {
                    Logger.info("Player1Activity", String.format(
                            "skip live preview, update=[%s], online=[%s], show=[%s], shcedule=[%s]",
                            controller.isPanelHidden(), bIsOnline, foreground, cameraInfo.isStatusOnline()));
                }
            }

            if (purchaseChecker != null) {
                purchaseChecker.cancel();
                purchaseChecker = null;
            }

            purchaseChecker = new DvrPlanChecker(
                    cameraInfo.getDid(),
                    new DvrPlanCallback() {

                        @Override
                        public void onDeviceInfo(final DeviceInfo info) {
                            // The result is ignored after pause or destroy, and the dialog is
                            // shown only when the plan has expired.
                            // The plan end time is in seconds.
                            if (info == null) {
                                return;
                            }
                            // The device info is converted to a CameraInfo here, before the hop to
                            // the UI thread.
                            final CameraInfo plan = CameraInfo.fromDeviceInfo(info, null);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!destroyed && !paused) {
                                        deviceInfo = info;
                                        if (plan.isDvrExpired()) {
                                            long end = 0L;
                                            try {
                                                // The seconds value is scaled to milliseconds, so
                                                // "120" becomes 120000.
                                                end = 1000 * Long.parseLong(plan.getEndTime().trim());
                                            } catch (RuntimeException e) {
                                                // An unreadable end time shows as the epoch.
                                            }
                                            showDvrExpiryDialog(true, new Date(end));
                                        }
                                    }
                                }
                            });
                        }
                    });
            // With checkPurchaseOnly set and the camera offline, the checker is dropped without
            // starting.
            if (checkPurchaseOnly && !bIsOnline) {
                purchaseChecker = null;
            } else {
                purchaseChecker.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With && binding tighter than ||, it returns when destroyed, when prompts, DVR or cloud
     * storage are off, or when the screen is not visible on an SDK below 11. One mode gets a plain
     * notice; the others get expired or expiring-soon text that names the app and the date, with a
     * subscribe button leading to openDvrPlan.
     */
    void showDvrExpiryDialog(boolean isExpired, Date expireTime) {
        if (destroyed || !AppConfig.dvrPromptEnabled || !AppConfig.dvrEnabled || !cameraInfo.supportsCloudStorage() || !isVisble() && DeviceUtils.getSdkVersion() < 11) {
            return;
        }

        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        if (AppConfig.appMode == AppMode.Privarex) {
            infoDialog = DialogBuilder.newBuilder(this)
                    .setTitle(R.string.heads_up)
                    .setMessage(R.string.dvr_expired_reminder)
                    .setPositiveButton(R.string.setting_face_got_it, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    })
                    .create();
        } else {
            infoDialog = DialogBuilder.newBuilder(this)
                    .setTitle(isExpired ? getString(R.string.dvr_expired) : getString(R.string.heads_up))
                    .setMessage(String.format(getString(isExpired ? R.string.dvr_cur_expired_msg : R.string.dvr_expired_soon_msg),
                            DeviceUtils.getAppName(this), DateFormat.getDateInstance().format(expireTime)))
                    .setPositiveButton(getResources().getString(R.string.dvr_subscribe),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openDvrPlan();
                                }
                            })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    })
                    .create();
        }
        // Not cancelable, so one of the buttons must be pressed to close it.
        infoDialog.setCancelable(false);
        infoDialog.show();
    }

    /**
     * Shows only when the account has no phone number. Each time it shows it stores
     * NoticeBindPhone as false, and the positive button opens BindPhoneActivity.
     */
    private void showPhoneBindDialog() {
        AccountBean account = new AccountBean(UserSession.accountInfo, null);
        String number = account.getPhone();
        if (TextUtils.isEmpty(number)) {
            PreferenceStore.open(getApplicationContext(), "GeneralInfo").putBoolean("NoticeBindPhone", false).apply();
            bindPhoneDialog = DialogBuilder.newBuilder(this)
                    .setTitle(R.string.bind_phone)
                    .setMessage(AppConfig.bindPhoneSkippable || AppConfig.appMode != AppMode.CloseliuCloud ? R.string.bind_phone_notice : R.string.bind_phone_notice_xupuyi)
                    .setPositiveButton(R.string.bind_phone_immediate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), BindPhoneActivity.class);
                            startActivity(intent);
                        }
                    })
                    .create();
            // When binding may not be skipped, a later button is added that only closes the
            // dialog.
            if (!AppConfig.bindPhoneSkippable) {
                bindPhoneDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.bind_phone_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            bindPhoneDialog.setCancelable(false);
            bindPhoneDialog.show();
        }
    }

    /**
     * Shows nothing unless the camera reports an update, is waiting for one, and no update is
     * running. A later button is added when several cameras exist or no update is pending for this
     * one, so an only camera with a pending update must choose update.
     */
    final void showCameraUpdateDialog() {
        if (!cameraInfo.hasFirmwareUpdate() || !cameraInfo.isWaitingUpdate() || UpdateHelper.isUpdating()) {
            return;
        }
        String message = UpdateHelper.getUpdateMessage(getApplicationContext());
        AlertDialog dialog = DialogBuilder.newBuilder(this)
                .setTitle(getString(R.string.update_camera))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update_this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateHelper.requestUpdate(getApplicationContext(), cameraInfo);
                    }

                })
                .create();
        if (CameraManager.getInstance().getCameraCount() > 1 || !cameraInfo.hasPendingUpdate()) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.update_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }

            });
        }
        // The shown flag is set just before the dialog shows, and cleared elsewhere.
        UpdateHelper.setUpdateDialogShowing(true);
        dialog.show();
    }

    /**
     * Opens the plan screen for this camera: one mode uses its service screen, hemuPurchaseEnabled
     * picks the purchase screen, and all others get the default. The last plan info from
     * checkDvrStatus is attached when present. Request code 0 brings the result back through
     * onActivityResult.
     */
    final void openDvrPlan() {
        Intent intent = new Intent(Player1Activity.this, DVRPlanActivity.class);
        if (AppConfig.appMode == AppMode.Privarex) {
            intent.setClass(this, PrivarexServiceActivity.class);
        } else if (AppConfig.hemuPurchaseEnabled) {
            intent.setClass(this, HemuDVRPlanPurchaseActivity.class);
        }
        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.did", cameraInfo.getDid());
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.talmera.aws.deviceinfo", new DVRPlanInfo(
                    deviceInfo.iServiceID,
                    deviceInfo.sStartTime, deviceInfo.sEndTime,
                    deviceInfo.iAutoPayment));
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Formats a resource string with the image's resource id and renders it as HTML. The
     * ImageGetter parses each image source back into a resource id, so the string must put the
     * numeric id in the source.
     */
    void setHtmlImage(TextView textView, int resId) {
        String text = getString(R.string.html_img_src, Integer.valueOf(resId));
        Spanned span = Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null);
        textView.setText(span);
    }

    /**
     * The loading bar shows only when active, the record panel is hidden and no first-frame wait
     * is running. It also needs either that nothing plays yet and the freeze layout is hidden, or
     * that audioTalking is set. Talk buttons are enabled only when active and playing.
     */
    void updateLoadingState(boolean active) {
        controller.updateTalkButtons(active && playing);
        if (active) {
            messageText.setVisibility(View.GONE);
        }
        if (!controller.isRecordPanelVisible() && (firstFrameTask == null || !firstFrameTask.isWaiting()) && active
                && (!playing && frozenLayout.getVisibility() != View.VISIBLE || audioTalking)) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one is shown. Back on key up clears
     * keepProgressDialog so that the dismiss takes effect, then runs the normal back handling.
     */
    void showProgressDialog(String title, String message) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    keepProgressDialog = false;
                    dismissProgressDialog();
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    final void dismissProgressDialog() {
        try {
            if (progressDialog != null && !keepProgressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.info("Player1Activity", "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Drops queued rechecks, marks live mode and logs timeline play time. A camera switched off
     * shows its message. A reachable camera reuses a prepared event-seek player or opens a new one
     * over peer-to-peer or relay. A camera not yet logged in waits, and any other offline case
     * posts message 15. Without a network it returns before changing any state.
     */
    void startLiveStream(String serialNum) {
        handler.removeMessages(22);
        handler.removeMessages(23);
        Logger.info("Player1Activity", "getDeviceStream start");
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        liveMode = true;
        startTime = -1L;
        liveStartTime = System.currentTimeMillis();
        liveRenderStart = System.currentTimeMillis();
        IPCamApplication.getTracker().logEventFlag("1_Video_PlayLiveRenderDuration", true);
        IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineDuration");
        IPCamApplication
                .getTracker()
                .logEventWithParams("1_Video_PlayTimelineDuration", null,
                        (int) (System.currentTimeMillis() - timelineStartTime) / 1000);
        controller.updateControls(liveMode, true);
        handler.removeMessages(10013);
        boolean bIsOnline;
        if (!cameraInfo.isFirstUse() && !cameraInfo.isSharedDevice()) {
            bIsOnline = PeerManager.isConnected(cameraInfo.getSrcId());
        } else {
            bIsOnline = cameraInfo.isOnlineOrReachable();
        }

        if (!cameraInfo.isStatusOnline()) {
            if (player != null) {
                stopPlayer();
            }
            if (messageText != null) {
                messageText.setVisibility(View.VISIBLE);
                if (AppConfig.appMode == AppMode.HongTu) {
                    messageText.setBackgroundColor(getResources().getColor(R.color.clr_camera_list_bg));
                    setHtmlImage(messageText, R.drawable.china_mobile_logo_splash);
                } else {
                    messageText.setText(getResources().getString(R.string.camera_turned_off));
                }
                controller.toggleSelectorPanel();
                controller.hideTalkBar();
                controller.stopTalk();
            }

            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
        } else if (bIsOnline) {
            if (!cameraInfo.isFirstUse() && !cameraInfo.isSharedDevice()) {
                // A prepared player with event seek is moved back to live with the range {1,0,0}
                // and not reopened, which keeps the connection.
                if (player != null && AppConfig.eventSeekEnabled && cameraInfo.isStatusOk()) {
                    VideoPlayer videoPlayer = (VideoPlayer) player;
                    if (videoPlayer.isRecording()) {
                        videoPlayer.setTimeline(new long[]{1L, 0L, 0L}, true);
                        videoPlayer.setPlaybackMode(0);
                        loadingBar.setVisibility(View.VISIBLE);
                        controller.setControlsEnabled(playing && !audioTalking);
                        controller.updateTalkToggle();
                        return;
                    }
                }
                if (player != null) {
                    stopPlayer();
                }
                if (videoPlayerTask != null) {
                    Logger.info("Player1Activity", "cancel old getVideoPlayerTask");
                    videoPlayerTask.cancel();
                    videoPlayerTask = null;
                }
                // The peer-to-peer path is used for cameras past first use that are not shared.
                Logger.info("Player1Activity", "construct new getVideoPlayerTask");
                videoPlayerTask = new GetVideoPlayerTask(DeviceUtils.getUserAgent(getApplicationContext()), this,
                        new Player1Activity$P2pPlayerCallback(this));
                Logger.info("Player1Activity", "getVideoPlayerTask start");
                videoPlayerTask.start();
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    ShowtimeTracker.trackEvent(ShowtimeEvent.RenderLiveStream);
                } else {
                    TimedShowtimeTracker.trackEvent(TimedShowtimeEvent.RenderLiveStream);
                }
                startFirstFrameTask();
            } else {
                // First-use and shared cameras take the relay path, showing the stored preview
                // until the first frame.
                Logger.info("Player1Activity", "getDeviceStream parse url for full relay");
                if (player != null) {
                    stopPlayer();
                }
                if (videoPlayerTask != null) {
                    Logger.info("Player1Activity", "getDeviceStream cancel old getVideoPlayerTask");
                    videoPlayerTask.cancel();
                    videoPlayerTask = null;
                }

                if (AppConfig.showLastFrame && cameraInfo.getPreview() != null) {
                    firstFrameImage.setImageBitmap(cameraInfo.getPreview());
                    if (!useGLView) {
                        firstFrameImage.setVisibility(View.VISIBLE);
                    }
                    loadingBar.setVisibility(View.GONE);

                    if (firstFrameTask != null) {
                        firstFrameTask.cancel();
                        firstFrameTask = null;
                    }
                    firstFrameTask = new ImageHideTimer(this);
                    firstFrameTask.start();
                } else {
                    firstFrameImage.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                }

                Logger.info("Player1Activity", "getDeviceStream contruct new getVideoPlayerTask");
                videoPlayerTask = new GetVideoPlayerTask(DeviceUtils.getUserAgent(getApplicationContext()), this,
                        new Player1Activity$RelayPlayerCallback(this, this));
                Logger.info("Player1Activity", "getDeviceStream start getVideoPlayerTask");
                videoPlayerTask.start();
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    ShowtimeTracker.trackEvent(ShowtimeEvent.RenderLiveStream);
                } else {
                    TimedShowtimeTracker.trackEvent(TimedShowtimeEvent.RenderLiveStream);
                }
                startFirstFrameTask();
            }
            messageText.setVisibility(View.GONE);
            controller.setMessageVisible(false);
            controller.setLiveControlsVisible(true);
            frozenLayout.setVisibility(View.GONE);
        } else if (!PeerManager.isLoggedIn()) {
            Logger.debug("Player1Activity", "p2p is not logged in yet, do nothing.");
        } else {
            // Posts message 15, which updates the status without starting live, so no loop
            // results.
            handler.sendEmptyMessage(15);
        }
        Logger.info("Player1Activity", "getDeviceStream end");
    }

    /**
     * Switches to timeline mode and builds the play URL, using the token form in one app mode. A
     * prepared event-seek player is moved to the new range in place. Otherwise the old player is
     * stopped and a task opens a new one, which seeks to indexRange. Controls stay off until the
     * first frame.
     */
    void startTimelineStream(String serialNum, final long[] indexRange, final String codeName) {
        handler.removeMessages(22);
        handler.removeMessages(23);
        Logger.info("Player1Activity", "getTimeLineStream start");
        liveMode = false;
        startTime = -1L;
        timelineStartTime = System.currentTimeMillis();
        timelineRenderStart = System.currentTimeMillis();
        IPCamApplication.getTracker().logEventFlag("1_Video_PlayTimelineRenderDuration", true);
        IPCamApplication.getTracker().endTimedEvent("1_Video_PlayLiveDuration");
        IPCamApplication
                .getTracker()
                .logEventWithParams("1_Video_PlayLiveDuration", null, (int) (System.currentTimeMillis() - liveStartTime) / 1000);
        controller.updateControls(liveMode, true);
        controller.resetCruiseButton(false);
        handler.removeMessages(10013);
        if (AppConfig.appMode == AppMode.HemuPro) {
            timelineUrl = UserSession.getPlayUrlWithToken(cameraInfo.getRegionUrl(), cameraInfo.getSrcId(), cameraInfo.getHwOption());
        } else {
            timelineUrl = UserSession.getPlayUrl(cameraInfo.getRegionUrl(), cameraInfo.getSrcId());
        }
        if (player != null && AppConfig.eventSeekEnabled && cameraInfo.isStatusOk()) {
            VideoPlayer videoPlayer = (VideoPlayer) player;
            if (videoPlayer.isRecording()) {
                videoPlayer.setTimeline(indexRange, true);
                videoPlayer.setPlaybackMode(0);
                loadingBar.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (player != null) {
            stopPlayer();
        }

        if (videoPlayerTask != null) {
            Logger.info("Player1Activity", "getTimeLineStream cancel old getVideoPlayerTask");
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }

        Logger.info("Player1Activity", "getTimeLineStream contruct new getVideoPlayerTask");
        videoPlayerTask = new GetVideoPlayerTask(DeviceUtils.getUserAgent(getApplicationContext()), this, new GetVideoPlayerTask.Callback() {
            @Override
            public void onFinished(VideoPlayer videoPlayer, FullRelayProxy proxy) {
                // A null player means the open failed, and only the loading bar is hidden.
                if (videoPlayer == null) {
                    loadingBar.setVisibility(View.GONE);
                    return;
                }
                player = videoPlayer;
                playbackSession = proxy;
                videoPlayer.setListener(Player1Activity.this);
                // The surface is set now only when already valid. Otherwise surfaceCreated
                // attaches it later.
                if (videoView != null && videoView.getHolder().getSurface().isValid()) {
                    videoPlayer.setSurface(videoView.getHolder());
                }
                videoPlayer.seekTo(indexRange, timelineUrl);
            }
        });

        Logger.info("Player1Activity", "getTimeLineStream start getVideoPlayerTask");
        videoPlayerTask.start();
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            ShowtimeTracker.trackEvent(ShowtimeEvent.RenderTimeline);
        } else {
            TimedShowtimeTracker.trackEvent(TimedShowtimeEvent.RenderTimeline);
            UmengHelper.logEvent("playing_timeline");
        }
        loadingBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        controller.hideSelectorPanel();
        controller.setControlsEnabled(false);
        controller.setMessageVisible(false);
        controller.setLiveControlsVisible(false);
        frozenLayout.setVisibility(View.GONE);
        Logger.info("Player1Activity", "getTimeLineStream end");
    }

    /**
     * Prepares for a new timeline position without playing: it resets zoom, stores the time, and
     * stops any player and task. The loading bar shows only if isPlaying.
     */
    void seekTimeline(boolean isPlaying, long startTime) {
        resetFitState();
        liveMode = false;
        this.startTime = startTime;
        controller.updateControls(liveMode, false);
        handler.removeMessages(10013);
        if (player != null) {
            stopPlayer();
        }

        if (videoPlayerTask != null) {
            Logger.info("Player1Activity", "ShowNoVideoAvailable cancel old getVideoPlayerTask");
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }
        loadingBar.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        messageText.setVisibility(View.GONE);
        controller.setMessageVisible(false);
        controller.hideSelectorPanel();
        frozenLayout.setVisibility(View.GONE);
    }

    /**
     * Clears zoom, stops playback and cancels the open task, then shows the message text, replaced
     * by a logo image in one mode.
     */
    void showNoVideoMessage(String message) {
        Logger.info("Player1Activity", "ShowNoVideoAvailable start");
        resetFitState();
        liveMode = false;
        startTime = -1L;
        controller.updateControls(liveMode, false);
        handler.removeMessages(10013);
        if (player != null) {
            stopPlayer();
        }
        if (videoPlayerTask != null) {
            Logger.info("Player1Activity", "ShowNoVideoAvailable cancel old getVideoPlayerTask");
            videoPlayerTask.cancel();
            videoPlayerTask = null;
        }
        loadingBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        if (AppConfig.appMode == AppMode.HongTu) {
            messageText.setBackgroundColor(getResources().getColor(R.color.clr_camera_list_bg));
            setHtmlImage(messageText, R.drawable.china_mobile_logo_splash);
        } else {
            messageText.setText(message);
        }
        controller.setMessageVisible(false);
        controller.hideSelectorPanel();
        frozenLayout.setVisibility(View.GONE);
        Logger.info("Player1Activity", "ShowNoVideoAvailable end");
    }

    /**
     * Dismisses the add-device and fisheye dialogs on landscape, records the long and short screen
     * sides, and adjusts the GL aspect. It then updates the bar, the overlay heights, the zoom
     * geometry and the fit, in that order. The layout listener is added again to bind the new
     * surface.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && controller.isAddDeviceDialogShowing()) {
            controller.dismissAddDeviceDialog();
        }
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
                && fisheyeGuide != null && fisheyeGuide.isShowing()) {
            fisheyeGuide.dismiss();
            // The fisheye guide is marked as seen so that it is not shown again after rotation.
            PreferenceStore.open(this, "GeneralInfo").putBoolean("ShowMaskGuideFisheyeMode", true).apply();
        }
        surfaceNeedsResize = true;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.heightPixels > dm.widthPixels) {
            screenSize[0] = dm.heightPixels;
            screenSize[1] = dm.widthPixels;
            // The GL view renders at 1:1 when the window is taller than wide, and at the screen's
            // own size otherwise.
            if (useGLView) {
                videoSize = new int[]{1, 1};
                controller.onVideoSizeChanged(videoSize);
            }
        } else {
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
            if (useGLView) {
                videoSize = new int[]{screenSize[0], screenSize[1]};
            }
        }

        // Rotating to landscape marks the timeline intro as seen and closes it.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && introDialog != null) {
            PreferenceStore.open(getApplicationContext(), "GeneralInfo").putBoolean("com.talmera.aws.SupportTimelineIntroduce", false).apply();
            introDialog.dismiss();
        }

        controller.applyOrientation(config);
        adjustTopBarHeight();
        rescaleForOrientation();
        fitVideoToScreen();
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        super.onConfigurationChanged(config);
    }

    /**
     * Sends the next fit back to fit mode 0 with no zoom or offsets.
     */
    private void resetFitState() {
        fitMode = 0;
        scaledWidth = 0.0F;
        scaledHeight = 0.0F;
        resetOffsets();
    }

    private void resetOffsets() {
        leftOffset = 0.0F;
        topOffset = 0.0F;
        rightOffset = 0.0F;
        bottomOffset = 0.0F;
    }

    /**
     * Scales the stored surface size, zoomed size and offsets by the video aspect when switching
     * between fullscreen and portrait, so zoom and pan carry across the rotation. A 16:9 video
     * going fullscreen uses a rate of about 1.78, turning a 1080x607 surface into about 1920x1079.
     */
    private void rescaleForOrientation() {
        float videoScaleRate = videoSize[0] * 1.0f / videoSize[1];
        float rate;
        if (videoScaleRate >= 1) {
            if (!controller.isFullscreen) {
                rate = 1.0f / videoScaleRate;
            } else {
                rate = videoScaleRate;
            }
            surfaceHeight = (int) (surfaceHeight * rate);
            surfaceWidth = (int) (surfaceWidth * rate);
            scaledHeight = scaledHeight * rate;
            scaledWidth = scaledWidth * rate;
            leftOffset = leftOffset * rate;
            topOffset = topOffset * rate;
            rightOffset = rightOffset * rate;
            bottomOffset = bottomOffset * rate;
        } else {
            if (controller.isFullscreen) {
                rate = 1.0f / videoScaleRate;
            } else {
                rate = videoScaleRate;
            }
            surfaceHeight = (int) (surfaceHeight * rate);
            surfaceWidth = (int) (surfaceWidth * rate);
            scaledHeight = scaledHeight * rate;
            scaledWidth = scaledWidth * rate;
            leftOffset = leftOffset * rate;
            topOffset = topOffset * rate;
            rightOffset = rightOffset * rate;
            bottomOffset = bottomOffset * rate;
        }
    }

    /**
     * Checks the activity list for this camera only when the feature is on and the alert has not
     * been shown. The dialog is posted to the UI thread when the query succeeds.
     */
    private void subscribePushAlerts() {
        if (!AppConfig.showManyAlertEnabled) {
            return;
        }
        if (PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("ShowManyALertNew", false)) {
            return;
        }
        UPNSManager.queryActivityList(cameraInfo.getSrcId(), new OnQueryActivityListCallback() {
            @Override
            public void onResult(boolean isSuccess, int statusCode, Bundle data) {
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showManyAlertDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * The shown flag is written before the dialog opens, so it appears only once. Both buttons
     * only close it.
     */
    final void showManyAlertDialog() {
        if (!isFinishing() && !controller.isPanelHidden() && !AppConfig.manyAlertDisabled) {
            PreferenceStore settings = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            if (!settings.getBoolean("ShowManyALertNew", false)) {
                settings.putBoolean("ShowManyALertNew", true);
                settings.apply();
                if (infoDialog != null) {
                    infoDialog.dismiss();
                    infoDialog = null;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.many_alert_dialog, null);
                ((TextView) view.findViewById(R.id.notification_manytip))
                        .setText(getString(R.string.notification_many_tip,
                                getString(R.string.setting_title),
                                getString(R.string.setting_notification)));
                ((TextView) view.findViewById(R.id.alert_got_it)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDialog != null) {
                            infoDialog.dismiss();
                        }
                    }
                });
                ((TextView) view.findViewById(R.id.alert_take_there)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDialog != null) {
                            infoDialog.dismiss();
                        }
                    }
                });
                infoDialog = DialogBuilder.newBuilder(this)
                        .setTitle(getString(R.string.notification_many_alert)).setView(view)
                        .create();
                infoDialog.setCancelable(true);
                infoDialog.setCanceledOnTouchOutside(false);
                infoDialog.show();
            }
        }
    }

    /**
     * Hides the still preview 200 ms later, which gives the first video frame time to draw under
     * it.
     */
    private void postHideImage() {
        Logger.debug("Player1Activity", "post delay to hide image");
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (firstFrameImage != null && firstFrameImage.getVisibility() == View.VISIBLE) {
                        firstFrameImage.setVisibility(View.GONE);
                    }
                    firstFrameTask = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        controller.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fetches the activity list on a new thread and shows the popup on the UI thread. The field is
     * written on that thread and read on the UI thread.
     */
    private void startBackgroundTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                activityList = PurchaseManager.getActivityList(cameraInfo.getDid(), UserSession.getToken());
                if (activityList != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showActivityPopup();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Uses only the first activity, and only when its status is 0. Confirming opens its URL, if
     * any, in a viewer. A failing start is logged.
     */
    final void showActivityPopup() {
        if (isFinishing() || destroyed || activityList == null || activityList.activityList == null || activityList.activityList.length <= 0) {
            return;
        }
        ActivityInfo activity = activityList.activityList[0];
        if (activity.iStatus != 0) {
            return;
        }
        String title = activity.sActivityName;
        String description = activity.sDescription;
        final String url = activity.sActivityUrl;
        final WarningDialog dialog = new WarningDialog(getApplicationContext(), this);
        View.OnClickListener confirm = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        if (dialog != null) {
            dialog.showConfirm(title, description, confirm, cancel,
                    getResources().getString(R.string.purchase_cmcc_activity_btn_ok), null);
        }
    }

    /**
     * Shows the full-screen timeline intro at most once per activity, and never after the user
     * dismisses it. cmccDialogShown is set before the preference check, so this activity does not
     * ask again even when the intro is turned off.
     */
    private void showTimelineIntroduce() {
        if (!AppConfig.timelineIntroEnabled || AppConfig.appMode != AppMode.ChinaMobile || cameraInfo.isStatusOk() || cmccDialogShown) {
            return;
        }

        if (introDialog != null) {
            introDialog.dismiss();
            introDialog = null;
        }
        cmccDialogShown = true;
        final PreferenceStore ps = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
        boolean isSupportTimelineIntroduce = ps.getBoolean("com.talmera.aws.SupportTimelineIntroduce", true);
        if (!isSupportTimelineIntroduce) {
            return;
        }
        introDialog = new Dialog(this, R.style.FullscreenDialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.introduce_timeline_dialog, null);
        introDialog.setContentView(view);
        introDialog.show();
        TextView iKnow = (TextView) view.findViewById(R.id.hemu_dialog_introduce_timeline_tv_i_know);
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introDialog.dismiss();
                ps.putBoolean("com.talmera.aws.SupportTimelineIntroduce", false).apply();
            }
        });
        if (DeviceUtils.isPhone(getApplicationContext())) {
            ImageView image = (ImageView) view.findViewById(R.id.hemu_dialog_introduce_timeline_image);
            ViewGroup.MarginLayoutParams svParams = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            ViewGroup.MarginLayoutParams imgParams = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            int titleBarHeight = (int) (85.0F * DeviceUtils.getDensity(getApplicationContext()));
            Logger.debug("Player1Activity", "status bar height is " + statusBarHeight);
            Logger.debug("Player1Activity", "sv_player height is " + svParams.height);
            Logger.debug("Player1Activity", "title bar height is " + titleBarHeight);
            // The image is placed below the video: the video's layout height plus 85 dp for the
            // title bar.
            imgParams.topMargin = svParams.height + titleBarHeight;
            image.setLayoutParams(imgParams);
            Logger.debug("Player1Activity", "image marginTop is : " + imgParams.topMargin);

            TextView describe = (TextView) view.findViewById(R.id.hemu_dialog_introduce_timeline_tv_describe);
            ViewGroup.MarginLayoutParams desParams = (ViewGroup.MarginLayoutParams) describe.getLayoutParams();
            // The density is cast to int before multiplying, so a density of 2.75 gives 2 x 90 =
            // 180 px.
            desParams.topMargin = imgParams.topMargin - (int) DeviceUtils.getDensity(getApplicationContext()) * 90;
            describe.setLayoutParams(desParams);
        }
    }

    /**
     * Passes 100 to the GL view when the camera's extra info is "2", and 101 otherwise.
     */
    final void setInstallPosition() {
        if (String.valueOf(2).equalsIgnoreCase(cameraInfo.getExtraInfo())) {
            ((GL2JNIView) videoView).setInstallPosition(100);
        } else {
            ((GL2JNIView) videoView).setInstallPosition(101);
        }
    }

    /**
     * Builds, without showing, a circular spotlight on the revolve button. Tapping it moves on to
     * the settings guide. showFisheyeGuideNow shows it.
     */
    private void showFisheyeGuide() {
        View target = controller.getRevolveButton();
        ImageView imageGuide = new ImageView(this);
        imageGuide.setImageResource(R.drawable.fish_mod_n_e);
        imageGuide.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int targetViewWidth = target.getWidth();
        Logger.debug("Player1Activity", "the targetView width = " + targetViewWidth);
        fisheyeGuide = GuideBuilder.create(this)
                .setTarget(target)
                .setGuideView(imageGuide)
                .setAlign(GuideAlign.LEFT_TOP)
                .setOffset(targetViewWidth, 0)
                .setRadius(targetViewWidth)
                .setShape(GuideShape.CIRCULAR)
                .setShadowColor(getResources().getColor(R.color.clr_guide_view_shadow))
                .build();

        imageGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fisheyeGuide.dismiss();
                showSettingGuideNow();
            }
        });
    }

    final void showFisheyeGuideNow() {
        if (!fisheyeGuide.isShowing()) {
            fisheyeGuide.show();
        }
    }

    /**
     * Builds the second spotlight on the record icon and marks the guide as seen, so onSeekChanged
     * does not build them again.
     */
    private void showSettingGuide() {
        View target = controller.getRecordIconView();
        ImageView imageGuide = new ImageView(this);
        imageGuide.setImageResource(R.drawable.fish_setting_n_e);
        imageGuide.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int targetViewWidth = target.getWidth();
        Logger.debug("Player1Activity", "the targetView width = " + targetViewWidth);
        settingGuide = GuideBuilder.create(this)
                .setTarget(target)
                .setGuideView(imageGuide)
                .setAlign(GuideAlign.LEFT_BOTTOM)
                .setOffset(targetViewWidth * 3 / 2, 10)
                .setRadius(targetViewWidth)
                .setShape(GuideShape.CIRCULAR)
                .setShadowColor(getResources().getColor(R.color.clr_guide_view_shadow))
                .build();
        imageGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingGuide.dismiss();
            }
        });
        PreferenceStore settings = PreferenceStore.open(this, "GeneralInfo");
        if (!settings.getBoolean("ShowMaskGuideFisheyeMode", false)) {
            settings.putBoolean("ShowMaskGuideFisheyeMode", true).apply();
        }
    }

    /**
     * Shows the settings guide only after the first one is closed, and only for the GL view.
     */
    final void showSettingGuideNow() {
        if (!fisheyeGuide.isShowing() && !settingGuide.isShowing() && useGLView) {
            settingGuide.show();
        }
    }
}
