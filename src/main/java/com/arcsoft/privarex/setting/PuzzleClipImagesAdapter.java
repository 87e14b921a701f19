/*
 * Shows one group's clip thumbnails in a RecyclerView and lets the user pick images for a puzzle.
 * Each tap flips the image's checked flag in the group's list and adds it to or removes it from
 * the activity's selectedImages, which it shares with the activity's other groups. The activity's
 * hint, confirm view and puzzle preview are then updated. The adapter keeps no selection of its
 * own; the checked flags and selectedImages are the state it shares with the activity.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.common.widget.OnItemScrollChangeListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for one group's clip thumbnails. Tapping an item toggles it in the activity's shared
 * selection, which holds at most nine images.
 */
public class PuzzleClipImagesAdapter extends RecyclerView.Adapter<PuzzleClipImageViewHolder> implements OnItemScrollChangeListener {

    final CameraSettingClipImagesPuzzleActivity activity;
    /**
     * Item positions index straight into this list, both in bindItem and in the tap handler.
     */
    ArrayList<ClipImageInfo> images;
    /**
     * Fetched once per adapter and reused for every item as Picasso's placeholder and error image.
     */
    private Drawable loadingDrawable;
    private Context context;

    public PuzzleClipImagesAdapter(CameraSettingClipImagesPuzzleActivity activity, int groupIndex) {

        loadingDrawable = activity.getResources().getDrawable(
                R.drawable.pic_loading);

        this.activity = activity;
        // The application context is kept for Picasso, so image loading does not depend on the
        // activity's own context.
        this.context = activity.getApplicationContext();
        // The list is shared with the activity's group, not copied, so checked flags set here are
        // visible there too.
        this.images = activity.imageGroups.get(groupIndex).images;
    }

    @Override
    public PuzzleClipImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same item layout and holder.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PuzzleClipImageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return this.images != null ? images.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the list is not reordered.
        return position;
    }

    /**
     * The layout is inflated against the parent without attaching it, as RecyclerView requires.
     * The holder is also set as the view's tag.
     */
    public PuzzleClipImageViewHolder createItemHolder(ViewGroup parent,
                                                    int viewType) {
        View itemView = LayoutInflater.from(
                activity.getApplicationContext()).inflate(
                R.layout.activity_clip_images_item, parent, false);
        PuzzleClipImageViewHolder itemHolder = new PuzzleClipImageViewHolder(this.activity, itemView);
        itemView.setTag(itemHolder);
        return itemHolder;
    }

    /**
     * Called on every bind, including for recycled holders. The size, check mark, image and click
     * listener are all set again for the new position.
     */
    public void bindItem(final PuzzleClipImageViewHolder holder, final int position) {
        // The height is in pixels from density. For example, at density 2.0 a small screen gives
        // 126 and other screens give 240.
        int itemHeight = (int) ((DeviceUtils.isLandscape(activity)) ? 63.0F * activity.density
                : 120.0F * activity.density);

        // Thumbnails are shown in a 16:9 frame
        int Width = itemHeight * 16 / 9;
        // The cast requires the thumbnail's parent layout to give MarginLayoutParams. The width
        // uses integer division: a height of 240 gives 3840 / 9 = 426, and 126 gives 224.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.thumbnail
                .getLayoutParams();
        layoutParams.width = Width;
        layoutParams.height = itemHeight;
        holder.thumbnail.setLayoutParams(layoutParams);
        // Taken from the shared flag, so a recycled view never keeps the mark of the item it
        // showed before.
        holder.checkedMark.setVisibility(images.get(position).checked ? View.VISIBLE : View.GONE);
        // The loading drawable serves both as the placeholder and as the error image, and is
        // resized to the same frame as the view.
        Picasso.with(context)
                .load(images.get(position).thumbnailUrl)
                .placeholder(loadingDrawable)
                .error(loadingDrawable)
                .resize(Width, itemHeight).into(holder.thumbnail);
        // A new listener is attached on each bind and captures this position and holder, so a tap
        // acts on the item bound most recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the activity holds the selection lock, taps are ignored and nothing
                // changes.
                if (activity.selectionLocked){
                    return;
                }
                Logger.info(
                        "CameraSettingClipImagesPuzzleActivity",
                        "onItemClick item position is : " + position);
                // The flag is flipped before the list is touched, so the branch below runs on the
                // new state.
                images.get(position).checked = !images.get(position).checked;
                holder.checkedMark.setVisibility(images.get(position).checked ? View.VISIBLE
                        : View.GONE);
                ClipImageInfo str = images.get(position);
                if (str.checked) {
                    // The image is added only if it is not already in the list, which keeps
                    // duplicates out.
                    if (activity.selectedImages.indexOf(str) == -1) {
                        activity.selectedImages
                                .add(str);
                    }
                    // Adding a tenth image is undone. The last entry is removed, the flag is
                    // flipped back to unchecked and the mark is hidden.
                    if (activity.selectedImages.size() > 9) {
                        // For example, with nine images selected, a tap on a tenth makes the size
                        // 10. The alert is shown, the tenth is taken off again, and nine remain,
                        // so confirm stays shown.
                        activity.showAlert(activity.getResources().getString(R.string.careful),
                                activity.getResources().getString(R.string.hemu_activity_clip_images_puzzle_most_nine));
                        activity.selectedImages
                                .remove(activity.selectedImages
                                        .size() - 1);
                        images.get(position).checked = images
                                .get(position).checked ? false
                                : true;
                        holder.checkedMark.setVisibility(View.GONE);
                    } else {
                        // Only an accepted check becomes the last checked image and plays the
                        // bubble animation.
                        activity.lastCheckedImage = str;
                        activity.startToScaleSmallBubbleText(holder.checkedMark);
                        Logger.debug(
                                "CameraSettingClipImagesPuzzleActivity",
                                "checked image , list number is "
                                        + activity.selectedImages
                                        .size());
                    }
                } else {
                    // Removal goes through the list's equality check, so the same ClipImageInfo
                    // object that was added is the one removed.
                    activity.selectedImages.remove(str);
                    Logger.debug(
                            "CameraSettingClipImagesPuzzleActivity",
                            "remove image , list number is "
                                    + activity.selectedImages.size());
                    // The preview is refreshed here only on removal.
                    activity.puzzlePreview.setCheckedImages(
                            activity.selectedImages);
                }
                // Confirm is offered once two or more images are selected. Otherwise the hint is
                // shown.
                if (activity.selectedImages.size() >= 2) {
                    activity.hintView.setVisibility(View.GONE);
                    activity.confirmView.setVisibility(View.VISIBLE);
                } else {
                    activity.hintView.setVisibility(View.VISIBLE);
                    activity.confirmView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Logging only; scroll state does not affect loading or selection.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
        // The values follow RecyclerView's scroll states: 0 idle, 1 dragging, 2 settling. They are
        // logged only.
        switch (scrollState) {
            case 1: // dragging
                Logger.info("CameraSettingClipImagesPuzzleActivity",
                        "RecyclerView onScrollStateChanged SCROLL");
                break;

            case 2: // settling
                Logger.info("CameraSettingClipImagesPuzzleActivity",
                        "RecyclerView onScrollStateChanged fling");
                break;

            case 0: // idle
                Logger.info("CameraSettingClipImagesPuzzleActivity",
                        "RecyclerView onScrollStateChanged SCROLL_STATE_IDLE");
                break;

        }
    }

    /**
     * Logging only; a change in the scrolled-to item does not change the adapter.
     */
    @Override
    public void onChange(View view, int position) {
        Logger.info("CameraSettingClipImagesPuzzleActivity",
                "RecyclerView onChange position : " + position);
    }

}
