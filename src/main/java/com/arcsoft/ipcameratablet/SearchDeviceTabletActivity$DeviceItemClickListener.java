/*
 * Handles a tap on a found camera during setup state 1001. In cloud mode it shows progress, then
 * either loads the device config at once or starts a login whose outcome goes to
 * LoginResultCallback. In local mode, trial mode or SDK type 2 it starts a time zone sync for the
 * tapped camera and advances the activity's state.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Device list click handler; only state 1001 reacts.
 */
class SearchDeviceTabletActivity$DeviceItemClickListener implements AdapterView.OnItemClickListener {
   final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$DeviceItemClickListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      switch(activity.currentState) {
      case 1001:
         // Only positions inside the device list are handled.
         if(position < activity.devices.size()) {
            DeviceItem device = activity.devices.get(position);
            // A null entry in the device list is skipped without any message.
            if(device != null) {
               // Cloud mode: the account must be signed in before the device config is loaded.
               if(!AppConfig.localOnly && !AppConfig.trialMode && AppConfig.appMode.getSdkType() != 2) {
                   activity.showProgress(null, activity.getString(R.string.msg_22));
                  // Login states other than 0 and 2 are taken as already signed in, so login is
                  // skipped.
                  if(UserSession.loginState != 0 && UserSession.loginState != 2) {
                      activity.loadDeviceConfig();
                     break;
                  }

                  // A false return means the login never started, so no callback will come; the
                  // progress is cleared here and setup moves on.
                  if(!UserSession.login(activity, activity.username, activity.password, activity.cloudToken, activity.unifiedId, new SearchDeviceTabletActivity$DeviceItemClickListener$LoginResultCallback( this))) {
                     activity.dismissProgress();
                     DeviceUtils.showToast(activity.getBaseContext(), activity.getString(R.string.msg_25));
                      activity.gotoNextScreen();
                     break;
                  }

                  // The login started, so progress stays on screen and the result is left to
                  // LoginResultCallback.
                  break;
               }

               (new SearchDeviceTabletActivity$DeviceItemClickListener$TimeZoneSyncTask(this, device)).execute((Void[]) null);
               // The sync task runs in the background, so the state advances without waiting for
               // the time zone read or write.
               activity.handleStateChange(activity.currentState);
            }
         }
      // Case 1001 falls through to here, which does no harm because default is empty.
      default:
      }
   }
}
