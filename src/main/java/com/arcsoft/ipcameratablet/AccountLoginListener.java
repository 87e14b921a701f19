/*
 * Reacts to the account login result. Success does nothing. Result codes 205, 201 and 211 make the
 * owner page log out. Every other failure schedules message 11 on the owner's main handler, to
 * fire after 5 seconds.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;

class AccountLoginListener implements LoginCallback
{
    final MainTabletPage owner;

    AccountLoginListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(int nResultCode, AccountBean data)
    {
        if (nResultCode == 0)
        {
            // 登录成功
        }
        else if (nResultCode == 205  ||
                 nResultCode == 201 ||
                 nResultCode == 211)
        {
            // 登录失败 要求掉线重登陆
            owner.logoutForPasswordChange();
        }
        else
        {
            // 登录失败 重试登陆
            if (nResultCode == 103)
            {
                // Removing any queued message 11 first keeps only one retry pending, even when
                // several failures arrive in a row.
                owner.mainHandler.removeMessages(11);
                owner.mainHandler.sendEmptyMessageDelayed(11,
                                                          5000L);
            }
            else
            {
                owner.mainHandler.removeMessages(11);
                owner.mainHandler.sendEmptyMessageDelayed(11,
                                                          5000L);
                // This branch reschedules message 11 just as code 103 does, and also logs a
                // warning.
                Logger.warn("MainTabletPage", "Please check the account info");
            }
        }
    }
}
