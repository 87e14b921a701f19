/*
 * Unchecks the title view of the select-all menu whenever the select dialog closes; that view is
 * cast to Checkable here and to TextView elsewhere, so it must be both.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.widget.Checkable;

import com.talmera.aws.R;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final VideoMultiSelectBar owner;

    DialogDismissListener(VideoMultiSelectBar owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Checkable selectList = (Checkable) owner.selectAllMenu.findViewById(R.id.titlename);
        if (selectList != null)
            selectList.setChecked(false);
    }
}
