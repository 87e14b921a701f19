/*
 * Shows a list of devices with no title bar, headed by an entry for all recorded videos, and
 * reports the tapped device to a DeviceSelectListener before closing. onCreate seeds devices with
 * that entry, which has an empty devId, attaches a DeviceListAdapter and asks it to refresh. A tap
 * reads the DeviceInfo from the row's tag and stores its full id as selectedDevId, so the adapter
 * highlights it next time.
 */
package com.arcsoft.privarex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.p2p.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectDialog extends Dialog {
    private ListView listView;
    private String title;
    private Context context;
    DeviceSelectListener listener;
    DeviceListAdapter adapter;
    /**
     * Stays empty until a row is tapped while a listener is set; the empty value matches the
     * all-videos entry.
     */
    String selectedDevId = "";
    List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    DeviceInfo selectedDevice;

    public DeviceSelectDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ipcamera_menu);
        this.listView = (ListView) findViewById(R.id.ipcamera_list);
        selectedDevice = new DeviceInfo();
        selectedDevice.devId = "";
        selectedDevice.devName = context.getResources().getString(R.string.all_recorded_videos);
        devices.add(selectedDevice);
        adapter = new DeviceListAdapter(this);
        listView.setAdapter(adapter);
        adapter.refresh();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DeviceInfo tag = (DeviceInfo) view.getTag();
                if (listener != null) {
                  
                    String deviceId = tag.devId;
                    selectedDevId = deviceId;
                    
                    // The all-videos entry is passed on as the empty string; any other id loses
                    // its first six characters, so "abcdef42" becomes "42".
                    if(!deviceId.equals("")){
                    	deviceId = deviceId.substring(6);
                    }
                    listener.onDeviceSelected(deviceId, tag.devName);
                    
                    
                }
                // The dialog closes on any tap, even when no listener is set and nothing is
                // reported.
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }
}
