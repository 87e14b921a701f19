/*
 * Turns Back on a dialog into a full exit. It releases app resources, logs out of both the account
 * session and the push service, finishes the activity, then ends the process.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.upns.UPNSManager;

/**
 * Key listener for a blocking dialog where Back quits the app.
 */
class LoginActivity$ExitOnBackKeyListener implements DialogInterface.OnKeyListener {
   final LoginActivity activity;

   LoginActivity$ExitOnBackKeyListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Other keys and repeated Back events return false and are left to the dialog.
      boolean handled = false;
      // Back key: release everything and quit the process
      if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         // Resources, session and push are released before finish and System.exit, which kills the
         // process.
         IPCamApplication.releaseResources();
         UserSession.logout();
         UPNSManager.logout();
         this.activity.finish();
         System.exit(0);
         handled = true;
      }

      return handled;
   }
}
