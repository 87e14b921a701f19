/*
 * Launches a forgot-password activity that is looked up by its full class name when clicked, so
 * this listener works whether or not that activity is packaged. It keeps the login activity only
 * to build the intent and start it.
 */
package com.arcsoft.privarex.ui.login;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.Logger;

/**
 * Opens the forgot-password screen by class name, loaded reflectively.
 */
class LoginActivity$HemuProForgotPasswordClickListener implements View.OnClickListener {
   /**
    * Context for the intent and the activity that starts it.
    */
   final LoginActivity activity;

   LoginActivity$HemuProForgotPasswordClickListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      try {
         // If that class is not in the build, ClassNotFoundException is caught and only logged, so
         // the click does nothing.
         Intent intent = new Intent(this.activity, Class.forName("com.privarex.hemu_pro.ActivityForgetPassword"));
         this.activity.startActivity(intent);
      } catch (ClassNotFoundException e) {
         Logger.debug("initSmbLoginPanel", "ActivityForgetPassword not found");
      }

   }
}
