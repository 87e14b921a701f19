package com.arcsoft.privarex;

import com.mobeta.android.dslv.DragSortListView;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.talmera.aws.R;

/**
 * Asks before removing a camera whose row was dragged out of the list; confirmDelete then removes
 * it from the account and the list.
 */
class MainPhonePage$ListRemoveListener implements DragSortListView.RemoveListener {
    final MainPhonePage page;

    MainPhonePage$ListRemoveListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void remove(int position) {
        // The row shows again until the removal is confirmed. The position must be a valid index
        // in cameraItems, or this throws.
        CameraViewHolder holder = page.cameraItems.get(position);
        page.cameraAdapter.notifyDataSetChanged();
        CameraInfo camera = holder.camera;
        page.currentDialog = DialogBuilder.newBuilder(page.activity).setTitle(R.string.heads_up)
                .setMessage(page.activity.getString(R.string.rm_camera_title, camera.getDisplayName()))
                .setPositiveButton(R.string.btn_ok, new CameraDeleteConfirmListener(page, camera, holder.select(true)))
                .setNegativeButton(R.string.btn_cancel, new MainPhonePage$DismissDialogListener(page)).create();
        page.currentDialog.show();
    }
}
