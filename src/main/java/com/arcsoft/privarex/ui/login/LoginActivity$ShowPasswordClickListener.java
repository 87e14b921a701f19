/*
 * Eye-icon toggle for the password field. The drawable currently shown decides the direction of
 * the switch. Each switch changes the input type between masked and visible, sets the default
 * typeface and moves the cursor to the end. If a cloud token was held before the click, it is
 * reloaded from the preference store and the hint is set to unchanged.
 */
package com.arcsoft.privarex.ui.login;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.PreferenceStore;

class LoginActivity$ShowPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ImageView toggleView;
    final Drawable visibleDrawable;
    final Drawable hiddenDrawable;
    /**
     * Source of the stored cloud token that is reloaded after each toggle.
     */
    final PreferenceStore preferences;

    LoginActivity$ShowPasswordClickListener(LoginActivity loginActivity, ImageView imageView, Drawable visibleDrawable, Drawable hiddenDrawable, PreferenceStore preferenceStore) {
        this.activity = loginActivity;
        this.toggleView = imageView;
        this.visibleDrawable = visibleDrawable;
        this.hiddenDrawable = hiddenDrawable;
        this.preferences = preferenceStore;
    }

    @Override
    public void onClick(View view) {
        // Token presence is sampled before the toggle; the reload below runs only when a token was
        // already held.
        boolean hadToken;
        if (TextUtils.isEmpty(this.activity.cloudToken)) {
            hadToken = false;
        } else {
            hadToken = true;
        }
        // 129: text + password, 145: text + visible password
        if (this.toggleView.getDrawable() == this.visibleDrawable) {
            this.toggleView.setImageDrawable(this.hiddenDrawable);
            this.activity.passwordField.setInputType(129);
            this.activity.passwordField.setTypeface(Typeface.DEFAULT);
            // Keeps the cursor at the end of the text after the input type change.
            this.activity.passwordField.setSelection(this.activity.passwordField.getText().length());
        } else {
            // Only revealing the password is logged; masking it records no event.
            IPCamApplication.getTracker().logEvent("1_Login_ShowPwd");
            this.toggleView.setImageDrawable(this.visibleDrawable);
            this.activity.passwordField.setInputType(145);
            this.activity.passwordField.setTypeface(Typeface.DEFAULT);
            this.activity.passwordField.setSelection(this.activity.passwordField.getText().length());
        }
        if (hadToken) {
            // The token is reloaded from preferences and the hint marks the password as unchanged;
            // the login button watcher clears both on the next edit.
            this.activity.cloudToken = this.preferences.getString("com.talmera.aws.cloudtoken", "");
            this.activity.passwordField.setHint(R.string.unchanged);
        }
    }
}
