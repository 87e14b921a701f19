package com.arcsoft.privarex.smb;

/**
 * <br>
 <b>功能：</b>登录结果监听器<br>
 * <b>用法：</b>Task开始时注册，onPostExecute时调用<br>
 */
public interface LoginResultListener {
    /**
     * 接收登录结果，此结果包含用户发返回的用户信息
     *
     * @param result  包含用户返回的数据
     */
    void onResult(LoginResult result);
}
