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
		Drawable drawable = this.activity.getResources().getDrawable(icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		titleView.setCompoundDrawables(drawable, null, null, null);
	}

	private void setTipBackground(int drawable) {
		tipIcon.setBackgroundResource(drawable);
	}

	TextView titleView;
	ImageView tipIcon;

	public DrawerItemHolder(DrawerMainActivity paramDrawerMainActivity) {
		this.activity = paramDrawerMainActivity;
	}

	public void bind(String paramString) {
		int i = R.drawable.home_mark_new;
		if (paramString.equals("mycameras")) {
			this.titleView.setText(R.string.my_cameras);
			setIcon(R.drawable.home_home);
			setTipBackground(0);
			// Hidden add-camera button at the right edge of the row
			final ImageButton localImageButton = new ImageButton(this.activity);
			localImageButton.setVisibility(View.GONE);
			final Drawable localDrawable = this.activity.getResources().getDrawable(R.drawable.btn_add_schedule_style);
			localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
			localImageButton.setImageDrawable(localDrawable);
			localImageButton.setBackgroundDrawable(null);
			localImageButton.setPadding(0, 0, 0, 0);
			localImageButton.setClickable(true);
			localImageButton.setFocusable(false);
			localImageButton.setFocusableInTouchMode(false);
			localImageButton.setOnClickListener(new DrawerItemHolder$1(this));
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
			localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout) this.rootView).addView(localImageButton, localLayoutParams);
		} else if (paramString.equals("myfavorites")) {
			this.titleView.setText(R.string.my_favorites);
			setIcon(R.drawable.home_favorite);
			setTipBackground(0);
		} else if (paramString.equals("socialnetwork")) {
			titleView.setText(R.string.setting_social_network);
			setIcon(R.drawable.mark_social);
			setTipBackground(0);
		} else if (paramString.equals("account")) {
			this.titleView.setText(R.string.account);
			setIcon(R.drawable.home_account);
			setTipBackground(0);
		} else if (paramString.equals("latestnews")) {
			this.titleView.setText(R.string.latest_news);
			setIcon(R.drawable.home_news);
			setTipBackground(R.drawable.home_mark_new);
		} else if (paramString.equals("welcome")) {
			this.titleView.setText(R.string.welcome);
			setIcon(R.drawable.home_welcome);
			setTipBackground(0);
		} else if (paramString.equals("about")) {
			this.titleView.setText(R.string.about);
			setIcon(R.drawable.home_about);
			setTipBackground(this.activity.pendingFlag ? i : 0);
		} else if (paramString.equals("facerecognitionmanager")) {
			this.titleView.setText(R.string.face_recognition_manager);
			// betaView is only looked up when showBeta is set (DrawerAdapter.createHolder).
			if (AppConfig.showBeta) {
				this.betaView.setVisibility(0);
			}
			if (this.activity.faceRecognitionNew) {
				setIcon(R.drawable.home_fr_n);
			} else {
				setIcon(R.drawable.home_fr);
			}
			setTipBackground(0);
		} else if (paramString.equals("simplicam_store")) {
			this.titleView.setText(R.string.simplicam_store);
			setIcon(R.drawable.ico_store);
			setTipBackground(0);
		} else if (paramString.equals("vip_section")) {
			titleView.setText(R.string.vip);
			setIcon(activity.vipSectionNew ? R.drawable.mark_vip_n
					: R.drawable.mark_vip);
		} else if (paramString.equals("publiccamera")) {
			this.titleView.setText(R.string.home_public_camera);
			setIcon(R.drawable.home_public);
			setTipBackground(0);
		} else if ((paramString.equals("")) || (paramString.equals("line"))) {
			this.titleView.setText("");
			setTipBackground(0);
		} else if (paramString.equals("hemu_system_notice")) {
			this.titleView.setText(R.string.system_notice);
			setIcon(R.drawable.home_new);
			setTipBackground(0);
		} else if (paramString.equals("feedback")) {
			this.titleView.setText(R.string.feedback);
			setIcon(R.drawable.home_feedback);
			setTipBackground(0);
		}

		// Highlight the entry of the currently shown page
		if ((this.activity.currentFragment != null)
				&& (paramString
						.equalsIgnoreCase(this.activity.currentFragment.getPageName()))) {
			this.rootView.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.clr_grey_24));
		} else if (paramString.equals("")) {
			this.rootView.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.clr_white));
		} else if (paramString.equals("line")) {
			this.rootView.setBackgroundColor(this.activity.getResources()
					.getColor(R.color.clr_grey_24));
		} else {
			this.rootView.setBackgroundResource(R.drawable.drawer_item_bg_style);
		}
	}
}
