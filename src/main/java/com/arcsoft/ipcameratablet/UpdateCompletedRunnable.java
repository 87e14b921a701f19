/*
 * Runnable, posted to the main handler on update completion, that calls setUpdateCompleted for the
 * camera id with a new check requested.
 */
package com.arcsoft.ipcameratablet;

class UpdateCompletedRunnable implements Runnable
{
    final UpdateProgressListener listener;

    final String srcId;

    UpdateCompletedRunnable(UpdateProgressListener listener, String srcId)
    {
        this.listener = listener;
        this.srcId = srcId;
    }

    @Override
    public void run()
    {
        listener.setUpdateCompleted(srcId, true);
    }
}
