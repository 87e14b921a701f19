/*
 * Receives the reply to a storage sub-command and always closes the activity's progress dialog. It
 * then branches on the reply's result code, and within that on the sent message's sub-command, to
 * choose a toast. Only a successful format leads to further work, which is a fresh usage load. A
 * reply whose sub-command matches none of 0, 1 or 87 closes the dialog and shows nothing.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.IqStorageResponse;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

/**
 * Handles replies to sendCommand. Command 0 shows returned data, 1 is unmount, and 87 is format.
 * Each command has its own success and failure message.
 */
class CameraSettingHemuC20LocalStorageStatusActivity$StorageCommandResultListener implements XmppResultListener {
    final CameraSettingHemuC20LocalStorageStatusActivity activity;

    CameraSettingHemuC20LocalStorageStatusActivity$StorageCommandResultListener(CameraSettingHemuC20LocalStorageStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String from, XmppMessage sent, XmppResponse received) {
        // The dialog is dismissed for every reply, including command values that match no branch.
        activity.dismissProgressDialog();
        // The result code comes from the reply, but the branches below read the sub-command from
        // the sent message. The outcome is therefore matched to what was requested.
        if (received.getResultCode() == 0)
        {
            // This cast is done only when the result code is 0. Only command 0 reads the response
            // data.
            IqStorageResponse response = (IqStorageResponse)received;
            if (sent.getSubCommand() == 0)
            {
                String data = response.getData();
                // For command 0, the device's data string is shown exactly as returned, without
                // formatting.
                DeviceUtils.showToast(activity.getApplicationContext(), data);
            }
            else if (sent.getSubCommand() == 1)
            {
                // An unmount reply only shows a toast here. Neither the layouts nor the activity's
                // state are changed.
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_umount_success));
            }
            else if (sent.getSubCommand() == 87)
            {
                // After a format the usage is reloaded, so the bar and the text reflect the
                // emptied card.
                activity.loadStorageInfo();
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_format_success));
            }
            // Returning here keeps the failure toasts below from also showing for a successful
            // reply.
            return;
        }
        // On a non-zero result, each known command shows its own failure message. Other commands
        // show nothing.
        if (sent.getSubCommand() == 0)
        {
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_list_get_failed));
            return;
        }
        if (sent.getSubCommand() == 1)
        {
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_umount_failed));
            return;
        }
        if (sent.getSubCommand() == 87)
        {
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_format_failed));
            return;
        }
    }
}
