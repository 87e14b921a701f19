/*
 * Feeds a list view with the camera devices held by the owning MyLinkageFragment, one row per
 * entry of its cameraDevices list, each showing the device name with a camera icon and an on or
 * off status. The adapter keeps no list of its own: every call reads the owner's field, so after
 * the owner replaces or changes that list, the view must be told of the change before its rows
 * follow.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.model.DeviceSummary;

/**
 * Lists cameraDevices. A null list shows as empty.
 */
class LinkageCameraAdapter extends BaseAdapter {
    /**
     * The fragment whose cameraDevices list, activity and resources every row is built from.
     */
    final MyLinkageFragment owner;

    LinkageCameraAdapter(MyLinkageFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int i) {
        return getDevice(i);
    }

    @Override
    public int getCount() {
        return owner.cameraDevices != null ? owner.cameraDevices.size() : 0;
    }

    public DeviceSummary getDevice(int position) {
        // A null list gives null rather than throwing, but an out-of-range position still throws.
        return (owner.cameraDevices != null ? owner.cameraDevices.get(position) : null);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place and not the device.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // A recycled row is reused as it comes, because each bind below resets the name, the
            // icon and the status.
            convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.device_manage_item_layout, null);
        }
        // Reads the list directly, so getView relies on getCount having been non-zero.
        DeviceSummary device = owner.cameraDevices.get(i);
        TextView label = (TextView) convertView.findViewById(R.id.item_tv_name);
        label.setText(device.deviceName);
        label.setCompoundDrawablesWithIntrinsicBounds(owner.getResources().getDrawable(R.drawable.man_cam_n), null, null, null);
        TextView status = (TextView) convertView.findViewById(R.id.item_tv_status);
        // A camera counts as on only when its status is exactly "on". Any other value shows as
        // off, and a null status throws.
        status.setText(device.deviceStatus.equals("on") ? owner.getResources().getString(R.string.device_status_on) : owner.getResources().getString(R.string.device_status_off));
        return convertView;
    }
}
