package com.arcsoft.closeli;

import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.closeli.database.CameraSyncManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.StringUtils;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.closeli.xmpp.XmppResponse;
import com.arcsoft.closeli.xmpp.XmppResultListener;

class PlayerBarController$1 implements XmppResultListener {
	final PlayerBarController controller;

	PlayerBarController$1(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onXmppResult(String paramString, XmppMessage paramXmppMessage,
			XmppResponse paramXmppResponse) {
		if (!this.controller.cameraInfo.getSrcId()
				.equalsIgnoreCase(paramString)) {
			return;
		}

		if ((paramXmppResponse.getCommand() != 68)
				&& (!StringUtils.isKnownCommand(paramXmppResponse.getCommand()))) {
			this.controller.stopPlayback();
		}

		if (paramXmppResponse.getStatus() == 0) {
			if (paramXmppResponse.getCategory() == 1793) {
				if (paramXmppResponse.getCommand() == 30) {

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

					controller
							.syncSettingsState(controller.bannerHeight == 1);
				} else if (paramXmppResponse.getCommand() == 68) {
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
			if (!StringUtils.isKnownCommand(paramXmppResponse.getCommand()))
				DeviceUtils.showToast(this.controller.activity,
						this.controller.activity.getString(R.string.msg_18));
			if (paramXmppResponse.getCategory() == 1793) {
				if (paramXmppResponse.getCommand() == 30) {
					this.controller
							.syncSettingsState(controller.bannerHeight != 1);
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
				} else if (paramXmppResponse.getCommand() == 68) {
					this.controller.audioSwitch
							.setChecked(controller.cameraInfo
									.getQuality() == 1);
					controller.stopPlayback();
				}
			}
		}
	}
}
