/*
 * Shows and edits a camera's motion and sound alert sensitivity and, where enabled, its motion
 * detection regions drawn over live video. onCreate reads the current values and capabilities from
 * the arguments. initViews puts them on two stepped seek bars and the selection views, and
 * startPreview sizes the video surfaces and starts streaming. When the user lets go of a bar, the
 * position is turned into a raw value or level and sent with sendRequest, which applies it before
 * or after the reply and rolls it back on failure. Back handling either saves the regions with
 * command 56 or returns all values to the host through finishWithResult, while uiHandler runs a
 * periodic status refresh and the timed landscape tips.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.GetVideoPlayerTask;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Playable;
import com.arcsoft.privarex.PlayerListener;
import com.arcsoft.privarex.VideoPlayer;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.OrientationHelper;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.RequestResultHandler;
import com.arcsoft.privarex.widget.DrawSeekBar;
import com.arcsoft.privarex.widget.MotionTipDialog;
import com.arcsoft.privarex.widget.SelectionImageView;
import com.arcsoft.privarex.widget.SelectionImageView.ImageSelection;
import com.arcsoft.privarex.widget.SelectionImageView.OnSelectionChangedListener;
import com.arcsoft.privarex.widget.SelectionImageView.SelectionAction;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.common.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each setting is kept either as a raw value or, when its matching level field is above 0, as a
 * level from 1 to 5. Every conversion below checks that level field first, so the same bar
 * position can mean a raw value or a level number depending on the camera.
 */
@SuppressLint("NewApi")
public class MotionSensitivityFragment extends BaseSettingFragment {
    /**
     * Message codes handled by uiHandler. ANIM_DURATION is the slide time of the landscape tips in
     * milliseconds, and it is also the delay before the matching animation-end message.
     */
    private static final int MESSAGE_SHOW_HINT = 1;
    private static final int MESSAGE_UPDATE_STATUS_FROM_LOCAL = 2;
    private static final int MESSAGE_SHOW_LANDSCAPE_TIPS = 3;
    private static final int MESSAGE_HIDE_LANDSCAPE_TIPS = 4;
    private static final int MESSAGE_HIDE_LANDSCAPE_TIPS_ANIM_END = 5;
    private static final int MESSAGE_SHOW_LANDSCAPE_TIPS_ANIM_END = 6;
    private static final int ANIM_DURATION = 300;
    /**
     * Raw motion values that the five slider stops map to. Each page has its own, so the fallback
     * copy made in onCreate changes them for its camera alone.
     */
    final int[] motionSensitivityValues = { 80, 85, 90, 95, 100 };
    /**
     * Copied over motionSensitivityValues in onCreate when the arguments carry a non-empty motion
     * sensitivity key string.
     */
    private static final int[] motionSensitivityFallback = { 30, 50, 80, 90, 100 };
    /**
     * Percent for each of the five stops, 25 apart. A level n from 1 to 5 maps to levelPercents[n
     * - 1], so level 3 is 50 and level 5 is 100.
     */
    private static final int[] levelPercents = { 0, 25, 50, 75, 100 };
    private final String logTag = "CameraSettingSensitiveFragment";
    /**
     * Chooses which hint text MESSAGE_SHOW_HINT shows and which tip showFirstRunHint asks for.
     */
    private int fullScreenHintStep = 1;
    private View rootView;
    DrawSeekBar motionSeekBar;
    DrawSeekBar soundSeekBar;
    SurfaceView portraitSurfaceView;
    OrientationHelper orientationLocker;
    SurfaceView landSurfaceView;
    SelectionImageView motionSelectionView;
    SelectionImageView landSelectionView;
    AlertDialog alertDialog;
    /**
     * Capability flags read from the arguments. Each hides or shows its section only together with
     * the matching AppConfig switch.
     */
    private boolean supportMotionSensitivity;
    private boolean supportSoundSensitivity;
    private boolean supportMotionRegions;
    /**
     * Encoded region string. initViews splits it and reads the first two parts as a selection and
     * the third as the most selections allowed.
     */
    private String keyMotionRegion;
    private MotionTipDialog sensitivityHintDialog;
    VideoPlayer videoPlayer;
    private GetVideoPlayerTask cameraStreamer;
    /**
     * Poll that waits for a surface to become valid. It is cancelled before a new one starts, so
     * at most one is running.
     */
    private BackgroundTask<?, ?, ?> surfaceTask;
    /**
     * Regions handed in by the host and applied in showFirstRunHint. saveMotionRegions replaces
     * them with the current selection before sending.
     */
    private ArrayList<MotionRegionInfo> motionRegionList;
    private ProgressDialog progressDialog5;
    /**
     * A level above 0 means the camera works in levels 1 to 5, and then the level, not the raw
     * value, is compared, sent and rolled back. -1 means no level.
     */
    int motionSensitivity;
    int soundSensitivity;
    int motionSensitivityLevel;
    int soundSensitivityLevel;
    CameraInfo cameraInfo;
    FullRelayProxy streamCallback;
    /**
     * A Handler built with no looper binds to the thread that creates the fragment. Timers and
     * posted request results reach the views through it.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_UPDATE_STATUS_FROM_LOCAL:
                // Looks the camera up again so that changes in status made elsewhere are picked
                // up. The message then posts itself again, which keeps a 10 second refresh running
                // until onDestroy removes it.
                cameraInfo = CameraManager.getInstance().findCameraById(cameraInfo.getSrcId());
                // Enables or disables the bars for the refreshed state before the next refresh is
                // scheduled.
                updateSeekBarsEnabled(PeerManager.isConnected(cameraInfo.getSrcId()));
                sendEmptyMessageDelayed(MESSAGE_UPDATE_STATUS_FROM_LOCAL, 10000);
                break;
            case MESSAGE_HIDE_LANDSCAPE_TIPS:
                hideLandscapeTips(ANIM_DURATION);
                break;
            case MESSAGE_SHOW_LANDSCAPE_TIPS:
                showLandscapeTips(ANIM_DURATION);
                break;
            case MESSAGE_HIDE_LANDSCAPE_TIPS_ANIM_END:
                // Makes sure both tip views are GONE once the hide time has passed, the same end
                // state the animation listeners set.
                rootView.findViewById(R.id.sensitive_tv_title_land)
                        .setVisibility(View.GONE);
                rootView.findViewById(R.id.sensitive_ll_motion_region_tips)
                        .setVisibility(View.GONE);
                break;
            case MESSAGE_SHOW_LANDSCAPE_TIPS_ANIM_END:
                // The show animation has ended. The tips stay for 5 seconds and then slide out
                // through MESSAGE_HIDE_LANDSCAPE_TIPS.
                uiHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_LANDSCAPE_TIPS,
                        5000);
                break;
            case MESSAGE_SHOW_HINT:
                // fullScreenHintStep picks between the two hint texts. Both are shown with tip 1.
                if (fullScreenHintStep == 1) {
                    sensitivityHintDialog
                            .setMessage(getString(R.string.full_screen_hint_content_new));
                    sensitivityHintDialog.showTip(1);
                } else {
                    sensitivityHintDialog
                            .setMessage(getString(R.string.full_screen_hint_content_new1));
                    sensitivityHintDialog.showTip(1);
                }
                break;
            }
        }
    };
    /**
     * Each time the camera comes online or goes offline, one status refresh is scheduled 10
     * seconds later. Every refresh then posts itself again, so repeated callbacks start more
     * refresh chains.
     */
    private EventCallback storageListener = new EventCallback() {
        @Override
        public void onComplete(String srcId) {
            uiHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_STATUS_FROM_LOCAL,
                    10000);
        }

        @Override
        public void onError(String srcId) {
            uiHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_STATUS_FROM_LOCAL,
                    10000);
        }

        @Override
        public void onResult(EventType type, Object data) {
        }

        @Override
        public void onNotify(String srcId, int type, Object data) {
        }
    };
    /**
     * Keeps the value each setting had before its last change, so restoreValue can undo one failed
     * request.
     */
    private TimeRangeHolder sensitivityState = new TimeRangeHolder(this);
    /**
     * Shared by both bars, which are told apart by view id. onProgressChanged only works out the
     * label text from a local copy of the position. The value to store is computed and sent in
     * onStopTrackingTouch, once per drag.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Starts at Integer.MIN_VALUE so the first change sets the label. After that, a position
        // that maps to the same label value skips the update.
        private int lastProgress = Integer.MIN_VALUE;

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // step and maxvalue rescale the position for the label from DrawSeekBar's percentage
            // bounds. Changing progress here does not move the bar. Only setActualMax touches the
            // bar itself.
            int step = 100 - DrawSeekBar.MIN_PERCENTAGE;

            int maxvalue = (int) (DrawSeekBar.MAX_PERCENTAGE - DrawSeekBar.MIN_PERCENTAGE);
            switch (seekBar.getId()) {
            case R.id.alerts_sb_motion_controller:
                if (AppConfig.appMode == AppMode.Gospell) {
                    // In that app mode the label shows the position rescaled and shifted up by 91,
                    // and the bar's actual max is set from step.
                    progress = progress * maxvalue / step;
                    motionSeekBar.setActualMax(step * 100 / 55);
                    progress += 91;
                } else if (!AppConfig.hasVariableMotionSensitivity) {
                    // Otherwise, unless the config allows any motion value, the label value is
                    // snapped to the nearest mark.
                    progress = snapToSection(progress, motionSeekBar.getMax());
                }
                break;
            case R.id.alerts_sb_sound_controller:
                // Sound labels are rescaled the same way and shifted to start at 80.
                progress = progress * maxvalue / step;
                soundSeekBar.setActualMax(step * 100 / 20);
                progress += 80;
                break;
            }
            // Only a changed label value rewrites the text. In that app mode it gets a unit, and
            // elsewhere the text is cleared.
            if (progress != lastProgress) {
                lastProgress = progress;
                if (AppConfig.appMode == AppMode.Gospell) {
                    switch (seekBar.getId()) {
                    case R.id.alerts_sb_motion_controller:
                        ((DrawSeekBar) seekBar).setText(progress + "%");
                        break;
                    case R.id.alerts_sb_sound_controller:
                        ((DrawSeekBar) seekBar).setText(progress + " db");
                        break;
                    }
                } else {
                    ((DrawSeekBar) seekBar).setText(null);
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            DrawSeekBar dseekBar = (DrawSeekBar) seekBar;
            int progress = dseekBar.getProgress();
            int max = dseekBar.getMax();
            // sectionPercent is 100 / (5 - 1) = 25, the distance between two stops in percent.
            int sectionPercent = 100 / (levelPercents.length - 1);
            switch (seekBar.getId()) {
            case R.id.alerts_sb_sound_controller:
                // Snaps the thumb to the nearest mark, then rescales it into the part above 80.
                // For example, with max 100, progress 50 becomes 50 * 20 / 100 + 80 = 90.
                progress = snapToNearestSection(progress, max);
                dseekBar.setProgress(progress);
                int sound = progress * (max - 80) / max + 80;
                // When the camera works in levels, the snapped mark is sent as a level number
                // instead.
                if (soundSensitivityLevel > 0) {
                    sound = progress * 100 / max / sectionPercent + 1;
                }

                if ((soundSensitivityLevel > 0 ? soundSensitivityLevel : soundSensitivity) != sound) {
                    sendRequest(29, sound);
                }
                break;
            case R.id.alerts_sb_motion_controller:
                if (AppConfig.appMode == AppMode.Gospell) {
                    // Adds back the 91 taken off when initViews placed the stored value on the
                    // bar, so progressToSensitivity sees a raw value again.
                    progress += 91;
                } else if (soundSensitivityLevel <= 0
                        && !AppConfig.hasVariableMotionSensitivity) {
                    // Snaps to a mark and turns the position into a percent. For example, a
                    // snapped position of 150 on a bar with max 200 gives 150 * 100 / 200 = 75.
                    // This step is skipped when a sound level is stored or the config allows
                    // variable motion values.
                    progress = snapToNearestSection(progress, max);
                    progress = progress * 100 / max;
                }

                boolean gospell = AppConfig.appMode == AppMode.Gospell;
                // Outside Gospell the bar position is already a percent; it is taken to the
                // nearest stop.
                int percent = gospell ? progressToSensitivity(progress)
                        : Math.round(progress / (float) sectionPercent) * sectionPercent;
                // Level cameras get the stop number from 1 to 5, so 75 percent is sent as 75 / 25
                // + 1 = 4. Other cameras get the raw value for that stop, so 50 percent becomes
                // motionSensitivityValues[2], which is 90 with the default table.
                if (motionSensitivityLevel > 0) {
                    progress = percent / sectionPercent + 1;
                } else if (!gospell) {
                    progress = sensitivityToProgress(percent);
                }

                // Outside that app mode the bar is set to the stop percent. In that mode it is set
                // to the raw value that sensitivityToProgress returns for the percent.
                dseekBar.setProgress(gospell ? sensitivityToProgress(percent) : percent);
                // A request is sent only when the value to send differs from the stored level or
                // value.
                if ((motionSensitivityLevel > 0 ? motionSensitivityLevel : motionSensitivity) != progress) {
                    sendRequest(15, progress);
                }
                break;
            }
        }
    };
    /**
     * Gets the player the streamer hands out. The surface is attached on the UI thread, and then
     * the camera's live view is opened in it.
     */
    private GetVideoPlayerTask.Callback streamListener = new GetVideoPlayerTask.Callback() {
        @Override
        public void onFinished(final VideoPlayer player, FullRelayProxy proxy) {
            // Nothing happens when no player came back or when cameraStreamer has already been
            // cleared by stopStreaming or by the end of a stream.
            if (player != null && cameraStreamer != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The player field is swapped while holding the fragment's lock.
                        synchronized (MotionSensitivityFragment.this) {
                            videoPlayer = player;
                            if (null == videoPlayer) {
                                Logger.debug(logTag,
                                        "Failed to get video player");
                                return;
                            }
                            videoPlayer.setSpeed(0);
                            // The streamer may have been cancelled between the callback and this
                            // run. The new player is then closed at once, and its listener is
                            // cleared, instead of being attached.
                            if (cameraStreamer == null
                                    || cameraStreamer.isCancelled()) {
                                if (videoPlayer != null) {
                                    videoPlayer.close(streamCallback);
                                    if (streamCallback != null) {
                                        streamCallback.clearListener();
                                    }
                                }
                                return;
                            }
                            // A pending surface poll would attach a surface again later. It is
                            // dropped because the player is attached right here.
                            if (surfaceTask != null) {
                                surfaceTask.cancel(true);
                                surfaceTask = null;
                            }
                            if (videoPlayer != null) {
                                if (streamCallback != null) {
                                    streamCallback.clearListener();
                                }
                                // Attaches the holder of the view that matches isIsland() first,
                                // and only then starts live video for this camera.
                                if (orientationLocker != null
                                        && orientationLocker.isIsland()) {
                                    videoPlayer.setSurface(landSurfaceView.getHolder());
                                } else
                                    videoPlayer.setSurface(portraitSurfaceView.getHolder());
                                videoPlayer.startLive(cameraInfo.getSrcId());
                            }
                        }
                    }

                });
            }
        }
    };
    /**
     * Acts only on size or format changes. The current player is pointed again at the holder of
     * the view that matches isIsland(), and nothing is done while no player exists.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            if (videoPlayer != null) {
                if (orientationLocker != null && orientationLocker.isIsland()) {
                    videoPlayer.setSurface(landSurfaceView.getHolder());
                    return;
                }
                videoPlayer.setSurface(portraitSurfaceView.getHolder());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * Public no-argument constructor, which the platform uses when it recreates the fragment.
     */
    public MotionSensitivityFragment() {
    }

    /**
     * Hands the result host and the activity to BaseSettingFragment. The callback that
     * finishWithResult reports to comes from there.
     */
    public MotionSensitivityFragment(SettingHost resultCallback,
            android.support.v4.app.FragmentActivity manager) {
        super(resultCallback, manager);
    }

    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers storageListener here, and onDestroy must remove it. Everything else comes from
        // the arguments. A known camera id is required because initViews reads cameraInfo right
        // away.
        super.onCreate(savedInstanceState);

        PeerManager.addListener(storageListener);

        Bundle args = getArguments();
        if (args != null) {
            // A non-empty motion key string switches this page to the fallback table. The default
            // motion value below is then motionSensitivityFallback[2], which is 80, instead of 90.
            if (!TextUtils.isEmpty(args
                    .getString("com.talmera.aws.SupportMotionSensitivityKey"))) {
                for (int i = 0; i < motionSensitivityValues.length; ++i)
                    motionSensitivityValues[i] = motionSensitivityFallback[i];
            }
            cameraInfo = CameraManager.getInstance().findCameraById(
                    args.getString("com.talmera.aws.src"));
            // In that app mode, a camera not found among the user's own cameras is looked up among
            // shared ones.
            if (cameraInfo == null
                    && AppConfig.appMode == com.arcsoft.privarex.AppMode.HemuPro) {
                cameraInfo = CameraManager.getInstance()
                        .findSharedCameraById(
                                args.getString("com.talmera.aws.src"));
            }

            // Without stored values, motion starts at the middle raw value, sound at 50, and both
            // levels at -1, meaning no level.
            motionSensitivity = args.getInt(
                    "com.talmera.aws.AlertsMotionSensitive",
                    motionSensitivityValues[motionSensitivityValues.length / 2]);
            motionSensitivityLevel = args.getInt(
                    "com.talmera.aws.AlertsMotionSensitivityLevel", -1);
            soundSensitivity = args.getInt("com.talmera.aws.AlertsSoundSensitive", 50);
            soundSensitivityLevel = args.getInt(
                    "com.talmera.aws.AlertsSoundSensitivityLevel", -1);
            // Outside that app mode, sound values below 80, the bottom of the sound range, are
            // raised to 80. The default 50 therefore becomes 80.
            if (soundSensitivity < 80
                    && AppConfig.appMode != com.arcsoft.privarex.AppMode.Gospell) {
                soundSensitivity = 80;
            }
            supportSoundSensitivity = args.getBoolean(
                    "com.talmera.aws.SupportSoundSensitivity", false);
            supportMotionSensitivity = args.getBoolean(
                    "com.talmera.aws.SupportMotionSensitivity", false);
            // One app mode turns regions off whatever the arguments say.
            supportMotionRegions = AppConfig.appMode == com.arcsoft.privarex.AppMode.Kenxen ? false
                    : args.getBoolean("com.talmera.aws.SupportMotionRegions", false);
            keyMotionRegion = args.getString("com.talmera.aws.SupportKeyMotionRegion");
            motionRegionList = args
                    .getParcelableArrayList("com.talmera.aws.MotionRegionList");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initViews must run before showFirstRunHint, which uses motionSelectionView. The layout
        // is inflated without a parent, so the root view's layout attributes are not applied from
        // container.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.camera_setting_sensitive, null);
        initViews();
        showFirstRunHint();

        return rootView;
    }

    @Override
    public void onPause() {
        // Closes the player, which gives back its stream, and drops the reference, so that later
        // callbacks do not use a closed player.
        if (videoPlayer != null) {
            videoPlayer.close(streamCallback);
            videoPlayer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the preview that onPause closed. startPreview restarts streaming through
        // startStreaming, which stops any earlier stream first.
        if (com.arcsoft.privarex.AppConfig.motionRegionsEnabled && supportMotionRegions)
            startPreview();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Undoes the listener registration from onCreate and ends the 10 second refresh chain.
        PeerManager.removeListener(storageListener);
        uiHandler.removeMessages(MESSAGE_UPDATE_STATUS_FROM_LOCAL);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Switches layouts by isIsland() rather than by newConfig, and only when landscape support
        // is on.
        Logger.debug("onConfigurationChanged",
                "sensitive fragment oreintation changed: "
                        + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        // Pending tip timers are dropped first so show or hide steps queued for the old layout do
        // not run on the new one.
        uiHandler.removeMessages(MESSAGE_SHOW_LANDSCAPE_TIPS);
        uiHandler.removeMessages(MESSAGE_HIDE_LANDSCAPE_TIPS);
        if (AppConfig.supportLandscape) {
            if (orientationLocker != null && orientationLocker.isIsland()) {
                rootView.findViewById(R.id.sensitive_ll_portrait).setVisibility(
                        View.GONE);
                rootView.findViewById(R.id.sensitive_rl_land).setVisibility(
                        View.VISIBLE);
                if (portraitSurfaceView != null) {
                    portraitSurfaceView.setVisibility(View.GONE);
                }
                if (landSurfaceView != null) {
                    landSurfaceView.setVisibility(View.VISIBLE);
                }
                // The selection drawn in the view being left is copied into the view being shown,
                // so regions survive the switch.
                landSelectionView.copySelectionFrom(motionSelectionView);
                setFullScreen(true);
                // Shows the tips at once without animation. The 5 second auto-hide is set only by
                // the animated path, so these tips stay until a selection change hides them.
                showLandscapeTips(0);
                if (videoPlayer != null) {
                    // The player is detached before startSurfaceOutput attaches it to the new
                    // view, at once if that surface is valid or after polling.
                    videoPlayer.setSurface((SurfaceHolder) null);
                    startSurfaceOutput(landSurfaceView);
                    Logger.debug(
                            "TestSurfaceView",
                            String.format(
                                    "set land surface view, valid=[%s]",
                                    landSurfaceView.getHolder().getSurface()
                                            .isValid()));
                }
            } else {
                rootView.findViewById(R.id.sensitive_ll_portrait)
                        .setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.sensitive_rl_land).setVisibility(
                        View.GONE);
                if (portraitSurfaceView != null) {
                    portraitSurfaceView.setVisibility(View.VISIBLE);
                }
                if (landSurfaceView != null) {
                    landSurfaceView.setVisibility(View.GONE);
                }
                motionSelectionView.copySelectionFrom(landSelectionView);
                setFullScreen(false);
                if (videoPlayer != null) {
                    // Cancels a poll that may still be waiting for the landscape surface, so it
                    // cannot attach that surface later.
                    if (surfaceTask != null) {
                        surfaceTask.cancel(true);
                        surfaceTask = null;
                    }
                    videoPlayer.setSurface((SurfaceHolder) null);
                    startSurfaceOutput(portraitSurfaceView);
                    Logger.debug(
                            "TestSurfaceView",
                            String.format("set port surface, valid=[%s]",
                                    portraitSurfaceView.getHolder().getSurface()
                                            .isValid()));
                }
            }
        }
    }

    /**
     * Sets up the two bars, hides each by capability, wires the region views and their buttons,
     * and starts the preview when regions are on. It reads cameraInfo, so onCreate must have found
     * the camera.
     */
    private void initViews() {
        rootView.findViewById(R.id.sensitive_tv_title).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleBack(
                                AppConfig.motionRegionsEnabled && supportMotionRegions);
                    }
                });

        motionSeekBar = (DrawSeekBar) rootView
                .findViewById(R.id.alerts_sb_motion_controller);
        if (AppConfig.appMode == AppMode.Gospell) {
            // In that app mode the stored value is shifted down by 91 and scaled. With max 100, 95
            // gives (4 * 100) / 9 = 44, which is then snapped to a mark.
            motionSeekBar.setProgress(snapToSection(
                    (motionSensitivity - 91) * motionSeekBar.getMax()
                            / (motionSeekBar.getMax() - 91),
                    motionSeekBar.getMax()));
        } else {
            // Elsewhere the raw value is turned into a stop percent. With the default table, 87
            // lies between 85 and 90, is closer to 85, and gives 25.
            motionSeekBar.setProgress(progressToSensitivity(motionSensitivity));
        }
        motionSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (!AppConfig.hasMotionSensitivity || !supportMotionSensitivity) {
            rootView.findViewById(R.id.ll_motion_sentive).setVisibility(
                    View.GONE);
        }

        soundSeekBar = (DrawSeekBar) rootView
                .findViewById(R.id.alerts_sb_sound_controller);
        // Five sections match the five stops used by the level and percent tables.
        soundSeekBar.setSection(5);
        if (AppConfig.appMode == AppMode.Gospell) {
            soundSeekBar.setProgress(soundSensitivity);
        } else if (soundSensitivityLevel > 0) {
            // A stored level is shown as its percent, so level 4 puts the bar at 75.
            soundSeekBar.setProgress(levelToValue(soundSensitivityLevel));
        } else {
            // A raw sound value is scaled from the range above 80 onto the bar. With max 100, 90
            // gives 10 * 100 / 20 = 50, which is then snapped.
            soundSeekBar.setProgress(snapToNearestSection(
                    (soundSensitivity - 80) * soundSeekBar.getMax()
                            / (soundSeekBar.getMax() - 80),
                    soundSeekBar.getMax()));
        }
        soundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (!AppConfig.hasSoundSensitivity || !supportSoundSensitivity)
            rootView.findViewById(R.id.ll_sound_sentive).setVisibility(
                    View.GONE);

        // Sets the initial enabled state. The 10 second refresh keeps it current once a peer event
        // has scheduled it.
        updateSeekBarsEnabled(PeerManager.isConnected(cameraInfo
                .getSrcId()));

        OnSelectionChangedListener selectionChangedListener = new OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(SelectionAction action,
                    ImageSelection selection) {
                // ADD and DELECT_ALL slide the tips out, and CLEAR_ALL and REMOVE bring them back.
                // Both region views share this listener.
                switch (action) {
                case ADD:
                case DELECT_ALL:
                    hideLandscapeTips(ANIM_DURATION);
                    break;
                case CLEAR_ALL:
                case REMOVE:
                    showLandscapeTips(ANIM_DURATION);
                    break;
                default:
                    break;
                }
            }

        };

        motionSelectionView = (SelectionImageView) rootView
                .findViewById(R.id.motionregion_select);
        motionSelectionView
                .setSelectionChangedListener(selectionChangedListener);
        rootView.findViewById(R.id.motionregion_detele).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        motionSelectionView.clearAllSelection();

                    }
                });
        // The full-screen button is offered only on phones when landscape support is on. Otherwise
        // it is hidden.
        if (DeviceUtils.isPhone(activity)
                && com.arcsoft.privarex.AppConfig.supportLandscape) {
            rootView.findViewById(R.id.motionregion_iv_full_screen)
                    .setOnClickListener(new OnClickListener() {

                        @SuppressLint("NewApi") @Override
                        public void onClick(View v) {
                            setOrientationLock(true);
                        }
                    });
        } else
            rootView.findViewById(R.id.motionregion_iv_full_screen)
                    .setVisibility(View.GONE);

        landSelectionView = (SelectionImageView) rootView
                .findViewById(R.id.sensitive_siv_select_land);
        landSelectionView
                .setSelectionChangedListener(selectionChangedListener);
        landSelectionView.setShowEdgeLines(true);
        rootView.findViewById(R.id.sensitive_iv_portrait).setOnClickListener(
                new OnClickListener() {

                    @SuppressLint("NewApi") @Override
                    public void onClick(View v) {
                        setOrientationLock(false);
                    }
                });

        rootView.findViewById(R.id.sensitive_tv_clear_all_land)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        landSelectionView.clearAllSelection();
                    }
                });

        if (com.arcsoft.privarex.AppConfig.motionRegionsEnabled && supportMotionRegions) {
            rootView.findViewById(R.id.delection_areas_controller)
                    .setVisibility(View.VISIBLE);
            // Expects at least three separated parts, and shorter strings are ignored. A part that
            // is not a number is logged without stopping the setup, though addSelection may
            // already have run.
            if (!TextUtils.isEmpty(keyMotionRegion)) {
                String[] sa = SeparatorParser
                        .splitEncodedValue(keyMotionRegion);
                if (sa != null && sa.length > 2) {

                    try {
                        motionSelectionView.addSelection(Integer.parseInt(sa[0]),
                                Integer.parseInt(sa[1]));
                        motionSelectionView.setMaxSelection(Integer.parseInt(sa[2]));
                    } catch (NumberFormatException e) {
                        Logger.debug(
                                logTag,
                                String.format(
                                        "Failed to parse motion region: %s",
                                        keyMotionRegion));
                    }
                }
            }
            portraitSurfaceView = (SurfaceView) rootView
                    .findViewById(R.id.motionregion_sv_video);

            landSurfaceView = (SurfaceView) rootView
                    .findViewById(R.id.sensitive_sv_video_land);
            // Both surface views are looked up above because startPreview sizes them.
            startPreview();
        }
    }

    private void showFirstRunHint() {
        // Applies the regions handed in by the host before the first-run check.
        motionSelectionView.setSelection(motionRegionList);
        PreferenceStore pref = PreferenceStore.open(activity,
                "GeneralInfo");
        boolean showDialog = pref.getBoolean(
                "ShowMotionDlg", false);
        // The flag is stored before the dialog is checked, so the hint is offered on the first
        // visit alone, even when no dialog exists.
        if (!showDialog) {
            pref.putBoolean("ShowMotionDlg", true);
            pref.apply();
            if (sensitivityHintDialog != null) {
                sensitivityHintDialog.showTip(fullScreenHintStep);
            }

        }
    }

    private void startPreview() {
        try {
            // Video setup runs only when the camera is online or reachable. The thumbnail part
            // below runs in both cases.
            if (cameraInfo.isOnlineOrReachable()) {
                if (portraitSurfaceView == null)
                    return;
                SurfaceHolder holder = portraitSurfaceView.getHolder();
                holder.addCallback(surfaceCallback);
                holder.setSizeFromLayout();
                holder.setFormat(DeviceUtils.getPixelFormat());
                if (AppConfig.appMode.isEnabled()) {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                } else {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) rootView
                        .findViewById(R.id.motionregion_rl_selection_area)
                        .getLayoutParams();
                // Phones use the screen width minus the selection area's side margins, while other
                // devices use half the screen width.
                int screenWidth = DeviceUtils.isPhone(activity)
                        ? DeviceUtils
                                .getScreenWidth((Context) activity) - p.leftMargin
                                - p.rightMargin
                        : DeviceUtils
                                .getScreenWidth((Context) activity) / 2;
                int[] wh = AppConfig.appMode.getVideoSize();
                LayoutParams lp = portraitSurfaceView.getLayoutParams();
                lp.width = screenWidth;
                // Keeps the video's aspect ratio. For example, width 1000 with a 1280 by 720 video
                // size gives 1000 * 720 / 1280 = 562.
                lp.height = screenWidth * wh[1] / wh[0];
                portraitSurfaceView.setLayoutParams(lp);
                holder = portraitSurfaceView.getHolder();
                holder.addCallback(surfaceCallback);
                holder.setSizeFromLayout();
                holder.setFormat(DeviceUtils.getPixelFormat());
                if (AppConfig.appMode.isEnabled()) {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                } else {
                    holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }

                // Watches every layout pass of the landscape selection view. Comparing sizes first
                // avoids calling setLayoutParams, which requests another layout, on every pass.
                landSelectionView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new OnGlobalLayoutListener() {

                                    @Override
                                    public void onGlobalLayout() {
                                        // keep the landscape video the size of its selection area
                                        if (landSurfaceView == null)
                                            return;
                                        LayoutParams landParams = landSurfaceView
                                                .getLayoutParams();
                                        if (landParams.width != landSelectionView.getWidth()
                                                || landParams.height != landSelectionView.getHeight()) {
                                            landParams.width = landSelectionView.getWidth();
                                            landParams.height = landSelectionView.getHeight();
                                            landSurfaceView.setLayoutParams(landParams);
                                        }
                                    }
                                });
                startStreaming();
            }
            // The stored thumbnail for this camera fills both selection views as their image.
            String path = DeviceUtils.getThumbnailPath(activity,
                    cameraInfo.getSrcId());

            File file = new File(path);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                motionSelectionView.setImageURI(uri);
                landSelectionView.setImageURI(uri);
                // When offline, the portrait surface is sized from the thumbnail's own width and
                // height. A non-positive size falls back to the mode's video size.
                if (!cameraInfo.isOnlineOrReachable()) {
                        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) rootView
                                .findViewById(R.id.motionregion_rl_selection_area)
                                .getLayoutParams();
                        int screenWidth = DeviceUtils
                                .isPhone(activity) ? DeviceUtils
                                .getScreenWidth((Context) activity) - p.leftMargin
                                - p.rightMargin
                                : DeviceUtils
                                        .getScreenWidth((Context) activity) / 2;
                        int[] wh = BitmapLoader.getImageSize(file.getAbsolutePath());
                        if (wh[0] <= 0 || wh[1] <= 0)
                            wh = AppConfig.appMode.getVideoSize();
                        LayoutParams lp = portraitSurfaceView
                                .getLayoutParams();
                        lp.width = screenWidth;
                        lp.height = screenWidth * wh[1] / wh[0];
                        portraitSurfaceView.setLayoutParams(lp);
                }

            } else {
                // Without a thumbnail, both selection views get a black background and the surface
                // is sized from the video size.
                motionSelectionView.setBackgroundColor(Color.BLACK);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) rootView
                        .findViewById(R.id.motionregion_rl_selection_area)
                        .getLayoutParams();
                int screenWidth = DeviceUtils.isPhone(activity)
                        ? DeviceUtils
                                .getScreenWidth((Context) activity) - p.leftMargin
                                - p.rightMargin
                        : DeviceUtils
                                .getScreenWidth((Context) activity) / 2;
                int[] wh = AppConfig.appMode.getVideoSize();
                LayoutParams lp = portraitSurfaceView.getLayoutParams();
                lp.width = screenWidth;
                lp.height = screenWidth * wh[1] / wh[0];
                portraitSurfaceView.setLayoutParams(lp);
                landSelectionView.setBackgroundColor(Color.BLACK);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError anywhere in this setup is printed, and the rest of the setup is
            // skipped.
            e.printStackTrace();
        }
    }

    private void startSurfaceOutput(final SurfaceView surfaceView) {
        // Any earlier poll is cancelled first, so only the newest target view gets attached.
        if (surfaceTask != null) {
            surfaceTask.cancel(true);
            surfaceTask = null;
        }
        final Surface sf = surfaceView.getHolder().getSurface();
        // When the surface is already valid, the player is attached, set to speed 0 and restarted
        // straight away.
        if (sf.isValid()) {
            if (videoPlayer != null) {
                videoPlayer.setSurface(surfaceView.getHolder());
                videoPlayer.setSpeed(0);
                videoPlayer.restart();
            }
        } else {
            surfaceTask = new BackgroundTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Checks every 100 ms until the surface is valid or the task is cancelled.
                        // An interrupt ends the wait early.
                        while (!isCancelled()) {
                            if (sf.isValid()) {
                                break;
                            }
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs after the wait and attaches only if a player still exists, since
                    // stopStreaming or onPause may have cleared it.
                    if (videoPlayer != null) {
                        videoPlayer.setSurface(surfaceView.getHolder());
                        videoPlayer.setSpeed(0);
                        videoPlayer.restart();
                    }
                }

            }.execute();
        }
    }

    /**
     * Any earlier streamer, poll and player are stopped first, so one stream is open at a time.
     * The player comes back through streamListener.
     */
    private void startStreaming() {
        stopStreaming();
        cameraStreamer = new GetVideoPlayerTask("", new PlayerListener() {

                    @Override
                    public void attach(Playable mediaPlayer2) {
                    }

                    @Override
                    public void detach(Playable mediaPlayer2) {
                    }

                    @Override
                    public void onPlayChanged(Playable mediaPlayer2, boolean isLoading) {
                    }

                    /**
                     * Status 0 is a stream that ended with the error code result.
                     */
                    @Override
                    public void onProgressRange(Playable mediaPlayer2, int status,
                            int result) {
                        if (status == 0) {
                            // Once the stream ends, cameraStreamer is cleared, so a late
                            // onFinished will stop the player instead of attaching it.
                            cameraStreamer = null;
                            RequestResultHandler
                                    .handleError(
                                            activity,
                                            result,
                                            String.format("\"%s\";\"Local\"",
                                                    cameraInfo.getSrcId()));
                        }
                    }

                    @Override
                    public void onProgress(Playable mediaPlayer2, int progress) {
                    }

                    @Override
                    public void onSeekChanged(Playable mediaPlayer2, boolean isLoading) {
                    }

                    @Override
                    public void release(Playable mediaPlayer2) {
                    }

                    @Override
                    public void setState(int state) {
                    }
                }, streamListener);
        cameraStreamer.start();
    }

    private void stopStreaming() {
        // Stops in order: the surface poll, then the streamer, then the player, which is closed
        // with streamCallback and cleared.
        if (surfaceTask != null) {
            surfaceTask.cancel(true);
            surfaceTask = null;
        }
        if (cameraStreamer != null) {
            cameraStreamer.cancel();
            cameraStreamer = null;
        }
        if (videoPlayer != null) {
            videoPlayer.close(streamCallback);
            videoPlayer = null;
        }

    }

    /**
     * Saves the current value into sensitivityState before overwriting it, so restoreValue can put
     * it back. The level field is used when a level is stored, otherwise the raw field. Any
     * command other than 15 or 29, such as 56 for regions, finishes the page at once with the
     * current selection.
     */
    private void applyChangedValue(int groupId, int commandId, Object value) {
        if (commandId == 15) {

            if (motionSensitivityLevel > 0) {
                sensitivityState.previousMotionLevel = motionSensitivityLevel;
                motionSensitivityLevel = (Integer) value;
            } else {
                sensitivityState.previousMotionSensitivity = motionSensitivity;
                motionSensitivity = (Integer) value;
            }

        } else if (commandId == 29) {
            if (soundSensitivityLevel > 0) {
                sensitivityState.previousSoundLevel = soundSensitivityLevel;
                soundSensitivityLevel = (Integer) value;
            } else {
                sensitivityState.previousSoundSensitivity = soundSensitivity;
                soundSensitivity = (Integer) value;
            }
        } else
            finishWithResult(true);
    }

    private void restoreValue(int commandId) {
        // Puts back only the value kept by the last applyChangedValue for that command, which
        // undoes one step. Other commands change nothing.
        if (commandId == 15) {
            if (motionSensitivityLevel > 0)
                motionSensitivityLevel = sensitivityState.previousMotionLevel;
            else
                motionSensitivity = sensitivityState.previousMotionSensitivity;
        } else if (commandId == 29) {
            if (soundSensitivityLevel > 0)
                soundSensitivityLevel = sensitivityState.previousSoundLevel;
            else
                soundSensitivity = sensitivityState.previousSoundSensitivity;
        }
    }

    private void sendRequest(final int commandId, final Object value) {
        Context context = activity.getApplicationContext();
        // With local requests, a progress dialog shows and the value is applied only after
        // success. Otherwise the value is applied first and rolled back if the reply reports
        // failure.
        if (com.arcsoft.privarex.AppConfig.useLocalRequest)
            showProgress();
        else
            applyChangedValue(1793, commandId, value);
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), 1793,
                    commandId, value, new PurchaseListener() {

                        @Override
                        public void onResult(String deviceId, int command, int subCommand,
                                Object data, final int resultCode) {
                            // The result is posted to uiHandler, so dialogs and field changes run
                            // on its thread.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (com.arcsoft.privarex.AppConfig.useLocalRequest) {
                                        dismissProgress();
                                    }

                                    // A result code of 0 or 1 counts as success. Anything else,
                                    // including no answer (-1), rolls the value back.
                                    if (resultCode == 0 || resultCode == 1) {
                                        if (com.arcsoft.privarex.AppConfig.useLocalRequest)
                                            applyChangedValue(1793,
                                                    commandId, value);
                                        finishWithResult(true);
                                        return;
                                    }

                                    restoreValue(commandId);
                                    showSetFailedDialog();
                                }
                            });
                        }

                    });
        } else {
            com.arcsoft.privarex.xmpp.XmppValueMessage request;
            // Command 56 carries the region list, so the message is built with the list
            // constructor.
            if (commandId == 56) {
                request = new com.arcsoft.privarex.xmpp.XmppValueMessage(1793, 56,
                        (List<MotionRegionInfo>) value);
            } else
                request = new com.arcsoft.privarex.xmpp.XmppValueMessage(1793, commandId, value);
            com.arcsoft.privarex.xmpp.XmppSender.send(cameraInfo.getSrcId(), request,
                    new com.arcsoft.privarex.xmpp.XmppResultListener() {
                        @Override
                        public void onResult(String srcId, com.arcsoft.privarex.xmpp.XmppMessage msg, com.arcsoft.privarex.xmpp.XmppResponse ack) {
                            int errCode = ack.getResultCode();

                            if (com.arcsoft.privarex.AppConfig.useLocalRequest)
                                dismissProgress();
                            // On this path only result code 0 counts as success. Any other code
                            // rolls the value back and shows the failure dialog.
                            if (errCode == 0) {
                                if (com.arcsoft.privarex.AppConfig.useLocalRequest)
                                    applyChangedValue(1793, commandId, value);
                                finishWithResult(true);
                                return;
                            }
                            restoreValue(commandId);
                            showSetFailedDialog();
                            return;
                        }
                    });
        }
    }

    private void updateSeekBarsEnabled(boolean deviceAllowed) {
        // Enabled when the peer is connected and the camera reports online, or whenever the camera
        // is subscribed.
        boolean sbEnabled = deviceAllowed && cameraInfo.isStatusOnline()
                || cameraInfo.isSubscribed() ? true : false;
        setControlEnabled(motionSeekBar, sbEnabled);
        setControlEnabled(soundSeekBar, sbEnabled);
    }

    private void setControlEnabled(View ctrl, boolean enabled) {

        // A disabled control may still stay usable: with fallback selection allowed and no pending
        // update, it stays enabled but is marked selected. Otherwise it is disabled and
        // unselected.
        if (enabled) {
            ctrl.setEnabled(true);
            ctrl.setSelected(false);
        } else if (AppConfig.canFallbackSelection
                && !cameraInfo.hasPendingUpdate()) {
            ctrl.setEnabled(true);
            ctrl.setSelected(true);
        } else {
            ctrl.setEnabled(false);
            ctrl.setSelected(false);
        }
    }

    final void showSetFailedDialog() {
        // Dismisses any earlier dialog so only one is held in alertDialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AlertDialog.Builder builder = DialogBuilder.newBuilder(activity);
        alertDialog = builder
                .setTitle(getResources().getString(R.string.hmm))
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(
                        getResources()
                                .getString(R.string.setting_face_got_it),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Shown when back is pressed with no regions drawn while at least one is required.
     */
    private void showAreaRequiredDialog() {
        AlertDialog.Builder builder = DialogBuilder.newBuilder(activity);
        AlertDialog dialog = builder
                .setTitle(
                        getResources().getString(
                                R.string.detection_area_not_so_fast))
                .setMessage(R.string.detection_area_at_least_once_region)
                .setPositiveButton(
                        getResources()
                                .getString(R.string.setting_face_got_it),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Creates the helper on first use, then switches isIsland on for locked and off for unlocked.
     */
    @SuppressLint("NewApi") private void setOrientationLock(boolean locked) {
        if (locked) {
            if (orientationLocker == null)
                orientationLocker = new OrientationHelper(activity);
            orientationLocker.setIsland(true);
        } else {
            if (orientationLocker == null)
                orientationLocker = new OrientationHelper(activity);
            orientationLocker.setIsland(false);
        }
    }

    /**
     * Walks the adjacent pairs of DrawSeekBar.levelRatios, scaled by max, and returns the nearer
     * mark of the pair that contains the value. If the marks are 25 and 50, 40 snaps to 50 (15
     * away against 10), and a tie goes to the right mark. A value outside every pair returns 0.
     */
    private int snapToSection(int percentValue, int max) {
        double[] sections = DrawSeekBar.levelRatios;
        for (int i = 0; i < sections.length - 1; i++) {
            int left = (int) (max * sections[i]);
            int right = (int) (max * sections[i + 1]);
            if (percentValue >= left && percentValue <= right) {
                return (Math.abs(percentValue - left) < Math
                        .abs(percentValue - right)) ? left : right;
            }
        }
        return 0;
    }

    /**
     * Uses the same rule as snapToSection: nearest mark of the containing pair, ties to the right,
     * and 0 when no pair contains the value.
     */
    final int snapToNearestSection(int percentValue, int max) {
        double[] sections = DrawSeekBar.levelRatios;
        for (int i = 0; i < sections.length - 1; i++) {
            int left = (int) (max * sections[i]);
            int right = (int) (max * sections[i + 1]);
            if (percentValue >= left && percentValue <= right) {
                return (Math.abs(percentValue - left) < Math
                        .abs(percentValue - right)) ? left : right;
            }
        }
        return 0;

    }

    /**
     * Finds the pair of raw values around progress and returns the stop percent of the nearer one,
     * with ties going left. With the default table, 87 gives 25, and 92.5 cannot occur because
     * values are ints. A value outside the table keeps the middle percent, 50. With a level
     * stored, the level's percent is returned instead, which expects a level from 1 to 5.
     */
    private int progressToSensitivity(int progress) {
        int sensitivity = levelPercents[2];
        if (motionSensitivityLevel <= 0) {

            for (int i = 0; i < motionSensitivityValues.length - 1; ++i)
                if (progress >= motionSensitivityValues[i] && progress <= motionSensitivityValues[i + 1]) {
                    if (Math.abs(motionSensitivityValues[i] - progress) <= Math.abs(motionSensitivityValues[i + 1] - progress)) {
                        sensitivity = levelPercents[i];
                    } else
                        sensitivity = levelPercents[i + 1];
                    break;
                }
        } else {
            sensitivity = levelPercents[motionSensitivityLevel - 1];
        }
        return sensitivity;
    }

    /**
     * With a level stored, the percent becomes the stop number, so 50 gives 3. Otherwise each of
     * the five percents maps to its raw value, and any other percent maps to the middle raw value.
     */
    private int sensitivityToProgress(int sensitivity) {
        int progress;
        if (motionSensitivityLevel > 0) {
            progress = (sensitivity / 25) + 1;
        } else {
            if (sensitivity == 0) {
                progress = motionSensitivityValues[0];
            } else if (sensitivity == 25) {
                progress = motionSensitivityValues[1];
            } else if (sensitivity == 50) {
                progress = motionSensitivityValues[2];
            } else if (sensitivity == 75) {
                progress = motionSensitivityValues[3];
            } else if (sensitivity == 100) {
                progress = motionSensitivityValues[4];
            } else
                progress = motionSensitivityValues[2];
        }
        return progress;
    }

    /**
     * With a sound level stored, 50 gives 50 / 25 + 1 = 3. Otherwise the value is squeezed into
     * the range above 80, so 50 gives 50 * 20 / 100 + 80 = 90.
     */
    private int soundToProgress(int sound) {
        int progress;
        if (soundSensitivityLevel > 0) {
            progress = (sound / 25) + 1;
        } else {
            progress = (sound * 20 / 100) + 80;
        }
        return progress;
    }

    /**
     * Returns the percent of the stored sound level, so level 2 gives 25. The argument itself is
     * returned only when no level is stored.
     */
    private int levelToValue(int level) {
        return soundSensitivityLevel > 0 ? levelPercents[soundSensitivityLevel - 1]
                : level;
    }

    @Override
    protected void showProgress() {
        // setCancelable(false) after show keeps the dialog up until dismissProgress runs, despite
        // the cancelable flag passed to show.
        progressDialog5 = ProgressDialog.show(getActivity(), null,
                getString(R.string.connecting_message), true, true);
        progressDialog5.setCancelable(false);
        progressDialog5.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.loading_anim_large));
    }

    @Override
    protected void dismissProgress() {
        // Exceptions from dismiss are printed and ignored, so a request result arriving after the
        // window has gone does not end the page.
        try {
            if (progressDialog5 != null) {
                progressDialog5.dismiss();
                progressDialog5 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showLandscapeTips(int animDuration) {
        View title = rootView.findViewById(R.id.sensitive_tv_title_land);
        View areaHints = rootView
                .findViewById(R.id.sensitive_ll_motion_region_tips);
        // Both views are made visible first. The slide-in runs only when a duration is given and
        // no earlier show animation is still pending.
        areaHints.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        if ((animDuration > 0)
                && !uiHandler.hasMessages(MESSAGE_SHOW_LANDSCAPE_TIPS_ANIM_END)) {
            // The area hints start one view height below their place and the title one height
            // above, and both slide in to rest.
            TranslateAnimation areaAnim = new TranslateAnimation(0, 0,
                    areaHints.getHeight(), 0);
            areaAnim.setDuration(animDuration);
            areaAnim.setInterpolator(new DecelerateInterpolator());

            TranslateAnimation titleAnim = new TranslateAnimation(0, 0,
                    -title.getHeight(), 0);
            titleAnim.setDuration(animDuration);
            titleAnim.setInterpolator(new DecelerateInterpolator());

            areaHints.startAnimation(areaAnim);
            title.startAnimation(titleAnim);
            // After the slide time, MESSAGE_SHOW_LANDSCAPE_TIPS_ANIM_END schedules the auto-hide 5
            // seconds later.
            uiHandler.sendEmptyMessageDelayed(
                    MESSAGE_SHOW_LANDSCAPE_TIPS_ANIM_END, animDuration);
        }
    }

    final void hideLandscapeTips(int animDuration) {
        final View title = rootView.findViewById(R.id.sensitive_tv_title_land);
        final View areaHints = rootView
                .findViewById(R.id.sensitive_ll_motion_region_tips);
        // Hides only visible tips that are not already sliding out. With a duration the views
        // slide away and turn GONE at the end, and with 0 they disappear at once.
        if ((areaHints.getVisibility() == View.VISIBLE)
                && !uiHandler
                        .hasMessages(MESSAGE_HIDE_LANDSCAPE_TIPS_ANIM_END)) {
            if (animDuration > 0) {
                TranslateAnimation areaAnim = new TranslateAnimation(0, 0, 0,
                        areaHints.getHeight());
                areaAnim.setDuration(animDuration);
                areaAnim.setInterpolator(new DecelerateInterpolator());
                areaAnim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        areaHints.setVisibility(View.GONE);
                    }
                });

                TranslateAnimation titleAnim = new TranslateAnimation(0, 0, 0,
                        -title.getHeight());
                titleAnim.setDuration(animDuration);
                titleAnim.setInterpolator(new DecelerateInterpolator());
                titleAnim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        title.setVisibility(View.GONE);
                    }
                });

                title.startAnimation(titleAnim);
                areaHints.startAnimation(areaAnim);
                uiHandler.sendEmptyMessageDelayed(
                        MESSAGE_HIDE_LANDSCAPE_TIPS_ANIM_END, animDuration);
            } else {
                areaHints.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }
        } else {
            // When the tips are already hidden or sliding out, the show is rescheduled instead, so
            // they come back after 3 seconds.
            uiHandler.removeMessages(MESSAGE_SHOW_LANDSCAPE_TIPS);
            uiHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_LANDSCAPE_TIPS,
                    3000);
        }

    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to handleBack. Other keys go to the base class.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            handleBack(AppConfig.motionRegionsEnabled && supportMotionRegions);
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    private void handleBack(boolean hasMotionRegion) {
        // Steps in order: leave the isIsland lock first, then handle changed or required regions,
        // otherwise return without saving regions.
        if (orientationLocker != null && orientationLocker.isIsland()) {
            orientationLocker.setIsland(false);
        } else if (hasMotionRegion
                && (motionSelectionView.isSelectionChanged() || motionSelectionView.getSelectionSize() == 0
                        && motionSelectionView.isSelectionRequired())) {
            // No regions while some are required blocks leaving with a dialog. Changed regions are
            // saved, and the page finishes when that request completes.
            if (motionSelectionView.getSelectionSize() == 0
                    && motionSelectionView.isSelectionRequired()) {
                showAreaRequiredDialog();
            } else
                saveMotionRegions();
        } else
            finishWithResult(false);
    }

    final void saveMotionRegions() {
        // Takes the current selection as the new list and sends it as command 56.
        motionRegionList = motionSelectionView.getSelection();
        sendRequest(56, motionRegionList);
    }

    private void finishWithResult(boolean saveMotionRegion) {
        // Stops streaming before the values are reported. The host gets both raw values and both
        // levels, and when regions are on, either the new selection or the one the page started
        // with.
        stopStreaming();
        Bundle result = new Bundle();
        result.putInt("com.talmera.aws.AlertsMotionSensitive", motionSensitivity);
        result.putInt("com.talmera.aws.AlertsMotionSensitivityLevel",
                motionSensitivityLevel);
        result.putInt("com.talmera.aws.AlertsSoundSensitive", soundSensitivity);
        result.putInt("com.talmera.aws.AlertsSoundSensitivityLevel",
                soundSensitivityLevel);
        if (AppConfig.motionRegionsEnabled && supportMotionRegions)
            result.putParcelableArrayList(
                    "com.talmera.aws.MotionRegionList",
                    saveMotionRegion ? motionSelectionView.getSelection()
                            : motionSelectionView.getOriginalSelection());
        if (callback != null)
            callback.onResult(result);
    }

    /**
     * Switching to full screen also clears the force-not-fullscreen flag, and switching back sets
     * it, so the two flags never both apply.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }
    }

    final void showMotionRegionFailedDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        AlertDialog.Builder builder = DialogBuilder.newBuilder(activity);
        alertDialog = builder
                .setTitle(getResources().getString(R.string.uh_oh))
                .setMessage(
                        getString(R.string.camera_setting_motionregion_failed))
                .setPositiveButton(
                        getString(R.string.try_again),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Try again sends the current selection once more through
                                // saveMotionRegions.
                                saveMotionRegions();

                            }
                        })
                .setNegativeButton(getString(R.string.btn_no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dismissProgress();
                            }
                        }).create();
        // The dialog cannot be cancelled, so the user must choose retry or no. No dismisses any
        // progress dialog still showing.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
