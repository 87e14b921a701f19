package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraInfo;

class TroubleShootClickListener implements View.OnClickListener {
    final CameraListItemView item;
    final CameraInfo camera;

    TroubleShootClickListener(CameraListItemView item, CameraInfo camera) {
        this.item = item;
        this.camera = camera;
    }

    @Override
    public void onClick(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            IPCamApplication.getInstance().trackEvent(
                    "1_Main_List_TroubleShoot");
            item.page.showTroubleShoot(this.camera);
        }
    }
}
