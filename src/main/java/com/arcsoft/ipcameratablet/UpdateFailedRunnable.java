/*
 * Runnable, posted to the main handler by UpdateProgressListener.onFailed, that ends a failed
 * update by calling finishUpdate with the given error code and error display on.
 */
package com.arcsoft.ipcameratablet;

class UpdateFailedRunnable implements Runnable
{
    final UpdateProgressListener listener;

    final String srcId;

    final int errorCode;

    UpdateFailedRunnable(UpdateProgressListener listener, String srcId, int errorCode)
    {
        this.listener = listener;
        this.srcId = srcId;
        this.errorCode = errorCode;
    }

    @Override
    public void run()
    {
        listener.finishUpdate(srcId, errorCode, true);
    }
}
