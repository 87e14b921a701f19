/*
 * Feeds one grid page from a list of CameraEntry objects: getView reuses the CameraGridItem stored
 * on the entry rather than convertView, builds a new one when the tile's tag no longer points at
 * the entry's camera, and bind then fills the tile for one of the camera's states.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera tiles of one page of the main page's grid. Each entry keeps its tile; a tile is built
 * again when the entry's camera was replaced, so its listeners act on the current camera. The
 * add-camera cell (a placeholder camera flagged needRefresh) shows only the add button.
 */
class CameraGridAdapter extends BaseAdapter {
    final MainTabletPage page;
    private List<CameraEntry> items;
    private int pageIndex;

    CameraGridAdapter(MainTabletPage page, List<CameraEntry> items, int pageIndex) {
        this.page = page;
        this.items = items;
        this.pageIndex = pageIndex;
    }

    /**
     * Replaces the entries shown, for the page at the given index, and redraws.
     */
    void setItems(ArrayList<CameraEntry> items, int pageIndex) {
        this.items = items;
        this.pageIndex = pageIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * The entry at the position, or null past the end.
     */
    CameraEntry getEntry(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids assume four tiles per page: page 2, position 1 gives 9, and ids stay unique across
        // pages only while no page holds more than four entries.
        return pageIndex * 4 + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CameraEntry entry = items.get(position);
        CameraGridItem item = entry.cameraItem;
        // The tag is compared by reference, so a new CameraInfo object for the same camera still
        // gets a fresh tile.
        if (item == null || item.root.getTag() != entry.camera) {
            item = new CameraGridItem(page, page.getActivity(), entry.camera);
            item.root.setTag(entry.camera);
            entry.cameraItem = item;
        }
        bind(item, entry.camera);
        return item.root;
    }

    private void bind(CameraGridItem item, CameraInfo camera) {
        // The branches below only set the views their state shows, so anything a previous bind
        // turned on stays on unless showNormalState resets it.
        item.showNormalState();
        if (camera.isNeedRefresh()) {
            // The add-camera cell: no name, no picture, only the add button.
            item.name.setVisibility(View.GONE);
            item.setThumbnail(null, ImageView.ScaleType.CENTER_INSIDE);
            item.icon.setImageResource(R.drawable.btn_add_schedule_style);
            item.icon.setVisibility(View.VISIBLE);
            item.icon.setOnClickListener(new AddCameraListener(page));
            return;
        }
        // A tile that was the add cell must lose its add-camera click handler.
        item.icon.setOnClickListener(null);
        item.name.setText(camera.getDisplayName());
        // The states are checked in order: an update in progress wins over being unreachable,
        // which wins over being switched off, so an updating camera that has dropped offline still
        // shows its progress.
        if (camera.isDownloadingUpdate() || camera.isInstallingUpdate()) {
            item.setThumbnail(null, ImageView.ScaleType.CENTER_INSIDE);
            item.updateRoot.setVisibility(View.VISIBLE);
            item.updateProcessing.setVisibility(View.VISIBLE);
            item.phaseText.setText(camera.isDownloadingUpdate() ? R.string.update_downloading
                    : R.string.update_installing);
            item.progressBar.setProgress(camera.getUpdateProgress());
        } else if (!camera.isOnlineOrReachable()) {
            item.setThumbnail(page.disconnectedIcon, ImageView.ScaleType.CENTER_INSIDE);
            item.iconText.setText(R.string.camera_list_tips_disconnect);
            item.iconText.setVisibility(View.VISIBLE);
            // The Wi-Fi change hint needs both feature flags and a camera that is not shared with
            // this user.
            if (AppConfig.changeWifiSupported && AppConfig.troubleShootSupported && !camera.isSharedDevice()) {
                item.wifiChangeText.setVisibility(View.VISIBLE);
            }
        } else if (!camera.isStatusOnline()) {
            // Turned off: the switch turns it on again, except for cameras shared with this user.
            item.setThumbnail(page.standbyIcon, ImageView.ScaleType.CENTER_INSIDE);
            item.iconText.setText(R.string.camera_list_tips_off);
            item.iconText.setVisibility(View.VISIBLE);
            if (!camera.isSharedDevice()) {
                // The switch is shown unchecked for a camera whose status is off.
                item.turnOnSwitch.setChecked(false, false);
                item.turnOnSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            if (camera.getPreview() != null) {
                // FIT_XY stretches the preview to fill the tile, while the state icons and
                // placeholders stay centred inside.
                item.setThumbnail(camera.getPreview(), ImageView.ScaleType.FIT_XY);
                // A thumbnail taken from the cache is marked as such.
                item.cacheIcon.setVisibility(camera.isFavorite() ? View.VISIBLE : View.GONE);
            } else {
                item.setThumbnail(null, ImageView.ScaleType.CENTER_INSIDE);
                item.loadingView.setVisibility(View.VISIBLE);
            }
            // Pending motion and sound warnings of the camera.
            item.motionIcon.setVisibility(camera.isRecordingOn() ? View.VISIBLE : View.GONE);
            item.soundIcon.setVisibility(camera.isLowPower() ? View.VISIBLE : View.GONE);
            // bind turns the update button and the clips area on only in this branch, for a camera
            // that is reachable and switched on.
            if (camera.hasFirmwareUpdate()) {
                item.updateButtonArea.setVisibility(View.VISIBLE);
            }
            if (AppConfig.myClipsSupported) {
                item.clipsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
