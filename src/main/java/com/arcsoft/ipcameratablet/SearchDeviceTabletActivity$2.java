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
class SearchDeviceTabletActivity$2 implements AdapterView.OnItemClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$2(SearchDeviceTabletActivity paramSearchDeviceTabletActivity) {
    	activity = paramSearchDeviceTabletActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt,
            long paramAnonymousLong) {
    	activity.cloudChooseButton.setImageResource(R.drawable.setup_3_radio_n);
    	activity.nasListView.setSelection(paramAnonymousInt);
    	activity.selectedIndex = paramAnonymousInt;
    	activity.nasListView.invalidateViews();
        // A bad index or null item throws inside this block; the exception is only printed and no
        // camera request goes out.
        try {
            DeviceItem localDeviceItem = (DeviceItem) activity.nasDevices.get(activity.selectedIndex);
            if (localDeviceItem != null)
                PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo")
                        .putString("com.talmera.aws.StorageDestination", localDeviceItem.getAddress())
                        .commit();
            CredentialMessage localCredentialMessage = new CredentialMessage();
            localCredentialMessage.password = localDeviceItem.getUid();
            localCredentialMessage.username = localDeviceItem.getAddress();
            Iterator localIterator = activity.devices.iterator();
            while (localIterator.hasNext()) {
                DeviceItem localDeviceItem2 = (DeviceItem) localIterator.next();
                activity.wifiSearcher.requestThumb(localDeviceItem2.getAddress(),
                        localDeviceItem2.getUid(), 9005, localCredentialMessage);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
