/*
 * Reacts to a failed login. Codes 205, 201 and 211 go to onPasswordChanged, any other nonzero code
 * schedules message 11 after 5 seconds, and 0 does nothing.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;

class MainPhonePage$LoginListener implements LoginCallback {
    final MainPhonePage page;

    MainPhonePage$LoginListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onLoginResult(int error, AccountBean user) {
        if (error != 0) {
            if (error == 205 || error == 201 || error == 211) {
                page.onPasswordChanged();
            } else if (error == 103) {
                // Removing message 11 first keeps only one pending copy; codes other than 103 also
                // log a warning.
                page.mainHandler.removeMessages(11);
                page.mainHandler.sendEmptyMessageDelayed(11, 5000);
            } else {
                page.mainHandler.removeMessages(11);
                page.mainHandler.sendEmptyMessageDelayed(11, 5000);
                Logger.warn("MainPhonePage", "Please check the account info");
            }
        }
    }
}
