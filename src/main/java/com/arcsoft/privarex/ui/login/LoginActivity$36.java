package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

class LoginActivity$36 implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginActivity$36(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.alertDialog = null;
    }
}
