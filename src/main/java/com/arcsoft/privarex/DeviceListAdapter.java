/*
 * Feeds the device picker's list from the dialog's own devices list and highlights the row whose
 * id matches the dialog's selectedDevId. It also merges reloads: a refresh asked for while a
 * DeviceLoadTask is running only sets pendingRefresh, and the task calls refresh again when it
 * finishes.
 */
package com.arcsoft.privarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.p2p.DeviceInfo;

class DeviceListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    boolean loading = false;
    boolean pendingRefresh = false;
    final DeviceSelectDialog dialog;

    public DeviceListAdapter(DeviceSelectDialog dialog) {
        super();
        this.dialog = dialog;
        this.inflater = dialog.getLayoutInflater();
    }

    public int getCount() {
        return dialog.devices.size();
    }

    public Object getItem(int i) {
        return dialog.devices.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        DeviceInfo deviceInfo = dialog.devices.get(i);
        if (view == null) {
            view = inflater.inflate(R.layout.ipcamera_menu_item, null);
        }
        // The tag carries the row's DeviceInfo, which the dialog's click listener reads back to
        // learn which device was tapped.
        view.setTag(deviceInfo);
        // With the default empty selectedDevId, the highlighted row is the first entry, the one
        // with devId "".
        view.setBackgroundResource(dialog.selectedDevId.equals(deviceInfo.devId) ? R.drawable.btn_tree_p : R.drawable.popup_menu_item_style);
        ((TextView) view.findViewById(R.id.camera_name)).setText(deviceInfo.devName);
        return view;
    }

    public void refresh() {
        if (loading) {
            pendingRefresh = true;
            return;
        }
        loading = true;
        pendingRefresh = false;
        new DeviceLoadTask(this).execute(new Void[0]);
    }
}
