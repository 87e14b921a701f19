/*
 * Logs in with an account and the Md5Util.md5 digest of its password through LeCam.SMBLogin.
 * onLoginResult wraps the response, with the account and the plain password, in an SmbLoginResult.
 * On success it passes that result to SmbManager.setStateListener, then hands it to the listener
 * if one was given.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_CourseInfo;

/**
 * 使用账号和密码摘要进行SMB登录
 * 
 */
public class BindingTask extends BackgroundTask {
    private String account, password;

    private SmbLoginListener callback;
    private static final String TAG = RegistrationTask.class.getSimpleName();

    public BindingTask(String account, String password, SmbLoginListener cb) {
        this.account = account;
        this.password = password;
        this.callback = cb;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");

    }

    @Override
    protected Object doInBackground(Object[] params) {
        Ret_CourseInfo ret = login((Void[]) params);
        return ret;
    }

    protected Ret_CourseInfo login(Void... params) {
        Logger.info(TAG, String.format("doInBackgound, user=[%s]", account));
        Ret_CourseInfo ret = LeCam.SMBLogin(account, Md5Util.md5(password));
        return ret;
    }

    @Override
    protected void onPostExecute(Object r) {
        Ret_CourseInfo ret = (Ret_CourseInfo) r;
        onLoginResult(ret);

    }

    protected void onLoginResult(Ret_CourseInfo ret) {
        // ret is read without a null check, so the login call must return a response object.
        Logger.info(TAG, String.format("onPostExecute, ret=[%s], name=[%s]", ret.ret, ret.sData));

        SmbLoginResult result = new SmbLoginResult();
        result.account = account;
        result.password = password;
        result.setInfo(ret);

        // Only code 0 passes the result to SmbManager. This happens before the listener runs, so
        // the listener already sees the manager updated.
        if (ret.ret == 0) {
            // 登陆成功
            SmbManager.getInstance().setStateListener(result);
        }

        if (callback != null) {
            callback.onResult(result);
        }
    }

}
