/*
 * Runs a password lookup for one account. doInBackground calls findPassword, which hands the
 * account to the static FindPassword call and returns its code. onPostExecute passes that code to
 * notifyResult, which logs it and calls the callback when one was given.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;

/**
 * <br>
 <b>功能：</b>账户找回密码<br>
 */
public class AccountQueryTask extends BackgroundTask {
    private String account;
    private AccountQueryCallback callback;
    private static final String TAG = AccountQueryTask.class.getSimpleName();

    public AccountQueryTask(String account, AccountQueryCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs params to be a Void array or null; otherwise it throws
        // ClassCastException.
        int ret = findPassword((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer ret = (Integer) result;
        notifyResult(ret);

    }

    protected Integer findPassword(Void... params) {
        Logger.info(TAG, String.format("doInBackground, account=[%s]", account));
        return CloseliSMB.FindPassword(account);
    }

    protected void notifyResult(Integer ret) {
        Logger.info(TAG, String.format("onPostExecute, ret=[%s]", ret));
        if (callback != null) {
            callback.onResult(ret);
        }
    }

}
