/*
 * Handles a tap on a pending notification by removing it from the page's list and refreshing the
 * view. When the tapped row's tag holds a camera, that camera's recording or low-power flag is
 * cleared once no other pending item of the same type names it, and then the camera's events are
 * opened.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.privarex.data.CameraInfo;

class NotificationClickListener implements AdapterView.OnItemClickListener {
    final MainTabletPage owner;

    NotificationClickListener(MainTabletPage owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CameraInfo camera = (CameraInfo) view.getTag();
        // The position indexes pendingNotifications directly, so the list must be in the same
        // order as the adapter rows; the type is read before the item is removed.
        NotificationItem notification = owner.pendingNotifications.get(position);
        int type = notification.type;
        owner.pendingNotifications.remove(position);
        owner.refreshNotifications();
        if (camera != null) {
            boolean contains = false;
            for (int i = 0, len = owner.pendingNotifications.size(); i < len; ++i) {
                notification = owner.pendingNotifications.get(i);
                // For example, with two motion items for one camera, tapping one leaves the other
                // pending, so recordingOn stays set.
                if (notification != null && notification.srcId.equals(camera.getSrcId())
                        && notification.type == type) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                if (type == 0) {
                    camera.setRecordingOn(false);
                    owner.scheduleListRefresh();
                } else if (type == 1) {
                    camera.setLowPower(false);
                    owner.scheduleListRefresh();
                }
            }
            owner.openEvents(camera);
        }
    }
}
