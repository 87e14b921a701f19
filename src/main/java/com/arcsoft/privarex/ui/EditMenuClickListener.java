/*
 * Handles the edit row of the more popup: dismisses the popup and passes the first selected clip
 * to the item listener's onEdit.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.arcsoft.homelink.entity.RecordVideoInfo;

class EditMenuClickListener implements View.OnClickListener {
    final VideoMultiSelectBar owner;
    final PopupWindow popupWindow;

    EditMenuClickListener(VideoMultiSelectBar owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The owner opens this popup only with at least one clip selected, which get(0) needs.
        RecordVideoInfo video = owner.selectedVideos.get(0);
        if (owner.itemListener != null) owner.itemListener.onEdit(video);
    }
}
