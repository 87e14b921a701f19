/*
 * Opens the new-issue screen for the current camera and then dismisses the dialog holding the
 * button. The camera's did is passed under the src extra key, which other listeners fill with the
 * source id instead.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.support.NewIssueActivity;

class NewIssueClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    final AlertDialog dialog;

    NewIssueClickListener(PlayerBarController controller, AlertDialog alertDialog) {
        owner = controller;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(owner.activity, NewIssueActivity.class);
        intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getDid());
        owner.activity.startActivity(intent);
        dialog.dismiss();
    }
}
