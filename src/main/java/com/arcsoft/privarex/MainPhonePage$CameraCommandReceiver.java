/*
 * Routes each broadcast, through one chain of case-insensitive action comparisons, to updates on
 * the owning MainPhonePage. Network state goes to PeerManager. Name, status, firmware, follow type
 * and time-zone changes go to the CameraInfo found by srcId through findCameraInfo, and a null
 * result skips the update. Added and deleted cameras change the page's list, login results lead to
 * a retry or to the password-change path, and detection notifications join the warning list. Most
 * branches leave redrawing to the page's scheduleListRefresh instead of touching views here.
 */
package com.arcsoft.privarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.privarex.widget2.WidgetProvider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receiver for app-wide camera and account broadcasts; actions are matched ignoring case.
 */
class MainPhonePage$CameraCommandReceiver
  extends BroadcastReceiver
{
  /**
   * The page whose fields and methods every branch reads and changes; it is also reached through
   * this receiver by PreviewLoadRunnable.
   */
  final MainPhonePage page;

  MainPhonePage$CameraCommandReceiver(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // An intent without an action is dropped before any comparison.
    if (TextUtils.isEmpty(action)) {
      return;
    }
    if (action.equalsIgnoreCase("com.talmera.aws.NetworkStateChanged"))
    {
      // A missing state extra defaults to true, so a broadcast without it counts as reconnected.
      if (!intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true))
      {
        Logger.info("MainPhonePage", "network disconnected2!!!");
        // While the page's needsRefresh flag is set, network changes are logged but not passed to
        // PeerManager.
        if (!page.needsRefresh) {
          PeerManager.setNetworkAvailable(false);
        }
      }
      else
      {
        Logger.info("MainPhonePage", "network reconnected2!!!");
        if (!page.needsRefresh) {
          PeerManager.setNetworkAvailable(true);
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceName"))
    {
      // Both the id and the new name must be present; an id that matches no camera is dropped
      // without a refresh.
      String srcId = (String)intent.getCharSequenceExtra("com.talmera.aws.src");
      String name = (String)intent.getCharSequenceExtra("com.talmera.aws.devicename");
      if ((srcId != null) && (name != null))
      {
        CameraInfo info = page.findCameraInfo(srcId);
        if (info != null)
        {
          info.setDisplayName(name);
          page.scheduleListRefresh();
          // The home-screen widget for this camera gets the new name as well as the list.
          WidgetProvider.updateForCamera(page.activity, info);
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.GetDevicePreview"))
    {
      // Only successful preview results are handled; a missing result extra counts as a failure.
      if (intent.getBooleanExtra("com.talmera.aws.OperationResult", false))
      {
        String path = (String)intent.getCharSequenceExtra("com.talmera.aws.path");
        String srcId = (String)intent.getCharSequenceExtra("com.talmera.aws.src");
        boolean thumbnailCache = intent.getBooleanExtra("com.talmera.aws.thumbnailcache", false);
        CameraInfo info = page.findCameraInfo(srcId);
        if (info != null) {
          // The load is posted to the UI handler, so the thumbnail and the list change on that
          // handler's thread.
          page.uiHandler.post(new MainPhonePage$CameraCommandReceiver$PreviewLoadRunnable(this, path, info, thumbnailCache));
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.DeleteCamera"))
    {
      String srcId = intent.getStringExtra("com.talmera.aws.src");
      String name = intent.getStringExtra("com.talmera.aws.devicename");
      // The toast is shown whatever the removal finds, with name formatted into the
      // camera_removed_tips text.
      PurchaseHelper.removeExpiredAlertInfo(page.activity, srcId);
      page.removeCameraBySrcId(srcId);
      DeviceUtils.showToast(page.activity, String.format(page.getString(R.string.camera_removed_tips), name));
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.AddCamera"))
    {
      // A failed or unreported configuration, where the extra is missing and defaults to false, is
      // only logged.
      boolean result = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
      Logger.error("MainPhonePage", "Received broadcast to add new device, result=" + result);
      if (result)
      {
        String srcId = (String)intent.getCharSequenceExtra("com.talmera.aws.src");
        String title = (String)intent.getCharSequenceExtra("com.talmera.aws.Title");
        String did = intent.getStringExtra("com.talmera.aws.did");
        String feature = intent.getStringExtra("com.talmera.aws.feature");
        // A missing service id defaults to -1 and a missing status to 0; both are stored on the
        // new CameraInfo as read.
        int serviceId = intent.getIntExtra("com.talmera.aws.DvrServiceId", -1);
        String serviceName = intent.getStringExtra("com.talmera.aws.DvrServiceName");
        int status = intent.getIntExtra("com.talmera.aws.DvrStatus", 0);
        // Only for SDK types other than 1 are ids normalized before the check below; with type 1
        // an id without the tag is never added.
        if (AppConfig.appMode.getSdkType() != 1)
        {
          Logger.error("MainPhonePage", "Received broadcast to add new device, srcId=" + srcId);
          Logger.error("MainPhonePage", "Received broadcast to add new device, not exist in p2p");
          // ids without the four-character type tag get a placeholder one
          if ((!TextUtils.isEmpty(srcId)) && (!srcId.matches("\\w{4}+S_.*"))) {
            // Example: "ABCDS_12" already matches (four word characters, then S_), so it is kept.
            // "123456" becomes "xxxxS_123456", and "ABCDES_1" fails because its fifth character is
            // E, so it becomes "xxxxS_ABCDES_1".
            srcId = "xxxxS_" + srcId;
          }
          Logger.error("MainPhonePage", "Received broadcast to add new device, srcId changed:" + srcId);
        }
        // Only ids with the tag are added, and never twice for the same id.
        if ((srcId != null) && (srcId.matches("\\w{4}+S_.*")) && (page.findCameraInfo(srcId) == null))
        {
          Logger.info("MainPhonePage", "TestStatus not exist!");
          CameraInfo info = new CameraInfo(page.accountName, 1000);
          info.setSrcId(srcId);
          info.setDid(did);
          info.setServiceId(serviceId);
          info.setServiceName(serviceName);
          info.setStatus(status);
          info.setDisplayName(title);
          // The feature extra goes to applyHwInfoJson unchanged, including when it is null.
          info.applyHwInfoJson(feature);
          ConcurrentHashMap<String, String> onlineDevices = PeerManager.onlineDevices;
          // Devices not reported online start offline with motion detection set.
          if ((onlineDevices != null) && (onlineDevices.containsKey(info.getSrcId())))
          {
            info.setOnline(true);
          }
          else
          {
            info.setOnline(false);
            info.setMotionDetect(true);
          }
          // After adding, the camera is registered for sync, firmware is checked and previews are
          // requested.
          page.cameraRegistry.updateCamera(info);
          UpdateHelper.checkCameraUpdate(info.getSrcId(), page.syncCallback);
          page.checkCameraFirmware();
          page.updateDevicePreviewTask(0, 0);
          page.scheduleListRefresh();
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.logincompleted"))
    {
      // While needsRefresh is set, the whole login result is ignored, as in the network branch.
      if (!page.needsRefresh)
      {
        // A missing result code defaults to -1, which is nonzero and not -20, so it goes to the
        // retry path.
        int resultCode = intent.getIntExtra("com.talmera.aws.resultcode", -1);
        // -20 means the password changed; any other nonzero code retries login unless told to
        // ignore it.
        if (resultCode == -20)
        {
          page.onPasswordChanged();
        }
        else if (resultCode != 0)
        {
          if (!intent.getBooleanExtra("com.talmera.aws.ignoreresult", false))
          {
            Logger.info("MainPhonePage", "p2p login failed, try to relogin: " + resultCode);
            // Retry needs a cloud token, or both account name and id; otherwise it only logs.
            if ((TextUtils.isEmpty(page.accountCloudToken)) && ((TextUtils.isEmpty(page.accountName)) || (TextUtils.isEmpty(page.accountId))))
            {
              Logger.info("MainPhonePage", String.format("start to relogin LogOn failed, invalid args: %s, %s", page.accountName, page.accountId));
            }
            else
            {
              // On -2 the old session is logged out before logging in again.
              if (resultCode == -2) {
                PeerManager.logout(page.activity, LinkServiceUtils.getHandler());
              }
              // The token, name, id and key are read from the page at retry time; an empty token
              // is still passed when name and id are enough to allow the retry.
              PeerManager.login(page.activity, LinkServiceUtils.getHandler(), page.accountCloudToken, page.accountName, page.accountId, page.accountKey);
            }
          }
          else
          {
            Logger.info("MainPhonePage", "ignore p2p login result: " + resultCode);
          }
        }
        else
        {
          onLoginSuccess();
        }
      }
    }
    else if (action.equalsIgnoreCase("init.cameralist.completed"))
    {
      // The adapter may not exist yet, in which case this completion broadcast has nothing to
      // notify.
      if (page.cameraAdapter != null) {
        page.cameraAdapter.notifyDataSetChanged();
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.close.activities"))
    {
      // The flag is set before finish() is requested, so it is already true when the activity's
      // finishing callbacks run later.
      page.finishOnClose = true;
      page.activity.finish();
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.UpdateCameraStubStatus"))
    {
      String srcId = intent.getStringExtra("com.talmera.aws.src");
      int stubStatus = intent.getIntExtra("com.talmera.aws.CameraStubStatus", -1);
      // Negative or missing stub status (default -1) and empty ids are ignored.
      if ((!TextUtils.isEmpty(srcId)) && (stubStatus >= 0)) {
        page.setCameraStatus(srcId, stubStatus);
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.UpdateCameraFirmware"))
    {
      String srcId = intent.getStringExtra("com.talmera.aws.src");
      if (!TextUtils.isEmpty(srcId))
      {
        CameraInfo info = page.findCameraInfo(srcId);
        if (info != null)
        {
          // startFirmwareUpdate changes only the in-memory CameraInfo; no save to cameraDatabase
          // follows, unlike the time-zone branch.
          info.startFirmwareUpdate();
          page.scheduleListRefresh();
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.DeviceStatusChange"))
    {
      int deviceStatus = intent.getIntExtra("com.talmera.aws.DeviceCurrentStatus", -1);
      // -1 is both the default for a missing extra and the skip value, so a status of -1 can never
      // be applied.
      if (deviceStatus != -1)
      {
        String srcId = intent.getStringExtra("com.talmera.aws.src");
        CameraInfo info = page.findCameraInfo(srcId);
        if (info != null)
        {
          info.setDeviceStatus(deviceStatus);
          page.scheduleListRefresh();
          WidgetProvider.updateForCamera(page.activity, info);
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.SmbFollowChanged"))
    {
      String srcId = intent.getStringExtra("com.talmera.aws.src");
      int followType = intent.getIntExtra("com.talmera.aws.SmbFollowType", -1);
      if (followType != -1)
      {
        CameraInfo info = page.findCameraInfo(srcId);
        // The CameraInfo from findCameraInfo and the list holder's camera are updated separately;
        // a refresh is scheduled only when a holder matches, so with no match the CameraInfo
        // changes without a refresh.
        if (info != null) {
          info.setSmbType(followType);
        }
        // Only the first list entry with a matching id, compared ignoring case, is updated before
        // returning.
        for (CameraViewHolder holder : page.cameraItems)
        {
          // If srcId is null, equalsIgnoreCase(null) returns false for every holder, so nothing in
          // the list changes.
          if (holder.camera.getSrcId().equalsIgnoreCase(srcId))
          {
            holder.camera.setSmbType(followType);
            page.scheduleListRefresh();
            // The return leaves onReceive entirely, but nothing else follows in this branch, so
            // only the remaining holders are skipped.
            return;
          }
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceTimeZone"))
    {
      String srcId = intent.getStringExtra("com.talmera.aws.src");
      String timeZone = intent.getStringExtra("com.talmera.aws.timezone");
      if ((srcId != null) && (timeZone != null))
      {
        CameraInfo info = page.findCameraInfo(srcId);
        if (info != null)
        {
          info.setTimeZone(timeZone);
          // The new time zone is written to the database, not just kept in memory.
          page.cameraDatabase.saveCamera(info);
        }
      }
    }
    else if (action.equalsIgnoreCase("com.talmera.aws.ReceivedNotification"))
    {
      // Notifications that arrive while UpdateHelper reports an update in progress are dropped
      // without being stored.
      if (!UpdateHelper.isUpdating())
      {
        String title = intent.getStringExtra("com.talmera.aws.NotificationTitle");
        String text = intent.getStringExtra("com.talmera.aws.NotificationMessage");
        String deviceId = intent.getStringExtra("com.talmera.aws.NotificationDeviceId");
        // Null or empty titles are ignored.
        if ((title != null) && (!"".equals(title)))
        {
          // 0 = motion detection, 1 = sound detection; other titles are ignored
          int type;
          // Titles match either the localized string or the English text.
          if ((!title.equalsIgnoreCase(page.activity.getString(R.string.motion_detect))) && (!title.equalsIgnoreCase("Motion detection")))
          {
            // A title that matches neither detection type ends the handler here, before any item
            // is stored.
            if ((!title.equalsIgnoreCase(page.activity.getString(R.string.audio_detect))) && (!title.equalsIgnoreCase("Sound detection"))) {
              return;
            }
            type = 1;
          }
          else
          {
            type = 0;
          }
          // The extra text is stored as the item's timestamp.
          NotificationItem item = new NotificationItem(page);
          item.type = type;
          item.message = title;
          item.timestamp = text;
          item.cameraId = deviceId;
          page.warningItems.add(item);
          page.refreshNotifications();
          // Every accepted notification is stored and shown above even when deviceId matches no
          // camera; only the camera flags below need a match.
          CameraInfo info = page.findCameraInfo(deviceId);
          if (info != null)
          {
            // Motion (0) sets recording on and sound (1) sets low power, each only if it is not
            // already set, so a repeated notification schedules no further refresh.
            if ((type == 0) && (!info.isRecordingOn()))
            {
              info.setRecordingOn(true);
              page.scheduleListRefresh();
            }
            else if ((type == 1) && (!info.isLowPower()))
            {
              info.setLowPower(true);
              page.scheduleListRefresh();
            }
          }
        }
      }
    }
    else if ("com.talmera.aws.InvalidToken".equalsIgnoreCase(action))
    {
      // An invalid-token broadcast takes the same path as login result -20.
      page.onPasswordChanged();
    }
    else if ("com.talmera.aws.RefreshCamearList".equalsIgnoreCase(action))
    {
      // The page takes CameraManager's current cameras through mergeCameraList and then schedules
      // a refresh.
      page.mergeCameraList(CameraManager.getInstance().getCameras());
      page.scheduleListRefresh();
    }
  }
  
  private void onLoginSuccess() {}
}
