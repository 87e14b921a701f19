/*
 * Keeps a clip item's thumbnail image and check mark so the adapter can resize, load and toggle
 * them on every bind without searching the view tree again.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmera.aws.R;

/**
 * Holds the thumbnail and checked-mark views of one clip item, looked up once when the holder is
 * created.
 */
public class PuzzleClipImageViewHolder extends RecyclerView.ViewHolder {

    final CameraSettingClipImagesPuzzleActivity activity;
    ImageView thumbnail;
    View checkedMark;

    public PuzzleClipImageViewHolder(CameraSettingClipImagesPuzzleActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // The cast assumes the item layout's image view is an ImageView. The check mark is kept as
        // a plain View, because only its visibility is changed.
        this.thumbnail = ((ImageView) itemView.findViewById(R.id.activity_clip_images_item_image_view));
        this.checkedMark = itemView.findViewById(R.id.activity_clip_images_item_checked);
    }

}
