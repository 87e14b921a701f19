/*
 * Binds a phone number to the account on a background thread: doInBackground fills a CoreBindParam
 * with the phone and check code and calls CoreCloudAPI.bindMobile, then onPostExecute hands that
 * integer result to the callback.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreBindParam;

public class BindPhoneNumberTask extends BackgroundTask<Void, Void, Integer>
{
    private final BindPhoneCallback callback;

    private final String phone;

    private final String checkCode;
    
    public BindPhoneNumberTask(String phone, String checkCode, BindPhoneCallback bindPhoneCallback)
    {
        this.phone = phone;
        this.checkCode = checkCode;
        callback = bindPhoneCallback;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
    	CoreBindParam param =  new CoreBindParam();
    	param.szMobile = phone;
    	param.szCheckCode = checkCode;
    	
        // The check code is masked as *** so only the phone number reaches the debug log.
        Logger.debug("BindPhoneNumberTask", String.format("Bind phone start, phone=[%s], code=[%s]", param.szMobile, "***"));
        
        int ret = CoreCloudAPI.getInstance().bindMobile(param);
        
        Logger.debug("BindPhoneNumberTask", String.format("Bind phone end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        notifyBindResult(result);
    }

    /**
     * Does nothing when no callback was passed, so the task can also run without anyone waiting on
     * the result.
     */
    protected void notifyBindResult(int result)
    {
        if (callback != null)
        {
            callback.onBindResult(result);
        }
    }
}
