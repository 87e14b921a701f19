/*
 * Background task created by the reset click listener with a trimmed, non-empty account. The
 * worker thread calls PurchaseManager.forgotPassword, and its integer result comes back on the UI
 * thread. There progress is hidden and either a success alert leading back to login or an error
 * toast is shown. The untyped doInBackground and onPostExecute overrides only cast and forward to
 * the typed methods.
 */
package com.arcsoft.privarex.ui.login;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.ErrorMessageParser;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Runs an e-mail password reset off the UI thread and reports the result on it.
 */
class LoginActivity$ResetPasswordClickListener$EmailResetTask extends BackgroundTask {
   final LoginActivity$ResetPasswordClickListener listener;
   /**
    * Captured at click time, so later edits to the field do not change this request.
    */
   final String account;

   LoginActivity$ResetPasswordClickListener$EmailResetTask(LoginActivity$ResetPasswordClickListener listener, String account) {
      this.listener = listener;
      this.account = account;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      // Bridges the raw AsyncTask-style signature to the typed method; params is expected to be
      // null or a Void array.
      return this.runInBackground((Void[])params);
   }

   protected Integer runInBackground(Void... params) {
      // A result of 0 means success; any other value is an error code for ErrorMessageParser.
      return Integer.valueOf(PurchaseManager.forgotPassword(this.account));
   }

   @Override
   protected void onPostExecute(Object result) {
      // The cast matches the Integer returned by runInBackground.
      this.handleResult((Integer)result);
   }

   protected void handleResult(Integer result) {
      // Progress is hidden first on every outcome, so the loading message never lingers.
      this.listener.activity.hideProgress();
      if(result.intValue() == 0) {
         // The alert's button is SuccessDialogListener, which dismisses it and returns to the
         // login page.
         this.listener.activity.showAlertWithTitle(this.listener.activity.getString(R.string.resetpw_suc), false, new LoginActivity$ResetPasswordClickListener$EmailResetTask$SuccessDialogListener(this), this.listener.activity.getString(R.string.hang_tight));
      } else {
         // Unknown codes fall back to reset_unknow_error.
         String message = ErrorMessageParser.getErrorMessage(this.listener.activity, result.intValue(), R.string.reset_unknow_error);
         DeviceUtils.showToast(this.listener.activity, message);
      }

   }
}
