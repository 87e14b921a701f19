/*
 * The UI selection state is updated first, so the list redraws even when the later storage steps
 * throw. Saving the destination and messaging the cameras both read the NAS back through
 * selectedIndex, which was just set to the tapped position.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.discovery.CredentialMessage;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.Iterator;

/**
 * NAS list click: the NAS becomes the storage destination, the cloud radio is unchecked and each
 * camera is sent the NAS address and uid.
 */
class SearchDeviceTabletActivity$NasItemClickListener implements AdapterView.OnItemClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$NasItemClickListener(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
    	activity.nasListView.setSelection(position);
    	activity.selectedIndex = position;
    	// invalidateViews forces every visible row to redraw with the new selection state.
    	activity.nasListView.invalidateViews();
        // A bad index or null item throws inside this block; the exception is only printed and no
        // camera request goes out.
        try {
            DeviceItem nas = activity.nasDevices.get(activity.selectedIndex);
            if (nas != null)
                PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo")
                        .putString("com.talmera.aws.StorageDestination", nas.getAddress())
                        .commit();
            CredentialMessage credential = new CredentialMessage();
            // The credential fields are reused: username carries the NAS address and password
            // carries the NAS uid.
            credential.password = nas.getUid();
            credential.username = nas.getAddress();
            Iterator iterator = activity.devices.iterator();
            while (iterator.hasNext()) {
                DeviceItem device = (DeviceItem) iterator.next();
                // Every camera in the found list gets the same credential on port 9005; if the
                // request to one camera throws, the loop stops and the cameras after it get
                // nothing.
                activity.wifiSearcher.requestThumb(device.getAddress(),
                        device.getUid(), 9005, credential);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
