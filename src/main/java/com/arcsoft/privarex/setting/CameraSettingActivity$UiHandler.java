/*
 * Maps message codes to UI changes on the settings activity: online or offline state, the removal
 * timeout, the fisheye install mode text, the record mode text and the SD card status text. Any
 * other code, 5 included, does nothing here. The XMPP result listener cancels a pending code 4
 * once the camera confirms removal, so the timeout branch only runs when no confirmation arrives
 * in time.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;

class CameraSettingActivity$UiHandler extends Handler
{

    @Override
    public void handleMessage(Message message)
    {
        // 2 and 3 carry the online and offline results; 4 is the removal timeout.
        if(message.what == 2)
        {
            // Both the online and the offline result run the update check after the state is
            // shown.
            activity.showOnlineState(true);
            activity.checkUpdate();
        } else
        if(message.what == 3)
        {
            activity.showOnlineState(false);
            activity.checkUpdate();
        } else
        if(message.what == 4)
        {
            Logger.info("CameraSetting", "removecamera--receive: RemoveCameraTimeout");
            // The progress dialog is closed before the delete broadcast, the same order the
            // unregister task uses.
            activity.dismissProgress();
            // When the timeout fires, deletion is broadcast even without confirmation.
            activity.broadcastDeleteCamera();
        } else
        if(message.what == 6)
        {
            // Message 6 needs both the text view and the profile. If either is missing, neither
            // the text nor the activity result changes.
            if(activity.installModeText != null && activity.profile != null)
            {
                // Position 1 shows the top-mount text. Any other value, 0 included, shows the wall
                // text.
                activity.installModeText.setText(activity.profile.iFisheyeInstallPos == 1 ? R.string.setting_install_mode_top : R.string.setting_install_mode_wall);
                Intent intent = new Intent();
                intent.putExtra("com.talmera.aws.FisheyeInstallPos", activity.profile.iFisheyeInstallPos);
                // The install position is returned to the caller as RESULT_OK.
                activity.setResult(-1, intent);
            }
        } else
        if(message.what == 7)
        {
            // The switch runs only when the text view, the profile and its SD card record are all
            // present; otherwise the fallback further down applies.
            if(activity.recordModeText != null && activity.profile != null && activity.profile.cSDCard != null)
            {
                // 1 none, 2 event, 3 continuous; unknown values and a missing profile both show
                // event.
                switch(activity.profile.cSDCard.recordModel)
                {
                case 1: // '\001'
                    activity.recordModeText.setText(R.string.setting_record_mode_none);
                    break;

                case 2: // '\002'
                    activity.recordModeText.setText(R.string.setting_record_mode_event);
                    break;

                case 3: // '\003'
                    activity.recordModeText.setText(R.string.setting_record_mode_continuous);
                    break;

                default:
                    activity.recordModeText.setText(R.string.setting_record_mode_event);
                    break;
                }
            } else
            if(activity.recordModeText != null)
            {
                // Shows event whenever the profile is missing.
                activity.recordModeText.setText(R.string.setting_record_mode_event);
            }
        } else
        if(message.what == 8)
        {
            // As with message 7, a missing profile or SD card record falls back to the none text
            // whenever the view exists.
            if(activity.sdcardStatusText != null && activity.profile != null && activity.profile.cSDCard != null)
            {
                // 1 none, 2 abnormal, 3 normal; any other value shows none.
                switch(activity.profile.cSDCard.status)
                {
                case 1: // '\001'
                    activity.sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                    break;

                case 2: // '\002'
                    activity.sdcardStatusText.setText(R.string.setting_sdcard_status_unnormal);
                    break;

                case 3: // '\003'
                    activity.sdcardStatusText.setText(R.string.setting_sdcard_status_normal);
                    break;

                default:
                    activity.sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                    break;
                }
            } else
            if(activity.sdcardStatusText != null)
            {
                // Example: a loaded profile without an SD card record lands here and shows none.
                activity.sdcardStatusText.setText(R.string.setting_sdcard_status_none);
            }
        }
    }

    /**
     * The activity whose views and profile every message updates. It is set once in the
     * constructor.
     */
    final CameraSettingActivity activity;

    CameraSettingActivity$UiHandler(CameraSettingActivity settingactivity)
    {
        // The no-argument Handler constructor binds to the looper of the creating thread. Because
        // the messages change views, the handler has to be created on the UI thread.
        super();
        activity = settingactivity;
    }
}
