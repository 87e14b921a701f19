/*
 * Requests a check code for a phone number, country code and check type. doInBackground calls
 * requestCheckCode, which passes the three values to GetDeviceCheckCode and returns its code.
 * onPostExecute hands that code to notifyResult, which calls the listener if one was given.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;

/**
 * <br>
 <b>功能：</b>获取验证码<br>
 * <b>用法：</b>phone设置传入手机号码，checkType设置验证码的类型<br>
 */
public class LoginTask extends BackgroundTask {

    private final CheckCodeListener callback;
    private static final String TAG = LoginTask.class.getSimpleName();
    private final String phone;
    private final String checkType;
    private final String countryCode;

    public LoginTask(String phone, String countryCode, String checkType, CheckCodeListener callback) {

        this.phone = phone;
        this.countryCode = countryCode;
        this.checkType = checkType;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a Void array or null for this cast to succeed.
        int ret = requestCheckCode((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer ret = (Integer) result;
        notifyResult(ret);
    }

    protected Integer requestCheckCode(Void... params) {
        Logger.info(TAG, String.format("doInBackground, phone=[%s]", phone));
        return CloseliSMB.GetDeviceCheckCode(phone, countryCode, checkType);
    }

    protected void notifyResult(Integer ret) {
        // Unlike the other steps, this log line leaves out the result code.
        Logger.info(TAG, "onPostExecute");
        if (callback != null) {
            callback.onResult(ret);
        }
    }

}
