/*
 * Supplies device-name suggestions from a string-array resource to a list widget. DeviceNameFilter
 * reads the candidates under the shared lock, builds a matching list and swaps it into
 * filteredNames. The list stays empty until the first filter pass publishes results.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talmera.aws.R;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class DeviceNameAdapter extends BaseAdapter implements Filterable {
    /**
     * Monitor that DeviceNameFilter holds while it reads candidates during filtering.
     */
    final Object lock = new Object();
    final String[] candidates;
    final CameraSettingDeviceNameEditActivity activity;
    private DeviceNameFilter filter;
    ArrayList<String> filteredNames;

    public DeviceNameAdapter(CameraSettingDeviceNameEditActivity activity, Context context) {
        this.activity = activity;
        this.candidates = context.getResources().getStringArray(
                R.array.setting_device_name_candidate);
        // Starts empty, so getCount returns 0 until a filter result is published.
        this.filteredNames = new ArrayList(this.candidates.length);
    }

    @Override
    public int getCount() {
        return this.filteredNames != null ? this.filteredNames.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields an empty string instead of throwing, and getView
        // shows it as blank text.
        return this.filteredNames != null && position < this.filteredNames.size() ? filteredNames
                .get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and its root is cast to TextView, so the item
        // layout's root must be a TextView.
        convertView = LayoutInflater.from(activity)
                .inflate(R.layout.camera_setting_device_name_list_item, null);
        ((TextView) convertView).setText(String.valueOf(getItem(position)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every caller shares the same filter instance.
        if (this.filter == null) {
            filter = new DeviceNameFilter(this);
        }
        return this.filter;
    }
}
