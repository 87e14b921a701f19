/*
 * Verifies a phone check code on a background thread: doInBackground fills a CoreVerifyParam with
 * the phone, code and type and calls CoreCloudAPI.verifyCheckCode, and onPostExecute returns the
 * integer result to the callback together with the phone and code it checked.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef.CoreVerifyParam;

public class VerifyCheckCodeTask extends BackgroundTask<Void, Void, Integer>
{
    private final VerifyCheckCodeCallback callback;

    private final String phone;

    private final String checkCode;
    
    /**
     * Passed unchanged as szType and shown in the debug log.
     */
    private final int type;
    
    public VerifyCheckCodeTask(String phone, String checkCode, int verficode_type, VerifyCheckCodeCallback verifyCheckCodeCallback)
    {
        this.phone = phone;
        this.checkCode = checkCode;
        this.type = verficode_type;
        callback = verifyCheckCodeCallback;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
    	// The code is masked as *** in the log, while phone and type are logged as they are.
    	Logger.debug("VerifyCheckCodeTask", String.format("verify check code start, phone=[%s], code=[%s], type=[%s]", phone, "***", type));
    	CoreVerifyParam param = new CoreVerifyParam();
    	param.szMobile =  phone;
    	param.szCheckCode = checkCode;
    	param.szType = type;
        
        int ret = CoreCloudAPI.getInstance().verifyCheckCode(param);
        
        Logger.debug("VerifyCheckCodeTask", String.format("verify check code end, result=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        notifyVerifyResult(result);
    }

    protected void notifyVerifyResult(Integer result)
    {
        if (callback != null)
        {
            // Handing back phone and code lets the caller act on them without keeping its own
            // copy.
            callback.onVerifyResult(phone, checkCode, result);
        }
    }
}
