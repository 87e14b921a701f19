/*
 * Callbacks for scene name reports and scene dialog visibility changes.
 */
package com.arcsoft.privarex.fragment;

public interface SceneSelectionListener {
    void onSceneSelected(String scene);

    void onDialogVisibilityChanged(boolean show);
}
