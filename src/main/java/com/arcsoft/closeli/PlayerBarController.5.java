package com.arcsoft.closeli;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.closeli.account.TimelineDataManager;
import com.arcsoft.closeli.account.TimelineListener;
import com.arcsoft.closeli.analytics.FlurryHelper;
import com.arcsoft.closeli.analytics.UmengHelper;
import com.arcsoft.closeli.callback.NetworkChecker;
import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.data.TimelineEntry;
import com.arcsoft.closeli.player.FullRelayProxy;
import com.arcsoft.closeli.player.TimeoutListener;
import com.arcsoft.closeli.session.ClientConfig;
import com.arcsoft.closeli.ui.AudioTalkBar;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.StringUtils;
import com.arcsoft.closeli.widget.FisheyeModePopup;
import com.arcsoft.closeli.widget.GestureHelper;
import com.arcsoft.closeli.widget.LayoutForTouch;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.widget.Timeline;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerBarController implements TimelineListener {
    final int[] screenSize = AppConfig.provider.getScreenSize();
    public boolean isFullscreen = false;
    public boolean hasDualButtons = false;
    public boolean isRecording = false;
    public boolean activeFlag = false;
    final View rootView;
    Activity activity;
    CameraInfo cameraInfo;
    TimelineDataManager playerController;
    CameraPlayerHost playbackController;
    // Timeline related controls
    Timeline timeline;
    TextView currentDayText;
    TextView clockText;
    private ImageButton goLiveButton;
    ImageView fullscreenIconView;
    // Action controls
    LinearLayout actionsLayout;
    ImageButton downloadButton;
    ImageButton shareButton;
    ToggleButton voiceToggle;
    private ToggleButton audioToggle;
    ImageButton screenshotButton;
    // Attrs for timeline and related controls
    private boolean autoHideEnabled = true;
    boolean controlsVisible = false;
    // Interactive and camera settings
    private float alpha = 1f;
    private boolean eventsDisabled = false;
    boolean hasBottomBar = false;
    boolean audioEnabled = true;
    private boolean eventsAvailable = false;
    int[] location = new int[2];
    int bannerHeight;
    AudioTalkBar audioTalkBar;
    TimelineEntry selectedItem;
    private TextView changXingCourseText;
    private TextView audioTalkMsg;
    private TextView backButtonText;
    private TextView hintText;
    TextView audioTalkPromptText;
    private View audioTalkTipsView;
    ToggleButton audioToggle2;
    private ToggleButton micToggle;
    private ImageButton cruiseButton2;
    private ImageButton faceButton;
    private LayoutForTouch touchLayout;
    private LinearLayout bottomBar6;
    TextView deviceNameText;
    ImageButton shopButton;
    ImageButton fisheyeButton;
    ImageView volumeButton;
    ToggleButton qualityToggle;
    private ToggleButton talkToggle2;
    FisheyeModePopup dayPicker;
    private ToggleButton talkToggle;
    private RelativeLayout toolbarLayout;
    private RelativeLayout bottomBar4;
    ImageButton cruiseButton;
    ImageButton lockButton;
    private View centerButtons;
    private View bottomBar;
    LinearLayout bottomBar2;
    LinearLayout controlBar;
    private ImageButton ptzAdjustButton;
    View bottomBarView;
    View videoView;
    View loadingView;
    SettingsSwitch settingsSwitch;
    Dialog dialog;
    private GestureHelper controller;
    private boolean duplexTalk = false;
    private boolean deleting;
    private TimeoutListener deviceListener = new RefreshCallback(this);
    // Worker to handle UI related messages
    Handler uiHandler = new PlayerMessageHandler(this);

    private void sendTalkState(boolean enabled) {
        Message message = new Message();
        message.what = 24;
        // Message 24 carries the talk state inverted: arg1 is 0 when talk is enabled and 1 when it
        // is disabled, so the handler must read 0 as on.
        if (enabled) {
            message.arg1 = 0;
        } else {
            message.arg1 = 1;
        }

        uiHandler.sendMessage(message);
    }

    private void sendMuteState(boolean enabled) {
        Message message = new Message();
        message.what = 33;
        // Message 33 uses the same inverted encoding as the talk message: arg1 0 means enabled, 1
        // means disabled.
        if (enabled) {
            message.arg1 = 0;
        } else {
            message.arg1 = 1;
        }

        uiHandler.sendMessage(message);
    }

    @Override
    public void onTimeRangeChanged(long startTime, long endTime) {
        // Only message 37 is posted here, so the redraw runs on the handler's thread and the start
        // and end times are not passed on.
        uiHandler.obtainMessage(37).sendToTarget();
    }

    public TimelineEntry selectRecordAt(long pts) {
        TimelineEntry list = playerController.getSegmentAt(pts);
        // Nothing is selected while the record panel is showing, but the segment found is returned
        // either way and may be null.
        if (list != null && !isRecordPanelVisible()) {
            // The new entry starts at the tapped time and runs to the end of the segment, e.g. a
            // segment at 1000 lasting 600 tapped at 1200 gives start 1200 and duration 400.
            TimelineEntry e = new TimelineEntry(pts, list.getStartTime() + list.getDuration() - pts, list.getSectionInfo(), list.getTag());
            // The button is tagged with the whole segment, not the trimmed entry, so a download
            // covers the full segment.
            downloadButton.setTag(list);
            if (!cameraInfo.isClipRestricted())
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

        // Without a network only the loading view is hidden; the selection was already cleared
        // above, so the panel does not come back.
        if (!NetworkChecker.isAvailable()) {
            loadingView.setVisibility(View.GONE);
        } else {
            List<TimelineEntry> list = playerController.getSegmentsAfter(curTime);
            if (playbackController != null && list != null && list.size() > 0) {
                TimelineEntry e = null;
                try {
                    // Clone the first segment so that moving its start to the current time leaves
                    // the segment held by the data manager unchanged.
                    e = (TimelineEntry) list.get(0).clone();
                    e.setStartTime(curTime);
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }
                // If the clone fails, the entry stays null and is still passed on with the list,
                // so onCameraSwitched can receive a null entry.
                playbackController.onCameraSwitched(e, list);
            }
            timeline.clearSelection();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setSelectedRecord(TimelineEntry clip) {
        actionsLayout.setVisibility(View.GONE);
        selectedItem = null;
        if (!NetworkChecker.isAvailable()) {
            loadingView.setVisibility(View.GONE);
        } else {
            // The list starts at the clip's own start time, so the player gets the clip and
            // everything after it.
            List<TimelineEntry> list = playerController.getSegmentsAfter(clip.getStartTime());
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

            // The stored selection is replaced only when the key changes, so choosing the same
            // record again keeps the object that was first stored.
            if (this.selectedItem == null || !this.selectedItem.getKey().equals(record.getKey())) {
                this.selectedItem = record;
            }

            if (!NetworkChecker.isAvailable()) {
                loadingView.setVisibility(View.GONE);
                // Offline, the record is kept as the loading view's tag instead of being played.
                loadingView.setTag(record);
            } else {
                List<TimelineEntry> list = playerController.getSegmentsAfter(record.getStartTime());
                // The record counts as in range only if it starts no later than the end of the
                // first section after it; an empty or null list always leads to a full switch.
                boolean isInRange = list != null && list.size() > 0 && record.getStartTime() <= list.get(0).getSectionInfo().llEndTime;
                if (isInRange) {
                    if (playbackController != null) {
                        // In range, the player only moves to the record; otherwise
                        // setSelectedRecord reloads the whole list from that point.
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
        // Nothing happens when the range has no records, so the play button keeps its current
        // icon.
        if (list.size() > 0) {
            actionsLayout.setVisibility(View.GONE);
            if (!NetworkChecker.isAvailable()) {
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

    final void restartPlayback() {
        // Stop first so the old stream is stopped before the selected range is switched in.
        pausePlayback();
        showRangeRecords(timeline.getSelectedStartTime(),timeline.getSelectedEndTime());
    }


    final void setPlaybackPlaying(boolean playing) {
        if(playbackController!=null) {
            // The playing flag is passed straight to setMuted, so starting playback also mutes and
            // pausing unmutes.
            playbackController.setMuted(playing);
        }
        ImageView playButton = (ImageView) rootView.findViewById(R.id.player1bar_iv_manager_play);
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
        // In timeline manager mode this only pauses playback and never shows the action buttons.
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
        List<TimelineEntry> list = playerController.getSegmentsAfter(base);
        if (playbackController != null) {
            playbackController.onRecordListLoaded(base, list);
        }
    }


    public long getCurrentPlayTime() {
        return timeline.getCurrentPlayTime();
    }

    public TimelineEntry getCurrentRecord() {
        // With a selected record the clip comes from the record segments; otherwise it comes from
        // all segments, both clipped at the current play time.
        return hasSelectedRecord() ?
                playerController.getClippedRecordSegmentAt(timeline.getCurrentPlayTime()) :
                playerController.getClippedSegmentAt(timeline.getCurrentPlayTime());
    }

    /**
     * Shows and enables the bar controls for the given mode; {@code enabled} applies to the
     * clip, snapshot and PTZ controls outside that mode.
     */
    public void updateControls(boolean isTalking, boolean enabled) {
        if (isTalking) {
            hasBottomBar = false;
            // Message 26 is removed before the talk controls are shown, so a pending post of it
            // cannot undo this layout.
            uiHandler.removeMessages(26);
            rootView.findViewById(R.id.player1bar_rl_talk)
                    .setVisibility(AppConfig.supportTalk && cameraInfo.supportsAudioTalk() ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(View.GONE);
            findView(R.id.goto_live).setVisibility(View.GONE);
            // While talking, go-live, download and share are disabled no matter what enabled is.
            goLiveButton.setEnabled(false);
            downloadButton.setEnabled(false);
            shareButton.setEnabled(false);
            setTimeBarState(isTalking, true, controlsVisible);
            if (isControlBarEnabled()) {
                if (AppConfig.supportTalk && cameraInfo.supportsAudioTalk() && cameraInfo.isTalkAvailable()) {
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
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(AppConfig.supportEventSave ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(AppConfig.supportBack15s ? View.VISIBLE : View.GONE);
            findView(R.id.goto_live).setVisibility(View.VISIBLE);
            // Go-live stays disabled while the talk bar is still active.
            goLiveButton.setEnabled(!audioTalkBar.isActive());
            // A clip-restricted camera never has download enabled, whatever enabled is.
            if (cameraInfo.isClipRestricted())
                downloadButton.setEnabled(false);
            else
                downloadButton.setEnabled(enabled);
            shareButton.setEnabled(enabled);
            screenshotButton.setEnabled(enabled);
            setTimeBarState(isTalking, true, controlsVisible);
            if (isControlBarEnabled()) {
                findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_rl_talking).setVisibility(View.GONE);
                if (AppConfig.supportEventSave) {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.VISIBLE);
                    if (AppConfig.clipRestrictionEnabled && cameraInfo.isClipRestricted())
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
                // The PTZ buttons are always disabled here; setControlsEnabled turns them back on
                // when the stream state allows.
                findView(R.id.player1bar_bottom_iv_ptz).setEnabled(false);
                hidePtzPanel();
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz_hemu)
                        .setVisibility(isPtzHemuVisible() ? View.VISIBLE : View.GONE);

            }
            if (AppConfig.provider == CloudProvider2.HemuPro) {
                // The client config is loaded before use; if clips are unsupported the clip and
                // event-save views are hidden even when the flags above showed them.
                ClientConfig.ensureLoaded();
                if (!ClientConfig.getInstance().isClipSupported()) {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                    rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
                }
            }
        }
    }

    public void setControlsEnabled(boolean enabled) {
        if (AppConfig.supportVoiceToggle && cameraInfo.supportsAudioTalk())
            voiceToggle.setEnabled(enabled);
        audioToggle.setEnabled(enabled);
        // Disabling also unchecks the audio toggle, but enabling does not check it again.
        if (!enabled)
            audioToggle.setChecked(enabled);
        updateTalkButtons(enabled);
        if (AppConfig.supportScreenshot)
            screenshotButton.setEnabled(enabled);
        if (AppConfig.supportPtzAdjust && StringUtils.isBit4ClearAlias(cameraInfo.getModel())) {
            if (!enabled)
                hidePtzPanel();
            ptzAdjustButton.setEnabled(isStreamStopped() && enabled);
        }

        if (AppConfig.supportSecondaryAudioToggle && cameraInfo.supportsSecondaryAudio() && audioToggle2 != null) {
            audioToggle2.setEnabled(enabled);
        }
        if (AppConfig.showBitrate) {
            // Bitrate is shown only when enabled and both stream checks hold; it is refreshed only
            // when the view was hidden, to avoid repeat refreshes.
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
        if (AppConfig.provider == CloudProvider2.ChangXing) {
            faceButton.setEnabled(enabled);
        }
        // The cruise, shop and fisheye buttons change only once isReady holds, so before that they
        // keep their earlier state.
        if (isReady()) {
            cruiseButton.setEnabled(enabled);
            cruiseButton2.setEnabled(enabled);
            shopButton.setEnabled(enabled);
            fisheyeButton.setEnabled(enabled);
        }
    }

    public void seekToTime(long pos) {
        // Live mode is set before moving so the timeline reads the position in the right mode.
        timeline.setLiveMode(isStreamStopped());
        timeline.moveTo(pos);
    }

    public void updateEventButtons(boolean enabled) {
        rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(
                enabled && AppConfig.supportEventSave && !isStreamStopped() ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(AppConfig.supportEvents && !eventsDisabled ? View.VISIBLE : View.GONE);
        if (!isReady())
            rootView.findViewById(R.id.player1bar_rl_event)
                    .setVisibility(isFullscreen && AppConfig.supportEvents && !isStandardModel() ? View.VISIBLE : View.GONE);
        timeline.setEnabled(enabled);
        currentDayText.setEnabled(enabled && !cameraInfo.isDaySwitchLocked() && !cameraInfo.isHistoryUnavailable());

        if (!cameraInfo.isClipRestricted())
            downloadButton.setEnabled(true);
        else
            downloadButton.setEnabled(false);
    }

    public void updateTalkButtons(boolean enabled) {
        if (AppConfig.supportTalk && cameraInfo.supportsAudioTalk()) {
            // While recording, the talk buttons are left exactly as they are.
            if (isRecording) {

            } else
                if (enabled && AppConfig.enableTalkButton && isStreamStopped()) {
                talkToggle2.setEnabled(true);
                if (isControlBarEnabled() || (isReady() && duplexTalk)) {
                    findView(R.id.player1bar_bottom_tv_talk).setEnabled(true);
                    findView(R.id.player1bar_bottom_iv_talk).setEnabled(true);
                }
            } else {
                talkToggle2.setEnabled(false);
                if (isControlBarEnabled()) {
                    // Disabling the buttons during a duplex talk also stops the talk, so no live
                    // talk is left with no button to end it.
                    if (AppConfig.supportDuplexTalk && duplexTalk)
                        stopTalk();
                    findView(R.id.player1bar_bottom_tv_talk).setEnabled(false);
                    findView(R.id.player1bar_bottom_iv_talk).setEnabled(false);
                }
            }
        }
    }

    public void startAudioTalk() {
        // For duplex talk the elapsed timer is stopped before a new talk starts.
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
        // Auto-hide is turned off and the pending hide (3) and idle (10013) messages are removed,
        // so the controls stay up during talk.
        autoHideEnabled = false;
        uiHandler.removeMessages(10013);
        uiHandler.removeMessages(3);
        FullRelayProxy playerController2 = getRecordingController();
        if (playerController2 != null) {
            long position = 0;
            // The playback time is passed only for duplex talk while the player is recording;
            // otherwise the talk starts at position 0.
            if (AppConfig.supportDuplexTalk && duplexTalk && playbackController != null && playbackController.isRecording()) {
                position = playbackController.getRenderer().getPlayTime();
            }
            playerController2.startTalking(deviceListener, position);
            isRecording = true;
        }
        CameraState cameraState = getCameraState();
        if (cameraState != null) {
            // The current volume is saved so stopAudioTalk can restore the mute state; a volume of
            // 0 means muted.
            alpha = cameraState.getVolume();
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
        // The idle timeout is restarted only when it is positive; the controls hide again after
        // 6000 ms.
        if (isStreamPaused() && AppConfig.idleTimeout > 0) {
            uiHandler.removeMessages(10013);
            uiHandler.sendEmptyMessageDelayed(10013, AppConfig.idleTimeout);
        }
        uiHandler.sendEmptyMessageDelayed(3, 6000);
        FullRelayProxy playerController2 = getRecordingController();
        // Analytics are logged and the talker stopped only if audio talk is really running, so a
        // second stop logs nothing.
        if (playerController2 != null
                && playerController2.isAudioTalking()) {
            Map<String, String> params = new HashMap<>();
            if (AppConfig.provider.getAnalyticsName().equals("Flurry")) {
                params.put("duration", playerController2.getAudioTalkTime() + " ms");
                FlurryHelper.logEventWithParams("2-way talk tap end", params);
            } else {
                // The Umeng value has a trailing space after "ms" and also sends the duration as
                // an int count, cut off if it is too large.
                params.put("duration", playerController2.getAudioTalkTime() + " ms ");
                UmengHelper.logEventWithParamsCount("2_way_talk_tap_end", params, (int) playerController2.getAudioTalkTime());
            }
            playerController2.stopAudioTalker();
        }
        boolean flag;
        // Mute is stored as true only when the saved volume is exactly 0.
        if (this.alpha == 0.0F) {
            flag = true;
        } else {
            flag = false;
        }
        // commit writes the preference at once on this thread.
        PreferenceStore.getInstance(activity, "GeneralInfo")
                .putBoolean("LivePreviewMute", flag).commit();
        voiceToggle.setChecked(flag);
        if (isControlBarEnabled() && !flag) {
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
        // The fade lasts 250 ms; the listener gets the target alpha so it can set the final state
        // when the fade ends.
        alphaAnimation.setDuration(250);
        alphaAnimation.setAnimationListener(new FadeAnimationListener(this,to,view));
        view.startAnimation(alphaAnimation);
    }
    public void showControls2() {
        autoHideEnabled = true;
        controlsVisible = true;
        // reset delay timer
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 6000);
        if (this.isFullscreen) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0F);
            alphaAnimation.setDuration(500);
            this.toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(isStreamStopped(), true, true);
            this.bottomBar4.setVisibility(AppConfig.showBottomToolbar ? View.VISIBLE : View.INVISIBLE);
            this.toolbarLayout.startAnimation(alphaAnimation);
            if (AppConfig.showBottomToolbar) {
                // The same animation object is shared with the toolbar, so both fade together; it
                // starts only when the bottom toolbar is shown.
                this.bottomBar4.startAnimation(alphaAnimation);
            }
            this.audioTalkBar.setOffsetX(0);
            // In fullscreen the talk bar is placed at x 0 and at the stored vertical position in
            // location[1].
            this.audioTalkBar.setOffsetY(this.location[1]);
        } else {
            this.toolbarLayout.setVisibility(View.VISIBLE);
            setTimeBarState(isStreamStopped(), true, true);
            this.bottomBar4.setVisibility(AppConfig.showBottomToolbar ? View.VISIBLE : View.INVISIBLE);
        }
        if (hasBottomBar) {
            bottomBar2.setVisibility(View.VISIBLE);
            if (!isFullscreen) {
                uiHandler.removeMessages(4);
                // Message 4 hides the extra bottom bar after 6000 ms, but only outside fullscreen.
                uiHandler.sendEmptyMessageDelayed(4, 6000);
            }
        }
    }
}
