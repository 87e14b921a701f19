/*
 * One date section of clip images: its title, its ClipImageInfo items, a ClipImagesAdapter built
 * over this group, and the RecyclerView now showing it, which ClipImageAdapter sets when it binds
 * the row.
 */
package com.arcsoft.privarex.setting;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ClipImageDateGroup {
    public List<ClipImageInfo> items;
    public RecyclerView recyclerView;
    public ClipImagesAdapter adapter;
    public String title;
    final CameraSettingClipImagesActivity activity;

    public ClipImageDateGroup(CameraSettingClipImagesActivity cameraSettingClipImagesActivity) {
        activity = cameraSettingClipImagesActivity;
        items = new ArrayList<ClipImageInfo>();
        adapter = new ClipImagesAdapter(this);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addItem(ClipImageInfo clipImageInfo) {
        // items is public and may be set to null from outside, so it is recreated before adding.
        if (null == items) {
            items = new ArrayList<ClipImageInfo>();
        }
        items.add(clipImageInfo);
    }
}
