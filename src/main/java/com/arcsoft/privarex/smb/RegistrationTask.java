/*
 * Logs a user in against a server. login passes the user, password and server to the static Login
 * call. notifyResult logs the code and user name and wraps the response, with the user and
 * password, in a LoginResult. It passes that result to SmbManager.attachAccount on success, then
 * gives it to the listener.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;
import com.arcsoft.esd.Ret_SMBLogin;

/**
 * <br>
 <b>功能：</b>进行登录
 */
public class RegistrationTask extends BackgroundTask {
    private LoginResultListener callback;
    private static final String TAG = RegistrationTask.class.getSimpleName();
    private String user;
    private String password;
    private String server;

    public RegistrationTask(String user, String password, String server, LoginResultListener loginRet) {
        this.user = user;
        this.password = password;
        this.server = server;
        this.callback = loginRet;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a Void array or null; otherwise the cast throws ClassCastException.
        Ret_SMBLogin ret = login((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Ret_SMBLogin) result);
    }

    protected Ret_SMBLogin login(Void... params) {
        Logger.info(TAG, String.format("doInBackgound, user=[%s]", user));
        Ret_SMBLogin result = CloseliSMB.Login(this.user, this.password, this.server);
        return result;
    }

    protected void notifyResult(Ret_SMBLogin result) {
        Logger.info(TAG, String.format("onPostExecute, ret=[%s], name=[%s]", result.ret, result.user_Name));

        LoginResult ret = new LoginResult();
        ret.account = user;
        ret.password = password;
        ret.info = result;

        // Only code 0 attaches the account, and it is attached before the listener is called.
        if (result.ret == 0) {
            // 登陆成功
            SmbManager.getInstance().attachAccount(ret);
        }

        if (callback != null) {
            callback.onResult(ret);
        }
    }

}
