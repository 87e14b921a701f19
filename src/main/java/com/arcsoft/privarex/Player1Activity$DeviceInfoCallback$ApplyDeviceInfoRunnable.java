/*
 * Runs on the activity handler after DeviceInfoCallback gets new device info. It builds a
 * CameraInfo from the info, merges it into the activity's cameraInfo and refreshes the controller
 * timeline, then decides whether to start the live stream. All six conditions must hold: no active
 * talk, camera online, activity in foreground, the outer callback's autoPlay, an online status,
 * and no preview already started; otherwise it only logs.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.esd.DeviceInfo;

/**
 * Applies fetched device info on the UI thread and starts the live preview when every condition
 * holds.
 */
class Player1Activity$DeviceInfoCallback$ApplyDeviceInfoRunnable
  implements Runnable
{
  final Player1Activity$DeviceInfoCallback outer;
  final DeviceInfo info;

  Player1Activity$DeviceInfoCallback$ApplyDeviceInfoRunnable(Player1Activity$DeviceInfoCallback outer, DeviceInfo info)
  {
    this.outer = outer;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    // Skips the update once the activity is finishing, since it runs later from the handler.
    if (this.outer.activity.isFinishing()) {
      return;
    }
    // The activity keeps the same cameraInfo object; updateFrom merges the rebuilt one into it.
    CameraInfo cameraInfo = CameraInfo.fromDeviceInfo(this.info, null);
    this.outer.activity.cameraInfo.updateFrom(cameraInfo, null);
    // The timeline is refreshed after the merge so it reads the updated camera data.
    this.outer.activity.controller.refreshTimeline();
    // The live view is shown unless the status is ok and the SD card is unsupported.
    if ((!this.outer.activity.cameraInfo.isStatusOk()) || (this.outer.activity.cameraInfo.isSdCardSupported())) {
      this.outer.activity.controller.setLiveControlsVisible(true);
    }
    boolean online;
    // First-use cameras get their online state from cameraInfo; others are looked up by source id.
    if (this.outer.activity.cameraInfo.isFirstUse()) {
      online = this.outer.activity.cameraInfo.isOnlineOrReachable();
    } else {
      // For other cameras the peer connection state decides, not the cached status.
      online = PeerManager.isConnected(this.outer.activity.cameraInfo.getSrcId());
    }
    if ((!this.outer.activity.controller.audioTalkBar.isTalking()) && (online) && (this.outer.activity.foreground) && (this.outer.autoPlay) && (this.outer.activity.cameraInfo.isStatusOnline()) && (!this.outer.activity.livePreviewStarted)) {
      this.outer.activity.startLiveStream(this.outer.activity.cameraInfo.getSrcId());
    } else {
      // livePreviewStarted is checked above but is not included in this log line.
      Logger.info("Player1Activity", String.format("skip live preview, update=[%s], online=[%s], show=[%s], delay=[%s], schedule=[%s]", new Object[] { Boolean.valueOf(this.outer.activity.controller.audioTalkBar.isTalking()), Boolean.valueOf(online), Boolean.valueOf(this.outer.activity.foreground), Boolean.valueOf(this.outer.autoPlay), Boolean.valueOf(this.outer.activity.cameraInfo.isStatusOnline()) }));
    }
  }
}
