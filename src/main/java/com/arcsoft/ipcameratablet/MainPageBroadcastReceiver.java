/*
 * Reacts to the app's broadcast intents by updating the owning MainTabletPage. Each action string,
 * compared without regard to case, selects one branch. That branch reads the action's extras,
 * edits the matching CameraInfo or the pending notification list, and then asks the page to
 * refresh. Camera lookups go through owner.getCameraInfo by source id, so several branches skip
 * their edit when the id is unknown. Login results go through handleLogonCompleted, which retries
 * the peer login on failure.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.List;
import java.util.TimeZone;

class MainPageBroadcastReceiver extends BroadcastReceiver {
    final MainTabletPage owner;

    MainPageBroadcastReceiver(MainTabletPage owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with a null or empty action is ignored before any branch is tried.
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;
        if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceName")) {
            String srcId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
            String devName = (String) intent.getCharSequenceExtra("com.talmera.aws.devicename");
            // A rename with either extra missing is dropped; an unknown source id only skips the
            // rename and the refresh.
            if (srcId == null || devName == null)
                return;
            CameraInfo camera = owner.getCameraInfo(srcId);
            if (camera != null) {
                camera.setDisplayName(devName);
                owner.scheduleListRefresh();
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.GetDevicePreview")) {
            // Only a successful preview result is handled. The path, source id and cache flag are
            // handed to a runnable posted on the page's uiHandler, so the preview is applied when
            // that handler runs it rather than inside onReceive.
            boolean success = intent.getBooleanExtra("com.talmera.aws.OperationResult", false);
            if (success) {
                final String preview = (String) intent.getCharSequenceExtra("com.talmera.aws.path");
                final String srcId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
                final boolean isCache = intent.getBooleanExtra("com.talmera.aws.thumbnailcache", false);
                owner.uiHandler.post(new MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable(this, preview, srcId, isCache));
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.DeleteCamera")) {
            String srcId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
            String devName = intent.getStringExtra("com.talmera.aws.devicename");
            // The camera's purchase alert data is removed before the camera itself. The toast
            // naming the removed device is shown only while the page is not paused.
            PurchaseHelper.removeExpiredAlertInfo(owner.activity, srcId);
            owner.removeCameraBySrcId(srcId);
            if (!owner.paused) {
                DeviceUtils.showToast(owner.activity, String.format(owner.getString(R.string.camera_removed_tips), devName));
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.AddCamera")) {
            // Nothing is added unless the configuration result extra is true; a missing extra
            // counts as false.
            boolean ret = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
            Logger.error("MainTabletPage", "Received broadcast to add new device, result=" + ret);
            if (ret) {
                String srcId = (String) intent.getCharSequenceExtra("com.talmera.aws.src");
                String devName = (String) intent.getCharSequenceExtra("com.talmera.aws.Title");
                String did = intent.getStringExtra("com.talmera.aws.did");
                String hwInfo = intent.getStringExtra("com.talmera.aws.feature");
                int serviceId = intent.getIntExtra("com.talmera.aws.DvrServiceId", -1);
                String serviceName = intent.getStringExtra("com.talmera.aws.DvrServiceName");
                int dvrstatus = intent.getIntExtra("com.talmera.aws.DvrStatus", 0);
                int sdkType = AppConfig.appMode.getSdkType();
                // For SDK types other than 1, an id lacking the prefix pattern is given one. For
                // example, "1234" becomes "xxxxS_1234", while "abcdS_1234" is left alone and an
                // empty id is kept as is.
                if (sdkType != 1) {
                    Logger.error("MainTabletPage", "Received broadcast to add new device, srcId=" + srcId);
                    Logger.error("MainTabletPage", "Received broadcast to add new device, not exist in p2p");
                    if (!TextUtils.isEmpty(srcId)) {
                        if (!srcId.matches("\\w{4}+S_.*"))
                            srcId = "xxxxS_" + srcId;
                    }
                    Logger.error("MainTabletPage", "Received broadcast to add new device, srcId changed:" + srcId);
                }
                // The pattern needs four word characters, then "S_", then anything, across the
                // whole id; ids that still fail it are not added.
                if (srcId.matches("\\w{4}+S_.*")) {
                    CameraInfo camera = owner.getCameraInfo(srcId);
                    // A camera already known by this id is left untouched, so a repeated add
                    // broadcast creates no duplicate.
                    if (camera == null) {
                        Logger.info("MainTabletPage", "TestStatus not exist!");
                        camera = new CameraInfo(owner.userName, 1000);
                        camera.setSrcId(srcId);
                        camera.setDid(did);
                        camera.setServiceId(serviceId);
                        camera.setServiceName(serviceName);
                        camera.setStatus(dvrstatus);
                        camera.setDisplayName(devName);
                        camera.applyHwInfoJson(hwInfo);
                        // The online flag comes from PeerManager.onlineDevices keyed by source id.
                        // When that map is null or lacks the id, the camera starts offline with
                        // motion detection on.
                        if (PeerManager.onlineDevices != null && PeerManager.onlineDevices.containsKey(camera.getSrcId())) {
                            camera.setOnline(true);
                        } else {
                            camera.setOnline(false);
                            camera.setMotionDetect(true);
                        }
                        // Once the camera is stored, an update check is started that reports to
                        // the page's listCallback, and the preview task is updated with arguments
                        // 0, 0.
                        owner.cameraInfoManager.updateCamera(camera);
                        UpdateHelper.checkCameraUpdate(camera.getSrcId(), owner.listCallback);
                        owner.updateGetDevicePreviewTask(0, 0);
                    }
                }
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.logincompleted")) {
            // While skipNextResume is set, login results are ignored entirely.
            if (owner.skipNextResume)
                return;
            int retcode = intent.getIntExtra("com.talmera.aws.resultcode", -1);
            // A result code of -20 leads to logoutForPasswordChange instead of the relogin path; a
            // missing code reads as -1 and goes to handleLogonCompleted.
            if (retcode == -20) {
                owner.logoutForPasswordChange();
            } else {
                handleLogonCompleted(retcode, intent);
            }
        } else if (action.equalsIgnoreCase("init.cameralist.completed")) {
            owner.gridAdapter.notifyDataSetChanged();
        } else if (action.equalsIgnoreCase("com.talmera.aws.close.activities")) {
            // exiting is already true by the time the activity starts finishing.
            owner.exiting = true;
            owner.activity.finish();
        } else if (action.equalsIgnoreCase("com.talmera.aws.UpdateCameraStubStatus")) {
            String srcId = intent.getStringExtra("com.talmera.aws.src");
            int status = intent.getIntExtra("com.talmera.aws.CameraStubStatus", -1);
            // The status extra defaults to -1, so an absent or negative status, or an empty id,
            // skips the update.
            if (TextUtils.isEmpty(srcId) || status < 0)
                return;
            owner.updateCameraStatus(srcId, status);
        } else if (action.equalsIgnoreCase("com.talmera.aws.UpdateCameraFirmware")) {
            String srcId = intent.getStringExtra("com.talmera.aws.src");
            if (TextUtils.isEmpty(srcId))
                return;
            // Entries are matched by source id ignoring case. The first match that is online or
            // reachable and has a firmware update starts that update and ends the loop; matches
            // failing that test are passed over.
            for (CameraEntry item : owner.cameraItems) {
                if (!item.camera.getSrcId().equalsIgnoreCase(srcId))
                    continue;
                if (item.camera.isOnlineOrReachable() && item.camera.hasFirmwareUpdate()) {
                    item.camera.startFirmwareUpdate();
                    break;
                }
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceTimeZone")) {
            String srcId = intent.getStringExtra("com.talmera.aws.src");
            String timeZone = intent.getStringExtra("com.talmera.aws.timezone");
            if (srcId == null || timeZone == null)
                return;
            CameraInfo camera = owner.getCameraInfo(srcId);
            if (camera != null) {
                camera.setTimeZone(timeZone);
                owner.cameraDatabase.saveCamera(camera);
            }
            // The time zone is applied to the shared date formats even when no camera has this id.
            // The raw string is converted to a zone id by TimeZoneUtils for both the TimeZone and
            // its display text.
            DateFormats.applyTimeZone(TimeZone.getTimeZone(TimeZoneUtils.toTimeZoneId(timeZone)), TimeZoneUtils.formatTimeZone(owner.activity, TimeZoneUtils.toTimeZoneId(timeZone)));
        } else if (action.equalsIgnoreCase("com.talmera.aws.DeviceStatusChange")) {
            int st = intent.getIntExtra("com.talmera.aws.DeviceCurrentStatus", -1);
            // A missing status reads as -1 and is ignored; the list is refreshed only when the
            // stored status actually changes.
            if (st != -1) {
                String srcId = intent.getStringExtra("com.talmera.aws.src");
                CameraInfo camera = owner.getCameraInfo(srcId);
                if (camera != null && camera.getDeviceStatus() != st) {
                    camera.setDeviceStatus(st);
                    owner.scheduleListRefresh();
                }
            }
        } else if (action.equalsIgnoreCase("com.talmera.aws.ReceivedNotification")) {
            // Notifications are dropped while UpdateHelper reports an update in progress, and also
            // when the title is null or empty.
            if (UpdateHelper.isUpdating())
                return;
            String title = intent.getStringExtra("com.talmera.aws.NotificationTitle");
            String deviceId = intent.getStringExtra("com.talmera.aws.NotificationDeviceId");
            if (title == null || "".equals(title))
                return;
            int type = -1;
            // The type comes from the title alone, matched against the localized string or the
            // English text: motion gives 0 and sound gives 1. Any other title is dropped before
            // anything is queued.
            if (title.equalsIgnoreCase(owner.activity.getString(R.string.motion_detect))
                    || title.equalsIgnoreCase("Motion detection")) {
                type = 0;
            } else if (title.equalsIgnoreCase(owner.activity.getString(R.string.audio_detect))
                    || title.equalsIgnoreCase("Sound detection")) {
                type = 1;
            } else {
                return;
            }
            // The item is queued and shown even when no camera matches deviceId; only the flag
            // step below needs the camera.
            NotificationItem notification = new NotificationItem(owner);
            notification.type = type;
            notification.title = title;
            notification.srcId = deviceId;
            owner.pendingNotifications.add(notification);
            owner.refreshNotifications();
            CameraInfo camera = owner.getCameraInfo(deviceId);
            // Type 0 turns recordingOn on and type 1 turns lowPower on, with a refresh only when
            // the flag was off. NotificationClickListener turns them off again once no pending
            // item of that type remains for the camera.
            if (camera != null) {
                if (type == 0 && !camera.isRecordingOn()) {
                    camera.setRecordingOn(true);
                    owner.scheduleListRefresh();
                } else if (type == 1 && !camera.isLowPower()) {
                    camera.setLowPower(true);
                    owner.scheduleListRefresh();
                }
            }
        } else if ("com.talmera.aws.InvalidToken".equalsIgnoreCase(action)) {
            // An invalid-token broadcast takes the same logout path as result code -20.
            owner.logoutForPasswordChange();
        } else if ("com.talmera.aws.RefreshCamearList".equalsIgnoreCase(action)) {
            // The page's list is merged with CameraManager's current cameras and then scheduled
            // for refresh.
            List<CameraInfo> cameras = CameraManager.getInstance().getCameras();
            owner.mergeCameraList(cameras);
            owner.scheduleListRefresh();
        }
    }

    private void onLoginSucceeded() {
    }

    /**
     * A zero code calls onLoginSucceeded. Any other code retries the peer login with the page's
     * stored token and credentials, unless the intent sets the ignoreresult extra.
     */
    private void handleLogonCompleted(int retcode, Intent intent) {
        if (retcode != 0) {
            if (!intent.getBooleanExtra("com.talmera.aws.ignoreresult", false)) {
                Logger.info("MainTabletPage", "p2p login failed, try to relogin: " + retcode);
                // For code -2 the peer session is logged out first, so the login starts from a
                // logged-out state.
                if (retcode == -2) {
                    PeerManager.logout(owner.activity, LinkServiceUtils.getHandler());
                }
                PeerManager.login(owner.activity, LinkServiceUtils.getHandler(), owner.cloudToken, owner.userName,
                        owner.password, owner.unifiedId);
            } else {
                Logger.info("MainTabletPage", "ignore p2p login result: " + retcode);
            }
        } else {
            onLoginSucceeded();
        }
    }
}
