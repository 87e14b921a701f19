/*
 * Removes a user's follow of the given type for a target id. doInBackground calls
 * deleteUserFollow, which logs the arguments and returns the code from DeleteUserFollow.
 * onPostExecute passes that code through notifyResult to the callback when one is set.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.CloseliSMB;

public class DeleteFollowTask extends BackgroundTask {
    private final DeleteFollowCallback callback;
    private final int userId;
    private final int followType;
    private final String targetId;
    private static final String TAG = DeleteFollowTask.class.getSimpleName();

    public DeleteFollowTask(int userId, int followType, String targetId, DeleteFollowCallback callback) {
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
        // The Void[] cast throws ClassCastException unless params is a Void array or null.
        int ret = deleteUserFollow((Void[]) params);
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result must be a non-null Integer, because the callback takes an int and unboxing
        // null throws.
        Integer ret = (Integer) result;
        notifyResult(ret);

    }

    protected Integer deleteUserFollow(Void... params) {
        Logger.info(TAG, String.format("doInBackground, user=[%s], type=[%S], id=[%s]", userId, followType, targetId));
        return CloseliSMB.DeleteUserFollow(userId, followType, targetId);
    }

    protected void notifyResult(Integer ret) {
        Logger.info(TAG, String.format("onPreExecute, ret=[%s]", ret));
        if (callback != null) {
            callback.onResult(ret);
        }
    }

}
