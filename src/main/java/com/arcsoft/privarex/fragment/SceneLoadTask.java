package com.arcsoft.privarex.fragment;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.model.Scene;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.List;

/**
 * Fetches the scene list off the main thread. Any failure becomes a null result.
 */
class SceneLoadTask extends BackgroundTask {
    final MyLinkageFragment owner;

    SceneLoadTask(MyLinkageFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadScenes((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onScenesLoaded((List<Scene>) result);
    }

    protected List<Scene> loadScenes(Void... params) {
        List<Scene> result = null;
        try {
            result = PurchaseManager.getSceneInfoList();
        } catch (Exception e) {
            Logger.debug("MyLinkageFragment", String.format("load scene list failed: %s", e.getMessage()));
        }
        return result;
    }

    protected void onScenesLoaded(List<Scene> result) {
        if (result != null && !result.isEmpty()) {
            owner.scenes = result;
            // Calls get(0), so only a non-empty scene list reaches here. The first scene's devices are
            // loaded by default.
            owner.loadDevices(owner.scenes.get(0).sceneId);
            owner.handler.sendEmptyMessage(1);
        } else {
            // On failure or an empty list no device load follows, so the progress dialog has to be dismissed here.
            owner.dismissProgress();
        }
    }
}
