package com.arcsoft.privarex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.arcsoft.privarex.account.TimelineListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.AudioTalkBaseView;
import com.arcsoft.privarex.widget.GestureHelper;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.widget.VerticalImageSpan;

import java.util.TimeZone;

/**
 * Binds the player bar's views to camera capabilities and AppConfig flags, and acts as the
 * timeline's listener; rootView must already be inflated before initViews runs.
 */
public class PlayerBarController implements TimelineListener {
    private ViewSwitcher mainSwitcher;
    Timeline timeline;
    View archLoaderView;
    TextView timeText;
    TextView ptzTimeText;
    View changXingTimeView;
    private TextView changXingTimeText;
    private TextView changXingCourseText;
    ImageView motionEventIcon;
    ImageView faceEventIcon;
    ImageView soundEventIcon;
    TextView currentDayText;
    private ImageButton goLiveButton;
    private View eventPlayView;
    private TextView shopText;
    private View favoritesView;
    private View helpView;
    private ImageButton faceRecognitionButton;
    ImageButton followButton;
    private ImageButton eventButton;
    ImageButton shopButton;
    private ImageButton favoritesButton;
    private ImageButton helpButton;
    private TextView zoomPercentText;
    private TextView mainTitleText;
    private LinearLayout refreshLayout;
    LinearLayout replayLayout;
    AudioTalkBaseView audioTalkView;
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
    private ImageButton cruiseButton;
    ImageButton fisheyeModeButton;
    private ImageButton shareCancelPortraitButton;
    private RelativeLayout toolbarLayout;
    private RelativeLayout controllerLayout;
    private LinearLayout buttonsLayout;
    private ViewGroup actionBar;
    ToggleButton voiceToggle;
    private ToggleButton fullscreenToggle;
    ImageButton screenshotButton;
    private ToggleButton recordToggle;
    TextView recordingTimeText;
    private ImageButton ptzButton;
    private ToggleButton talkToggle;
    ToggleButton magicZoomToggle;
    TextView tipsText;
    public boolean isFullscreen = false;
    public boolean hasDualButtons = false;
    public boolean activeFlag = false;
    private boolean limitedMode = false;
    boolean compactLayout = true;
    private boolean isPaused = false;
    int[] location = new int[2];
    private boolean shopEnabled = true;
    private boolean duplexTalk = false;
    Activity activity;
    CameraInfo cameraInfo;
    private boolean isSharedCamera;
    private GestureHelper gestureHelper;
    private boolean extendedUiEnabled;
    final View rootView;
    DisplayMetrics displayMetrics;

    /**
     * Order matters here: cameraInfo, activity, displayMetrics, compactLayout, limitedMode,
     * isSharedCamera and extendedUiEnabled must be set before this runs, because nearly every
     * visibility decision reads them once and is not recomputed later.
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
        // Storage days come from the camera only on a non-basic plan; a basic plan with the
        // extended trial gets a fixed 29, and a plain basic plan leaves the timeline at its own
        // default.
        if (!cameraInfo.isBasicPlan()) {
            timeline.setStorageDays(cameraInfo.getStorageDays());
        } else if (cameraInfo.isBasicPlan() && cameraInfo.hasExtendedTrial()) {
            timeline.setStorageDays(29);
        }
        bottomRightView = root.findViewById(com.talmera.aws.R.id.player1bar_bottom_ll_right);
        // The timeline shows times in the camera's zone rather than the phone's, so recordings
        // line up with the camera clock.
        timeline.setTimeZone(TimeZone.getTimeZone(
                com.arcsoft.privarex.utils.TimeZoneUtils.getTimeZoneId(cameraInfo.getTimeZone())));
        timeline.setIs24Hour(com.arcsoft.privarex.utils.SystemUtils.is24HourFormat(activity));
        timeline.setDelegate(new PlayerBarController$130(this, root));
        archLoaderView = root.findViewById(com.talmera.aws.R.id.loutArchLoader);
        // Live audio needs both the app flag and camera audio; otherwise the whole voice container
        // is hidden, and voiceToggle then has no listener attached.
        if (AppConfig.liveAudioEnabled && cameraInfo.hasAudio()) {
            com.arcsoft.privarex.utils.PreferenceStore preferences =
                    com.arcsoft.privarex.utils.PreferenceStore.getInstance(activity, "GeneralInfo");
            // The mute preference is read from the "GeneralInfo" store and only ever sets the
            // toggle to checked here; an unset value leaves the toggle in its layout default.
            if (preferences.getBoolean("LivePreviewMute", false)) {
                voiceToggle.setChecked(true);
            }
            // The listener receives the same preference store so that changes to the toggle can be
            // written back to it.
            voiceToggle.setOnCheckedChangeListener(new PlayerBarController$141(this, preferences));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_voice).setVisibility(8);
        }
        // Fullscreen is hidden when the feature is off or the layout is not compact; the
        // face-recognition branch further down may hide it again.
        if (!AppConfig.fullscreenEnabled || !compactLayout) {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fullscreen).setVisibility(8);
        }
        talkToggle = (ToggleButton) root.findViewById(com.talmera.aws.R.id.player1bar_tb_talk);
        // Talk-back also needs camera audio. The talk toggle starts disabled and unclickable so it
        // cannot be used until the player enables it later.
        if (AppConfig.audioTalkEnabled && cameraInfo.hasAudio()) {
            audioTalkTipsView = root.findViewById(com.talmera.aws.R.id.player1bar_ll_audio_talk_tips);
            audioTalkTipsView.setOnClickListener(new PlayerBarController$2(this));
            talkToggle.setEnabled(false);
            talkToggle.setClickable(false);
            talkToggle.setOnClickListener(new PlayerBarController$13(this));
            root.findViewById(com.talmera.aws.R.id.player1bar_audiotalk_close)
                    .setOnClickListener(new PlayerBarController$24(this));
            audioTalkView = (AudioTalkBaseView) root.findViewById(com.talmera.aws.R.id.player1bar_talkback_hold);
            // For tap-to-talk the stop tip is built as part1 + " icon " + part2, and the four
            // characters of "icon" are replaced by the talk image.
            if (isTapToTalk()) {
                String string = activity.getResources()
                        .getString(com.talmera.aws.R.string.audio_talk_tap_stop_tip_part1);
                String string1 = activity.getResources()
                        .getString(com.talmera.aws.R.string.audio_talk_tap_stop_tip_part2);
                SpannableString string2 = new SpannableString(string + " icon " + string1);
                Drawable drawable = activity.getResources().getDrawable(com.talmera.aws.R.drawable.talk_back_p);
                // The icon is 15dp square, converted to pixels by density; at density 3.0 that is
                // 45x45 px.
                drawable.setBounds(0, 0, (int) (displayMetrics.density * 15.0F), (int) (displayMetrics.density * 15.0F));
                // the "icon" placeholder between both parts is drawn as the talk icon
                string2.setSpan(new VerticalImageSpan(drawable, 1), string.length() + 1, string.length() + 5, 17);
                ((TextView) this.rootView.findViewById(com.talmera.aws.R.id.audio_talk_stop_tips))
                        .setText(string2);
                ((TextView) this.rootView.findViewById(com.talmera.aws.R.id.audio_talk_stop_land_tips))
                        .setText(string2);
            }
            // reset() runs before the listener is attached, so any reset callback does not reach
            // this controller.
            audioTalkView.reset();
            audioTalkView.setAudioTalkViewListener(new PlayerBarController$35(this));
            // The separate bottom talk icon is wired only for a fisheye camera with duplex talk,
            // and it starts disabled and unselected.
            if (isFisheyeCamera() && duplexTalk) {
                ImageView talkIcon = (ImageView) findView(com.talmera.aws.R.id.player1bar_bottom_iv_talk);
                talkIcon.setEnabled(false);
                talkIcon.setSelected(false);
                talkIcon.setOnClickListener(new PlayerBarController$46(this, talkIcon));
            }
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_talk).setVisibility(8);
            // With the bottom-bar layout the bottom talk icon must be hidden too, because hiding
            // the toolbar talk container does not cover it.
            if (isBottomBarLayout()) {
                findView(com.talmera.aws.R.id.player1bar_bottom_iv_talk).setVisibility(8);
            }
        }
        audioTalkPromptText = (TextView) root.findViewById(com.talmera.aws.R.id.audio_talk_prompt);
        // The prompt is set even when talk is hidden, so it always matches the tap or hold mode.
        audioTalkPromptText.setText(isTapToTalk() ? com.talmera.aws.R.string.audio_talk_tap_start
                : com.talmera.aws.R.string.audio_talk_hold_talk);
        if (AppConfig.screenshotEnabled) {
            // tipsText is looked up in the activity, not in rootView, so it can live outside the
            // bar; it stays null when screenshots are disabled.
            tipsText = (TextView) activity.findViewById(com.talmera.aws.R.id.player1bar_tv_tips);
            root.findViewById(com.talmera.aws.R.id.player1bar_ll_snapshot)
                    .setOnTouchListener(new PlayerBarController$57(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_screenshot).setVisibility(8);
        }
        if (AppConfig.manualRecordEnabled) {
            recordToggle.setOnCheckedChangeListener(new PlayerBarController$60(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_manual_record).setVisibility(8);
        }
        if (AppConfig.dialEnabled) {
            root.findViewById(com.talmera.aws.R.id.player1bar_ib_dial)
                    .setOnClickListener(new PlayerBarController$61(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_dial).setVisibility(8);
        }
        // PTZ needs both the app flag and a camera PTZ type that FeatureUtils accepts; when it is
        // not supported ptzButton stays null.
        if (AppConfig.ptzEnabled && com.arcsoft.privarex.utils.FeatureUtils.isPtzSupported(cameraInfo.getPtzType())) {
            ptzButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_ptz);
            ptzButton.setOnClickListener(new PlayerBarController$62(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_ptz).setVisibility(8);
        }
        // magicZoomToggle is always bound, but the click handler sits on the container, not on the
        // toggle.
        magicZoomToggle = (ToggleButton) root.findViewById(com.talmera.aws.R.id.magic_zoom);
        if (cameraInfo.isMagicZoomSupported()) {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_magic_zoom)
                    .setOnClickListener(new PlayerBarController$63(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_magic_zoom).setVisibility(8);
        }
        followButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_follow);
        // Follow is shown only in PrivarexSMB mode, and its icon shows whether the camera is
        // currently followed.
        CloudProvider mode = AppConfig.appMode;
        CloudProvider sameMode = AppConfig.appMode;
        if (mode == CloudProvider.PrivarexSMB) {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_follow).setVisibility(0);
            followButton.setImageResource(cameraInfo.isFollowed() ? com.talmera.aws.R.drawable.btn_cancel_favorite_style
                    : com.talmera.aws.R.drawable.btn_add_favorite_style);
            followButton.setOnClickListener(new PlayerBarController$65(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_follow).setVisibility(8);
        }
        eventButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_event);
        eventButton.setOnClickListener(new PlayerBarController$66(this));
        favoritesButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_favorites);
        favoritesButton.setOnClickListener(new PlayerBarController$67(this));
        // cruiseButton and fisheyeModeButton are bound only for fisheye cameras and stay null
        // otherwise.
        if (isFisheyeCamera()) {
            cruiseButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_cruise);
            cruiseButton.setOnClickListener(new PlayerBarController$68(this));
        }
        if (isFisheyeCamera()) {
            fisheyeModeButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_fisheye_mode);
            fisheyeModeButton.setOnClickListener(new PlayerBarController$69(this));
        }
        shopButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_shop);
        // The shop needs three conditions: the global flag, this controller's shopEnabled and the
        // camera's purchase availability. The same check is repeated for shopText below.
        if (AppConfig.shopEnabled && shopEnabled && cameraInfo.isPurchaseAvailable()) {
            shopButton.setOnClickListener(new PlayerBarController$70(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_shop).setVisibility(8);
        }
        helpButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_help);
        if (!AppConfig.helpEnabled) {
            root.findViewById(com.talmera.aws.R.id.player1bar_help).setVisibility(8);
        } else {
            helpButton.setOnClickListener(new PlayerBarController$71(this));
        }
        // The toolbar is switched off app-wide when none of its feature buttons can appear. This
        // writes to shared AppConfig, so it affects later screens as well. The PTZ test here uses
        // type <= 0 instead of FeatureUtils, so it can differ from the PTZ branch above.
        if ((!AppConfig.liveAudioEnabled || !cameraInfo.hasAudio()) && !AppConfig.screenshotEnabled
                && !AppConfig.manualRecordEnabled && !AppConfig.dialEnabled
                && (!AppConfig.ptzEnabled || cameraInfo.getPtzType() <= 0)) {
            AppConfig.toolbarButtonsEnabled = false;
        }
        mainTitleText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_tv_maintitle);
        mainTitleText.setText(cameraInfo.getName());
        mainTitleText.setOnClickListener(new PlayerBarController$72(this));
        if (isBottomBarLayout()) {
            changeConfigButton = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_ib_change_config);
            // A shared camera never shows the config button in the bottom bar, and shows the
            // share-cancel buttons instead.
            changeConfigButton.setVisibility(isSharedCamera ? 8 : 0);
            changeConfigButton.setOnClickListener(new PlayerBarController$73(this));
        }
        shareCancelPortraitButton = (ImageButton) findView(com.talmera.aws.R.id.player1bar_ib_share_cancel_p);
        shareCancelPortraitButton.setVisibility(isSharedCamera ? 0 : 8);
        shareCancelPortraitButton.setOnClickListener(new PlayerBarController$74(this));
        fullscreenButton = (ImageButton) findView(com.talmera.aws.R.id.player1bar_ib_fullscreen);
        landContainer = (LinearLayout) findView(com.talmera.aws.R.id.player1bar_ll_container_l);
        shareCancelLandButton = (ImageButton) findView(com.talmera.aws.R.id.public_player_btn_share_cancel_l);
        shareCancelLandButton.setOnClickListener(new PlayerBarController$76(this));
        settingButton = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_ib_setting);
        // Settings is hidden in limited mode, for shared cameras, when disabled, and in PrivarexAli
        // mode unless extendedUiEnabled is set.
        settingButton.setVisibility(!limitedMode && AppConfig.settingsEnabled
                && (AppConfig.appMode != CloudProvider.PrivarexAli || extendedUiEnabled) && !isSharedCamera ? 0 : 8);
        // The icon choice follows a priority: the add icon first, then an update badge when
        // firmware hints are on, and the generic more icon otherwise.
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
        settingButton.setOnClickListener(new PlayerBarController$77(this));
        volumeImage = (ImageView) this.rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_iv_volume);
        zoomPercentText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_text_zoompercent);
        // Zoom text starts from zero values, and the surface zoom text is made invisible but keeps
        // its space (4 = INVISIBLE).
        setZoomText(zoomPercentText, 0, 0);
        surfaceZoomText = (TextView) root.findViewById(com.talmera.aws.R.id.tv_surface_zoom);
        surfaceZoomText.setVisibility(4);
        timeText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_text_time);
        changXingTimeView = root.findViewById(com.talmera.aws.R.id.changxing_player1bar_text_time);
        changXingTimeText = (TextView) root.findViewById(com.talmera.aws.R.id.changxing_player1bar_text_time_time);
        changXingCourseText = (TextView) root.findViewById(com.talmera.aws.R.id.changxing_player1bar_text_time_course);
        // ChangXing swaps the plain time text for its own time and course view.
        if (AppConfig.appMode == CloudProvider.ChangXing) {
            timeText.setVisibility(8);
            changXingTimeView.setVisibility(0);
        }
        ptzTimeText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_ptz_text_time);
        motionEventIcon = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_event_motion);
        faceEventIcon = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_event_face);
        soundEventIcon = (ImageView) root.findViewById(com.talmera.aws.R.id.player1bar_event_sound);
        refreshLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_refresh);
        refreshLayout.setOnClickListener(new PlayerBarController$78(this));
        turnOnLayout = root.findViewById(com.talmera.aws.R.id.player1bar_ll_turnon);
        turnOnSwitch = (SettingsSwitch) root.findViewById(com.talmera.aws.R.id.player1bar_ss_turnon);
        // The turn-on row starts hidden (8 = GONE) and is shown only by later state changes.
        turnOnLayout.setVisibility(8);
        turnOnSwitch.setOnCheckedChangeListener(new PlayerBarController$79(this));
        replayLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_replay);
        replayLayout.findViewById(com.talmera.aws.R.id.player_replay)
                .setOnClickListener(new PlayerBarController$80(this));
        replayLayout.findViewById(com.talmera.aws.R.id.player_play)
                .setOnClickListener(new PlayerBarController$81(this));
        currentDayText = (TextView) root.findViewById(com.talmera.aws.R.id.current_day);
        // Unit 0 is COMPLEX_UNIT_PX, which matches getDimension returning pixels, so density is
        // not applied twice.
        currentDayText.setTextSize(0,
                activity.getResources()
                .getDimension(compactLayout ? com.talmera.aws.R.dimen.testSize12
                : com.talmera.aws.R.dimen.testSize20));
        String s1 = com.arcsoft.privarex.utils.DateFormatUtils.formatDate(activity, System.currentTimeMillis());
        currentDayText.setText(s1);
        currentDayText.setOnClickListener(new PlayerBarController$82(this));
        goLiveButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.goto_live);
        // Go-live starts disabled because the bar begins on live view.
        goLiveButton.setEnabled(false);
        goLiveButton.setOnClickListener(new PlayerBarController$83(this));
        eventPlayView = root.findViewById(com.talmera.aws.R.id.player1bar_eventplay);
        eventPlayView.setVisibility(limitedMode ? 8 : 0);
        eventPlayView.setOnClickListener(new PlayerBarController$84(this));
        favoritesView = root.findViewById(com.talmera.aws.R.id.player1bar_favorites);
        favoritesView.setVisibility(0);
        favoritesView.setOnClickListener(new PlayerBarController$85(this));
        shopText = (TextView) root.findViewById(com.talmera.aws.R.id.player1bar_shop);
        if (AppConfig.appMode == CloudProvider.ChangXing) {
            shopText.setText(activity.getResources().getString(com.talmera.aws.R.string.changxing_dvr_plan_title));
        }
        if (AppConfig.shopEnabled && shopEnabled && cameraInfo.isPurchaseAvailable()) {
            shopText.setOnClickListener(new PlayerBarController$87(this));
        } else {
            shopText.setVisibility(8);
        }
        helpView = root.findViewById(com.talmera.aws.R.id.player1bar_help);
        if (!AppConfig.helpEnabled) {
            helpView.setVisibility(8);
        } else {
            helpView.setOnClickListener(new PlayerBarController$88(this));
        }
        faceRecognitionButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_fr);
        if (AppConfig.appMode != CloudProvider.ChangXing && AppConfig.appMode != CloudProvider.PrivarexAli) {
            faceRecognitionButton.setImageResource(com.arcsoft.privarex.face.FaceManager.getInstance().hasNewFaces()
                    ? com.talmera.aws.R.drawable.btn_player_fr_new
                    : com.talmera.aws.R.drawable.btn_player_fr);
        } else {
            faceRecognitionButton.setImageResource(com.talmera.aws.R.drawable.btn_player_fr_not_beta);
        }
        // When face recognition is on, its slot replaces the fullscreen button, which is always
        // hidden here. In fullscreen the slot is also hidden if shouldHideFaceRecognition says so.
        if (AppConfig.faceRecognitionEnabled) {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fr)
                    .setVisibility(isFullscreen && shouldHideFaceRecognition() ? 8 : 0);
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fullscreen).setVisibility(8);
            faceRecognitionButton.setOnClickListener(new PlayerBarController$89(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_fr).setVisibility(8);
        }
        saveButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_save);
        // Save and back-15s start disabled until there is playback content to act on.
        if (AppConfig.eventSaveEnabled) {
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(new PlayerBarController$90(this));
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_event_save).setVisibility(8);
        }
        back15sButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player1bar_ib_back15s);
        playPauseLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_playpause);
        playPauseLayout.setVisibility(8);
        if (AppConfig.back15sEnabled) {
            back15sButton.setEnabled(false);
            back15sButton.setOnClickListener(new PlayerBarController$91(this));
            playPauseButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.player_playpause);
            // The button is selected before the null check, so a layout without player_playpause
            // fails here rather than at the guard.
            playPauseButton.setSelected(true);
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
                playPauseButton.setOnClickListener(new PlayerBarController$92(this));
            }
        } else {
            root.findViewById(com.talmera.aws.R.id.player1bar_rl_back15s).setVisibility(8);
        }
        timelineZoomButton = (ImageButton) root.findViewById(com.talmera.aws.R.id.timeline_zoom);
        timelineZoomButton.setOnClickListener(new PlayerBarController$93(this));
        if (isBottomBarLayout()) {
            timelineZoomButton.setVisibility(8);
        }
        if (AppConfig.bitrateSwitchEnabled) {
            root.findViewById(com.talmera.aws.R.id.player1_rl_hd_mask)
                    .setOnClickListener(new PlayerBarController$94(this));
            ((TextView) root.findViewById(com.talmera.aws.R.id.player1_tv_current_biterate))
                    .setOnClickListener(new PlayerBarController$95(this));
            root.findViewById(com.talmera.aws.R.id.player1_tv_sd).setOnClickListener(new PlayerBarController$96(this));
            root.findViewById(com.talmera.aws.R.id.player1_tv_auto).setOnClickListener(new PlayerBarController$98(this));
            root.findViewById(com.talmera.aws.R.id.player1_tv_hd).setOnClickListener(new PlayerBarController$99(this));
            // The current definition is applied before the bitrate views are refreshed, so those
            // views reflect the camera's setting.
            updateDefinition(cameraInfo.getDefinition());
            updateBitrateViews();
        } else {
            root.findViewById(com.talmera.aws.R.id.player1_rl_biterate).setVisibility(8);
        }
        if (AppConfig.faceRecognitionEnabled) {
            personListLayout = (LinearLayout) root.findViewById(com.talmera.aws.R.id.player1bar_ll_person_list);
        }
        if (AppConfig.currentTimeClickEnabled) {
            findView(com.talmera.aws.R.id.player1_ll_current_time)
                    .setOnClickListener(new PlayerBarController$100(this));
        }
        // H5 pages appear only in PrivarexAli mode with the flag and extendedUiEnabled; otherwise
        // h5Pager stays null.
        if (AppConfig.appMode == CloudProvider.PrivarexAli && AppConfig.h5PagesEnabled && extendedUiEnabled) {
            h5Pager = (ViewPager) this.rootView.findViewById(com.talmera.aws.R.id.player1bar_bottom_vp_h5_pages);
            h5Pager.setOnPageChangeListener(new PlayerBarController$101(this));
            h5Pager.setVisibility(0);
            h5Pager.setAdapter(new com.arcsoft.privarex.h5.H5PagerAdapter(activity, this, cameraInfo));
        }
        // The later init steps run only after every field above is bound, and updateLayout comes
        // last so it sees the final visibilities.
        initExtraViews();
        initBottomViews();
        initPlayerViews(root);
        initToolbarViews(root);
        updateLayout();
    }
}
