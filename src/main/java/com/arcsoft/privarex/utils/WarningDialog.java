/*
 * Keeps at most one AlertDialog open per instance: both show methods first call dismiss, then
 * build a new dialog on the activity, show it and keep it in dialog, so the next show or dismiss
 * can close it. The context is used only to look up the system OK and Cancel texts.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * One warning dialog of an activity at a time: a message with an OK button, or a confirmation
 * whose buttons run the given listeners. Showing a new one replaces the one shown.
 */
public class WarningDialog {
    private final Context context;
    private final Activity activity;
    /**
     * The dialog currently shown, or null after dismiss or before the first show.
     */
    private AlertDialog dialog;

    public WarningDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void showMessage(String title, String message) {
        // Closing the previous dialog first keeps at most one open.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(android.R.string.ok), null)
                .show();
    }

    /**
     * The buttons keep the dialog open; their listeners decide when to dismiss it. A null button
     * text gives the system's OK or Cancel.
     */
    public void showConfirm(String title, String message, View.OnClickListener confirm,
            View.OnClickListener cancel, String confirmText, String cancelText) {
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText != null ? confirmText : context.getString(android.R.string.ok), null)
                .setNegativeButton(cancelText != null ? cancelText : context.getString(android.R.string.cancel), null)
                .show();
        // getButton returns the buttons only after show, so these calls must follow it; a click
        // listener set on the button itself replaces the default close-on-click handling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirm);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancel);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second dismiss call do nothing.
            dialog = null;
        }
    }
}
