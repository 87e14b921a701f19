package com.arcsoft.closeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.closeli.account.TimelineListener;
import com.arcsoft.closeli.analytics.FlurryHelper;
import com.arcsoft.closeli.analytics.UmengHelper;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.data.ContactInfo;
import com.arcsoft.closeli.player.FullRelayProxy;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.ui.AudioTalkBar;
import com.arcsoft.closeli.ui.PlaybackPanel;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DialogBuilder;
import com.arcsoft.closeli.utils.OrientationHelper;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.ContactPickerDialog;
import com.arcsoft.closeli.widget.FisheyeModePopup;
import com.arcsoft.closeli.widget.GestureHelper;
import com.arcsoft.closeli.widget.LayoutForTouch;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.xmpp.XmppMessage2;
import com.arcsoft.closeli.xmpp.XmppSender;
import com.arcsoft.esd.DeviceInfo;
import java.util.List;

public class PlayerBarController implements TimelineListener {
    Timeline timeline;
    TextView currentTimeText;
    ImageView alarmIcon;
    ImageView statusIcon;
    ImageView badgeIcon;
    TextView currentDayText;
    private ImageButton goLiveButton;
    private TextView hintText;
    private TextView audioTalkMsg;
    private TextView backButtonText;
    AudioTalkBar audioTalkBar;
    TextView audioTalkPromptText;
    TextView hemuNameText;
    LinearLayout controlBar;
    PlaybackPanel playbackPanel;
    SettingsSwitch settingsSwitch;
    View selectorPanel;
    LinearLayout bottomBar2;
    private ImageButton menuButton;
    ViewPager dayPager;
    ImageButton snapshotButton2;
    ImageButton nextButton;
    private View currentTimeView;
    View centerButtons;
    View bottomDivider;
    private View extraOverlayView;
    private ImageView alarmIcon2;
    AlertDialog contactDialog;
    Dialog popupDialog;
    FisheyeModePopup dayPicker;
    private View bottomBar5;
    private ImageButton recordButton;
    private ImageButton muteButton;
    private ImageButton talkButton;
    private ImageButton qualityButton;
    PlayerBarCallback callback;
    private View topBar;
    private ViewGroup actionBar;
    ToggleButton voiceToggle;
    private ToggleButton speakerToggle;
    ImageButton settingButton;
    private ToggleButton recordToggle;
    final int[] screenSize = AppConfig.provider.getVideoSize();
    public boolean isFullscreen = false;
    public boolean isStarted = false;
    public boolean activeFlag = false;
    private boolean autoHideEnabled = true;
    boolean controlsVisible = false;
    boolean hasBottomBar = false;
    boolean firstShow = true;
    int[] location = new int[2];
    boolean isZoomed = false;
    boolean isSeeking = false;
    int layoutMode = 7;
    private View adBannerView = null;
    private AlertDialog errorDialog = null;
    Handler uiHandler = new PlayerBarHandler(this);
    Activity activity;
    CameraInfo cameraInfo;
    CameraPlayerHost playbackController;
    private GestureHelper gestureHelper;
    private boolean deleting;
    final View rootView;
    WindowManager windowManager;
    private LayoutForTouch touchLayout;
    OrientationHelper orientationSensor;

    private void adjustVideoHeight() {
        // Width over height of the video size; min(ratio, 1/ratio) gives a value of at most 1
        // whatever the orientation. For a 1920x1080 size the ratio is 1.78, so the factor is
        // 0.5625.
        float aspectRatio = 1.0f * screenSize[0] / screenSize[1];
        ViewGroup.LayoutParams layoutParams = bottomBar2.getLayoutParams();
        if (this.isFullscreen) {
            // -1 is MATCH_PARENT, so in fullscreen the bar fills its parent.
            layoutParams.height = -1;
        } else {
            // The height follows the short-to-long ratio of the stored vertical location value.
            // For example, 0.5625 * 640 gives 360. If location[1] is still 0, the bar collapses to
            // height 0.
            layoutParams.height = (int) (Math.min(aspectRatio, 1.0f / aspectRatio) * location[1]);
        }
        bottomBar2.setLayoutParams(layoutParams);
    }

    private void resetLayoutState() {
    }

    private void updateAdBannerMargin() {
        // Margins are only adjusted when the timeline banner applies and the plain (non-ad) banner
        // is in use. adBannerView is only assigned in updateTimelineBanner, so that method must
        // run first.
        if (!AppConfig.timelineBannerEnabled || !AppConfig.recordEnabled || !cameraInfo.isRecordable() || AppConfig.timelineHidden || AppConfig.useAdBanner) {
            return;
        }
        if (adBannerView.getVisibility() == View.VISIBLE) {
            if (isFullscreen) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adBannerView.getLayoutParams();
                // Values are scaled by screen density, so 30 dp becomes 90 px at density 3.0.
                layoutParams.topMargin = (int) (30.0f * DeviceUtils.getDensity(activity));
                adBannerView.setLayoutParams(layoutParams);
                RelativeLayout parent = (RelativeLayout) adBannerView.getParent();
                if (parent != null) {
                    // The parent padding reserves the same 30 dp at the bottom in fullscreen. The
                    // portrait branch does not reset this padding.
                    parent.setPadding(0, 0, 0, (int) (30.0f * DeviceUtils.getDensity(activity)));
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adBannerView.getLayoutParams();
                layoutParams.topMargin = (int) (100.0f * DeviceUtils.getDensity(activity));
                // Portrait clears any bottom margin and pushes the banner 100 dp down.
                layoutParams.bottomMargin = 0;
                adBannerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns true when a touch outside a panel closes something that was visible, so the caller
     * can swallow the event. The bottom-panel check runs second and overwrites the result of the
     * selector check. When both apply, the bottom panel's visibility decides.
     */
    public boolean consumeTouchOutside(MotionEvent ev) {
        boolean consumed = false;
        if (!isPointInSelectorView(ev.getX(), ev.getY())) {
            consumed = centerButtons.getVisibility() == View.VISIBLE;
            // A pending 26 is dropped before 25 is sent, so the two messages never race.
            if (uiHandler.hasMessages(26)) {
                uiHandler.removeMessages(26);
            }
            // 25 is sent on every outside touch, even when the selector was already hidden.
            uiHandler.sendEmptyMessage(25);
        }
        if (!isPointInBottomPanel(ev.getX(), ev.getY())) {
            consumed = bottomDivider.getVisibility() == View.VISIBLE;
            if (bottomDivider.getVisibility() == View.VISIBLE) {
                bottomDivider.setVisibility(View.GONE);
            }
        }
        return consumed;
    }

    /**
     * Only taps count: a touch is ignored when it starts outside the view or has moved 100 px or
     * more. In fullscreen with auto-hide enabled, a tap toggles the controls. Otherwise, a tap
     * shows bottomBar2, but only once the camera state reports ready.
     */
    public void onTouchUpShowControls(float x, float y, int distance, View view, int offsetX, int offsetY) {
        if (isTouchInsideView(x, y, view, offsetX, offsetY)) {
            if (distance < 100) {
                if (autoHideEnabled && isFullscreen) {
                    if (controlsVisible) {
                        hideControlsDelayed(0);
                    } else {
                        showControls();
                    }
                } else if (hasBottomBar) {
                    CameraState cameraState = getCameraState();
                    if (cameraState != null && cameraState.isReady()) {
                        bottomBar2.setVisibility(View.VISIBLE);
                        // Each tap restarts the 6-second hide timer, so repeated taps keep the bar
                        // on screen.
                        uiHandler.removeMessages(4);
                        uiHandler.sendEmptyMessageDelayed(4, 6000L);
                    }
                }
            }
        }
    }

    /**
     * Same tap test as onTouchUpShowControls, but without the bottom-bar fallback outside
     * fullscreen.
     */
    public void onTouchUpHideControls(float x, float y, int distance, View view, int offsetX, int offsetY) {
        if (isTouchInsideView(x, y, view, offsetX, offsetY) && distance < 100 && autoHideEnabled && isFullscreen) {
            if (controlsVisible) {
                hideControlsDelayed(0);
            } else {
                showControls();
            }
        }
    }

    /**
     * Hit test in screen coordinates. The edges themselves count as outside, and a view that is
     * hidden or null never matches.
     */
    public boolean isPointInSelectorView(float x, float y) {
        if (centerButtons != null && centerButtons.getVisibility() == View.VISIBLE) {
            int[] screenPos = new int[2];
            centerButtons.getLocationOnScreen(screenPos);
            float left = screenPos[0];
            float top = screenPos[1];
            float width = centerButtons.getWidth();
            float height = centerButtons.getHeight();
            // Inside only when strictly between the left and right edges and the top and bottom
            // edges.
            if (!(y <= top || y >= top + height || x <= left || x >= left + width)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same strict-edge hit test as isPointInSelectorView, applied to bottomDivider.
     */
    public boolean isPointInBottomPanel(float x, float y) {
        if (bottomDivider != null && bottomDivider.getVisibility() == View.VISIBLE) {
            int[] screenPos = new int[2];
            bottomDivider.getLocationOnScreen(screenPos);
            float left = screenPos[0];
            float top = (float) screenPos[1];
            float width = (float) bottomDivider.getWidth();
            float height = (float) bottomDivider.getHeight();
            if (!(y <= top || y >= top + height || x <= left || x >= left + width)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The connecting dialog is only shown when a controller exists, but the task starts either
     * way.
     */
    final void connectCamera() {
        if (playbackController != null) {
            playbackController.showDialog(null, activity.getString(R.string.connecting_message));
        }
        new ConnectCameraTask(this).execute(new Void[0]);
    }

    /**
     * A non-empty list opens the picker. An empty list asks the user to set contacts instead, and
     * that dialog is kept in contactDialog.
     */
    private void showEmergencyContacts(List<ContactInfo> list) {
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
     * Each of these accessors returns a fixed default when no controller is attached. The defaults
     * differ: false, true, true, false, false, -1 and null.
     */
    private boolean isStreamPaused() {
        return playbackController != null ? playbackController.isRecording() : false;
    }

    final boolean isStreamStopped() {
        return playbackController != null ? playbackController.isPlaying() : true;
    }

    final boolean isTalkingAllowed() {
        return playbackController != null ? playbackController.isFullScreen() : true;
    }

    final boolean isPlaybackFinished() {
        return playbackController != null ? playbackController.isLive() : false;
    }

    final boolean isStreamConnected() {
        return playbackController != null ? playbackController.isConnected() : false;
    }

    /**
     * -1 means no controller, so it is not a valid position.
     */
    final long getStreamPosition() {
        return playbackController != null ? playbackController.getPlaybackPosition() : -1L;
    }

    private void forwardStreamCommand(String cmdType, String cmdPayload) {
        if (playbackController != null) {
            playbackController.showDialog(cmdType, cmdPayload);
        }
    }

    final void stopPlayback() {
        if (playbackController != null) {
            playbackController.refresh();
        }
    }

    private DeviceInfo getDeviceInfo() {
        return playbackController != null ? playbackController.getDeviceInfo() : null;
    }

    final CameraState getCameraState() {
        return playbackController != null ? playbackController.getRenderer() : null;
    }

    final FullRelayProxy getRecordingController() {
        return playbackController != null ? playbackController.getProxy() : null;
    }

    /**
     * Cancels a pending hide (36) before posting the new label (35). Otherwise an earlier hide
     * could remove the label just shown. Formats with one decimal, so 1.25 shows as "1.2x" or
     * "1.3x" depending on rounding.
     */
    public void showPlaybackSpeed(float speed) {
        uiHandler.removeMessages(36);
        Message message = new Message();
        message.what = 35;
        // String.format uses the default locale, so some locales show a comma, as in "0,5x".
        message.obj = String.format("%.1f", Float.valueOf(speed)) + "x";
        uiHandler.sendMessage(message);
    }

    /**
     * Does not remove an earlier 36, so several scheduled hides can stack.
     */
    public void scheduleSpeedHide(int delayMs) {
        uiHandler.sendEmptyMessageDelayed(36, (long) delayMs);
    }

    /**
     * While audio talk is active the panel is forced closed instead of being shown.
     */
    public void toggleSelectorPanel() {
        if (audioTalkBar.isActive()) {
            hideSelectorPanel();
            return;
        }
        // The switch is reset without notification before the panel appears.
        settingsSwitch.setState(false, false);
        selectorPanel.setVisibility(View.VISIBLE);
    }

    public void hideSelectorPanel() {
        selectorPanel.setVisibility(View.GONE);
    }

    /**
     * Only tablets copy the given width and height; phones keep the panel's own size.
     */
    public void syncSelectorSize(ViewGroup.MarginLayoutParams params) {
        if (!(selectorPanel == null || !DeviceUtils.isTablet(activity))) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) selectorPanel.getLayoutParams();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            selectorPanel.setLayoutParams(layoutParams);
        }
    }

    public boolean isTimelineManagerMode() {
        return timeline.isManagerMode();
    }

    /**
     * Order matters: the selection starts 100 past the center time, the normal UI is hidden, and
     * pending message 3 is cancelled so it cannot fire while managing. layoutManagerActions relies
     * on manager mode already being set.
     */
    final void enterTimelineManager() {
        if (AppConfig.provider.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("Timeline manager enter");
        } else {
            UmengHelper.logEvent("Timeline_manager_enter");
        }
        timeline.setManagerMode(true);
        // Offset from the center time in timeline units.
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
        uiHandler.removeMessages(3);
        layoutManagerActions();
        restartPlayback();
    }

    /**
     * Reverses enterTimelineManager. On PrivarexAli the next button and bottom buttons stay hidden,
     * and settings stay hidden unless deleting is set.
     */
    public void exitTimelineManager() {
        if (AppConfig.provider.getStatisticsType().equals("Flurry")) {
            FlurryHelper.logEvent("Timeline manager leave");
        } else {
            UmengHelper.logEvent("Timeline_manager_leave");
        }
        timeline.setManagerMode(false);
        backButtonText.setText(cameraInfo.getDisplayName());
        currentDayText.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        if (AppConfig.provider != CloudProvider2.PrivarexAli) {
            nextButton.setVisibility(View.VISIBLE);
        }
        goLiveButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.GONE);
        if (AppConfig.provider != CloudProvider2.PrivarexAli || deleting) {
            rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
        if (!isFullscreen && AppConfig.provider != CloudProvider2.PrivarexAli) {
            rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.VISIBLE);
        }
        currentTimeText.setTextColor(activity.getResources().getColor(R.color.clr_white));
        rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_19));
        // Re-arms message 3 with the same 6-second delay used elsewhere, since entering manager
        // mode cancelled it.
        uiHandler.sendEmptyMessageDelayed(3, 6000L);
        // The orientation sensor is enabled again here. Rotation can then relayout the view.
        orientationSensor.enable();
        showTimelineSelector(false);
        pausePlayback();
    }

    /**
     * Does nothing outside manager mode. Landscape on phones puts the start and end times on
     * either side of the play icon. Otherwise the rules are cleared and the bottom bar is used.
     */
    private void layoutManagerActions() {
        if (!timeline.isManagerMode()) {
            return;
        }
        if (isFullscreen && !DeviceUtils.isTablet(activity)) {
            rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
            View textView = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.player1bar_iv_manager_play);
            textView.setLayoutParams(params);
            // Padding is swapped to the other side only once. The zero check keeps repeated calls
            // from moving it back.
            if (textView.getPaddingRight() == 0) {
                textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingLeft(), textView.getPaddingBottom());
            }
            View textView2 = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
            params = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.player1bar_iv_manager_play);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            textView2.setLayoutParams(params);
            if (textView2.getPaddingLeft() == 0) {
                textView2.setPadding(textView2.getPaddingRight(), textView2.getPaddingTop(), 0, textView2.getPaddingBottom());
            }
        } else {
            rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.VISIBLE);
            View textView = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            // A rule anchor of -1 clears LEFT_OF. Dropping it would keep the landscape placement.
            params.addRule(RelativeLayout.LEFT_OF, -1);
            textView.setLayoutParams(params);
            if (textView.getPaddingLeft() == 0) {
                textView.setPadding(textView.getPaddingRight(), textView.getPaddingTop(), 0, textView.getPaddingBottom());
            }
            View textView2 = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
            params = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, -1);
            // ALIGN_PARENT_RIGHT is added without a value, which sets it. The landscape branch
            // passes -1 instead.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textView2.setLayoutParams(params);
            if (textView2.getPaddingRight() == 0) {
                textView2.setPadding(0, textView2.getPaddingTop(), textView2.getPaddingLeft(), textView2.getPaddingBottom());
            }
        }
    }

    /**
     * The overlay is inflated and added to the window only once. Later calls just toggle its
     * visibility, so the position is fixed from the timeline's location at the first call.
     */
    final void showTimelineSelector(boolean visible) {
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
            // Offset up from the bottom edge to the timeline's top, plus 2 dp. For example, on a
            // 1920 px screen with the timeline top at 1500 and density 3, y = 420 + 6 = 426.
            windowParams.y = (DeviceUtils.getScreenHeight(activity) - location[1]) + (int) (2.0f * DeviceUtils.getDensity(activity));
            windowManager.addView(extraOverlayView, windowParams);
        }
        extraOverlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When the camera status is ok, the banner replaces the timeline area. Otherwise the timeline
     * returns, together with the live button, and the controls are refreshed. HemuPro and
     * fullscreen always end with the banner hidden.
     */
    public void updateTimelineBanner() {
        if (AppConfig.timelineBannerEnabled && AppConfig.recordEnabled && cameraInfo.isRecordable() && !AppConfig.timelineHidden) {
            if (AppConfig.useAdBanner) {
                adBannerView = findView(R.id.player1bar_bottom_rl_timeline_banner);
            } else {
                adBannerView = rootView.findViewById(R.id.player1bar_expired_ads);
            }
            View timeline_area = rootView.findViewById(R.id.player1bar_bottom_ll_timeline_area);
            if (cameraInfo.isStatusOk()) {
                // Returns before any visibility change when there is no timeline yet.
                if (timeline == null) {
                    return;
                }
                timeline_area.setVisibility(View.GONE);
                if (adBannerView != null) {
                    adBannerView.setOnClickListener(new ShowPanelClickListener(this));
                }
                // This runs even when the lookup returned null, outside the null check above.
                adBannerView.setVisibility(View.VISIBLE);
            } else {
                adBannerView.setVisibility(View.GONE);
                if (AppConfig.provider != CloudProvider2.PrivarexAli || deleting) {
                    timeline_area.setVisibility(View.VISIBLE);
                } else {
                    timeline_area.setVisibility(View.GONE);
                }
                this.goLiveButton.setVisibility(View.VISIBLE);
                if (!isControlBarEnabled() && AppConfig.provider != CloudProvider2.PrivarexAli) {
                    this.nextButton.setVisibility(View.VISIBLE);
                }
                refreshControls();
                updateLayout();
            }
            if (AppConfig.provider == CloudProvider2.HemuPro || this.isFullscreen) {
                adBannerView.setVisibility(View.GONE);
            }
        }
    }

    //cmd 1815
    final void sendSettingsRequest() {
        // Shows the connecting dialog, then sends command 1815 with -1 and 1. It goes through
        // PurchaseManager or XMPP depending on the purchase SDK flag. Each path has its own
        // response callback.
        forwardStreamCommand(null, activity.getString(R.string.connecting_message));
        if (AppConfig.purchaseSdkEnabled) {
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(1), new DeviceStatusCallback(this));
        } else {
            XmppSender.send(cameraInfo.getSrcId(), new XmppMessage2(1815, -1, Integer.valueOf(1)), new DeviceStatusResponseListener(this));
        }
    }

    //cmd 1815; warns first when a schedule is stored for the camera
    final void checkScheduleBeforeRequest(boolean manual) {
        if (settingsSwitch == null) {
            return;
        }
        // Without schedule support, the request is sent at once with no warning.
        if (!AppConfig.scheduleEnabled && !AppConfig.scheduleSupported) {
            sendSettingsRequest();
            return;
        }
        // Any earlier dialog is dismissed first, so only one is ever shown.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        // The stored schedule list is keyed by source id plus a fixed suffix. An empty or missing
        // entry means no schedule, so no warning is shown.
        if (!TextUtils.isEmpty(PreferenceStore.getStore(activity, "GeneralInfo").getString(cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", ""))) {
            errorDialog = DialogBuilder.newBuilder(activity).create();
            errorDialog.setTitle(activity.getString(R.string.heads_up));
            errorDialog.setMessage(activity.getString(R.string.setting_schedule_auto_turn_on_off_turn_off_camera_by_manual));
            errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.setting_face_got_it), new ConfirmActionDialogListener(this));
            // Cancel receives the manual flag, so the listener knows how the toggle was triggered.
            errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new ToggleDialogListener(this, manual));
            errorDialog.show();
            return;
        }
        sendSettingsRequest();
    }

    final void showUpgradeFailedDialog() {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
        // Nothing is shown when inflation fails or there is no camera. The dialog cannot be
        // cancelled and must be closed through one of its buttons.
        if (view != null && cameraInfo != null) {
            AlertDialog dialog = DialogBuilder.newBuilder(activity).setTitle(activity.getString(R.string.camera_setting_motionregion_more_tile)).setView(view).create();
            dialog.setCancelable(false);
            dialog.show();
            // The get-help button and its divider only appear for the Privarex provider.
            if (CloudProvider2.Privarex == AppConfig.provider) {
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
        if (alarmIcon2 != null) {
            if (fullscreen) {
                alarmIcon2.setImageResource(R.drawable.btn_fullscreen_close);
            } else {
                alarmIcon2.setImageResource(R.drawable.btn_fullscreen_open);
            }
        }
    }

    /**
     * Only request code 3 acts on a full grant, and not for ChinaMobile. Any denial is passed on,
     * whatever the code.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.allGranted(grantResults)) {
            switch (requestCode) {
                case 3:
                    if (CloudProvider2.ChinaMobile != AppConfig.provider) {
                        IPCamApplication.getInstance().logEvent("1_Video_AudioTalk");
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

    /**
     * The refresh thread only starts when the control bar is disabled.
     */
    final void startKeepAliveThread() {
        if (!isControlBarEnabled()) {
            new Thread(new RefreshRunnable(this)).start();
        }
    }

    // Repeats the refresh step roughly every 60 ms while active
    final void throttleLoop() {
        while (activeFlag) {
            // The sleep is the remainder of the 60 ms period. A step longer than 60 ms gives a
            // negative delay, which is clamped to 0, so the loop runs again at once.
            long delay = 60L - measureLoopDuration();
            try {
                Thread.sleep(Math.max(0L, delay));
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Wall-clock time of one runOnUiThread call. A clock change can make it negative, and then the
     * sleep lasts longer than 60 ms.
     */
    private long measureLoopDuration() {
        long startMillis = System.currentTimeMillis();
        runOnUiThread();
        return System.currentTimeMillis() - startMillis;
    }

}
