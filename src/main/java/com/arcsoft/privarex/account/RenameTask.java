/*
 * Runs CoreCloudAPI.renameFile in the background with the constructor's values and hands the
 * integer it returns to the callback on the main thread.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;

/**
 * Renames a cloud clip, given by its file id and the camera it came from, and reports the raw
 * return code to the callback.
 */
public class RenameTask extends BackgroundTask<String, Void, Integer>
{
    private final String fileId;

    private final String deviceId;

    private final String newName;

    private final RenameCallback callback;

    public RenameTask(String fileId, String deviceId, String newName, RenameCallback callback)
    {
        this.fileId = fileId;
        this.deviceId = deviceId;
        this.newName = newName;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        // Every argument is logged here, including the new name.
        Logger.debug("RenameTask", String.format("Rename start, file=[%s], device=[%s], name=[%s]", fileId, deviceId, newName));

        int ret = CoreCloudAPI.getInstance().renameFile(fileId, deviceId, newName);

        Logger.debug("RenameTask", String.format("Rename end, ret=[%s]", ret));
        return Integer.valueOf(ret);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // A null callback lets the rename run, and its result is dropped.
        if (callback != null)
        {
            callback.onResult(result);
        }
    }
}
