/*
 * Handles taps on the alerts row of the camera settings screen. It reads the activity's profile,
 * fills in defaults for any missing part, and starts the alerts or notification screen with the
 * values as extras. Every profile field is guarded, so a missing profile produces all-off,
 * unsupported values and empty schedule lists.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

/**
 * Opens the alerts or notification settings screen, packing the current profile into extras.
 */
class CameraSettingActivity$AlertsRowClickListener implements View.OnClickListener {
    /**
     * The settings activity whose profile, cameraInfo, motionRegions and alertsItem are read at
     * click time, so each tap uses the current values.
     */
    final CameraSettingActivity activity;

    CameraSettingActivity$AlertsRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Refuses the tap while an alerts operation is still pending on this row.
        if(this.activity.alertsItem.isSelected()) {
            // The failure notice is shown and no screen opens.
            this.activity.showOperationFailed();
            return;
        }

        // Defaults used when there is no profile: every alert is off, the interval is 0 and no
        // feature is supported.
        boolean motionAlert = false;
        boolean soundAlert = false;
        boolean faceAlert = false;
        boolean phoneNotification = false;
        int interval = 0;
        boolean supportInterval = false;
        boolean supportFace = false;
        boolean supportRegion = false;
        boolean supportMotion = false;
        boolean supportSound = false;
        if(this.activity.profile != null) {
            motionAlert = this.activity.profile.bMotionDetection;
            soundAlert = this.activity.profile.bSoundDetection;
            faceAlert = this.activity.profile.bFaceDetection;
            phoneNotification = this.activity.profile.bPhoneNotification;
            // The interval is copied even when the camera reports no interval support;
            // supportInterval tells the target screen whether to use it.
            interval = this.activity.profile.iNotificationInterval;
        }

        // Support flags need both profile and cSupport; a missing cSupport leaves every feature
        // unsupported.
        if(this.activity.profile != null && this.activity.profile.cSupport != null) {
            supportInterval = this.activity.profile.cSupport.notificationInterval;
            supportFace = this.activity.profile.cSupport.faceDetection;
            supportRegion = this.activity.profile.cSupport.m_motionRegions.support;
            supportMotion = this.activity.profile.cSupport.motionDetection;
            supportSound = this.activity.profile.cSupport.soundDetection;
        }

        // Stays empty, not null, when the profile has no do-not-alert schedule, so the receiver
        // always gets a list.
        ArrayList<ScheduleInfo> cSws = new ArrayList<ScheduleInfo>();
        if(this.activity.profile != null && this.activity.profile.cScheduleNotSendAlerts != null &&
           this.activity.profile.cScheduleNotSendAlerts.valueList != null) {
            ValueInfo[] valueInfos = this.activity.profile.cScheduleNotSendAlerts.valueList;
            for(ValueInfo valueInfo : valueInfos) {
                // Each schedule is converted using this camera's info, and the profile's order is
                // kept.
                ScheduleInfo scheduleInfo = ScheduleInfo.fromValueInfo(valueInfo, this.activity.cameraInfo);
                cSws.add(scheduleInfo);
            }
        }

        // Mute schedules follow the same rule: an empty list when the profile or value list is
        // absent.
        ArrayList<ScheduleInfo> muteSchedules = new ArrayList<ScheduleInfo>();
        if(this.activity.profile != null && this.activity.profile.cScheduleMute != null &&
           this.activity.profile.cScheduleMute.valueList != null) {
            ValueInfo[] valueInfos = this.activity.profile.cScheduleMute.valueList;
            for(ValueInfo valueInfo : valueInfos) {
                ScheduleInfo scheduleInfo = ScheduleInfo.fromValueInfo(valueInfo, this.activity.cameraInfo);
                muteSchedules.add(scheduleInfo);
            }
        }

        // Created even without a profile, so this extra is never null.
        CameraSettingSoundActivity.CameraSoundInfo soundInfo = new CameraSettingSoundActivity.CameraSoundInfo();
        if(this.activity.profile != null) {
            // Any value other than 1 is passed as not muted, 0; without a profile the setter is
            // not called.
            soundInfo.setSoundOn(this.activity.profile.iVolumeMute == 1 ? 1 : 0);
        }

        // Background audio counts as supported only when profile and cSupport are both present and
        // the flag is set.
        soundInfo.setBackgroundAudioSupported((this.activity.profile != null) && (this.activity.profile.cSupport != null) &&
                    this.activity.profile.cSupport.backgroundAudioStreaming);
        Intent intent;
        // The flag chooses between two target screens that receive the same extras.
        if(!AppConfig.useNotificationSettings) {
            intent = new Intent(this.activity, CameraSettingAlertsActivity.class);
        }
        else {
            intent = new Intent(this.activity, CameraSettingNotificationActivity.class);
        }

        // cameraInfo must be set; its src id tells the target screen which camera to configure.
        intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.AlertsMotionStatus", motionAlert);
        intent.putExtra("com.talmera.aws.AlertsFaceStatus", faceAlert);
        // The email status extra carries the camera's free-trial flag, not a profile setting.
        intent.putExtra("com.talmera.aws.AlertsEmailStatus", this.activity.cameraInfo.isFreeTrial());
        intent.putExtra("com.talmera.aws.AlertsSoundStatus", soundAlert);
        intent.putExtra("com.talmera.aws.AlertsPhoneNotification", phoneNotification);
        intent.putExtra("com.talmera.aws.CameraSoundInfo", soundInfo);
        intent.putExtra("com.talmera.aws.ScheduleList", cSws);
        intent.putExtra("com.talmera.aws.muteScheduleList", muteSchedules);
        // motionRegions is passed as the activity holds it, with no empty-list default like the
        // schedule lists.
        intent.putExtra("com.talmera.aws.MotionRegionList", this.activity.motionRegions);
        intent.putExtra("com.talmera.aws.NotificationInterval", interval);
        intent.putExtra("com.talmera.aws.SupportNotificationInterval", supportInterval);
        intent.putExtra("com.talmera.aws.SupportFacedetection", supportFace);
        intent.putExtra("com.talmera.aws.SupportMotionRegions", supportRegion);
        intent.putExtra("com.talmera.aws.SupportMotionDetection", supportMotion);
        intent.putExtra("com.talmera.aws.SupportSoundDetection", supportSound);
        // Request code 0 is shared with the other settings screens opened from this activity.
        this.activity.startActivityForResult(intent, 0);
    }
}
