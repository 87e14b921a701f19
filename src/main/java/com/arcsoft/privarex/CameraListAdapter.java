/*
 * Renders each camera in the parent page's cameraItems list as either a list row or a grid tile,
 * depending on the page's current list type. getView takes the camera's holder and gets from it
 * the item for the current mode. The item's views are inflated only once, and the thumbnail is
 * sized to 16:9 from the screen width. Every status widget is then hidden, and only those for the
 * first matching state are shown again. The states are tried in this order: downloading,
 * installing, upgrading, offline, schedule off, waiting for update, online. Small helpers choose
 * mode-specific drawables, and thumbSize carries the measured recording-days icon size from one
 * row to the next.
 */
package com.arcsoft.privarex;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.StringUtils;

public class CameraListAdapter extends BaseAdapter {
    /**
     * Owning page: it supplies the camera list, the list view and its mode, resources, the
     * activity and the actions the rows trigger. The adapter keeps no list of its own.
     */
    final MainPhonePage parent;
    
    public CameraListAdapter(MainPhonePage parent) {
        this.parent = parent;
    }

    @Override
    public Object getItem(int pos) {
        return getCameraEntry(pos);
    }

    @Override
    public int getCount() {
        // Reads the parent's list each time it is called, so the count always matches whatever
        // that list holds at the moment.
        return parent.cameraItems.size();
    }

    public CameraViewHolder getCameraEntry(int pos) {
        // A position at or past the end gives null instead of throwing, for example when the list
        // shrank before a stale position was asked for.
        return pos < parent.cameraItems.size() ? parent.cameraItems.get(pos) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions and change when cameras are
        // reordered.
        return i;
    }
    

    /**
     * Synchronized on the adapter, so two calls never interleave while they reset and set the same
     * item's views or the shared thumbSize.
     */
    @Override
    public synchronized View getView(final int pos,
            View view, ViewGroup par) {
        
        CameraViewHolder ch = getCameraEntry(pos);
        // A position with no camera yields no view at all.
        if (ch == null)
            return null;
        
        final CameraInfo info = ch.camera;
        // Called on every render of this camera, which keeps the page's connection helper
        // registered on the camera's updates.
        info.addUpdateListener(parent.connectionTaskHelper);
        
        // List type 0 is the list layout, otherwise the grid/thumbnail layout
        final boolean isList = parent.cameraListView.getCameraListType() == 0;

        // The holder gives the item for the current mode. What this method returns is that item's
        // own itemView, whatever convertView was passed in.
        final CameraListItemView item = ch.select(isList);

        // Binding runs only while the item has no view, so later renders reuse the inflated views
        // and just refresh their state below.
        if (item.itemView == null) {
            item.bind(parent.activity.getApplicationContext(), info, isList);
        }

        int item_margin_left;
        int thumbnail_area_width;
        LayoutParams layoutParams;
        if (isList) {
            item_margin_left = parent.getResources().getDimensionPixelSize(R.dimen.camera_item_small_margin_left);
            // In list mode the thumbnail takes two fifths of the screen width left after the
            // margin. For example, a 1080 px screen with a 40 px margin gives (1080 - 40) * 2 / 5
            // = 416 px wide.
            thumbnail_area_width = (DeviceUtils.getScreenWidth( parent.activity) - item_margin_left) * 2 / 5;
            // Skips resizing when the computed width is zero or negative, which keeps any width
            // set by an earlier render.
            if (thumbnail_area_width > 0) {
                Logger.info("ThumbnailTest", "thumbnail_area_width: " + thumbnail_area_width);
                layoutParams = item.thumbnailArea.getLayoutParams();
                layoutParams.width = thumbnail_area_width;
                if (info.getPreview() != null) {
                    // The height is 9/16 of the width whether or not a preview exists, so 416 px
                    // wide gives 416 * 9 / 16 = 234 px tall.
                    layoutParams.height = (thumbnail_area_width * 9) / 16;
                }else
                {
                    layoutParams.height = (thumbnail_area_width * 9) / 16;
                }
                item.thumbnailArea.setLayoutParams(layoutParams);
            }
        } else {
            int item_margin_left_right;
            int frame_strokeWidth;
            // With full-width grid items, the margins and frame stroke are both zero and the tile
            // spans the whole screen width.
            if (AppConfig.fullWidthGridItems) {
                item_margin_left_right = 0;
                frame_strokeWidth = 0;
            } else {
                item_margin_left_right = parent.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_horizontal);
                frame_strokeWidth = parent.getResources().getDimensionPixelSize(R.dimen.camera_item_large_frame_stroke_width);
            }
            
            // The margin and the stroke are taken off both sides. For example, 1080 - (2 + 24) * 2
            // = 1028 px wide and 1028 * 9 / 16 = 578 px tall after integer division.
            thumbnail_area_width = DeviceUtils.getScreenWidth( parent.activity)
                    - (frame_strokeWidth + item_margin_left_right) * 2;
            if (thumbnail_area_width > 0) {
                layoutParams = item.thumbnailArea.getLayoutParams();
                layoutParams.width = thumbnail_area_width;
                if (info.getPreview() != null) {
                    layoutParams.height = (thumbnail_area_width * 9) / 16;
                }else
                {
                    layoutParams.height = (thumbnail_area_width * 9) / 16;
                }
                item.thumbnailArea.setLayoutParams(layoutParams);                
            }
        }
        

        // From here every status widget is hidden, so that an item reused from an earlier state
        // shows only what the state branch below turns back on.
        item.nameText.setText(info.getDisplayName());
        item.motionIcon.setVisibility(info.isRecordingOn() ? View.VISIBLE : View.GONE);
        item.soundIcon.setVisibility(info.isLowPower() ? View.VISIBLE : View.GONE);
        item.changeWifiText.setVisibility(View.GONE);
        item.cacheIcon.setVisibility(View.GONE);
        item.iconImage.setVisibility(View.GONE);
        item.iconText.setVisibility(View.GONE);
        item.turnOnSwitch.setVisibility(View.GONE);  
        
        item.updateBlock.setVisibility(View.GONE);
        item.updateNewBlock.setVisibility(View.GONE);
        item.updateOldBlock.setVisibility(View.GONE);
        item.updateIcon.setVisibility(View.GONE);
        item.dvrIcon.setVisibility(View.GONE);

        // The shared label is set here and may be overridden again by the schedule-off and
        // waiting-update branches.
        item.isFromShareText.setVisibility(info.isSharedDevice() ? View.VISIBLE : View.GONE);
        
        if(item.changeWifiExLink != null)
        {
            item.changeWifiExLink.setVisibility(View.GONE);
        }

        // 显示MyClips按钮
        if (AppConfig.showMyClips)
        {
            // My Clips can be used only when no update is downloading, installing or upgrading and
            // the camera supports cloud storage.
            if (!(info.isDownloadingUpdate() || info.isInstallingUpdate() || info.isStatusUpgrading() || !info.supportsCloudStorage()))
            {
                item.myClipsLayout.setEnabled(true);
            }
            else
            {
                item.myClipsLayout.setEnabled(false);
            }

            // Visibility is decided apart from enablement: shared cameras and cameras waiting for
            // an update never show the button.
            item.myClipsLayout.setVisibility((info.isSharedDevice() || info.isWaitingUpdate()) ? View.GONE : View.VISIBLE);
        }

        if (AppConfig.showRecordingDays)
        {
            // An icon appears only when the days are positive and getRecordingIcon finds a
            // drawable for them. Any other count returns 0 and the icon stays hidden.
            if (info.getDvrDays() > 0)
            {
                final int icon = getRecordingIcon(info);
                if (icon > 0)
                {
                    item.dvrIcon.setVisibility(View.VISIBLE);
                    item.dvrIcon.setImageResource(icon);

                    if (isList)
                    {
                        // Once one row has measured the icon, later list rows take the cached
                        // square size at once and only touch the layout params when they differ.
                        if (thumbSize > 0)
                        {
                            ViewGroup.LayoutParams lp = item.dvrIcon.getLayoutParams();
                            if ((lp.height != thumbSize) || (lp.width != thumbSize))
                            {
                                lp.height = thumbSize;
                                lp.width = thumbSize;
                                item.dvrIcon.setLayoutParams(lp);
                            }
                        }
                        else
                        {
                            // Before any measurement the size is unknown, so a listener waits for
                            // the icon's first layout pass to read its real dimensions.
                            item.dvrIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    public void onGlobalLayout() {
                                        // The listener removes itself on the first call, so each
                                        // registration resizes the icon only once.
                                        item.dvrIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                        ViewGroup.LayoutParams lp = item.dvrIcon.getLayoutParams();
                                        if (lp != null)
                                        {
                                            // Uses the smaller side for both dimensions to make
                                            // the icon square. For example, a 60 px tall, 48 px
                                            // wide icon becomes 48 x 48.
                                            lp.height = item.dvrIcon.getHeight() > item.dvrIcon.getWidth() ? item.dvrIcon.getWidth() : item.dvrIcon.getHeight();
                                            lp.width = lp.height;
                                            // Stored in the adapter field, so every later list row
                                            // skips the layout listener.
                                            thumbSize = lp.height;
                                            item.dvrIcon.setLayoutParams(lp);
                                        }
                                    }
                                });
                        }
                    }
                }
            }
        }
        
        // Is updating?
        if (info.isDownloadingUpdate()) {
            // Only the first state that matches is rendered. For example, a camera that is offline
            // and also downloading an update shows the download block, not the offline message.
            Logger.info("TestStatus", String.format("%s is downloading", info.getDisplayName()));

            item.updateBlock.setVisibility(View.VISIBLE);
            // The new update UI uses progress views bound to the camera. The old UI shows a fixed
            // phase string, a plain progress bar and the updating icon.
            if (AppConfig.newUpdateUi) {
                item.updateNewBlock.setVisibility(View.VISIBLE);
                item.updatePhaseNewText.bindCamera(info);
                item.updatePhaseNewText.setOrignalText(parent.getString(R.string.update_load_superpower));
                item.updateProgressNew.setImageResource(getUpdatingIcon());
                item.updateProgressNew.setProgressBarColor(parent.activity.getResources()
                        .getColor(R.color.clr_download_progress));
                item.updateProgressNew.bindCamera(info);
            } else {
                item.updateOldBlock.setVisibility(View.VISIBLE);
                item.updatePhaseText.setText(R.string.update_downloading);
                // The old bar shows the progress reported at render time and moves only when the
                // row is rendered again.
                item.updateProgress.setProgress(info.getUpdateProgress());
                item.iconImage.setImageResource(getUpdatingIcon());
                item.iconImage.setVisibility(View.VISIBLE);
            }
            // While updating, the preview is dropped: no bitmap, centred inside, with the default
            // thumbnail background.
            setThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
            item.iconText.setText(parent.activity
                    .getString(R.string.camera_list_tips_update));
            // The tip text is filled in but kept hidden in this state.
            item.iconText.setVisibility(View.GONE);
            item.turnOnSwitch.setVisibility(View.GONE);
            item.loadingView.setVisibility(View.GONE);
            item.updateIcon.setVisibility(View.GONE);
        } else if (info.isInstallingUpdate()) {
            Logger.info("TestStatus", String.format("%s is installing", info.getDisplayName()));

            item.updateBlock.setVisibility(View.VISIBLE);
            if (AppConfig.newUpdateUi) {
                item.updateNewBlock.setVisibility(View.VISIBLE);
                item.updatePhaseNewText.bindCamera(info);
                item.updatePhaseNewText.setOrignalText(parent.getString(R.string.update_gain_superpower));
                item.updateProgressNew.setImageResource(getUpdatingIcon());
                item.updateProgressNew.setProgressBarColor(parent.activity.getResources()
                        .getColor(R.color.clr_install_progress));
                item.updateProgressNew.bindCamera(info);
            } else {
                item.updateOldBlock.setVisibility(View.VISIBLE);
                item.updatePhaseText.setText(R.string.update_installing);
                // Installing shows at least 5 on the old bar, so a reported progress of 0 is drawn
                // as 5.
                item.updateProgress.setProgress(Math.max(5, info.getUpdateProgress()));
                item.iconImage.setImageResource(getUpdatingIcon());
                item.iconImage.setVisibility(View.VISIBLE);
            }
            setThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
            item.iconText.setText(parent.activity
                    .getString(R.string.camera_list_tips_update));
            item.iconText.setVisibility(View.GONE);
            item.turnOnSwitch.setVisibility(View.GONE);
            item.loadingView.setVisibility(View.GONE);
            item.updateIcon.setVisibility(View.GONE);
        } else if (info.isStatusUpgrading())
        {
            Logger.info("TestStatus", String.format("%s is off by update", info.getDisplayName()));

            setThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
            item.turnOnSwitch.setVisibility(View.GONE);
            item.loadingView.setVisibility(View.GONE);
            item.updateIcon.setVisibility(View.GONE);

            item.updateBlock.setVisibility(View.VISIBLE);
            if (AppConfig.newUpdateUi)
            {
                item.updateNewBlock.setVisibility(View.VISIBLE);
                item.updatePhaseNewText.bindCamera(info);
                item.updatePhaseNewText.setOrignalText(parent.getString(R.string.update_unleashing_superpower));
                item.updateProgressNew.setImageResource(getUpdatingIcon());
                // Upgrading uses the download progress colour, not the install colour.
                item.updateProgressNew.setProgressBarColor(parent.activity.getResources().getColor(R.color.clr_download_progress));
                item.updateProgressNew.bindCamera(info);
            }
            else
            {
                // The old UI shows no progress block while upgrading, only the updating icon and
                // an updating message.
                item.updateOldBlock.setVisibility(View.GONE);

                item.iconImage.setImageResource(getUpdatingIcon());
                item.iconImage.setVisibility(View.VISIBLE);
                item.iconText.setText(parent.activity.getString(R.string.camera_updating));
                item.iconText.setVisibility(View.VISIBLE);
            }
        } else if (!info.isOnlineOrReachable()) // Is disconnected?
        {
            // Offline state: reached only when none of the update states apply.
            Logger.info("TestStatus", String.format("%s is offline", info.getDisplayName()));

            setThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
            item.iconImage.setImageResource(getDisconnectedIcon());
            item.iconImage.setVisibility(View.VISIBLE);
            item.iconText.setText(parent.activity
                    .getString(R.string.camera_list_tips_disconnect));
            item.iconText.setVisibility(View.VISIBLE);
            item.turnOnSwitch.setVisibility(View.GONE);            
            item.updateIcon.setVisibility(View.GONE);
            
            // Online WiFi configuration
            if(AppConfig.wifiChangeEnabled && AppConfig.onlineWifiConfigEnabled && !info.isSharedDevice())
            {
                // The Wi-Fi change prompt needs both Wi-Fi flags on and a camera that is not
                // shared. List mode chooses between the link and the text based on the update
                // icon's visibility, and grid mode shows the text.
                if(isList)
                {
                    if(item.updateIcon.getVisibility() == View.VISIBLE)
                    {
                        item.changeWifiExLink.setVisibility(View.VISIBLE);
                        item.changeWifiText.setVisibility(View.GONE);
                    }
                    else
                    {
                        item.changeWifiExLink.setVisibility(View.GONE);
                        item.changeWifiText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    item.changeWifiText.setVisibility(View.VISIBLE);
                }
            }
            
            // Offline rows never show the loading spinner, since no preview is expected.
            item.loadingView.setVisibility(View.GONE);
        } else if (!info.isStatusOnline()) // Is schedule off?
        {
            // Schedule-off state: the camera can be reached but does not report itself as online.
            Logger.info("TestStatus", String.format("%s is schedule off", info.getDisplayName()));
            setThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
            item.iconImage.setImageResource(getStandbyIcon());
            // The standby icon appears only in grid mode, while the "off" tip text shows in both
            // modes.
            item.iconImage.setVisibility(isList ? View.GONE : View.VISIBLE);
            item.iconText.setText(parent.activity
                    .getString(R.string.camera_list_tips_off));
            item.iconText.setVisibility(View.VISIBLE);
            
            if(info.isSharedDevice())
            {
                // Shared cameras cannot be turned on from here, so they show only the shared
                // label.
                item.turnOnSwitch.setVisibility(View.GONE);
                item.isFromShareText.setVisibility(View.VISIBLE);
            }
            else
            {
                item.isFromShareText.setVisibility(View.GONE);            
                item.turnOnSwitch.setVisibility(View.VISIBLE);
                
                // Reset without telling the old listener, so a recycled view sends no request.
                item.turnOnSwitch.setChecked(false, false);
                // A new listener is made on each render. It captures this row's camera and item,
                // and passes the switch's checked value to the page's turn-on action.
                item.turnOnSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view,
                                    boolean bChecked) {
                                MainPhonePage.setCameraTurnOn(parent, info, item, bChecked);
                            }
                        });
            }
            
            item.loadingView.setVisibility(View.GONE);
            item.updateIcon.setVisibility(View.GONE);
        } else if (info.isWaitingUpdate()) {
            if (info.isOnlineOrReachable()) {
                if (info.getPreview() != null) {
                    // Thumbnails of cameras waiting for an update are always stretched to fill the
                    // area.
                    setThumbnail(item.thumbnailImage, info.getPreview(), ScaleType.FIT_XY);
                    item.loadingView.setVisibility(View.GONE);
                    // A streaming camera shows the occupied icon; only when it is not streaming
                    // does a cached thumbnail get the cache icon.
                    if (info.isStreaming()) {
                        item.cacheIcon.setVisibility(View.VISIBLE);
                        item.cacheIcon.setImageResource(getOccupyIcon());
                    } else if (info.isThumbnailCached()) {
                        item.cacheIcon.setVisibility(View.VISIBLE);
                        item.cacheIcon.setImageResource(getCacheIcon());
                    }
                } else {
                    // With no preview yet, the loading spinner stands in for the thumbnail.
                    item.loadingView.setVisibility(View.VISIBLE);
                }
                if(info.isSharedDevice())
                {
                    item.updateIcon.setVisibility(View.GONE);
                    item.isFromShareText.setVisibility(View.VISIBLE);
                }
                else
                {
                    item.isFromShareText.setVisibility(View.GONE);             
                    item.updateIcon.setVisibility(View.VISIBLE);                    
                    // The click handler checks again that the camera is still waiting, since its
                    // state can change between rendering and the click; only then does it cancel
                    // the update.
                    item.updateIcon.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (info.isWaitingUpdate()) {
                                        MainPhonePage.cancelUpdate(parent, info, false);
                                    }
                                }
                            });
                }
                item.iconImage.setVisibility(View.GONE);
                item.iconText.setVisibility(View.GONE);
            } else {
                setThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
                item.iconImage.setImageResource(getDisconnectedIcon());
                item.iconImage.setVisibility(View.VISIBLE);
                item.iconText.setText(parent.activity
                        .getString(R.string.camera_list_tips_disconnect));
                item.iconText.setVisibility(View.VISIBLE);
                
                // Online WiFi configuration
                if(AppConfig.wifiChangeEnabled && AppConfig.onlineWifiConfigEnabled && !info.isSharedDevice())
                {
                    if(isList)
                    {
                        if(item.updateIcon.getVisibility() == View.VISIBLE)
                        {
                            item.changeWifiExLink.setVisibility(View.VISIBLE);
                            item.changeWifiText.setVisibility(View.GONE);
                        }
                        else
                        {
                            item.changeWifiExLink.setVisibility(View.GONE);
                            item.changeWifiText.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        item.changeWifiText.setVisibility(View.VISIBLE);
                    }
                }
                
                item.loadingView.setVisibility(View.GONE);
            }
        } else {
            // Normal online state, with no update or schedule condition.
            if (info.isOnlineOrReachable()) {
                if (info.getPreview() != null) {
                    // The preview is stretched only when stretching is enabled and
                    // StringUtils.isBit11Clear returns false for the camera's feature flags.
                    // Otherwise FIT_CENTER keeps its aspect ratio.
                    if (AppConfig.stretchThumbnails
                            && !StringUtils.isBit11Clear(info.getFeatureFlags()))
                        setThumbnail(item.thumbnailImage, info.getPreview(),
                                ScaleType.FIT_XY);
                    else
                        setThumbnail(item.thumbnailImage, info.getPreview(),
                                ScaleType.FIT_CENTER);
                    item.loadingView.setVisibility(View.GONE);
                    if (info.isStreaming()) {
                        item.cacheIcon.setVisibility(View.VISIBLE);
                        item.cacheIcon.setImageResource(getOccupyIcon());
                    } else if (info.isThumbnailCached()) {
                        item.cacheIcon.setVisibility(View.VISIBLE);
                        item.cacheIcon.setImageResource(getCacheIcon());
                    }
                } else {
                    // The spinner shows until a preview bitmap arrives and the row is rendered
                    // again.
                    item.loadingView.setVisibility(View.VISIBLE);
                }
                item.iconImage.setVisibility(View.GONE);
                item.iconText.setVisibility(View.GONE);
            } else {
                setThumbnail(item.thumbnailImage, null, ScaleType.CENTER_INSIDE);
                item.iconImage.setImageResource(getDisconnectedIcon());
                item.iconImage.setVisibility(View.VISIBLE);
                item.iconText.setText(parent.activity
                        .getString(R.string.camera_list_tips_disconnect));
                item.iconText.setVisibility(View.VISIBLE);

                // Online WiFi configuration
                if (AppConfig.wifiChangeEnabled && AppConfig.onlineWifiConfigEnabled
                        && !info.isSharedDevice()) {
                    if (isList) {
                        if (item.updateIcon.getVisibility() == View.VISIBLE) {
                            item.changeWifiExLink.setVisibility(View.VISIBLE);
                            item.changeWifiText.setVisibility(View.GONE);
                        } else {
                            item.changeWifiExLink.setVisibility(View.GONE);
                            item.changeWifiText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        item.changeWifiText.setVisibility(View.VISIBLE);
                    }
                }

                item.loadingView.setVisibility(View.GONE);
            }
        }

        if (isList) {
            // Both modes post the same 10 px layout adjustment for the Wi-Fi change text.
            parent.postViewLayout(item.changeWifiText, 10, 10, 10, 10);
        } else {
            parent.postViewLayout(item.changeWifiText, 10, 10, 10, 10);
        }

        // Each camera keeps its own row view: after a reorder that view may still sit in the list
        // row of its old position, which gives it up first.
        if (item.itemView != view && item.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.itemView.getParent()).removeView(item.itemView);
        }
        // The detach above is needed because a view can have only one parent, and adding this view
        // to another row while it is still attached would throw IllegalStateException.
        return item.itemView;
    }

    /**
     * The background becomes black when the bitmap is not exactly 16:9, so letterboxed areas look
     * dark. For example, 640 x 480 gives 640 * 9 = 5760 against 480 * 16 = 7680, so black; 1280 x
     * 720 gives 11520 on both sides, so the normal background. A null bitmap always gets the
     * normal thumbnail background.
     */
    private void setThumbnail(ImageView iv, Bitmap bm, ScaleType scaleType) {
        iv.setBackgroundColor(parent.getResources().getColor(
                (bm != null && bm.getWidth() * 9 != bm.getHeight() * 16) ? R.color.clr_black
                        : R.color.clr_camera_item_thumbnail_bg));
        iv.setImageBitmap(bm);
        iv.setScaleType(scaleType);
    }

    /**
     * List type 0 picks the list drawable; any other type picks the grid drawable. The same rule
     * holds for the standby, occupied and cache icons below.
     */
    private int getDisconnectedIcon() {
        return (parent.cameraListView.getCameraListType() == 0) ? R.drawable.ico_list_disconnected
                : R.drawable.ico_grid_disconnected;
    }

    private int getStandbyIcon() {
        return (parent.cameraListView.getCameraListType() == 0) ? R.drawable.ico_list_standby
                : R.drawable.ico_grid_standby;
    }

    private int getOccupyIcon() {
        return (parent.cameraListView.getCameraListType() == 0) ? R.drawable.someone_occupy_s
                : R.drawable.someone_occupy_l;
    }

    private int getCacheIcon() {
        return (parent.cameraListView.getCameraListType() == 0) ? R.drawable.camera_cache_s
                : R.drawable.camera_cache_l;
    }

    /**
     * The update UI flag picks between two drawable sets, each with a list variant and a grid
     * variant.
     */
    private int getUpdatingIcon() {
        if (AppConfig.newUpdateUi)
            return (parent.cameraListView.getCameraListType() == 0) ? R.drawable.pic_update_s
                    : R.drawable.pic_update;
        else
            return (parent.cameraListView.getCameraListType() == 0) ? R.drawable.ico_list_updating
                    : R.drawable.ico_grid_updating;
    }
    
    // Cached square size of the recording-days icon in list mode
    private int thumbSize = 0;
    
    /**
     * Returns 0 when the recording is expired, the status is not OK, or the day count is not
     * exactly 1, 11 or 21; the caller reads 0 as no icon. List type 1 uses the main_ drawables and
     * every other type uses the mark_ drawables.
     */
    private int getRecordingIcon(CameraInfo info)
    {    	
        int resId = 0;
        
        // The double negation equals a plain isStatusOk check.
        if (!info.isDvrExpired() && !!info.isStatusOk() )
        {
            if (parent.cameraListView.getCameraListType() == 1)
            {
                if (info.getDvrDays() == 1)
                {
                    resId = R.drawable.main_1day;
                }
                else if (info.getDvrDays() == 11)
                {
                    resId = R.drawable.main_11day;
                }
                else if (info.getDvrDays() == 21)
                {
                    resId = R.drawable.main_21day;
                }
            }
            else
            {            	
                if (info.getDvrDays() == 1)
                {
                    resId = R.drawable.mark_1day;
                }
                else if (info.getDvrDays() == 11)
                {
                    resId = R.drawable.mark_11day;
                }
                else if (info.getDvrDays() == 21)
                {
                    resId = R.drawable.mark_21day;
                }
            }
        	
        }
        
        return resId;
    }
}
