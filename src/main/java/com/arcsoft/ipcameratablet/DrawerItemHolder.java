/*
 * Binds one drawer row to a page key. bind sets the title text, left icon, tip badge and
 * background on the views that DrawerAdapter.createHolder looked up and stored in the
 * package-private fields. The activity supplies the resources and the flags that switch icons or
 * badges, such as pendingFlag, faceRecognitionNew and vipSectionNew. Its currentFragment decides
 * which row is highlighted. A key that matches no branch keeps the title and icon from the
 * inflated layout and only gets a background.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;

public class DrawerItemHolder {
	final DrawerMainActivity activity;
	View betaView;
	View divideView;
	View rootView;
	private void setIcon(int icon)
	{
		// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
		// minimum width and height.
		Drawable drawable = this.activity.getResources().getDrawable(icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
	}

	private void setTipBackground(int drawable) {
		// Passing 0 removes the tip background, which is how most branches hide the badge.
		tipIcon.setBackgroundResource(drawable);
	}

	TextView titleView;
	ImageView tipIcon;

	public DrawerItemHolder(DrawerMainActivity activity) {
		this.activity = activity;
	}

	public void bind(String pageName) {
		int newMark = R.drawable.home_mark_new;
		if (pageName.equals("mycameras")) {
			this.titleView.setText(R.string.my_cameras);
			setIcon(R.drawable.home_home);
			setTipBackground(0);
			// Hidden add-camera button at the right edge of the row
			final ImageButton addButton = new ImageButton(this.activity);
			// The button starts hidden. Each row is inflated fresh by DrawerAdapter, so adding the
			// button on every bind doesn't stack copies.
			addButton.setVisibility(View.GONE);
			final Drawable drawable = this.activity.getResources().getDrawable(R.drawable.btn_add_schedule_style);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			addButton.setImageDrawable(drawable);
			addButton.setBackgroundDrawable(null);
			addButton.setPadding(0, 0, 0, 0);
			addButton.setClickable(true);
			// A focusable child would take clicks from the ListView row, so the button is kept out
			// of focus.
			addButton.setFocusable(false);
			addButton.setFocusableInTouchMode(false);
			addButton.setOnClickListener(new DrawerItemHolder$AddCameraClickListener(this));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pinned to the right edge of the root, which the cast below requires to be a
			// RelativeLayout.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout) this.rootView).addView(addButton, layoutParams);
		} else if (pageName.equals("myfavorites")) {
			this.titleView.setText(R.string.my_favorites);
			setIcon(R.drawable.home_favorite);
			setTipBackground(0);
		} else if (pageName.equals("socialnetwork")) {
			titleView.setText(R.string.setting_social_network);
			setIcon(R.drawable.mark_social);
			setTipBackground(0);
		} else if (pageName.equals("account")) {
			this.titleView.setText(R.string.account);
			setIcon(R.drawable.home_account);
			setTipBackground(0);
		} else if (pageName.equals("latestnews")) {
			this.titleView.setText(R.string.latest_news);
			setIcon(R.drawable.home_news);
			setTipBackground(R.drawable.home_mark_new);
		} else if (pageName.equals("welcome")) {
			this.titleView.setText(R.string.welcome);
			setIcon(R.drawable.home_welcome);
			setTipBackground(0);
		} else if (pageName.equals("about")) {
			this.titleView.setText(R.string.about);
			setIcon(R.drawable.home_about);
			// The about row shows the new mark only while pendingFlag is set.
			setTipBackground(this.activity.pendingFlag ? newMark : 0);
		} else if (pageName.equals("facerecognitionmanager")) {
			this.titleView.setText(R.string.face_recognition_manager);
			// betaView is only looked up when showBeta is set (DrawerAdapter.createHolder).
			if (AppConfig.showBeta) {
				this.betaView.setVisibility(View.VISIBLE);
			}
			if (this.activity.faceRecognitionNew) {
				setIcon(R.drawable.home_fr_n);
			} else {
				setIcon(R.drawable.home_fr);
			}
			setTipBackground(0);
		} else if (pageName.equals("simplicam_store")) {
			this.titleView.setText(R.string.simplicam_store);
			setIcon(R.drawable.ico_store);
			setTipBackground(0);
		} else if (pageName.equals("vip_section")) {
			titleView.setText(R.string.vip);
			// This branch never calls setTipBackground, so the tip keeps whatever background the
			// layout gave it.
			setIcon(activity.vipSectionNew ? R.drawable.mark_vip_n
					: R.drawable.mark_vip);
		} else if (pageName.equals("publiccamera")) {
			this.titleView.setText(R.string.home_public_camera);
			setIcon(R.drawable.home_public);
			setTipBackground(0);
		} else if ((pageName.equals("")) || (pageName.equals("line"))) {
			// Spacer and separator rows get no icon, only cleared text.
			this.titleView.setText("");
			setTipBackground(0);
		} else if (pageName.equals("hemu_system_notice")) {
			this.titleView.setText(R.string.system_notice);
			setIcon(R.drawable.home_new);
			setTipBackground(0);
		} else if (pageName.equals("feedback")) {
			this.titleView.setText(R.string.feedback);
			setIcon(R.drawable.home_feedback);
			setTipBackground(0);
		}

		// Highlight the entry of the currently shown page
		if ((this.activity.currentFragment != null)
				&& (pageName
						.equalsIgnoreCase(this.activity.currentFragment.getPageName()))) {
			// The current-page check runs first, so a matching row gets the grey highlight instead
			// of its usual background. The match ignores case. After that, blank rows are white,
			// separators grey, and all other rows use the state-list background.
			this.rootView.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.clr_grey_24));
		} else if (pageName.equals("")) {
			this.rootView.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.clr_white));
		} else if (pageName.equals("line")) {
			this.rootView.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.clr_grey_24));
		} else {
			this.rootView.setBackgroundResource(R.drawable.drawer_item_bg_style);
		}
	}
}
