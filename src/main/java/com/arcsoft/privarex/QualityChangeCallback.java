/*
 * Handles the result of a device setting command for the shown camera and ignores results for any
 * other device id. After stopping playback, it acts only on command 1793 with subcommand 30 or 68.
 * With result 0, subcommand 30 turns owner.bannerHeight into an HD video setting, saves the camera
 * and syncs the settings UI, while subcommand 68 updates the owner's banner and PTZ flags. On
 * failure it shows a toast and restores the UI: subcommand 30 rebuilds the quality views from the
 * stored setting, and subcommand 68 inverts audioToggle2.
 */
package com.arcsoft.privarex;

import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.database.CameraSyncManager;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.utils.DeviceUtils;

class QualityChangeCallback implements PurchaseListener {
    final PlayerBarController owner;
    
    QualityChangeCallback(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onResult(String deviceId, int command, int subCommand, Object data, int resultCode) {
        // The device id comparison ignores case.
        if (owner.cameraInfo.getDid().equalsIgnoreCase(deviceId)) {
            owner.stopPlayback();
            if (resultCode == 0) {
                if(command == 1793) {
                    if(subCommand == 30) {
                        // A bannerHeight of 1 maps to "On", 0 to "Off" and 2 to "Auto". Any other
                        // value stores an empty string.
                        String quality = "";
                        if(owner.bannerHeight == 1) {
                            quality = "On";
                        } else if(owner.bannerHeight == 0) {
                            quality = "Off";
                        } else if(owner.bannerHeight == 2) {
                            quality = "Auto";
                        }

                        owner.cameraInfo.setHdVideo(quality);
                        // The camera is saved only after the new setting is written into
                        // cameraInfo, so the saved record includes it.
                        CameraSyncManager.getInstance().saveCamera(owner.cameraInfo);
                        owner.syncSettingsState(owner.bannerHeight == 1);
                    } else if(subCommand == 68) {
                        owner.isBannerShown = true;
                        // isBannerShown was just set to true, so this test depends only on
                        // isPtzEnabled. When it holds, both flags are cleared and playback is
                        // stopped a second time.
                        if(owner.isPtzEnabled && owner.isBannerShown) {
                            owner.isPtzEnabled = false;
                            owner.isBannerShown = false;
                            owner.stopPlayback();
                        }
                    }
                }
            } else {
                DeviceUtils.showToast(owner.activity, owner.activity.getString(R.string.msg_18));
                if(command == 1793) {
                    if(subCommand == 30) {
                        owner.updateVideoQuality(owner.cameraInfo.getHdVideo());
                        owner.updateVideoQuality(owner.cameraInfo.getHdVideo());
                        boolean highQuality;
                        // Here a bannerHeight of 1 yields false, which is the opposite of the
                        // value the success branch passes.
                        if(owner.bannerHeight == 1) {
                            highQuality = false;
                        } else {
                            highQuality = true;
                        }

                        owner.syncSettingsState(highQuality);
                        // The bitrate label is reset from the stored HdVideo string. A value other
                        // than On, Off or Auto leaves the label unchanged.
                        if("On".equalsIgnoreCase(owner.cameraInfo.getHdVideo())) {
                            ((TextView)owner.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_hd);
                        } else if("Off".equalsIgnoreCase(owner.cameraInfo.getHdVideo())) {
                            ((TextView)owner.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_sd);
                        } else if("Auto".equalsIgnoreCase(owner.cameraInfo.getHdVideo())) {
                            ((TextView)owner.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_auto);
                        }
                    } else if(subCommand == 68) {
                        boolean checked;
                        // A rejected subcommand 68 inverts whatever checked state audioToggle2
                        // currently has.
                        if(owner.audioToggle2.isChecked()) {
                            checked = false;
                        } else {
                            checked = true;
                        }

                        owner.audioToggle2.setChecked(checked);
                    }
                }
            }
        }

    }
}
