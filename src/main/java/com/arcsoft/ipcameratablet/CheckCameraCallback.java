/*
 * Handles the result of a camera update check. Each result is applied to the matching camera. A
 * failed check is retried while the camera's preview task still has retries left: the ids go to
 * the UI handler as message 12 after 30 seconds. Ids with no camera are removed from previewTasks.
 * The list is redrawn at the end.
 */
package com.arcsoft.ipcameratablet;

import android.os.Message;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.esd.CheckCameraRet;

import java.util.ArrayList;
import java.util.List;

class CheckCameraCallback implements CheckCameraUpdateCallback
{
    final MainTabletPage owner;

    CheckCameraCallback(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(List<String> srcIdList, CheckCameraRet[] checkResults, boolean needRefresh, boolean isPeriodic)
    {
        // Results are matched to ids by index. A null list, or lists of unequal length, skips
        // everything, including the redraw.
        if(srcIdList != null && checkResults != null && srcIdList.size() == checkResults.length)
        {
            List<String> retryList = new ArrayList<String>();

            String srcId;
            CameraInfo item;
            for(int i=0; i< srcIdList.size(); i++)
            {
                srcId = srcIdList.get(i);
                item = owner.getCameraInfo(srcId);
                if(item != null)
                {
                    item.applyUpdateCheck(checkResults[i]);
                    if (checkResults[i].iFailFlag != 0)
                    {
                        PreviewTask previewTask = owner.previewTasks.get(item.getSrcId());
                        if (previewTask == null)
                        {
                            // A PreviewTask made here is not put into previewTasks, so only its
                            // starting retryCount decides whether this id is retried.
                            previewTask = new PreviewTask(owner,item.getSrcId());
                        }
                        int countNow = previewTask.retryCount;
                        // Each retry uses up one count. Once retryCount reaches zero, the id is no
                        // longer retried.
                        if (countNow > 0)
                        {
                            previewTask.retryCount = previewTask.retryCount - 1;
                            retryList.add(item.getSrcId());
                        }
                    }
                }
                else
                {
                    owner.previewTasks.remove(srcIdList.get(i));
                }
            }

            if(retryList.size()>0)
            {
                Message msg = owner.uiHandler.obtainMessage(12,retryList);
                // needRefresh and isPeriodic travel as 1 or 0 in arg1 and arg2, along with the ids
                // to retry.
                msg.arg1 = needRefresh ? 1 : 0;
                msg.arg2 = isPeriodic ? 1 : 0;
                owner.uiHandler.sendMessageDelayed(msg,30000);
            }

            if (needRefresh)
            {
                if (!UpdateHelper.isChecking())
                {
                    // The update dialog is shown only when logged in and no message 9 is pending;
                    // otherwise unusedFlag is set instead.
                    if (PeerManager.isLoggedIn() && !owner.mainHandler.hasMessages(9))
                    {
                        owner.showUpdateDialog(null, isPeriodic);
                    }
                    else
                    {
                        owner.unusedFlag = true;
                    }
                }
            }
            owner.scheduleListRefresh();
        }
    }
}
