/*
 * Shows clip images grouped by date in an expandable list, reading the groups from
 * activity.clipLoader on every call. Each group has a text header and exactly one child row, a
 * horizontal RecyclerView bound to that group's own ClipImagesAdapter. While the loader is null
 * the list has no groups. The class also listens for scrolls so a PinnedHeaderExpandaleListView
 * can move its floating header, and bindHeader fills that header with the title of the group at
 * the given position.
 */
package com.arcsoft.privarex.setting;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;
import com.arcsoft.privarex.widget.PinnedHeaderAdapter;

public class ClipImageAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderAdapter {

    final CameraSettingClipImagesActivity activity;

    public ClipImageAdapter(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so with one child per group this is always 0; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the gallery layout is only inflated when no
        // convertView is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.activity_clip_images_recycleview, parent, false);
        }
        // The whole group is the single child, so index 0 is passed; getChildItem ignores the item
        // index and returns the group itself.
        final ClipImageDateGroup clipImageDateGroup = getChildItem(groupPosition, 0);
        RecyclerView clipImageGallery = (RecyclerView) convertView.findViewById(R.id.activity_clip_image_gallery);

        // The root height is set again on every bind so it follows the current orientation: at
        // density 2.0 landscape gives 126 px and portrait 220 px, with any fraction dropped by the
        // int cast.
        AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.findViewById(
                R.id.activity_clip_image_item_rl_root).getLayoutParams();
        // row height in dp, scaled by the screen density
        param.height = (int) (DeviceUtils.isLandscape(activity) ? 63.0F
                * activity.density : 110.0F * activity.density);
        convertView.findViewById(R.id.activity_clip_image_item_rl_root).setLayoutParams(param);
        // A new horizontal layout manager is attached on each bind, so the group's clips scroll
        // sideways in one strip.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        clipImageGallery.setLayoutManager(mLayoutManager);
        // The group records which gallery view now shows it before its own adapter is attached to
        // that view.
        clipImageDateGroup.setRecyclerView(clipImageGallery);
        clipImageGallery.setAdapter(clipImageDateGroup.adapter);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getChildrenCount is 1");
        // Always one child per group: the strip that holds all of that group's clips.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        int count = 0;
        // Before the clip loader exists the count stays 0, so the list shows nothing.
        if (null != activity.clipLoader) {
            Logger.debug("CameraSettingClipImagesActivity",
                    "ClipImageAdapter getGroupCount is " + activity.clipLoader.getGroups().size());
            count = activity.clipLoader.getGroups().size();
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // Headers are inflated fresh on every call; convertView is not reused here.
        final TextView rl = (TextView) LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.events_list_header, parent, false);
        // String.valueOf turns a null title, from a missing loader or an out-of-range position,
        // into the text "null".
        rl.setText(String.valueOf(getGroupTitle(groupPosition)));
        rl.setClickable(true);
        return rl;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public String getGroupTitle(int groupPosition) {
        String groupTitle = null;
        // Checking both bounds means a position outside 0..size-1 gives null instead of an
        // exception.
        if (null != activity.clipLoader && groupPosition < activity.clipLoader.getGroups().size() && groupPosition >= 0) {
            Logger.debug("CameraSettingClipImagesActivity",
                    "ClipImageAdapter getGroup is " + (activity.clipLoader.getGroups().get(groupPosition)).title);
            groupTitle = activity.clipLoader.getGroups().get(groupPosition).title;
        }
        return groupTitle;
    }

    public ClipImageDateGroup getChildItem(int groupPosition, int itemPosition) {
        ClipImageDateGroup clipImageDateGroup = null;
        // Unlike getGroupTitle there is no range check here, so groupPosition must be a valid
        // index whenever the loader is set.
        if (null != activity.clipLoader) {
            Logger.debug("CameraSettingClipImagesActivity",
                    "ClipImageAdapter getChild is " + (activity.clipLoader.getGroups().get(groupPosition)).toString());
            clipImageDateGroup = activity.clipLoader.getGroups().get(groupPosition);
        }
        return clipImageDateGroup;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderExpandaleListView has a floating header to move; scrolls of any other
        // list are ignored.
        if (view instanceof PinnedHeaderExpandaleListView) {
            ((PinnedHeaderExpandaleListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 刷新悬浮条的内容
     *
     * @param mHeaderView 悬浮的View
     * @param position    子列表的位置
     */
    @Override
    public void bindHeader(final View mHeaderView, final int position, final int alpha) {
        if (mHeaderView != null) {
            // The position is used as a group index, so the header shows the same title
            // getGroupView puts on that group's row.
            final TextView tv = ((TextView) mHeaderView);
            tv.setText(getGroupTitle(position));
        }
    }
}
