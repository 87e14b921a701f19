/*
 * Applies a drag-and-drop reorder of camera rows to cameraItems and to the registry's camera list,
 * then saves every camera in its new order.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

class MainPhonePage$ListOrderListener implements DragSortListView.DropListener {
    final MainPhonePage page;

    MainPhonePage$ListOrderListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void drop(int fromPosition, int toPosition) {
        // The event is logged for every drop, including one that ends where it started.
        IPCamApplication.getTracker().logEvent("1_Main_List_ChangeOrder");
        if (fromPosition != toPosition) {
            CameraViewHolder viewHolder = (CameraViewHolder) page.cameraAdapter.getCameraEntry(fromPosition);
            if (viewHolder != null) {
                page.cameraItems.remove(viewHolder);
                // The holder is removed and then inserted at toPosition, so dropping row 0 at 2
                // turns [A, B, C] into [B, C, A]; the registry list gets the same move.
                page.cameraItems.add(toPosition, viewHolder);
                page.cameraRegistry.getCameras().remove(viewHolder.camera);
                page.cameraRegistry.getCameras().add(toPosition, viewHolder.camera);
                page.cameraAdapter.notifyDataSetChanged();
                List<CameraInfo> cameras = new ArrayList(page.cameraItems.size());
                for (CameraViewHolder cameraViewHolder : page.cameraItems) {
                    if (AppConfig.cameraOrderEnabled) {
                        // When ordering is enabled, each camera stores its new index through
                        // setCameraMode before the save.
                        cameraViewHolder.camera.setCameraMode(page.cameraItems.indexOf(cameraViewHolder));
                    }
                    cameras.add(cameraViewHolder.camera);
                }
                page.cameraDatabase.saveCameras(cameras);
            }
        }
    }
}
