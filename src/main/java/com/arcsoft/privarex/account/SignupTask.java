/*
 * Runs one cloud signup off the calling thread. doInBackground passes the fields to
 * CoreCloudAPI.signup, which fills accountInfo. onPostExecute wraps that info and the password in
 * an AccountBean for the callback.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * Creates a cloud account, by e-mail address and password or by phone number with the check code
 * sent to it, and hands the result code and the new account to the callback.
 */
public class SignupTask extends BackgroundTask<Void, Void, Integer>
{
    private final String account;

    private final String password;

    private final String checkCode;

    private final int subscribe;

    private final SignupCallback callback;

    /**
     * Shared by the two phases: signup writes it in the background, and onPostExecute reads it
     * afterwards.
     */
    private final CoreCloudDef.CoreAccountInfo accountInfo = new CoreCloudDef.CoreAccountInfo();

    public SignupTask(String account, String password, int subscribe, SignupCallback callback)
    {
        // A null check code is the e-mail path that the class comment names; the phone path needs
        // the five-argument constructor.
        this(account, password, null, subscribe, callback);
    }

    public SignupTask(String account, String password, String checkCode, int subscribe,
            SignupCallback callback)
    {
        this.account = account;
        this.password = password;
        this.checkCode = checkCode;
        this.subscribe = subscribe;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        // The password and the check code are not logged.
        Logger.debug("SignupTask", String.format("Signup start, account=[%s], subscribe=[%s]", account, subscribe));

        int ret = CoreCloudAPI.getInstance().signup(account, password, checkCode, subscribe, accountInfo);

        Logger.debug("SignupTask", String.format("Signup end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (callback != null)
        {
            // The AccountBean is built whatever the code, so a receiver must check result before
            // using the account; after a failure it holds whatever signup left in accountInfo.
            callback.onSignupResult(result, new AccountBean(accountInfo, password));
        }
    }
}
