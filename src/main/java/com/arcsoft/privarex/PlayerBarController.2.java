package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.arcsoft.privarex.core.DeviceStatusCache;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CloudVideoEvent;
import com.arcsoft.privarex.data.DVRPlanInfo;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.setting.EventSaveEditActivity;
import com.arcsoft.privarex.support.SupportActivity;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.widget.ControlBarListener;
import com.arcsoft.privarex.widget.FisheyeModePopup;
import com.arcsoft.privarex.widget.LayoutForTouch;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.coreapi.sdk.LecamCloudDef$OutTimeLineParam;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.CameraSession;
import com.arcsoft.ipcameratablet.RecordedVideosWithModeActivityEx;
import com.arcsoft.ipcameratablet.record.RecordingManager;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlayerBarController implements TimelineListener {
    Timeline timeline;
    View archLoaderView;
    boolean ptzShown;
    PlaybackState playbackState;
    private RecordingManager recordingManager;
    private TextView titleText;
    TimelineEntry selectedItem;
    View floatingView;
    LinearLayout bottomButtonsLayout;
    ImageButton playButton;
    Dialog loadingDialog;
    FisheyeModePopup dayPicker;
    private RelativeLayout rootLayout;
    private View contentView;
    private LinearLayout actionBarLayout;
    ToggleButton audioToggle;
    private ToggleButton talkToggle;
    final int[] screenSize = AppConfig.cloudProvider.getVideoRatio();
    public boolean isFullScreen = false;
    public boolean isPaused = false;
    boolean audioEnabled = true;
    boolean isLoading = false;
    boolean timelineShown = AppConfig.showTimelineDefault;
    boolean isChangingPage = false;
    boolean isSeeking = false;
    private boolean isFirstLoad = true;
    boolean timelineLoaded = false;
    int controlBarState = 7;
    private AlertDialog alertDialog = null;
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
    Handler uiHandler = new PlayerUiHandler(this);
    public Runnable hideRunnable = new HideControlsRunnable(this);
    Activity activity;
    CameraInfo cameraInfo;
    TimelineDataManager playerController;
    private ControlBarListener controlBarListener;
    DisplayMetrics displayMetrics;
    private LayoutForTouch touchLayout;

    /**
     * Hides all four PTZ direction arrows; 8 is View.GONE, the same as the other three calls.
     */
    final void hidePtzButtons() {
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
        findView(com.talmera.aws.R.id.player1bar_iv_ptz_down).setVisibility(8);
    }

    // Sizes the PTZ panel to fill the screen below the video area
    public void adjustPtzLayout(int mPtzControlBarHeight) {
        int landscape;
        int topMargin = 0;
        // value starts as 1 so deviceScreenSize[value] reads the second screen dimension; it is
        // reused later for the favorites width.
        int value = 1;
        int[] deviceScreenSize = new int[2];
        DeviceUtils.getScreenSize(activity, deviceScreenSize);
        // Tablets are treated as non-landscape even in fullscreen, so they always keep the space
        // above the panel for the video.
        if (!this.isFullScreen || DeviceUtils.isTablet(activity)) {
            landscape = 0;
        } else {
            landscape = 1;
        }
        findView(com.talmera.aws.R.id.ll_ptz_tips_controlor).setVisibility(this.isFullScreen ? 8 : 0);
        findView(com.talmera.aws.R.id.bottom_ll_ptz_control).setBackgroundResource(
                this.isFullScreen ? com.talmera.aws.R.color.transparent : com.talmera.aws.R.color.clr_white);
        int sbh = DeviceUtils.getStatusBarHeight(activity);
        int cbh = DeviceUtils.getNavigationBarHeight(activity);
        View ptz_control = findView(com.talmera.aws.R.id.bottom_ll_ptz_control);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ptz_control.getLayoutParams();
        // Aspect ratio of the video as width over height; min(r, 1/r) always gives the short side
        // over the long side, so the result is at most 1 whatever the orientation of the ratio
        // pair.
        float fScreen = ((float) this.screenSize[0]) * 1.0f / ((float) this.screenSize[1]);
        if (landscape == 0) {
            // In portrait, or on any tablet, the video occupies the top of the screen: screen
            // width times the short/long ratio, e.g. 1080 px wide with a 16:9 video gives 1080 *
            // 9/16 = 607 px. In phone fullscreen this part stays 0 because the panel overlays the
            // video.
            topMargin = (int) (((float) deviceScreenSize[value]) * Math.min(fScreen, 1.0f / fScreen));
        }
        // A further 73 dp is reserved below the video in every mode; at density 3.0 that adds 219
        // px, so the portrait example becomes 826 px.
        topMargin = (int) (((float) topMargin) + (73.0f * this.displayMetrics.density));
        // Usable height is the first screen dimension minus the status and navigation bars; the
        // panel then takes whatever is left below topMargin.
        lp.height = (deviceScreenSize[0] - sbh) - cbh;
        lp.height -= topMargin;

        Logger.info("MediaPlayerController", "ptztest-----lp.height = " + lp.height);
        // The caller's control bar height is added back after the subtraction, so the panel
        // extends by that amount past the computed space.
        lp.height += mPtzControlBarHeight;
        Logger.info("MediaPlayerController", "ptztest-----after lp.height = " + lp.height);
        ptz_control.setLayoutParams(lp);

        View tips = findView(com.talmera.aws.R.id.ll_ptz_tips_controlor);
        lp = (ViewGroup.MarginLayoutParams) tips.getLayoutParams();
        // The tips strip always gets the video-area height, even in fullscreen where it was just
        // hidden above.
        lp.height = (int) (((float) deviceScreenSize[value]) * Math.min(fScreen, 1.0f / fScreen));
        tips.setLayoutParams(lp);

        View favorite_list = findView(com.talmera.aws.R.id.prl_favorite_list);
        lp = (ViewGroup.MarginLayoutParams) favorite_list.getLayoutParams();
        // Portrait and tablets let the favorites list fill its parent (-1 is MATCH_PARENT); phone
        // fullscreen pins it to 540 dp instead.
        if (landscape == 0) {
            value = -1;
        } else {
            value = (int) (this.displayMetrics.density * 540.0f);
        }
        lp.width = value;
        favorite_list.setLayoutParams(lp);
    }

    private void bindActionButtons(View root) {
        // Listeners are bound only when the action bar is enabled; otherwise these buttons keep no
        // click handler. Portrait and landscape variants share one listener instance each.
        if (AppConfig.actionBarEnabled) {
            View.OnClickListener shareListener = new ShareActionListener(this);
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

    private void saveSelectedRange(final int targetState) {
        long selectedStartTime = this.timeline.getSelectedStartTime();
        long selectedEndTime = this.timeline.getSelectedEndTime();
        // Nothing is saved when the selection is empty or reversed (start not before end); no
        // progress text is shown in that case either.
        if (selectedStartTime < selectedEndTime) {
            forwardStreamCommand(null, this.activity.getString(com.talmera.aws.R.string.connecting_message));
            new SaveEventTask(this.activity, this.cameraInfo, selectedStartTime, selectedEndTime, true,
                    new SaveRangeCallback(this, targetState)).execute(new Void[0]);
        }
    }

    final void showDeleteConfirm() {
        AlertDialog dialog = DialogBuilder.newBuilder(this.activity).setTitle(
                activity.getString(com.talmera.aws.R.string.recorded_video_manager_delete_forever)).setMessage(
                        com.talmera.aws.R.string.recorded_video_manager_delete_tips).setNegativeButton(
                                activity.getString(com.talmera.aws.R.string.btn_cancel),
                                new DeleteCancelListener(this)).setPositiveButton(
                                        activity.getString(com.talmera.aws.R.string.face_registration_delete),
                                        new DeleteConfirmListener(this)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final void loadSelectedRecords() {
        long selectedStartTime = this.timeline.getSelectedStartTime();
        long selectedEndTime = this.timeline.getSelectedEndTime();
        // Same guard as the save path: an empty or reversed selection starts no playback request.
        if (selectedStartTime < selectedEndTime) {
            forwardStreamCommand(null, this.activity.getString(com.talmera.aws.R.string.connecting_message));
            new RecordPlayTask(this.cameraInfo, selectedStartTime, selectedEndTime,
                    new PlaySelectedCallback(this)).execute(new Void[0]);
        }
    }

    private void queryRecord(long timeStamp, boolean canUseCache) {
        new RecordQueryTask(this.cameraInfo, timeStamp, new QueryRecordCallback(this, canUseCache)).execute(new Void[0]);
    }

    private void downloadRecord(RecordVideoInfo info) {
        // The download directory must already exist; if not, a toast is shown and a null info is
        // never reached.
        if (!DownloadService.getDownloadDir().exists()) {
            DeviceUtils.showToast(this.activity, this.activity.getString(com.talmera.aws.R.string.no_sdcard_img));
        } else if (info != null) {
            String filePath = ClipPathUtil.getClipPath(UserSession.getInstance(), info, true);
            String thumbPath = ClipPathUtil.getClipPath(UserSession.getInstance(), info, false);
            String name = info.getName();
            // Falls back to the camera's own source id when the record carries no device source.
            String deviceSrc = !TextUtils.isEmpty(info.getDeviceSrc()) ? info.getDeviceSrc() : this.cameraInfo.getSrcId();
            // Record type 100 maps to download type 1; every other type maps to 0.
            int type = info.getType() == 100 ? 1 : 0;
            Logger.info("MediaPlayerController", String.format("download start, file=[%s], thumb=[%s], name=[%s], type=[%s]",
                    new Object[]{filePath, thumbPath, name, Integer.valueOf(type)}));
            DownloadService.startDownload(this.activity, type, name, filePath, thumbPath, deviceSrc, info.getDownloadServer());
        }
    }

    private void editEvent(long timeStamp) {
        Intent intent = new Intent(this.activity, EventSaveEditActivity.class);
        Bundle bundle = new Bundle();
        CloudVideoEvent event = this.timeline.findEvent(this.cameraInfo.getSrcId(), timeStamp);
        // Without a matching event on the timeline for this camera and time, the editor is not
        // opened and a failure toast is shown instead.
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

    private void showErrorDialog(String msg) {
        AlertDialog dialog = DialogBuilder.newBuilder(this.activity).setTitle(
                this.activity.getString(com.talmera.aws.R.string.uh_oh)).setMessage(
                        msg).setPositiveButton(this.activity.getString(com.talmera.aws.R.string.btn_ok),
                                new ErrorDialogListener(this)).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showRecordDetails(long timeStamp) {
        CloudVideoEvent event = this.timeline.findEvent(this.cameraInfo.getSrcId(), timeStamp);
        if (event != null) {
            // The recording manager is created once, bound to the owner of the first event shown;
            // later events reuse it with that same owner.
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
            // The service screen is looked up by name at runtime; when the class is absent from
            // the build, the lookup fails and only a debug line is logged.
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
        if (AppConfig.cloudProvider == CloudProvider.Privarex) {
            intent.setClass(this.activity, PrivarexServiceActivity.class);
        } else if (AppConfig.hemuPlanEnabled) {
            intent.setClass(this.activity, HemuDVRPlanPurchaseActivity.class);
        }
        intent.putExtra("com.talmera.aws.src", this.cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.did", this.cameraInfo.getDid());
        DeviceInfo deviceInfo = getDeviceInfo();
        // Plan details are attached only when device info is available; the target screen
        // otherwise gets just the source and device ids.
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.talmera.aws.deviceinfo", new DVRPlanInfo(
                    deviceInfo.iServiceID,
                    deviceInfo.sStartTime, deviceInfo.sEndTime,
                    deviceInfo.iAutoPayment));
            intent.putExtras(bundle);
        }
        this.activity.startActivityForResult(intent, 0);
    }

    final void openSupport() {
        Intent intent = new Intent(this.activity, SupportActivity.class);
        intent.putExtra("com.talmera.aws.src", this.cameraInfo.getSrcId());
        this.activity.startActivity(intent);
    }

    final void openFaceRecognition() {
        // A camera whose status check passes gets the upgrade dialog rather than the face
        // recognition screen.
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
        // -1 is sent as the service id when no device info exists.
        intent.putExtra("com.talmera.aws.dvrserviceid", device == null ? -1 : device.iServiceID);
        Class<?> cls =  RecordedVideosWithModeActivity.class;
        // With audio disabled, the Ex variant of the recorded-videos screen is opened.
        if (!this.audioEnabled) {
            cls = RecordedVideosWithModeActivityEx.class;
        }
        intent.setClass(this.activity, cls);
        this.activity.startActivity(intent);
    }

    public void openEventsScreen() {
        IPCamApplication.getInstance().trackAction("1_Video_Events");
        String flurryEnum = "tap on events";
        String umengEnum = "tap_on_events";
        Map<String, String> params = new HashMap<>();
        // Exactly one analytics backend logs the tap, chosen by the provider's statistics type;
        // both log a plain tap event and a screen event with the same "from" value.
        if (AppConfig.cloudProvider.getStatisticsType().equals("Flurry")) {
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
            Logger.debug("MediaPlayerController", "4567----mCameraInfo.getFisheyeInstallPos() = " + this.cameraInfo.getFisheyeInstallPos());
            // Install position 2 offers only the rectangle mode
            if (this.cameraInfo.getFisheyeInstallPos().equalsIgnoreCase(String.valueOf(2))) {
                anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_round).setVisibility(8);
                anchor.findViewById(com.talmera.aws.R.id.fisheye_divider_left).setVisibility(8);
                anchor.findViewById(com.talmera.aws.R.id.fisheye_divide_right).setVisibility(8);
                anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_split).setVisibility(8);
            }
            this.dayPicker = new FisheyeModePopup(this.activity, popupAnchorView, anchor, this.isFullScreen);
            ImageView roundBtn = (ImageView) anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_round);
            ImageView rectBtn = (ImageView) anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_rectangle);
            ImageView splitBtn = (ImageView) anchor.findViewById(com.talmera.aws.R.id.fisheye_mode_split);
            if (this.isFullScreen) {
                roundBtn.setImageResource(com.talmera.aws.R.drawable.suite_camera_round_land);
                rectBtn.setImageResource(com.talmera.aws.R.drawable.suite_camera_rectangle_land);
                splitBtn.setImageResource(com.talmera.aws.R.drawable.suite_camera_grid_land);
            }
            // Round is highlighted for state 7; for install position 2 rectangle is also tied to
            // state 7, since it is then the only mode, otherwise rectangle uses 1 and split uses
            // 8.
            roundBtn.setSelected(this.controlBarState == 7);
            roundBtn.setOnClickListener(new FisheyeRoundListener(this));
            if (this.cameraInfo.getFisheyeInstallPos().equalsIgnoreCase(String.valueOf(2))) {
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
        // Clearing the reference after dismissing keeps a second call from dismissing the same
        // popup.
        if (AppConfig.fisheyeEnabled && this.dayPicker != null) {
            this.dayPicker.dismiss();
            this.dayPicker = null;
        }
    }

    private void loadRecords(long startTime, long endTime, boolean hasEventIcon) {
        // The loader view is shown only when event icons are requested; it is never hidden here.
        if (hasEventIcon) {
            this.archLoaderView.setVisibility(View.VISIBLE);
        }
        // The last argument asks for live timeline data only when that feature is on and the
        // camera status check passes.
        this.playerController.loadTimeline(startTime, endTime, 3000, hasEventIcon,
                AppConfig.liveTimelineEnabled && this.cameraInfo.isStatusOk());
    }

    private void loadRecordsTwoRanges(long start1, long end1, long start2, long end2, boolean hasEvent) {
        if (hasEvent) {
            this.archLoaderView.setVisibility(View.VISIBLE);
        }
        this.playerController.loadTimeline(start1, end1, start2, end2, 3000, hasEvent,
                AppConfig.liveTimelineEnabled && this.cameraInfo.isStatusOk());
    }

    private void reloadTimeline(boolean reload, boolean silent) {
        // While talking is allowed without the live timeline, or while an update is pending or the
        // camera is paused, playback is stopped instead of requesting a timeline.
        if ((isTalkingAllowed() && !AppConfig.liveTimelineEnabled) || this.cameraInfo.hasPendingUpdate() || this.cameraInfo.isStatusPaused()) {
            stopPlayback();
            return;
        }
        long cameraTime = this.timeline.getCameraTime();
        Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.timeFormat.format(
                Long.valueOf(cameraTime)) + " raw data : " + cameraTime);
        if (!this.isChangingPage) {
            EventTracker.trackStep(CameraAction.GetTimeLine, SetupStep.Step1);
        }
        long dayStart = DateFormats.getDayStart(cameraTime).longValue();
        // The window covers DAY_COUNT whole days ending with the camera's current day: e.g.
        // DAY_COUNT 7 starts 6 * 86400000 ms before today's start.
        this.playerController.requestTimeline(dayStart - ((Timeline.DAY_COUNT - 1) * 86400000L),
                DateFormats.getDayEnd(cameraTime).longValue(), !silent);
    }

    public void reloadTimelineAt(long cameraTime) {
        // Unlike reloadTimeline, an inactive controller makes this return without stopping
        // playback.
        if (((isTalkingAllowed() && !AppConfig.liveTimelineEnabled) || this.cameraInfo.hasPendingUpdate() || this.cameraInfo.isStatusPaused() || !this.playerController.isActive())) {
            return;
        }
        Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.timeFormat.format(
                Long.valueOf(cameraTime)) + " raw data : " + cameraTime);
        if (!this.isChangingPage) {
            EventTracker.trackStep(CameraAction.GetTimeLine, SetupStep.Step1);
        }
        // One-day mode with SD card support loads yesterday's start through today's end, two
        // calendar days.
        if (AppConfig.oneDayTimeline && this.cameraInfo.isSdCardSupported()) {
            loadRecords(DateFormats.getDayStart(cameraTime).longValue() - 86400000L, DateFormats.getDayEnd(cameraTime).longValue(),
                    this.playerController.isActive());
        } else {
            loadRecords(DateFormats.getDayStart(cameraTime).longValue() - ((Timeline.DAY_COUNT - 1) * 86400000L),
                    DateFormats.getDayEnd(cameraTime).longValue(), this.playerController.isActive());
        }
    }

    public void reloadTimelineNow() {
        if (((isTalkingAllowed() && !AppConfig.liveTimelineEnabled) || this.cameraInfo.hasPendingUpdate() || this.cameraInfo.isStatusPaused() || !this.playerController.isActive())) {
            return;
        }
        long cameraTime = this.timeline.getCameraTime();
        Logger.error("MediaPlayerController", "forceLoadTimeline current time stamp : " + this.timeFormat.format(
                Long.valueOf(cameraTime)) + " raw data : " + cameraTime);
        if (!this.isChangingPage) {
            EventTracker.trackStep(CameraAction.GetTimeLine, SetupStep.Step1);
        }
        if (AppConfig.oneDayTimeline && this.cameraInfo.isSdCardSupported()) {
            // Here the one-day window is a rolling 24 hours ending at the current camera time, not
            // calendar days.
            loadRecords(cameraTime - 86400000L, cameraTime, this.playerController.isActive());
            return;
        }
        loadRecords(DateFormats.getDayStart(cameraTime).longValue() - ((Timeline.DAY_COUNT - 1) * 86400000L),
                DateFormats.getDayEnd(cameraTime).longValue(), this.playerController.isActive());
    }

    public void refreshTimeline() {
        // The pending hide is cancelled and re-posted so it runs once, right away, instead of at
        // its old delay.
        this.uiHandler.removeCallbacks(this.hideRunnable);
        this.uiHandler.post(this.hideRunnable);
        // Message 0x1b with event buttons enabled is the normal case; 0x1c with buttons disabled
        // is only used while talking is allowed without the live timeline.
        if (!isTalkingAllowed() || AppConfig.liveTimelineEnabled) {
            this.uiHandler.sendEmptyMessage(0x1b);
            updateEventButtons(true);
            return;
        }
        this.uiHandler.sendEmptyMessage(0x1c);
        updateEventButtons(false);
    }

    @Override
    public void onRecordAdded(LecamCloudDef$OutTimeLineParam record) {
        // Records are handled when the camera is neither updating nor paused, or whenever its
        // status is not cached yet.
        if ((!this.cameraInfo.hasPendingUpdate() && !this.cameraInfo.isStatusPaused()) || !DeviceStatusCache.contains(this.cameraInfo.getSrcId())) {
            // The Step2 tracking fires once; isChangingPage then stays true and also suppresses
            // Step1 tracking on later reloads.
            if (!this.isChangingPage) {
                EventTracker.trackStep(CameraAction.GetTimeLine, SetupStep.Step2);
                this.isChangingPage = true;
            }
            sendTalkState(true);
        }
    }

    @Override
    public void onRangeAdded(long start, long end) {
        sendMuteState(true);
    }

    @Override
    public void onRecordRemoved(LecamCloudDef$OutTimeLineParam param) {
        if ((!this.cameraInfo.hasPendingUpdate() && !this.cameraInfo.isStatusPaused()) || !DeviceStatusCache.contains(this.cameraInfo.getSrcId())) {
            if (!this.isChangingPage) {
                EventTracker.trackStep(CameraAction.GetTimeLine, SetupStep.Step2);
                this.isChangingPage = true;
            }
            sendTalkState(false);
        }
    }

    @Override
    public void onRangeRemoved(long start, long end) {
        boolean hasRecord = this.playerController.getCurrentRecord() != null;
        sendMuteState(false);
        // Records are refreshed from the removed range's start only while streaming, with a
        // current record and no selected timeline item.
        if (!isStreamStopped() && hasRecord && this.selectedItem == null) {
            refreshRecords(start);
        }
    }
}
