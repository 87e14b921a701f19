/*
 * Supplies the smart-device half of MyLinkageFragment's device list. It reads the fragment's
 * smartDevices field on every call, so a notifyDataSetChanged after filterDevices shows the new
 * scene's devices. Each row shows the device name, an icon chosen by its type code and an on or
 * off status text.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.model.DeviceSummary;

class SmartDeviceAdapter extends BaseAdapter {
    final MyLinkageFragment owner;

    SmartDeviceAdapter(MyLinkageFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int i) {
        return getSmartDevice(i);
    }

    @Override
    public int getCount() {
        // Null before the first successful device load, which shows as an empty list.
        return owner.smartDevices != null ? owner.smartDevices.size() : 0;
    }

    public DeviceSummary getSmartDevice(int position) {
        return (owner.smartDevices != null ? owner.smartDevices.get(position) : null);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Rows are recycled: a given convertView is reused instead of inflating a new one.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.device_manage_item_layout, null);
        }
        DeviceSummary device = owner.smartDevices.get(i);
        TextView label = (TextView) convertView.findViewById(R.id.item_tv_name);
        label.setText(device.deviceName);

        String type = device.deviceType;

        // Types 1 to 4 each put an icon left of the name; any other type leaves the label's
        // drawables untouched.
        if (type.equals("2")) {
            label.setCompoundDrawablesWithIntrinsicBounds(owner.getResources().getDrawable(R.drawable.man_water_n), null, null, null);
        } else if (type.equals("1")) {
            label.setCompoundDrawablesWithIntrinsicBounds(owner.getResources().getDrawable(R.drawable.man_tem_n), null, null, null);
        } else if (type.equals("3")) {
            label.setCompoundDrawablesWithIntrinsicBounds(owner.getResources().getDrawable(R.drawable.man_guard_n), null, null, null);
        } else if (type.equals("4")) {
            label.setCompoundDrawablesWithIntrinsicBounds(owner.getResources().getDrawable(R.drawable.man_body_n), null, null, null);
        }

        TextView status = (TextView) convertView.findViewById(R.id.item_tv_status);
        // Status "1" shows the on text; every other value, e.g. "0", shows the off text.
        status.setText(device.deviceStatus.equals("1") ? owner.getResources().getString(R.string.device_status_on) : owner.getResources().getString(R.string.device_status_off));

        return convertView;
    }
}
