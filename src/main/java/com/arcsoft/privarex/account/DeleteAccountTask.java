/*
 * Runs the cloud API's close call for the given username and password on a background task, then
 * hands its integer status to the optional callback in onPostExecute.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

public class DeleteAccountTask extends BackgroundTask {
    private final String tag = "DeleteAccountTask";
    private String username;
    private String password;
    private final DeleteAccountCallback listener;

    public DeleteAccountTask(String username, String password, DeleteAccountCallback listener) {
        super();
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    protected Integer deleteAccount(Void... params) {
        Logger.verbose(tag, String.format("Delete account start: username=[%s]", username));

        // The status is returned as the API gives it; any meaning of the code rests with the
        // callback.
        int result = CoreCloudAPI.getInstance().close(username, password);

        Logger.info(tag, "Delete account result: " + result);
        return result;
    }

    protected void notifyResult(Integer result) {
        if(listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteAccount((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        notifyResult((Integer) object);
    }
}
