/*
 * Shows a modal alert with a single OK button. On API 11 and above it uses a builder themed Holo
 * Light, and below that a plain builder.
 */
package com.arcsoft.ipcameratablet;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

@TargetApi(11)
public class DialogUtils {

    @TargetApi(11)
    public static void showAlert(Context context, String title, String message, final DialogInterface.OnClickListener listener) {
		// The caller's listener is wrapped once, so both branches share the same OK handler.
		DialogInterface.OnClickListener okListener = new DialogUtils$OkButtonListener(listener);
		if (DeviceUtils.getSdkVersion() < 11) {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(R.string.btn_ok, 
							okListener)
					.create();
			// Not cancelable, so back presses and touches outside the dialog don't dismiss it; the
			// OK button is the only way to close it.
			dialog.setCancelable(false);
			dialog.show();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(context,
			AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(R.string.btn_ok,
							okListener)
					.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}
}
