/*
 * Lists camera groups for a group-picker dialog, with a made-up "all cameras" entry at position 0
 * ahead of activity.groups. Every accessor that takes a position shifts it by one. For example,
 * with three groups getCount returns 4 and position 2 maps to groups.get(1).
 */
package com.arcsoft.ipcameratablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraGroup;

class GroupDialogAdapter extends BaseAdapter {
	final DrawerMainActivity activity;

	GroupDialogAdapter(DrawerMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	// Position 0 is the "all cameras" entry
	@Override
	public int getCount() {
			return activity.groups.size() + 1;
	}

	public CameraGroup getGroup(int position) {
		if (position == 0) {
			// Null stands for the all-cameras entry, so callers must check for position 0 or use
			// getGroupName and getGroupId, which handle it.
			return null;
		}
		return activity.groups.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getGroupName(int position) {
		String name;
		if (position == 0) {
			name = this.activity.getString(R.string.hemu_group_dialog_all_camera);
		} else {
			CameraGroup group = getGroup(position);
			name = group.getName();
		}
		return name;
	}

	public String getGroupId(int position) {
		String groupId;
		if (position == 0) {
			// An empty id marks the all-cameras choice.
			groupId = "";
		} else {
			CameraGroup group = getGroup(position);
			groupId = group.getGroupId();
		}
		return groupId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against parent with attachToRoot false, so the layout params from the XML apply
		// without the view being added; convertView is not reused.
		View view = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.group_dialog_item, parent,
				false);
		TextView nameView = (TextView) view
				.findViewById(R.id.dialog_tv_group_name);
		if (position == 0) {
			nameView.setText(R.string.hemu_group_dialog_all_camera);
		} else {
			CameraGroup group = getGroup(position);
			nameView.setText(group.getName());
		}
		return view;
	}
}
