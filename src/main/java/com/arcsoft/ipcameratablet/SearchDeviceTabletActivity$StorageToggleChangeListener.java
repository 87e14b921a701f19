/*
 * Reacts to the storage toggle by swapping the on and off button views. Turning it on sends
 * handler message 1; turning it off clears the NAS list and redraws the adapter directly.
 */
package com.arcsoft.ipcameratablet;

import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.talmera.aws.R;

/**
 * Storage toggle: switching on swaps the button images and asks the handler to search; switching
 * off clears the NAS list and refreshes it.
 */
class SearchDeviceTabletActivity$StorageToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$StorageToggleChangeListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Visibility codes: 0 is VISIBLE and 8 is GONE.
            activity.findViewById(R.id.btn_on).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_off).setVisibility(View.GONE);
            // The search runs in the handler's start branch, which chooses a camera or NAS search
            // from the activity's current state, not from this toggle.
            Message message = new Message();
            message.what = 1;
            activity.handler.sendMessage(message);
        } else {
            activity.findViewById(R.id.btn_on).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_off).setVisibility(View.VISIBLE);
            activity.nasDevices.clear();
            // Called directly rather than through message 7, so this listener must run on the UI
            // thread, where checked-change callbacks are delivered.
            activity.adapter.notifyDataSetChanged();
        }

    }
}
