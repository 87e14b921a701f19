/*
 * Backs the sensor list on the device page, reading outer.sensorList on every call. Changes made
 * by setDeviceLists and deleteDevice therefore show once notifyDataSetChanged runs. Each row shows
 * the sensor name with an icon picked by its type code, plus an on/off status label.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.model.DeviceSummary;

class SensorAdapter extends BaseAdapter {
    final DeviceManageFragment outer;

    SensorAdapter(DeviceManageFragment fragment) {
        super();
        outer = fragment;
    }

    @Override
    public Object getItem(int position) {
        return this.getSensor(position);
    }

    @Override
    public int getCount() {
        // A null list, before any device load succeeds, counts as zero rows.
        return outer.sensorList != null ? outer.sensorList.size() : 0;
    }

    public DeviceSummary getSensor(int position) {
        return outer.sensorList != null ? outer.sensorList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            view = LayoutInflater.from(outer.getActivity()).inflate(R.layout.device_manage_item_layout, null);
        }

        DeviceSummary device = outer.sensorList.get(position);
        TextView tv = (TextView) view.findViewById(R.id.item_tv_name);
        tv.setText(device.deviceName);
        String type = device.deviceType;
        // Type codes 1 to 4 each select a different icon drawable.
        if(type.equals("2")) {
            tv.setCompoundDrawablesWithIntrinsicBounds(outer.getResources().getDrawable(R.drawable.man_water_n), null, null, null);
        } else if(type.equals("1")) {
            tv.setCompoundDrawablesWithIntrinsicBounds(outer.getResources().getDrawable(R.drawable.man_tem_n), null, null, null);
        } else if(type.equals("3")) {
            tv.setCompoundDrawablesWithIntrinsicBounds(outer.getResources().getDrawable(R.drawable.man_guard_n), null, null, null);
        } else if(type.equals("4")) {
            tv.setCompoundDrawablesWithIntrinsicBounds(outer.getResources().getDrawable(R.drawable.man_body_n), null, null, null);
        }

        tv = (TextView) view.findViewById(R.id.item_tv_status);
        // Sensors use "1" for on, unlike cameras, which compare against "on"; anything else shows
        // off.
        tv.setText(device.deviceStatus.equals("1") ? outer.getResources().getString(R.string.device_status_on) : outer.getResources().getString(R.string.device_status_off));
        return view;
    }
}
