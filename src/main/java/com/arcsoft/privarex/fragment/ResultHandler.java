/*
 * Runs MyLinkageFragment's completion steps: message 1 reports the first scene's name to the
 * listener; message 2 refreshes both device adapters and dismisses progress.
 */
package com.arcsoft.privarex.fragment;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    private final MyLinkageFragment owner;

    ResultHandler(MyLinkageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (owner.listener != null) {
                // SceneLoadTask sends message 1 only after storing a non-empty scene list, so
                // get(0) has an element.
                owner.listener.onSceneSelected(owner.scenes.get(0).sceneName);
            }
        } else if (msg.what == 2) {
            if (owner.smartDeviceAdapter != null) {
                owner.smartDeviceAdapter.notifyDataSetChanged();
            }

            if (owner.cameraAdapter != null) {
                owner.cameraAdapter.notifyDataSetChanged();
            }

            owner.dismissProgress();
        }
    }
}
