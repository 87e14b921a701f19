/*
 * Toolbar callbacks for the player bar. Every one of them recomputes the enabled controls.
 * onHidden also moves the timeline to the present, hides the actions row, clears the timeline
 * selection and stops playback unless told to keep playing. onUpdateRequested marks the camera's
 * update as failed and shows the upgrade-failed dialog.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.ui.ToolbarListener;

class PlayerBarController$CameraToolbarListener implements
		ToolbarListener {
	final PlayerBarController controller;

	PlayerBarController$CameraToolbarListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onMenuSelected(int i) {
		controller.updateControlsEnabled();
		// The update error is shown with the camera's display name and the selected menu index.
		UpdateHelper.showUpdateError(controller.activity,
				controller.cameraInfo
						.getDisplayName(), i);
	}

	@Override
	public void onBack() {
		controller.updateControlsEnabled();
	}

	@Override
	public void onHidden(boolean keepPlaying) {
		controller.updateControlsEnabled();
		// Seeking to System.currentTimeMillis() places the timeline at the present moment.
		controller.seekToTime(System
				.currentTimeMillis());
		controller.actionsLayout.setVisibility(View.GONE);
		controller.timeline.clearSelection();
		// With keepPlaying true, or no playback controller, playback is left running.
		if (!keepPlaying && controller.playbackController != null)
			controller.playbackController.onStop();
	}

	@Override
	public void onMoreStateChanged() {
		// Same precedence as result 19 in the camera info listener: add mode wins, then the
		// upgrade icons, else the more icon.
		if (AppConfig.addModeEnabled)
			controller.arrowImage
					.setImageResource(R.drawable.nav_add_n);
		else if (AppConfig.upgradeEnabled)
			if (controller.cameraInfo.canUpdateNow())
				controller.arrowImage
						.setImageResource(R.drawable.btn_menu_setting_update);
			else
				controller.arrowImage
						.setImageResource(R.drawable.btn_menu_setting);
		else
			controller.arrowImage
					.setImageResource(R.drawable.btn_menu_more);
	}

	@Override
	public void onUpdateRequested() {
		// The camera is marked as failed before the controls refresh and the dialog are shown.
		if (controller.cameraInfo != null)
			controller.cameraInfo.onUpdateFailed();
		controller.updateControlsEnabled();
		controller.showUpgradeFailedDialog();
	}
}
