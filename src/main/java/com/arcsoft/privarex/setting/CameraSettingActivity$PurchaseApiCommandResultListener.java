/*
 * Applies the camera's replies to setting requests sent from CameraSettingActivity. Each reply
 * carries a source id, a command, a subcommand and a result code; replies for other cameras or for
 * a finishing activity are dropped, and every other reply first dismisses the progress indicator.
 * On success, the handler copies the value the activity had staged (a switch state, deviceName,
 * nightModeLevel, timeZone, hdVideoLevel, videoQualityLevel or recordModelLevel) into the profile
 * and cameraInfo, updates subtitles, and sends broadcast intents for status, name and time zone
 * changes. On failure it shows a toast and flips back the switch whose change was rejected.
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
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.utils.TimeZoneUtils;

/**
 * Handles the same camera replies as the XMPP listener, but the result comes as separate ints.
 */
class CameraSettingActivity$PurchaseApiCommandResultListener implements PurchaseListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$PurchaseApiCommandResultListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * responseObject is not read, so the outcome depends only on the command, the subcommand and
     * resultCode.
     */
    @Override
    public void onResult(String src, int command, int subCommand, Object responseObject, int resultCode) {
        // Nothing is done once the activity is finishing, so replies that arrive late cannot touch
        // a screen that is being torn down.
        if (this.activity.isFinishing() || !this.activity.cameraInfo.getSrcId().equalsIgnoreCase(src)) {
            return;
        }

        // The progress indicator is dismissed for every reply that passes the filter, success or
        // failure, before the outcome is examined.
        this.activity.dismissProgress();

        // Only the three variables change in this log line; the other names and numbers are fixed
        // text.
        Logger.info("CameraSetting", new StringBuilder("onSendXmppMessageEnd: response.getResponse()=").append(resultCode).append(", response.getResponseRequest()=")
                                                                                     .append(command).append(", XmppDef.Request_Set=1793, response.getResponseSubrequest()=")
                                                                                     .append(subCommand).append(", XmppDef.Subrequest_VideoQuality=57").toString());
        // This is scratch space: it first holds the length of the schedule list and later the
        // visibility flag.
        int nVideoQuality = 0;
        // 0 means the camera accepted the request; otherwise the switch that was flipped is reverted
        if (resultCode == 0) {
            // The device status comes from the switch, not from the reply: checked gives 1 and
            // unchecked gives 4.
            if (command == 1815) {
                this.activity.cameraInfo.setDeviceStatus(this.activity.cameraItem.isChecked() ? 1 : 4);
                if (this.activity.profile != null) {
                    this.activity.profile.iStatus = this.activity.cameraInfo.getDeviceStatus();
                    // applyProfile is called after iStatus changes, so the profile it receives
                    // already holds the new status.
                    this.activity.applyProfile(this.activity.profile);
                }

                // The broadcast reads the status just stored in cameraInfo, so it carries the same
                // 1 or 4.
                Intent intent = new Intent("com.talmera.aws.DeviceStatusChange");
                intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
                intent.putExtra("com.talmera.aws.DeviceCurrentStatus", this.activity.cameraInfo.getDeviceStatus());
                this.activity.sendBroadcast(intent);
                EventTracker.track(CameraAction.CameraTurnOnOff, SetupStep.Step2);

                // After a manual on or off, every turn-off schedule entry is switched off, so the
                // schedule cannot override the user's choice. The subtitle call below runs only
                // when profile is loaded.
                if (this.activity.profile != null && this.activity.profile.cScheduleTurnOff != null && this.activity.profile.cScheduleTurnOff.valueList != null) {
                    // For example, a list of three entries sets nVideoQuality to 3 and clears
                    // bStatus on entries 0 to 2.
                    nVideoQuality = this.activity.profile.cScheduleTurnOff.valueList.length;
                    for (int i = 0; i < nVideoQuality; ++i) {
                        this.activity.profile.cScheduleTurnOff.valueList[i].bStatus = false;
                    }
                }
                if (this.activity.profile != null) {
                    this.activity.setAutoScheduleSubtitle(this.activity.autoTurnOnOffItem, this.activity.profile.cScheduleTurnOff);
                }
            } else if (command == 1793) {
                // Subcommand 1 commits deviceName, which the activity set before sending.
                // cameraInfo is updated first, and both the title text and the broadcast read the
                // name back from it.
                if (subCommand == 1) {
                    this.activity.cameraInfo.setDisplayName(this.activity.deviceName);
                    // Here profile is updated only when it is loaded.
                    if (this.activity.profile != null) {
                        this.activity.profile.sTitle = this.activity.deviceName;
                    }
                    this.activity.cameraNameText.setText(this.activity.cameraInfo.getDisplayName());
                    Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                    intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
                    intent.putExtra("com.talmera.aws.devicename", this.activity.cameraInfo.getDisplayName());
                    this.activity.sendBroadcast(intent);
                    EventTracker.track(CameraAction.Rename, SetupStep.Step2);
                } else if (subCommand == 21) {
                    // The subtitle maps 0, 1 and 2 to off, on and auto; any other level leaves the
                    // subtitle empty.
                    if (this.activity.profile != null) {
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
                } else if (subCommand == 23) {
                    // The rotation comes from the switch state: checked stores 180 and unchecked
                    // stores 0; with no profile, nothing changes.
                    if ((this.activity.profile != null) && this.activity.rotateCanvasItem.isChecked()) {
                        this.activity.profile.iCameraImageRotate = 180;
                    } else if (this.activity.profile != null) {
                        // This branch runs when rotation is off.
                        this.activity.profile.iCameraImageRotate = 0;
                    }
                } else if (subCommand == 18) {
                    // timeZone is formatted for the text view, but the broadcast carries the raw
                    // value.
                    if (this.activity.profile != null) {
                        this.activity.profile.sTimeZone = this.activity.timeZone;
                    }
                    this.activity.timeZoneText.setText(TimeZoneUtils.formatTimeZone(this.activity, this.activity.timeZone));

                    Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                    intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
                    intent.putExtra("com.talmera.aws.timezone", this.activity.timeZone);
                    this.activity.sendBroadcast(intent);
                } else if (subCommand == 30) {
                    // Unlike the other subtitles, the HD text is fixed English; it is stored in
                    // cameraInfo, which is then passed to CameraSyncManager.saveCamera.
                    if (this.activity.profile != null) {
                        this.activity.profile.iHDVideo = this.activity.hdVideoLevel;
                    }

                    // Any unmatched level saves an empty string here, not a null.
                    String hdVideoText = "";
                    if (this.activity.hdVideoLevel == 1) {
                        hdVideoText = "On";
                    } else if (this.activity.hdVideoLevel == 0) {
                        hdVideoText = "Off";
                    } else if (this.activity.hdVideoLevel == 2) {
                        hdVideoText = "Auto";
                    }
                    this.activity.cameraInfo.setHdVideo(hdVideoText);
                    this.activity.updateVideoFormatSubtitle(this.activity.hdVideoLevel);
                    CameraSyncManager.getInstance().saveCamera(this.activity.cameraInfo);
                } else if (subCommand == 57) {
                    // Levels 1, 2 and 3 map to low, medium and high. The same localized text is
                    // saved as sVideoQuality, so any other level stores an empty string.
                    String qualityText = "";
                    if (this.activity.videoQualityLevel == 1) {
                        qualityText = this.activity.getString(R.string.setting_low);
                    } else if (this.activity.videoQualityLevel == 2) {
                        qualityText = this.activity.getString(R.string.setting_medium);
                    } else if (this.activity.videoQualityLevel == 3) {
                        qualityText = this.activity.getString(R.string.setting_high);
                    }
                    this.activity.videoQualityItem.setSubtitleText(qualityText);

                    if (this.activity.profile != null) {
                        this.activity.profile.sVideoQuality = qualityText;
                    }
                } else if (subCommand == 64) {
                    // The switch state is taken as the confirmed value: checked stores 1 and
                    // unchecked stores 0.
                    boolean isChecked = this.activity.cloudRecordingItem.isChecked();
                    if (this.activity.profile != null) {
                        this.activity.profile.iCloudRecord = (isChecked ? 1 : 0);
                    }

                    if (isChecked && this.activity.profile != null) {
                        // Only shown when cloud recording is on and profile is loaded.
                        this.activity.setScheduleSubtitle(this.activity.cloudRecordingScheduleItem, this.activity.profile.cScheduleCloudRecord);
                    }
                } else if (subCommand == 37) {
                    // The value comes from the camera sound switch: checked stores 1 and unchecked
                    // stores 0.
                    if (this.activity.profile != null) {
                        this.activity.profile.iVolumeMute = (this.activity.cameraSoundItem.isChecked() ? 1 : 0);
                    }
                }else if(subCommand==97){
                	  // Stores the record mode and posts handler message 7 so the screen updates.
                	  if (this.activity.profile != null && this.activity.profile.cSDCard != null) {
                	      this.activity.profile.cSDCard.recordModel=this.activity.recordModelLevel;
                	  }
                	  this.activity.handler.sendEmptyMessage(7);
                }
            } else if (command == 2304) {
                Logger.info("CameraSetting", "removecamera--onSendXmppMessageEnd");
                this.activity.handler.removeMessages(4);
                // The pending message 4 is cancelled before the delete is broadcast.
                this.activity.broadcastDeleteCamera();
            } else if (command == 1829) {
                Logger.info("CameraSetting", "rebootcamera--onSendXmppMessageEnd");
                this.activity.handler.removeMessages(5);
                // The pending message 5 is cancelled before the reboot goes on.
                this.activity.rebootCamera();
            }
        } else {
            // Every failed reply shows this toast, including commands 2304 and 1829, which no
            // branch below reverts.
            this.activity.showToastResId(R.string.msg_18);

            if (command == 1815) {
                // This reverts the on or off switch without the second-argument action.
                this.activity.cameraItem.setChecked(this.activity.cameraItem.isChecked() ? false : true, false);

                // On these platforms the title keeps the blocking wording whatever the switch
                // state.
                if (AppConfig.appMode == AppMode.ChinaMobile
                        || AppConfig.appMode == AppMode.CloseliuCloud
                        || AppConfig.appMode == AppMode.ChangXing
                        || AppConfig.xunpuyiBlocked
                        || AppConfig.appMode == AppMode.PuJiangHuaShu
                        || AppConfig.appMode == AppMode.PrivarexAli) {
                    this.activity.cameraItem.setTitleText(this.activity.getString(R.string.setting_block_camera_xunpuyi));
                } else {
                    // In every other mode, the title follows the state after the revert: checked
                    // shows the on text and unchecked shows the off text.
                    this.activity.cameraItem.setTitleText(this.activity.getString(this.activity.cameraItem.isChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
                }
            } else if (command == 1793) {
                // Each subcommand reverts only its own switch. Subcommands 1, 18, 21, 57 and 97
                // have no branch here and only get the toast.
                if (subCommand == 19) {
                    this.activity.ledItem.setChecked(this.activity.ledItem.isChecked() ? false : true, false);
                } else if (subCommand == 30) {
                    // On failure, subcommand 30 reverts videoFormatItem, while its success path
                    // reads hdVideoLevel rather than a switch.
                    this.activity.videoFormatItem.setChecked(this.activity.videoFormatItem.isChecked() ? false : true, false);
                } else if (subCommand == 37) {
                    this.activity.cameraSoundItem.setChecked(this.activity.cameraSoundItem.isChecked() ? false : true, false);
                } else if (subCommand == 23) {
                    this.activity.rotateCanvasItem.setChecked(this.activity.rotateCanvasItem.isChecked() ? false : true, false);
                } else if (subCommand == 64) {
                    this.activity.cloudRecordingItem.setChecked(this.activity.cloudRecordingItem.isChecked() ? false : true, false);
                    // The schedule row is visible (0) only when recording is still on after the
                    // revert and scheduling is supported. Otherwise it is gone (8).
                    nVideoQuality = (this.activity.cloudRecordingItem.isChecked() && (this.activity.profile != null) && (this.activity.profile.cSupport != null) && (this.activity.profile.cSupport.m_scheduleCloudRecord)) ? 0 : 8;
                    // For example, a rejected turn-off puts the switch back on, and with
                    // scheduling supported the row becomes visible again (0).
                    this.activity.cloudRecordingScheduleItem.setVisibility(nVideoQuality);
                }
            }
        }
    }
}
