/*
 * Plays a recorded clip full screen on a SurfaceView through a VideoPlayer, with a
 * PlayerController overlay supplying the on-screen controls. onCreate reads the launching intent
 * and picks one source: a highlights timeline, a direct URL, or one of three item types. Those
 * types are a record looked up in the clip database, a list of cloud item ids played in sequence,
 * or a local file. Playback begins only when the surface is created. From then on,
 * playbackCallback resizes the surface into a 16:9 area, advances through item ids when a track
 * ends, and keeps the spinner and wake lock in step with the player. The player, controller,
 * currentIndex and videoUrl are shared by the listeners, mediaControl and onNetworkStateChanged.
 * onNetworkStateChanged stops playback when the connection drops and reopens videoUrl when it
 * returns.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player2.VideoPlayer;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.widget.MediaControl;
import com.arcsoft.privarex.widget.PlayerController;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.db.ClipDbHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * onCreate fills the source fields below before it calls initViews, because initViews copies
 * several of them into the controller.
 */
public class VideoViewActivity extends ForegroundAwareActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window pixel format is written into the window attributes before super.onCreate and
        // setContentView run.
        Log.i(TAG, "onCreate start");
        if (AppConfig.appMode.isEnabled()) {
            getWindow().getAttributes().format = PixelFormat.YCbCr_420_SP;
        } else {
            getWindow().getAttributes().format = PixelFormat.RGBA_8888;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        // DeviceUtils.isPhone decides the layout variant. Only phones get a forced orientation and
        // the lock button.
        isTablet = !DeviceUtils.isPhone(this);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // A phone that still reports portrait returns here. In that case the intent is not read,
        // the receiver is not registered and no views or controller are built, so controller stays
        // null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !isTablet) {
            return;
        }
        Intent intent = getIntent();
        thumbBitmap = (Bitmap) intent.getParcelableExtra("thumb_bitmap");
        recordedVideoNames = intent.getStringArrayListExtra("recordedvideos_name");
        downloadFlag = intent.getBooleanExtra("download_flag", false);
        downloadUrl = intent.getStringExtra("com.talmera.aws.DownloadUrl");
        downloadServer = intent.getStringExtra("com.talmera.aws.downloadserver");

        // This direct URL is used only when highlights are off. It then takes precedence over the
        // item-type branches.
        String path = intent.getStringExtra("com.talmera.aws.VideoUrl");
        allowFastPlaying = intent.getBooleanExtra("com.talmera.aws.AllowFastPlaying", false);
        int userDefiniteType = intent.getIntExtra("com.talmera.aws.userdeftype", 0);

        // In highlights mode, the player is driven by seekTo(timeLineArray, timeLineUrl) instead
        // of open(videoUrl) everywhere the clip is (re)started.
        playHighlights = intent.getBooleanExtra("com.talmera.aws.PlayHighLights", false);
        if (playHighlights) {
            timeLineArray = intent.getLongArrayExtra("com.talmera.aws.TimeLineArr");
            timeLineUrl = intent.getStringExtra("com.talmera.aws.TimeLineUrl");
        } else if (!TextUtils.isEmpty(path)) {
            videoUrl = path;

            Log.i(TAG, "videoUrl=" + path);
        } else {
            // Type 0 plays one stored record. The record is found by source id and file path, and
            // its play URL is built from the session token.
            if (userDefiniteType == 0) {
                String fileToPlayPath = (String) intent.getCharSequenceExtra("com.talmera.aws.path");

                Log.i(TAG, "fileToPlayPath=" + fileToPlayPath);
                macId = getIntent().getStringExtra("com.talmera.aws.macid");
                sourceId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
                title = (String) getIntent().getCharSequenceExtra("com.talmera.aws.Title");
                recordInfo = ClipDbHelper.findRecord(this, sourceId, fileToPlayPath);
                downingPause = getIntent().getBooleanExtra("record_downingpause", false);
                // finishing is set before finish so a running fit thread stops. The early return
                // also skips receiver registration, so receiverRegistered stays false and
                // onDestroy does not unregister.
                if (recordInfo == null) {
                    finishing = true;
                    finish();
                    return;
                }
                String video = ClipPathUtil.buildPlayUrl(UserSession.getToken(), recordInfo, true);

                videoUri = Uri.parse(video);
                videoUrl = video;

                Log.i(TAG, "fileToPlay1, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
            } else if (userDefiniteType == 1) {
                sourceId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
                macId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
                title = (String) getIntent().getCharSequenceExtra("com.talmera.aws.Title");
                itemIds = getIntent().getLongArrayExtra("com.talmera.aws.itemids");
                downingPause = getIntent().getBooleanExtra("record_downingpause", false);
                // A null or empty id list has nothing to play, so the activity finishes.
                if ((itemIds == null) || (itemIds.length == 0)) {
                    finishing = true;
                    finish();
                    return;
                }
                currentIndex = 0;
                String video = ClipPathUtil.buildPlayUrl(UserSession.getToken(), downloadServer, itemIds[0], true);
                videoUri = Uri.parse(video);
                long startTime = getIntent().getLongExtra("com.talmera.aws.starttime", 0);
                videoUrl = video;

                Log.i(TAG, "fileToPlay2, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
                // No database record exists for a cloud item. A RecordVideoInfo is therefore
                // assembled from the intent so the controller has the same shape of data as in
                // type 0.
                recordInfo = new RecordVideoInfo();
                recordInfo.setTitle(title);
                recordInfo.setPath(videoUrl);
                recordInfo.setDownloadServer(downloadServer);
                recordInfo.setType(2);
                recordInfo.setClipId(itemIds[0]);
                recordInfo.setSourceId(sourceId);
                recordInfo.setServerName("SampleCloud");
                recordInfo.setProgress(100);
                recordInfo.setState(1);
                recordInfo.setStartTime(startTime);
            } else if (userDefiniteType == 2) {
                title = getIntent().getStringExtra("com.talmera.aws.Title");
                videoUrl = getIntent().getStringExtra("com.talmera.aws.path");

                Log.i(TAG, "fileToPlay5, path:" + videoUrl);
                itemId = getIntent().getLongExtra("com.talmera.aws.itemid", 0);
                sourceId = getIntent().getStringExtra("com.talmera.aws.macid");
                macId = getIntent().getStringExtra("com.talmera.aws.macid");
                long startTime = getIntent().getLongExtra("com.talmera.aws.starttime", 0);
                videoUri = Uri.fromFile(new File(videoUrl));
                recordInfo = new RecordVideoInfo();
                recordInfo.setTitle(title);
                recordInfo.setPath(videoUrl);
                recordInfo.setClipId(itemId);
                recordInfo.setSourceId(sourceId);
                recordInfo.setStartTime(startTime);
                recordInfo.setDownloadServer(downloadServer);
            } else {
                // Any type other than 0, 1 or 2 is rejected here, and onCreate fails with this
                // exception.
                throw new IllegalArgumentException("Invalid User Intent Data Type");
            }
        }
        // Screen-off and user-present broadcasts toggle screenLocked. The network broadcast goes
        // to onNetworkStateChanged.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("com.talmera.aws.NetworkStateChanged");
        registerReceiver(networkReceiver, intentFilter);
        // Recording the registration lets onDestroy unregister only when this line was reached.
        receiverRegistered = true;
        initViews();

        // This reads controller.isPortrait and screenSize, so it must run after initViews has set
        // them.
        updatePlayerBarHeight();

        Log.i(TAG, "onCreate end");
    }


    private static final String TAG = "VideoViewActivity";
    /**
     * The field is static, so the value outlives this instance. onNetworkStateChanged saves the
     * position when the connection is lost, and onSeekChanged seeks back to it on the next render,
     * then zeroes it.
     */
    static int lastPlayPosition = 0;
    Uri videoUri;
    String videoUrl;
    /**
     * Handlers that restart a clip after it ends set this to false. The next render then calls
     * onFirstRender, pauses, and sets it back to true, so a replayed clip waits paused on its
     * first frame.
     */
    boolean firstPlay = true;
    ViewGroup videoContainer;
    SurfaceView surfaceView;
    VideoPlayer player;
    /**
     * Starts at -1. detach seeks to it only when it is positive.
     */
    int positionWhenPaused = -1;
    /**
     * Ensures the first window-focus change shows the controls once and later focus changes do
     * nothing.
     */
    private boolean focusHandled = false;
    private boolean receiverRegistered = false;
    View progressBar;
    boolean finishing = false;
    VideoView videoView = null;
    PlayerController controller;
    AlertDialog errorDialog;
    /**
     * Becomes true on the first rendered frame. It gates isPlaying, the buffering spinner, and
     * which branch onPause takes.
     */
    boolean rendering = false;
    /**
     * Holds {longer side, shorter side} of the display whatever the rotation. For example,
     * 1080x1920 and 1920x1080 both give {1920, 1080}.
     */
    private int[] screenSize = new int[2];
    /**
     * The fitted {width, height} written by calculateVideoSize and read by fitVideoToScreen.
     */
    private final int[] videoSize = new int[2];
    private PowerManager.WakeLock windowWakeLock;
    boolean screenLocked = false;
    private ArrayList<String> recordedVideoNames = null;
    private boolean isTablet = true;
    long[] itemIds;
    private long itemId;
    int currentIndex;
    private boolean downloadFlag;
    private String downloadUrl;
    private String sourceId;
    private Bitmap thumbBitmap;
    private ViewGroup videoContainerLayout;
    private RelativeLayout freezeLayout;
    private String title;
    private String macId;
    private boolean downingPause;
    String downloadServer;
    RecordVideoInfo recordInfo;
    boolean allowFastPlaying = false;
    TextView messageText;
    boolean playHighlights;
    String timeLineUrl;
    long[] timeLineArray;

    /**
     * When a MediaPlayer finishes preparing, this attaches infoListener, enables and shows the
     * controls, and hides the spinner. It resumes through the controller if a network loss left
     * pendingResume set.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setOnInfoListener(VideoViewActivity.this.infoListener);
            controller.setEnabled(true);
            controller.ready = true;
            controller.showControls();
            controller.refresh();
            progressBar.setVisibility(View.GONE);
            if (controller.pendingResume) {
                controller.restore();
            }
        }
    };

    /**
     * End-of-track handling for a MediaPlayer. It follows the same rules as
     * playbackCallback.release: step to the next item id, wrap to the first after the last, or
     * replay a single clip.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Log.i(TAG, "preparedListener onCompletion: " + mediaPlayer);
            if (hasMultipleItems()) {
                // This advances only while another id follows. With three ids and currentIndex 2,
                // the else branch runs and wraps to index 0.
                if ((currentIndex >= 0) && (currentIndex < itemIds.length - 1)) {
                    currentIndex++;
                    String fileToPlay = ClipPathUtil.buildPlayUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
                    videoUri = Uri.parse(fileToPlay);
                    videoUrl = fileToPlay;
                    Log.i(TAG, "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
                    recordInfo = controller.getRecordInfo(currentIndex);
                    controller.recordInfo = recordInfo;
                    if (player != null) {
                        player.stop();
                        controller.setCurrentItem(currentIndex);
                        progressBar.setVisibility(View.VISIBLE);
                        if (playHighlights) {
                            player.seekTo(timeLineArray, timeLineUrl);
                        } else {
                            player.open(videoUrl);
                        }
                    }
                } else {
                    // Wrapping rebuilds the URL for the first id and resets progress. firstPlay is
                    // cleared so the restarted list pauses on its first rendered frame.
                    currentIndex = 0;
                    String fileToPlay = ClipPathUtil.buildPlayUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
                    videoUri = Uri.parse(fileToPlay);
                    videoUrl = fileToPlay;
                    Log.i(TAG, "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
                    recordInfo = controller.getRecordInfo(currentIndex);
                    controller.recordInfo = recordInfo;
                    if (player != null) {
                        controller.setCurrentItem(currentIndex);
                    }
                    controller.resetProgress();
                    if (playHighlights) {
                        player.seekTo(timeLineArray, timeLineUrl);
                    } else {
                        player.open(videoUrl);
                    }
                    firstPlay = false;

                }
            } else {
                // A single clip (or a one-id list) is reopened from the start and will pause on
                // its first frame.
                controller.resetProgress();
                if (playHighlights) {
                    player.seekTo(timeLineArray, timeLineUrl);
                } else {
                    player.open(videoUrl);
                }
                firstPlay = false;
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            showErrorDialog();
            return true;
        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("com.talmera.aws.NetworkStateChanged")) {
                onNetworkStateChanged(intent);
            }
            if (action
                    .equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {
                Log.i("VideoViewActivity", "User locked the screen");
                screenLocked = true;
            } else if (action
                    .equalsIgnoreCase("android.intent.action.USER_PRESENT")) {
                Log.i("VideoViewActivity", "User unlock the screen");
                screenLocked = false;
            }
        }

    };

    /**
     * Any previous lock is released first, so at most one wake lock is held. A bright screen lock
     * is taken while the player is playing and a partial lock otherwise. onPause releases
     * whichever lock is current.
     */
    public void setWakeLock(boolean isPlayerStarted) {
        Log.i(TAG, "setWakeLock():" + isPlayerStarted);
        if (windowWakeLock != null) {
            windowWakeLock.release();
            windowWakeLock = null;
        }
        PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (isPlayerStarted) {
            windowWakeLock = powermanager.newWakeLock(PowerManager.ON_AFTER_RELEASE
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        } else {
            windowWakeLock = powermanager.newWakeLock(PowerManager.ON_AFTER_RELEASE
                    | PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        }
        windowWakeLock.acquire();
    }

    public void initViews() {
        // The layout's VideoView is hidden. Video is drawn on the SurfaceView instead, whose
        // callbacks create the player.
        findViewById(R.id.video_view).setVisibility(
                View.GONE);
        videoContainer = (ViewGroup) findViewById(R.id.video_view_ll_video);
        surfaceView = (SurfaceView) findViewById(R.id.video_view_sv_video);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(surfaceCallback);
        holder.setSizeFromLayout();
        holder.setFormat(DeviceUtils.getPixelFormat());
        // The surface buffer type follows the same app-mode switch that chose the window pixel
        // format in onCreate.
        if (AppConfig.appMode.isEnabled()) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
        videoContainerLayout = (ViewGroup) findViewById(R.id.video_view_container);
        freezeLayout = (RelativeLayout) findViewById(R.id.playerbar_ll_freezed);

        messageText = (TextView) findViewById(R.id.player1bar_text_msg);
        // The controller is keyed by the record's source id when a record exists. In highlights or
        // URL mode recordInfo is null, so the raw sourceId field is used.
        controller = new PlayerController(this, recordInfo != null ? recordInfo.getSourceId() : sourceId);
        controller.recordInfo = recordInfo;
        controller.isTablet = isTablet;
        controller.downingPause = downingPause;
        controller.downloadFlag = downloadFlag;
        controller.downloadUrl = downloadUrl;
        controller.recordedVideoNames = recordedVideoNames;
        // The controller gets the whole item-id list so it can build per-item records later
        // through getRecordInfo(index).
        controller.setSource(sourceId, title, getIntent().getLongExtra("com.talmera.aws.starttime", 0), downloadServer, itemIds);
        controller.setMediaPlayer(mediaControl);

        controller.setAnchorView(findViewById(R.id.video_player_layout));
        controller.titleView.setText(title);
        // Controls stay disabled until the player reports it is prepared or rendering.
        controller.setEnabled(false);
        controller.setThumb(thumbBitmap);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // controller.isPortrait is set true when the display is at least as wide as it is tall,
        // and false otherwise. A 1920x1080 display gives screenSize {1920, 1080} and isPortrait
        // true.
        if (height > width) {
            controller.isPortrait = false;
            screenSize[0] = height;
            screenSize[1] = width;
        } else {
            controller.isPortrait = true;
            screenSize[0] = width;
            screenSize[1] = height;
        }
        Configuration orientation = getResources().getConfiguration();
        // In landscape the overlay window is full screen and the top bar is removed. The bottom
        // bar is pinned to the bottom (-1 is RelativeLayout.TRUE, 0 clears a rule), and the lock
        // button is shown only on phones.
        if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            controller.windowManager.addView(controller.overlayView, params);
            findViewById(R.id.video_player_topbar).setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) controller.contentView
                    .getLayoutParams();
            mlp.topMargin = 0;
            controller.contentView.setLayoutParams(mlp);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) controller.bottomBar
                    .getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            controller.bottomBar.setLayoutParams(rlp);
            controller.frameView.setVisibility(View.VISIBLE);
            controller.subBarView.setVisibility(View.GONE);
            controller.lockView.setVisibility(isTablet ? View.GONE : View.VISIBLE);
        } else {
            // Otherwise the controls sit below a 16:9 video band. The content's top margin is the
            // shorter side times 9/16, for example 1080 * 9 / 16 = 607. The bottom bar is pinned
            // to the top of its parent.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            controller.windowManager.addView(controller.overlayView, params);
            findViewById(R.id.video_player_topbar).setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) controller.contentView
                    .getLayoutParams();
            mlp.topMargin = screenSize[1] * 9 / 16;
            controller.contentView.setLayoutParams(mlp);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) controller.bottomBar
                    .getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            controller.bottomBar.setLayoutParams(rlp);
            controller.frameView.setVisibility(View.VISIBLE);
            controller.subBarView.setVisibility(View.VISIBLE);
            controller.lockView.setVisibility(View.GONE);
        }
        controller.applyConfiguration(orientation);

        progressBar = findViewById(R.id.playerbar_progressbar);
        // The spinner is shown until the player reports it is prepared or the first frame renders.
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart start");

        Log.i(TAG, "onStart end");
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The null check covers the early return in onCreate, where no controller was built.
        if (!focusHandled && controller != null) {
            controller.showControls();
            focusHandled = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause start");
        // Once a frame has rendered, the player is kept and the controller restores its state.
        // Otherwise the player is paused and dropped, so the next surfaceCreated builds and opens
        // a new one.
        if (rendering) {
            controller.restore();
        } else {
            if (player != null) {
                player.pause();
                player = null;
            }
        }
        // The wake lock must not outlive the visible activity.
        if (windowWakeLock != null) {
            windowWakeLock.release();
            windowWakeLock = null;
        }
        Log.d(TAG, "OnStop: mPositionWhenPaused = " + positionWhenPaused);
        Log.i(TAG, "onPause end");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume start");
        if (!screenLocked) {
        }
        Log.i(TAG, "onResume end");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy start");
        // Setting finishing makes any running fit thread stop on its next check.
        finishing = true;
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (controller != null) {
            // The overlay was added to the window manager in initViews and is removed before the
            // controller is released.
            controller.windowManager.removeView(controller.overlayView);
            controller.release();
            controller = null;
        }
        if (player != null) {
            player.pause();
            player = null;
        }

        // The receiver is unregistered only if onCreate got as far as registering it.
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        Log.i(TAG, "onDestroy end");
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap release toggles the controls only when controller.isPortrait is true. The method
        // returns false, so the event is not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (controller.isPortrait) {
                    if (!controller.isControlsShowing()) {
                        controller.showControls();
                    } else {
                        controller.hideControls();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A one-item list counts as a single clip. That makes completion replay it and makes the error
     * dialog close the activity.
     */
    final boolean hasMultipleItems() {
        return itemIds != null && itemIds.length > 1;
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            // The player survives surface loss, with only its output detached, so playback can
            // resume when a new surface appears.
            if (player != null) {
                player.setSurface(null);
            }
            Log.i(TAG, "surface destroyed: " + surfaceholder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            Log.i(TAG, "surface created: " + surfaceholder);
            // The first surface creates the player and starts loading the source. Later surfaces
            // only reattach the display to the existing player and refresh the controls.
            if (player == null) {
                player = new VideoPlayer(playbackCallback);
                player.setSurface(surfaceholder);
                Log.i(TAG, "set url: " + videoUrl);
                EventTracker.track(CameraAction.PlayRecordedVideo, SetupStep.Step2);
                if (playHighlights) {
                    player.seekTo(timeLineArray, timeLineUrl);
                } else {
                    player.open(videoUrl);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                player.setDisplayHolder(surfaceholder);
                controller.refresh();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            Log.i(TAG, String.format("surface chagned: %s, %s, %s, %s", surfaceholder, format, width, height));
            if (player != null) {
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Rotation changes which display side is the width. screenSize is recomputed as {longer,
        // shorter} before the layout and the video fit are redone.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.heightPixels > dm.widthPixels) {
            screenSize[0] = dm.heightPixels;
            screenSize[1] = dm.widthPixels;
        } else {
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        }
        controller.applyConfiguration(config);
        updatePlayerBarHeight();
        ensureFitScreen();
        super.onConfigurationChanged(config);
    }

    final void showErrorDialog() {
        // Only one error dialog is kept. Any earlier one is dismissed before a new one is created.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        // Below SDK 11, when the activity is not visible, a toast replaces the dialog.
        if (!isVisble() && DeviceUtils.getSdkVersion() < 11) {
            DeviceUtils.showToast(this, getString(R.string.file_open_failed));
            return;
        }

        errorDialog = DialogBuilder
                .newBuilder(this)
                .setTitle(R.string.we_are_sorry)
                .setMessage(R.string.file_open_failed)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        errorDialog = null;
                        if (!NetworkChecker.isNetworkAvailable()) {
                            DeviceUtils.showToast(VideoViewActivity.this, getString(R.string.check_wifi_done));
                        }
                        // With several items the activity stays open so the user can pick another
                        // item. A single clip closes the activity.
                        if (!hasMultipleItems()) {
                            finish();
                        }
                    }
                }).create();
        // Dismissal by any route applies the same close rule as the OK button.
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!hasMultipleItems()) {
                    finish();
                }
            }
        });
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    /**
     * Retries fitVideoToScreen on a background thread every 100 ms. i takes the values 0, 100,
     * 200, 300 and 400, so there are at most five attempts over about half a second. It stops
     * early when a fit succeeds or the activity is finishing.
     */
    final void ensureFitScreen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int interval = 100;
                for (int i = 0; i < 500; i += interval) {
                    if (fitVideoToScreen() || VideoViewActivity.this.finishing) {
                        break;
                    }
                    try {
                        Thread.sleep(interval);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }, "EnsureFitScreenThread").start();
    }

    /**
     * The freeze overlay and the tips bar either fill their parent, or take a 16:9 band of the
     * shorter screen side when controller.isPortrait is false.
     */
    private void updatePlayerBarHeight() {
        ViewGroup.LayoutParams params = freezeLayout.getLayoutParams();
        ViewGroup.LayoutParams playerBarParams = videoContainerLayout
                .findViewById(R.id.playerbar_ll_tips).getLayoutParams();
        if (controller.isPortrait) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerBarParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = screenSize[1] * 9 / 16;
            playerBarParams.height = screenSize[1] * 9 / 16;
        }
        freezeLayout.setLayoutParams(params);
        videoContainerLayout.findViewById(R.id.playerbar_ll_tips).setLayoutParams(playerBarParams);
    }

    /**
     * Runs on the fit thread. It computes the target size off the UI thread and posts the view
     * changes to the UI thread. It returns false only while player is null, so ensureFitScreen
     * retries only until a player exists.
     */
    final boolean fitVideoToScreen() {
        boolean fitted = false;
        if (player == null) {
            return fitted;
        }
        try {
            // The result is not checked. If the video dimensions are still unknown, videoSize
            // keeps its earlier values, which are {0, 0} before the first successful fit.
            calculateVideoSize();
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) surfaceView
                    .getLayoutParams();
            if ((params.width != videoSize[0])
                    || (params.height != videoSize[1])) {
                params.width = videoSize[0];
                params.height = videoSize[1];
                Log.e("fitForCurrentSetting", "l:" + params.leftMargin
                        + "t:" + params.topMargin + ":" + params.rightMargin
                        + "b:" + params.bottomMargin);
            }
            // The fitted size is captured before the branch below may enlarge params. The
            // controller therefore receives the video's own fitted size, not the stretched one.
            final int fitWidth = params.width;
            final int fitHeight = params.height;
            // The aspect test cross-multiplies to avoid division. Take a 1920x1080 screen with
            // isPortrait true and a fit of 1920x810: 1920*1080 = 2073600 exceeds 810*1920 =
            // 1555200, so the surface takes the whole 1920x1080 screen. A 1920x1080 fit passes the
            // test and keeps its size.
            if ((!controller.isPortrait)
                    || (videoSize[0] * screenSize[1] <= videoSize[1]
                    * screenSize[0])) {
                params.bottomMargin = 0;
                params.topMargin = 0;
            } else {
                params.bottomMargin = 0;
                params.topMargin = 0;
                params.width = screenSize[0];
                params.height = screenSize[1];
            }
            // View layout may only be changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controller.setVideoSize(fitWidth, fitHeight);
                    ViewGroup.LayoutParams containerParams = VideoViewActivity.this.videoContainer
                            .getLayoutParams();
                    containerParams.width = params.width;
                    containerParams.height = params.height;
                    VideoViewActivity.this.videoContainer
                            .updateViewLayout(VideoViewActivity.this.surfaceView,
                                    params);
                    VideoViewActivity.this.videoContainer.setLayoutParams(containerParams);
                    // Hide the video container when the fitted width exceeds the screen width
                    if (AppConfig.forceFullWidth && params.width > VideoViewActivity.this.screenSize[0]) {
                        int visibility = VideoViewActivity.this.videoContainer.getVisibility();
                        if (visibility == View.VISIBLE) {
                            VideoViewActivity.this.videoContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached even after a caught exception, so any non-null player counts as fitted.
        fitted = true;
        return fitted;
    }

    // Scales the video into a 16:9 area based on the screen width
    private boolean calculateVideoSize() {
        // Fits the decoded frame inside the target band by choosing the smaller scale. Nothing is
        // written when a side is zero, for example before the player knows the video size.
        boolean result = false;
        int fileW = player.getWidth();
        int fileH = player.getHeight();
        // With controller.isPortrait true the band spans the longer side, otherwise the shorter.
        // On a 1920x1080 screen the band is 1920x1080 or 1080x607.
        int width = controller.isPortrait ? screenSize[0] : screenSize[1];
        int height = width * 9 / 16;
        if ((width > 0) && (height > 0) && (fileW > 0) && (fileH > 0)) {
            result = true;
            Log.e(TAG, "fit W = " + width + " fit H = " + height);
            float scaleH = (float) height / fileH;
            float scaleW = (float) width / fileW;
            // For a 2560x1080 file in a 1920x1080 band, scaleH is 1.0 and scaleW is 0.75, so the
            // width is filled and the height becomes 810. A 1280x720 file gives equal scales of
            // 1.5 and takes this branch, giving 1920x1080.
            if (scaleH > scaleW) {
                videoSize[0] = width;
                videoSize[1] = (int) (fileH * scaleW);
            } else {
                videoSize[1] = height;
                videoSize[0] = (int) (fileW * scaleH);
                int diff = width - videoSize[0];

                // A gap of one to three pixels is snapped to the full band width. For example, a
                // width of 1918 in a 1920 band becomes 1920.
                if (diff > 0 && diff <= 3) {
                    videoSize[0] = width;
                }

                // With forceFullWidth on, a known camera whose feature flags make isBit11Clear
                // return false gets the full band width, even though the video height is kept.
                if (!TextUtils.isEmpty(macId)) {
                    CameraInfo camera = CameraManager.getInstance().findCameraById(macId);
                    if (AppConfig.forceFullWidth && camera != null && !StringUtils.isBit11Clear(camera.getFeatureFlags())) {
                        videoSize[0] = width;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Callbacks from the VideoPlayer that drive fitting, item advance, error display, wake locks
     * and the spinner.
     */
    PlayerListener playbackCallback = new PlayerListener() {
        @Override
        public void attach(Playable mediaPlayer) {
            // The new output may have a different size, so the surface is refitted.
            ensureFitScreen();
        }

        @Override
        public void release(Playable mediaPlayer) {
            // End-of-track handling. It follows the same advance, wrap or replay rules as
            // completionListener.
            Log.i(TAG, "IPlaybackCallback onPlayerTrackEnd: " + mediaPlayer);

            if (hasMultipleItems()) {
                // Only when another id follows is the current player stopped and the next URL
                // opened, with the spinner shown while it loads.
                if ((currentIndex >= 0) && (currentIndex < itemIds.length - 1)) {
                    currentIndex++;
                    String fileToPlay = ClipPathUtil.buildPlayUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
                    videoUri = Uri.parse(fileToPlay);
                    videoUrl = fileToPlay;
                    Log.i(TAG, "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
                    recordInfo = controller.getRecordInfo(currentIndex);
                    controller.recordInfo = recordInfo;
                    if (player != null) {
                        player.stop();
                        controller.setCurrentItem(currentIndex);
                        progressBar.setVisibility(View.VISIBLE);
                        if (playHighlights) {
                            player.seekTo(timeLineArray, timeLineUrl);
                        } else {
                            player.open(videoUrl);
                        }
                    }
                } else {
                    // After the last id the list wraps to index 0. firstPlay is cleared so the
                    // first item pauses on its first rendered frame.
                    currentIndex = 0;
                    String fileToPlay = ClipPathUtil.buildPlayUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
                    videoUri = Uri.parse(fileToPlay);
                    videoUrl = fileToPlay;
                    Log.i(TAG, "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
                    recordInfo = controller.getRecordInfo(currentIndex);
                    controller.recordInfo = recordInfo;
                    if (player != null) {
                        controller.setCurrentItem(currentIndex);
                    }
                    controller.resetProgress();
                    if (playHighlights) {
                        player.seekTo(timeLineArray, timeLineUrl);
                    } else {
                        player.open(videoUrl);
                    }
                    firstPlay = false;
                }
            } else {
                controller.resetProgress();
                if (playHighlights) {
                    player.seekTo(timeLineArray, timeLineUrl);
                } else {
                    player.open(videoUrl);
                }
                firstPlay = false;
            }
        }

        @Override
        public void onProgressRange(Playable mediaPlayer, int min, int max) {
            Log.i(TAG, String.format("IPlaybackCallback onPlayerStatusChanged: %s, %s, %s", mediaPlayer, min, max));
            // A range starting at 0 is treated as a failed open and shows the error dialog.
            if (min == 0) {
                showErrorDialog();
            }
        }

        @Override
        public void onProgress(Playable mediaPlayer, int status) {
            Log.i(TAG, String.format("IPlaybackCallback onPlayerStatusChanged: %s, %s", mediaPlayer, status));

            // Each status change re-takes the wake lock to match the current playing state.
            if (player.isPlaying2()) {
                setWakeLock(true);
            } else {
                setWakeLock(false);
            }
        }

        @Override
        public void onSeekChanged(Playable mediaPlayer, boolean isRendering) {
            EventTracker.track(CameraAction.PlayRecordedVideo, SetupStep.Step3);
            Log.i(TAG, String.format("IPlaybackCallback onPlayerRendering: %s, %s", mediaPlayer, isRendering));
            // Only the start of rendering matters here. A false flag changes nothing.
            if (isRendering) {
                progressBar.setVisibility(View.GONE);

                rendering = true;
                if (mediaPlayer != null) {
                    ensureFitScreen();
                }
                // After a restart by the end-of-track handlers, the clip is paused on its first
                // frame and firstPlay is restored.
                if (!firstPlay) {
                    if (controller != null) {
                        controller.onFirstRender();
                    }
                    mediaControl.pause();
                    firstPlay = true;
                }

                if (controller != null) {
                    controller.setEnabled(true);
                    controller.ready = true;
                    controller.showControls();
                    controller.refresh();
                }

                // A position saved on network loss is applied once, only if it lies inside the new
                // duration, and then cleared.
                if (lastPlayPosition > 0
                        && lastPlayPosition < player.getDuration2()) {
                    player.seekTo(lastPlayPosition);
                    lastPlayPosition = 0;
                    controller
                            .updateProgress(lastPlayPosition, player.getDuration2());
                    controller.setEnabled(true);
                }
            }
        }

        @Override
        public void setState(int seekOrBuffer) {
        }

        @Override
        public void detach(Playable mediaPlayer) {
            Log.i(TAG, "IPlaybackCallback onPlayerPrepared: " + mediaPlayer);
            if (mediaPlayer != null) {
                ensureFitScreen();
                // A positive positionWhenPaused is sought to. Otherwise a network-interrupted
                // session resumes through the controller, and a fresh one starts playing.
                if (positionWhenPaused > 0 && player != null) {
                    player.seekTo(positionWhenPaused);
                } else {
                    if (controller.pendingResume) {
                        controller.restore();
                        controller.setEnabled(true);
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        }

        @Override
        public void onPlayChanged(Playable mediaPlayer, boolean isBuffering) {
            Log.i(TAG, String.format("IPlaybackCallback onPlayerBuffering: %s, %s", mediaPlayer, isBuffering));
            // Buffering drives the spinner only after the first render, so the initial load
            // spinner is not hidden early.
            if (rendering) {
                if (isBuffering) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Buffering info is only logged. Returning true marks it as handled.
     */
    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.i(TAG, "onBufferingStartListener showing overlay");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.i(TAG, "onBufferingStartListener hiding overlay");
                    break;
            }
            return true;
        }
    };
    /**
     * The control surface the PlayerController calls. Every method checks for a null player, so
     * controls used between onPause and the next surfaceCreated do nothing or report zero.
     */
    MediaControl mediaControl = new MediaControl() {
        @Override
        public void start() {

            if (player != null) {
                Log.i(TAG, "MediaPlayerControl.start()");
                player.start();
            }
            // An explicit start by the user ends any resume left pending by a network loss.
            if (controller.pendingResume) {
                controller.pendingResume = false;
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                Log.i(TAG, "MediaPlayerControl.pause()");
                player.pause2();
            }
        }

        @Override
        public int getDuration() {
            return player != null ? player.getDuration2()
                    : 0;
        }

        @Override
        public boolean isPlaying() {
            // Reports not playing until the first frame has rendered, even if the player has
            // started.
            return player != null && rendering ? player.isPlaying2()
                    : false;
        }

        @Override
        public int getCurrentPosition() {
            return player != null ? player.getCurrentPosition() : 0;
        }

        @Override
        public boolean canSeekForward() {
            return player != null;
        }

        @Override
        public void seekTo(int pos) {
            Log.i("CheckPosition", "try seek to: " + pos);
            if (player != null) {
                player.seekTo(pos);
            } else {
                Log.i("CheckPosition", "player is null");
            }
        }

        @Override
        public int getBufferPercentage() {
            return player != null ? player.getBufferPercent() : 0;
        }

        @Override
        public boolean canPause() {
            return player != null;
        }

        @Override
        public boolean canSeekBackward() {
            return player != null;
        }

        @Override
        public void playItem(int index) {
            // The index must lie within itemIds, because it is used directly to build the URL. The
            // source is reloaded only if a player exists.
            currentIndex = index;
            String fileToPlay = ClipPathUtil.buildPlayUrl(UserSession.getToken(), downloadServer, itemIds[currentIndex], true);
            videoUri = Uri.parse(fileToPlay);
            videoUrl = fileToPlay;
            Log.i(TAG, "fileToPlay4, isTokenEmpty?=" + TextUtils.isEmpty(UserSession.getToken()));
            recordInfo = controller.getRecordInfo(currentIndex);
            controller.recordInfo = recordInfo;
            if (player != null) {
                player.stop();
                controller.setCurrentItem(currentIndex);
                progressBar.setVisibility(View.VISIBLE);
                if (playHighlights) {
                    player.seekTo(timeLineArray, timeLineUrl);
                } else {
                    player.open(videoUrl);
                }
            }

        }

        @Override
        public int getCurrentIndex() {
            return currentIndex;
        }

        @Override
        public boolean isFastPlayingAllowed() {
            return allowFastPlaying;
        }

        @Override
        public void setPlaybackMode(int playbackMode) {
            if (player != null) {
                player.setMode(playbackMode);
            }

        }
    };

    /**
     * A missing state extra counts as connected.
     */
    public void onNetworkStateChanged(Intent dataIntent) {
        boolean isAvailable = dataIntent.getBooleanExtra(
                "com.talmera.aws.NetworkCurrentState", true);
        if (!isAvailable) {
            // Only an active or paused session is interrupted. The position and duration are saved
            // for the progress bar and for the seek in onSeekChanged. pendingResume tells detach
            // to resume through the controller.
            if (player != null
                    && (player.isPlaying2() || player.isPaused())) {
                controller.pendingResume = true;
                messageText.setText(getResources().getString(
                        R.string.lost_connection));
                messageText.setVisibility(View.VISIBLE);
                lastPlayPosition = player.getCurrentPosition();
                int duration = player.getDuration2();
                controller.updateProgress(lastPlayPosition, duration);
                player.stop();
                controller.setEnabled(false);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // On reconnect, a player that is not playing reopens the current source. The
            // lost-connection message is hidden and the spinner is shown until it renders.
            if (player != null && !player.isPlaying2()) {
                messageText.setVisibility(View.INVISIBLE);
                if (playHighlights) {
                    player.seekTo(timeLineArray, timeLineUrl);
                } else {
                    player.open(videoUrl);
                }
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int resquestCode, int resultCode, Intent data) {
        // Only RESULT_FIRST_USER carries an edit. Cancellation and any other result code are
        // ignored.
        if (resultCode == RESULT_CANCELED) {
            return;
        } else if (resultCode == RESULT_FIRST_USER) {
            RecordVideoInfo tempInfo = (RecordVideoInfo) data.getParcelableExtra("tempInfo");
            String editVideoFilePath = data.getStringExtra("editVideoFilePath");
            String editVideoTitle = null;
            // The title is the text after the last slash, so "/a/b/clip.mp4" gives "clip.mp4". A
            // path with no slash leaves the title null.
            int indexEditTitle = editVideoFilePath.lastIndexOf("/");
            if (indexEditTitle != -1) {
                editVideoTitle = editVideoFilePath.substring(indexEditTitle + 1);
            }
            if (controller != null) {
                controller.applyEdit(tempInfo, editVideoFilePath, editVideoTitle);
            }
        }
    }


}
