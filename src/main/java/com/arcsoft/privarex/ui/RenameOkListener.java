/*
 * Validates the name typed in the rename dialog and, when it differs from the clip's current name,
 * starts the rename through the owner.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.homelink.entity.RecordVideoInfo;

class RenameOkListener implements DialogInterface.OnClickListener {
    final VideoMultiSelectBar owner;
    final EditText nameInput;
    final RecordVideoInfo video;
    final View dialogView;

    RenameOkListener(VideoMultiSelectBar owner, EditText nameInput,
                     RecordVideoInfo video, View dialogView) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.video = video;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setDialogEnabled(false) comes first and is reversed only for a non-empty name; an empty
        // or blank entry gets only a toast, and dismiss is not called.
        DialogBuilder.setDialogEnabled(dialog, false);
        owner.newName = nameInput.getText().toString().trim();
        if (owner.newName == null || owner.newName.trim().equals("")) {
            DeviceUtils.showToast(owner.context, owner.context.getResources().getString(R.string.clip_name_empty));
        } else {
            DialogBuilder.setDialogEnabled(dialog, true);
            // An unchanged name closes the dialog with no request, so the menu stays open and no
            // loading is shown.
            if (!owner.newName.equals(owner.originalName)) {
                owner.renameVideo(video, owner.newName);
            }
            DeviceUtils.hideKeyboard(owner.context, dialogView);
            dialog.dismiss();
        }
    }
}
