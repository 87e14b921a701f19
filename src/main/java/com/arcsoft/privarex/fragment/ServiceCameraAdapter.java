/*
 * Feeds MyServiceFragment's camera list to its ListView, showing each camera's display name with a
 * blank status. It reads the fragment's cameras field on every call, so it reflects whatever list
 * the fragment holds.
 */
package com.arcsoft.privarex.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.CameraInfo;

class ServiceCameraAdapter extends BaseAdapter {
    private final MyServiceFragment owner;

    ServiceCameraAdapter(MyServiceFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int i) {
        return getCamera(i);
    }

    public CameraInfo getCamera(int position) {
        // Positions here are camera indexes; the list's header offset is handled by
        // ServiceItemClickListener.
        return (owner.cameras != null ? owner.cameras.get(position) : null);
    }

    @Override
    public int getCount() {
        return owner.cameras != null ? owner.cameras.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.device_manage_item_layout, null);
        }
        // The list only asks for positions below getCount, which is 0 when cameras is null, so the
        // list is non-null here.
        CameraInfo camera = owner.cameras.get(i);
        TextView label = (TextView) convertView.findViewById(R.id.item_tv_name);
        label.setText(camera.getDisplayName());
        // Icons and status are cleared explicitly so reused rows of the shared layout show no icon
        // or status text.
        label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        TextView status = (TextView) convertView.findViewById(R.id.item_tv_status);
        status.setText("");
        return convertView;
    }
}
