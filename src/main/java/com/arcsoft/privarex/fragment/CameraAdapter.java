/*
 * Feeds the fragment's camera list to a ListView, reading outer.cameraList on every call instead
 * of holding its own copy, so refilling that list and calling notifyDataSetChanged is how rows
 * update. Each row shows the device name with a fixed camera icon and an on/off status label.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.model.DeviceSummary;

class CameraAdapter extends BaseAdapter {
    final DeviceManageFragment outer;

    CameraAdapter(DeviceManageFragment fragment) {
        super();
        outer = fragment;
    }

    @Override
    public Object getItem(int position) {
        return this.getCamera(position);
    }

    @Override
    public int getCount() {
        // A null list, as before the first device load finishes, counts as zero rows.
        return outer.cameraList != null ? outer.cameraList.size() : 0;
    }

    public DeviceSummary getCamera(int position) {
        return outer.cameraList != null ? outer.cameraList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null) {
            view = LayoutInflater.from(outer.getActivity()).inflate(R.layout.device_manage_item_layout, null);
        }

        // Reads the list directly, so this relies on cameraList being non-null whenever getCount
        // is above zero.
        DeviceSummary device = outer.cameraList.get(position);
        TextView tv = (TextView) view.findViewById(R.id.item_tv_name);
        tv.setText(device.deviceName);
        tv.setCompoundDrawablesWithIntrinsicBounds(outer.getResources().getDrawable(R.drawable.man_cam_n), null, null, null);
        tv = (TextView) view.findViewById(R.id.item_tv_status);
        // Only the exact status "on" shows the on label; any other value shows off.
        tv.setText(device.deviceStatus.equals("on") ? outer.getResources().getString(R.string.device_status_on) : outer.getResources().getString(R.string.device_status_off));
        return view;
    }
}
