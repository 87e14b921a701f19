package com.arcsoft.privarex.smb;

/**
 * <br>
 <b>功能：</b>请求验证码回调<br>
 * <b>用法：</b>请求后，收到通知调用<br>
 */
public interface CheckCodeListener {
    /**
     * 
     * @param ret
     *            请求发送结果
     */
    void onResult(int ret);
}
