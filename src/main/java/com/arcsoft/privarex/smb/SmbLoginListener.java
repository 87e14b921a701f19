/*
 * Receives the SmbLoginResult that BindingTask builds after each login attempt.
 */
package com.arcsoft.privarex.smb;

/**
 * <br>
 <b>功能：</b>登录结果监听器<br>
 * <b>用法：</b>Task开始时注册，onPostExecute时调用<br>
 */
public interface SmbLoginListener {
    void onResult(SmbLoginResult result);
}
