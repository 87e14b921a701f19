/*
 * Runnable that ends an update whose download timed out, by calling finishUpdate with error code
 * -1 and error display on.
 */
package com.arcsoft.ipcameratablet;

class DownloadTimeoutRunnable implements Runnable
{
    final UpdateProgressListener listener;

    final String srcId;

    DownloadTimeoutRunnable(UpdateProgressListener listener, String srcId)
    {
        this.listener = listener;
        this.srcId = srcId;
    }

    @Override
    public void run()
    {
        listener.finishUpdate(srcId, -1, true);
    }
}
