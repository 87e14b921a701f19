package com.arcsoft.privarex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.account.TimelineDataManager;
import com.arcsoft.privarex.account.TimelineListener;
import com.arcsoft.privarex.ui.AudioTalkBar;
import com.arcsoft.privarex.ui.PlaybackPanel;
import com.arcsoft.privarex.utils.OrientationHelper;
import com.arcsoft.privarex.widget.AudioTalkBaseView;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.FisheyeModePopup;
import com.arcsoft.privarex.widget.GestureHelper;
import com.arcsoft.privarex.widget.Timeline;

public class PlayerBarController implements TimelineListener {
    private static final int MSG_HIDE_CONTROL = 3;
    private static final int MSG_DELAY_HIDE_SPEEK_BUTTON = 4;
    private static final int MSG_HIDE_DATE_TITLE = 20;
    private static final int MSG_HIDE_REC_WITHOUT_DELAY = 26;

    private static final long DELAY_BEFORE_HIDDING_HINT_PANEL = 6000L;

    CameraInfo cameraInfo;
    public boolean isFullscreen = false;
    public boolean hasDualButtons = false;
    public boolean activeFlag = false;

    CameraPlayerHost playbackController;
    Activity activity;
    private GestureHelper controller;
    FisheyeModePopup dayPicker;
    MoreMenuPopup configHelper;
    TimelineDataManager playerController;
    AudioTalkBar audioTalkBar;
    Timeline timeline;
    private View adBannerView = null;

    final View rootView;
    TextView deviceNameText;
    OrientationHelper orientationSensor;
    boolean controlsVisible = false;

    LinearLayout actionsLayout;
    private RelativeLayout toolbarLayout;
    private LinearLayout messageLayout;
    boolean hasBottomBar = false;
    private RelativeLayout bottomBar4;
    private View bottomBar;
    LinearLayout bottomBar2;
    View bottomBar3;
    PlaybackPanel playbackPanel;
    TextView audioTalkPromptText;
    private View favoritesView;
    View bottomBarView;
    ImageView fullscreenIconView;
    View centerView;
    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    DisplayMetrics displayMetrics;

    private ViewSwitcher viewSwitcher;
    int bannerHeight;
    private TextView playbackTitleText;
    private TextView changXingTimeText;
    private TextView changXingCourseText;
    TextView dateText;
    TextView currentTimeText;
    View archLoaderView;

    private TextView talkLabel;
    ToggleButton talkToggle2;
    ToggleButton audioToggle2;
    ImageView volumeButton;
    private ToggleButton audioToggle;
    private ImageButton voiceToggle;
    TextView currentDayText;
    private ImageButton goLiveButton;
    private ImageButton faceButton;
    AudioTalkBaseView layoutPanel;
    AudioTalkForHeMuView talkingView;
    Dialog dialog;

    private TextView backButtonText;
    private ToggleButton eventButton;

    ImageButton shopButton;
    private ImageButton favoriteButton;

    final int[] screenSize = AppConfig.mode.defaultSize();
    private boolean deleting;
    boolean audioEnabled = true;
    ImageButton screenshotButton;

    boolean isReleased = false;
    int[] location = new int[2];
    private boolean duplexTalk = false;

    Handler uiHandler = new PlayerMessageHandler(this);
    private boolean autoHideEnabled = true;

    /**
     * Makes the toolbar, time bar and hint panel visible and queues the auto-hide after delay ms.
     * The fade-in only runs in fullscreen.
     */
    public void showControls(long delay) {
        autoHideEnabled = true;
        controlsVisible = true;
        // Using the same message code as MSG_HIDE_CONTROL, this clears any pending auto-hide
        // before posting a new one, so only one hide is queued and each call restarts the
        // countdown from the given delay.
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, delay);
        if (isFullscreen) {
            final AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
            a.setDuration(500);
            toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(centerButtons(), true, true);
            bottomBar4.setVisibility(AppConfig.showHintPanel ? View.VISIBLE : View.INVISIBLE);
            toolbarLayout.startAnimation(a);
            if (AppConfig.showHintPanel) {
                bottomBar4.startAnimation(a);
            }
            audioTalkBar.setBarVisibility(View.VISIBLE);
            audioTalkBar.updateLayout(location[1]);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(centerButtons(), true, true);
            bottomBar4.setVisibility(AppConfig.showHintPanel ? View.VISIBLE : View.INVISIBLE);
        }

        if (hasBottomBar) {
            bottomBar2.setVisibility(View.VISIBLE);
            if (!this.isFullscreen) {
                uiHandler.removeMessages(MSG_DELAY_HIDE_SPEEK_BUTTON);
                // In the inline layout the second bottom bar hides itself after 6000 ms, separate
                // from the control auto-hide.
                uiHandler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_SPEEK_BUTTON, DELAY_BEFORE_HIDDING_HINT_PANEL);
            }
        }

    }

    public void hideControls() {
        if (hasBottomBar) {
            bottomBar2.setVisibility(View.GONE);
        }
        // Controls are only auto-hidden in fullscreen. In the inline layout the toolbar stays
        // visible and only the second bottom bar is hidden.
        if (isFullscreen && autoHideEnabled) {
            // While the timeline is being dragged the controls stay up, and the method returns
            // without touching any queued messages.
            if (timeline.isScrolling()) {
                return ;
            }
            uiHandler.removeMessages(MSG_HIDE_CONTROL);
            // The date title is hidden right away, not after its usual 4000 ms delay.
            uiHandler.sendEmptyMessage(MSG_HIDE_DATE_TITLE);
            uiHandler.removeMessages(MSG_HIDE_REC_WITHOUT_DELAY);
            final AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
            a.setDuration(500);
            toolbarLayout.setVisibility(View.GONE);
            setTimeBarState(centerButtons(), true, false);
            bottomBar4.setVisibility(View.INVISIBLE);
            bottomBar3.setVisibility(View.GONE);
            controlsVisible = false;
            // This is reset to true so the next showControls/hideControls cycle auto-hides again.
            autoHideEnabled = true;

            toolbarLayout.startAnimation(a);
            if (AppConfig.showHintPanel) {
                bottomBar4.startAnimation(a);
            }
            audioTalkBar.setBarVisibility(View.VISIBLE);
            audioTalkBar.updateLayout(location[1]);

            resetTalkLayout();
        }
    }

    public void setTimeBarState(boolean isLiving, boolean showTime, boolean isShowTimeBar) {
        // In PrivarexAli mode the time bar background is never drawn in fullscreen, whatever the
        // caller passed.
        isShowTimeBar = isShowTimeBar && (AppConfig.mode != AppMode.PrivarexAli || !isFullscreen);
        rootView.findViewById(R.id.player1_ll_current_time).setBackgroundColor(
                activity.getResources().getColor(isShowTimeBar ? (isSuiteLayoutOrNot() ? R.color.clr_camera_setting_item_normal : R.color.clr_grey_19)
                        : R.color.transparent));

        TextView iv = (TextView) rootView.findViewById(R.id.player1bar_live_icon);

        // In PrivarexSMB mode the live badge uses its own string. Visibility is still set below for
        // every mode.
        if (AppConfig.mode == AppMode.PrivarexSMB)
            iv.setText(R.string.live_smb);

        iv.setVisibility(isLiving ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.player1bar_playback_icon).setVisibility(isLiving ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.player1bar_text_time).setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    public void refreshPtzView() {
        audioTalkBar.refresh();
    }

    /**
     * While audio talk is active, every control that could start playback, capture or other audio
     * is disabled. When talk ends, only the hemu event and favorite buttons are re-enabled here,
     * and refreshState restores the rest.
     */
    public void updateControlsEnabled() {
        boolean isAudioTalking = audioTalkBar.isTalking();
        rootView.findViewById(R.id.player1_ll_current_time).setVisibility(isAudioTalking ? View.INVISIBLE : View.VISIBLE);
        audioToggle.setEnabled(!isAudioTalking);

        voiceToggle.setEnabled(!isAudioTalking);
        talkLabel.setEnabled(!isAudioTalking);

        bottomBar.setEnabled(!isAudioTalking);
        favoritesView.setEnabled(!isAudioTalking);

        if (!AppConfig.hideShopButton)
            shopButton.setEnabled(!isAudioTalking);
        if (AppConfig.mode != AppMode.ChangXing) {
            faceButton.setEnabled(!isAudioTalking);
        }

        favoriteButton.setEnabled(!isAudioTalking);
        // Go-live also stays disabled whenever centerButtons() is true, even with no talk running.
        goLiveButton.setEnabled(!isAudioTalking && !centerButtons());
        currentDayText.setEnabled(!isAudioTalking);

        // configHelper may be null, for example before the more-menu has been created.
        if (configHelper != null)
            configHelper.setHdsdEnabled(!isAudioTalking);

        if (isAudioTalking) {
            talkToggle2.setEnabled(false);
            eventButton.setEnabled(false);
            disablePlaybackButtons();

            screenshotButton.setEnabled(false);
            if (playbackController != null) {
                // Starting talk stops playback and jumps the timeline to the current time, so talk
                // always runs against the live stream.
                playbackController.onStop();
            }
            playerController.reset();
            seekToTime(System.currentTimeMillis());
            timeline.stopScrolling();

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
        // If the date text is already showing, or there is none, only the 4000 ms hide timer is
        // restarted and no animation runs.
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

        // Any pending hide is dropped before fading in. The new 4000 ms hide is posted only when
        // the fade ends, so the text is not hidden mid-animation.
        uiHandler.removeMessages(MSG_HIDE_DATE_TITLE);
        dateText.setVisibility(View.VISIBLE);
        dateText.startAnimation(alphaAnimation);
    }

    public void fadeOutHint() {
        // Fading out is skipped when the text is missing or already GONE, which keeps repeated
        // hides from replaying the animation.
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
                // The view becomes GONE only after the fade finishes, so the alpha animation stays
                // visible.
                dateText.setVisibility(View.GONE);
            }
        });
        animationSet.addAnimation(alphaAnimation);

        dateText.startAnimation(alphaAnimation);
    }

    private void showTalkPanel(final View panel) {
        panel.setVisibility(View.VISIBLE);
        if (isReady()) {
            // In duplex mode the hold-to-talk panel is hidden and the prompt switches to the
            // duplex talk text.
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

    private void showTalkButtons() {
        // Duplex talk in the suite layout toggles the talk button in place instead of showing the
        // talking overlay.
        if (duplexTalk && isSuiteLayout()) {
            final ImageView icon = (ImageView) findView(R.id.player1bar_bottom_iv_talk);
            final TextView text = (TextView) findView(R.id.player1bar_bottom_tv_talk);
            if (!icon.isSelected()) {
                icon.setSelected(true);
                text.setText(R.string.ipc_end_duplex_talk);
            }
        } else {
            final View talk = findView(R.id.player1bar_bottom_rl_talking);
            // If the talking overlay is already visible, the method returns here, so the side
            // buttons are not animated out a second time.
            if (talk.getVisibility() == View.VISIBLE) return;

            talkingView.setAnimationEnabled(true);
            talk.clearAnimation();
            talk.setVisibility(View.VISIBLE);
            talk.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out_to_normal));
        }
        Logger.debug("TestAudioTalk", "Show talk");
        volumeButton.setClickable(false);
        final View rl_volume = findView(R.id.player1bar_bottom_rl_volume);
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
        // With fill-after the volume and snapshot groups stay slid out after the animation. They
        // are also made unclickable, because a view moved only by animation still receives touches
        // at its original place.
        animation.setFillAfter(true);
        rl_volume.clearAnimation();
        rl_volume.startAnimation(animation);

        findView(R.id.player1bar_bottom_iv_snapshot).setClickable(false);
        final View rl_snapshot = findView(R.id.player1bar_bottom_rl_snapshot);
        final Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        animation1.setFillAfter(true);
        rl_snapshot.clearAnimation();
        rl_snapshot.startAnimation(animation1);

        final View vtalk = findView(R.id.player1bar_bottom_rl_talk);
        final Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_to_small);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {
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
        // The talk button only shrinks when the center buttons are used and talk is not duplex.
        if (!duplexTalk && centerButtons()) {
            vtalk.startAnimation(animation2);
        }
    }

    final void hideTalkButtons() {
        if (duplexTalk && isSuiteLayout()) {
            final ImageView icon = (ImageView) findView(R.id.player1bar_bottom_iv_talk);
            icon.setSelected(false);
            final TextView text = (TextView) findView(R.id.player1bar_bottom_tv_talk);
            text.setText(R.string.ipc_duplex_talk);
            // The duplex elapsed timer is stopped whenever the duplex talk button is deselected.
            stopElapsedTimer();
        } else {
            final View talk = findView(R.id.player1bar_bottom_rl_talking);
            // The overlay is animated away only if it is showing and the center buttons are in
            // use. Otherwise its visibility is left as it is.
            if (talk.getVisibility() == View.VISIBLE && centerButtons()) {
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
                // The overlay is set VISIBLE before the zoom starts so the animation plays, and it
                // becomes GONE only at the animation's end.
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
        final Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
        animation1.setFillAfter(true);
        rl_snapshot.clearAnimation();
        rl_snapshot.startAnimation(animation1);

        // Guest devices get no talk button back. The whole center button group is hidden instead.
        if (cameraInfo.isNotGuestDevice()) {
            if (!duplexTalk && centerButtons()) {
                final View vtalk = findView(R.id.player1bar_bottom_rl_talk);
                final Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_to_normal);
                vtalk.startAnimation(animation2);
            }
        } else {
            final View voiceBtn = findView(R.id.player1bar_bottom_rl_center_buttons);
            voiceBtn.setVisibility(View.GONE);
        }

    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    final void updateTalkTipsBackground() {
        // Once released, the view tree is not touched.
        if (isReleased)
            return;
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
                // The drawing cache of the view below the controls is built here, and the blur
                // overlay stays hidden.
                blur.setDrawingCacheEnabled(true);
                blur.getDrawingCache();
                rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundColor(0xffffffff);
                rootView.findViewById(R.id.player1bar_v_blur).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The talk state is read from whichever layout is active: the talking overlay with the control
     * bar, the tips panel without it.
     */
    public boolean isTalkPanelShown() {
        if (isControlBarEnabled()) {
            return findView(R.id.player1bar_bottom_rl_talking).getVisibility() == View.VISIBLE;
        } else {
            return rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE;
        }
    }

    public boolean isPanelHidden() {
        return audioTalkBar.isTalking();
    }

    public void showTalkTips() {
        rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setVisibility(View.VISIBLE);
        updateTalkTipsBackground();
        startAudioTalk();
    }

    public void stopTalk() {
        // Orientation tracking is turned back on only when audio is enabled, the timeline is not
        // scrolling and a sensor exists.
        if (audioEnabled && !timeline.isScrolling() && orientationSensor != null) {
            orientationSensor.enable();
        }
        // The control-bar duplex path stops talk through hideTalkButtons. Every other path hides
        // the tips panel, and talk is stopped only if that panel was visible.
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
        IPCamApplication.getInstance().logEvent("1_Video_PTZ");
        // The hasDualButtons guard makes repeated calls no-ops, so the switcher never advances
        // twice.
        if (!hasDualButtons) {
            hasDualButtons = true;
            // Rotation is frozen while PTZ is open unless orientation is already locked by config.
            if (audioEnabled && !AppConfig.lockOrientation) {
                orientationSensor.setIsland(false);
                orientationSensor.disable();
            }
            viewSwitcher.showNext();

            if (playbackPanel != null) {
                playbackPanel.updateState(getCameraState());
            }
        }
    }

    public void hidePtzPanel() {
        if (hasDualButtons) {
            if (audioEnabled && orientationSensor != null)
                orientationSensor.enable();
            // An open PTZ favorite panel is closed by clicking its toggle before switching back,
            // so it is not left open behind the main bar.
            if (playbackPanel != null && playbackPanel.isFavoriteOpen()) {
                rootView.findViewById(R.id.tv_ptz_favorite).performClick();
            }
            viewSwitcher.showPrevious();
            hasDualButtons = false;
        }
    }

    /**
     * FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are always set as a pair with opposite values,
     * so the two never conflict.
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
        // Only a two-element array with both sizes positive is accepted. Null, zero or negative
        // sizes leave screenSize and the layout unchanged.
        if (widthHeightValue != null && widthHeightValue.length == 2 && widthHeightValue[0] > 0 && widthHeightValue[1] > 0) {
            screenSize[0] = widthHeightValue[0];
            screenSize[1] = widthHeightValue[1];
            if (!isFullscreen) {
                // The top margin is reset before the bottom bar is placed, and only outside
                // fullscreen.
                updateTopMargin(0);

                // place the bottom bar below the video, scaled by the shorter side of its aspect ratio
                float ratio = (1.0f * screenSize[0]) / screenSize[1];
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar4.getLayoutParams();
                float width = location[1];
                params.topMargin = (int) (Math.min(ratio, 1.0f / ratio) * width);
                bottomBar4.setLayoutParams(params);

                if (isControlBarEnabled()) {
                    View bottomNewLayout = rootView.findViewById(R.id.player1bar_bottom_rl_center);
                    ViewGroup.MarginLayoutParams centerParams = (ViewGroup.MarginLayoutParams) bottomNewLayout.getLayoutParams();
                    // The center area is kept as tall as the video area above the bottom bar.
                    centerParams.height = params.topMargin;
                    bottomNewLayout.setLayoutParams(centerParams);
                }
            }
        }
    }

    private void updateBannerLayout(boolean useSimple) {
        // Does nothing until the banner, timeline and middle banner views all exist.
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
                if (AppConfig.mode != AppMode.PrivarexAli || deleting) {
                    timelineArea.setVisibility(View.VISIBLE);
                } else {
                    timelineArea.setVisibility(View.GONE);
                }
            } else {
                timelineArea.setVisibility(View.GONE);
                jumpURL.setVisibility(View.VISIBLE);
                jumpURL.findViewById(R.id.player1bar_bottom_iv_middle_banner).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IPCamApplication.getInstance().logEvent("Video_GoCM");
                    }
                });
            }
        } else {
            if (!cameraInfo.isStatusOk()) {
                if (AppConfig.mode != AppMode.PrivarexAli || deleting) {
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
        // HemuPro never shows either banner. This runs last so it overrides both branches above.
        if (AppConfig.mode == AppMode.HemuPro) {
            adBannerView.setVisibility(View.GONE);
            jumpURL.setVisibility(View.GONE);
        }
    }
}
