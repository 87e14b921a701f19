/*
 * Toggles the playback panel under the PTZ controls and restyles the clicked TextView to match.
 * Hiding the panel gives an up arrow on a white background; showing it gives a down arrow on the
 * app base colour with the button text style. HemuPro mode uses a fixed text colour where other
 * modes use a colour state list. The screen orientation is locked before anything changes.
 */
package com.arcsoft.privarex;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class PlayerBarController$PtzFavoritesToggleClickListener implements View.OnClickListener {
	final PlayerBarController controller;
	final View containerView;

	PlayerBarController$PtzFavoritesToggleClickListener(PlayerBarController controller, View containerView) {
		this.controller = controller;
		this.containerView = containerView;
	}

	@Override
	public void onClick(View view) {
		if((controller.isFullscreen) && (!DeviceUtils.isPhone(controller.activity))){
		}
		DeviceUtils.lockOrientation(controller.activity);
		View v1 = controller.findView(R.id.bottom_ll_ptz_control);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v1.getLayoutParams();
		float rate = controller.screenSize[0] * 1.0F / controller.screenSize[1];

		// Looked up in the container view passed in at construction, not in the controller's root
		// view.
		View rootView = containerView.findViewById(R.id.ll_favorite_ptz);

		Drawable txtDraw = null;
		// The branch follows the panel's state before the toggle.
		if (controller.playbackPanel.isShown()) {
			controller.playbackPanel.hide();
			txtDraw = controller.activity.getResources()
					.getDrawable(R.drawable.btn_ptz_up_arrow);
			rootView.setBackgroundResource(R.color.clr_white);
			if (AppConfig.appMode == AppMode.HemuPro) {
				((TextView) view).setTextColor(controller.activity
						.getResources().getColor(
								R.color.clr_hemu_pro_ptz_bottom_text));
			} else {
				((TextView) view).setTextColor(controller.activity
						.getResources().getColorStateList(
								R.color.text_setting_title_style));
			}

		} else {
			controller.playbackPanel.show();
			txtDraw = controller.activity.getResources()
					.getDrawable(R.drawable.btn_ptz_down_arrow);

			rootView.setBackgroundResource(R.color.app_base);
			((TextView) view).setTextColor(controller.activity
					.getResources().getColorStateList(
							R.color.text_btn_style));
		}

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		txtDraw.setBounds(0, 0, txtDraw.getMinimumWidth(),
				txtDraw.getMinimumHeight());
		((TextView) view).setCompoundDrawables(null, null, txtDraw, null);
		// Reapplying the layout params requests a new layout of the PTZ control row.
		v1.setLayoutParams(layoutParams);
	}
}
