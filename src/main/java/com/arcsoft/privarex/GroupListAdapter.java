/*
 * Feeds an expandable list from the groups of the activity's current level. It reads them afresh
 * on every call, so replacing or changing that level and then notifying the adapter shows the new
 * data. It also listens to scrolling: a touch scroll hides the soft keyboard, and every scroll
 * moves the pinned header, which bindHeader fills with the first visible group's name and the
 * activity's colours.
 */
package com.arcsoft.privarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PinnedHeaderAdapter;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;

public class GroupListAdapter extends BaseExpandableListAdapter implements
		OnScrollListener, PinnedHeaderAdapter {
	final AddressSelectorActivity activity;

	public GroupListAdapter(AddressSelectorActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A missing group list counts as zero groups, so the list draws empty instead of failing.
		if (activity.currentLevel.getGroups() != null) {
			return activity.currentLevel.getGroups().size();
		}
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getChildren returns null for an out-of-range position, and this turns that into zero
		// children.
		if (activity.currentLevel.getChildren(groupPosition) != null) {
			return activity.currentLevel.getChildren(groupPosition).size();
		}
		return 0;
	}

	public AddressGroup getGroupItem(int groupPosition) {
		if (null != activity.currentLevel.getGroups()
				&& groupPosition < activity.currentLevel.getGroups().size()) {
			return activity.currentLevel.getGroups().get(groupPosition);
		}
		return null;
	}

	public AddressItem getChildItem(int groupPosition, int childPosition) {
		return activity.currentLevel.getChild(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView tv = (TextView) LayoutInflater.from(
				activity.getApplicationContext()).inflate(
				R.layout.address_selector_header, parent, false);

		AddressGroup group = getGroupItem(groupPosition);
		if (group != null) {
			// The header shows a name only when the group's own expanded flag is set; otherwise
			// the view gets zero height and takes no space.
			if (group.isExpanded()) {
				tv.setText(group.getName());
			} else {
				tv.setHeight(0);
			}
		}

		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// If no item exists at this position, the recycled view is returned unchanged, and it may
		// be null.
		View view = convertView;
		AddressItem item = getChildItem(groupPosition, childPosition);
		if (item != null) {
			// A new row is inflated for each child.
			LinearLayout addresslLayout = (LinearLayout) LayoutInflater
					.from(activity.getApplicationContext()).inflate(
							R.layout.address_selector_item, parent, false);

			TextView tv = (TextView) addresslLayout
					.findViewById(R.id.address_selector_item_tv_title);
			tv.setText(item.getDisplayName());

			if (item.isVisible()) {
				addresslLayout.findViewById(R.id.address_selector_item_ll_right)
						.setVisibility(View.VISIBLE);
			} else {
				addresslLayout.findViewById(R.id.address_selector_item_ll_right)
						.setVisibility(View.GONE);
			}
			view = addresslLayout;
		}

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The keyboard is hidden only when a finger starts dragging the list; flings and idle
		// states leave it alone.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// hide soft input
			DeviceUtils.hideKeyboard(activity,
					activity.getWindow().getDecorView());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the pinned-header list type can move its header, so other list views are ignored.
		if (view instanceof PinnedHeaderExpandaleListView) {
			((PinnedHeaderExpandaleListView) view)
					.updatePinnedHeader(firstVisibleItem);
		}
	}

	/**
	 * update header view
	 */
	@Override
	public void bindHeader(View headerView, int firstVisibleGroupPos,
			int firstVisibleChildPos) {
		TextView tv = (TextView) headerView;
		// If the group position is out of range, the header keeps its previous text and colours.
		AddressGroup group = getGroupItem(firstVisibleGroupPos);
		if (group != null) {
			tv.setText(group.getName());
			tv.setBackgroundColor(activity.backgroundColor);
			tv.setTextColor(activity.titleColor);
		}
	}
}
