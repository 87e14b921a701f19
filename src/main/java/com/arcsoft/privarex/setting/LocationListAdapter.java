/*
 * Feeds a list of geofence locations from the activity's lbsStatusList, drawing each address and
 * marking the activity's selectedPosition with a separate background. It reads the list and
 * selection from the activity on every call, so changes show once the list redraws.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.LBSStatusInfo;

public class LocationListAdapter extends BaseAdapter {
    final CameraSettingManageLocationActivity activity;

    public LocationListAdapter(CameraSettingManageLocationActivity cameraSettingManageLocationActivity) {
        activity = cameraSettingManageLocationActivity;
    }

    public int getCount() {
        return activity.lbsStatusList.size();
    }

    public Object getItem(int i) {
        return activity.lbsStatusList.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when entries are removed.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        LBSStatusInfo lbsstatusinfo = (LBSStatusInfo) getItem(i);
        Logger.info("Geofence Detection", (new StringBuilder("location: getview position ")).append(i).append("  ").append(lbsstatusinfo).toString());
        if (lbsstatusinfo == null) {
            view = null;
        } else {
            // Recycled rows are reused, and only the text and background are set on each call.
            if (view == null) {
                view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.location_list_item, null);
            }
            TextView textview = (TextView) view.findViewById(R.id.location_item_tv_address);
            textview.setText(lbsstatusinfo.getLocation());
            // The selected row gets the delete background and every other row the normal style;
            // setting both branches keeps a recycled row from keeping a stale highlight.
            if (i == activity.selectedPosition) {
                view.setBackgroundResource(R.drawable.item_delete_bg);
            } else {
                view.setBackgroundResource(R.drawable.camera_setting_item_style);
            }
        }
        return view;
    }
}
