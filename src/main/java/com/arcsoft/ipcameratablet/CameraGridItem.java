/*
 * Builds and holds the views for one camera tile in the tablet grid. The constructor inflates the
 * layout, looks up each child view into a field, and attaches click, touch and switch listeners.
 * Each listener keeps this item and the CameraInfo given at construction. The listeners reach
 * MainTabletPage through the page field to open dialogs and events and to apply switch changes.
 * showNormalState resets visibility to a baseline, and setThumbnail draws a camera image on a
 * background chosen by its aspect ratio.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.EllipsizeTextView;
import com.arcsoft.privarex.widget.ProgressBarImageView;
import com.arcsoft.privarex.widget.SettingsSwitch;

class CameraGridItem {
    View clipDivider;
    View clipsLayout;
    ImageView cacheIcon;
    ImageView dvrIcon;
    ImageView icon;
    TextView iconText;
    /**
     * Listener classes call page methods through item.page; setThumbnail also reads resources from
     * it.
     */
    final MainTabletPage page;
    TextView phaseText;
    ProgressBar progressBar;
    /**
     * Inflated layout that every other view field is looked up under, so it is assigned first.
     */
    View root;
    View updateRoot;
    View updateNewBlock;
    EllipsizeTextView updatePhaseNew;
    ProgressBarImageView updateProgressNew;
    /**
     * Private, so outside code changes the image only through setThumbnail, which sets image,
     * background and scale type together.
     */
    private ImageView thumbnail;
    TextView name;
    TextView wifiChangeText;
    View loadingView;
    ImageView motionIcon;
    View myClips;
    ImageView soundIcon;
    SettingsSwitch turnOnSwitch;
    View updateButtonArea;
    View updateProcessing;

    CameraGridItem(MainTabletPage mainTabletPage, Context context, CameraInfo cameraInfo) {
        this.page = mainTabletPage;
        initViews(context, cameraInfo);
    }

    private void initViews(Context context, CameraInfo cameraInfo) {
        // Inflated from the application context with a null parent, so the layout's own root
        // params are not applied here.
        this.root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.tbgrid_photo_item, null);
        this.clipDivider = this.root.findViewById(R.id.camera_item_v_clip_divider);
        this.myClips = this.root.findViewById(R.id.camera_item_iv_my_clips);
        this.name = (TextView) this.root.findViewById(R.id.grid_photo_name);
        this.thumbnail = (ImageView) this.root.findViewById(R.id.grid_photo_image);
        this.icon = (ImageView) this.root.findViewById(R.id.camera_item_iv_icon);
        this.iconText = (TextView) this.root.findViewById(R.id.camera_item_tv_icon);
        this.turnOnSwitch = (SettingsSwitch) this.root.findViewById(R.id.camera_item_turn_on);
        this.wifiChangeText = (TextView) this.root.findViewById(R.id.camera_item_tv_change_wifi);
        this.motionIcon = (ImageView) this.root.findViewById(R.id.camera_item_iv_motion);
        this.soundIcon = (ImageView) this.root.findViewById(R.id.camera_item_iv_sound);
        this.clipsLayout = this.root.findViewById(R.id.camera_item_ll_my_clips);
        this.dvrIcon = (ImageView) this.root.findViewById(R.id.camera_item_iv_dvr);
        this.updateRoot = this.root.findViewById(R.id.grid_photo_rl_update_root);
        this.updateNewBlock = this.root.findViewById(R.id.grid_photo_ll_update_new_block);
        this.updatePhaseNew = (EllipsizeTextView) this.root.findViewById(R.id.camera_item_tv_update_phase_new);
        this.updateProgressNew = (ProgressBarImageView) this.root.findViewById(R.id.camera_item_pb_update_progress_new);
        this.updateProcessing = this.root.findViewById(R.id.grid_photo_rl_update_processing);
        this.phaseText = (TextView) this.root.findViewById(R.id.grid_photo_tv_phase);
        this.progressBar = (ProgressBar) this.root.findViewById(R.id.grid_photo_pb_progress);
        this.loadingView = this.root.findViewById(R.id.grid_photo_loading);
        this.updateButtonArea = this.root.findViewById(R.id.tbl_update_btn_area);
        this.cacheIcon = (ImageView) this.root.findViewById(R.id.grid_photo_cache);
        // The trouble-shoot link is wired only when Wi-Fi change and trouble-shoot are both
        // enabled. clipDivider and wifiChangeText are null-checked, but the other lookups are used
        // directly, so the layout must contain them.
        if (AppConfig.changeWifiSupported && AppConfig.troubleShootSupported) {
            TroubleShootClickListener troubleShootClickListener = new TroubleShootClickListener(this, cameraInfo);
            if (this.wifiChangeText != null) {
                this.wifiChangeText.setOnClickListener(troubleShootClickListener);
            }
        }
        if (AppConfig.myClipsSupported) {
            if (this.clipDivider != null) {
                this.clipDivider.setVisibility(View.VISIBLE);
            }
        } else if (this.clipDivider != null) {
            this.clipDivider.setVisibility(View.INVISIBLE);
        }
        if (AppConfig.myClipsSupported) {
            // myClips is not null-checked, so the layout must contain it whenever clip support is
            // on.
            this.myClips.setOnClickListener(new MyClipsClickListener(this, cameraInfo));
        }
        // The touch callback tells the page's scroll layout that a switch is being touched. The
        // checked-change callback passes the new state to the page.
        this.turnOnSwitch.setSettingsSwitchEventListener(new SettingsSwitchTouchListener(this));
        this.turnOnSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this, cameraInfo));
        this.updateButtonArea.setOnClickListener(new UpdateClickListener(this, cameraInfo));
    }

    /**
     * Sets a baseline: status icons, Wi-Fi link, cache icon, loading view, switch, update areas
     * and clips layout are GONE. Name, thumbnail, phase text, progress bar and the update phase
     * and progress views are VISIBLE.
     */
    final void showNormalState() {
        this.iconText.setVisibility(View.GONE);
        this.icon.setVisibility(View.GONE);
        this.wifiChangeText.setVisibility(View.GONE);
        this.cacheIcon.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.turnOnSwitch.setVisibility(View.GONE);
        this.motionIcon.setVisibility(View.GONE);
        this.soundIcon.setVisibility(View.GONE);
        this.updateButtonArea.setVisibility(View.GONE);
        this.dvrIcon.setVisibility(View.GONE);
        this.updateRoot.setVisibility(View.GONE);
        this.updateNewBlock.setVisibility(View.GONE);
        this.updateProcessing.setVisibility(View.GONE);
        this.clipsLayout.setVisibility(View.GONE);
        this.name.setVisibility(View.VISIBLE);
        this.thumbnail.setVisibility(View.VISIBLE);
        this.updatePhaseNew.setVisibility(View.VISIBLE);
        this.updateProgressNew.setVisibility(View.VISIBLE);
        this.phaseText.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void setThumbnail(Bitmap bitmap, ImageView.ScaleType scaleType) {
        // Images that are not 16:9 get a black background behind them
        boolean notWidescreen = false;
        // Tests for 16:9 by cross-multiplying, with no division. 1920x1080 gives 17280 both ways
        // and counts as widescreen; 640x480 gives 5760 vs 7680 and gets black. A null bitmap keeps
        // the normal background and clears the image.
        if (bitmap != null && bitmap.getWidth() * 9 != bitmap.getHeight() * 16) {
            notWidescreen = true;
        }
        this.thumbnail.setBackgroundColor(this.page.getResources().getColor(notWidescreen ? R.color.clr_black : R.color.clr_camera_item_thumbnail_bg));
        this.thumbnail.setImageBitmap(bitmap);
        this.thumbnail.setScaleType(scaleType);
    }
}
