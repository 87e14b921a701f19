/*
 * Adapter that lets the camera player controller read and drive Player1Activity. Its getters
 * return activity flags and objects as they are, while its callbacks turn timeline taps into
 * segment arrays for startTimelineStream, or fall back to startLiveStream, keeping
 * lastTimelinePos, pendingClip and liveMode in step with what is playing. Segment arrays always
 * hold a count followed by start and end pairs. Analytics duration events are closed as playback
 * moves between timeline and live, each measured from its own start time on the activity.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.esd.DeviceInfo;

import java.util.List;

/**
 * CameraPlayerHost Implementaion
 *
 */
class Player1Activity$PlaybackControllerHost
  implements CameraPlayerHost
{
  final Player1Activity activity;

  Player1Activity$PlaybackControllerHost(Player1Activity activity)
  {
    this.activity = activity;
  }

  /**
   * These five getters return activity fields with no extra logic: playing, liveMode, the
   * status-ok check, foreground and paused, in that order.
   */
  @Override
  public boolean isRecording()
  {
    return this.activity.playing;
  }
  
  @Override
  public boolean isPlaying()
  {
    return this.activity.liveMode;
  }
  
  @Override
  public boolean isFullScreen()
  {
    return this.activity.cameraInfo.isStatusOk();
  }
  
  @Override
  public boolean isLive()
  {
    return this.activity.foreground;
  }
  
  @Override
  public boolean isConnected()
  {
    return this.activity.paused;
  }
  
  /**
   * true maps to restartPlayer and false to pausePlayer; nothing else changes here.
   */
  @Override
  public void setMuted(boolean enabled)
  {
    if (enabled) {
      this.activity.restartPlayer();
    } else {
      this.activity.pausePlayer();
    }
  }
  
  /**
   * Returns -1 when in liveMode and no branch sets a position, for example when playbackSession is
   * null.
   */
  @Override
  public long getPlaybackPosition()
  {
    long position = -1L;
    if (this.activity.liveMode) {
      // These camera states read the position from the session handle instead of the player clock.
      if ((this.activity.cameraInfo.isFirstUse()) || (this.activity.cameraInfo.isSelected()) || (this.activity.cameraInfo.isSharedDevice()))
      {
        if (this.activity.playbackSession != null) {
          position = this.activity.playbackSession.getHandle();
        }
      }
      else
      {
        // Example: a player position of 5000 with an offset of 1200 gives 6200.
        long offset = this.activity.playbackOffset;
        // The cast assumes player is a VideoPlayer in this branch.
        position = ((VideoPlayer)this.activity.player).getPosition() + offset;
      }
    }
    else
    {
      // This branch needs a non-null player, both for the log and for the sum.
      Logger.error("Player1Activity", "section playing positon : " + this.activity.player.getPosition());
      // Outside liveMode the player position is relative, so it is added to the timeline start
      // stored in lastTimelinePos.
      position = this.activity.lastTimelinePos + this.activity.player.getPosition();
    }
    return position;
  }
  
  @Override
  public DeviceInfo getDeviceInfo()
  {
    return this.activity.deviceInfo;
  }
  
  /**
   * Returns the activity's player field as is, so it is null whenever no player exists.
   */
  @Override
  public VideoRenderer getRenderer()
  {
    return this.activity.player;
  }
  
  @Override
  public FullRelayProxy getProxy()
  {
    return this.activity.playbackSession;
  }
  
  /**
   * Plays one clip from its start; pendingClip and lastTimelinePos are set first so the stream and
   * the seek use the same time, and liveMode is left unchanged here, unlike in onCameraSwitched.
   */
  @Override
  public void onCameraSelected(TimelineEntry entry)
  {
    this.activity.pendingClip = entry;
    this.activity.lastTimelinePos = entry.getStartTime();
    // Segment layout is a count followed by start/end pairs; this is one segment from the play
    // time to the record end.
    long[] segments = { 1L, entry.getStartTime(), entry.getEventInfo().llEndTime };
    // Example: a clip starting at 1000 whose event ends at 1600 logs "0=1;1=1000;2=1600;".
    StringBuilder stringBuilder= new StringBuilder();
    for(int i=0;i<segments.length;++i)
      stringBuilder.append(String.format("%s=%s;",i,segments[i]));
    Logger.info("Player1Activity", "TimelineInfo: " + stringBuilder.toString());
    // The stream starts before the controller seek, and both use lastTimelinePos.
    this.activity.startTimelineStream(this.activity.cameraInfo.getSrcId(), segments, entry.getTag());
    this.activity.controller.seekToTime(this.activity.lastTimelinePos);
  }
  
  @Override
  public void onCameraSwitched(TimelineEntry entry, List<TimelineEntry> entries)
  {
    // A null entry returns early only when the status is ok; otherwise it falls through to the
    // no-entry handling below.
    if ((entry == null) && (this.activity.cameraInfo.isStatusOk())) {
      return;
    }
    // Logged on every call that gets past the first check, including repeated taps on the same
    // clip.
    IPCamApplication.getTracker().logEvent("1_Video_PlayTimeline");
    // The duration event is closed and logged only when the clip actually changes, so repeated
    // taps on the same clip log nothing.
    if ((this.activity.selectedClip == null) || (this.activity.selectedClip != entry))
    {
      IPCamApplication.getTracker().logEventFlag("1_Video_PlayTimelineDuration", true);
      IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineDuration");
      // Elapsed milliseconds are cast to int before dividing by 1000, so very long spans overflow.
      IPCamApplication.getTracker().logEventWithParams("1_Video_PlayTimelineDuration", null, (int)(System.currentTimeMillis() - this.activity.timelineStartTime) / 1000);
      // selectedClip changes only here, and the comparison above is by reference.
      this.activity.selectedClip = entry;
    }
    if (entry != null)
    {
      // liveMode is cleared before the type checks, so a blocked clip still leaves the activity
      // out of live mode with the cursor at the clip start.
      this.activity.liveMode = false;
      this.activity.pendingClip = entry;
      this.activity.lastTimelinePos = entry.getStartTime();
      // Each blocked case clears pendingClip, still moves the timeline cursor, shows its own
      // message and returns before any stream starts.
      if (entry.isTypeSix()) {
        this.activity.pendingClip = null;
        this.activity.controller.seekToTime(this.activity.lastTimelinePos);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available_update));
        return;
      }
      if (entry.isTypeSeven()) {
        this.activity.pendingClip = null;
        this.activity.controller.seekToTime(this.activity.lastTimelinePos);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available_dont_record));
        return;
      }
      if ((entry.isTypeEight()) || (entry.isType121())) {
        this.activity.pendingClip = null;
        this.activity.controller.seekToTime(this.activity.lastTimelinePos);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available_dont_record_manuel_shedule));
        return;
      }
      // Events whose record type is "120" are handled as deleted video.
      if ((entry.isEvent()) && ("120".equalsIgnoreCase(entry.getEventInfo().szType))) {
        this.activity.pendingClip = null;
        this.activity.controller.seekToTime(this.activity.lastTimelinePos);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.recorded_video_manager_video_deleted));
        return;
      }
    }
    // A null entry gets here only when the status is not ok; it, or a null or empty list, goes to
    // the two branches at the end.
    if ((entry != null) && (entries != null) && (entries.size() > 0))
    {
      boolean inRange;
      // A null entry never reaches here; it takes the no-entry handling below.
      if (!entry.isEvent())
      {
        // Non-event entries are checked against their own section; events are checked against the
        // first entry's section.
        inRange = (this.activity.lastTimelinePos >= entry.getSectionInfo().llStartTime) && (this.activity.lastTimelinePos <= entry.getSectionInfo().llEndTime);
      }
      else
      {
        inRange = (this.activity.lastTimelinePos >= entries.get(0).getSectionInfo().llStartTime) && (this.activity.lastTimelinePos <= entries.get(0).getSectionInfo().llEndTime);
      }
      // Without playNearestRecord, an out-of-range cursor only shows the message; lastTimelinePos
      // keeps the tapped time for the seek and no stream starts.
      if ((!AppConfig.playNearestRecord) && (!inRange))
      {
        this.activity.pendingClip = null;
        this.activity.controller.seekToTime(this.activity.lastTimelinePos);
        this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available));
      }
      else
      {
        // With playNearestRecord on, a position outside the section snaps to the first entry's
        // start.
        if (!inRange) {
          // Example: a first section of 100..200 and a tapped time of 250 moves the cursor to 100
          // before the segments are built.
          this.activity.lastTimelinePos = entries.get(0).getSectionInfo().llStartTime;
        }
        long[] segments;
        // Both single-segment options build [1, t, t] with t as pendingClip's start, which differs
        // from lastTimelinePos when the cursor was snapped above.
        if ((AppConfig.singleSegmentWhenStatusOk) && (this.activity.cameraInfo.isStatusOk()))
        {
          segments = new long[3];
          segments[0] = 1L;
          segments[1] = this.activity.pendingClip.getStartTime();
          // A single segment with an equal start and end uses pendingClip's play time as both
          // bounds.
          segments[2] = segments[1];
        }
        else if (AppConfig.singleSegmentTimeline)
        {
          segments = new long[3];
          segments[0] = 1L;
          segments[1] = this.activity.pendingClip.getStartTime();
          segments[2] = segments[1];
        }
        else
        {
          // Example: 2 entries give [2, s0, e0, s1, e1], where s0 is lastTimelinePos so playback
          // begins at the cursor.
          segments = new long[1 + 2 * entries.size()];
          segments[0] = entries.size();
          for (int i = 0; i < entries.size(); i++)
          {
            // Only the first start is replaced by the cursor; later entries keep their section
            // start, so the first segment can be shorter than its section.
            segments[(1 + 2 * i)] = (i == 0 ? this.activity.lastTimelinePos : entries.get(i).getSectionInfo().llStartTime);
            segments[(2 + 2 * i)] = entries.get(i).getSectionInfo().llEndTime;
          }
        }
        StringBuilder stringBuilder= new StringBuilder();
        for(int i=0;i<segments.length;++i)
          stringBuilder.append(String.format("%s=%s;",i,segments[i]));
        Logger.info("Player1Activity", "TimelineInfo: " + stringBuilder.toString());
        // pendingClip here is the non-null entry set above, so its tag is always available.
        this.activity.startTimelineStream(this.activity.cameraInfo.getSrcId(), segments, this.activity.pendingClip.getTag());
        this.activity.controller.seekToTime(this.activity.lastTimelinePos);
      }
    }
    else if (!AppConfig.playNearestRecord)
    {
      this.activity.pendingClip = null;
      this.activity.showNoVideoMessage(this.activity.getString(R.string.no_video_available));
    }
    else
    {
      // With playNearestRecord on and nothing to play, the camera goes back to live streaming.
      this.activity.startLiveStream(this.activity.cameraInfo.getSrcId());
    }
  }

  @Override
  public void onRecordListLoaded(long startTime, List<TimelineEntry> entries)
  {
    // Builds the same count-plus-pairs layout, with the first start clamped to no earlier than
    // startTime; an empty list yields [0].
    long[] segments = new long[1 + 2 * entries.size()];
    // entries must not be null, since its size is read before any check.
    segments[0] = entries.size();
    // Example: startTime 150 with sections 100..200 and 300..400 gives [2, 150, 200, 300, 400]; a
    // startTime of 50 would keep 100.
    for (int i = 0; i < entries.size(); i++)
    {
      segments[(1 + 2 * i)] = (i == 0 ? Math.max(startTime, entries.get(i).getSectionInfo().llStartTime) : entries.get(i).getSectionInfo().llStartTime);
      segments[(2 + 2 * i)] = entries.get(i).getSectionInfo().llEndTime;
    }
    StringBuilder stringBuilder= new StringBuilder();
    for(int i=0;i<segments.length;++i)
      stringBuilder.append(String.format("%s=%s;",i,segments[i]));
    Logger.info("Player1Activity", "Add TimelineInfo: " + stringBuilder.toString());
    // The segments are only logged, not applied, in liveMode or when there is no player.
    if ((this.activity.liveMode) || (this.activity.player == null)) {
      return;
    }
    ((VideoPlayer)this.activity.player).setTimeline(segments);
  }
  
  /**
   * Switches from timeline to live: controls are disabled, live controls shown and the live stream
   * started before any analytics call.
   */
  @Override
  public void showMessage(String srcId)
  {
    this.activity.controller.setControlsEnabled(false);
    this.activity.controller.setLiveControlsVisible(true);
    this.activity.startLiveStream(srcId);

    IPCamApplication.getTracker().logEventFlag("1_Video_PlayLiveDuration", true);
    // Starts live-duration tracking and closes the timeline-duration event as playback goes live.
    IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineDuration");
    // Example: a timeline opened 90500 ms ago logs (int) 90500 / 1000 = 90 seconds.
    IPCamApplication.getTracker().logEventWithParams("1_Video_PlayTimelineDuration", null, (int) (System.currentTimeMillis() - this.activity.timelineStartTime) / 1000);
  }
  
  @Override
  public void showDialog(String title, String message)
  {
    this.activity.showProgressDialog(title, message);
  }
  
  @Override
  public void refresh()
  {
    // Only dismisses the progress dialog that showDialog opened.
    this.activity.dismissProgressDialog();
  }
  
  @Override
  public void onReset()
  {
    // A reset is handled as a back press.
    this.activity.onBackPressed();
  }
  
  @Override
  public void onStop()
  {
    // Both duration events are closed whichever mode was active, each measured from its own start
    // field.
    IPCamApplication.getTracker().endTimedEvent("1_Video_PlayLiveDuration");
    IPCamApplication.getTracker().logEventWithParams("1_Video_PlayLiveDuration", null, (int) (System.currentTimeMillis() - this.activity.liveStartTime) / 1000);
    IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineDuration");
    IPCamApplication.getTracker().logEventWithParams("1_Video_PlayTimelineDuration", null, (int) (System.currentTimeMillis() - this.activity.timelineStartTime) / 1000);
    // liveMode is set before stopping so later position queries use the live branch.
    this.activity.liveMode = true;
    // A queued message 10013 is dropped so it is not delivered after the stop.
    this.activity.handler.removeMessages(10013);
    this.activity.firstFrameImage.setVisibility(View.GONE);
    // Only one of these runs: the player is stopped if present; otherwise a pending timelineRunner
    // is stopped and cleared.
    if (this.activity.player != null) {
      this.activity.stopPlayer();
    }
    else if (this.activity.videoPlayerTask != null)
    {
      this.activity.videoPlayerTask.cancel();
      this.activity.videoPlayerTask = null;
    }
  }
  
  @Override
  public void onPause()
  {
    // isLive() reads the activity's foreground flag; the loading state is cleared only when no
    // player exists.
    if ((isLive()) && (this.activity.player == null)) {
      this.activity.updateLoadingState(false);
    }
  }
  
  @Override
  public void onResume()
  {
    // The view is looked up on every call.
    TextView videoInfoView = (TextView)this.activity.findViewById(R.id.player1_tv_video_info);
    // Toggles the video info view; 0 and 8 are View.VISIBLE and View.GONE. The updater is created
    // once and reused.
    if (videoInfoView.getVisibility() == View.VISIBLE)
    {
      videoInfoView.setVisibility(View.GONE);
      if (this.activity.videoInfoUpdater != null) {
        this.activity.videoInfoUpdater.stop();
      }
    }
    else
    {
      videoInfoView.setVisibility(View.VISIBLE);
      if (this.activity.videoInfoUpdater == null) {
        this.activity.videoInfoUpdater = new VideoInfoUpdater(this.activity, videoInfoView);
      }
      // The same updater is restarted on every show; on hide, stop() runs only if one was ever
      // created.
      this.activity.videoInfoUpdater.start();
    }
  }
  
  /**
   * Playback is paused while the settings screen covers the player.
   */
  @Override
  public void onSettingsOpened()
  {
    this.activity.pausePlayer();
  }
  
  @Override
  public void onPlaybackChanged(boolean visible, long startTime)
  {
    Logger.info("Player1Activity", "setPlayerBuffering visible " + visible + " starttime " + startTime);
    // Both arguments go to seekTimeline unchanged after logging.
    this.activity.seekTimeline(visible, startTime);
  }
  
  @Override
  public void onFullScreenChanged(boolean force)
  {
    // Does nothing after destruction or when no event start time is pending (0 or less).
    if ((this.activity.destroyed) || (this.activity.startTime <= 0L)) {
      return;
    }
    // This statistics event is logged before any lookup, even when no clip is found afterwards.
    if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
      FlurryHelper.logEvent("clips played from events screen");
    } else {
      UmengHelper.logEvent("clips_played_from_events_screen");
    }
    // The event id comes from the intent that opened the activity.
    String eventId = this.activity.getIntent().getStringExtra("com.talmera.aws.EVENTID");
    if (TextUtils.isEmpty(eventId))
    {
      // Without an event id, the clip at eventStartTime is removed when found or when force is
      // set; eventStartTime is then reset to -1.
      if ((this.activity.controller.seekRecording(this.activity.startTime) != null) || (force))
      {
        // selectRecordAt runs even when no clip was found, if force is set.
        this.activity.controller.selectRecordAt(this.activity.startTime);
        // With startTime at -1, every later call returns at the first check.
        this.activity.startTime = -1L;
      }
    }
    else
    {
      // The clip must match both time and id; with no match startTime stays set, so the next call
      // tries again.
      TimelineEntry clip = this.activity.controller.seekRecordingTo(this.activity.startTime, eventId);
      if (clip != null)
      {
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
          FlurryHelper.logEvent("clips played from events screen");
        } else {
          UmengHelper.logEvent("clips_played_from_events_screen");
        }
        // With an id, a match is played in the foreground; the statistics event is logged a second
        // time here.
        this.activity.foreground = true;
        this.activity.controller.setSelectedRecord(clip);
        this.activity.startTime = -1L;
      }
    }
  }
}
