/*
 * Worker thread that carries out a camera-group add, edit or delete on the server for
 * CameraGroupActivity, and mirrors a successful result in the local group database. The action
 * string selects the branch, and any other value does nothing. On success, add and edit close the
 * activity, with edit also returning the group id as a result, while delete sends message 1 to the
 * activity's handler. On failure each branch shows a toast and dismisses progress. Every activity
 * call here runs on this thread, not the main thread.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.content.Intent;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.esd.Ret_CourseInfo;

class GroupOperationThread extends Thread {
    private CameraGroup group;
    private String action;
    final CameraGroupActivity activity;

    GroupOperationThread(CameraGroupActivity activity, CameraGroup group, String action) {
        super();
        this.activity = activity;
        this.group = group;
        this.action = action;
    }

    @Override
    public void run() {
        super.run();
        if (action.equals("add")) {

            // A null group id asks the server to create the group; the new id comes back in iData.
            Ret_CourseInfo ret = PurchaseManager.addOrUpdateGroup(UserSession.getToken(), group.getName(), null, group.getCameraIds());
            if (ret.ret == 0) {
                int groupId = ret.iData;
                // When the id is -1, nothing is saved and none of the steps that close the
                // activity run.
                if (groupId != -1) {
                    group.setGroupId(String.valueOf(groupId));
                    GroupDbHelper.saveGroup(activity.getContentResolver(), group);
                    activity.dismissProgress();
                    DeviceUtils.hideKeyboard(activity, activity.groupNameInput);
                    activity.finish();
                }
            } else {
                DeviceUtils.showToast(activity, activity.getString(R.string.hemu_group_add_failed));
                activity.dismissProgress();
            }
        } else if (action.equals("edit")) {

            // Passing the existing id makes the same call update the group instead of creating
            // one.
            Ret_CourseInfo updateResult = PurchaseManager.addOrUpdateGroup(UserSession.getToken(), group.getName(), group.getGroupId(), group.getCameraIds());
            if (updateResult.ret == 0) {

                // The local save and the returned id come from the activity's selectedGroup, not
                // from the group given to this thread.
                GroupDbHelper.saveGroup(activity.getContentResolver(), activity.selectedGroup);
                activity.dismissProgress();
                Intent in = new Intent();
                in.putExtra("groupId", activity.selectedGroup.getGroupId());
                activity.setResult(Activity.RESULT_OK, in);

                DeviceUtils.hideKeyboard(activity, activity.groupNameInput);
                activity.finish();
            } else {
                DeviceUtils.showToast(activity, activity.getString(R.string.hemu_group_update_failed));
                activity.dismissProgress();
            }
        } else if (action.equals("delete")) {
            // Returns a plain status code, where 0 means success, unlike the Ret_CourseInfo of add
            // and edit.
            int deleteResult = PurchaseManager.deleteGroup(UserSession.getToken(), group.getGroupId());
            Logger.debug("CameraGroupActivity", String.format("groupDelete result: %d", deleteResult));
            if (deleteResult == 0) {
                GroupDbHelper.deleteGroup(activity.getContentResolver(), group.getGroupId());
                // The follow-up after a delete is left to the activity's handler through message
                // 1.
                activity.handler.sendEmptyMessage(1);
            } else {
                DeviceUtils.showToast(activity, activity.getString(R.string.hemu_group_delete_failed));
                activity.dismissProgress();
            }
        }
    }

}
