/*
 * Tells the listener the scene dialog is hidden each time it is dismissed, whether by a scene tap
 * through hideSceneDialog or otherwise.
 */
package com.arcsoft.privarex.fragment;

import android.content.DialogInterface;

class SceneDismissListener implements DialogInterface.OnDismissListener {
    private final MyLinkageFragment owner;

    SceneDismissListener(MyLinkageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (owner.listener != null) {
            owner.listener.onDialogVisibilityChanged(false);
        }
    }
}
