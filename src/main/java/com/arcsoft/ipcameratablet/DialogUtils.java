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
    public static void showAlert(Context paramContext, String paramString1, String paramString2, final DialogInterface.OnClickListener paramDialogInterface) {
		DialogInterface.OnClickListener temp = new DialogUtils$1(paramDialogInterface);
		if (DeviceUtils.getSdkVersion() < 11) {
			AlertDialog dialog = new AlertDialog.Builder(paramContext)
					.setTitle(paramString1)
					.setMessage(paramString2)
					.setPositiveButton(R.string.btn_ok, 
							temp)
					.create();
			dialog.setCancelable(false);
			dialog.show();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(paramContext,
			AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(paramString1)
					.setMessage(paramString2)
					.setPositiveButton(R.string.btn_ok,
							temp)
					.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}
}
