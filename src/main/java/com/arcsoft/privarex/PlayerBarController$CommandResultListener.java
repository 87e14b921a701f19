/*
 * Handles XMPP command results for the player bar's camera and drops any whose source id differs.
 * For command 1793, subcommand 30 turns the pending bannerHeight (1, 0, 2) into "On", "Off" or
 * "Auto", stores it on the camera and saves it. Subcommand 68 stops playback when PTZ was enabled.
 * On failure it shows a toast for unknown subcommands and puts the bitrate label or the audio
 * toggle back to the camera's stored values.
 */
package com.arcsoft.privarex;

import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.database.CameraSyncManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

class PlayerBarController$CommandResultListener implements XmppResultListener {
	final PlayerBarController controller;

	PlayerBarController$CommandResultListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onResult(String srcId, XmppMessage message,
			XmppResponse response) {
		// The source id is compared ignoring case.
		if (!this.controller.cameraInfo.getSrcId()
				.equalsIgnoreCase(srcId)) {
			return;
		}

		// A result whose subcommand is not 68 and not known to StringUtils stops playback before
		// the result code is looked at.
		if ((response.getSubCommand() != 68)
				&& (!StringUtils.isKnownCommand(response.getSubCommand()))) {
			this.controller.stopPlayback();
		}

		if (response.getResultCode() == 0) {
			if (response.getCommand() == 1793) {
				if (response.getSubCommand() == 30) {

					// Any other bannerHeight saves an empty string; for example, 3 stores "".
					String _quality = "";
					if(controller.bannerHeight == 1){
						_quality = "On";
					}else if(controller.bannerHeight == 0){
						_quality = "Off";
					}else if(controller.bannerHeight == 2){
						_quality = "Auto";
					}

					controller.cameraInfo.setHdVideo(_quality);
					CameraSyncManager.getInstance().saveCamera(
							controller.cameraInfo);

					// The settings state is synced to true only for bannerHeight 1.
					controller
							.syncSettingsState(controller.bannerHeight == 1);
				} else if (response.getSubCommand() == 68) {
					// isBannerShown is set just before the check, so the branch depends only on
					// isPtzEnabled, and both flags end up false.
					controller.isBannerShown = true;
					if ((controller.isPtzEnabled)
							&& (controller.isBannerShown)) {
						controller.isPtzEnabled = false;
						controller.isBannerShown = false;
						controller.stopPlayback();
					}
				}
			}
		} else {
			if (!StringUtils.isKnownCommand(response.getSubCommand()))
				DeviceUtils.showToast(this.controller.activity,
						this.controller.activity.getString(R.string.msg_18));
			if (response.getCommand() == 1793) {
				if (response.getSubCommand() == 30) {
					// The inverse of the request is synced, so a failed HD request (bannerHeight
					// 1) syncs false.
					this.controller
							.syncSettingsState(controller.bannerHeight != 1);
					// The label comes from the saved hdVideo, not the request; a failed Auto
					// request on a camera holding "On" shows the HD label.
					if ("On".equalsIgnoreCase(controller.cameraInfo
							.getHdVideo())) {
						((TextView) this.controller.rootView
								.findViewById(R.id.player1_tv_current_biterate))
								.setText(R.string.setting_video_format_hd);
					} else if ("Off".equalsIgnoreCase(controller.cameraInfo
							.getHdVideo())) {
						((TextView) this.controller.rootView
								.findViewById(R.id.player1_tv_current_biterate))
								.setText(R.string.setting_video_format_sd);
					} else if ("Auto".equalsIgnoreCase(controller.cameraInfo
							.getHdVideo())) {
						((TextView) this.controller.rootView
								.findViewById(R.id.player1_tv_current_biterate))
								.setText(R.string.setting_video_format_auto);
					}
				} else if (response.getSubCommand() == 68) {
					// The audio toggle is reset to on only when the camera's quality is 1.
					this.controller.audioToggle2
							.setChecked(controller.cameraInfo
									.getQuality() == 1);
					controller.stopPlayback();
				}
			}
		}
	}
}
