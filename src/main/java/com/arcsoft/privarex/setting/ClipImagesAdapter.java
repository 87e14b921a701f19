/*
 * RecyclerView adapter for the images of one ClipImageDateGroup. It inflates an item view, sizes
 * each thumbnail from screen orientation and density, loads it with Picasso, and opens
 * CameraSettingClipImagesSeeImageActivity for the tapped image. The scroll and change callbacks
 * from OnItemScrollChangeListener only write log lines.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.common.widget.OnItemScrollChangeListener;
import com.squareup.picasso.Picasso;

public class ClipImagesAdapter extends RecyclerView.Adapter
        implements OnItemScrollChangeListener
{
    final ClipImageDateGroup group;
    private Context context;
    private Drawable placeholder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast assumes every holder came from inflateViewHolder.
        bindItem((ClipImageViewHolder)viewHolder, position);
    }

    public ClipImagesAdapter(ClipImageDateGroup group)
    {
        this.group = group;
        // One drawable serves as both the loading and the error image.
        this.placeholder = this.group.activity.getResources().getDrawable(R.drawable.pic_loading);
        this.context = group.activity.getApplicationContext();
    }

    @Override
    public int getItemCount()
    {
        // A group with no item list shows no items rather than failing.
        return this.group.items != null ? this.group.items.size() : 0;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position itself.
        return position;
    }

    public ClipImageViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(this.group.activity.getApplicationContext()).inflate(R.layout.activity_clip_images_item, parent, false);
        ClipImageViewHolder holder = new ClipImageViewHolder(this.group, view);
        // The holder is also stored as the view's tag.
        view.setTag(holder);
        return holder;
    }

    public void bindItem(ClipImageViewHolder holder, final int position)
    {
        // Thumbnail height in pixels, width keeps a 16:9 ratio
        int height = (int)(DeviceUtils.isLandscape(this.group.activity) ? 63.0F * this.group.activity.density : 110.0F * this.group.activity.density);
        // Integer math: in portrait at density 2.0, height is 220 and width is 220*16/9 = 391; in
        // landscape, height is 126 and width is 224.
        int width = height * 16 / 9;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        // Sizes are reapplied on every bind because recycled views may have been sized for the
        // other orientation.
        holder.imageView.setLayoutParams(params);

        // Picasso resizes to the same pixel size as the view, and the placeholder is used while
        // loading and on error.
        Picasso.with(this.context).load(this.group.items.get(position).thumbnailUrl).placeholder(this.placeholder).error(this.placeholder).resize(width, height).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The position captured at bind time is the index openImage reads from the group's
                // items.
                ClipImagesAdapter.this.openImage(position);
            }
        });
    }

    @Override
    public void onScrollStateChanged(int scrollState)
    {
        // Each known state only writes a log line; any other value does nothing.
        switch (scrollState)
        {
            case 0:
                Logger.info("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged SCROLL_STATE_IDLE");
                return;
            case 1:
                Logger.info("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged SCROLL");
                return;
            case 2:
                Logger.info("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged fling");
        }
    }

    @Override
    public void onChange(View view, int position)
    {
        Logger.info("CameraSettingClipImagesActivity", "RecyclerView onChange position : " + position);
    }

    public void openImage(int position)
    {
        Logger.info("CameraSettingClipImagesActivity", "onItemClick item position is : " + position);
        // The extras carry the device id and the tapped image's id, name and both URLs. The viewer
        // is started for a result with request code 0 from the group's activity.
        Intent intent = new Intent(this.group.activity, CameraSettingClipImagesSeeImageActivity.class);
        intent.putExtra("com.talmera.aws.src", this.group.activity.deviceSrc);
        intent.putExtra("com.talmera.aws.Setting_clip_image_id", this.group.items.get(position).imageId);
        intent.putExtra("com.talmera.aws.Setting_clip_image_name", this.group.items.get(position).imageName);
        intent.putExtra("com.talmera.aws.Setting_clip_image_thumbnail_url", this.group.items.get(position).thumbnailUrl);
        intent.putExtra("com.talmera.aws.Setting_clip_image_photo_url", this.group.items.get(position).photoUrl);
        this.group.activity.startActivityForResult(intent, 0);
    }
}
