/*
 * Keeps one connection-error dialog for the login screen in step with the network state reported
 * by NetworkChecker. registerListener and unregisterListener bracket the listening period.
 * refreshNetworkState pushes the current state through the same onResult path. The dialog is built
 * on the first failure and reused after that.
 */
package com.arcsoft.privarex.ui.login;

import android.app.AlertDialog;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.callback.ResultCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;

class NetworkStateHandler implements ResultCallback
{
    final LoginActivity activity;

    /**
     * 网络异常等情况下显示的提示框
     */
    private AlertDialog dialog;

    NetworkStateHandler(LoginActivity activity)
    {
        this.activity = activity;
    }

    // 注册网络状态的异步监听
    public void registerListener()
    {
        NetworkChecker.addListener(this);
    }

    // 取消注册网络状态的异步监听
    public void unregisterListener()
    {
        NetworkChecker.removeListener(this);
        // Only unregistering drops the dialog reference; a dismiss from onResult or from the OK
        // button keeps it for the next failure.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void refreshNetworkState()
    {
        onResult(NetworkChecker.isNetworkAvailable());
    }

    @Override
    public void onResult(boolean networkAvailabled)
    {
        if (!networkAvailabled) {
            showConnectionError();
        } else if (dialog != null) // 网络联通上时如果提示框存在，关闭提示框
        {
            dialog.dismiss();
        }
    }

    /**
     * 网络异常情况下显示的提示框
     */
    final void showConnectionError()
    {
        // Built once; calling show() on a dialog that is already showing leaves it as it is, so
        // repeated offline reports do not stack dialogs.
        if (dialog == null) {
            dialog = DialogBuilder.newBuilder(activity)
                    .setTitle(activity.getString(R.string.could_not_connect))
                    .setMessage(String.format(activity.getString(R.string.wifi_3g_invalid), DeviceUtils.getAppName(activity)))
                    .setPositiveButton(activity.getString(R.string.btn_ok), new DismissClickListener(this))
                    .create();
            dialog.setCancelable(true);
        }
        dialog.show();
    }
}
