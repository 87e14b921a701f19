/*
 * Lists camera groups for a picker dialog, with an extra first row meaning all cameras. Position 0
 * maps to no group, and position n maps to activity.groups index n − 1. The count, group, name, id
 * and view methods all apply this same offset. For example, with 3 groups the count is 4 and
 * position 2 shows groups.get(1).
 */
package com.arcsoft.privarex;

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
        super();
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public int getCount() {
        return activity.groups.size() + 1;
    }

    public CameraGroup getGroup(int position) {
        // Returns null for the all-cameras row, so getGroupName and getGroupId handle position 0
        // themselves rather than calling getName on it.
        return position == 0 ? null : activity.groups.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getGroupName(int position) {
        return position == 0 ? activity.getString(R.string.hemu_group_dialog_all_camera) : getGroup(position).getName();
    }

    public String getGroupId(int position) {
        // The empty string is the id given to the all-cameras row.
        return position == 0 ? "" : getGroup(position).getGroupId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates against the parent with attach set to false, so the parent's layout params
        // apply while the view is returned unattached.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.group_dialog_item, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.dialog_tv_group_name);
        if (position == 0) {
            textView.setText(R.string.hemu_group_dialog_all_camera);
        } else {
            final CameraGroup group = activity.groups.get(position - 1);
            textView.setText(group.getName());
        }
        return view;
    }

}
