/*
 * Holds the views of one camera list row and wires them up in bind. bind inflates a small or a
 * large layout, looks up every child view into the fields, and then attaches listeners based on
 * AppConfig flags. Both layouts share one set of IDs, and a view missing from the inflated layout
 * is left null. That is why the optional views are checked for null before use. The other classes
 * here reach into the package-private fields, for example turnOnSwitch and page, so bind must run
 * before any of them touch this row.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.EllipsizeTextView;
import com.arcsoft.privarex.widget.ProgressBarImageView;
import com.arcsoft.privarex.widget.SettingsSwitch;

class CameraListItemView {
	/**
	 * The owning page; listeners created in bind reach the activity and page state through it.
	 */
	final MainPhonePage page;
	CameraListItemView(MainPhonePage page) {
		this.page = page;
	}
	
	/**
	 * The root of the most recently inflated layout; each call to bind replaces it and every
	 * lookup below.
	 */
	View itemView;
	View changeWifiExLink, thumbnailArea;
	private View clipDivider;
	TextView nameText;
	ImageView thumbnailImage, iconImage;
	TextView iconText;
	/**
	 * The on/off switch that the purchase, XMPP and dialog callbacks check, uncheck or hide.
	 */
	SettingsSwitch turnOnSwitch;
	TextView changeWifiText;
	ImageView motionIcon;
	ImageView soundIcon;
	View myClipsLayout;
	ImageView dvrIcon;
	View updateBlock, updateNewBlock;
	EllipsizeTextView updatePhaseNewText;
	ProgressBarImageView updateProgressNew;

	View updateOldBlock;
	TextView updatePhaseText;
	ProgressBar updateProgress;
	View loadingView;
	View updateIcon;
	ImageView cacheIcon;
	TextView isFromShareText;
	private ImageView shareIcon;
	private ToggleButton controlToggle;

	/**
	 * isShort picks the small layout; every later step must read from the itemView set here.
	 */
	public void bind(Context context, CameraInfo camera, boolean isShort) {
		if (isShort) {
			// The inflate calls pass a null parent, so the row's root layout parameters are not
			// resolved against a container here.
			this.itemView = LayoutInflater.from(context).inflate(
					R.layout.camera_list_item_small,
					null);
		} else {
			this.itemView = LayoutInflater.from(context).inflate(
				R.layout.camera_list_item_large,
				null);
		}
		
		// Views not present in the chosen layout come back null; the later code guards the ones it
		// treats as optional.
		this.changeWifiExLink = this.itemView.findViewById(R.id.camera_item_tv_change_wifi_ex);
		this.thumbnailArea = this.itemView.findViewById(R.id.camera_item_rl_thumbnail_area);
		this.clipDivider = this.itemView.findViewById(R.id.camera_item_v_clip_divider);
		this.nameText = (TextView)this.itemView.findViewById(R.id.camera_item_tv_camera_name);
		this.thumbnailImage = (ImageView)this.itemView.findViewById(R.id.camera_item_iv_thumbail);
		this.iconImage = (ImageView)this.itemView.findViewById(R.id.camera_item_iv_icon);
		this.iconText = (TextView)this.itemView.findViewById(R.id.camera_item_tv_icon);
		this.turnOnSwitch = (SettingsSwitch)this.itemView.findViewById(R.id.camera_item_turn_on);
		this.changeWifiText = (TextView)this.itemView.findViewById(R.id.camera_item_tv_change_wifi);
		this.motionIcon = (ImageView)this.itemView.findViewById(R.id.camera_item_iv_motion);
		this.soundIcon = (ImageView)this.itemView.findViewById(R.id.camera_item_iv_sound);
		this.myClipsLayout = this.itemView.findViewById(R.id.camera_item_ll_my_clips);
		this.dvrIcon = (ImageView)this.itemView.findViewById(R.id.camera_item_iv_dvr);
		this.updateBlock = this.itemView.findViewById(R.id.camera_item_ll_update_block);
		this.updateNewBlock = this.itemView.findViewById(R.id.camera_item_ll_update_new_block);
		this.updatePhaseNewText = (EllipsizeTextView)this.itemView.findViewById(R.id.camera_item_tv_update_phase_new);
		this.updateProgressNew = (ProgressBarImageView)this.itemView.findViewById(R.id.camera_item_pb_update_progress_new);
		this.updateOldBlock = this.itemView.findViewById(R.id.camera_item_rl_update_old_block);
		this.updatePhaseText = (TextView)this.itemView.findViewById(R.id.camera_item_tv_update_phase);
		this.updateProgress = (ProgressBar)this.itemView.findViewById(R.id.camera_item_pb_update_progress);
		this.loadingView = this.itemView.findViewById(R.id.camera_item_pb_loading);
		this.updateIcon = this.itemView.findViewById(R.id.camera_item_iv_update);
		this.cacheIcon = (ImageView)this.itemView.findViewById(R.id.camera_item_iv_cache);
		this.isFromShareText = (TextView)this.itemView.findViewById(R.id.camera_item_tv_is_from_share);
                this.shareIcon = (ImageView)this.itemView.findViewById(R.id.camera_item_iv_share);
                this.controlToggle = (ToggleButton)this.itemView.findViewById(R.id.camera_item_tb_control);

                // Both the share icon and the control toggle need the master showControls flag and
                // their own flag, and they only appear in the large layout.
                if (AppConfig.showControls) {
                    if (AppConfig.showShareIcon) {
                        if (null != this.shareIcon && !isShort) {
                            shareIcon.setVisibility(View.VISIBLE);
                            shareIcon.setOnClickListener(new EmptyClickListener(this));
                        }
                    }

                    if (AppConfig.showControlToggle) {
                        if (null != this.controlToggle && !isShort) {
                            controlToggle.setVisibility(View.VISIBLE);
                            // This listener reacts to the toggle's checked state and saves a scene
                            // setting for this camera.
                            controlToggle.setOnCheckedChangeListener(new DefenseSwitchListener(this, camera));
                        }
                    }
                }

                // One TroubleShootClickListener instance serves both change-Wi-Fi views, and each
                // view is wired only if its layout has it.
                if (AppConfig.changeWifiEnabled && AppConfig.changeWifiLinkEnabled) {
                    TroubleShootClickListener listener = new TroubleShootClickListener(this, camera);
                    if (this.changeWifiExLink != null)
                        this.changeWifiExLink.setOnClickListener(listener);
                    if (this.changeWifiText != null)
                        this.changeWifiText.setOnClickListener(listener);
                }
		
		// myClipsLayout has no null check, so both layouts must contain it or bind throws.
		if (AppConfig.showMyClips) {
			this.myClipsLayout.setOnClickListener(new EventsClickListener(this, camera));
			if (this.clipDivider != null)
				this.clipDivider.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the space in the small row, while INVISIBLE keeps the large row's
			// spacing: for example, with isShort true the clips area collapses.
			this.myClipsLayout.setVisibility(isShort ? View.GONE : View.INVISIBLE);
			if (this.clipDivider != null)
				this.clipDivider.setVisibility(View.INVISIBLE);
		}
	}
}
