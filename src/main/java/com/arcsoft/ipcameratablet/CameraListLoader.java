/*
 * Runnable that starts a new CameraListTask each time it runs, passing itself so the task can
 * reach the owner page.
 */
package com.arcsoft.ipcameratablet;

class CameraListLoader implements Runnable
{
    final MainTabletPage owner;

    CameraListLoader(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        (new CameraListTask(this)).execute(new Void[0]);
    }
}
