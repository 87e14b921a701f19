package com.arcsoft.closeli.setting;

import com.talmera.aws.R;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.IqStorageResponse;
import com.arcsoft.closeli.xmpp.XmppMessage;
import com.arcsoft.closeli.xmpp.XmppResponse;
import com.arcsoft.closeli.xmpp.XmppResultListener;

/**
 * Handles replies to sendCommand. Command 0 shows returned data, 1 is unmount, and 87 is format.
 * Each command has its own success and failure message.
 */
class CameraSettingHemuC20LocalStorageStatusActivity$6 implements XmppResultListener {
    final CameraSettingHemuC20LocalStorageStatusActivity activity;

    CameraSettingHemuC20LocalStorageStatusActivity$6(CameraSettingHemuC20LocalStorageStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String from, XmppMessage sent, XmppResponse received) {
        // The dialog is dismissed for every reply, including command values that match no branch.
        activity.dismissProgressDialog();
        if (received.getResultCode() == 0)
        {
            // This cast is done only when the result code is 0. Only command 0 reads the response
            // data.
            IqStorageResponse response = (IqStorageResponse)received;
            if (sent.getCommand() == 0)
            {
                String data = response.getData();
                DeviceUtils.showMessage(activity.getApplicationContext(), data);
            }
            else if (sent.getCommand() == 1)
            {
                DeviceUtils.showMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_umount_success));
            }
            else if (sent.getCommand() == 87)
            {
                // After a format the usage is reloaded, so the bar and the text reflect the
                // emptied card.
                activity.loadStorageInfo();
                DeviceUtils.showMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_format_success));
            }
            return;
        }
        // On a non-zero result, each known command shows its own failure message. Other commands
        // show nothing.
        if (sent.getCommand() == 0)
        {
            DeviceUtils.showMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_list_get_failed));
            return;
        }
        if (sent.getCommand() == 1)
        {
            DeviceUtils.showMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_umount_failed));
            return;
        }
        if (sent.getCommand() == 87)
        {
            DeviceUtils.showMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_format_failed));
            return;
        }
    }
}
