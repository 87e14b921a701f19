/*
 * Receives the fragment's completion codes and acts on them. The first scene's name goes to the
 * callback, and loaded or deleted devices refresh the adapters and close the progress dialog. It
 * reads the fragment's package-private fields directly.
 */
package com.arcsoft.privarex.fragment;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final DeviceManageFragment outer;

    MessageHandler(DeviceManageFragment fragment) {
        super();
        outer = fragment;
    }

    // 1: scenes loaded, 2: device list loaded, 3: device deleted
    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            if(outer.callback != null) {
                // sceneList is non-empty here, because loadScenes already read its first element
                // before sending this code.
                outer.callback.onSceneSelected((outer.sceneList.get(0)).sceneName);
            }
        } else if(msg.what == 2) {
            if(outer.sensorAdapter != null) {
                outer.sensorAdapter.notifyDataSetChanged();
            }

            if(outer.cameraAdapter != null) {
                outer.cameraAdapter.notifyDataSetChanged();
            }

            outer.dismissProgress();
        } else if(msg.what == 3) {
            // Deletion touches only sensorList, so the camera adapter is left alone.
            if(outer.sensorAdapter != null) {
                outer.sensorAdapter.notifyDataSetChanged();
            }

            outer.dismissProgress();
        }

    }
}
