/*
 * Sends a phone number, device id and check code to the SDK's device check-code verification in
 * doInBackground. It then passes the integer result to an optional VerifyCallback in
 * onPostExecute. SmbManager.startVerifyCheckCode creates and executes it.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;

public class VerifyCheckCodeTask extends BackgroundTask<Void, Void, Integer> {
    private static final String TAG = VerifyCheckCodeTask.class.getSimpleName();

    private final String phone;
    private final String deviceId;
    private final String checkCode;

    private final VerifyCallback listener;

    public VerifyCheckCodeTask(String phone, String deviceId, String checkCode,
                               VerifyCallback listener) {
        super();

        this.phone = phone;
        this.deviceId = deviceId;
        this.checkCode = checkCode;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Logs the phone and device id but not the check code.
        Logger.info(TAG, String.format("doInBackground, phone=[%s], deviceId=[%s]", phone
                , deviceId));

        return CloseliSMB.VerifyDeviceCheckCode(phone, deviceId, checkCode);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        Logger.info(TAG, "onPostExecute");
        // The listener may be null, in which case the result is dropped.
        if (null != listener) {
            listener.onVerifyResult(integer);
        }
    }
}
