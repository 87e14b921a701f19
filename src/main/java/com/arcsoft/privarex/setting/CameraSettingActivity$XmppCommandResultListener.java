/*
 * Applies command results for this settings screen. On success it commits the values that the UI
 * already shows, or that the activity holds in pending fields such as deviceName, nightModeLevel,
 * timeZone, hdVideoLevel and videoQualityLevel, into cameraInfo and the profile. It also refreshes
 * subtitles and broadcasts the changes other screens listen for. Remove and reboot confirmations
 * cancel their pending handler messages first. On failure it shows an error toast and flips the
 * affected switch back to its previous state.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.database.CameraSyncManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

/**
 * Handles camera replies for this settings screen. Replies whose src is some other camera are
 * ignored. The switch states the user set are taken to be what the camera accepted.
 */
class CameraSettingActivity$XmppCommandResultListener implements XmppResultListener {
    /**
     * The settings activity whose fields, views and handler this listener reads and changes.
     */
    final CameraSettingActivity activity;

    CameraSettingActivity$XmppCommandResultListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String src, XmppMessage xmppmessage, XmppResponse xmppresponse) {
        // The match on source id ignores case. A reply for another device neither dismisses the
        // progress dialog nor changes any state.
        if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(src)) {
            // Every reply for this camera closes the progress dialog, whether it succeeded or
            // failed, before the command is examined.
            this.activity.dismissProgress();
            // The codes 1793 and 57 in this log text are fixed strings for reference and are not
            // read from the response.
            Logger.info("CameraSetting", new StringBuilder("onSendXmppMessageEnd: response.getResponse()=").append(xmppresponse.getResultCode()).append(", response.getResponseRequest()=")
                    .append(xmppresponse.getCommand()).append(", XmppDef.Request_Set=1793, response.getResponseSubrequest()=")
                    .append(xmppresponse.getSubCommand()).append(", XmppDef.Subrequest_VideoQuality=57").toString());
            // Holds the schedule row's visibility code; only the cloud recording failure branch
            // sets it.
            int nVideoQuatity = 0;
            // 0 means the camera accepted the request; otherwise the switch that was flipped is reverted
            if (xmppresponse.getResultCode() == 0) {
                // Command 1815 is the camera on/off switch. The other commands handled here are
                // 1793 with a subcommand, 2304 for removal, 1829 for reboot, and 0xf100.
                if (xmppresponse.getCommand() == 1815) {
                    // The switch is already showing the new state. Checked writes status 1 and
                    // unchecked writes status 4, and the broadcast below carries that same value.
                    this.activity.cameraInfo.setDeviceStatus(this.activity.cameraItem.isChecked() ? 1 : 4);
                    if (this.activity.profile != null) {
                        // The status is copied from cameraInfo, so the profile and the camera
                        // record agree before applyProfile is called with the profile.
                        this.activity.profile.iStatus = this.activity.cameraInfo.getDeviceStatus();
                        this.activity.applyProfile(this.activity.profile);
                    }

                    // This broadcast lets other screens update the device status without asking
                    // the camera again.
                    Intent intent = new Intent("com.talmera.aws.DeviceStatusChange");
                    intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
                    intent.putExtra("com.talmera.aws.DeviceCurrentStatus", this.activity.cameraInfo.getDeviceStatus());
                    this.activity.sendBroadcast(intent);
                    EventTracker.track(CameraAction.CameraTurnOnOff, SetupStep.Step2);
                } else if (xmppresponse.getCommand() == 1793) {
                    // Subcommand 1 commits activity.deviceName as the camera's display name.
                    if (xmppresponse.getSubCommand() == 1) {
                        this.activity.cameraInfo.setDisplayName(this.activity.deviceName);
                        // Like the branches around it, this one checks profile for null.
                        if (this.activity.profile != null) {
                            this.activity.profile.sTitle = this.activity.deviceName;
                        }
                        // The text is read back from cameraInfo, so it shows exactly what
                        // setDisplayName stored.
                        this.activity.cameraNameText.setText(this.activity.cameraInfo.getDisplayName());
                        Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                        intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
                        intent.putExtra("com.talmera.aws.devicename", this.activity.cameraInfo.getDisplayName());
                        this.activity.sendBroadcast(intent);
                        EventTracker.track(CameraAction.Rename, SetupStep.Step2);
                    } else if (xmppresponse.getSubCommand() == 21) {
                        if (this.activity.profile != null) {
                            // The level is saved to the profile whatever its value, but only 0, 1
                            // and 2 have a text; any other level blanks the subtitle.
                            this.activity.profile.iNightVision = this.activity.nightModeLevel;
                        }

                        String levelText = "";
                        if (this.activity.nightModeLevel == 0) {
                            levelText = this.activity.getString(R.string.setting_off);
                        } else if (this.activity.nightModeLevel == 1) {
                            levelText = this.activity.getString(R.string.setting_on);
                        } else if (this.activity.nightModeLevel == 2) {
                            levelText = this.activity.getString(R.string.setting_auto);
                        }
                        this.activity.nightModeItem.setSubtitleText(levelText);
                    } else if (xmppresponse.getSubCommand() == 23) {
                        // When profile is null, neither branch writes to profile.
                        if ((this.activity.profile != null) && this.activity.rotateCanvasItem.isChecked()) {
                            // Example: with the rotate switch checked the profile gets 180, and
                            // unchecked it gets 0. The switch decides the value, not the reply.
                            this.activity.profile.iCameraImageRotate = 180;
                        } else if (this.activity.profile != null) {
                            this.activity.profile.iCameraImageRotate = 0;
                        }
                    } else if (xmppresponse.getSubCommand() == 18) {
                        if (this.activity.profile != null) {
                            // timeZone is the pending value. It is saved to the profile, shown
                            // formatted, and broadcast unformatted to other screens.
                            this.activity.profile.sTimeZone = this.activity.timeZone;
                        }
                        this.activity.timeZoneText.setText(TimeZoneUtils.formatTimeZone(this.activity, this.activity.timeZone));

                        Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                        intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
                        intent.putExtra("com.talmera.aws.timezone", this.activity.timeZone);
                        this.activity.sendBroadcast(intent);
                    } else if (xmppresponse.getSubCommand() == 30) {
                        if (this.activity.profile != null) {
                            this.activity.profile.iHDVideo = this.activity.hdVideoLevel;
                        }

                        String hdVideoText = null;
                        // Example: level 2 gives "Auto", while the subtitle is set from the number
                        // by updateVideoFormatSubtitle.
                        if (this.activity.hdVideoLevel == 1) {
                            hdVideoText = "On";
                        } else if (this.activity.hdVideoLevel == 0) {
                            hdVideoText = "Off";
                        } else if (this.activity.hdVideoLevel == 2) {
                            hdVideoText = "Auto";
                        }
                        this.activity.cameraInfo.setHdVideo(hdVideoText);
                        this.activity.updateVideoFormatSubtitle(this.activity.hdVideoLevel);
                        // The HD text is saved with the camera record, so it outlasts this screen.
                        // A level other than 0, 1 or 2 saves a null text.
                        CameraSyncManager.getInstance().saveCamera(this.activity.cameraInfo);
                    } else if (xmppresponse.getSubCommand() == 57) {
                        String qualityText = "";
                        // Levels 1 to 3 map to low, medium and high. Any other level sets an empty
                        // subtitle and an empty stored quality.
                        if (this.activity.videoQualityLevel == 1) {
                            qualityText = this.activity.getString(R.string.setting_low);
                        } else if (this.activity.videoQualityLevel == 2) {
                            qualityText = this.activity.getString(R.string.setting_medium);
                        } else if (this.activity.videoQualityLevel == 3) {
                            qualityText = this.activity.getString(R.string.setting_high);
                        }
                        this.activity.videoQualityItem.setSubtitleText(qualityText);

                        if (this.activity.profile != null) {
                            // The profile receives the displayed text taken from the string
                            // resources.
                            this.activity.profile.sVideoQuality = qualityText;
                        }
                    } else if (xmppresponse.getSubCommand() == 64) {
                        boolean isChecked = this.activity.cloudRecordingItem.isChecked();
                        if (this.activity.profile != null) {
                            // Stored as 1 or 0 from the switch, which already shows the requested
                            // state.
                            this.activity.profile.iCloudRecord = (isChecked ? 1 : 0);
                        }

                        if (isChecked && (this.activity.profile != null)) {
                            // The schedule subtitle only needs refreshing while cloud recording is
                            // on, and only when profile has been loaded.
                            this.activity.setScheduleSubtitle(this.activity.cloudRecordingScheduleItem, this.activity.profile.cScheduleCloudRecord);
                        }
                    } else if (xmppresponse.getSubCommand() == 37) {
                        if (this.activity.profile != null) {
                            // Like the cloud flag, mute is taken from the switch as 1 or 0.
                            this.activity.profile.iVolumeMute = (this.activity.cameraSoundItem.isChecked() ? 1 : 0);
                        }
                    }
                } else if (xmppresponse.getCommand() == 2304) {
                    Logger.info("CameraSetting", "removecamera--onSendXmppMessageEnd");
                    // This drops the pending message 4 on the handler, so that message does not
                    // fire once the camera has confirmed the remove.
                    this.activity.handler.removeMessages(4);

                    // Deletion is broadcast on confirmation through the same call the timeout path
                    // uses, so both routes end the same way.
                    this.activity.broadcastDeleteCamera();
                } else if (xmppresponse.getCommand() == 1829) {
                    Logger.info("CameraSetting", "rebootcamera--onSendXmppMessageEnd");
                    // Message 5 is dropped the same way before the reboot goes on.
                    this.activity.handler.removeMessages(5);

                    this.activity.rebootCamera();
                } else if (xmppresponse.getCommand() == 0xf100) {
                    // Command 0xf100 only shows a toast and changes no state.
                    DeviceUtils.showToast(this.activity.getApplicationContext(), R.string.msg_17);
                }
            } else {
                // The same toast appears for every failed command, before any switch is reverted.
                this.activity.showToastResId(R.string.msg_18);

                if (xmppresponse.getCommand() == 1815) {
                    // The second argument of false is passed with the reverted checked state.
                    this.activity.cameraItem.setChecked(this.activity.cameraItem.isChecked() ? false : true, false);

                    // On these platforms and configurations the title uses the blocking wording,
                    // so it does not depend on the on or off state.
                    if (AppConfig.appMode == AppMode.ChinaMobile
                            || AppConfig.appMode == AppMode.CloseliuCloud
                            || AppConfig.appMode == AppMode.ChangXing
                            || AppConfig.xunpuyiBlocked
                            || AppConfig.appMode == AppMode.PuJiangHuaShu
                            || AppConfig.appMode == AppMode.PrivarexAli) {
                        this.activity.cameraItem.setTitleText(this.activity.getString(R.string.setting_block_camera_xunpuyi));
                    } else {
                        this.activity.cameraItem.setTitleText(this.activity.getString(this.activity.cameraItem.isChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
                    }
                } else if (xmppresponse.getCommand() == 1793) {
                    // Only switch-backed subcommands are reverted. A failed rename, night mode,
                    // time zone or quality change leaves the UI and the pending fields as they
                    // are.
                    if (xmppresponse.getSubCommand() == 19) {
                        this.activity.ledItem.setChecked(this.activity.ledItem.isChecked() ? false : true, false);
                    } else if (xmppresponse.getSubCommand() == 30) {
                        // On failure subcommand 30 reverts the video format switch. On success the
                        // same subcommand commits hdVideoLevel.
                        this.activity.videoFormatItem.setChecked(this.activity.videoFormatItem.isChecked() ? false : true, false);
                    } else if (xmppresponse.getSubCommand() == 37) {
                        this.activity.cameraSoundItem.setChecked(this.activity.cameraSoundItem.isChecked() ? false : true, false);
                    } else if (xmppresponse.getSubCommand() == 23) {
                        this.activity.rotateCanvasItem.setChecked(this.activity.rotateCanvasItem.isChecked() ? false : true, false);
                    } else if (xmppresponse.getSubCommand() == 64) {
                        this.activity.cloudRecordingItem.setChecked(this.activity.cloudRecordingItem.isChecked() ? false : true, false);
                        // The schedule row stays visible (0) only when recording is on and the
                        // profile says scheduling is supported. Otherwise it is hidden (8).
                        nVideoQuatity = (this.activity.cloudRecordingItem.isChecked() && (this.activity.profile != null) && (this.activity.profile.cSupport != null) && (this.activity.profile.cSupport.m_scheduleCloudRecord)) ? 0 : 8;
                        // Example: recording was on and turning it off failed, so the switch
                        // returns to on, and with schedule support the row becomes visible (0).
                        this.activity.cloudRecordingScheduleItem.setVisibility(nVideoQuatity);
                    }
                }
            }
        }
    }
}
