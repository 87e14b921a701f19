/*
 * Handles a tap in the scene dialog: closes it, shows progress, loads the tapped scene's devices
 * and reports the scene's name.
 */
package com.arcsoft.privarex.fragment;

import android.view.View;
import android.widget.AdapterView;

class SceneClickListener implements AdapterView.OnItemClickListener {
    private final MyLinkageFragment owner;

    SceneClickListener(MyLinkageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        owner.hideSceneDialog();
        owner.showProgress();
        // The dialog list has no header, so position indexes scenes directly.
        owner.loadDevices(owner.scenes.get(position).sceneId);

        if (owner.listener != null) {
            owner.listener.onSceneSelected(owner.scenes.get(position).sceneName);
        }
    }
}
