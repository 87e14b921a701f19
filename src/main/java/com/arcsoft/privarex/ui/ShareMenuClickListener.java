/*
 * Handles the share row of the more popup: dismisses the popup and passes the first selected clip
 * to the item listener's onShare.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.arcsoft.homelink.entity.RecordVideoInfo;

class ShareMenuClickListener implements View.OnClickListener {
    final VideoMultiSelectBar owner;
    final PopupWindow popupWindow;

    ShareMenuClickListener(VideoMultiSelectBar owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The more popup only opens with a clip selected, which get(0) needs.
        RecordVideoInfo video = owner.selectedVideos.get(0);
        if (owner.itemListener != null) owner.itemListener.onShare(video);
    }
}
