package com.arcsoft.closeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.closeli.account.TimelineListener;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.purchase.PurchaseListener;
import com.arcsoft.closeli.utils.DialogBuilder;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.AudioTalkImageView;
import com.arcsoft.closeli.widget.FisheyeModePopup;
import com.arcsoft.closeli.widget.GestureHelper;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.VerticalSeekBar;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.closeli.xmpp.XmppMessage2;
import com.arcsoft.closeli.xmpp.XmppResultListener;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerBarController implements TimelineListener {
    public boolean isFullscreen = false;
    public boolean hasDualButtons = false;
    public boolean activeFlag = false;
    private boolean autoHideEnabled = true;
    boolean hasBottomBar = false;

    boolean audioEnabled = true;
    int[] location = new int[2];

    boolean audioTalking = false;
    boolean featureEnabled = AppConfig.AUDIO_TALK_AUTO_START;

    boolean isReleased = false;

    private boolean shopEnabled = true;

    boolean isBannerShown = false;
    boolean isPtzEnabled = false;

    private final XmppResultListener connectionListener = new XmppCommandListener(this);
    private PurchaseListener purchaseCallback = new PurchaseCommandListener(this);
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
    Handler uiHandler = new UiHandler(this);
    Activity activity;
    CameraInfo cameraInfo;
    PlaybackController playbackController;
    private GestureHelper gestureHelper;

    private TextView timeText;

    private TextView hintText;
    private TextView audioTalkMsg;
    private TextView backButtonText;
    private LinearLayout messageLayout;

    LinearLayout actionsLayout;
    ImageButton nextButton;
    ImageButton captureButton;
    ImageButton ptzUpButton;
    ImageButton back15sButton;

    private View audioTalkTipsView;
    private View bottomBar5;
    ToggleButton audioToggle2;
    private LinearLayout bottomBar6;
    ImageView volumeButton;
    ImageView arrowImage;
    private ImageView favoriteIcon;
    ImageButton snapshotButton2;
    private ImageButton faceButton;
    private ImageButton moreButton;

    Dialog dialog;
    FisheyeModePopup dayPicker;
    MoreMenuPopup configHelper;
    VerticalSeekBar volumeSeekBar;
    com.arcsoft.closeli.utils.OrientationHelper orientationSensor;

    Timeline timeline;
    LinearLayout bottomBar2;
    AudioTalkForHeMuView audioTalkView;
    com.arcsoft.closeli.ui.AudioTalkBar audioTalkBar;
    final View rootView;
    int bannerHeight;

    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;

    View bottomBar3;
    View bottomDivider;
    DisplayMetrics displayMetrics;

    final void updateAudioTalkLayout() {
        // The orientation helper only exists when audio is enabled. Its landscape mode follows
        // fullscreen only for the Privarex layout.
        if (audioEnabled && orientationSensor != null) {
            if (!isPrivarexLayout()) {
                orientationSensor.setIsland(false);
            } else {
                orientationSensor.setIsland(isFullscreen);
            }
            if (!isControlBarEnabled()) {
                orientationSensor.disable();
            } else {
                orientationSensor.enable();
            }
        }
        if (isFullscreen) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar6.getLayoutParams();
            bottomBar6.setLayoutParams(layoutParams);
            View view = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The tips view sits 20dp above the bar, measured from the stored on-screen y. For
            // example, y 1200, bar height 100 and density 2 give 1200 - 100 - 40 = 1060.
            layoutParams1.topMargin = (location[1] - bottomBar6.getHeight()) - ((int) (20.0f * displayMetrics.density));
            view.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Rule 12 is ALIGN_PARENT_BOTTOM set to true (-1). Rules 15 and 11 (CENTER_VERTICAL,
            // ALIGN_PARENT_RIGHT) are cleared with 0. A width and height of -1 mean MATCH_PARENT.
            layoutParams2.addRule(12, -1);
            layoutParams2.addRule(15, 0);
            layoutParams2.addRule(11, 0);
            layoutParams2.height = -1;
            layoutParams2.width = -1;
            view.setLayoutParams(layoutParams2);
        }
        // Without the control bar, talk starts directly. The flag guards against sending a second
        // start request while one is active.
        if (!isControlBarEnabled()) {
            // With the feature off, the tips panel is shown instead of starting talk.
            if (!featureEnabled) {
                showTalkPanel(audioTalkTipsView);
            } else {
                if (audioTalkMsg != null) {
                    // Any pending message 31 is cancelled so the "start" text is not overwritten
                    // right away.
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

    private void updateBiterateSelection(String state) {
        // The states are matched without regard to case, and exactly one of SD, HD or Auto is
        // selected. Any other state leaves the views unchanged.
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
            // A visible HD mask counts as a touch anywhere. Otherwise the touch must fall strictly
            // inside the bitrate label's bounds on screen.
            boolean result2 = result | (rootView.findViewById(R.id.player1_rl_hd_mask).getVisibility() == View.VISIBLE);
            View view = rootView.findViewById(R.id.player1_tv_current_biterate);
            if (view.getVisibility() == View.VISIBLE) {
                int[] x = new int[2];
                view.getLocationOnScreen(x);
                result2 = result2 | (event.getX() > ((float) x[0]) && event.getX() < ((float) (x[0] + view.getWidth())) && event.getY() > ((float) x[1]) && event.getY() < ((float) (x[1] + view.getHeight())));
            }
            result = result2;
        }
        return result;
    }

    final void updateSelectedState() {
        VideoView2 view2 = getCameraState();
        // Only state 7 counts as selected. A missing camera state counts as not selected and
        // unmutes.
        boolean visible = (view2 == null || view2.getState() != 7) ? false : true;
        if (playbackController != null) {
            playbackController.setMuted(visible);
        }
        moreButton.setSelected(visible);
        // Message 4 is cancelled so a queued update cannot undo the state set here.
        uiHandler.removeMessages(4);
        // In portrait the second bottom bar is hidden while selected. Fullscreen leaves it as it
        // is.
        if (visible && !isFullscreen) {
            bottomBar2.setVisibility(View.GONE);
        }
    }

    private void showUpgradeDialog() {
        // The dialog can be dismissed by back or an outside touch, which runs neither button
        // listener.
        AlertDialog dialog = DialogBuilder.newBuilder(activity).setTitle(activity.getString(R.string.uh_oh)).setMessage(activity.getString(R.string.notification_need_service, com.arcsoft.closeli.utils.DeviceUtils.getAppName(activity))).setNegativeButton(activity.getString(R.string.btn_cancel), new CancelUpgradeClickListener(this)).setPositiveButton(activity.getString(R.string.upgrade), new UpgradeClickListener(this)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 提示是否重启的弹出框
     */
    protected void confirmRestart(boolean enable) {
        // When confirmation is skipped, restart is sent immediately as command 30.
        if (AppConfig.SKIP_RESTART_CONFIRM) {
            sendCommand(30, enable);
            return;
        }
        AlertDialog dialog = DialogBuilder.newBuilder(activity).setTitle(R.string.heads_up).setMessage(R.string.restart_camera_warning).setPositiveButton(R.string.btn_ok, new RestartConfirmListener(this, enable)).setNegativeButton(R.string.btn_cancel, new RestartCancelListener(this)).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    protected void sendCommand(int command, Object obj) {
        // Unknown commands show a connecting message and go through the purchase service when it
        // is used, unless they are XMPP only. Known commands go over XMPP in mode 0 with no
        // message.
        boolean showTips = !com.arcsoft.closeli.utils.StringUtils.isKnownCommand(command);
        if (showTips) {
            forwardStreamCommand(null, activity.getString(R.string.connecting_message));
        }
        if (AppConfig.USE_PURCHASE_SERVICE && !com.arcsoft.closeli.utils.StringUtils.isKnownCommand(command) && !com.arcsoft.closeli.utils.StringUtils.isXmppOnlyCommand(command)) {
            com.arcsoft.closeli.purchase.PurchaseManager.sendCommand(cameraInfo.getSrcId(), command, obj, purchaseCallback);
            return;
        }
        XmppMessage message = new XmppMessage2(1793, command, obj);
        if (!showTips) {
            message.setMode(0);
        }
        com.arcsoft.closeli.xmpp.XmppSender.send(cameraInfo.getSrcId(), message, connectionListener);
    }

    private void sendPositionCommand(int x, int y, int position) {
        forwardStreamCommand(null, activity.getString(R.string.connecting_message));
        // Position commands always show the connecting message and are sent as command 68, through
        // the purchase service when enabled.
        if (AppConfig.USE_PURCHASE_SERVICE) {
            com.arcsoft.closeli.purchase.PurchaseManager.sendCommand(cameraInfo.getSrcId(), 68, new com.arcsoft.closeli.data.ProductInfo(position, x, y), purchaseCallback);
            return;
        }
        com.arcsoft.closeli.xmpp.XmppSender.send(cameraInfo.getSrcId(), new XmppMessage2(1793, 68, x, y, position), connectionListener);
    }

    public void syncSettingsState(boolean z) {
        if (configHelper != null) {
            configHelper.setHdsdChecked(cameraInfo.getHdVideo().equalsIgnoreCase("On"));
        }
    }

    public void setToggleChecked(ToggleButton toggle, boolean enable, boolean auto1, CompoundButton.OnCheckedChangeListener listener) {
        if (toggle != null) {
            if (auto1) {
                toggle.setChecked(enable);
            } else {
                // The listener is detached around setChecked so a programmatic change does not
                // fire it. It is reattached afterwards. With auto1 true the listener does fire.
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(enable);
                toggle.setOnCheckedChangeListener(listener);
            }
        }
    }

    public void setTitleVisible(boolean enable) {
        shopEnabled = enable;
        // Hiding affects only the time text. Enabling again does not make it visible here.
        if (!shopEnabled) {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定视频显示图层
     */
    public void bindVideoSurface(SurfaceView surface, int width, int height) {
        // The ratio is surface height over the given height, scaled by 1000 so integer division
        // keeps three decimals. For example, 1500 * 1000 / 1000 = 1500 means the surface is taller
        // than the frame. A height of 0 throws ArithmeticException.
        int i = ((ViewGroup.MarginLayoutParams) surface.getLayoutParams()).height;
        boolean audio = true;
        int p = (i * 1000) / height;
        ToggleButton toggleButton = audioToggle2;
        // A checked toggle always stays enabled. An unchecked one is enabled only when the surface
        // is taller than the frame (p above 1000) and the playback controller exists and is
        // recording.
        if (!audioToggle2.isChecked()) {
            if (p <= 1000 || playbackController == null || !playbackController.isRecording()) {
                audio = false;
            }
        }
        toggleButton.setEnabled(audio);
        // The holder is kept in the toggle's tag so updateTalkToggle can recompute the same ratio
        // later. An existing holder is reused rather than replaced.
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
        if (cameraInfo.getQuality() == 1) {
            audioToggle2.setChecked(true);
        } else {
            audioToggle2.setChecked(false);
        }
        // Quality 1 keeps the toggle checked. It is enabled only while recording and while the
        // camera is online, reachable, not paused and has no pending update.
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
            // This is the same ratio as in bindVideoSurface, taken from the current surface layout
            // height. A stored height of 0 throws ArithmeticException.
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
        if (state == 1) {
            audioToggle2.setChecked(true);
            audioToggle2.setEnabled(true);
        } else {
            audioToggle2.setChecked(false);
            audioToggle2.setEnabled(false);
        }
        // The flag is set on every audio state change. Playback stops only if a banner is shown at
        // that moment, and both flags are then cleared so it stops once.
        isPtzEnabled = true;
        if (isPtzEnabled && isBannerShown) {
            isPtzEnabled = false;
            isBannerShown = false;
            stopPlayback();
        }
    }

    public void updateMagicZoom(boolean z) {
        if (!isReleased) {
            if (cameraInfo.supportsFullResolution() && z) {
                rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.VISIBLE);
                updateTalkToggle();
                return;
            }
            // The magic zoom view is hidden unless full resolution is supported and requested.
            // Nothing changes once the controller has been released.
            rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }
    }

    public void updateTimeZone() {
        com.arcsoft.closeli.utils.DateFormats.applyTimeZoneAndHourMode(TimeZone.getTimeZone(com.arcsoft.closeli.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())), com.arcsoft.closeli.utils.TimeZoneUtils.getZoneLabel(activity, com.arcsoft.closeli.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())), com.arcsoft.closeli.utils.DeviceUtils.is24Hour(activity));
        // The pattern follows the device's 12/24-hour setting. Both patterns use Locale.US and end
        // with a space. The zone is the camera's, not the device's.
        if (DateFormat.is24HourFormat(activity)) {
            timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
        } else {
            timeFormat = new SimpleDateFormat("MM-dd hh:mm:ss a ", Locale.US);
        }
        timeFormat.setTimeZone(TimeZone.getTimeZone(com.arcsoft.closeli.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())));
    }

    public void updateRecordIcon() {
        faceButton.setImageResource(FaceManager.getInstance().hasValidFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);
    }

    public void setStatusText(String text) {
        backButtonText.setText(text);
    }

    public void setMessageVisible(boolean z) {
        // The message layout is hidden whenever the actions layout is visible (0 is VISIBLE), so
        // the two never show together.
        if (!z || actionsLayout.getVisibility() == 0) {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateTimeline() {
        timeline.setTimeZone(TimeZone.getTimeZone(com.arcsoft.closeli.utils.TimeZoneUtils.toTimeZoneId(cameraInfo.getTimeZone())));
        timeline.setIs24Hour(com.arcsoft.closeli.utils.DeviceUtils.is24Hour(activity));
        timeline.invalidate();
    }

    public long getTimelineTimestamp() {
        return timeline.getCurrentTimestamp();
    }

    public com.arcsoft.closeli.data.TimelineEntry seekRecording(long seekTime) {
        // A null entry leaves the buttons and tag as they were.
        com.arcsoft.closeli.data.TimelineEntry entry = timeline.entryAt(seekTime);
        if (entry != null) {
            snapshotButton2.setTag(entry);
            // When an entry exists, the snapshot button holds it in its tag. The button is enabled
            // only when the camera status is not OK. Back 15s is always enabled then.
            if (!cameraInfo.isStatusOk()) {
                snapshotButton2.setEnabled(true);
            } else {
                snapshotButton2.setEnabled(false);
            }
            back15sButton.setEnabled(true);
        }
        return entry;
    }

    public com.arcsoft.closeli.data.TimelineEntry seekRecordingTo(long timestamp, String type) {
        com.arcsoft.closeli.data.TimelineEntry entry = timeline.entryOfType(timestamp, type);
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
        audioTalkBar = new com.arcsoft.closeli.ui.AudioTalkBar(activity, rootView.findViewById(R.id.player1bar_ll_update), cameraInfo, new AudioUpdateListener(this));
        audioTalkBar.show();
    }

    private void initMessageViews() {
        hintText = (TextView) activity.findViewById(R.id.player1bar_text_msg);
        hintText.setVisibility(View.GONE);
        audioTalkMsg = (TextView) activity.findViewById(R.id.player1bar_audiotalk_text_msg);
        audioTalkMsg.setVisibility(View.GONE);
    }

    private void initTipView(Context context) {
        bottomBar3 = LayoutInflater.from(context).inflate(R.layout.timeline_recorded_video_thumbnail, null);
        bottomBar3.setClickable(true);
        bottomBar3.setOnClickListener(new ThumbnailClickListener(this));
        bottomBar3.setVisibility(View.GONE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Both sizes are WRAP_CONTENT, with TYPE_APPLICATION (2), FLAG_NOT_FOCUSABLE (8) and a
        // TRANSLUCENT format (-3), so the overlay does not take key focus.
        windowParams = new WindowManager.LayoutParams(-2, -2, 2, 8, -3);
        // Gravity 81 is BOTTOM | CENTER_HORIZONTAL, placed 100dp above the bottom.
        windowParams.gravity = 81;
        windowParams.y = (int) (100.0f * displayMetrics.density);
        windowManager.addView(bottomBar3, windowParams);
    }

    private void initZoomView(Context context) {
        bottomDivider = LayoutInflater.from(context).inflate(R.layout.timeline_zoom_view, null);
        captureButton = (ImageButton) bottomDivider.findViewById(R.id.timeline_zoomin);
        captureButton.setOnClickListener(new ZoomInClickListener(this));
        ptzUpButton = (ImageButton) bottomDivider.findViewById(R.id.timeline_zoomout);
        ptzUpButton.setOnClickListener(new ZoomOutClickListener(this));
        volumeSeekBar = (VerticalSeekBar) bottomDivider.findViewById(R.id.vertical_Seekbar);
        // The zoom bar starts at progress 10.
        volumeSeekBar.setProgress(10);
        ((VerticalSeekBar) bottomDivider.findViewById(R.id.vertical_Seekbar)).setOnSeekBarChangeListener(new ZoomSeekListener(this));
        bottomDivider.setVisibility(View.GONE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams(-2, -2, 2, 8, -3);
        // Gravity 83 is BOTTOM | LEFT. This overwrites the shared windowParams field set by
        // initTipView.
        windowParams.gravity = 83;
        windowParams.y = (int) (100.0f * displayMetrics.density);
        windowManager.addView(bottomDivider, windowParams);
    }

    private void initPlayerBar() {
        // These bottom-bar views exist only with the control bar and outside the suite layout.
        if (isControlBarEnabled() && !isSuiteLayout()) {
            audioTalkView = (AudioTalkForHeMuView) findView(R.id.player1bar_bottom_atv_talking);
            if (isFullscreen) {
                findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
            }
            findView(R.id.player1bar_bottom_iv_event_hemu).setOnClickListener(new EventClickListener(this));
            findView(R.id.player1bar_bottom_iv_favi_hemu).setOnClickListener(new FavoriteClickListener(this));
            com.arcsoft.closeli.utils.PreferenceStore audioPrefs = com.arcsoft.closeli.utils.PreferenceStore.getInstance(activity, "GeneralInfo");
            // The volume icon reflects the saved live preview mute flag, which defaults to
            // unmuted.
            if (audioPrefs.getBoolean("LivePreviewMute", false)) {
                volumeButton.setImageResource(R.drawable.hemu_mute_style);
            } else {
                volumeButton.setImageResource(R.drawable.hemu_volume_style);
            }
            volumeButton.setOnClickListener(new VolumeClickListener(this, audioPrefs));
            findView(R.id.player1bar_bottom_iv_snapshot).setOnClickListener(new SnapshotClickListener(this));
            findView(R.id.player1bar_bottom_iv_ptz).setOnClickListener(new PtzClickListener(this));
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setOnClickListener(new PtzHemuClickListener(this));
            // Talk controls start disabled and are enabled elsewhere once talk is possible.
            findView(R.id.player1bar_bottom_tv_talk).setEnabled(false);
            AudioTalkImageView imageView = (AudioTalkImageView) findView(R.id.player1bar_bottom_iv_talk);
            imageView.setEnabled(false);
            imageView.setAudioTalkViewListener(new AudioTalkTouchListener(this, imageView));
            // Screens 480px wide or narrower get fixed, smaller padding on the main buttons.
            if (com.arcsoft.closeli.utils.DeviceUtils.getScreenWidth((Context) activity) <= 480) {
                AppLog.debug("MediaPlayerController", "screen width is less 480 pixel, resize button size");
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
}
