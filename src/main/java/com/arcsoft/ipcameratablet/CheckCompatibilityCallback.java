/*
 * Decides whether a client update must be forced from a compatibility result, then starts the
 * client version check with that flag. onResult stops early when the page is destroyed, the result
 * is null, failFlag is nonzero or clientNewest is 2. Otherwise the flag is true if clientNewest is
 * 0, or if any camera in currentCameras, then in newestCameras, has iType 0. The same srcIds and
 * version are passed on to UpdateHelper.checkClientVersion along with the flag.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.tasks.CheckAppUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCompatibilityRet;

class CheckCompatibilityCallback implements CheckAppUpdateCallback {
    final MainTabletPage owner;
    final String[] srcIds;
    final String version;

    CheckCompatibilityCallback(MainTabletPage owner, String[] srcIds, String version) {
        this.owner = owner;
        this.srcIds = srcIds;
        this.version = version;
    }

    @Override
    public void onResult(CheckCompatibilityRet ret) {
        if (owner.isDestroyed() || ret == null || ret.failFlag != 0 || ret.clientNewest == 2)
            return;
        boolean forceUpgrade = ret.clientNewest == 0;
        boolean devForceUpgrade = false;
        if (!forceUpgrade) {
            // For example, clientNewest 1 with current iTypes [1, 0] sets the flag at the second
            // camera, and the newestCameras scan is skipped.
            for (CheckCameraInfo cam : ret.currentCameras) {
                devForceUpgrade = cam.iType == 0;
                if (devForceUpgrade)
                    break;
            }
        }
        if (!forceUpgrade && !devForceUpgrade) {
            for (CheckCameraInfo cam : ret.newestCameras) {
                devForceUpgrade = cam.iType == 0;
                if (devForceUpgrade)
                    break;
            }
        }
        final boolean forceUpgrade2 = devForceUpgrade | forceUpgrade;
        UpdateHelper.checkClientVersion(srcIds, version, new CheckCompatibilityCallback$ClientUpdateCallback(this, forceUpgrade2));
    }
}
