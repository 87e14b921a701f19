/*
 * Shows or masks the login password on each click, swapping the icon to match. The current icon
 * picks the direction: the visible icon means the field gets masked and the hidden icon shown, and
 * anything else means the field gets unmasked and the visible icon shown. Both branches reset the
 * typeface and put the cursor at the end.
 */
package com.arcsoft.privarex.ui.login;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Toggles password visibility and swaps the eye icon.
 */
class LoginActivity$SmbShowPasswordClickListener implements View.OnClickListener {
   final LoginActivity activity;
   final ImageView toggleIcon;
   final Drawable visibleIcon;
   final Drawable hiddenIcon;
   final EditText passwordField;

   LoginActivity$SmbShowPasswordClickListener(LoginActivity activity, ImageView toggleIcon, Drawable visibleIcon, Drawable hiddenIcon, EditText passwordField) {
      super();
      this.activity = activity;
      this.toggleIcon = toggleIcon;
      this.visibleIcon = visibleIcon;
      this.hiddenIcon = hiddenIcon;
      this.passwordField = passwordField;
   }

   @Override
   public void onClick(View view) {
      // 129 = text password (hidden), 145 = visible password
      if(this.toggleIcon.getDrawable() == this.visibleIcon) {
         this.toggleIcon.setImageDrawable(this.hiddenIcon);
         this.passwordField.setInputType(129);
         // Changing input type can reset the typeface to monospace, so it is set back after each
         // change.
         this.passwordField.setTypeface(Typeface.DEFAULT);
         // Cursor is moved to the end, since changing the input type can move it.
         this.passwordField.setSelection(this.passwordField.getText().length());
      } else {
         // Only showing the password is tracked, not hiding it.
         IPCamApplication.getTracker().logEvent("1_Login_ShowPwd");
         this.toggleIcon.setImageDrawable(this.visibleIcon);
         this.passwordField.setInputType(145);
         this.passwordField.setTypeface(Typeface.DEFAULT);
         this.passwordField.setSelection(this.passwordField.getText().length());
      }

   }
}
