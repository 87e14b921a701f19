package com.arcsoft.privarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.TimelineListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.share.ShareDialog;
import com.arcsoft.privarex.ui.AudioTalkBar;
import com.arcsoft.privarex.utils.ClickCounter;
import com.arcsoft.privarex.utils.OrientationHelper;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.widget.AudioTalkForHeMuView;
import com.arcsoft.privarex.widget.DayTimelineView;
import com.arcsoft.privarex.widget.GestureHelper;
import com.arcsoft.privarex.widget.Timeline;

public class PlayerBarController implements TimelineListener {
	Activity activity;
	CameraInfo cameraInfo;

	final View rootView;

	private TextView dateText;
	TextView hemuNameText;
	TextView audioTalkPromptText;
	ImageView arrowImage;
	Dialog dialog;

	int bannerHeight;

	ShareDialog shareDialog;

	// width/height ratio of the video, used to size the portrait player area
	final int[] screenSize = AppConfig.mode.getAspectRatio();
	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	DisplayMetrics displayMetrics;

	public boolean isFullscreen = false;
	View centerButtons;
	private boolean eventsDisabled = false;
	boolean audioEnabled = true;
	private boolean eventsAvailable = false;
	int[] location = new int[2];
	private boolean shopEnabled = true;
	private boolean actionBarHidden;
	Timeline timeline;
	private View bottomRightView;
	private LinearLayout bottomLayout;
	private ImageButton fullscreenButton;
	View bottomBar3;
	View bottomDivider;
	private View favoritePtzLayout;
	private View currentTimeView;
	private ImageButton ptzLeftButton;
	private ImageButton ptzRightButton;
	private ImageButton ptzUpButton2;
	private ImageButton downButton;
	private ImageButton playPauseButton;
	private RelativeLayout bottomBar4;
	private LinearLayout bottomBar6;
	private ViewGroup actionBar;
	private ToggleButton audioToggle;
	LinearLayout actionsLayout;
	ToggleButton voiceToggle;
	OrientationHelper orientationSensor;
	private ToggleButton micToggle;
	private boolean suiteEnabled;
	ClickCounter playerHelper;
	MoreMenuPopup configHelper;
	private TextView changeDayText;
	private GestureHelper controller;
	ViewPager dayPager;
	TimelineEntry selectedItem;
	DayTimelineView hemuDayTimeline;
	LinearLayout audioTalkTimeLayout;
	AudioTalkForHeMuView audioTalkView;
	AudioTalkBar audioTalkBar;
	private LinearLayout messageLayout;
	private TextView backButtonText;

	private void updatePtzButtons() {
		if (AppConfig.usePtzArrows) {
			if (isFullscreen) {
				this.currentTimeView.setVisibility(View.GONE);
				this.favoritePtzLayout.setVisibility(View.GONE);
				this.ptzLeftButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_left_land));
				this.ptzRightButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_right_land));
				this.ptzUpButton2.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_up_land));
				this.downButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_down_land));
			} else {
				this.ptzLeftButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_left));
				this.ptzRightButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_right));
				this.ptzUpButton2.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_up));
				this.downButton.setImageDrawable(this.activity.getApplicationContext().getResources().getDrawable(R.drawable.btn_ptz_down));
				this.currentTimeView.setVisibility(View.VISIBLE);
				this.favoritePtzLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	public void applyOrientation(final Configuration configuration) {
		// The more-menu popup is sized for the old orientation, so it is dismissed and dropped
		// rather than resized; the share dialog, if showing, is resized instead.
		if (configHelper != null) {
			configHelper.dismiss();
			configHelper = null;
		}
		if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing()) {
			shareDialog.resizeContentDialog();
		}
		// Configuration orientation 2 is landscape and 1 is portrait; any other value leaves
		// isFullscreen unchanged and still runs the layout code below with the previous mode.
		if (configuration.orientation == 2) {
			isFullscreen = true;
			showControls();
			// Full-width, full-height params with type 2 and translucent format -3; flag value
			// 1288 differs from the portrait value 2056, and setFullscreenFlags is called before
			// the window layout is updated with them.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 1288, -3);
			setFullscreenFlags(true);
			windowManager.updateViewLayout(rootView, params);
			if (!AppConfig.usePtzArrows) {
				hidePtzPanel();
			}else{
				updatePtzButtons();
			}
			updateBannerLayout(true);
		} else if (configuration.orientation == 1) {
			isFullscreen = false;
			showControls();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 2056, -3);
			setFullscreenFlags(false);
			windowManager.updateViewLayout(rootView, params);
			if (AppConfig.usePtzArrows) {
				updatePtzButtons();
			}
			updateBannerLayout(false);
		}
		// min(n2, 1/n2) is always at most 1 whichever way the ratio is stored, so portrait heights
		// derived from location[1] never exceed it; for a 16:9 ratio the factor is 0.5625. A zero
		// in either screenSize entry makes this infinite or NaN.
		float n2 = this.screenSize[0] * 1.0f / this.screenSize[1];
		int visibility = View.GONE;
		this.playPauseButton.setVisibility(!this.isFullscreen && actionBarHidden? View.VISIBLE: visibility);
		// Index 1 is taken when the action bar is hidden, so the fullscreen button shows only
		// then.
		this.fullscreenButton.setVisibility(new int[] {View.GONE, View.VISIBLE}[(this.actionBarHidden ? 1 : 0)]);
		this.fullscreenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Pressing the button requests the opposite orientation (1 portrait when
				// fullscreen, 0 landscape otherwise); the resulting configuration change brings
				// the layout back through this method.
				activity.setRequestedOrientation((isFullscreen) ? 1 : 0);
			}
		});
		this.bottomRightView.setVisibility((!this.isFullscreen && !this.actionBarHidden) ? View.VISIBLE : visibility);
		this.bottomLayout.setVisibility((this.isFullscreen && this.actionBarHidden) ? View.VISIBLE : visibility);

		// Repeats the visibility set a few lines above with the same condition, so both must be
		// changed together.
		this.playPauseButton.setVisibility(!this.isFullscreen && this.actionBarHidden ? View.VISIBLE : View.GONE);

		if(!isReady()){
			findView(R.id.surface_between_timeline_divider).setVisibility(isFullscreen && actionBarHidden ? View.GONE : View.VISIBLE);
		}

		if (this.isFullscreen) {
			if ((AppConfig.mode == AppMode.PrivarexAli) || isReady()) {
				this.rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
			}
			this.activity.findViewById(R.id.player1_ll_video_view_topbar).setVisibility(View.GONE);
			if (this.isControlBarEnabled()) {
				this.rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(new int[] { View.VISIBLE, View.GONE }[this.actionBarHidden ? 1 : 0]);
				this.rootView.findViewById(R.id.player1bar_bottom_rl_center).setVisibility(View.GONE);
				this.findView(R.id.player1bar_bottom_rl_center).setVisibility(View.GONE);
			}
			if (((AppConfig.mode == AppMode.PrivarexAli) || isReady()) && this.suiteEnabled) {
				this.rootView.findViewById(R.id.player1bar_bottom_rl_center_suite).setVisibility(View.GONE);
			}
			// The xor with 1 inverts the index, so the event button is visible exactly when events
			// are enabled, not disabled and not in restricted mode.
			this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(new int[] { View.VISIBLE, View.GONE }[((AppConfig.eventsEnabled && !this.eventsDisabled && !this.isRestrictedMode()) ? 1 : 0) ^ 0x1]);
			this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(new int[] { View.VISIBLE, View.GONE }[this.isRestrictedMode() ? 1 : 0]);
			final ViewGroup.MarginLayoutParams layoutParams5 = (ViewGroup.MarginLayoutParams) this.bottomBar4.getLayoutParams();
			layoutParams5.topMargin = 0;
			this.bottomBar4.setLayoutParams(layoutParams5);
			final ViewGroup.MarginLayoutParams layoutParams6 = (ViewGroup.MarginLayoutParams) this.rootView.findViewById(R.id.player1_rl_biterate).getLayoutParams();
			layoutParams6.height = -1;
			this.rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(layoutParams6);
			final RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) this.bottomBar6.getLayoutParams();
			layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.FALSE);
			this.bottomBar6.setLayoutParams(layoutParams7);
			RelativeLayout.LayoutParams layoutParams8;
			View view = this.rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
			final ViewGroup.MarginLayoutParams layoutParams9 = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			// The audio-talk tips panel is either pushed 300 dp down and stretched in the Privarex
			// layout, or pinned right and centered as a 300 by 300 dp square otherwise; -1 is
			// RelativeLayout.TRUE here and MATCH_PARENT for width and height.
			layoutParams9.topMargin = isPrivarexLayout() ? ((int) (300.0F * displayMetrics.density)) : 0;
			view.setLayoutParams(layoutParams9);
			layoutParams8 = (RelativeLayout.LayoutParams)view.getLayoutParams();
			layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, isPrivarexLayout() ? -1 : RelativeLayout.FALSE);
			layoutParams8.addRule(RelativeLayout.CENTER_VERTICAL, isPrivarexLayout() ? RelativeLayout.FALSE : -1);
			layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, isPrivarexLayout() ? RelativeLayout.FALSE : -1);
			layoutParams8.height = isPrivarexLayout() ? -1 : (int) (300.0F * displayMetrics.density);
			layoutParams8.width = isPrivarexLayout() ? -1 : (int) (300.0F * displayMetrics.density);
			view.setLayoutParams(layoutParams8);
			view.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
			final View view2 = this.rootView.findViewById(R.id.player1bar_ll_audio_talk);
			final RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams)view2.getLayoutParams();
			layoutParams10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			view2.setLayoutParams(layoutParams10);
			this.audioTalkBar.setBottomOffset(0);

			// In landscape the talk bar is offset by location[1] alone, with no bottom offset.
			this.audioTalkBar.setTopOffset(this.location[1]);

			if (AppConfig.ptzEnabled && StringUtils.isBit4ClearAlias(this.cameraInfo.getFeatureFlags())) {
				this.rootView.findViewById(R.id.player1bar_rl_ptz).setVisibility(View.VISIBLE);
			}
			this.rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(new int[] { View.GONE, View.VISIBLE }[((AppConfig.frEnabled && !this.isRestrictedMode()) || AppConfig.mode == AppMode.ChangXing) ? 1 : 0]);

			// Shop visibility depends on a feature-flag bit only in the PrivarexAli mode; other
			// modes require purchase support, shop enabled, no restricted mode and a mode outside
			// ChinaMobile, PrivarexAli and HemuPro.
			if(AppConfig.mode == AppMode.PrivarexAli && AppConfig.aliShopEnabled && StringUtils.isBit11Clear(this.cameraInfo.getFeatureFlags()))
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(View.VISIBLE);
			else
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(new int[] { View.GONE, View.VISIBLE }[(AppConfig.purchaseEnabled && this.shopEnabled && this.cameraInfo.isPurchaseSupported() && !this.isRestrictedMode() && AppConfig.mode != AppMode.ChinaMobile && AppConfig.mode != AppMode.PrivarexAli && AppConfig.mode != AppMode.HemuPro) ? 1 : 0]);

			this.rootView.findViewById(R.id.player1bar_rl_help).setVisibility(new int[] { View.GONE, View.VISIBLE }[(AppConfig.helpEnabled && !this.isRestrictedMode()) ? 1 : 0]);
			this.actionBar.setBackgroundColor(this.activity.getResources().getColor(new int[] { R.color.clr_grey_25, R.color.clr_grey_20 }[(this.audioEnabled ? 1 : 0)]));
			if (AppConfig.mode == AppMode.HemuPro) {
				this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_list_bg));
			}
			else {
				this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(new int[] { R.color.clr_grey_25, R.color.clr_grey_20 }[(this.audioEnabled ? 1 : 0)]));
			}
			this.timeline.setWidthRatio(0.98F);
			if (AppMode.Privarex == AppConfig.mode && this.audioEnabled) {
				this.backButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				this.backButtonText.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.title_left_margin) * 3, 0, 0, 0);
				this.backButtonText.setClickable(false);
				this.arrowImage.setVisibility(View.GONE);
			}
			final RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) this.centerButtons.getLayoutParams();
			layoutParams11.height = -1;
			layoutParams11.topMargin = 0;
			this.centerButtons.setLayoutParams(layoutParams11);
			if(AppConfig.mode == AppMode.PrivarexAli && AppConfig.aliDayPagerEnabled && suiteEnabled) {
				this.dayPager.setVisibility(View.GONE);
			}

			// These overrides run after the earlier event and favorites visibility settings, so in
			// the ready state they win over the events and restricted-mode conditions.
			if(isReady()){
				this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.player1bar_rl_fisheye_mode).setVisibility(new int[] { View.VISIBLE, View.GONE }[(AppConfig.hideFisheyeMode ? 1 : 0)]);
			}
		}
		else {
			if ((AppConfig.mode == AppMode.PrivarexAli) || isReady()) {
				this.rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.VISIBLE);
			}
			this.activity.findViewById(R.id.player1_ll_video_view_topbar).setVisibility(View.INVISIBLE);
			final ViewGroup.MarginLayoutParams layoutParams12 = (ViewGroup.MarginLayoutParams) this.bottomBar4.getLayoutParams();
			// location[1] scaled by the aspect factor gives the portrait video height; for
			// location[1] of 1080 and a 16:9 ratio this is 607 px. The center bar, bitrate panel
			// and button row below reuse this margin as their height, so it must be set first.
			layoutParams12.topMargin = (int) (this.location[1] * Math.min(n2, 1.0f / n2));
			this.bottomBar4.setLayoutParams(layoutParams12);

			if (this.isControlBarEnabled()) {
				this.rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
				final View viewById9 = this.rootView.findViewById(R.id.player1bar_bottom_rl_center);
				viewById9.setVisibility(View.VISIBLE);
				final ViewGroup.MarginLayoutParams layoutParams13 = (ViewGroup.MarginLayoutParams) viewById9.getLayoutParams();
				layoutParams13.height = layoutParams12.topMargin;
				viewById9.setLayoutParams(layoutParams13);
				showControlBar(false);
			}

			if (((AppConfig.mode == AppMode.PrivarexAli) || isReady()) && this.suiteEnabled) {
				this.rootView.findViewById(R.id.player1bar_bottom_rl_center_suite).setVisibility(View.VISIBLE);
				this.showSuiteControlBar(false);
			}

			final ViewGroup.MarginLayoutParams layoutParams14 = (ViewGroup.MarginLayoutParams)this.rootView.findViewById(R.id.player1_rl_biterate).getLayoutParams();
			layoutParams14.height = layoutParams12.topMargin;
			final ViewGroup.MarginLayoutParams layoutParams15 = (ViewGroup.MarginLayoutParams)this.centerButtons.getLayoutParams();
			layoutParams15.height = layoutParams12.topMargin;
			layoutParams15.topMargin = (int)(73.0f * this.displayMetrics.density);
			this.centerButtons.setLayoutParams(layoutParams15);
			this.rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(layoutParams14);
			final RelativeLayout.LayoutParams layoutParams16 = (RelativeLayout.LayoutParams)this.bottomBar6.getLayoutParams();
			layoutParams16.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			layoutParams16.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			this.bottomBar6.setLayoutParams(layoutParams16);
			final View viewById10 = this.rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
			final ViewGroup.MarginLayoutParams layoutParams17 = (ViewGroup.MarginLayoutParams)viewById10.getLayoutParams();

			if (!isReady()) {
				// Without the ready state the tips panel starts below the 73 dp top area plus the
				// aspect-scaled video height; in the ready state the unscaled location[1] is used,
				// matching updateContainerHeight and updateContentMargin.
				layoutParams17.topMargin = (int) (73.0f * this.displayMetrics.density + (int) (this.location[1] * Math.min(n2, 1.0f / n2)));
			} else {
				layoutParams17.topMargin = (int) (73.0f * this.displayMetrics.density + this.location[1]);
			}
			viewById10.setLayoutParams(layoutParams17);
			final RelativeLayout.LayoutParams layoutParams18 = (RelativeLayout.LayoutParams)viewById10.getLayoutParams();
			layoutParams18.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			layoutParams18.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			layoutParams18.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			layoutParams18.height = -1;
			layoutParams18.width = -1;
			viewById10.setLayoutParams(layoutParams18);
			viewById10.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
			final View viewById11 = this.rootView.findViewById(R.id.player1bar_ll_audio_talk);
			final RelativeLayout.LayoutParams layoutParams19 = (RelativeLayout.LayoutParams)viewById11.getLayoutParams();
			layoutParams19.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			layoutParams19.height = this.location[1];
			viewById11.setLayoutParams(layoutParams19);

			this.audioTalkBar.setBottomOffset((int)(48.0f * this.displayMetrics.density));

			if (isReady()) {
				// 25 dp plus one pixel below the video top; the ready state uses location[1]
				// unscaled, otherwise it is scaled by the aspect factor like the other portrait
				// heights.
				this.audioTalkBar.setTopOffset(this.location[1] + (int)(25.0f * this.displayMetrics.density) + 1);
			}
			else {
				this.audioTalkBar.setTopOffset((int)(this.location[1] * Math.min(n2, 1.0f / n2))
						+ (int) (25.0f * this.displayMetrics.density) + 1);
			}

			if (AppConfig.ptzEnabled && StringUtils.isBit4ClearAlias(this.cameraInfo.getFeatureFlags())) {
				this.rootView.findViewById(R.id.player1bar_rl_ptz).setVisibility(View.VISIBLE);
			}

			// The bottom button row is only shown again when the timeline is collapsed; in
			// PrivarexAli mode or the ready state it stays as it was.
			if (!this.timeline.isExpanded() && AppConfig.mode != AppMode.PrivarexAli && !isReady()) {
				this.rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.VISIBLE);
			}

			if(AppConfig.mode == AppMode.PrivarexAli && AppConfig.aliShopEnabled && StringUtils.isBit11Clear(this.cameraInfo.getFeatureFlags())
				|| isReady())
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(View.VISIBLE);
			else
				this.rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(View.GONE);

			this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.player1bar_rl_help).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(new int[] { View.GONE, View.VISIBLE }[((AppConfig.frEnabled || AppConfig.mode == AppMode.ChangXing) ? 1 : 0)]);

			this.actionBar.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_item_bg));
			if (AppConfig.mode != AppMode.PrivarexSMB) {
				if (AppConfig.mode == AppMode.HemuPro) {
					this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_list_bg));
				}
				else {
					this.rootView.findViewById(R.id.current_day_ll).setBackgroundColor(this.activity.getResources().getColor(R.color.clr_white));
				}
			}
			this.timeline.setWidthRatio(1.0f);
			if (AppMode.Privarex == AppConfig.mode && this.audioEnabled) {
				this.backButtonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_style, 0, 0,
					0);
				this.backButtonText.setPadding(0, 0, 0, 0);
				this.backButtonText.setClickable(true);
				this.arrowImage.setVisibility(AppConfig.showArrowImage ? View.VISIBLE
					: View.GONE);
			}
			if (AppConfig.mode == AppMode.PrivarexAli && AppConfig.aliDayPagerEnabled && this.suiteEnabled) {
				this.dayPager.setVisibility(View.VISIBLE);
			}

			if(isReady()){
				this.rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
				this.rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
				this.rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(View.GONE);
				this.rootView.findViewById(R.id.player1bar_rl_fisheye_mode).setVisibility(View.GONE);
			}
		}
		// The listener passed is empty, so checking the audio toggle to match fullscreen triggers
		// no action.
		this.setToggleChecked(this.audioToggle, this.isFullscreen, false, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
			}
		});
		// These updates run after all visibility and layout params above are set, since they read
		// the resulting state; the current index is reset to 0 on every orientation change.
		this.updateControlsEnabled();
		this.bottomBar3.setVisibility(View.GONE);
		this.bottomDivider.setVisibility(View.GONE);
		this.updateLayout();
		this.updateContainerHeight();
		this.updateContentMargin();
		this.adjustVideoHeight();
		this.resetLayoutState();
		this.updateAdBannerMargin();
		this.layoutManagerActions();
		this.refreshState();
		setCurrentIndex(0);
		this.applyLandscapeLayout();
		updateBottomViews();
		// In these modes the fullscreen button is hidden after the generic updates, which may have
		// shown it again, and the fullscreen icon is updated separately.
		if (AppConfig.mode == AppMode.ChinaMobile || AppConfig.mode == AppMode.HemuPro || isSuiteLayout()) {
			findView(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
			updateFullscreenIcon(isFullscreen);
		}
		if(AppConfig.videoQualityEnabled){
			updateVideoQuality(cameraInfo.getVideoQuality());
		}
	}

	/**
	 * The island flag is forwarded only while audio is enabled, but the orientation sensor is
	 * enabled in every case.
	 */
	public void syncTimeline(boolean pantiltRangeEnabled) {
		if(audioEnabled)
			orientationSensor.setIsland(pantiltRangeEnabled);
		enableOrientationSensor(activity);
	}

	/**
	 * Message area height: match parent in fullscreen, otherwise location[1], scaled by min(ratio,
	 * 1/ratio) unless ready, e.g. 1080 px at 16:9 gives 607 px.
	 */
	private void updateContainerHeight() {
		float n;
		ViewGroup.LayoutParams layoutParams;
		float n2;
		n = 1.0f * this.screenSize[0] / this.screenSize[1];

		layoutParams = this.messageLayout.getLayoutParams();

		if (isFullscreen) {
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			if (isReady()) {
				layoutParams.height = this.location[1];
			} else {
				n2 = location[1];
				layoutParams.height = (int) (n2 * Math.min(n, 1f / n));
			}
		}
		messageLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Actions layout sits 25 dp down in fullscreen and 73 dp down in portrait, where its height
	 * follows the same rule as the message area.
	 */
	private void updateContentMargin() {
		float n;
		ViewGroup.MarginLayoutParams marginLayoutParams;
		float n2;
		n = 1.0f * this.screenSize[0] / this.screenSize[1];
		marginLayoutParams = (ViewGroup.MarginLayoutParams) this.actionsLayout.getLayoutParams();
		if (isFullscreen) {
			marginLayoutParams.topMargin = (int) (25.0f * this.displayMetrics.density);
			marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			marginLayoutParams.topMargin = (int) (73.0f * this.displayMetrics.density);
			if (isReady()) {
				marginLayoutParams.height = this.location[1];
			} else {
				n2 = location[1];
				marginLayoutParams.height = (int) (n2 * Math.min(n, 1f / n));
			}
		}
		this.actionsLayout.setLayoutParams(marginLayoutParams);
	}
}
