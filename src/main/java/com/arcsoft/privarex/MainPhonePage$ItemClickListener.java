/*
 * Handles a tap on a warning row by removing that warning. If the row belongs to a listed camera,
 * the camera's recording or low-power flag is cleared once no other warning of that type remains
 * for it, and then its setup page opens.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.privarex.data.CameraInfo;

class MainPhonePage$ItemClickListener implements AdapterView.OnItemClickListener {
    final MainPhonePage page;

    MainPhonePage$ItemClickListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A warning whose camera is not in the list has a row without a tag.
        CameraViewHolder holder = (CameraViewHolder) view.getTag();
        CameraInfo cameraInfo = holder != null ? holder.camera : null;
        // position indexes warningItems directly, so the rows must be in the same order as
        // warningItems.
        int warnType = ((NotificationItem) page.warningItems.get(position)).type;
        page.warningItems.remove(position);
        page.refreshWarnings();
        if (cameraInfo != null) {
            // The scan runs after the removal and sees only the remaining warnings. Example: a
            // camera has two type 1 warnings; the first tap keeps low power set, and the second
            // tap clears it.
            boolean hasMorew = false;
            int j = 0;
            int count = page.warningItems.size();
            while (j < count) {
                NotificationItem notifyItem = (NotificationItem) page.warningItems.get(j);
                if (notifyItem != null && notifyItem.cameraId.equals(cameraInfo.getSrcId()) && notifyItem.type == warnType) {
                    hasMorew = true;
                    break;
                }
                j++;
            }
            if (!hasMorew) {
                if (warnType == 0) {
                    cameraInfo.setRecordingOn(false);
                    page.scheduleListRefresh();
                } else if (warnType == 1) {
                    cameraInfo.setLowPower(false);
                    page.scheduleListRefresh();
                }
            }
            page.openCameraSetupPage(cameraInfo);
        }
    }
}
