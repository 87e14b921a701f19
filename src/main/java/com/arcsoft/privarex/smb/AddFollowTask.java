/*
 * Adds a follow of the given type from a user to a target id. doInBackground calls addUserFollow,
 * which logs the arguments and returns the code from AddUserFollow. onPostExecute hands that code
 * to notifyResult, which logs it and calls the callback if set.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;

/**
 * <br>
 <b>功能：</b>加关注<br>
 */
public class AddFollowTask extends BackgroundTask {
    private final AddFollowCallback callback;
    private final int userId;
    private final int followType;
    private final String targetId;
    private static final String TAG = AddFollowTask.class.getSimpleName();

    public AddFollowTask(int userId, int followType, String targetId, AddFollowCallback callback) {
        this.userId = userId;
        this.followType = followType;
        this.targetId = targetId;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        Logger.info(TAG, "onPreExecute");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a Void array or null, or the cast throws ClassCastException; the int is
        // boxed to Integer.
        int ret = addUserFollow((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer ret = (Integer) result;
        notifyResult(ret);
    }

    protected Integer addUserFollow(Void... params) {
        Logger.info(TAG, String.format("doInBackground, user=[%s], type=[%S], id=[%s]", userId, followType, targetId));
        return CloseliSMB.AddUserFollow(userId, followType, targetId);
    }

    protected void notifyResult(Integer ret) {
        Logger.info(TAG, String.format("onPreExecute, ret=[%s]", ret));
        if (callback != null) {
            // A null callback just skips delivery, and the code is still logged.
            callback.onResult(ret);
        }
    }

}
