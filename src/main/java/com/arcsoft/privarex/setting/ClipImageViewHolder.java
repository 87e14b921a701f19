/*
 * Wraps one inflated clip image item for ClipImagesAdapter, finding its thumbnail ImageView once
 * so bindItem can size it and load into it directly.
 */
package com.arcsoft.privarex.setting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talmera.aws.R;

/**
 * Holds the thumbnail view of one clip image item.
 */
public class ClipImageViewHolder extends RecyclerView.ViewHolder
{
    final ClipImageDateGroup group;
    ImageView imageView;

    public ClipImageViewHolder(ClipImageDateGroup clipImageDateGroup, View itemView)
    {
        super(itemView);
        this.group = clipImageDateGroup;

        // The item layout must contain this id; otherwise imageView stays null and bindItem fails
        // when reading its layout params.
        this.imageView = ((ImageView)itemView.findViewById(R.id.activity_clip_images_item_image_view));
    }
}
