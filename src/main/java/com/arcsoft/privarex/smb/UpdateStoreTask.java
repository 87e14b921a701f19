/*
 * Changes the password of an account. changePassword sends the account and new password to
 * ChangePassword and returns its code. onPostExecute hands that code to notifyResult, which logs
 * it and calls the callback when one is set.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;

/**
 * <br>
 <b>功能：</b>修改密码<br>
 */
public class UpdateStoreTask extends BackgroundTask {
    private final ResultCallback callback;
    private static final String TAG = UpdateStoreTask.class.getSimpleName();
    private final String account;
    private final String newPassword;

    public UpdateStoreTask(String account, String newPassword, ResultCallback callback) {
        this.account = account;
        this.newPassword = newPassword;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a Void array or null, or this cast throws ClassCastException.
        int ret = changePassword((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer ret = (Integer) result;
        notifyResult(ret);
    }

    protected Integer changePassword(Void... params) {
        // Only the step name is logged here, not the account or the password.
        Logger.info(TAG, "doInBackground");
        return CloseliSMB.ChangePassword(account, newPassword);
    }

    protected void notifyResult(Integer ret) {
        Logger.info(TAG, String.format("onPostExecute, ret=[%s]", ret));
        if (callback != null) {
            callback.onResult(ret);
        }
    }

}
