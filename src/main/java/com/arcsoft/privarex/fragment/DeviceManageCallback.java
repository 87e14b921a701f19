/*
 * Lets the host learn which scene is active and when the scene dialog closes.
 */
package com.arcsoft.privarex.fragment;

public interface DeviceManageCallback {

    void onSceneSelected(String sceneName);

    void onDialogVisibilityChanged(boolean isShown);
}
